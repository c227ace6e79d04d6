/*
 * Shows one form with title and remark fields that creates either an ERP terms record or an order
 * category on the server, depending on an integer mode passed in the launching intent. onCreate
 * reads the mode before initView, so initView can relabel the screen for the category mode.
 * Submitting builds the entity from the trimmed field text, rejects an empty title with a toast,
 * shows a loading dialog and posts the entity as JSON through HttpUtils. On success the response's
 * "data" string goes back to the caller through setResult, with code 202 for terms or 203 for
 * categories, and the screen finishes; on failure the dialog is dismissed and a toast is shown.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class AddTermsActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvSubmit, tvTips,tvViewTitle, tvTitle;
    public EditText etTitle, etRemark;
    // 0: add terms, 1: add offer type
    public int type;
    /**
     * Replaced by a new instance on every submit in mode 0, before saveTerms reads it, so
     * saveTerms relies on onClick having set it.
     */
    public ErpTerms terms;

    /**
     * Has to run after setContentView and after type is read; mode 0 keeps the layout's own
     * labels, and only mode 1 overwrites the heading, field label and hint.
     */
    public final void initView() {
        tvTips = findViewById(R.id.tv_tips);
        tvViewTitle = findViewById(R.id.tv_view_title);
        tvTitle = findViewById(R.id.tv_et_title);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etTitle = findViewById(R.id.et_title);
        etRemark = findViewById(R.id.et_remark);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        if (type == 1) {
            tvViewTitle.setText("新增订单类别");
            tvTitle.setText("类别名称 ");
            tvTips.setText("请输入订单类别，用于订单分类，如：喷码机、自动化设备...");
        }

    }

    /**
     * Builds its own local entity rather than using a field, so each submit starts empty. Trimming
     * first means a title of only spaces becomes "" and is rejected before any dialog or request.
     */
    public final void saveOfferType() {
        ErpOffertype offertype = new ErpOffertype();
        offertype.setTitle(etTitle.getText().toString().trim());
        offertype.setRemark(etRemark.getText().toString().trim());
        if (StringUtils.isEmpty(offertype.getTitle())) {
            ToastUtils.showToast(this, "类别名称不能为空");
            return;
        }
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/offertype/addOfferType", new Gson().toJson(offertype),
                this, new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        DialogUtils.alertDialog.dismiss();
                        // Toast, setResult and finish are posted through runOnUiThread from the
                        // response callbacks.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(AddTermsActivity.this, "添加失败，请重试");
                            }
                        });

                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        JSONObject js = JSON.parseObject(response);
                        DialogUtils.alertDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // The caller gets the raw "data" value as a string under the
                                // "offerType" key, together with result code 203.
                                intent.putExtra("offerType", js.getString("data"));
                                ToastUtils.showToast(AddTermsActivity.this, "添加成功");
                                setResult(203, intent);
                                finish();
                            }
                        });
                    }
                });
    }


    /**
     * Same flow as saveOfferType, but it fills the terms field, posts to the terms endpoint, and
     * returns the result under the "terms" key with code 202.
     */
    public final void saveTerms() {
        terms.setTitle(etTitle.getText().toString().trim());
        terms.setRemark(etRemark.getText().toString().trim());
        if (StringUtils.isEmpty(terms.getTitle())) {
            ToastUtils.showToast(this, "条款名称不能为空");
        } else {
            DialogUtils.showLoadingDialog(this);
            HttpUtils.postJsonStringSecure("/erp/terms/addTerms", new Gson().toJson(terms), this, new ResponseCallback() {
                @Override
                public void error() {
                    super.error();
                    DialogUtils.alertDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(AddTermsActivity.this, "添加失败，请重试");
                        }
                    });
                }

                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    JSONObject js = JSON.parseObject(response);
                    DialogUtils.alertDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("terms", js.getString("data"));
                            ToastUtils.showToast(AddTermsActivity.this, "添加成功");
                            // Code 202 tells the caller a terms record was added, as opposed to
                            // 203 for an order category.
                            setResult(202, intent);
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon just finishes, so no result is set. Submit sends the request for the
        // current mode.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                switch (type) {
                    case 0:
                        // A fresh entity each time means a retry after a failed post carries no
                        // values left over from the previous attempt.
                        terms = new ErpTerms();
                        saveTerms();
                        break;
                    case 1:
                        saveOfferType();
                }


                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_terms);
        // With no "type" extra the screen defaults to mode 0, adding terms.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }
}
