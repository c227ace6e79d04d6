/*
 * Creates or edits one company invoice title, made of a header and a tax id, and posts it to the
 * server. The "type" extra chooses the mode: 0 starts from an empty WorkCompanyInvoice, and any
 * other value parses the "companyInvoice" JSON extra. Views are filled in only for type 1, and the
 * main switch writes 1 or 0 into the model whenever it changes. Submit copies the trimmed inputs
 * into the model, rejects an empty header or tax id, and then calls addInvoice or updateInvoice.
 * Both return result code 200 and finish once the server answers.
 */
package com.example.dingtong.ui.work_bench.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.home.entity.WorkCompanyInvoice;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

/**
 * 添加企业发票界面
 *
 */
public class AddCompanyInvoiceActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Single model shared by the switch listener and the submit handler, and serialized whole as
     * the request body.
     */
    public WorkCompanyInvoice companyInvoice;
    public ImageView backIcon;
    public EditText titleInput;
    public EditText taxIdInput;
    public Switch mainSwitch;
    public TextView submitButton;
    /**
     * 0 means create; any other value leads to updateInvoice on submit.
     */
    public int editType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_invoice);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        editType = intent.getIntExtra("type", 0);
        if (editType == 0) {
            companyInvoice = new WorkCompanyInvoice();
        } else {
            String workCompanyInvoice = intent.getStringExtra("companyInvoice");
            // Fields not shown on this screen keep their parsed values and are sent back unchanged
            // with the update.
            companyInvoice = new Gson().fromJson(workCompanyInvoice, WorkCompanyInvoice.class);
        }
        initView();
    }

    public final void addInvoice() {
        // The loading dialog is closed only through DialogUtils.alertDialog in the callbacks
        // below.
        DialogUtils.showLoadingDialog(this);
        String body = new Gson().toJson(companyInvoice);
        // The create and update requests are identical except for the endpoint path.
        HttpUtils.postJsonStringSecure("/system/invoice/addCompanyInvoice", body, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        // Result 200 signals a successful save to the caller; backing out leaves
                        // no result.
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    public final void updateInvoice() {
        DialogUtils.showLoadingDialog(this);
        String body = new Gson().toJson(companyInvoice);
        HttpUtils.postJsonStringSecure("/system/invoice/updateCompanyInvoice", body, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    public final void initView() {
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        titleInput = findViewById(R.id.et_title);
        taxIdInput = findViewById(R.id.et_tax_id);
        mainSwitch = findViewById(R.id.sw_main_selected);
        // The switch is set before its listener is attached, so filling it in does not change
        // mainSelect.
        if (editType == 1) {
            titleInput.setText(companyInvoice.getHeader());
            taxIdInput.setText(companyInvoice.getTaxId());
            mainSwitch.setChecked(companyInvoice.getMainSelect() == 1);
        }
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1 for on and 0 for off, which matches the == 1 test used when the switch is
                // filled in.
                companyInvoice.setMainSelect(isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit: {
                // Values are trimmed and stored before they are checked, so a header of only
                // spaces becomes empty and fails the check below.
                companyInvoice.setHeader(titleInput.getText().toString().trim());
                companyInvoice.setTaxId(taxIdInput.getText().toString().trim());
                // The header is checked before the tax id, and the first empty field stops the
                // submit with its own toast.
                if (StringUtils.isEmpty(companyInvoice.getHeader())) {
                    ToastUtils.show(this,"发票抬头不能为空");
                    return;
                }
                if (StringUtils.isEmpty(companyInvoice.getTaxId())) {
                    ToastUtils.show(this,"税号不能为空");
                    return;
                }
                // Reached only when both fields are non-empty, so the request is never sent with a
                // blank header or tax id.
                if (editType == 0) addInvoice();
                else updateInvoice();
                break;
            }
        }
    }
}
