/*
 * Collects a cash-advance request (amount, return date and reason) in a FinanceImprestRecord that
 * text watchers and the date picker keep up to date, then posts it as JSON. Submit checks the
 * fields in the order amount, return date, reason and toasts the first one missing. Only a
 * complete record is sent, and a successful post closes the screen.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.FinanceImprestRecord;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import app.view.InputLengthFilter;

import pickerview.TimePickerView2;

import java.util.Calendar;
import java.util.Date;

import date.DateUtil;

public class ImprestActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public EditText etAmount, etReason;
    public LinearLayout llReturnTime;
    public TextView tvReturnTime, tvSubmit;
    /**
     * Built once in initView with a fixed date range and reused for every open.
     */
    public TimePickerView2 timePicker;
    public FinanceImprestRecord record;
    public InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_imprest);
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    public final void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        record = new FinanceImprestRecord();
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etAmount = findViewById(R.id.et_amount);
        llReturnTime = findViewById(R.id.ll_return_time);
        llReturnTime.setOnClickListener(this);
        tvReturnTime = findViewById(R.id.tv_return_time);
        etReason = findViewById(R.id.et_reason);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // Reason input is capped at 200 by InputLengthFilter.
        etReason.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        // The range runs from January 1 of the previous year to December 31 of the next year: for
        // current year Y, that is Y-1 through Y+1.
        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.YEAR, -1);
        startTime.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.YEAR, 1);
        // The month is set to December (zero-based 11) before the day is set to 31, so the day is
        // always valid for the month it lands in.
        endTime.set(Calendar.MONTH, 11);
        endTime.set(Calendar.DATE, 31);
        // Wheels show only year, month and day; a confirmed date is formatted and stored in the
        // record, and reopening parses that string back with DateUtil.DATE_PATTERN.
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String format = DateUtil.format(date);
                record.setReturnTime(format);
                tvReturnTime.setText(format);
                tvReturnTime.setTextColor(getColor(R.color.black));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the title showing the date currently under the wheels while scrolling.
                timePicker.setTitleText(DateUtil.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(0xffffffff)
                .setDividerColor(-10987432)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startTime, endTime)
                .build();
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Stored trimmed on every change, so an entry of only spaces becomes empty and
                // fails the submit check.
                record.setAmount(text.trim());
            }
        });
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                record.setReason(text.trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_return_time:
                // Hides the keyboard first so it doesn't cover the picker.
                hideKeyboard();
                Calendar calendar = Calendar.getInstance();
                // Without a chosen date the picker opens on today, with today as its title;
                // otherwise it opens on the stored return date.
                if (record.getReturnTime() == null)
                    timePicker.setTitleText(DateUtil.format(new Date()));
                else {
                    Date date = DateUtil.parse(DateUtil.DATE_PATTERN, record.getReturnTime());
                    calendar.setTime(date);
                }
                timePicker.setDate(calendar);
                timePicker.show();
                break;
            case R.id.tv_submit:
                if (StringUtils.isEmpty(record.getAmount())) {
                    ToastUtils.show(this, "申请金额不能为空");
                } else if (StringUtils.isEmpty(record.getReturnTime())) {
                    ToastUtils.show(this, "归还日期不能为空");
                } else if (StringUtils.isEmpty(record.getReason())) {
                    ToastUtils.show(this, "申请事由不能为空");
                } else {
                    submitImprest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the shared loading dialog and posts the record; both outcomes dismiss
     * DialogUtils.alertDialog, and success runs the toast and finish on the main thread.
     */
    public final void submitImprest() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/system/imprestrecord/addImprestRecord", new Gson().toJson(record), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ImprestActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }

    public void hideKeyboard() {
        // Uses the decor view's window token, so it closes the keyboard whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
