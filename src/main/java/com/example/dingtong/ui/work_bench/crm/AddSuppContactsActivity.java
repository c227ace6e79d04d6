/*
 * Collects a supplier contact's details in a form and submits them to the server, either as a new
 * record or as an edit of an existing one. onCreate picks the mode from the "type" extra. With 0
 * it starts from an empty ErpSuppcontacts. With 1 it parses the "contacts" JSON extra, and
 * initView pre-fills the fields from it. The contacts field is the one model every path writes
 * into: the radio listeners set sex, onActivityResult sets the supplier id picked in SuppActivity,
 * and onClick copies the text fields in before validating and calling submitAdd or submitUpdate.
 * The clickable flag, reset in onResume, stops the supplier picker being opened twice before this
 * screen returns to the front.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class AddSuppContactsActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView titleTv, typeTv;
    public ImageView backIv;
    public LinearLayout cusNameLayout;
    public TextView cusNameTv;
    public EditText nameEt, positionEt, emailEt, phoneEt, telephoneEt, addressEt, remarkEt;
    public RadioButton manRb, womanRb;
    public TextView submitTv;

    /**
     * The radio listeners, onActivityResult and onClick all write into whichever object this field
     * holds when they run, so replacing it in onCreate before initView is what lets them share one
     * record.
     */
    public ErpSuppcontacts contacts;
    /**
     * 0 means add; 1 also pre-fills the form. onClick only tests for 0, so any other value is
     * submitted through submitUpdate.
     */
    public int type = 0;
    /**
     * Cleared when the supplier picker is launched and set again in onResume, so a double tap
     * opens only one picker.
     */
    public boolean clickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cus_contacts);

        // Empty model for add mode; the edit branch below replaces it.
        contacts = new ErpSuppcontacts();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            String data = intent.getStringExtra("contacts");
            // Edit mode takes the whole record from the caller's JSON, including its suid, so
            // submitUpdate sends the existing supplier link unless the user picks another one.
            contacts = new Gson().fromJson(data, ErpSuppcontacts.class);
        }

        // initView reads contacts to pre-fill the form, so it must run after the model for the
        // mode is in place.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    public final void initView() {
        typeTv = findViewById(R.id.tv_cus_name_tips);
        // The name row's label is set to supplier wording here rather than taken from the layout.
        typeTv.setText("供应商");

        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        titleTv = findViewById(R.id.tv_view_title);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);

        cusNameTv = findViewById(R.id.tv_cus_name);
        nameEt = findViewById(R.id.et_name);
        positionEt = findViewById(R.id.et_position);
        emailEt = findViewById(R.id.et_email);
        phoneEt = findViewById(R.id.et_phone);
        telephoneEt = findViewById(R.id.et_telephone);
        addressEt = findViewById(R.id.et_address);
        remarkEt = findViewById(R.id.et_remark);
        manRb = findViewById(R.id.rb_man);
        womanRb = findViewById(R.id.rb_woman);
        submitTv = findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);

        // Checking this button stores sex 1 and unchecking it stores 0. Checking the other
        // option stores 0 through its own listener below.
        manRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                contacts.setSex(b ? 1L : 0L);
            }
        });
        womanRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) contacts.setSex(0L);
            }
        });

        if (type == 1) {
            titleTv.setText("修改联系人");
            cusNameTv.setText(contacts.getSuppName());
            cusNameTv.setTextColor(getColor(com.kwad.sdk.R.color.black));
            nameEt.setText(contacts.getName());
            positionEt.setText(contacts.getPosition());
            emailEt.setText(contacts.getEmail());
            phoneEt.setText(contacts.getPhone());
            telephoneEt.setText(contacts.getTelephone());
            // A null sex leaves both buttons unchecked, so the submit check forces a choice. Any
            // value other than 1 checks the second button. setChecked fires the listeners above,
            // which store 1 or 0 back into contacts.
            if (contacts.getSex() != null) {
                if (contacts.getSex() == 1L) {
                    manRb.setChecked(true);
                } else {
                    womanRb.setChecked(true);
                }
            }
            addressEt.setText(contacts.getAddress());
            remarkEt.setText(contacts.getRemark());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. A result counts as a pick only with code 200 and data
        // present. The chosen supplier's id becomes suid, which the first submit check requires.
        if (resultCode == 200 && data != null) {
            ErpSupp supp = new Gson().fromJson(data.getStringExtra("supp"), ErpSupp.class);
            cusNameTv.setText(supp.getFullname());
            cusNameTv.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contacts.setSuid(supp.getId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cus_name:
                // Drops taps made after a picker launch and before onResume runs again.
                if (!clickable) return;
                clickable = false;
                Intent intent = new Intent(this, SuppActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_submit:
                // Fields are copied in trimmed before validation, so the checks see exactly what
                // will be sent and whitespace-only input is treated as empty.
                contacts.setName(nameEt.getText().toString().trim());
                contacts.setPosition(positionEt.getText().toString().trim());
                contacts.setEmail(emailEt.getText().toString().trim());
                contacts.setPhone(phoneEt.getText().toString().trim());
                contacts.setTelephone(telephoneEt.getText().toString().trim());
                contacts.setAddress(addressEt.getText().toString().trim());
                contacts.setRemark(remarkEt.getText().toString().trim());

                // Checks run in order and stop at the first failure with a toast: a supplier is
                // chosen, a name is present, at least one of phone or telephone is present, and
                // sex is set. For example, an empty phone with a filled telephone passes the third
                // check.
                if (contacts.getSuid() == null) {
                    ToastUtils.show(this, "请选择客户");
                    return;
                }
                if (StringUtils.isEmpty(contacts.getName())){
                    ToastUtils.show(this, "请输入联系人名称");
                    return;
                }
                if (StringUtils.isEmpty(contacts.getPhone()) && StringUtils.isEmpty(contacts.getTelephone())) {
                    ToastUtils.show(this, "请输入电话或者手机号");
                    return;
                }
                if (contacts.getSex() == null) {
                    ToastUtils.show(this, "请设置性别");
                    return;
                }

                if (type == 0) {
                    submitAdd();
                } else {
                    submitUpdate();
                }
                break;
        }
    }

    public final void submitAdd() {
        // The loading dialog is dismissed in both callbacks through DialogUtils' shared
        // alertDialog field.
        DialogUtils.showLoadingDialog(this);

        HttpUtils.postJsonStringSecure("/erp/suppcontacts/addContacts", new Gson().toJson(contacts), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                // Reaching this callback is treated as success. The toast, the result code 200
                // with no data, and finish are posted to the UI thread.
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddSuppContactsActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    public final void submitUpdate() {
        DialogUtils.showLoadingDialog(this);

        HttpUtils.postJsonStringSecure("/erp/suppcontacts/updateContacts", new Gson().toJson(contacts), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddSuppContactsActivity.this, "提交成功");
                        // An update returns code 201 with the edited record serialized under
                        // "contacts", so the caller can replace its copy without reloading.
                        Intent intent = new Intent();
                        String data = new Gson().toJson(contacts);
                        intent.putExtra("contacts", data);
                        setResult(201, intent);
                        finish();
                    }
                });
            }
        });
    }
}
