/*
 * Shows the details of one membership tier passed in as JSON and runs its purchase flow. onCreate
 * parses the "vip" intent extra into vip, then initView fills the labels and picks tier-specific
 * text, colours and visible sections by the tier id. Tapping the open button shows a bottom
 * payment sheet whose choice is held in payType. Submitting requests pay info from the server,
 * then a background thread hands the returned orderInfo to the Alipay SDK and posts the result map
 * to payHandler on the main thread. showLoading creates loadingDialog, which is dismissed on
 * request error or just before the SDK call.
 */
package com.example.dingtong.ui.my.vip;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.example.dingtong.home.entity.Vip;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.TradeNoUtils;

import dingtong.saichuang.R;

import app.view.PayResult;

import math.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class VipDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public LinearLayout tagLayout,adLayout,offlineLayout,cardLayout;
    public TextView phoneTipsText,titleText,priceText,priceTipsText,oldPriceText,identifyingText,vipNameText,openButton;
    /**
     * Set in onCreate and read by initView, the pay sheet and requestPayInfo, so it must exist
     * before initView runs.
     */
    public Vip vip;
    public ImageView logoImage;
    /**
     * Holds "alipay" or "wxpay". It is reset to "alipay" whenever the pay sheet opens and is sent
     * to the server as the payType parameter.
     */
    public String payType;
    /**
     * Replaced on every showLoading call; both request callbacks dismiss whichever dialog is
     * current at that moment.
     */
    public AlertDialog loadingDialog;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_vip_detail);
        Intent intent = getIntent();
        String vipString = intent.getStringExtra("vip");
        Gson gson = new Gson();
        // initView calls getOldPrice, getPrice and getId on vip straight away, so the extra must
        // be present and must parse into a Vip.
        vip = gson.fromJson(vipString,Vip.class);
        initView();
    }


    public final void initView(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        tagLayout = findViewById(R.id.ll_tag);
        adLayout = findViewById(R.id.ll_ad);
        phoneTipsText = findViewById(R.id.tv_phone_tips);
        offlineLayout = findViewById(R.id.ll_offline);
        titleText = findViewById(R.id.tv_vip_title);
        logoImage = findViewById(R.id.im_vip_logo);
        priceText = findViewById(R.id.tv_price);
        cardLayout = findViewById(R.id.ll_card);
        priceTipsText = findViewById(R.id.tv_price_tips);
        oldPriceText = findViewById(R.id.tv_old_price);
        // Draws the old price struck through next to the current price.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setText(vip.getOldPrice().toString());
        identifyingText = findViewById(R.id.tv_identifying);
        vipNameText = findViewById(R.id.tv_vip_name);
        openButton = findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);

        titleText.setText(vip.getTitle());
        priceText.setText(vip.getPrice()+"");
        // The yearly price is divided by 365 days, with 1 passed as the precision argument. For
        // example, a price of 730 gives 2 yuan per day.
        priceTipsText.setText("有效期一年（低至"+MathUtil.divide(vip.getPrice().doubleValue(), 365, 1)+"元/天）");
        // Ids 1, 2 and 3 select gold, platinum and diamond styling, and any other id keeps the
        // layout's defaults. Lower tiers hide more sections: id 1 hides the tag, offline and ad
        // rows, id 2 hides tag and offline, and id 3 hides none. Only id 1 also restyles the open
        // button.
        switch (vip.getId()){
            case 1:
                vipNameText.setText("黄金会员");
                logoImage.setColorFilter(getColor(R.color.gold_vip_logo));
                identifyingText.setText("黄金会员身份");
                cardLayout.setBackground(getDrawable(R.drawable.round_vip_gradient_bg));
                openButton.setBackground(getDrawable(R.drawable.round_open_gradient_bg));
                phoneTipsText.setText("每日可查看30个需求号码，快速对接需求，提高接单率");
                tagLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                break;
            case  2:
                vipNameText.setText("铂金会员");
                logoImage.setColorFilter(getColor(R.color.pt_vip_logo));
                identifyingText.setText("铂金会员身份");
                cardLayout.setBackground(getDrawable(R.drawable.round_vip_pt_gradient_bg));
                phoneTipsText.setText("每日可查看80个需求号码，快速对接需求，提高接单率");
                tagLayout.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
                break;
            case 3:
                vipNameText.setText("钻石会员");
                logoImage.setColorFilter(getColor(R.color.diamond_vip_logo));
                identifyingText.setText("钻石会员身份");
                cardLayout.setBackground(getDrawable(R.drawable.round_vip_diamond_gradient_bg));
                phoneTipsText.setText("每日可查看150个需求号码，快速对接需求，提高接单率");
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // One listener serves both the back icon and the open button, so it dispatches on the
        // clicked view's id.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_open) {
            showPayDialog();
        }
    }

    public void showPayDialog(){
        // Reset on each opening so a "wxpay" choice from an earlier sheet does not carry over.
        payType = "alipay";
        final Dialog payDialog = new Dialog(this, R.style.DialogTheme);
        View payView = View.inflate(this, R.layout.dialog_pay, null);
        payDialog.setContentView(payView);

        Window window = payDialog.getWindow();
//            设置弹出位置
        window.setGravity(Gravity.BOTTOM);
//            设置弹出动画
        window.setWindowAnimations(R.style.main_menu_animStyle);
//            设置对话框大小
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        payDialog.show();

        ImageView payClose = payView.findViewById(R.id.iv_close);
        TextView paySubmit = payView.findViewById(R.id.tv_submit);
        TextView payAmount = payView.findViewById(R.id.tv_amount);
        // Shows the same price as the detail card, prefixed with the yuan sign.
        payAmount.setText("￥"+vip.getPrice());

        LinearLayout zfbPay = payView.findViewById(R.id.ll_alipay);
        LinearLayout wxPay = payView.findViewById(R.id.ll_wxpay);
        ImageView zfbIcon = payView.findViewById(R.id.im_zfb_selected);
        ImageView wxIcon = payView.findViewById(R.id.im_wx_selected);


//            关闭支付弹窗按钮
        payClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        //选择支付宝支付
        zfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two check icons are kept mutually exclusive, and payType follows whichever
                // row was tapped last.
                zfbIcon.setVisibility(View.VISIBLE);
                wxIcon.setVisibility(View.GONE);
                payType = "alipay";
            }
        });

        //选择微信支付
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxIcon.setVisibility(View.VISIBLE);
                zfbIcon.setVisibility(View.GONE);
                payType = "wxpay";
            }
        });

        //提交支付订单
        paySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "wxpay" choice is refused with a toast and the sheet stays open, so only
                // "alipay" reaches requestPayInfo.
                if(payType.equals("wxpay")){

                    ToastUtils.show(VipDetailActivity.this,"微信支付尚未开通，请选择支付宝");
                    return;
                }
                // The sheet is closed before requestPayInfo puts up the loading dialog.
                payDialog.dismiss();
                requestPayInfo();
            }
        });
    }

    public final void  requestPayInfo(){
        // Each path that follows must dismiss this non-cancelable dialog, because the user cannot
        // close it: error() does so, and the success path does so inside the payment thread.
        showLoading();
        //生成商户订单号
        String newTradeNo = TradeNoUtils.createTradeNo();
        Map<String,Object> param = new HashMap<>();
        param.put("payType",payType);
        param.put("type", 1);
        param.put("outTradeNo", newTradeNo);
        param.put("vipId", vip.getId());
       HttpUtils.postJsonObjects("/sys/order/getPayInfo",param,VipDetailActivity.this,new ResponseCallback(VipDetailActivity.this){
            @Override
            public void error() {
                // On failure only the loading dialog is closed here, and the sheet is not
                // reopened.
                super.error();
                VipDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void myRespones(String str) {
                super.myRespones(str);
                // orderInfo is taken from the response as returned and passed to the SDK
                // unchanged.
                JSONObject jsonObject = JSON.parseObject(str);
                String orderInfo = jsonObject.getString("orderInfo");
                // authV2 returns its result map directly, so it runs on a new thread. The map
                // reaches the UI thread through payHandler instead of touching views from that
                // thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        AuthTask alipay = new AuthTask(VipDetailActivity.this);
                        Map<String, String> result = alipay.authV2(orderInfo, true);
                        Message msg = new Message();
                        // The SDK_PAY_FLAG tag is what payHandler switches on, and messages with
                        // any other tag are ignored.
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result map from authV2 is wrapped so its status and memo can be read
                    // by name.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String msgInfo = payResult.getMemo();
                    // 判断resultStatus 为非"9000"则提示返回的信息
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        // A status of "9000" leads to no toast and no further action in this
                        // handler.
                        ToastUtils.show(VipDetailActivity.this,msgInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    public void showLoading(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view =View.inflate(this, R.layout.load_dialog,null);
        // Back presses and outside taps cannot close it, so only the request callbacks remove it.
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        // Sized to a fixed 140 dp square after show() returns, once the dialog's window exists.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140f), DensityUtil.dp2px(140f));
        loadingDialog.getWindow().setBackgroundDrawable(null); // 设置背景为透明，避免出现默认的带边框的背景
    }


}
