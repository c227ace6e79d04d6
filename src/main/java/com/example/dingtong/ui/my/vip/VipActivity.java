/*
 * Membership purchase screen: it fetches equity rows and two VIP plans, shows the plans as two
 * selectable cards, and runs payment for the chosen one. initView binds the views, registers
 * handler on the application object and calls loadVipList, whose callback fills the equity list
 * and plan cards and selects plan 0. Tapping submit opens a bottom pay dialog that sets payType.
 * Confirming calls requestPayInfo, which fetches an order string and runs AuthTask.authV2 on a
 * worker thread, posting the result to handler as message 1. Message 2 on the same handler
 * refetches the user, refreshes the expiry text and shows a success dialog.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.SysEquityVip;
import com.example.dingtong.home.entity.Vip;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.my.vip.adapter.VipEquityAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;

import app.util.NumberFormatUtil;
import app.util.TradeNoUtils;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import statusbar.StatusBarHelper;

import app.api.UserApi;
import app.api.VipCountApi;

import app.view.PayResult;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

import date.DateUtil;
import math.MathUtil;

/**
 * Holds the views plus the state that the network callbacks, the pay dialog and the handler share:
 * selectedVip, vipList, payType and loadingDialog.
 */
public class VipActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView vipInfo;
    public TextView serviceText;
    public VipEquityAdapter equityAdapter;
    public NonScrollableRecyclerView equityList;
    public LoginUser user;
    public TextView vipTitle;
    public TextView vipPrice;
    public TextView vipOldPriceLabel;
    public TextView vipOldPrice;
    public LinearLayout yearLayout;
    //两年的布局
    public LinearLayout twoYearLayout;
    public TextView twoYearTitle;
    public TextView twoYearPrice;
    public TextView twoYearOldPriceLabel;
    public TextView twoYearOldPrice;

    /**
     * Plan chosen by selectPlan. It stays null until the plan list has loaded, which is why the
     * submit case checks it.
     */
    public Vip selectedVip;
    public NestedScrollView scrollView;
    //顶部背景
    public View topBackground;
    public TextView submitButton;
    /**
     * Plans from the server; index 0 feeds the one-year card and index 1 the two-year card.
     */
    public List<Vip> vipList;
    //防止重复点击的标记位
    public boolean resumed;
    /**
     * Dialog built by showLoadingDialog for the payment request; the pay callbacks dismiss it
     * through this field.
     */
    public AlertDialog loadingDialog;
    /**
     * Either "alipay" or "wxpay". It is reset to alipay each time the pay dialog opens.
     */
    public String payType;
    public Myapplication app;

    /**
     * Uses the shared DialogUtils loading dialog, not loadingDialog. On a failed request the
     * screen closes, since nothing on it works without the plan list.
     */
    public final void loadVipList() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParamsSecure("/system/vip/getEquityVipList", null, this, new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                ToastUtils.showToast("请求失败，请重试");
                VipActivity.this.finish();
            }

            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject jsonObject = JSON.parseObject(s);
                String equityList = jsonObject.getString("data");
                String vipsString = jsonObject.getString("vipList");
                List<SysEquityVip> sysEquityVips = JSON.parseArray(equityList, SysEquityVip.class);
                // vipList is stored before the UI work is posted, so the plan cards and later
                // selectPlan calls read the same list.
                vipList = JSON.parseArray(vipsString, Vip.class);
                // Adapter and text updates are posted to the main thread. showVipPrices reads
                // indexes 0 and 1, so the response must carry at least two plans.
                ThreadUtils.runOnUiThread(() -> {
                    equityAdapter.setNewData(sysEquityVips);
                    showVipPrices(vipList);
                });
                // Dismissal runs right after posting, not after the posted UI work finishes.
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    /**
     * 请求支付信息
     */
    public final void requestPayInfo() {
        // Needs selectedVip and the payType set by the pay dialog. Each call builds a fresh trade
        // number, so a retried payment goes out under a new order number.
        this.showLoadingDialog();
        String outTradeNo = TradeNoUtils.createTradeNo();
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("type", 1);
        params.put("outTradeNo", outTradeNo);
        params.put("vipId", selectedVip.getId());
        HttpUtils.postJsonObjects("/sys/order/getPayInfo", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                VipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

            }

            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject jsonObject = JSON.parseObject(s);
                String orderInfoString = jsonObject.getString("orderInfo");
                // authV2 blocks until the payment flow returns, so it runs on a new thread. The
                // result reaches the main thread through handler, not through this callback.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        AuthTask authTask = new AuthTask(VipActivity.this);
                        Map<String, String> result = authTask.authV2(orderInfoString, true);
                        Message msg = new Message();
                        // what 1 selects the payment-result branch in handleMessage.
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    /**
     * Leaves vipInfo unchanged when no expiration time is stored. Only a date strictly after today
     * counts as active, so a membership ending today already shows the renew prompt.
     */
    public final void updateExpiration() {
        if (StringUtils.isNotEmpty(user.getExpirationTime())) {
            LocalDate expirationDate = DateUtil.parseDate(user.getExpirationTime());
            if (expirationDate.isAfter(LocalDate.now())) {
                vipInfo.setText("会员到期时间 " + user.getExpirationTime());
            } else {
                vipInfo.setText("会员已到期， 点击续费");
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so handleMessage may touch views. initView also hands this handler
     * to the application.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // On status 9000 this branch shows nothing; the success dialog comes from the
                    // what 2 branch.
                    String resultStatus = payResult.getResultStatus();
                    String errorInfo = payResult.getMemo();
                    // 状态不是 9000 时提示返回的信息
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showMessage(VipActivity.this, errorInfo);
                    }
                }
                break;
                case 2:
                    // 更新用户信息
                    UserApi.fetchUserInfo(VipActivity.this, new ApiCallback() {

                        // A failed fetch is ignored, leaving the old expiry text in place and
                        // showing no dialog.
                        @Override
                        public void error() {

                        }

                        @Override
                        public void onSuccess(String resp) {
                            // Rereads the login user from the application object rather than
                            // parsing resp, then redraws the expiry line.
                            user = app.loadLoginUser();
                            updateExpiration();
                            DialogUtils.showAlertDialog(VipActivity.this, "开通成功", "会员开通成功，恭喜成为至尊VIP", new ConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Reads only indexes 0 and 1, so any further plans are not shown. It ends by selecting plan 0,
     * which also sets the submit button text.
     */
    public final void showVipPrices(List<Vip> vipList) {
        vipTitle.setText(vipList.get(0).getTitle());
        // Prices here go through formatDecimal, unlike the pay dialog, which prints the raw value.
        vipPrice.setText("￥" + NumberFormatUtil.formatDecimal(vipList.get(0).getPrice().doubleValue()));
        vipOldPrice.setText("￥" + NumberFormatUtil.formatDecimal(vipList.get(0).getOldPrice().doubleValue()));
        twoYearTitle.setText(vipList.get(1).getTitle());
        twoYearPrice.setText("￥" + NumberFormatUtil.formatDecimal(vipList.get(1).getPrice().doubleValue()));
        twoYearOldPrice.setText("￥" + NumberFormatUtil.formatDecimal(vipList.get(1).getOldPrice().doubleValue()));
        selectPlan(0);
    }

    /**
     * Non-cancelable, 140dp square, with the window background removed so only the inflated layout
     * shows. The dialog is kept in loadingDialog so the pay callbacks can dismiss it.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialogView);
        loadingDialog = builder.show();
        Window window = loadingDialog.getWindow();
        window.setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        window.setBackgroundDrawable(null);
    }

    /**
     * 显示支付弹框
     */
    public void showPayDialog(double price) {
        // Each opening starts on alipay, so a wxpay choice made in a closed dialog does not carry
        // over.
        this.payType = "alipay";
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_pay, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ImageView close = view.findViewById(R.id.iv_close);
        // This local shadows the submitButton field; it is the dialog's own confirm button.
        TextView submitButton = view.findViewById(R.id.tv_submit);
        TextView amount = view.findViewById(R.id.tv_amount);
        TextView oldPrice = view.findViewById(R.id.tv_old_price);
        // Shown unformatted, so a price of 199.0 appears as ￥199.0.
        amount.setText("￥" + price);
        oldPrice.setText("￥" + selectedVip.getOldPrice());
        LinearLayout zfbPay = view.findViewById(R.id.ll_alipay);
        LinearLayout wxpay = view.findViewById(R.id.ll_wxpay);
        ImageView zfbSenlected = view.findViewById(R.id.im_zfb_selected);
        ImageView wxSelected = view.findViewById(R.id.im_wx_selected);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        zfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfbSenlected.setVisibility(View.VISIBLE);
                wxSelected.setVisibility(View.GONE);
                payType = "alipay";
            }
        });
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxSelected.setVisibility(View.VISIBLE);
                zfbSenlected.setVisibility(View.GONE);
                payType = "wxpay";
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing wxpay only shows a toast and keeps the dialog open; requests are made
                // for alipay alone.
                if (payType.equals("wxpay")) {
                    ToastUtils.showMessage(VipActivity.this, "微信支付尚未开通，请选择支付宝");
                    return;
                }
                // The pay dialog closes before requestPayInfo shows its own loading dialog.
                dialog.dismiss();
                VipActivity.this.requestPayInfo();
            }
        });
    }

    /**
     * Does nothing until vipList has loaded. Index 0 highlights the year card; any other index
     * highlights the two-year card. The two branches swap the colours of the two cards.
     */
    public final void selectPlan(int index) {
        if (vipList == null || vipList.size() == 0) return;
        // index must be below vipList's size; onClick only passes 0 or 1.
        selectedVip = vipList.get(index);
        if (index == 0) {
            yearLayout.setActivated(true);
            twoYearLayout.setActivated(false);
            vipTitle.setTextColor(this.getColor(R.color.white));
            vipPrice.setTextColor(this.getColor(R.color.vip_text_color));
            vipOldPrice.setTextColor(this.getColor(R.color.light_white));
            vipOldPriceLabel.setTextColor(this.getColor(R.color.light_white));
            twoYearTitle.setTextColor(this.getColor(R.color.text_color));
            twoYearPrice.setTextColor(this.getColor(R.color.black));
            twoYearOldPriceLabel.setTextColor(this.getColor(R.color.text_color));
            twoYearOldPrice.setTextColor(this.getColor(R.color.text_color));
        } else {
            twoYearLayout.setActivated(true);
            yearLayout.setActivated(false);
            twoYearTitle.setTextColor(this.getColor(R.color.white));
            twoYearPrice.setTextColor(this.getColor(R.color.vip_text_color));
            twoYearOldPriceLabel.setTextColor(this.getColor(R.color.light_white));
            twoYearOldPrice.setTextColor(this.getColor(R.color.light_white));
            vipTitle.setTextColor(this.getColor(R.color.text_color));
            vipPrice.setTextColor(this.getColor(R.color.black));
            vipOldPrice.setTextColor(this.getColor(R.color.text_color));
            vipOldPriceLabel.setTextColor(this.getColor(R.color.text_color));
        }
        // The button text follows the selected plan's price, formatted the same way as on the
        // cards.
        submitButton.setText("支付 " + NumberFormatUtil.formatDecimal(selectedVip.getPrice().doubleValue()) + "元 开通至尊VIP");
    }

    /**
     * Order matters. handler is registered on the application and user is loaded before
     * updateExpiration runs. The plan-card views and equityAdapter must exist before loadVipList,
     * because its callback writes into them.
     */
    public void initView() {
        app = (Myapplication) getApplication();
        app.setFriendHandler(handler);
        this.user = app.loadLoginUser();
        serviceText = findViewById(R.id.tv_service);
        vipInfo = findViewById(R.id.tv_vip_info);
        submitButton = findViewById(R.id.tv_submit_vip);
        submitButton.setOnClickListener(this);
        topBackground = findViewById(R.id.v_t_bg);
        scrollView = findViewById(R.id.nest_scroll);
        equityList = findViewById(R.id.rc_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        yearLayout = findViewById(R.id.ll_year);
        yearLayout.setOnClickListener(this);
        vipTitle = findViewById(R.id.tv_vip_title);
        vipPrice = findViewById(R.id.tv_vip_price);
        vipOldPriceLabel = findViewById(R.id.tv_vip_old_price_t);
        vipOldPrice = findViewById(R.id.tv_vip_old_price);
        // Strike-through marks the old price; the same is done for the two-year card below.
        vipOldPrice.setPaintFlags(vipOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        twoYearLayout = findViewById(R.id.ll_two_year);
        twoYearLayout.setOnClickListener(this);
        twoYearTitle = findViewById(R.id.tv_vip_title_t);
        twoYearPrice = findViewById(R.id.tv_vip_price_t);
        twoYearOldPriceLabel = findViewById(R.id.tv_vip_old_price_t_t);
        twoYearOldPrice = findViewById(R.id.tv_vip_old_p);
        twoYearOldPrice.setPaintFlags(twoYearOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        updateExpiration();
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The top background fades in with scrolling: scrollY 100 over 200 gives alpha
                // 0.5, and scrollY 200 gives 1.
                float alpha = (float) MathUtil.divide(scrollY, 200.0);
                topBackground.setAlpha(alpha);
            }
        });
        equityList.setLayoutManager(new LinearLayoutManager(this));
        equityAdapter = new VipEquityAdapter(this);
        equityList.setAdapter(equityAdapter);
        loadVipList();
        // Guarded by resumed, so only one agreement page opens until the activity resumes again.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!resumed) return;
                resumed = false;
                Intent intent = new Intent(VipActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.app-host.example/vipService");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文本颜色
                ds.setColor(VipActivity.this.getColor(R.color.vip_dark_text_color));
                // 设置无下划线.
                ds.setUnderlineText(false);
            }
        };

        SpannableStringBuilder spannableString = new SpannableStringBuilder(serviceText.getText().toString());
        // 8 is the length of 《会员服务协议》 including both brackets, so the span covers exactly that
        // title within the service text.
        int start = serviceText.getText().toString().indexOf("《会员服务协议》");
        spannableString.setSpan(clickableSpan, start, start + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置点击事件生效
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());
        serviceText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // The plan cards map to indexes 0 and 1 of vipList.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_year:
                selectPlan(0);
                break;
            case R.id.ll_two_year:
                selectPlan(1);
                break;
            case R.id.tv_submit_vip:
                // Ignored until the plan list has loaded and a plan is selected.
                if (selectedVip == null) return;
                showPayDialog(selectedVip.getPrice());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setColor(this, 0, null);
        setContentView(R.layout.activity_vip);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the agreement link and calls VipCountApi.addOrUpdateVipCount on every resume,
        // including the first.
        this.resumed = true;
        VipCountApi.addOrUpdateVipCount();
    }
}
