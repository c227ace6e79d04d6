package com.example.dingtong.ui.my.my_info;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.chat.MessageImageAndVideoPreviewActivity;
import com.example.dingtong.ui.my.set.RealNameAutheActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import picker.view.TimePickerView;
import picker.builder.TimePickerBuilder;

import app.permission.PermissionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.picker2.OnAreaSelectedListener;
import ui.picker2.OnObjectTripleCallback;

/**
 * Profile screen. Each edit updates the in-memory user, saves that one field locally, then pushes
 * the whole user with syncUser. Result 999 tells the caller the profile changed.
 */
public class MyInfoActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout sexLayout;
    public LinearLayout areaLayout;
    public LinearLayout nicknameLayout,realNameLayout,avatarLayout,qrCodeLayout,introduceLayout;
    public ImageView backImage;
    public TextView nicknameText,areaText,sexText,dtNumberText;
    public TimePickerView sexPicker;
    public int selectedSex;
    public LoginUser user;
    public ImageLoader imageLoader;
    public AddressPicker addressPicker;
    public Myapplication app;
    public MyImageView avatarImage;
    public boolean canClick;
    public TextView realNameText;
    // 头像上传成功后更新本地和服务端的用户信息
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String avaterPath = (String) msg.obj;
            // The cached QR code image is dropped along with the avatar change, so the next load
            // fetches it again.
            imageLoader.invalidate(user.getQrCode());
            user.setAvater(avaterPath);
            setResult(999);
            app.saveLoginUserField(user,"avater",avaterPath);
            imageLoader.load(avatarImage,user.getAvater());
            syncUser();
        }
    };



    /**
     * Reached only for users who are already verified. It opens the verification screen with name
     * and idCard from the server. On error it still opens it, just without those extras. Request
     * code 110 is used either way.
     */
    public final void loadRealNameInfo(){
        DialogUtils.showLoadingDialog(MyInfoActivity.this);
        HttpUtils.getWithParams("/sys/user/getAutheInfo", null, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
                Intent intent = new Intent(MyInfoActivity.this, RealNameAutheActivity.class);
                startActivityForResult(intent,110);
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(data);
                Intent intent = new Intent(MyInfoActivity.this, RealNameAutheActivity.class);
                intent.putExtra("name",jsonObject.getString("name"));
                intent.putExtra("idCard",jsonObject.getString("idCard"));
                startActivityForResult(intent,110);
            }
        });
    }


    /**
     * The initial selection is read from selectedSex, so selectedSex must be set before this runs.
     * List index 0/1/2 maps to 男/女/保密.
     */
    public void showSexPicker(){
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        sexList.add("保密");
        sexPicker = new TimePickerBuilder(this, (option1, option2, option3, v) -> {
            onSexSelected(sexList, option1, option2, option3, v);
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubmitTextSize(16)
                .setSubmitColor(0xFF2291F3)
                .setDividerColor(0xFF585858)
                .setTitleBgColor(0xFFFFFFFF)
                .setTitleSize(45)
                .setContentTextSize(16)
                .setCyclic(false, false, false)
                .setSelectOptions(selectedSex, 0, 0)
                .isCenterLabel(true)
                .isDialog(false)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setBgColor(0xFFFFFFFF)
                .build();
        sexPicker.setPicker(sexList);
    }

    /**
     * Index 2 (保密) is stored as an empty string, which initView reads back as 保密.
     */
    private void onSexSelected(List sexList,int options1, int options2, int options3, View v) {
        selectedSex = options1;
        sexText.setText((CharSequence) sexList.get(options1));
        String sex = "";
        if(options1==0||options1==1){
            sex = (String) sexList.get(options1);
        }
        user.setSex(sex);
        app.saveLoginUserField(user,"sex",sex);
        syncUser();
    }

    /**
     * Only "nickname" is handled. Any other type opens the dialog with an empty title, hint and
     * text, and confirm only dismisses it.
     */
    public void showEditDialog(String type){
        String title = "";
        String text = "";
        String hint = "";
        switch (type){
            case "nickname":
                title = "修改昵称";
                text = user.getNickname();
                hint = "请输入你的新昵称";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_edit_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        EditText etContent = view.findViewById(R.id.et_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvTitle.setText(title);
        tvContent.setText(hint);
        etContent.setText(text);
        builder.setView(view);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog,this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All newlines and spaces are removed before validation, so " a b " becomes "ab"
                // and whitespace-only input counts as empty.
                String text = etContent.getText().toString().replace("\n","").replace(" ","");
                switch (type){
                    case "nickname":
                        // On empty input the toast shows, but the dialog still closes below.
                        if (text.length()<=0){
                            ToastUtils.show(MyInfoActivity.this,"昵称不能为空");

                        }else {
                            user.setNickname(text);
                            setResult(999);
                            app.saveLoginUserField(user,"nickname",text);
                            nicknameText.setText(text);
                            syncUser();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }
    public void uploadAvatar(String avaterPath){
        try {
            // Any exception here is only logged, and the avatar stays unchanged.
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadAvatar", new File(avaterPath),this,new ResponseCallback(this) {
                @Override
                public void myRespones(String data) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String filePath = jsonObject.getString("filePath");
                    // The server's filePath goes through messageHandler, so user and view updates
                    // run there rather than inside this callback.
                    Message msg = new Message();
                    msg.obj = filePath;
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the whole user serialized by Gson, not just the changed field. The empty callback
     * means the response is not acted on here.
     */
    public void syncUser(){
        setResult(999);
        System.out.println("aaaaa"+user.getAvater());
        String gsonUerInfo = new Gson().toJson(user);
        HttpUtils.postJsonString("/sys/user/updateUser", gsonUerInfo, this, new ResponseCallback(this) {
        });
    }

    public final void initView(){
        realNameText = findViewById(R.id.tv_real_name_authe);
        // A null realNameAuthe or any value other than 1 shows 未认证.
        realNameText.setText(user.getRealNameAuthe()!=null&&user.getRealNameAuthe()==1?"已认证":"未认证");
        realNameLayout = findViewById(R.id.ll_real_name_authe);
        realNameLayout.setOnClickListener(this);
        qrCodeLayout = findViewById(R.id.ll_qr_code);
        qrCodeLayout.setOnClickListener(this);
        backImage = findViewById(R.id.im_back);
        backImage.setOnClickListener(this);
        introduceLayout = findViewById(R.id.ll_introduce);
        introduceLayout.setOnClickListener(this);
        areaText = findViewById(R.id.tv_area);
        nicknameText = findViewById(R.id.tv_nickname);
        avatarImage = findViewById(R.id.im_avatar);
        sexText = findViewById(R.id.tv_sex);
        dtNumberText = findViewById(R.id.tv_dt_number);
        avatarImage.setOnClickListener(this);
        avatarLayout = findViewById(R.id.ll_avatar);
        avatarLayout.setOnClickListener(this);
        nicknameLayout = findViewById(R.id.ll_nickname);
        nicknameLayout.setOnClickListener(this);
        areaLayout = findViewById(R.id.ll_area);
        areaLayout.setOnClickListener(this);
        sexLayout = findViewById(R.id.ll_sex);
        sexLayout.setOnClickListener(this);
        imageLoader.load(avatarImage,user.getAvater());
        nicknameText.setText(user.getNickname());
        dtNumberText.setText(user.getDtNum());
        // Sex mapping: empty gives index 2, "男" gives 0, and any other non-empty value gives 1.
        if(StringUtils.isEmpty(user.getSex())){
            sexText.setText("保密");
            selectedSex = 2;
        }else {
            sexText.setText(user.getSex());
            if(user.getSex().equals("男")){
                selectedSex = 0;
            }else {
                selectedSex = 1;
            }
        }
        // Must come after the sex mapping above, because the picker reads selectedSex when it is
        // built.
        showSexPicker();
        // A null part shows as the text "null" through string concatenation.
        areaText.setText(user.getProvince()+" "+user.getCity()+" "+user.getArea());
        addressPicker.setAddressMode(0);
        //设置地址选中事件
        addressPicker.setOnAddressPickedListener(new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(ProvinceEntity province, CityEntity city, CountyEntity county) {
                user.setProvince(province.getName());
                user.setCity(city.getName());
                user.setArea(county.getName());
                app.saveLoginUserField(user, "province", province.getName());
                app.saveLoginUserField(user, "city", city.getName());
                app.saveLoginUserField(user, "area", county.getName());
                areaText.setText(province.getName() + " " + city.getName() + " " + county.getName());
                syncUser();
            }
        });

        //添加联动选中事件
        addressPicker.getWheelLayout().setOnLinkageSelectedListener(new OnObjectTripleCallback() {
            @Override
            public void onChanged(Object first, Object second, Object third) {
                addressPicker.getTitleView().setText(String.format("%s%s%s",
                        addressPicker.getFirstWheelView().formatItem(first),
                        addressPicker.getSecondWheelView().formatItem(second),
                        addressPicker.getThirdWheelView().formatItem(third)));
            }
        });

        //调整字体大小
        float textSize = 14;
        addressPicker.getWheelLayout().setSelectedTextSize(DensityUtil.dp2px(textSize));
        addressPicker.getWheelLayout().setTextSize(DensityUtil.dp2px(textSize));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_qr_code:
                // canClick allows one navigation per resume, shared by the QR, avatar preview and
                // introduction entries. This stops double-opening from fast taps.
                if(canClick){
                    canClick = false;
                    startActivity(new Intent(MyInfoActivity.this, QRCodeActivity.class));
                }
                break;
            case R.id.ll_real_name_authe:
                // A null or non-1 status opens verification empty. Verified users fetch their
                // existing info first.
                if(user.getRealNameAuthe()==null||user.getRealNameAuthe()!=1){
                    Intent intent1 = new Intent(MyInfoActivity.this, RealNameAutheActivity.class);
                    startActivityForResult(intent1,110);
                }else {
                    loadRealNameInfo();
                }
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.im_avatar:
                if(canClick){
                    canClick = false;
                    MessageImageAndVideoPreviewActivity.startPreview(this, user.getAvater());
                }

                break;
            case R.id.ll_avatar:
                // Without storage permission, this asks for read/write storage and camera under
                // code 200. The image picker then opens from onRequestPermissionsResult once all
                // are granted.
                if(!PermissionUtils.hasStoragePermissions(this)){
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(MyInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
                }else {
                    w1.b_2.a()
                            .g(true)
                            .e(true)
                            .b(true)
                            .f(this, 97);
                }
                break;
            case R.id.ll_nickname:
                showEditDialog("nickname");
                break;
            case R.id.ll_area:
                // Preselects the user's current area before showing the picker.
                addressPicker.setDefaultValue(user.getProvince(),user.getCity(),user.getArea());
                addressPicker.getTitleView().setText(user.getProvince() + user.getCity() + user.getArea());
                addressPicker.show();
                break;
            case R.id.ll_sex:
                sexPicker.show();
                break;
            case R.id.ll_introduce:
                if(canClick){
                    canClick = false;
                    Intent intent = new Intent(MyInfoActivity.this,EditIntroduceActivity.class);
                    intent.putExtra("introduce",user.getIntroduce());
                    // This 200 is an activity request code. The 200 used for permissions is a
                    // separate channel, so the two do not collide.
                    startActivityForResult(intent, 200);
                }

                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result. Only the first selected path is uploaded.
        if (requestCode == 97) {
            if (data != null) {
                ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
                boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
                uploadAvatar(selectList.get(0));
            }
        }
        // After a successful verification the whole user is reloaded from storage, taking in what
        // the verification screen saved.
        if (requestCode == 110&&resultCode==999) {
            user = app.loadLoginUser();
            realNameText.setText("已认证");
        }else if(resultCode==999&&data!=null){
            String introduce = data.getStringExtra("introduce");
            user.setIntroduce(introduce);
            app.saveLoginUserField(user,"introduce",introduce);
            setResult(999);
            syncUser();
    }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil. setStatusBar(MyInfoActivity.this,true,R.color.light_gray);
        setContentView(R.layout.activity_my_info);
        // app, user, imageLoader and addressPicker must exist before initView, which uses all of
        // them.
        app = (Myapplication) this.getApplication();
        user = app.loadLoginUser();
        imageLoader = new ImageLoader(true);
        addressPicker = new AddressPicker(this);
        addressPicker.getHeaderView().setBackgroundColor(com.blankj.utilcode.util.ColorUtils.getColor(com.kwad.sdk.R.color.white));
        addressPicker.getOkView().setTextColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.main));
        initView();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // Matches the permission request made when tapping the avatar row.
        if(requestCode==200){
            if(PermissionResult.allGranted(grantResults)){
                w1.b_2.a()
                        .g(true)
                        .e(true)
                        .b(true)
                        .f(this, 97);
            }else{
                DialogUtils.showPermissionSettingsDialog(MyInfoActivity.this, "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the single-navigation gate each time the screen returns.
        canClick = true;
    }
}
