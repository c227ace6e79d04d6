/*
 * Collects a company's certification details (a business licence photo, company and bank fields,
 * and both sides of the applicant's ID card), saves them to the server and then leads the user to
 * pay an authentication fee. onCreate picks add or edit mode from an optional JSON intent extra
 * and builds one WorkEnterpriseInformation record. The form, the licence recognition reply and the
 * ID card upload callbacks all write into that record. Submitting validates it, posts it, and then
 * chains the fee dialog, the pay dialog and an Alipay AuthTask on a worker thread. Message 2 on
 * the handler finishes the screen with result 999 and the record as JSON.
 */
package com.example.dingtong.ui.work_bench.company.authe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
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

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.example.dingtong.Myapplication;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkEnterpriseInformation;
import com.google.gson.Gson;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.TradeNoUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.PayResult;

import app.permission.GrantResultChecker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;
import selector.PictureSelector;

public class AddCompanyAutheActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivBusinessLicense;
    private FrameLayout flAddImage;
    private TextView tvShowExample;
    private EditText etCompanyName;
    private EditText etUscc;
    private EditText etLegalPerson;
    private EditText etIdCard;
    private EditText etOpenBank;
    private EditText etBankAccount;
    private LinearLayout llUploadIdCardImg;
    /**
     * Package-private so ShowUploadedImageTask can swap this view in for the front-side
     * placeholder once the upload returns.
     */
    ImageView ivIdCardImg;
    FrameLayout flUploadIdCardImg;
    private LinearLayout llUploadIdCardImgBack;
    ImageView ivIdCardImgBack;
    FrameLayout flUploadIdCardImgBack;
    private EditText etAddress;
    private TextView tvSubmit;
    /**
     * Package-private because ShowUploadedImageTask loads uploaded ID images through this same
     * loader.
     */
    ImageLoader imageLoader;
    /**
     * The single record shared by the form, licence recognition and both ID uploads. It is parsed
     * from the intent in edit mode and starts empty otherwise, is sent whole to add or update, and
     * is returned as JSON when the screen finishes.
     */
    WorkEnterpriseInformation enterpriseInfo;
    /**
     * Set to 0 when no enterpriseInformation extra arrives, so submit adds. Set to 1 when the
     * extra is present, so the form is prefilled and submit updates.
     */
    private int editMode;

    /**
     * Filled only by loadAuthPrice. Until that request succeeds, both prices are null and any
     * label built from them reads ￥null.
     */
    private Double newPrice;
    private Double oldPrice;

    public Myapplication app;
    /**
     * Reset to alipay each time the pay dialog opens, then switched by the two payment rows.
     * payByAlipay sends it to the server.
     */
    private String payType;


    /**
     * True between onResume and onStop, so message 2 finishes the screen at once only while it is
     * in the foreground.
     */
    private boolean resumed;
    /**
     * Latched by message 2. If that message arrives while the screen is stopped, onResume sees the
     * flag and finishes then.
     */
    private boolean authDone;


    /**
     * Main-thread handler, registered with the application in onCreate. Message 1 carries the
     * AuthTask result map and message 2 signals that authentication is complete.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // Any status other than 9000 shows the memo as a toast. Status 9000 does
                    // nothing here, and leaving the screen waits for message 2.
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(AddCompanyAutheActivity.this, memo);
                    }
                    break;
                case 2:
                    authDone = true;
                    // While the screen is stopped, only authDone is kept, and onResume performs
                    // the finish later.
                    if (resumed) {
                        finishWithResult();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the record as JSON to the add endpoint behind a loading dialog. On success the fee
     * dialog follows; on error only the loader closes and the form stays as filled.
     */
    private void addEnterpriseInfo(WorkEnterpriseInformation information) {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/system/enterprise/addWorkEnterpriseInformation", new Gson().toJson(information), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // Posted with runOnUiThread so the dialog is built on the main thread, whatever
                // thread delivers the response.
                AddCompanyAutheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAuthFeeDialog();
                    }
                });
            }
        });
    }

    /**
     * Fetches oldPrice and newPrice, keeps them for the pay dialog and writes newPrice into the
     * submit label. It is called once, at the end of initView. For example, a newPrice of 99 gives
     * the label 提交（认证费用 ￥ 99.0）, because a Double prints with a decimal part.
     */
    private void loadAuthPrice() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParams("/sys/settings/getAuthePrice", null, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                // getDouble yields null for a missing key, so an incomplete reply leaves that
                // price null rather than failing here.
                oldPrice = jsonObject.getDouble("oldPrice");
                newPrice = jsonObject.getDouble("newPrice");
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSubmit.setText("提交（认证费用 ￥ " + newPrice + "）");
                    }
                });
            }
        });
    }
    /**
     * Requests signed order info for a new trade number, then runs the Alipay authV2 call on a
     * fresh thread. That call waits for the user, so it stays off the main thread. The result map
     * returns through the handler as message 1.
     */
    private void payByAlipay() {
        DialogUtils.showLoadingDialog(this);
        String tradeNo = TradeNoUtils.generateTradeNo();
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("type", 0);
        // Each call takes a new number from TradeNoUtils, so retrying payment creates a new order
        // request.
        params.put("outTradeNo", tradeNo);
        HttpUtils.postJsonObjects("/sys/order/getPayInfo", params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                // The loader is closed on the main thread. The user stays on the screen with no
                // pay dialog open and can submit again.
                AddCompanyAutheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject data = JSON.parseObject(response);
                // The only field used from the reply is orderInfo, which goes straight to authV2
                // as the signed request.
                String orderInfo = data.getString("orderInfo");
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(AddCompanyAutheActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(orderInfo, true);

                        // Posting through the handler moves the result back to the main thread,
                        // where message 1 may show a toast.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        });

    }

    /**
     * Explains the fee and validity and opens the pay dialog only on confirm. It is reached after
     * either add or update succeeds.
     */
    private void showAuthFeeDialog(){
        DialogUtils.showAlertDialog(this, "认证费用", "您需要支付相应的审核费用，认证有效期一年，若之前已认证则会在原来的基础上延期一年", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showPayDialog();
            }
        });
    }

    /**
     * Builds a full-width bottom sheet showing newPrice as the amount to pay and oldPrice struck
     * through, with two selectable payment rows.
     */
    public void showPayDialog() {
        // Reset on every open so a previous wxpay choice does not carry over.
        payType = "alipay";
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View alertDialog = View.inflate(this, R.layout.dialog_pay, null);
        dialog.setContentView(alertDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();

        ImageView close = alertDialog.findViewById(R.id.iv_close);
        // This local variable shadows the activity's submit button field and refers to the
        // dialog's own pay button.
        TextView tvSubmit = alertDialog.findViewById(R.id.tv_submit);
        TextView tvAmount = alertDialog.findViewById(R.id.tv_amount);
        TextView tvOldPrice = alertDialog.findViewById(R.id.tv_old_price);
        tvAmount.setText("￥" + newPrice);
        tvOldPrice.setText("￥" + oldPrice);
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        LinearLayout llAlipay = alertDialog.findViewById(R.id.ll_alipay);
        LinearLayout llWxPay = alertDialog.findViewById(R.id.ll_wxpay);
        ImageView imgZfbSelected = alertDialog.findViewById(R.id.im_zfb_selected);
        ImageView imgWxSelected = alertDialog.findViewById(R.id.im_wx_selected);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one check mark is visible at a time, and payType always follows the row
                // last tapped.
                imgZfbSelected.setVisibility(View.VISIBLE);
                imgWxSelected.setVisibility(View.GONE);
                payType = "alipay";
            }
        });

        llWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgWxSelected.setVisibility(View.VISIBLE);
                imgZfbSelected.setVisibility(View.GONE);
                payType = "wxpay";
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wxpay choice is refused with a toast and the dialog stays open. Only alipay
                // dismisses the dialog and moves on to payByAlipay.
                if (payType.equals("wxpay")) {
                    ToastUtils.show(AddCompanyAutheActivity.this, "微信支付尚未开通，请选择支付宝");
                    return;
                }
                dialog.dismiss();
                payByAlipay();
            }
        });
    }

    /**
     * Returns the record as JSON under enterpriseInformation with result code 999. resumed is
     * cleared first so a repeated message 2 takes no finishing path again.
     */
    private void finishWithResult() {
        resumed = false;
        Intent tent = new Intent();
        tent.putExtra("enterpriseInformation", new Gson().toJson(enterpriseInfo));
        setResult(999, tent);
        AddCompanyAutheActivity.this.finish();
    }

    /**
     * Binds the views and click handlers, prefills them from enterpriseInfo in edit mode, and then
     * starts the price request. It needs editMode and enterpriseInfo set first, which onCreate
     * does before calling it.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivBusinessLicense = findViewById(R.id.iv_business_license);
        ivBusinessLicense.setOnClickListener(this);
        flAddImage = findViewById(R.id.fl_add_image);
        flAddImage.setOnClickListener(this);
        tvShowExample = findViewById(R.id.tv_show_example);
        tvShowExample.setOnClickListener(this);
        etCompanyName = findViewById(R.id.et_company_name);
        etUscc = findViewById(R.id.et_uscc);
        etLegalPerson = findViewById(R.id.et_legal_person);
        etIdCard = findViewById(R.id.et_id_card);
        etOpenBank = findViewById(R.id.et_open_bank);
        etBankAccount = findViewById(R.id.et_bank_account);
        llUploadIdCardImg = findViewById(R.id.ll_upload_id_card_img);
        llUploadIdCardImg.setOnClickListener(this);
        ivIdCardImg = findViewById(R.id.iv_id_card_img);
        flUploadIdCardImg = findViewById(R.id.fl_upload_id_card_img);
        llUploadIdCardImgBack = findViewById(R.id.ll_upload_id_card_img_back);
        llUploadIdCardImgBack.setOnClickListener(this);
        ivIdCardImgBack = findViewById(R.id.iv_id_card_img_back);
        flUploadIdCardImgBack = findViewById(R.id.fl_upload_id_card_img_back);
        etAddress = findViewById(R.id.et_address);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        if (editMode == 1) {
            // Each image view replaces its placeholder only when the stored path is non-empty.
            // Otherwise the add placeholder stays and the user must upload.
            if (StringUtils.isNotEmpty(enterpriseInfo.getBusinessLicense())) {
                imageLoader.load(ivBusinessLicense, enterpriseInfo.getBusinessLicense());
                flAddImage.setVisibility(View.GONE);
                ivBusinessLicense.setVisibility(View.VISIBLE);
            }
            etCompanyName.setText(enterpriseInfo.getCompanyName());
            etUscc.setText(enterpriseInfo.getUscc());
            etLegalPerson.setText(enterpriseInfo.getLegalPerson());
            etIdCard.setText(enterpriseInfo.getIdCard());
            etOpenBank.setText(enterpriseInfo.getOpenBank());
            etBankAccount.setText(enterpriseInfo.getBankAccount());

            if (StringUtils.isNotEmpty(enterpriseInfo.getIdCardImg())) {
                imageLoader.load(ivIdCardImg, enterpriseInfo.getIdCardImg());
                flUploadIdCardImg.setVisibility(View.GONE);
                ivIdCardImg.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotEmpty(enterpriseInfo.getIdCardImgBack())) {
                imageLoader.load(ivIdCardImgBack, enterpriseInfo.getIdCardImgBack());
                flUploadIdCardImgBack.setVisibility(View.GONE);
                ivIdCardImgBack.setVisibility(View.VISIBLE);
            }
            etAddress.setText(enterpriseInfo.getAddress());
        }
        loadAuthPrice();
    }

    /**
     * Same flow as addEnterpriseInfo but against the update endpoint. Success also leads to the
     * fee dialog, so editing goes through payment too.
     */
    private void updateEnterpriseInfo(WorkEnterpriseInformation information) {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/system/enterprise/updateWorkEnterpriseInformation", new Gson().toJson(information), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                AddCompanyAutheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAuthFeeDialog();
                    }
                });
            }
        });
    }

    /**
     * Uploads the licence photo for recognition. On success it stores the returned filePath and
     * overwrites the name, credit code, legal person, address, scope and validity dates with
     * recognised values, replacing any typed text. On error it shows a toast and leaves the form
     * unchanged.
     */
    public void recognizeBusinessLicense(File businessLicense) {
        try {
            DialogUtils.showLoadingDialog(this);
            HttpUtils.uploadFileToSecureServer("/file-manager/RecognizeBusinessLicense", businessLicense, this, new ResponseCallback() {

                @Override
                public void error() {
                    super.error();
                    DialogUtils.alertDialog.dismiss();
                    AddCompanyAutheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AddCompanyAutheActivity.this, "识别失败，请上传正确营业执照图片");
                        }
                    });
                }

                @Override
                public void myRespones(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The recognition reply nests its fields under data, whereas the ID upload
                    // reply carries filePath at the top level.
                    JSONObject data = jsonObject.getJSONObject("data");
                    AddCompanyAutheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.alertDialog.dismiss();
                            // This path is what the submit check on the business licence looks
                            // for, so recognition is the only way to satisfy it in add mode.
                            enterpriseInfo.setBusinessLicense(data.getString("filePath"));
                            flAddImage.setVisibility(View.GONE);
                            ivBusinessLicense.setVisibility(View.VISIBLE);
                            imageLoader.load(ivBusinessLicense, enterpriseInfo.getBusinessLicense());
                            etCompanyName.setText(data.getString("companyName"));
                            etUscc.setText(data.getString("creditCode"));
                            etLegalPerson.setText(data.getString("legalPerson"));
                            String businessAddress = data.getString("businessAddress");
                            etAddress.setText(businessAddress);
                            enterpriseInfo.setBusinessScope(data.getString("businessScope"));

                            // Validity dates are expected as yyyyMMdd strings. An empty or missing
                            // value leaves the stored date as it was.
                            String validFromDate = data.getString("validFromDate");
                            if (StringUtils.isNotEmpty(validFromDate))
                                enterpriseInfo.setValidDate(DateUtil.parse("yyyyMMdd", validFromDate));

                            String validToDate = data.getString("validToDate");
                            if (StringUtils.isNotEmpty(validToDate))
                                enterpriseInfo.setValidToDate(DateUtil.parse("yyyyMMdd", validToDate));
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * idcardImgType 0 stores the front image and 1 stores the back. UploadImageCallback reads
     * filePath from the reply and ShowUploadedImageTask applies it. No loading dialog is shown for
     * this upload.
     */
    private void uploadIdCardImage(File file, int idcardImgType) {
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new UploadImageCallback(this, this, idcardImgType));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 && data != null) {
            //返回选中的照片列表
            List<String> result = data.getStringArrayListExtra("select_result");
            if (result.size() > 0) {
                File file = new File(result.get(0));
                double fileSize = FileUtils.getFileSizeMb(file);
                if (fileSize> 5) {
                    ToastUtils.show(this, "照片大于5M");
                    return;
                }
                recognizeBusinessLicense(file);
            }
        } else if (requestCode == 98 && data != null) {
            //返回选中的照片列表
            List<String> result = data.getStringArrayListExtra("select_result");
            if (result.size() > 0) {
                File file = new File(result.get(0));
                double fileSize = FileUtils.getFileSizeMb(file);
                if (fileSize> 5) {
                    ToastUtils.show(this, "照片大于5M");
                    return;
                }
                uploadIdCardImage(file, 0);
            }
        } else if (requestCode == 99 && data != null) {
            //返回选中的照片列表
            List<String> result = data.getStringArrayListExtra("select_result");
            if (result.size() > 0) {
                File file = new File(result.get(0));
                double fileSize = FileUtils.getFileSizeMb(file);
                if (fileSize> 5) {
                    ToastUtils.show(this, "照片大于5M");
                    return;
                }
                uploadIdCardImage(file, 1);
            }
        } else if (requestCode == 999) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AddCompanyAutheActivity.this.finish();
                break;
            case R.id.fl_add_image:
            case R.id.iv_business_license:
                if (PermissionUtils.hasStoragePermissions(AddCompanyAutheActivity.this) && PermissionUtils.hasCameraPermission(AddCompanyAutheActivity.this)) {
                    PictureSelector.create()
                            .showCamera(true)
                            .enablePreview(true)
                            .maxCount(1)
                            .singleMode(true)
                            .start(AddCompanyAutheActivity.this, 97);
                } else {
                    // The tip is shown alongside the system prompt, and onRequestPermissionsResult
                    // dismisses it.
                    DialogUtils.showPermissionTip(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
                }
                break;
            case R.id.tv_show_example:
                // Shows a fixed remote sample licence in a full-screen preview that closes on a
                // tap or a drag.
                ImagePreview.getInstance()
                        .setContext(AddCompanyAutheActivity.this)
                        .setImage("https://www.sample-host.example:88/files/businessLicense/example_of_business_license.jpg")
                        .setEnableClickClose(true)
                        .setEnableDragClose(true)
                        .start();
                break;
            case R.id.tv_submit:
                // Typed text is copied into the record before validation, so the image paths set
                // earlier and the text fields are checked and sent together.
                enterpriseInfo.setCompanyName(etCompanyName.getText().toString());
                enterpriseInfo.setUscc(etUscc.getText().toString());
                enterpriseInfo.setLegalPerson(etLegalPerson.getText().toString());
                enterpriseInfo.setIdCard(etIdCard.getText().toString());
                enterpriseInfo.setOpenBank(etOpenBank.getText().toString());
                enterpriseInfo.setBankAccount(etBankAccount.getText().toString());
                enterpriseInfo.setAddress(etAddress.getText().toString());
                // Validation stops at the first empty item: the licence image, then each text
                // field in form order, then both ID images together.
                if (StringUtils.isEmpty(enterpriseInfo.getBusinessLicense())) {
                    ToastUtils.show(this, "请上传营业执照");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getCompanyName())) {
                    ToastUtils.show(this, "企业名称不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getUscc())) {
                    ToastUtils.show(this, "统一信用代码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getLegalPerson())) {
                    ToastUtils.show(this, "法定代表人不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getIdCard())) {
                    ToastUtils.show(this, "法定身份证号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getOpenBank())) {
                    ToastUtils.show(this, "开户银行不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getBankAccount())) {
                    ToastUtils.show(this, "银行账户不能为空");
                    return;
                }
                if (StringUtils.isEmpty(enterpriseInfo.getIdCardImg())
                        || StringUtils.isEmpty(enterpriseInfo.getIdCardImgBack())) {
                    ToastUtils.show(this, "申请人身份证信息不全");
                    return;
                }
                // Add mode posts a new record and edit mode updates the one passed in. Both lead
                // to the fee dialog on success.
                if (editMode == 0) {
                    addEnterpriseInfo(enterpriseInfo);
                } else {
                    updateEnterpriseInfo(enterpriseInfo);
                }
                break;
            case R.id.ll_upload_id_card_img:
                if (PermissionUtils.hasStoragePermissions(AddCompanyAutheActivity.this) && PermissionUtils.hasCameraPermission(AddCompanyAutheActivity.this)) {
                    PictureSelector.create()
                            .showCamera(true)
                            .enablePreview(true)
                            .maxCount(1)
                            .singleMode(true)
                            .start(AddCompanyAutheActivity.this, 98);
                } else {
                    DialogUtils.showPermissionTip(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                }
                break;
            case R.id.ll_upload_id_card_img_back:
                if (PermissionUtils.hasStoragePermissions(AddCompanyAutheActivity.this) && PermissionUtils.hasCameraPermission(AddCompanyAutheActivity.this)) {
                    PictureSelector.create()
                            .showCamera(true)
                            .enablePreview(true)
                            .maxCount(1)
                            .singleMode(true)
                            .start(AddCompanyAutheActivity.this, 99);
                } else {
                    DialogUtils.showPermissionTip(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 202);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_add_company_authe);
        app = (Myapplication) getApplication();
        // Gives the application a reference to this screen's handler so message 2 can reach it.
        // onDestroy clears the reference.
        app.setCallHandler(handler);
        imageLoader = new ImageLoader();
        String enterpriseInformation = getIntent().getStringExtra("enterpriseInformation");
        if (enterpriseInformation != null) {
            enterpriseInfo = new Gson().fromJson(enterpriseInformation, WorkEnterpriseInformation.class);
            editMode = 1;
        } else {
            enterpriseInfo = new WorkEnterpriseInformation();
            editMode = 0;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the application stops holding this handler once the screen is destroyed.
        app.setCallHandler(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            if (GrantResultChecker.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true)
                        .enablePreview(true)
                        .maxCount(1)
                        .singleMode(true)
                        .start(AddCompanyAutheActivity.this, 97);
            } else {
                DialogUtils.showPermissionDeniedDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        } else if (requestCode == 201) {
            if (GrantResultChecker.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true)
                        .enablePreview(true)
                        .maxCount(1)
                        .singleMode(true)
                        .start(AddCompanyAutheActivity.this, 98);
            } else {
                DialogUtils.showPermissionDeniedDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        } else if (requestCode == 202) {
            if (GrantResultChecker.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true)
                        .enablePreview(true)
                        .maxCount(1)
                        .singleMode(true)
                        .start(AddCompanyAutheActivity.this, 99);
            } else {
                DialogUtils.showPermissionDeniedDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (authDone) {
            finishWithResult();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }
}
