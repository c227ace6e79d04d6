/*
 * Lets the user add or edit one customer contact and sends it to the server. onCreate reads the
 * "type" extra: 0 starts from an empty BusContacts, and 1 loads the "contacts" JSON extra, which
 * initView then uses to fill the form. The contacts field is the one shared model: the customer
 * picker result writes cusid, the radio listeners write sex, and submit copies in the trimmed text
 * fields before it validates. A valid submit posts the JSON to the add or update endpoint. On
 * success the activity finishes with result 200 for an add, or 201 with the updated contact JSON
 * for an edit.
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

import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import date.DateUtil;

public class AddCusContactsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Mode taken from the launching intent: 0 adds and 1 edits. It decides the title, the prefill
     * and which endpoint submit calls.
     */
    public int type;
    /**
     * The record being built. It must be set before initView runs, because the prefill and both
     * radio listeners write to it.
     */
    public BusContacts contacts;

    public EditText nameEdit;
    public EditText positionEdit;
    public EditText emailEdit;

    public EditText phoneEdit;
    public EditText telephoneEdit;
    public EditText addressEdit;
    public EditText remarkEdit;

    public TextView submitView;
    public LinearLayout cusNameLayout;
    public TextView cusNameView;
    public RadioButton manRadio,womanRadio;

    public TextView titleView;
    public ImageView backView;

    /**
     * Guards the customer row against repeated taps. It is cleared when the picker is launched and
     * set again in onResume, which runs when the user comes back from the picker.
     */
    public boolean canPickCustomer;

    /**
     * Posts the whole contact as JSON to the add endpoint while a loading dialog shows. The dialog
     * is dismissed on both error and success. Only success shows the toast, returns result 200 and
     * closes; those calls are posted through runOnUiThread so they run on the main thread whatever
     * thread the callback uses.
     */
    public final void submitContacts(){
        DialogUtils.showLoadingDialog(this);
        // Gson serialises everything set so far, including cusid from the picker and sex from the
        // radio listeners.
        HttpUtils.postJsonStringSecure("/crm/contacts/addContacts", new Gson().toJson(contacts), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddCusContactsActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Same flow as submitContacts, but against the update endpoint. The result code is 201, and it
     * carries the edited record back as JSON under "contacts" so the caller can refresh its copy.
     */
    public final void updateContacts(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/crm/contacts/updateContacts", new Gson().toJson(contacts), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddCusContactsActivity.this,"提交成功");
                        Intent intent = new Intent();
                        intent.putExtra("contacts",new Gson().toJson(contacts));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }

    public final void initView() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_view_title);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        cusNameView = findViewById(R.id.tv_cus_name);
        nameEdit = findViewById(R.id.et_name);
        positionEdit = findViewById(R.id.et_position);
        emailEdit = findViewById(R.id.et_email);
        phoneEdit = findViewById(R.id.et_phone);
        telephoneEdit = findViewById(R.id.et_telephone);
        addressEdit = findViewById(R.id.et_address);
        remarkEdit = findViewById(R.id.et_remark);
        manRadio = findViewById(R.id.rb_man);
        womanRadio = findViewById(R.id.rb_woman);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        // Sex is written only from these listeners: 1 when the man button becomes checked, 0 when it
        // becomes unchecked or the woman button becomes checked. They are registered before the
        // edit-mode fill below, so setChecked there also passes through them.
        womanRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    contacts.setSex(0L);
                }
            }
        });
        manRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    contacts.setSex(1L);
                }else {
                    contacts.setSex(0L);
                }
            }
        });

        // In edit mode the stored customer name is shown in black, as a chosen value is. A null
        // sex leaves both buttons unchecked, so submit will ask for it.
        if(type == 1){
            titleView.setText("修改联系人");
            cusNameView.setText(contacts.getCusName());
            cusNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            nameEdit.setText(contacts.getName());
            positionEdit.setText(contacts.getPosition());
            emailEdit.setText(contacts.getEmail());
            phoneEdit.setText(contacts.getPhone());
            telephoneEdit.setText(contacts.getTelephone());
            // Example: a stored sex of 1 checks the man button and its listener writes 1. Any
            // other non-null value checks the woman button, whose listener writes 0.
            if(contacts.getSex()!=null){
                if(contacts.getSex() ==1){
                    manRadio.setChecked(true);
                }else {
                    womanRadio.setChecked(true);
                }
            }
            addressEdit.setText(contacts.getAddress());
            remarkEdit.setText(contacts.getRemark());
        }

    }

    /**
     * A result code of 200 with data is read as the picker's answer: the "customer" JSON extra
     * gives the full name to show and the id that becomes cusid, which submit requires. The
     * request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 200 && data!=null){
            String customerstring = data.getStringExtra("customer");
            BusCustomer customer = new Gson().fromJson(customerstring,BusCustomer.class);
            cusNameView.setText(customer.getFullname());
            cusNameView.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contacts.setCusid(customer.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                // The fields are copied in before validation, so a failed check still leaves
                // contacts holding the typed text. Trimming makes whitespace-only input count as
                // empty.
                contacts.setName(nameEdit.getText().toString().trim());
                contacts.setPosition(positionEdit.getText().toString().trim());
                contacts.setEmail(emailEdit.getText().toString().trim());
                contacts.setPhone(phoneEdit.getText().toString().trim());
                contacts.setTelephone(telephoneEdit.getText().toString().trim());
                contacts.setAddress(addressEdit.getText().toString().trim());
                contacts.setRemark(remarkEdit.getText().toString().trim());
                // Checks run in order and stop at the first failure: customer, name, at least one
                // of phone or telephone, then sex. For example, an empty phone with a filled
                // telephone passes.
                if(contacts.getCusid() ==null){
                    ToastUtils.showToast(AddCusContactsActivity.this,"请选择客户");
                    return;
                }
                if(StringChecks.isEmpty(contacts.getName())){
                    ToastUtils.showToast(AddCusContactsActivity.this,"请输入联系人名称");
                    return;
                }
                if(StringChecks.isEmpty(contacts.getPhone()) && StringChecks.isEmpty(contacts.getTelephone())){
                    ToastUtils.showToast(AddCusContactsActivity.this,"请输入电话或者手机号");
                    return;
                }
                if(contacts.getSex() == null){
                    ToastUtils.showToast(AddCusContactsActivity.this,"请设置性别");
                    return;
                }
                // The modified time is stamped on every submit. The creation date is set only when
                // adding, so an edit keeps whatever date the loaded record had.
                contacts.setGmtModified(DateUtil.getCurrentTime());
                if(type == 0){
                    contacts.setCreateTime(DateUtil.getCurrentDate());
                    submitContacts();
                }else {
                    updateContacts();
                }

                break;
            case R.id.ll_cus_name:
                if(!canPickCustomer){
                    return;
                }
                // Cleared before launching, so a second tap before the picker appears does
                // nothing.
                canPickCustomer = false;
                Intent intent = new Intent(this,CustomerActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,200);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cus_contacts);

        // Starts with an empty record for add mode. In edit mode it is replaced by the
        // deserialised "contacts" extra, so that extra must be present.
        contacts = new BusContacts();
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        if(type == 1){
            contacts = new Gson().fromJson(intent.getStringExtra("contacts"),BusContacts.class);
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        canPickCustomer = true;
    }
}
