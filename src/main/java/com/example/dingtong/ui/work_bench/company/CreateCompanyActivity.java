/*
 * Shows a form for creating a company and sends it to the server once it passes checks. onCreate
 * builds the two-level industry list, loads the logged-in user and prepares the region picker,
 * then initView wires every control to the single onClick handler. The logo goes from onClick
 * (after a permission check) to the picture selector with request code 97, then to
 * onActivityResult and uploadLogo, which saves the returned path into the shared Company object.
 * The region picker's callback and the scale dialog fill in more fields. submitCompany validates
 * everything, requires real-name authentication and posts the Company as JSON. The submitting flag
 * stops duplicate requests.
 */
package com.example.dingtong.ui.work_bench.company;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.citypickerview.CityPickerView;

import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import selector.PictureSelector;

/**
 * One activity serves as the click listener for every control, so onClick dispatches on the view
 * id. A new control needs both a setOnClickListener call in initView and a matching case there.
 */
public class CreateCompanyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * logo图标
     */
    public FrameLayout addImageLayout;
    /**
     * Stays hidden until an image has been picked. onActivityResult then swaps it in for
     * addImageLayout, and clicking it opens the selector again.
     */
    public ImageView logoImage;
    /**
     * 拼音代码
     */
    public EditText alphabetCodeInput;
    /**
     * 公司简介
     */
    public EditText introductionInput;
    /**
     * 行业 弹框
     */
    public LinearLayout industryLayout;
    /**
     * Its text is both the display and the value sent as the industry. submitCompany rejects the
     * form while this text is empty.
     */
    public TextView industryView;
    /**
     * 创建企业按钮
     */
    public TextView createButton;
    /**
     * 规模  弹出框
     */
    //规模 弹框
    public Dialog scaleDialog;
    /**
     * Reached through onClick's ll_scale case, which opens showScaleDialog.
     */
    public LinearLayout scaleLayout;
    /**
     * Gets the text of the option tapped in the scale dialog. submitCompany sends this text as the
     * scale without checking it.
     */
    public TextView scaleView;

    /**
     * 地区
     */
    public LinearLayout areaLayout;
    /**
     * Shows "province city" after a region is picked. Its emptiness is what submitCompany checks,
     * but the values it sends come from the province and city fields.
     */
    public TextView areaView;
    /**
     * 公司名称
     */
    public EditText nameInput;
    /**
     * 返回键
     */
    public ImageView backButton;
    /**
     * 创建企业实体类
     */
    public Company company;
    /**
     * 城市联动
     */
    public CityPickerView cityPicker;
    /**
     * 所属角色
     */
    public List<String> roleList;
    /**
     * 隐藏键盘
     */
    public InputMethodManager inputMethodManager;

    /**
     * Supplies the login user in onCreate and is asked to broadcast it after a successful
     * creation.
     */
    public Myapplication app;
    /**
     * Loaded once in onCreate and never reloaded in this activity. submitCompany reads its id and
     * its real-name flag.
     */
    public LoginUser loginUser;
    //当前所在地
    public String province, city;

    /**
     * Draws the uploaded logo from the file path the server returns.
     */
    public ImageLoader imageLoader;
    //行业选择联动
    public CustomCityPicker industryPicker;
    /**
     * Filled once by initIndustryData. Each top-level entry carries its own child list, and the
     * whole list is handed to the picker config every time showIndustryPicker runs.
     */
    public List<CustomCityData> industryData = new ArrayList<>();
    /**
     * With two wheels the picker offers a category and a subcategory, so the district argument of
     * its callback goes unused.
     */
    public CustomConfig.WheelType wheelType = CustomConfig.WheelType.PRO_CITY;//显示类型
    /**
     * Set to true just before submitCompany runs. It goes back to false on each validation failure
     * and on a network error, but stays true on success because the activity finishes.
     */
    public boolean submitting;// 重复提交

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // cityPicker must be created and initialised before initView. initView registers the
        // region callback on it and calls initCityConfig, which calls setConfig on it, so
        // reordering these lines would hit a null field.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_create_company);
        //行业选择
        industryPicker = new CustomCityPicker(this);
        // Built here rather than in showIndustryPicker, so opening the picker again reuses the
        // same list instead of appending a second copy.
        initIndustryData();

        app = Myapplication.getInstance();
        // Must be loaded before any tap, since submitCompany reads it without a null check.
        loginUser = app.loadLoginUser();//初始化登录信息
        cityPicker = new CityPickerView();
        cityPicker.init(this);
        imageLoader = new ImageLoader();
        // Runs last because it depends on cityPicker having been created.
        initView();
    }

    //初始化行业选择数据
    public final void initIndustryData() {
        //行业分类
        CustomCityData bigData1 = new CustomCityData("10000", "互联网/信息技术");
        CustomCityData smallData11 = new CustomCityData("11000", "计算机软件");
        CustomCityData smallData12 = new CustomCityData("12000", "硬件设施服务");
        CustomCityData smallData13 = new CustomCityData("12000", "电子商务");
        CustomCityData smallData14 = new CustomCityData("12000", "游戏");
        CustomCityData smallData15 = new CustomCityData("12000", "企业应用");
        CustomCityData smallData16 = new CustomCityData("12000", "即时通讯");
        CustomCityData smallData17 = new CustomCityData("12000", "影音视频");
        CustomCityData smallData18 = new CustomCityData("12000", "社交网络");
        CustomCityData smallData19 = new CustomCityData("12000", "网络安全");
        CustomCityData smallData110 = new CustomCityData("12000", "软件开发");
        CustomCityData smallData111 = new CustomCityData("12000", "系统集成");
        CustomCityData smallData112 = new CustomCityData("12000", "电信运营服务");
        CustomCityData smallData113 = new CustomCityData("12000", "广播电视传输");
        CustomCityData smallData114 = new CustomCityData("12000", "卫星传输服务");
        CustomCityData smallData115 = new CustomCityData("12000", "信息技术咨询");
        CustomCityData smallData116 = new CustomCityData("12000", "其他软件服务");
        CustomCityData smallData117 = new CustomCityData("12000", "其他互联网");
        List<CustomCityData> smallCityList1 = new ArrayList<CustomCityData>();
        smallCityList1.add(smallData11);
        smallCityList1.add(smallData12);
        smallCityList1.add(smallData13);
        smallCityList1.add(smallData14);
        smallCityList1.add(smallData15);
        smallCityList1.add(smallData16);
        smallCityList1.add(smallData17);
        smallCityList1.add(smallData18);
        smallCityList1.add(smallData19);
        smallCityList1.add(smallData110);
        smallCityList1.add(smallData111);
        smallCityList1.add(smallData112);
        smallCityList1.add(smallData113);
        smallCityList1.add(smallData114);
        smallCityList1.add(smallData115);
        smallCityList1.add(smallData116);
        smallCityList1.add(smallData117);
        // Attaches the sub-entries to their category. The picker reads them as its second level.
        bigData1.setList(smallCityList1);

        CustomCityData bigData2 = new CustomCityData("20000", "培训服务");
        CustomCityData smallData21 = new CustomCityData("21000", "培训服务机构");
        CustomCityData smallData22 = new CustomCityData("22000", "在线培训");
        CustomCityData smallData23 = new CustomCityData("22000", "职业培训");
        CustomCityData smallData24 = new CustomCityData("22000", "其他培训服务");

        List<CustomCityData> smallCityList2 = new ArrayList<CustomCityData>();
        smallCityList2.add(smallData21);
        smallCityList2.add(smallData22);
        smallCityList2.add(smallData23);
        smallCityList2.add(smallData24);
        bigData2.setList(smallCityList2);

        CustomCityData bigData3 = new CustomCityData("20000", "教育行业");
        CustomCityData smallData31 = new CustomCityData("21000", "学前教育");
        CustomCityData smallData32 = new CustomCityData("22000", "初中等教育");
        CustomCityData smallData33 = new CustomCityData("22000", "中等职业教育");
        CustomCityData smallData34 = new CustomCityData("22000", "高等职业教育");
        CustomCityData smallData35 = new CustomCityData("22000", "高等教育");
        CustomCityData smallData36 = new CustomCityData("22000", "教育培训机构");
        CustomCityData smallData37 = new CustomCityData("22000", "技能培训");
        CustomCityData smallData38 = new CustomCityData("22000", "在线教育");
        CustomCityData smallData39 = new CustomCityData("22000", "特殊教育");
        CustomCityData smallData310 = new CustomCityData("22000", "教育服务机构");
        CustomCityData smallData311 = new CustomCityData("22000", "教育行政机构");
        CustomCityData smallData312 = new CustomCityData("22000", "教育研究机构");
        CustomCityData smallData313 = new CustomCityData("22000", "课后服务");
        CustomCityData smallData314 = new CustomCityData("22000", "其他教育");
        List<CustomCityData> smallCityList3 = new ArrayList<CustomCityData>();
        smallCityList3.add(smallData31);
        smallCityList3.add(smallData32);
        smallCityList3.add(smallData33);
        smallCityList3.add(smallData34);
        smallCityList3.add(smallData35);
        smallCityList3.add(smallData37);
        smallCityList3.add(smallData38);
        smallCityList3.add(smallData39);
        smallCityList3.add(smallData310);
        smallCityList3.add(smallData311);
        smallCityList3.add(smallData312);
        smallCityList3.add(smallData313);
        smallCityList3.add(smallData314);
        bigData3.setList(smallCityList3);

        CustomCityData bigData4 = new CustomCityData("20000", "制造业");
        CustomCityData smallData41 = new CustomCityData("21000", "日用/化妆品");
        CustomCityData smallData42 = new CustomCityData("22000", "食品/饮料");
        CustomCityData smallData43 = new CustomCityData("22000", "服装服饰");
        CustomCityData smallData44 = new CustomCityData("22000", "家电/数码");
        CustomCityData smallData45 = new CustomCityData("22000", "奢侈品/珠宝");
        CustomCityData smallData46 = new CustomCityData("22000", "酒品");
        CustomCityData smallData47 = new CustomCityData("22000", "烟草业");
        CustomCityData smallData48 = new CustomCityData("22000", "办公/工艺品");
        CustomCityData smallData49 = new CustomCityData("22000", "家具");
        CustomCityData smallData410 = new CustomCityData("22000", "化学纤维");
        CustomCityData smallData411 = new CustomCityData("22000", "金属制品");
        CustomCityData smallData412 = new CustomCityData("22000", "汽车交通");
        CustomCityData smallData413 = new CustomCityData("22000", "电子/半导体");
        CustomCityData smallData414 = new CustomCityData("22000", "皮/革/毛/羽/鞋");
        CustomCityData smallData415 = new CustomCityData("22000", "木材草编制造");
        CustomCityData smallData416 = new CustomCityData("22000", "造纸和纸制品");
        CustomCityData smallData417 = new CustomCityData("22000", "石化/炼焦/燃料");
        CustomCityData smallData418 = new CustomCityData("22000", "化工原料制品");
        CustomCityData smallData419 = new CustomCityData("22000", "橡胶和塑料");
        CustomCityData smallData420 = new CustomCityData("22000", "非金属矿物");
        CustomCityData smallData421 = new CustomCityData("22000", "黑色金属冶炼");
        CustomCityData smallData422 = new CustomCityData("22000", "有色金属冶炼");
        CustomCityData smallData423 = new CustomCityData("22000", "通用设备制造");
        CustomCityData smallData424 = new CustomCityData("22000", "专用设备制造");
        CustomCityData smallData425 = new CustomCityData("22000", "其他运输设备");
        CustomCityData smallData426 = new CustomCityData("22000", "电气机械/器材");
        CustomCityData smallData427 = new CustomCityData("22000", "仪器仪表制造");
        CustomCityData smallData428 = new CustomCityData("22000", "废弃资源利用");
        CustomCityData smallData429 = new CustomCityData("22000", "金属/机械修理");
        CustomCityData smallData430 = new CustomCityData("22000", "印刷和记录媒介复制业");
        CustomCityData smallData431 = new CustomCityData("22000", "医药制造业");
        CustomCityData smallData432 = new CustomCityData("22000", "农副食品加工业");
        CustomCityData smallData433 = new CustomCityData("22000", "其他制造业");

        List<CustomCityData> smallCityList4 = new ArrayList<CustomCityData>();
        smallCityList4.add(smallData41);
        smallCityList4.add(smallData42);
        smallCityList4.add(smallData43);
        smallCityList4.add(smallData44);
        smallCityList4.add(smallData45);
        smallCityList4.add(smallData46);
        smallCityList4.add(smallData47);
        smallCityList4.add(smallData48);
        smallCityList4.add(smallData49);
        smallCityList4.add(smallData410);
        smallCityList4.add(smallData411);
        smallCityList4.add(smallData412);
        smallCityList4.add(smallData413);
        smallCityList4.add(smallData414);
        smallCityList4.add(smallData415);
        smallCityList4.add(smallData416);
        smallCityList4.add(smallData417);
        smallCityList4.add(smallData418);
        smallCityList4.add(smallData419);
        smallCityList4.add(smallData420);
        smallCityList4.add(smallData421);
        smallCityList4.add(smallData422);
        smallCityList4.add(smallData423);
        smallCityList4.add(smallData424);
        smallCityList4.add(smallData425);
        smallCityList4.add(smallData426);
        smallCityList4.add(smallData427);
        smallCityList4.add(smallData428);
        smallCityList4.add(smallData429);
        smallCityList4.add(smallData430);
        smallCityList4.add(smallData431);
        smallCityList4.add(smallData432);
        smallCityList4.add(smallData433);
        bigData4.setList(smallCityList4);

        // These adds fix the order of the top-level categories. onCreate is the only caller, so
        // the list is filled exactly once.
        industryData.add(bigData1);
        industryData.add(bigData2);
        industryData.add(bigData3);
        industryData.add(bigData4);
    }

    /**
     * 初始化城市联动库
     */
    public void initCityConfig() {
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#2291F3")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)

                .showBackground(true)
                .visibleItemsCount(8)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(true)
                .setShowGAT(true)
                .build();
        // The config has to be in place before onClick's ll_area case calls showCityPicker.
        // initView calls this method during onCreate, so that holds before any tap.
        cityPicker.setConfig(cityConfig);

        roleList = new ArrayList<>();
        roleList.add("法人/CEO/老板");
        roleList.add("人事主管");
        roleList.add("财务主管");
        roleList.add("销售主管");
        roleList.add("行政主管");
        roleList.add("技术主管");
        roleList.add("市场主管");
        roleList.add("运营主管");
        roleList.add("普通员工");
        roleList.add("其他");
    }

    /**
     * 规模弹框
     */
    public void showScaleDialog() {

        // A new dialog is built on every call and replaces the field. The previous one has already
        // been dismissed by an option tap or the close icon.
        scaleDialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dialog_scale, null);

        //将布局设置给Dialog
        scaleDialog.setContentView(inflate);
        Window dialogWindow = scaleDialog.getWindow();
        // Bottom gravity, full width and wrap-content height make the dialog a sheet along the
        // screen's bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        scaleDialog.show();
        //点击事件
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is attached only to the eight option
                // TextViews below.
                TextView textView = (TextView) v;
                // The tapped option's text is copied as it stands and later becomes company.scale.
                // Turning the text black marks that a value was chosen.
                scaleView.setText(textView.getText());
                scaleView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                scaleDialog.dismiss();
            }
        };
        TextView one = inflate.findViewById(R.id.one);
        TextView two = inflate.findViewById(R.id.two);
        TextView three = inflate.findViewById(R.id.three);
        TextView four = inflate.findViewById(R.id.four);
        TextView five = inflate.findViewById(R.id.five);
        TextView six = inflate.findViewById(R.id.six);
        TextView seven = inflate.findViewById(R.id.seven);
        TextView eight = inflate.findViewById(R.id.eight);
        one.setOnClickListener(listener);
        two.setOnClickListener(listener);
        three.setOnClickListener(listener);
        four.setOnClickListener(listener);
        five.setOnClickListener(listener);
        six.setOnClickListener(listener);
        seven.setOnClickListener(listener);
        eight.setOnClickListener(listener);
        //关闭dialog
        ImageView close = inflate.findViewById(R.id.dialog_close);
        //dialog关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses the dialog and leaves scaleView unchanged.
                scaleDialog.dismiss();
            }
        });
    }

    /**
     * 显示选择行业联动弹框
     */
    public final void showIndustryPicker() {

        CustomConfig cityConfig = new CustomConfig.Builder()
                .title("选择行业")
                .visibleItemsCount(8)
                .setCityData(industryData)//省级数据
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCityWheelType(wheelType) //显示级别
                .setCustomItemLayout(R.layout.default_item_city) //自定义item 布局
                .setCustomItemTextViewId(R.id.default_item_city_name_tv) //自定义item 布局里的TextView id
                .titleBackgroundColor("#FFFFFF")
                .build();


        industryPicker.setCustomConfig(cityConfig);
        industryPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // Only the second-level choice is kept; the category passed in the province
                // argument is dropped. For example, choosing a subcategory under the first
                // category writes just that subcategory's text.
                industryView.setText(city.toString());
                industryView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            }
        });

        industryPicker.showCityPicker();
    }

    /**
     * 上传logo
     */
    public void uploadLogo(File file) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, CreateCompanyActivity.this, new ResponseCallback() {
                @Override
                public void myRespones(String respones) {
                    // The response must be a JSON object. If it has no filePath key, getString
                    // gives null, and null is what gets loaded and stored.
                    String filePath = JSON.parseObject(respones).getString("filePath");
                    imageLoader.load(logoImage, filePath);
                    // company is created in initView, which runs before any upload can start, so
                    // it exists here.
                    company.setLogo(filePath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // Every field the form collects is written into this one object. uploadLogo and
        // submitCompany both write to it.
        company = new Company();
        //键盘
        inputMethodManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        //上传logo
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        logoImage = findViewById(R.id.im_logo);
        logoImage.setOnClickListener(this);
        //拼音
        alphabetCodeInput = findViewById(R.id.et_alphabetcode);
        //公司简介
        introductionInput = findViewById(R.id.et_introduction);
        //行业布局
        industryView = findViewById(R.id.tv_industry);
        industryLayout = findViewById(R.id.ll_industry);
        industryLayout.setOnClickListener(this);
        //创建企业按钮
        createButton = findViewById(R.id.tv_create_company);
        createButton.setOnClickListener(this);
        //规模
        scaleView = findViewById(R.id.tv_scale);
        scaleLayout = findViewById(R.id.ll_scale);
        scaleLayout.setOnClickListener(this);
        //地区
        areaView = findViewById(R.id.tv_area);
        areaLayout = findViewById(R.id.ll_area);
        areaLayout.setOnClickListener(this);
        //企业名称
        nameInput = findViewById(R.id.et_name);
        // onClick has no case for et_name, so taps on the name field pass through the switch
        // without effect.
        nameInput.setOnClickListener(this);
        //返回键
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        //获取省市区信息
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                String label = province + " " + city;
                areaView.setText(label);
                CreateCompanyActivity.this.province = province.toString();
                CreateCompanyActivity.this.city = city.toString();
                areaView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            }
        });

        //初始化城市联动库
        initCityConfig();

        //仅限输入字母和数字 + KeyListener
        alphabetCodeInput.setKeyListener(new DigitsKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                // The set holds 26 uppercase letters, 26 lowercase letters and 10 digits, 62
                // characters in all.
                String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                char[] acceptedChars = digits.toCharArray();
                return acceptedChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 97, the code used when the selector starts, is handled. A null Intent
        // means nothing was returned, and the form is left unchanged.
        if (requestCode == 97 && data != null) {
            // The selector runs in single mode, so the first path in the "select_result" list is
            // the chosen image.
            List<String> paths = data.getStringArrayListExtra("select_result");
            // The placeholder is swapped for the logo view before the upload finishes. The view
            // shows the image once uploadLogo's callback loads the returned path.
            addImageLayout.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            File file = new File(paths.get(0));
            uploadLogo(file);
        }
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.fl_add_image:
            case R.id.im_logo:

                // The selector needs both storage and camera access. If either is missing, a tip
                // is shown and all three permissions are requested with code 201.
                // onRequestPermissionsResult then opens the selector if they are granted.
                if (PermissionUtils.hasStoragePermissions(this) && PermissionUtils.hasCameraPermission(this)) {
                    PictureSelector//启动选择器
                            .create()  //获得对应的selectorBuilder对象
                            .multiMode(false)
                            .singleMode(true)
                            .showCamera(true)  //进行照相
                            .start(CreateCompanyActivity.this, 97);//进行跳转
                } else {
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                }
                break;
            case R.id.ll_industry://
                //隐藏键盘
                if (inputMethodManager != null) {
                    // The decor view's token covers the whole window, so the keyboard closes
                    // whichever input currently has focus.
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                showIndustryPicker();
                break;
            case R.id.ll_scale://规模
                //隐藏键盘
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                showScaleDialog();
                break;
            case R.id.ll_area:
                //隐藏键盘
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                //打开省市区弹出框
                cityPicker.showCityPicker();
                break;
            case R.id.tv_create_company:
                // Stops a second tap from sending another create request while the first is still
                // being checked or in flight.
                if (submitting) return;
                submitting = true;
                submitCompany();
                break;
            case R.id.iv_back:
                // Finishing here sets no result, so the caller never sees the success code that
                // submitCompany sets.
                finish();
                break;
        }
    }

    /**
     * 创建企业
     */
    public final void submitCompany() {
        company.setUserId(loginUser.getId());
        company.setAlphabetcode(alphabetCodeInput.getText().toString().trim());
        company.setIntroduction(introductionInput.getText().toString().trim());
        //企业名称
        if (StringChecks.isEmpty(nameInput.getText().toString())) {
            ToastUtils.show(this, "企业名称不能为空");
            submitting = false;
            return;
        }
        // The name is stored as typed, while the pinyin code and introduction above are trimmed.
        // For example, " Acme " keeps its spaces.
        company.setName(nameInput.getText().toString());

        //拼音码
        if (StringChecks.isEmpty(company.getAlphabetcode())) {
            ToastUtils.show(this, "拼音代码不能为空");
            submitting = false;
            return;
        }
        //行业
        if (StringChecks.isEmpty(industryView.getText().toString())) {
            ToastUtils.show(this, "请选择行业");
            submitting = false;
            return;
        }
        company.setIndustry(industryView.getText().toString());
        //规模
        company.setScale(scaleView.getText().toString());
        //地区
        if (StringChecks.isEmpty(areaView.getText().toString())) {
            ToastUtils.show(this, "请选择地区");
            submitting = false;
            return;
        }
        // Only the region callback fills these fields, so the areaView check just above is what
        // keeps them from being null here.
        company.setProvince(province);
        company.setCity(city);
        //需要实名认证
        if (loginUser.getRealNameAuthe() != 1) {
            DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，根据《示例社区规范》，发布评论功能，需实名认证才能使用，是否立即认证？", this);
            submitting = false;
            return;
        }
        // Both network callbacks below close this loading dialog through DialogUtils.alertDialog.
        DialogUtils.showLoadingDialog(this);
        //JSON解析数据
        HttpUtils.postJsonString("/work/company/createCompany", new Gson().toJson(company), CreateCompanyActivity.this, new ResponseCallback(CreateCompanyActivity.this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The caller gets result code 990 on success. The app is asked to broadcast the
                // login user before this screen closes.
                setResult(990);
                app.broadcastLoginUser();
                // submitting is left true here, so no second request can start during the finish.
                finish();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void error() {
                super.error();
                // Clearing the flag lets the user retry after a failed request. The form keeps
                // what was entered.
                submitting = false;
                DialogUtils.alertDialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // 201 matches the storage and camera request made in onClick.
        if (requestCode == 201 && PermissionUtils.hasStoragePermissions(this) && PermissionUtils.hasCameraPermission(this)) {
            PictureSelector//启动选择器
                    .create()  //获得对应的selectorBuilder对象
                    .multiMode(false)
                    .singleMode(true)
                    .showCamera(true)  //进行照相
                    .start(CreateCompanyActivity.this, 97);//进行跳转
        }
    }

    @Override
    public void onResume() {
        // Does nothing beyond the superclass call. Coming back to this screen does not refresh
        // loginUser or the form.
        super.onResume();
    }
}
