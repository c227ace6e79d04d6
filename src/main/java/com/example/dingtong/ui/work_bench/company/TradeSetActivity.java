/*
 * Lets the user view and change, at most once, the industry of the company whose id arrives in the
 * launching Intent. onCreate checks the id and starts loadCompany, which fetches the company and,
 * back on the UI thread, builds the views through initView. The edit button opens a two-level
 * wheel picker filled by buildIndustryData; picking an entry asks for confirmation, then
 * submitIndustry posts the whole company and, on success, updates the label, hands the company
 * back through setResult and locks the button. The company field is the state every step reads, so
 * no view logic can run before the first load returns.
 */
package com.example.dingtong.ui.work_bench.company;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only from the findCompanyById response and changed in place on confirmation; initView,
     * refreshUpdateButton and submitIndustry all dereference it, so they may run only after
     * loadCompany succeeds.
     */
    public Company company;
    /**
     * Tree of picker entries: each top-level industry holds its sub-industries via setList.
     * buildIndustryData appends to this list rather than replacing it, so each call adds four more
     * top-level entries.
     */
    public List<CustomCityData> cityDataList =new ArrayList<>();
    /**
     * Read from the "companyId" Intent extra in onCreate; 0 stands for a missing extra and makes
     * the activity close at once.
     */
    public Integer companyId;
    /**
     * PRO_CITY gives the picker two wheels, top-level industry and sub-industry, so the district
     * settings in showIndustryPicker do not come into play.
     */
    public CustomConfig.WheelType wheelType = CustomConfig.WheelType.PRO_CITY;
    /**
     * Holds only the most recently shown loading dialog; each showLoadingDialog call replaces it,
     * and the network callbacks dismiss whatever it points to then.
     */
    public AlertDialog loadingDialog;
    /**
     * Created in initView, so showIndustryPicker depends on initView having run; the edit button
     * only gets its listener there, which keeps that order.
     */
    public CustomCityPicker cityPicker;

    public ImageView backButton;
    public TextView industryText;
    public TextView updateButton;

    /**
     * Makes the button reflect the once-only rule: a non-zero updateIndustry means the industry
     * was already changed, so the button is greyed and its listener removed, while 0 restores the
     * active style and routes clicks to onClick. It is called after the first load and again after
     * a successful submit.
     */
    public void refreshUpdateButton(){
        if(company.getUpdateIndustry()!=0){
            updateButton.setBackground(getDrawable(R.drawable.round_tag_light_gray));
            updateButton.setTextColor(getColor(R.color.selector));
            updateButton.setText("已修改");
            // Clearing the listener is what actually blocks a second change; the grey style alone
            // would not stop clicks.
            updateButton.setOnClickListener(null);
        }else{
            updateButton.setBackground(getDrawable(R.drawable.round_tag_main));
            updateButton.setTextColor(getColor(com.kwad.sdk.R.color.white));
            updateButton.setText("修改");
            updateButton.setOnClickListener(this);
        }
    }

    /**
     * Posts the stored companyId and, on success, parses the "data" member of the reply into
     * company before building the views; on error it only dismisses the loading dialog, leaving
     * the screen without its views wired.
     */
    public final void loadCompany() {
        showLoadingDialog();
        Map<String,Object> map =new HashMap<>();
        map.put("companyId",companyId);
        HttpUtils.postJsonObjects("/work/company/findCompanyById", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                // fastjson is used only to pull out "data" as a string, which Gson then maps onto
                // Company.
                JSONObject jsonObject = JSON.parseObject(response);
                String dataString = jsonObject.getString("data");
                Gson gson =new  Gson();
                company = gson.fromJson(dataString, Company.class);
                // initView touches views and must run on the UI thread, and it needs company to be
                // set first, so it is posted from here rather than called in onCreate.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Fills cityDataList with four top-level industries, each given its sub-industries through
     * setList; the picker shows the top-level names in the first wheel and the children of the
     * selected one in the second. The first constructor argument is stored as the entry's code
     * alongside its display name.
     */
    public final void buildIndustryData() {
        CustomCityData internet = new CustomCityData("10000", "互联网/信息技术");
        CustomCityData computer = new CustomCityData("11000", "计算机软件");
        CustomCityData hardware = new CustomCityData("12000", "硬件设施服务");
        CustomCityData ecommerce = new CustomCityData("12000", "电子商务");
        CustomCityData game = new CustomCityData("12000", "游戏");
        CustomCityData enterprise = new CustomCityData("12000", "企业应用");
        CustomCityData im = new CustomCityData("12000", "即时通讯");
        CustomCityData video = new CustomCityData("12000", "影音视频");
        CustomCityData social = new CustomCityData("12000", "社交网络");
        CustomCityData security = new CustomCityData("12000", "网络安全");
        CustomCityData dev = new CustomCityData("12000", "软件开发");
        CustomCityData integration = new CustomCityData("12000", "系统集成");
        CustomCityData telecom = new CustomCityData("12000", "电信运营服务");
        CustomCityData broadcast = new CustomCityData("12000", "广播电视传输");
        CustomCityData satellite = new CustomCityData("12000", "卫星传输服务");
        CustomCityData consulting = new CustomCityData("12000", "信息技术咨询");
        CustomCityData other = new CustomCityData("12000", "其他软件服务");
        CustomCityData others = new CustomCityData("12000", "其他互联网");
        List<CustomCityData> internetChildren =new ArrayList<>();
        internetChildren.add(computer);
        internetChildren.add(hardware);
        internetChildren.add(ecommerce);
        internetChildren.add(game);
        internetChildren.add(enterprise);
        internetChildren.add(im);
        internetChildren.add(video);
        internetChildren.add(social);
        internetChildren.add(security);
        internetChildren.add(dev);
        internetChildren.add(integration);
        internetChildren.add(telecom);
        internetChildren.add(broadcast);
        internetChildren.add(satellite);
        internetChildren.add(consulting);
        internetChildren.add(other);
        internetChildren.add(others);
        // Attaching the children before the parent is added to cityDataList is not required by
        // order, but every parent needs its list set or its second wheel would have nothing to
        // show.
        internet.setList(internetChildren);
        CustomCityData education = new CustomCityData("20000", "培训服务");
        CustomCityData educationInstitution = new CustomCityData("21000", "培训服务机构");
        CustomCityData cultureTraining = new CustomCityData("22000", "在线培训");
        CustomCityData vocationalTraining = new CustomCityData("22000", "职业培训");
        CustomCityData otherTraining = new CustomCityData("22000", "其他培训服务");
        List<CustomCityData> educationChildren =new ArrayList<>();
        educationChildren.add(educationInstitution);
        educationChildren.add(cultureTraining);
        educationChildren.add(vocationalTraining);
        educationChildren.add(otherTraining);
        education.setList(educationChildren);
        CustomCityData teacher = new CustomCityData("20000", "教育行业");
        CustomCityData teacherInstitution = new CustomCityData("21000", "学前教育");
        CustomCityData primarySchoolInstitution = new CustomCityData("22000", "初中等教育");
        CustomCityData secondaryVocationalInstitution = new CustomCityData("22000", "中等职业教育");
        CustomCityData vocationCultureTraining = new CustomCityData("22000", "高等职业教育");
        CustomCityData highSchoolCulture = new CustomCityData("22000", "高等教育");
        CustomCityData cultureTeacher = new CustomCityData("22000", "教育培训机构");
        CustomCityData cultureTraining1 = new CustomCityData("22000", "技能培训");
        CustomCityData primarySchool = new CustomCityData("22000", "在线教育");
        CustomCityData secondaryVocation = new CustomCityData("22000", "特殊教育");
        CustomCityData teacherOrganization = new CustomCityData("22000", "教育服务机构");
        CustomCityData extraTeacher = new CustomCityData("22000", "教育行政机构");
        CustomCityData studentInstitution = new CustomCityData("22000", "教育研究机构");
        CustomCityData teacherInTeacher = new CustomCityData("22000", "课后服务");
        CustomCityData others1 = new CustomCityData("22000", "其他教育");
        List<CustomCityData> teacherChildren =new ArrayList<>();
        teacherChildren.add(teacherInstitution);
        teacherChildren.add(primarySchoolInstitution);
        teacherChildren.add(secondaryVocationalInstitution);
        teacherChildren.add(vocationCultureTraining);
        teacherChildren.add(highSchoolCulture);
        teacherChildren.add(cultureTeacher);
        teacherChildren.add(cultureTraining1);
        teacherChildren.add(primarySchool);
        teacherChildren.add(secondaryVocation);
        teacherChildren.add(teacherOrganization);
        teacherChildren.add(extraTeacher);
        teacherChildren.add(studentInstitution);
        teacherChildren.add(teacherInTeacher);
        teacherChildren.add(others1);
        teacher.setList(teacherChildren);
        CustomCityData productionIndustry = new CustomCityData("20000", "制造业");
        CustomCityData productionInstitution = new CustomCityData("21000", "日用/化妆品");
        CustomCityData primarySchoolProduction = new CustomCityData("22000", "食品/饮料");
        CustomCityData secondaryVocationalProduction = new CustomCityData("22000", "服装服饰");
        CustomCityData vocationCultureTrainingProduction = new CustomCityData("22000", "家电/数码");
        CustomCityData highSchoolCultureProduction = new CustomCityData("22000", "奢侈品/珠宝");
        CustomCityData cultureTeacherProduction = new CustomCityData("22000", "酒品");
        CustomCityData cultureTrainingProduction = new CustomCityData("22000", "烟草业");
        CustomCityData primarySchoolProduction1 = new CustomCityData("22000", "办公/工艺品");
        CustomCityData secondaryVocationProduction = new CustomCityData("22000", "家具");
        CustomCityData teacherOrganizationProduction = new CustomCityData("22000", "化学纤维");
        CustomCityData extraTeacherProduction = new CustomCityData("22000", "金属制品");
        CustomCityData studentInstitutionProduction = new CustomCityData("22000", "汽车交通");
        CustomCityData teacherInTeacherProduction = new CustomCityData("22000", "电子/半导体");
        CustomCityData others2 = new CustomCityData("22000", "皮/革/毛/羽/鞋");
        CustomCityData orgainizationIndustry = new CustomCityData("22000", "木材草编制造");
        CustomCityData publicIndustry = new CustomCityData("22000", "造纸和纸制品");
        CustomCityData industryBusiness = new CustomCityData("22000", "石化/炼焦/燃料");
        CustomCityData normalIndustry = new CustomCityData("22000", "化工原料制品");
        CustomCityData specialIndustry = new CustomCityData("22000", "橡胶和塑料");
        CustomCityData specialPublicIndustry = new CustomCityData("22000", "非金属矿物");
        CustomCityData socialIndustry = new CustomCityData("22000", "黑色金属冶炼");
        CustomCityData investmentIndustry = new CustomCityData("22000", "有色金属冶炼");
        CustomCityData financialIndustry = new CustomCityData("22000", "通用设备制造");
        CustomCityData modernIndustry = new CustomCityData("22000", "专用设备制造");
        CustomCityData retailIndustry = new CustomCityData("22000", "其他运输设备");
        CustomCityData insuranceIndustry = new CustomCityData("22000", "电气机械/器材");
        CustomCityData travelIndustry = new CustomCityData("22000", "仪器仪表制造");
        CustomCityData governmentIndustry = new CustomCityData("22000", "废弃资源利用");
        CustomCityData soundIndustry = new CustomCityData("22000", "金属/机械修理");
        CustomCityData securityIndustry = new CustomCityData("22000", "印刷和记录媒介复制业");
        CustomCityData financeIndustry = new CustomCityData("22000", "医药制造业");
        CustomCityData whiteIndustry = new CustomCityData("22000", "农副食品加工业");
        CustomCityData technologyIndustry = new CustomCityData("22000", "其他制造业");
        List<CustomCityData> productionChildren =new ArrayList<>();
        productionChildren.add(productionInstitution);
        productionChildren.add(primarySchoolProduction);
        productionChildren.add(secondaryVocationalProduction);
        productionChildren.add(vocationCultureTrainingProduction);
        productionChildren.add(highSchoolCultureProduction);
        productionChildren.add(cultureTeacherProduction);
        productionChildren.add(cultureTrainingProduction);
        productionChildren.add(primarySchoolProduction1);
        productionChildren.add(secondaryVocationProduction);
        productionChildren.add(teacherOrganizationProduction);
        productionChildren.add(extraTeacherProduction);
        productionChildren.add(studentInstitutionProduction);
        productionChildren.add(teacherInTeacherProduction);
        productionChildren.add(others2);
        productionChildren.add(orgainizationIndustry);
        productionChildren.add(publicIndustry);
        productionChildren.add(industryBusiness);
        productionChildren.add(normalIndustry);
        productionChildren.add(specialIndustry);
        productionChildren.add(specialPublicIndustry);
        productionChildren.add(socialIndustry);
        productionChildren.add(investmentIndustry);
        productionChildren.add(financialIndustry);
        productionChildren.add(modernIndustry);
        productionChildren.add(retailIndustry);
        productionChildren.add(insuranceIndustry);
        productionChildren.add(travelIndustry);
        productionChildren.add(governmentIndustry);
        productionChildren.add(soundIndustry);
        productionChildren.add(securityIndustry);
        productionChildren.add(financeIndustry);
        productionChildren.add(whiteIndustry);
        productionChildren.add(technologyIndustry);
        productionIndustry.setList(productionChildren);
        // Insertion order here is the order the first wheel displays.
        cityDataList.add(internet);
        cityDataList.add(education);
        cityDataList.add(teacher);
        cityDataList.add(productionIndustry);
    }

    /**
     * Shows a confirm/cancel dialog naming the chosen industry; only confirm changes anything. For
     * example picking the first child of the first group shows that child's text in the message,
     * and confirming stores that same text as the company's industry.
     */
    public void showModifyConfirm(String industryName) {
        Dialog dialog;
//        ====================== 提示 =================================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        title.setText("修改行业");
        content.setText("确定选择" + industryName + "吗？(仅能修改一次)");
        builder.setView(view);
        dialog = builder.show();
        // The width is adjusted after show() because the dialog's window is only set up once it is
        // shown.
        DialogUtils.setDialogWidth(dialog, this);
        // The anonymous listeners below need an effectively final reference, hence the copy of
        // dialog.
        Dialog finalDialog = dialog;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
                // company is changed before the request is sent, so the serialized body carries
                // both the new industry and updateIndustry = 1, and the in-memory object keeps
                // them even if the request then fails.
                company.setIndustry(industryName);
                company.setUpdateIndustry(1);
                submitIndustry();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
//        ===================== 加载 =================================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        // Sizes the window to a fixed 140 dp square, and the null background drops the default
        // dialog frame so only the inflated layout shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Rebuilds the picker configuration from cityDataList on every call, then registers the
     * selection listener and shows the wheels.
     */
    public final void showIndustryPicker() {
        CustomConfig customConfig = new CustomConfig.Builder()
                .title("选择行业")
                .visibleItemsCount(5)
                .setCityData(cityDataList)
                .provinceCyclic(false)//省份滚轮是否循环滚动
                .cityCyclic(false)//城市滚轮是否循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .setCityWheelType(wheelType)
                .setCustomItemLayout(R.layout.default_item_city)
                .setCustomItemTextViewId(R.id.default_item_city_name_tv)
                .build();
        cityPicker.setCustomConfig(customConfig);
        cityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // Only the second-wheel entry is used; its toString() text is what gets confirmed
                // and saved as the industry, while the top-level entry is ignored.
                showModifyConfirm(city.toString());
            }
        });
        cityPicker.showCityPicker();
    }

    /**
     * Sends the whole company object, already carrying the new industry and flag, as the JSON
     * body; on success the UI is refreshed and the result set, on error only the loading dialog is
     * dismissed.
     */
    public final void submitIndustry() {
        showLoadingDialog();
        HttpUtils.postJsonString("/work/company/updateCompanyIndustry", new Gson().toJson(company), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
//                回到UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        industryText.setText(company.getIndustry());
                        loadingDialog.dismiss();
                        // The returned Intent carries the full company as JSON under "company"
                        // with result code 999, so the launching screen can pick up the changed
                        // industry without reloading.
                        Intent intent =new Intent();
                        intent.putExtra("company",new Gson().toJson(company));
                        setResult(999, intent);
                        // company now has updateIndustry = 1, so this call greys the button and
                        // removes its listener.
                        refreshUpdateButton();
                    }
                });

            }
        });
    }

    /**
     * Binds the views, shows the loaded industry, applies the once-only button state and builds
     * the picker data; it relies on company being set and runs once after each successful
     * loadCompany.
     */
    public final void initView() {
        cityPicker =new CustomCityPicker(this);
        backButton =findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        industryText =findViewById(R.id.tv_industry);
        industryText.setText(company.getIndustry());
        updateButton =findViewById(R.id.tv_update);
        refreshUpdateButton();
        buildIndustryData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_update) {
            showIndustryPicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before setContentView, together with the light-style flag
        // passed as true.
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_trade_set);
        companyId =getIntent().getIntExtra("companyId",0);
        // The early return stops loadCompany from posting a request with no valid id, because
        // finish() alone does not end onCreate.
        if(companyId==0){
            ToastUtils.show(this,"传参错误");
            finish();
            return;
        }
        loadCompany();
    }

}
