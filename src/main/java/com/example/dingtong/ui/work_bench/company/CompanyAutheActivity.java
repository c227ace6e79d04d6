/*
 * Shows the company certification form and submits it. The company comes from the application, and
 * initView reads its authe value at once, so the screen expects a company to be present. When
 * authe is 0 the form section is made visible and prefilled, and the submit button is wired up. On
 * submit, the required fields and an optional website are checked and the values are copied into
 * the shared company object. submitAuthe then posts that object as JSON behind a loading dialog.
 * On success, authe becomes 1, the company is saved through the application and result 910 is set.
 */
package com.example.dingtong.ui.work_bench.company;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class CompanyAutheActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText companyNameInput,legalPersonInput,websiteInput,uscCodeInput,introductionInput;
    public TextView submitButton;
    public LinearLayout authLayout;
    public ImageView backIcon;
    public UserCompany company;
    public Myapplication app;
    public AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,R.color.light_gray);
        setContentView(R.layout.activity_company_authe);
        app=(Myapplication) getApplication();
        company=app.getCompanyInfo();
        initView();
    }

    public final void initView() {
        authLayout=findViewById(R.id.ll_auhte);
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        // The inputs and submit button are looked up only in this branch; for other authe values
        // they stay unset.
        if (company.getAuthe()==0){
            authLayout.setVisibility(View.VISIBLE);
            companyNameInput =findViewById(R.id.et_company_name);
            legalPersonInput=findViewById(R.id.et_legal_person);
            websiteInput=findViewById(R.id.et_website);
            uscCodeInput=findViewById(R.id.et_usc_code);
            introductionInput=findViewById(R.id.et_introduction);
            submitButton=findViewById(R.id.tv_submit);
            submitButton.setOnClickListener(this);
            companyNameInput.setText(company.getCompanyName());
            legalPersonInput.setText(company.getLegalPerson());
            websiteInput.setText(company.getWebsite());
            uscCodeInput.setText(company.getUscCode());
            introductionInput.setText(company.getIntroduction());
        }else if (company.getAuthe()==1){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Company name, legal person and the credit code are required. The website is
                // validated only when filled, and the introduction is not checked.
                String companyName= companyNameInput.getText().toString();
                String legalPerson=legalPersonInput.getText().toString();
                String webSite=websiteInput.getText().toString();
                String uscCode=uscCodeInput.getText().toString();
                String infoStr=introductionInput.getText().toString();
                if (StringUtils.isEmpty(companyName)){
                    ToastUtils.show(this,"公司名称不能为空");
                    return;
                }
                if (StringUtils.isEmpty(legalPerson)){
                    ToastUtils.show(this,"法人不能为空");
                    return;
                }
                if (StringUtils.isEmpty(uscCode)){
                    ToastUtils.show(this,"统一社会信用代码不能为空");
                    return;
                }
                if (!StringUtils.isEmpty(webSite)){
                    if (!isValidUrl(webSite)){
                        ToastUtils.show(this,"请输入正确的网站");
                        return;
                    }
                }
                // The values go into company before the request because submitAuthe serializes
                // that object.
                company.setCompanyName(companyName);
                company.setLegalPerson(legalPerson);
                company.setUscCode(uscCode);
                company.setWebsite(webSite);
                company.setIntroduction(infoStr);
                submitAuthe();
                break;
        }
    }

    public final void submitAuthe() {
        showLoadingDialog();
        HttpUtils.postJsonString("/sys/user-company/companyAuthe", new Gson().toJson(company), this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // Setting authe to 1 and saving keeps the stored company in line with the accepted
                // submission; 910 tells the caller that certification was sent.
                company.setAuthe(1);
                app.saveCompanyInfoToDb(company);
                setResult(910);
                loadingDialog.dismiss();
            }
        });
    }

    public static boolean isValidUrl(String url) {
        String regex = "^(http:\\/\\/|https:\\/\\/)?[a-z0-9A-Z]+([\\-\\.]{1}[a-z0-9A-Z]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(\\/.*)?$";
        return url.matches(regex);
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
