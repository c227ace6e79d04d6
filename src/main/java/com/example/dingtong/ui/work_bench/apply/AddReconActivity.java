/*
 * Runs the sales reconciliation form in three modes chosen by the integer "type" extra: 1 edits a
 * reconciliation passed in as JSON, 2 starts a new one prefilled from a delivery, and any other
 * value (0 when absent) starts an empty one. onCreate builds the ErpRecon held in the recon field,
 * then initView fills the views and starts the network loads for that mode. The customer, contact
 * and product pickers are child activities. Their results come back in onActivityResult, keyed by
 * result code, and are written into recon and the list adapter. The submit click checks the rows,
 * totals the money and posts recon to the add or update endpoint, then hands a result code back to
 * the caller.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.ReconListAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectReconDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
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

import pickerview.TimePickerView2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import upload.FileSelectListener;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

/**
 * 销售对账
 */
public class AddReconActivity extends AppCompatActivity implements View.OnClickListener {
    //页面类型 （新建，修改，发货对账）
    private int type;
    /**
     * The record being built or edited. Every picker result and the submit step write into it, and
     * it is serialized whole as the request body. In edit mode it is replaced by the deserialized
     * extra.
     */
    private ErpRecon recon;
    //客户和联系人信息
    private LinearLayout cusNameLayout;
    private LinearLayout contactsLayout;
    private TextView numberText,cusNameText,contactsNameText,phoneText,dateText;
    //添加提示文字
    private TextView addTipsText;
    /**
     * Holds the contact name and phone rows. It is shown once a customer is known, whether from
     * the edit record, the delivery or the customer picker.
     */
    private LinearLayout contactsInfoLayout;
    /**
     * This layout and the account layout are both hidden in initView, so this form never shows
     * them.
     */
    private LinearLayout offerTypeLayout;
    private LinearLayout accountLayout;
    //添加产品
    private LinearLayout addProductLayout;
    //日期选择
    private LinearLayout dateLayout;
    /**
     * Built once in initView. Its selectable range runs from the start of last year to the end of
     * next year.
     */
    private TimePickerView2 timePicker;
    //产品列表
    private NonScrollableRecyclerView productList;
    /**
     * Its rows are ErpRecondetail objects. addDeliveryItems feeds it delivery lines, and getData
     * returns the rows that submit and the product picker read.
     */
    private ReconListAdapter productAdapter;
    /**
     * Scratch list of delivery lines. It is rebuilt from the adapter rows before the product
     * picker opens, then loaded or picked lines are appended and repeats are removed with
     * distinct, which relies on ErpDeliverylist's equals.
     */
    private List<ErpDeliverylist> deliveryLists;

    private Map<String, String> pageParams;
    /**
     * Stops a picker from opening twice. Each navigating click clears it and onResume sets it
     * again, so it stays false until the activity first resumes.
     */
    private boolean enabled;
    //备注、附件、提交按钮
    private EditText remarkEdit;
    private UploadFileView uploadFileView;
    private TextView submitText;

    private ImageView backIcon;

    /**
     * Reused for every child activity that onClick launches.
     */
    private Intent navIntent;
    //发货单
    private ErpDelivery delivery;

