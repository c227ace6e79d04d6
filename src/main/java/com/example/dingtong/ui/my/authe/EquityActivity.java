/*
 * Shows the membership benefits screen and buys a membership through Alipay. onCreate fetches
 * system settings first. Only when they arrive does initView fill in the avatar, nickname and
 * yearly price and then request the auth info that sets the status text, so settings is loaded
 * before the views or the pay dialog read the price. Either open control shows the pay sheet.
 * Submitting with Alipay shows a blocking loading dialog, asks the server for order info, runs the
 * Alipay task on a worker thread and hands its result map to payHandler. loadingDialog is shared
 * between showDialog and the request callbacks that dismiss it.
 */
package com.example.dingtong.ui.my.authe;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.CompanyAuthe;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Settings;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.TradeNoUtils;

import app.view.PayResult;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员权益页面
 */
public class EquityActivity extends AppCompatActivity implements View.OnClickListener {
    private RoundedImageView avatarView;   //头像
    private TextView nameView;    //昵称
    private TextView priceView;   //会员价格
    private ImageView backButton;   //返回
    private ImageLoader imageLoader;
    private LoginUser loginUser;    //用户
    private Settings settings;  //系统设置
    private LinearLayout topAuthLayout;  //顶部开通布局
    private TextView bottomAuthView;  //底部开通按钮
    private TextView authTipsView;  //认证说明
    /**
     * Filled only when the auth-info response has info set; read when the expiry date is
     * formatted.
     */
    private CompanyAuthe companyAuthe;  //认证信息
    private AlertDialog loadingDialog;   //加载弹窗
    /**
     * Holds "alipay" or "wxpay"; the pay dialog sets it and requestPay sends it.
     */
    private String payType;  //支付方式

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before the Alipay SDK is used, so the auth task talks to the Alipay sandbox
        // environment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);  //支付宝沙箱环境
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.light_gray);
        setContentView(R.layout.activity_equity);
        loginUser = ((Myapplication) getApplication()).loadLoginUser();
        imageLoader = new ImageLoader();
        // Views are not initialised here; initView runs from the settings callback because the
        // price text needs the loaded settings.
        loadSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started from here finishes with result code 911, the status text is
        // reloaded and the same code is passed on as this screen's result.
        if (resultCode == 911) {
            loadAuthInfo();
            setResult(911);
        }
    }

    /**
     * Runs only after settings has loaded. For example, an auth cost of 99 is shown as "99￥/年". It
     * ends by loading auth info, which sets the tips text.
     */
    private void initView() {
        authTipsView = findViewById(R.id.tv_authe_tips);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        topAuthLayout = findViewById(R.id.ll_top_authe);
        topAuthLayout.setOnClickListener(this);
        bottomAuthView = findViewById(R.id.tv_bottom_authe);
        bottomAuthView.setOnClickListener(this);

        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        imageLoader.loadImage(avatarView, loginUser.getAvater());
        nameView.setText(loginUser.getNickname());
        priceView.setText(settings.getAutheCost() + "￥/年");
        loadAuthInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_top_authe || id == R.id.tv_bottom_authe) {
            showPayDialog();
        }
    }


    /**
     * 加载认证信息
     */
    private void loadAuthInfo() {
        Map<String, Object> requestMap = new HashMap<>();
        // The request carries only the current user's id.
        requestMap.put("userId", loginUser.getId());
        HttpUtils.postJsonObjects("/sys/company-authe/getAutheInfo", requestMap, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The response is parsed on the callback thread, and the parsed record is stored
                // in companyAuthe before the UI update is posted.
                JSONObject object = JSON.parseObject(respones);
                boolean info = object.getBoolean("info");
                boolean authe = object.getBoolean("authe");
                if (info) {
                    String data = object.getString("data");
                    Gson gson = new Gson();
                    companyAuthe = gson.fromJson(data, CompanyAuthe.class);
                }
                EquityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One of three texts is chosen. When authe is true, the record's
                        // expiration time is shown as year-month-day followed by " 过期". When only
                        // info is true, "已过期" is shown. When neither is true, "未开通会员" is shown.
                        if (authe) {
                            String format = new SimpleDateFormat("yyyy-MM-dd").format(companyAuthe.getExpirationTime());
                            authTipsView.setText(format + " 过期");
                        } else if (info) {
                            authTipsView.setText("已过期");
                        } else {
                            authTipsView.setText("未开通会员");
                        }
                    }
                });

            }
        });
    }

    private void loadSettings() {  //系统设置
        // The request is sent with no parameters. The data object becomes settings before initView
        // is posted to the UI thread, which is the order the price views depend on.
        HttpUtils.postJsonObjects("/sys/settings/getSettings", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject object = JSON.parseObject(respones);
                String data = object.getString("data");
                Gson gson = new Gson();
                settings = gson.fromJson(data, Settings.class);
                EquityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    /**
     * 展示支付对话框
     */
    protected void showPayDialog() {
        // Reset each time the dialog opens, so an earlier WeChat choice never carries into a new
        // dialog.
        payType = "alipay";
        Dialog pDialog = new Dialog(this, R.style.DialogTheme);
        View dialogView = View.inflate(this, R.layout.dialog_pay, null);
        pDialog.setContentView(dialogView);
        Window window = pDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //设置dialog宽高
        pDialog.show();

        ImageView closeView = dialogView.findViewById(R.id.iv_close);  //关闭
        TextView submitButton = dialogView.findViewById(R.id.tv_submit);  //开通
        TextView amountView = dialogView.findViewById(R.id.tv_amount);  //价格
        // Shows the same auth cost as the screen, with the currency sign in front.
        amountView.setText("￥" + settings.getAutheCost());
        LinearLayout aliPayLayout = dialogView.findViewById(R.id.ll_alipay);  //支付宝布局
        LinearLayout wxPayLayout = dialogView.findViewById(R.id.ll_wxpay);  //微信布局
        ImageView zfbSelectedView = dialogView.findViewById(R.id.im_zfb_selected);  //支付宝选中
        ImageView wxSelectedView = dialogView.findViewById(R.id.im_wx_selected);  //微信选中
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.dismiss();
            }
        });
        // The two payment rows toggle each other's check mark, so only one choice shows as
        // selected and payType matches it.
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //选中支付宝
                zfbSelectedView.setVisibility(View.VISIBLE);
                wxSelectedView.setVisibility(View.GONE);
                payType = "alipay";
            }
        });
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //选中微信
                wxSelectedView.setVisibility(View.VISIBLE);
                zfbSelectedView.setVisibility(View.GONE);
                payType = "wxpay";
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A WeChat choice stops here with a toast and leaves the dialog open; only Alipay
                // goes on to the request.
                if (payType.equals("wxpay")) {
                    ToastUtils.show(EquityActivity.this, "微信支付尚未开通，请选择支付宝");
                    return;
                }
                pDialog.dismiss();
                // showDialog runs before requestPay so that loadingDialog exists when the request
                // callbacks dismiss it.
                showDialog();
                requestPay();
            }
        });
    }

    /**
     * 发起购买请求
     */
    private void requestPay() {
        // Each request gets a fresh out-trade number from TradeNoUtils, and type is sent as 0.
        String orderNo = TradeNoUtils.getOutTradeNo();
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("type", 0);
        params.put("outTradeNo", orderNo);
        HttpUtils.postJsonObjects("/sys/order/getPayInfo", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject object = JSON.parseObject(respones);
                // The server's orderInfo string is passed to the Alipay SDK unchanged.
                String orderInfo = object.getString("orderInfo");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        AuthTask authTask = new AuthTask(EquityActivity.this);
                        // authV2 blocks until the Alipay flow returns, which is why it runs on its
                        // own thread. The true flag lets the SDK show its loading UI. The result
                        // map is posted as message 1.
                        Map<String, String> result = authTask.authV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void error() {
                // On a failed request, only the loading dialog is closed, on the UI thread.
                super.error();
                EquityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a status other than "9000" shows the SDK memo as a toast; a "9000"
                    // result changes nothing visible here.
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(EquityActivity.this, payResult.getMemo());
                    }
                    break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EquityActivity.this);
        View v = View.inflate(EquityActivity.this, R.layout.load_dialog, null);
        builder.setCancelable(false);    //设置点击弹窗之外的地方，弹窗能否消失
        builder.setView(v);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        loadingDialog.getWindow().
                setBackgroundDrawable(null);
    }

}
