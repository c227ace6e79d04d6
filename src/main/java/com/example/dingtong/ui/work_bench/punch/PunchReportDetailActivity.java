/*
 * Shows one attendance report's figures, taken either from JSON passed under "punchReport" or
 * fetched by "reportId" from the server while a blocking loading dialog is shown. initView binds
 * every view only once a report exists, fills them from it, and derives a week or month range from
 * the report's creation time. The detail button passes that range, the user's id, name and avatar
 * to PunchStatisDetailActivity, with the resumed flag stopping a double launch.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkPunchReport;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import date.DateUtil;

public class PunchReportDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backView;
    public RoundedImageView civIcon;
    public TextView createTimeView;
    public TextView detailView;
    /**
     * Range bounds computed in initView from the report's creation time and sent as the "staTime"
     * and "endTime" extras.
     */
    public String endTime;
    public TextView fullWorkView;
    /**
     * Dialog created by showLoadingDialog; it can't be cancelled, so only the request callbacks
     * close it.
     */
    public AlertDialog loadingDialog;
    public TextView neglectWorkView;
    /**
     * Click guard: cleared when the statistics screen is opened and set again in onResume.
     */
    public boolean resumed;
    public WorkPunchReport report;
    public String startTime;
    public TextView tvAvgWorkTime;
    public TextView tvBeLateNum;
    public TextView tvEvetionNum;
    public TextView tvLackNum;
    public TextView tvLeaveEarlyNum;
    public TextView tvLeaveNum;
    public TextView tvOutGoingNum;
    public TextView tvOutWorkNum;
    public TextView tvPunchGroupName;
    public TextView tvShouldWorkNum;
    public TextView tvTitle;
    public TextView tvType;
    public TextView tvUserName;
    public TextView tvWorkNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_report_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        String reportJson = intent.getStringExtra("punchReport");
        // Without a passed report it is loaded by its id
        if (reportJson != null) {
            this.report = new Gson().fromJson(reportJson, WorkPunchReport.class);
            initView();
            return;
        }
        // A missing "reportId" extra defaults to 0 and is sent as the string "0".
        loadReport(Integer.valueOf(intent.getIntExtra("reportId", 0)).toString());
    }

    public final void loadReport(String id) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.getWithParamsSecure("/system/punch-report/getPunchReportById", params, this, new ResponseCallback() {

            @Override // com.example.dingtong.utlis.ResponseCallback
            public void myRespones(String msg) {
                super.myRespones(msg);
                // The report body is taken as a raw string from "data" and parsed on the UI thread
                // below.
                final String data = JSON.parseObject(msg).getString("data");
                PunchReportDetailActivity.this.loadingDialog.dismiss();
                PunchReportDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        // A null "data" means the lookup found nothing: a toast is shown and the
                        // screen closes.
                        if (data != null) {
                            PunchReportDetailActivity.this.report = new Gson().fromJson(data, WorkPunchReport.class);
                            PunchReportDetailActivity.this.initView();
                            return;
                        }
                        ToastUtils.show(PunchReportDetailActivity.this, "查询失败");
                        PunchReportDetailActivity.this.finish();
                    }
                });
            }

            @Override // com.example.dingtong.utlis.ResponseCallback
            public void error() {
                super.error();
                // On error only the dialog is closed; initView is not run, so the views keep no
                // report content and no click listeners.
                PunchReportDetailActivity.this.loadingDialog.dismiss();
            }
        });
    }

    @SuppressLint({"ResourceAsColor"})
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(inflate);
        AlertDialog show = builder.show();
        this.loadingDialog = show;
        // The dialog window is sized to 140dp square and its background is cleared, so only the
        // inflated layout is seen.
        show.getWindow().setLayout(DensityUtil.dp2px(140.0f), DensityUtil.dp2px(140.0f));
        this.loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Expects report to be set; views and click listeners are bound here rather than in onCreate,
     * so they exist only after a report is present.
     */
    public final void initView() {
        ImageLoader imageLoader = new ImageLoader();
        this.tvUserName = findViewById(R.id.tv_user_name);
        this.civIcon = findViewById(R.id.iv_avatar);
        this.tvType = findViewById(R.id.tv_type);
        this.backView = findViewById(R.id.iv_back);
        this.backView.setOnClickListener(this);
        this.detailView = findViewById(R.id.tv_detail);
        this.detailView.setOnClickListener(this);
        this.fullWorkView = findViewById(R.id.tv_full_work);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvPunchGroupName = findViewById(R.id.tv_punch_group_name);
        this.createTimeView = findViewById(R.id.tv_create_time);
        this.tvWorkNum = findViewById(R.id.tv_work_num);
        this.tvShouldWorkNum = findViewById(R.id.tv_should_work_num);
        this.neglectWorkView = findViewById(R.id.tv_neglect_work_num);
        this.tvBeLateNum = findViewById(R.id.tv_be_late_num);
        this.tvLeaveEarlyNum = findViewById(R.id.tv_leave_early_num);
        this.tvLackNum = findViewById(R.id.tv_lack_num);
        this.tvOutWorkNum = findViewById(R.id.tv_out_work_num);
        this.tvAvgWorkTime = findViewById(R.id.tv_avg_work_time);
        this.tvLeaveNum = findViewById(R.id.tv_leave_num);
        this.tvOutGoingNum = findViewById(R.id.tv_out_going_num);
        this.tvEvetionNum = findViewById(R.id.tv_evection_num);
        this.tvTitle.setText(this.report.getTitle());
        this.createTimeView.setText(this.report.getCreateTime());
        this.tvWorkNum.setText("" + this.report.getWorkNum());
        // Days that should be worked are work plus neglect days: for example 20 worked and 2
        // neglected show 22.
        this.tvShouldWorkNum.setText("" + (this.report.getNeglectWorkNum().intValue() + this.report.getWorkNum().intValue()));
        this.neglectWorkView.setText("" + this.report.getNeglectWorkNum());
        this.tvPunchGroupName.setText(this.report.getPunchGroupName());
        this.tvBeLateNum.setText("" + this.report.getBeLateNum());
        this.tvLeaveEarlyNum.setText("" + this.report.getLeaveEarlyNum());
        this.tvLackNum.setText("" + this.report.getLackNum());
        this.tvOutWorkNum.setText("" + this.report.getOutWorkNum());
        this.tvAvgWorkTime.setText("" + this.report.getAvgWorkTime());
        this.tvLeaveNum.setText("" + this.report.getLeaveNum());
        this.tvOutGoingNum.setText("" + this.report.getOutgoingNum());
        this.tvEvetionNum.setText("" + this.report.getEvectionNum());
        // A fullWork of 0 shows the "not full attendance" label in red; any other value shows
        // "full attendance" in the main color.
        if (this.report.getFullWork().intValue() == 0) {
            this.fullWorkView.setText("未全勤");
            this.fullWorkView.setTextColor(getColor(R.color.qmui_config_color_red));
        } else {
            this.fullWorkView.setText("全勤");
            this.fullWorkView.setTextColor(getColor(R.color.main));
        }
        // Type 0 is a weekly report, otherwise a monthly one
        if (this.report.getType().intValue() == 0) {
            // The report's creation time is parsed with DEFAULT_PATTERN, and the week or month
            // containing it becomes the range handed to the statistics screen.
            this.startTime = DateUtil.getWeekStart(DateUtil.parseDate(DateUtil.DEFAULT_PATTERN, this.report.getCreateTime()));
            this.endTime = DateUtil.getWeekEnd(DateUtil.parseDate(DateUtil.DEFAULT_PATTERN, this.report.getCreateTime()));
        } else {
            this.startTime = DateUtil.getMonthStart(DateUtil.parseDate(DateUtil.DEFAULT_PATTERN, this.report.getCreateTime()));
            this.endTime = DateUtil.getMonthEnd(DateUtil.parseDate(DateUtil.DEFAULT_PATTERN, this.report.getCreateTime()));
        }
        // The tag text is postTime in both cases; only its color and background show weekly versus
        // monthly.
        if (this.report.getType().intValue() == 0) {
            this.tvType.setText(this.report.getPostTime());
            this.tvType.setTextColor(ColorUtils.getColor(R.color.main));
            this.tvType.setBackground(getDrawable(R.drawable.round_tag_light_p_main));
        } else {
            this.tvType.setText(this.report.getPostTime());
            this.tvType.setTextColor(ColorUtils.getColor(R.color.green));
            this.tvType.setBackground(getDrawable(R.drawable.round_tag_light_p_green));
        }
        imageLoader.loadImage(this.civIcon, this.report.getImgpath());
        this.tvUserName.setText(this.report.getUserName());
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_back) {
            // Opens the statistics screen only while resumed is true, so repeated taps launch it
            // once until the screen resumes.
            if (id == R.id.tv_detail && this.resumed) {
                this.resumed = false;
                Intent intent = new Intent(this, PunchStatisDetailActivity.class);
                // The user id is passed as a string together with the range and the user's name
                // and avatar path.
                intent.putExtra("userId", this.report.getUserId().toString());
                intent.putExtra("staTime", this.startTime);
                intent.putExtra("endTime", this.endTime);
                intent.putExtra("userName", this.report.getUserName());
                intent.putExtra("userAvatar", this.report.getImgpath());
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }
}