    /**
     * Posts recon as JSON to the create endpoint behind a loading dialog. On success it shows a
     * toast, returns result code 200 with no data and closes. On error only the dialog is
     * dismissed, so the form stays open with its input.
     */
    public final void addRecon() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/recon/addRecon", new Gson().toJson(recon), this, new ResponseCallback(AddReconActivity.this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // The toast, result and finish are posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddReconActivity.this, "提交成功");
                        AddReconActivity.this.setResult(200);
                        AddReconActivity.this.finish();
                    }
                });
            }
        });
    }


    /**
     * Fetches all lines of the delivery with the given number on one page ("page" false,
     * "contrast" 0) and shows them. initView calls it only in delivery mode.
     */
    public final void loadDeliveryLists(String oonumber) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("oonumber", oonumber);
        params.put("page", "false");
        params.put("contrast", "0");
        HttpUtils.getWithParamsSecure("/erp/deliverylist/getDeliveryLists", params, this, new ResponseCallback(AddReconActivity.this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                String data = json.getString("data");
                Gson gson = new Gson();
                TypeToken<List<ErpDeliverylist>> typeToken = new TypeToken<List<ErpDeliverylist>>() {
                };
                Type type = typeToken.getType();
                // Appends rather than replaces, then distinct drops repeats by equals and keeps
                // the first-seen order. For example, a held list [A, B] plus fetched [B, C]
                // becomes [A, B, C].
                deliveryLists.addAll(gson.fromJson(data, type));
                deliveryLists = deliveryLists.stream().distinct().collect(Collectors.toList());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives the whole merged list, not just the newly fetched
                        // lines.
                        productAdapter.addDeliveryItems(deliveryLists);
                    }
                });
            }
        });
    }

    /**
     * Asks the server for a new reconciliation number and writes it to both the number view and
     * recon. Unlike the other requests, it shows no loading dialog and has no error override. It
     * is called for new and delivery modes.
     */
    public final void loadReconNumber() {
        HttpUtils.getWithParamsSecure("/erp/recon/getConumber", null, this, new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = JSON.parseObject(response);
                        String data = json.getString("data");
                        numberText.setText(data);
                        recon.setNumber(data);
                    }
                });
            }
        });
    }

    /**
     * 获取产品明细
     */
    public void loadReconDetails(String ctNumber){
        // Loads every detail row, unpaged, of the reconciliation with this number. It is used in
        // edit mode to fill the product list.
        DialogUtils.showLoadingDialog(this);
        Map<String,String> params=new HashMap<>();
        params.put("page","false");
        params.put("ctnumber",ctNumber);
        HttpUtils.getWithParamsSecure("/erp/recondetail/getReconDetailList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject json=JSON.parseObject(response);
                String data= json.getString("data");
                Gson gson=new Gson();
                TypeToken<List<ErpRecondetail>> typeToken=new TypeToken<List<ErpRecondetail>>(){};
                Type type=typeToken.getType();
                List<ErpRecondetail> details= gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current rows in place instead of
                        // clearing them.
                        if(details.size()>0){
                            productAdapter.setNewData(details);
                        }
                    }
                });
            }
        });
    }
    //修改对账
    public final void updateRecon(){
        // Posts the edited recon to the update endpoint behind a loading dialog. On error only the
        // dialog is dismissed.
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/recon/updateRecon", new Gson().toJson(recon), this, new ResponseCallback(AddReconActivity.this) {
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
                        ToastUtils.showToast(AddReconActivity.this, "提交成功");
                        Intent data = new Intent();
                        // On success the returned copy is marked exstate 1 and given the exId read
                        // from the top level of the response. It is then sent back as JSON under
                        // "recon" with result code 201, so the caller can refresh its entry.
                        recon.setExstate(1L);
                        JSONObject json = JSON.parseObject(response);
                        Long exId = json.getLong("exId");
                        recon.setExId(exId);
                        data.putExtra("recon", new Gson().toJson(recon));
                        AddReconActivity.this.setResult(201, data);
                        AddReconActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        // The layout is activity_cus_order, so the title, the date label and the add-row hint are
        // overwritten here for reconciliation.
        TextView titleTxt=findViewById(R.id.tv_view_title);
        TextView dateTips=findViewById(R.id.tv_date_tips);
        titleTxt.setText("销售对账");
        dateTips.setText("对账日期");
        addTipsText=findViewById(R.id.tv_add_tips);
        addTipsText.setText("选择结算单");
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        numberText=findViewById(R.id.tv_number);
        cusNameText=findViewById(R.id.tv_cus_name);
        cusNameLayout=findViewById(R.id.ll_cus_name);
        contactsLayout=findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        contactsNameText=findViewById(R.id.tv_contacts_name);
        phoneText=findViewById(R.id.tv_phone);
        accountLayout=findViewById(R.id.ll_account);
        accountLayout.setVisibility(View.GONE);
        offerTypeLayout=findViewById(R.id.ll_offer_type);
        offerTypeLayout.setVisibility(View.GONE);
        addProductLayout=findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout=findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitText=findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        contactsInfoLayout=findViewById(R.id.ll_ct);
        dateText=findViewById(R.id.tv_date);
        remarkEdit=findViewById(R.id.et_remark);
        uploadFileView=findViewById(R.id.view_upload_file);
        // The chosen file's path and name go straight onto recon, so they are sent with the next
        // submit.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String filePath, String fileName) {
                //上传附件信息
                recon.setFilepath(filePath);
                recon.setFileName(fileName);
            }
        });
        productList=findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter=new ReconListAdapter();
        productList.setAdapter(productAdapter);
        // Created before the mode branch because loadDeliveryLists appends to it.
        deliveryLists=new ArrayList<>();
        // Edit mode fills the fields from recon and loads the products by the existing number. The
        // customer row gets no click listener here, so the customer cannot be changed.
        if(type==1){
            //修改
            numberText.setText(recon.getNumber());
            cusNameText.setText(recon.getFullname());
            cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contactsInfoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(recon.getContactsName());
            phoneText.setText(recon.getTelePhone());
            dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            dateText.setText(recon.getRecontime());
            //加载产品列表
            loadReconDetails(recon.getNumber());
        }else{
            // Delivery mode copies the customer and contact from the delivery into recon. It then
            // falls through to the new-record steps below, which give it a fresh number and
            // today's date.
            if(type==2){
                //发货对账
                cusNameText.setText(delivery.getFullname());
                cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                contactsInfoLayout.setVisibility(View.VISIBLE);
                contactsNameText.setText(delivery.getOpponame());
                phoneText.setText(delivery.getTelphone());
                recon.setCusid(delivery.getCusid());
                recon.setFullname(delivery.getFullname());
                recon.setContactsid(delivery.getOpposid());
                recon.setContactsName(delivery.getOpponame());
                loadDeliveryLists(delivery.getNumber());
            }
            //新建
            loadReconNumber();
            // The customer can be picked only in new and delivery modes.
            cusNameLayout.setOnClickListener(this);
            dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            dateText.setText(DateUtil.today());
            recon.setRecontime(DateUtil.today());
        }
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
         // A picked date is shown and stored on recon as the string DateUtil.format produces. The
         // date click later parses that string back with DEFAULT_PATTERN.
         timePicker= new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String reconTime= DateUtil.format(date);
                dateText.setText(reconTime);
                dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                recon.setRecontime(reconTime);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // The title follows the wheels live while the user scrolls, before a date
                        // is confirmed.
                        timePicker.setTitleText(DateUtil.format(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setSubmitTextSize(14)//确定按钮文字大小
                .setCancelTextSize(14)//取消按钮文字大小
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setDividerColor(0xFF585858)//分割线颜色
                .setLineSpacingMultiplier(3f)
                .setRangeDate(startDate, endDate)//设置起始和结束时间
                .build();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 97 and 98 come from the upload view's file picking. Code 98 needs
        // RESULT_OK, while 97 is forwarded for any result code as long as data is present.
        if(requestCode==97||(requestCode==98&&resultCode==RESULT_OK)){
            if (data == null) return;
            uploadFileView.onActivityResult(requestCode,data);
        }else {
            // Everything else is dispatched on the result code, not the request code. The cases
            // expect 200 from the customer picker, 201 from the contacts picker and 204 from the
            // product picker.
            switch (resultCode){
                case 200:
                    //客户
                    if(data!=null){
                        String key="customer";
                        String customerStr=data.getStringExtra(key);
                        Gson gson=new Gson();
                        BusCustomer customer=gson.fromJson(customerStr, BusCustomer.class);
                        cusNameText.setText(customer.getFullname());
                        cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                        recon.setCusid(customer.getId());
                        recon.setFullname(customer.getFullname());
                        //清空历史联系人信息
                        contactsNameText.setText("");
                        phoneText.setText("");
                        // Clearing contactsid makes the user choose a contact of the new customer,
                        // because submit refuses a null contactsid.
                        recon.setContactsid(null);
                        //联系人布局
                        contactsInfoLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                case 201:
                    //联系人
                    if(data!=null){
                        Gson gson=new Gson();

                        BusContacts con=gson.fromJson(data.getStringExtra("contacts"),BusContacts.class);
                        contactsNameText.setText(con.getName());
                        contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                        recon.setContactsid(con.getId());
                        // The phone falls back from telephone to phone. If both are empty the
                        // previous text stays, and recon's telephone is copied from whatever the
                        // view then shows.
                        if(!StringUtils.isEmpty(con.getTelephone()))
                            phoneText.setText(con.getTelephone());
                        else if(!StringUtils.isEmpty(con.getPhone())){
                            phoneText.setText(con.getPhone());
                        }
                        recon.setTelePhone(phoneText.getText().toString());
                    }
                    break;
                case 204:
                    //选择的产品
                    if(data!=null){
                        String proList= data.getStringExtra("proList");
                        Gson gson=new Gson();
                        TypeToken<List<ErpDeliverylist>> typeToken=new TypeToken<List<ErpDeliverylist>>(){};
                        Type type=typeToken.getType();
                        // The picked lines are appended to the lines rebuilt from the adapter just
                        // before launch and then deduplicated. The merged list goes to the
                        // adapter.
                        deliveryLists.addAll(gson.fromJson(proList,type));
                        deliveryLists=deliveryLists.stream().distinct().collect(Collectors.toList());
                        productAdapter.addDeliveryItems(deliveryLists);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_cus_name:
                // The enabled check keeps a fast double tap from opening two pickers.
                if(!enabled) return;
                enabled=false;
                navIntent=new Intent(this, CustomerActivity.class);
                navIntent.putExtra("type",1);
                startActivityForResult(navIntent,200);
                break;
            case R.id.ll_contacts:
                if(!enabled) return;
                // Contacts belong to a customer, so this click does nothing until a customer is
                // set, and shows no message.
                if(recon.getCusid()==null) {
                    return;
                }
                enabled=false;
                navIntent=new Intent(this, ContactsActivity.class);
                navIntent.putExtra("type",1);
                navIntent.putExtra("cusid",recon.getCusid());
                startActivityForResult(navIntent,201);
                break;
            case R.id.ll_add_product:
                //客户
                if(recon.getCusid()==null){
                    ToastUtils.showToast(this,"请先选择客户");
                    return;
                }
                if(!enabled) return;
                enabled=false;
                // The current rows are converted back into delivery lines so the picker receives
                // what the form already holds. deliverylistid maps to id and pronumber to number.
                if(deliveryLists!=null){
                    deliveryLists.clear();
                }
                List<ErpRecondetail> datas= productAdapter.getData();
                for(ErpRecondetail p:datas){
                    ErpDeliverylist d=new ErpDeliverylist();
                    d.setNumber(p.getPronumber());
                    d.setPurpose(p.getPurpose());
                    d.setSpe(p.getSpe());
                    d.setUnitName(p.getUnitName());
                    d.setId(p.getDeliverylistid());
                    d.setCusorderlistId(p.getCusorderlistId());
                    d.setQuantity(p.getQuantity());
                    d.setMoney(p.getMoney());
                    d.setPrice(p.getPrice());
                    d.setOonumber(p.getOonumber());
                  deliveryLists.add(d);
                }
                navIntent=new Intent(this, ExpectReconDetailActivity.class);
                navIntent.putExtra("type",1);
                navIntent.putExtra("cusId",recon.getCusid());
                navIntent.putExtra("deliverylists",new Gson().toJson(deliveryLists));
                startActivityForResult(navIntent,204);
                break;
            case R.id.ll_date:
                Calendar calendar=Calendar.getInstance();
                // With no saved date, the wheels open on the current date and the title is set to
                // it. Otherwise the saved string is parsed with DEFAULT_PATTERN and only the
                // wheels move to it.
                if(recon.getRecontime()==null){
                    timePicker.setTitleText(DateUtil.format(new Date()));
                }else{
                    // 将字符串转换为Date对象
                    Date date = DateUtil.parse(DateUtil.DEFAULT_PATTERN, recon.getRecontime());
                    calendar.setTime(date);
                }
                timePicker.setDate(calendar);
                timePicker.show();
                break;
            case R.id.tv_submit:
                //联系人不可为空
                if(recon.getContactsid()==null){
                    ToastUtils.showToast(this,"联系人不能为空");
                    return;
                }
                //产品
                List<ErpRecondetail> dataList= productAdapter.getData();
                if(dataList.size()==0){
                    ToastUtils.showToast(this,"请选择产品");
                    return;
                }
                //对账日期
                if(recon.getRecontime()==null){
                    ToastUtils.showToast(this,"对账日期不能为空");
                    return;
                }
                double sumMoney=0;
                //验证产品数量和单价
                for(ErpRecondetail p:dataList){
                    if(StringUtils.isEmpty(p.getPrice())){
                        ToastUtils.showToast(this,"价格不能为空");
                        return;
                    }
                    if(StringUtils.isEmpty(p.getQuantity())){
                        ToastUtils.showToast(this,"数量不能为空");
                        return;
                    }
                    // The total is the sum of every row's money field, e.g. rows of 12.5 and 7.5
                    // give 20.0.
                    // A quantity that does not parse leaves the money empty.
                    double money;
                    try {
                        money=Double.parseDouble(p.getMoney());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(this,"请输入正确的价格和数量");
                        return;
                    }
                    // Each row's money is accumulated with MathUtil.add rather than plain double
                    // addition.
                    sumMoney= MathUtil.add(sumMoney,money);
                }
                // The rows, remark and total are written onto recon just before sending, so they
                // match the form at submit time.
                recon.setProducts(dataList);
                //备注
                recon.setRemark(remarkEdit.getText().toString());
                //总金额
                recon.setMoney(sumMoney);
                // Only edit mode updates. New and delivery modes both create.
                if(type==1){
                    //修改
                    updateRecon();
                }else
                    addRecon();
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_order);
        WatermarkHelper.getInstance().addWatermark(this);
        pageParams = new HashMap<>();
        pageParams.put("pageSize", "18");
        // A fresh recon is made first. Edit mode then replaces it with the one passed as JSON
        // under "recon", while delivery mode keeps it and reads "delivery" instead. initView must
        // run after this because it reads both fields.
        recon=new ErpRecon();
        Intent intent = getIntent();
        // A missing extra gives 0, which initView treats as a new record.
        type=intent.getIntExtra("type",0);
        if(type==1){
            String reconStr=intent.getStringExtra("recon");
            Gson gson=new Gson();
            this.recon=gson.fromJson(reconStr,ErpRecon.class);
        }else if(type==2){
            String deliveryStr=intent.getStringExtra("delivery");
            Gson gson=new Gson();
            this.delivery=gson.fromJson(deliveryStr,ErpDelivery.class);
        }
        //初始化控件
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to the upload view.
        uploadFileView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    //回到页面后允许再次点击跳转
    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from any child activity, re-enabling the picker clicks that
        // onClick disabled.
        enabled=true;
    }


}
