/*
 * Runs the company verification form: it loads any saved verification record for the logged-in
 * user, fills the inputs from it, and only then binds the views. Submitting checks each field,
 * opens a payment sheet, asks the server for an order string, and hands it to the Alipay AuthTask
 * on a worker thread. A main-thread Handler reads the result, and a success status posts
 * pendingAuthe to the server, marks the user as verified, returns a result code and closes the
 * screen. pendingAuthe is the one shared record. The field checks, the license upload and the
 * server load all write into it.
 */
package com.example.dingtong.ui.my.authe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.CompanyAuthe;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;
import app.util.TradeNoUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.PayResult;

import app.permission.PermissionResults;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selector.PictureSelector;

public class AddAutheInfoActivity extends AppCompatActivity implements View.OnClickListener {

    public Myapplication app;
    public LoginUser loginUser;
    /**
     * Record that gets sent on submit. initView replaces it with existingAuthe when the server
     * returned one, so edits then go into the loaded record and keep its other fields.
     */
    public CompanyAuthe pendingAuthe;

    /**
     * Null unless getAutheInfo answered with a true "info" flag.
     */
    public CompanyAuthe existingAuthe;
    /**
     * Price passed in by the caller as a string and shown unchanged, for example "99" becomes
     * "￥99" in the payment sheet and on the submit button.
     */
    public String amount;
    public AlertDialog loadingDialog;
    public ImageLoader imageLoader;

    public EditText companyNameInput,socialCreditInput,chargeNameInput,phoneInput;
    public FrameLayout businessLicenseLayout;
    public RoundedImageView businessLicenseImage;
    public TextView submitView;
    public ImageView backView;
    
    /**
     * Chosen payment method. showPayDialog resets it to "alipay" each time the sheet opens, and
     * the two rows switch it.
     */
    public String payType;
    public boolean loading;


    /**
     * Built during construction on the main thread, so messages posted from the payment worker
     * thread are handled on the main thread, where the toast and the next network call can run.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resultInfo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        submitAuthe();
                    } else {
                        ToastUtils.show(AddAutheInfoActivity.this, resultInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before any AuthTask is created in payOrder, so every payment in this screen uses the
        // environment chosen here.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX); // 测试环境， 沙箱环境

        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this, true, R.color.light_gray);
        setContentView(R.layout.activity_add_authe_info);
        app = Myapplication.getInstance();
        imageLoader = new ImageLoader();
        loginUser = app.loadLoginUser();
        pendingAuthe = new CompanyAuthe();

        amount = getIntent().getStringExtra("amount");

        // The views are not bound here. initView runs only from this call's success callback, so
        // all widget fields stay null until the server answers.
        loadAuthe();
    }

    public final void submitAuthe(){
        // Sends the whole pendingAuthe as JSON. The same endpoint takes both a new record and a
        // reloaded one that carries its server fields.
        HttpUtils.postJsonString("/sys/company-authe/addOrUpdateAuthe", new Gson().toJson(pendingAuthe), this, new ResponseCallback() {


            @Override
            public void error() {
                super.error();
                loading = false;
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                loading = false;
                // Result code 911 tells the starting screen that a submission went through. The
                // cached login user is updated in memory and in storage, so other screens see
                // authe = 1 without logging in again.
                setResult(911);
                loginUser.setAuthe(1);
                app.saveLoginUserField(loginUser,"authe","1");
                finish();
            }
        });
    }

    public final void loadAuthe() {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("userId",loginUser.getId());
        HttpUtils.postJsonObjects("/sys/company-authe/getAutheInfo", map, this, new ResponseCallback(this) {

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                // The flag is read as a Boolean and unboxed in the if below.
                Boolean info = jsonObject.getBoolean("info");
                if(info){
                    String dataJson = jsonObject.getString("data");
                    existingAuthe = new Gson().fromJson(dataJson,CompanyAuthe.class);
                }
                // The callback may not run on the main thread, so view binding is moved onto it.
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
     * 支付宝下单
     */
    public final void payOrder() {
        // The trade number is made on the device and sent with the order request. The server
        // answers with the order string that Alipay receives.
        final String outTradeNo = TradeNoUtils.createOutTradeNo();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payType", payType);
        map.put("type", 0);
        map.put("outTradeNo", outTradeNo);
        HttpUtils.postJsonObjects("/sys/order/getPayInfo", map, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                AddAutheInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                // orderInfo is captured by the Runnable below, so it must be effectively final.
                String orderInfo = JSON.parseObject(data).getString("orderInfo");
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // authV2 blocks until the user finishes in Alipay, so it runs on its own
                        // thread rather than in the network callback.
                        AuthTask alipay = new AuthTask(AddAutheInfoActivity.this);
                        Map<String, String> result = alipay.authV2(orderInfo,true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        // Passes the raw result map back to payHandler, which does the status
                        // check and the follow-up submit.
                        payHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }


    public void showPayDialog() {
        // Alipay is the default every time the sheet opens, to match the row shown as selected
        // when the layout inflates.
        payType = "alipay";
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_pay, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

        ImageView cancel = (ImageView) view.findViewById(R.id.iv_close);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView amountView = (TextView) view.findViewById(R.id.tv_amount);
        // Shows the amount exactly as it arrived in the intent; no formatting or validation is
        // done.
        amountView.setText("￥" + amount);

        LinearLayout zfbLl = (LinearLayout) view.findViewById(R.id.ll_alipay);
        LinearLayout wxLl = (LinearLayout) view.findViewById(R.id.ll_wxpay);

        ImageView zfbSelectedImageView = (ImageView) view.findViewById(R.id.im_zfb_selected);
        ImageView wxSelectedImageView = (ImageView) view.findViewById(R.id.im_wx_selected);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        zfbLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfbSelectedImageView.setVisibility(View.VISIBLE);
                wxSelectedImageView.setVisibility(View.GONE);
                payType = "alipay";
            }
        });

        wxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfbSelectedImageView.setVisibility(View.GONE);
                wxSelectedImageView.setVisibility(View.VISIBLE);
                payType = "wxpay";
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat Pay can be chosen but not paid with. The sheet stays open so the user can
                // switch back to Alipay.
                if (payType.equals("wxpay")){
                    ToastUtils.show(AddAutheInfoActivity.this,"微信支付尚未开通，请选择支付宝");
                    return;
                }
                dialog.dismiss();
                // The loading dialog has to exist before payOrder, because both payOrder callbacks
                // call loadingDialog.dismiss().
                showDialog();
                payOrder();
            }
        });
    }

    public void uploadLicense(final File file){
        try {
            // The server's "filePath" is stored as the license value and shown in the preview.
            // Only a successful upload, or a loaded record, makes the license non-null.
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback(this){
                @Override
                public void myRespones(String data) {
                    final String filePath = JSON.parseObject(data).getString("filePath");
                    AddAutheInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the main thread, where the submit check in onClick also reads
                            // it, so a finished upload is seen by the next submit.
                            pendingAuthe.setBusinessLicense(filePath);
                            imageLoader.load(businessLicenseImage, filePath);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once, after loadAuthe finishes, and existingAuthe decides whether the form starts
     * empty or prefilled.
     */
    public final void initView() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        companyNameInput = findViewById(R.id.et_company_name);
        socialCreditInput = findViewById(R.id.et_social_credit);
        chargeNameInput = findViewById(R.id.et_charge_name);
        phoneInput = findViewById(R.id.et_phone);
        businessLicenseLayout = findViewById(R.id.fl_add_business_license);
        businessLicenseLayout.setOnClickListener(this);
        businessLicenseImage = findViewById(R.id.iv_business_license);

        submitView = findViewById(R.id.tv_submit);
        // Puts the amount on the button so the user sees the price before the field checks run.
        submitView.setText("提交并支付(￥"+ amount +")");
        submitView.setOnClickListener(this);

        if(existingAuthe!=null){
            companyNameInput.setText(existingAuthe.getCompanyName());
            socialCreditInput.setText(existingAuthe.getSocialCredit());
            chargeNameInput.setText(existingAuthe.getChargeName());
            phoneInput.setText(existingAuthe.getPhone());

            imageLoader.load(businessLicenseImage, existingAuthe.getBusinessLicense());
            // Every field of the loaded record is kept from here on, including its business
            // license, so a user who had already uploaded one can submit without uploading again.
            pendingAuthe = existingAuthe;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 97 is the request code passed to PictureSelector.start in onClick and
        // onRequestPermissionsResult; a null intent, such as a cancelled picker, is ignored.
        if (requestCode == 97 && intent != null) {
            final List<String> selectResults = intent.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each selected path is uploaded. With several, the last upload to respond
                        // sets the license.
                        for (String photo : selectResults) {
                            File file = new File(photo);
                            uploadLicense(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_business_license:
                // Both storage and camera access are needed. If either is missing, the tip is
                // shown and the request goes out. The picker is opened later by
                // onRequestPermissionsResult with code 200.
                if(!(PermissionUtils.hasStoragePermissions(this) && PermissionUtils.hasCameraPermission(this))) {
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
                    return;
                }
                // Single selection with camera capture and preview. The result returns through
                // onActivityResult with code 97.
                PictureSelector.create().showCamera(true).singleMode(true).enablePreview(true).start(this, 97);
                break;
            case R.id.tv_submit:
                String companyName = companyNameInput.getText().toString();
                String socialCredit = socialCreditInput.getText().toString();
                String chargeName = chargeNameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // The checks run in form order, and each value is written to pendingAuthe as soon
                // as it passes. If a later check fails, the earlier fields are already set, but
                // nothing is sent.
                if(companyName.length()<=0){
                    ToastUtils.show(AddAutheInfoActivity.this, "企业名称不能为空");
                    return;
                }
                pendingAuthe.setCompanyName(companyName);
                if(socialCredit.length()<=0){
                    ToastUtils.show(AddAutheInfoActivity.this, "社会信用代码不能为空");
                    return;
                }
                pendingAuthe.setSocialCredit(socialCredit);
                if(chargeName.length()<=0){
                    ToastUtils.show(AddAutheInfoActivity.this, "企业负责人不能为空");
                    return;
                }
                pendingAuthe.setChargeName(chargeName);
                if(phone.length()<=0){
                    ToastUtils.show(AddAutheInfoActivity.this, "联系电话不能为空");
                    return;
                }
                // A phone number that is not empty must also pass StringChecks.isPhoneNumber
                // before it is stored.
                if(!StringChecks.isPhoneNumber(phone)){
                    ToastUtils.show(AddAutheInfoActivity.this,"请输入正确的手机号");
                    return;
                }
                pendingAuthe.setPhone(phone);
                // The license can come only from uploadLicense or from the loaded record. Typed
                // fields alone cannot pass this check.
                if(pendingAuthe.getBusinessLicense()==null){
                    ToastUtils.show(AddAutheInfoActivity.this, "请上传营业执照");
                    return;
                }
                // The owner is always the current login user, whatever a loaded record held. The
                // expiration time is cleared before payment.
                pendingAuthe.setUserId(loginUser.getId());
                pendingAuthe.setExpirationTime(null);
                // Nothing is sent yet. The record is submitted only after payHandler sees a
                // successful payment.
                showPayDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // Matches the request code used in onClick. Once all permissions are granted, the picker
        // opens directly, so the user does not have to tap the license box again.
        if (requestCode == 200) {
            if (PermissionResults.allGranted(grantResults)) {
                PictureSelector.create().showCamera(true).singleMode(true).enablePreview(true).start(this, 97);
            } else {
                DialogUtils.showPermissionDeniedDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Blocking progress dialog for the payment flow. It is stored in loadingDialog so that
     * payOrder's error and success paths can close it.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);

        // It cannot be dismissed by back or by tapping outside, so it stays until a payOrder
        // callback closes it.
        loadingBuilder.setCancelable(false);
        loadingBuilder.setView(view);
        loadingDialog = loadingBuilder.show();
        // The window is sized to 140dp on each side and its background is removed, so only the
        // inflated load_dialog layout is visible.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);

    }
}
