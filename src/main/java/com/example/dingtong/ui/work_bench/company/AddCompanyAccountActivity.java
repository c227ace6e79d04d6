/*
 * Lets the user create or edit one company bank account record and send it to the server. onCreate
 * reads the "type" extra: 0 builds an empty WorkCompanyAccount, and any other value parses the
 * "companyAccount" JSON extra into it. initView binds the views, fills them in only for type 1,
 * and copies every switch change into the model. On submit, onClick copies the trimmed inputs into
 * the same model and checks the three text fields in order. Then addAccount or updateAccount posts
 * the whole model as JSON, and on success the screen returns result code 200 and closes.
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

import com.example.dingtong.home.entity.WorkCompanyAccount;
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
 * 添加企业账号界面
 * 
 */
public class AddCompanyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared model that the switch listener and the submit handler both write to, and that is
     * later serialized as the request body.
     */
    public WorkCompanyAccount companyAccount;
    public ImageView backIcon;
    public EditText accountNameInput;
    public EditText bankNameInput;
    public EditText accountNumberInput;
    public Switch mainSwitch;
    public TextView submitButton;
    /**
     * 0 means create; any other value means edit and makes the submit button call updateAccount.
     */
    public int editType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_account);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        editType = intent.getIntExtra("type", 0);
        if (editType == 0) {
            companyAccount = new WorkCompanyAccount();
        } else {
            String workCompanyAccount = intent.getStringExtra("companyAccount");
            // Edit mode needs the caller to pass the account as a JSON string; fields this screen
            // does not show, and mainSelect unless the switch is touched, are sent back with the
            // update as they were parsed.
            companyAccount = new Gson().fromJson(workCompanyAccount, WorkCompanyAccount.class);
        }
        initView();
    }

    public final void addAccount() {
        // The loading dialog stays up until one of the callbacks below dismisses
        // DialogUtils.alertDialog.
        DialogUtils.showLoadingDialog(this);
        String body = new Gson().toJson(companyAccount);
        // The full model, including mainSelect, goes out as the JSON body; create and update
        // differ only in the endpoint path.
        HttpUtils.postJsonStringSecure("/system/account/addCompanyAccount", body, this, new ResponseCallback(this) {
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
                        // The launching screen can check for 200 to learn that the save succeeded;
                        // closing by the back icon sets no result.
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    public final void updateAccount() {
        DialogUtils.showLoadingDialog(this);
        String body = new Gson().toJson(companyAccount);
        HttpUtils.postJsonStringSecure("/system/account/updateCompanyAccount", body, this, new ResponseCallback(this) {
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
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        accountNameInput = findViewById(R.id.et_account_name);

        bankNameInput = findViewById(R.id.et_bank_name);
        accountNumberInput = findViewById(R.id.et_account_number);
        mainSwitch = findViewById(R.id.sw_main_selected);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Only type 1 fills in the inputs. The switch is set before its listener is attached, so
        // filling it in does not write back into the model.
        if (editType == 1) {
            accountNameInput.setText(companyAccount.getAccountName());
            bankNameInput.setText(companyAccount.getOpeningBank());
            accountNumberInput.setText(companyAccount.getAccountNumber());
            mainSwitch.setChecked(companyAccount.getMainSelect() == 1);
        }
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as 1 or 0, which matches the == 1 test used when the switch is filled in.
                companyAccount.setMainSelect(isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                {
                // Inputs are written into the model before validation, so a failed check still
                // leaves the trimmed text in companyAccount. Trimming turns an entry of only
                // spaces into an empty string, which the checks below reject.
                companyAccount.setAccountName(accountNameInput.getText().toString().trim());
                companyAccount.setOpeningBank(bankNameInput.getText().toString().trim());
                companyAccount.setAccountNumber(accountNumberInput.getText().toString().trim());
                // Checks run in field order and stop at the first empty field, so each tap shows
                // at most one toast.
                if (StringUtils.isEmpty(companyAccount.getAccountName())) {
                    ToastUtils.show(this,"账户名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(companyAccount.getOpeningBank())) {
                    ToastUtils.show(this,"开户行不能为空");
                    return;
                }
                if (StringUtils.isEmpty(companyAccount.getAccountNumber())) {
                    ToastUtils.show(this,"账号不能为空");
                    return;
                }
                // A failed check returns before this point, so no request and no loading dialog
                // are started.
                if (editType == 0) addAccount();
                else updateAccount();
                break;
                }

        }
    }
}
