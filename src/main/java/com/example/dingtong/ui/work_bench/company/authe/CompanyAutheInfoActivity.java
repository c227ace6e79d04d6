/*
 * Shows the current company's certification status and its list of equities, and sends the user to
 * either the certification form or the amount verification screen. initView fills the header from
 * the company record cached in the application object, then loadAuthInfo fetches the latest
 * enterprise information and equities. updateAuthState maps the enterprise state to the button
 * text and badge, and can show a prompt. Both child screens are started with request code 999, and
 * onActivityResult runs updateAuthState again when a child returns result code 999 with the record
 * as JSON. The resumed flag, set in onResume and cleared in the startActivityForResult override,
 * blocks a second launch until the page has resumed again.
 */
package com.example.dingtong.ui.work_bench.company.authe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.company.authe.adapter.EquityAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.SysEquity;
import com.example.dingtong.work.entity.WorkEnterpriseInformation;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import date.DateUtils;

import com.google.gson.reflect.TypeToken;

//工作台 - 企业认证信息
public class CompanyAutheInfoActivity extends AppCompatActivity implements View.OnClickListener {

    public NestedScrollView scrollView;
    public LinearLayout titleLayout; //标题栏
    /**
     * Hint bar shown only while the scroll position is past the top of titleLayout; the scroll
     * listener in initView toggles it.
     */
    public LinearLayout titleHitLayout; // 标题栏提示
    public ImageView iv_back; //返回
    public ImageView im_logo; //logo
    public ImageView iv_authe; //认证标识
    public TextView company_name; //单位名称
    public TextView tv_authe; //认证标识文本
    public TextView tv_tips; //文字提醒
    public LinearLayout ll_authe;
    public NonScrollableRecyclerView rc_list;
    public LinearLayout ll_sevice; //认证服务
    public MyCheckView my_check; //认证服务复选框
    public TextView tv_service; //认证服务 - 了解更多
    public TextView tv_submit; //开始认证 or 续费认证
    /**
     * Read by initView for the header; updateAuthState writes a new expiry time into it and
     * persists it through the application object.
     */
    public UserCompany company;
    public ImageLoader imageLoader;
    public EquityAdapter adapter;
    public Myapplication app;
    /**
     * True after onResume and reset to false by each startActivityForResult call that goes
     * through, so further launch requests are ignored until the page resumes.
     */
    public boolean resumed; //页面是否恢复
    /**
     * Null until loadAuthInfo parses one or a child screen returns one; updateAuthState replaces a
     * null value with an empty instance.
     */
    public WorkEnterpriseInformation enterpriseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_company_authe_info);
        app = (Myapplication) this.getApplication();
        company = app.getCompanyInfo();
        imageLoader = new ImageLoader();
        String tips = getIntent().getStringExtra("tips");
        if (tips != null) {
            ToastUtils.showToast(this, tips);
        }
        initView();
    }

    /**
     * 初始化
     */
    public final void initView() {
        scrollView = findViewById(R.id.scrollView);
        titleLayout = findViewById(R.id.ll_title);
        titleHitLayout = findViewById(R.id.ll_title_hit);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        im_logo = findViewById(R.id.im_logo);
        iv_authe = findViewById(R.id.iv_authe);
        company_name = findViewById(R.id.company_name);
        tv_authe = findViewById(R.id.tv_authe);
        tv_tips = findViewById(R.id.tv_tips);
        ll_authe = findViewById(R.id.ll_authe);
        rc_list = findViewById(R.id.rc_list);
        ll_sevice = findViewById(R.id.ll_sevice);
        ll_sevice.setOnClickListener(this);
        my_check = findViewById(R.id.my_check);
        tv_service = findViewById(R.id.tv_service);
        tv_service.setOnClickListener(this);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        company_name.setText(company.getCompanyName());
        // Authe value 1 shows the certified badge, the expiry date and a renewal button; every
        // other value is shown as not certified.
        if (company.getAuthe() == 1) { //已认证
            ll_authe.setBackground(CompanyAutheInfoActivity.this.getDrawable(R.drawable.tag_main_5dp));
            iv_authe.setColorFilter(ColorUtils.getColor(R.color.main));
            tv_authe.setTextColor(ColorUtils.getColor(R.color.main));
            tv_authe.setText("已认证");
            // The stored expiry string is parsed with DateUtils.DEFAULT_FORMAT and formatted again
            // for display.
            tv_tips.setText("认证有效期：" + DateUtils.format(DateUtils.parse(DateUtils.DEFAULT_FORMAT, company.getExpireTime())) + " 到期");
            tv_submit.setText("续费认证");
        } else {
            ll_authe.setBackground(CompanyAutheInfoActivity.this.getDrawable(R.drawable.tag_gray_5dp));
            iv_authe.setColorFilter(ColorUtils.getColor(R.color.text_color));
            tv_authe.setTextColor(ColorUtils.getColor(R.color.text_color));
            // A null expiry time separates never certified from expired; for example, authe 0 with
            // an expiry string shows expired and asks the user to certify again.
            tv_authe.setText(company.getExpireTime() == null ? "未认证" : "已过期");
            tv_tips.setText(company.getExpireTime() == null ? "企业尚未完成认证，请点击认证" : "认证已到期，请点击重新认证");
            tv_submit.setText("开始认证");
        }

        if (StringUtils.isNotEmpty(company.getCompanyLogo())) {
            imageLoader.load(im_logo, company.getCompanyLogo());
            im_logo.setColorFilter(getColor(R.color.transparent_all));
        }

        rc_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EquityAdapter(this);
        rc_list.setAdapter(adapter);
        // The header drawn above comes from the cached record; loadAuthInfo can change it once the
        // server answers.
        loadAuthInfo();

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll position. With a title top of 200, a scroll to 300
                // shows the hint bar and a scroll back to 200 or less hides it.
                if (i1 > titleLayout.getTop()) {
                    titleHitLayout.setVisibility(View.VISIBLE);
                } else {
                    titleHitLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 加载认证信息
     */
    public final void loadAuthInfo() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParamsSecure("/system/enterprise/getAutheInfoAndEquity", null, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(result);
                // equityList and workEnterpriseInformation are read as raw JSON strings from the
                // top level of the body and parsed separately with Gson.
                String equities = jsonObject.getString("equityList");
                //认证信息
                String info = jsonObject.getString("workEnterpriseInformation");
                // When the body has no enterprise information, any earlier enterpriseInfo is kept
                // unchanged.
                if (info != null) {
                    Gson gson = new Gson();
                    enterpriseInfo = gson.fromJson(info, WorkEnterpriseInformation.class);
                }
                Type type = new TypeToken<List<SysEquity>>() {
                }.getType();
                List<SysEquity> list = new Gson().fromJson(equities, type);
                // The adapter and view updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(list);
                        updateAuthState(); //更新认证状态
                    }
                });
            }
        });
    }

    /**
     * 更新认证状态
     */
    public final void updateAuthState() {
        // With no record yet, an empty one is created so the switch always has an object; its
        // state is then whatever the entity starts with.
        if (enterpriseInfo == null) {
            enterpriseInfo = new WorkEnterpriseInformation();
        }
        // States 0 and 1 set the button to amount verification, and state 1 also offers to open
        // AmountAutheActivity at once. State 2 with an expiry time updates the badge and persists
        // the expiry. Any other state leaves the views unchanged.
        switch (enterpriseInfo.getState()) {
            case 0:
                tv_submit.setText("金额认证");
                break;
            case 1: //打款完成
                tv_submit.setText("金额认证");
                DialogUtils.showAlertDialog(this, "打款完成", "示例平台打款已完成，是否立即验证金额", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent1 = new Intent(CompanyAutheInfoActivity.this, AmountAutheActivity.class);
                        intent1.putExtra("enterpriseInformation", new Gson().toJson(enterpriseInfo));
                        startActivityForResult(intent1, 999);
                    }
                });
                break;
            case 2: //已认证
                // Without an expiry time, state 2 changes nothing on screen.
                if (enterpriseInfo.getExpireTime() != null) {
                    //更新认证信息
                    company.setExpireTime(enterpriseInfo.getExpireTime());
                    // Saving the company keeps the new expiry in the application's stored record,
                    // which initView reads the next time this page opens.
                    app.saveCompanyInfoToDb(company);
                    ll_authe.setBackground(CompanyAutheInfoActivity.this.getDrawable(R.drawable.tag_main_5dp));
                    iv_authe.setColorFilter(ColorUtils.getColor(R.color.main));
                    tv_authe.setTextColor(ColorUtils.getColor(R.color.main));
                    tv_authe.setText("已认证");
                    tv_tips.setText(DateUtils.format(DateUtils.parse(DateUtils.DEFAULT_FORMAT, company.getExpireTime())) + " 到期");
                    tv_submit.setText("续费认证");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; both child screens are started
        // with 999, and AmountAutheActivity returns 999 on success.
        if (resultCode == 999) { //根据认证状态更新信息
            if (data != null) {
                String info = data.getStringExtra("enterpriseInformation");
                if (info != null) {
                    Gson gson = new Gson();
                    enterpriseInfo = gson.fromJson(info, WorkEnterpriseInformation.class);
                    updateAuthState(); //更新认证状态
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_sevice:
                my_check.update();
                break;
            case R.id.tv_service: //了解更多
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.platform.example/authService");
                startActivity(intent);
                break;
            case R.id.tv_submit: //开始认证 or 续费认证
                // Until the service checkbox is selected, tapping submit only shakes the service
                // row.
                if (!my_check.isSelected()) {
                    Animation shake = AnimationUtils.loadAnimation(CompanyAutheInfoActivity.this, R.anim.shake_checkbox);
                    ll_sevice.startAnimation(shake);
                } else {
                    Intent intent1;
                    // States -1, 2 and 3 open the certification form, while any other state or a
                    // missing record opens amount verification. For example, state 1 goes to
                    // AmountAutheActivity and state 3 goes to AddCompanyAutheActivity.
                    if (enterpriseInfo != null &&
                            (enterpriseInfo.getState() == -1 || enterpriseInfo.getState() == 2 || enterpriseInfo.getState() == 3)) {
                        intent1 = new Intent(this, AddCompanyAutheActivity.class);
                    } else {
                        intent1 = new Intent(this, AmountAutheActivity.class);
                    }
                    //传递信息
                    if (enterpriseInfo != null) {
                        intent1.putExtra("enterpriseInformation", new Gson().toJson(enterpriseInfo));
                    }
                    startActivityForResult(intent1, 999);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Requests made while not resumed are dropped without notice, so a double tap cannot open
        // a child twice. This also covers the launch from the dialog in updateAuthState.
        if (!resumed) {
            return;
        }
        resumed = false; //防止重复启动，页面恢复后才可再次启动
        super.startActivityForResult(intent, requestCode);
    }
}
