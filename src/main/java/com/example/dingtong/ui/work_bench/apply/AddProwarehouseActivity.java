/*
 * Activity that creates or edits one product warehouse-entry record (ErpProwarehouse) and posts it
 * as JSON to the server. onCreate reads the "type" extra: 0 means a new record, which gets a fresh
 * number from the server and today's date, and 1 means an edit, which loads the record from the
 * "prowarehouse" extra and fills the form from it. The user picks one source engineering order
 * through EngorderActivity, and onActivityResult copies its product into both the record and the
 * list adapter. On submit, onClick checks the date and product quantities, copies the first
 * product into the record, and then calls the add or the update request, which finishes with
 * result code 200 or 201.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.apply.adapter.ProductListAdapter;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.erp.EngorderActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.example.dingtong.work.erp_entity.ErpProwarehouse;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;
import builder.TimePickerBuilder2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;
import math.MathUtil;
import selector.PictureSelector;

public class AddProwarehouseActivity extends AppCompatActivity implements View.OnClickListener {
    public NonScrollableRecyclerView productList;
    public ProductListAdapter productAdapter;
    public ImageView backImage;
    /**
     * Screen mode taken from the launching intent: 0 means create, and any other value means
     * update when submitting, while initView fills the form from the record only when it is 1.
     */
    public int type;
    public UserCompany company;
    public TextView numberText;
    public TextView dateText;
    public LinearLayout addFileLayout;
    public LinearLayout addProductLayout;
    public LinearLayout dateLayout;
    public LinearLayout headLayout;
    /**
     * Backing list for the product adapter; it holds at most one entry because onActivityResult
     * clears it before adding.
     */
    public List<SysProduct> products;
    public Intent intent;
    public Map<String,String> params;
    public TextView addProductText;
    public FrameLayout addImageLayout;
    /**
     * Images already attached; the picker is opened with a maximum of 4 minus this value.
     */
    public int imageCount;
    public TextView submitButton;
    public TimePickerView2 timePicker;
    /**
     * Guards the product and head rows against a second tap starting another activity; it is
     * cleared on the first tap and set back to true in onResume, which runs again when the
     * launched screen returns.
     */
    public boolean clickable;
    public EditText remarkEdit;

    /**
     * The record being built; onCreate must assign it before initView runs, because initView and
     * every click handler read or write it directly.
     */
    public ErpProwarehouse prowarehouse;
    /**
     * Number of attached files; the file picker refuses to open once this reaches 10.
     */
    public int fileCount=0;



    /**
     * 提交数据
     */
    public final void submitNewProwarehouse(){
        // The loading dialog shown here is closed through DialogUtils.alertDialog in both the
        // error and success callbacks, so the two must keep using the same dialog.
        DialogUtils.showLoadingDialog(this);

        HttpUtils.postJsonStringSecure("/erp/prowarehouse/addProwarehouse", new Gson().toJson(prowarehouse), this, new ResponseCallback(AddProwarehouseActivity.this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String jsonString) {
                super.myRespones(jsonString);
                DialogUtils.alertDialog.dismiss();
                // The toast, the result code 200 and finish are posted to the UI thread; the
                // caller receives no data and only learns that an add succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddProwarehouseActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 获取orderNumber
     */
    public final void loadEngOrderNumber(){
        // Asks the server for a new record number, passing no parameters; it is called only in
        // create mode, from initView.
        HttpUtils.getWithParamsSecure("/erp/cusorderlist/getEngCoNumber", null, this, new ResponseCallback(){
            @Override
            public void myRespones(String jsonString) {
                super.myRespones(jsonString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The number is the "data" field of the response JSON, and it is written
                        // both to the label and to the record so that submitting sends it.
                        String number = JSON.parseObject(jsonString).getString("data");
                        numberText.setText(number);
                        prowarehouse.setNumber(number);
                    }
                });
            }
        });
    }


    /**
     * Sends the edited record; on success it returns the updated record to the caller with result
     * code 201.
     */
    public final void updateProwarehouse(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/prowarehouse/updateEngorder", new Gson().toJson(prowarehouse), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String jsonString) {
                super.myRespones(jsonString);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddProwarehouseActivity.this,"提交成功");
                        Intent intent = new Intent();
                        // Before sending back, the record is marked with exstate 1 and given the
                        // "exId" read from the top level of the response, so the caller's copy
                        // matches the server state without reloading.
                        prowarehouse.setExstate(1L);
                        Long exId = JSON.parseObject(jsonString).getLong("exId");
                        prowarehouse.setExId(exId);
                        intent.putExtra("prowarehouse",new Gson().toJson(prowarehouse));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Binds the views and sets up the date picker; in edit mode it fills the form from
     * prowarehouse, otherwise it requests a new number and defaults the date to today.
     */
    public final void initView() {
        new ArrayList<>();
        //入库时间
        TextView titleText = findViewById(R.id.tv_d1);
        titleText.setText("入库时间");

         addProductText = findViewById(R.id.tv_add_product);
         addProductText.setText("选择待入库");

        //查看图片
        FlexboxLayout flexboxLayout = findViewById(R.id.fbl_image_list);
        addImageLayout =  findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);

        //查看文件
        LinearLayout fileList = findViewById(R.id.ll_file_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);

        TextView headText = findViewById(R.id.tv_head);
        headLayout = findViewById(R.id.ll_head);
        // The head row is hidden, so its branch in onClick cannot be reached from this layout.
        headLayout.setVisibility(View.GONE);
        remarkEdit = findViewById(R.id.et_remark);

        //返回键
         backImage =  findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);

         numberText = findViewById(R.id.tv_number);
        //手机号
        TextView phoneText = findViewById(R.id.tv_phone);
        //添加产品
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        //选择日期
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        //提交按钮
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        TextView accountNameText = findViewById(R.id.tv_account_name);

        dateText = findViewById(R.id.tv_date);
        productList = findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(AddProwarehouseActivity.this));
        productAdapter= new ProductListAdapter();
        productList.setAdapter(productAdapter);
        products = new ArrayList<>();

        // The picker range runs from January 1 of last year to December 31 of next year: if today
        // is in year Y, startDate goes back to Y-1 and DAY_OF_YEAR 1 moves it to January 1, while
        // endDate goes forward to Y+1 and MONTH 11 with day 31 gives December 31.
        Calendar startDate=Calendar.getInstance();
        startDate.add(Calendar.YEAR,-1);
        startDate.set(Calendar.DAY_OF_YEAR,1);
        Calendar endDate=Calendar.getInstance();
        endDate.add(Calendar.YEAR,1);
        endDate.set(Calendar.MONTH,11);
        endDate.set(Calendar.DAY_OF_MONTH,31);
        timePicker = new TimePickerBuilder2(AddProwarehouseActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String s = DateUtil.formatDate(date);
                dateText.setText(s);
                dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                // Only a confirmed selection updates the record; the change listener below only
                // mirrors the wheel position in the picker title.
                prowarehouse.setCreatetime(s);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                timePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("选择时间").setContentTextSize(14)
                .setTitleSize(14).setBgColor(Color.WHITE).setDividerColor(0xFF585858).setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate,endDate).build();

         //如果是修改订单
         if (type==1){
           // Edit mode rebuilds the single product row from the fields stored on the record,
           // because the record carries no product list.
           numberText.setText(prowarehouse.getNumber());
           dateText.setText(prowarehouse.getCreatetime());
           remarkEdit.setText(prowarehouse.getRemark());
            SysProduct product = new SysProduct();

           product.setId(prowarehouse.getProid());
           product.setNumber(prowarehouse.getPronumber());
           product.setQuantity(prowarehouse.getReceiptQuantity());
           product.setPurpose(prowarehouse.getPurpose());
           product.setSpeName(prowarehouse.getSpeName());
           product.setUnitName(prowarehouse.getUnit());
           products.add(product);
           // Hiding the add row in edit mode stops the source order, and so the product, from
           // being changed.
           addProductLayout.setVisibility(View.GONE);
           productAdapter.setNewData(products);


        }else {
             loadEngOrderNumber();
             // The same current-date string goes to the record and to the label, so submitting
             // without opening the picker still passes the date check.
             prowarehouse.setCreatetime(DateUtil.getCurrentDate());
             dateText.setText(DateUtil.getCurrentDate());
         }
        dateText.setTextColor(this.getColor(com.kwad.sdk.R.color.black));
    }

    /**
     * The check is on the result code (204), not the request code, so any screen returning 204
     * with an "engorder" extra replaces the chosen product, and a returned order without an id is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==204&&data!=null){
            String engorderString = data.getStringExtra("engorder");
            ErpEngorder erpEngorder = new Gson().fromJson(engorderString,ErpEngorder.class);
            if (erpEngorder.getId()==null){
                return;
            }
            // The record keeps the source order's number, product id, customer order id and the
            // whole order object, so the server gets both the link and the details.
            prowarehouse.setTonumber(erpEngorder.getNumber());
            prowarehouse.setProid(erpEngorder.getProid());
            prowarehouse.setCusorderId(erpEngorder.getCusorderId());
            prowarehouse.setErpEngorder(erpEngorder);
            SysProduct product=new SysProduct();
            product.setId(erpEngorder.getProid());
            product.setNumber(erpEngorder.getPronumber());
            // The row's quantity is what remains of the order: the ordered and already-received
            // strings are parsed as doubles (for example "12" becomes 12.0) and passed to
            // MathUtil.calculateRemaining, and the result is turned back into a string; a null or
            // non-numeric value makes parseDouble throw.
            product.setQuantity(MathUtil.calculateRemaining(Double.parseDouble(erpEngorder.getQuantity()),Double.parseDouble(erpEngorder.getReceiptQuantity()))+"");
            product.setPurpose(erpEngorder.getPurpose());
            product.setSpeName(erpEngorder.getSpeName());
            product.setUnitName(erpEngorder.getUnit());
            products.clear();
            products.add(product);
            productAdapter.setProducts(products);

        }
    }

    /**
     * Routes every click on this screen; the submit branch validates and sends, and the other
     * branches open pickers or other screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_image:
                // Both storage and camera permission are needed; if either is missing, a tip is
                // shown and the three permissions are requested with code 201, and the picker is
                // not reopened afterwards, so the user has to tap again.
                if (!PermissionUtils.hasStoragePermissions(this)||!PermissionUtils.hasCameraPermission(this)){
                    DialogUtils.showDualPermissionTips(AddProwarehouseActivity.this,"android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA");
                    String[] perms={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this,perms,201);
                }else {
                    PictureSelector.create()
                            .showCamera(true)
                            .singleMode(false)
                            .maxCount(4-imageCount)
                            .multiMode(true)
                            .start(AddProwarehouseActivity.this, 97);

                }
                break;
            case R.id.ll_date:
                //设置默认选择的时间
                Calendar calendar = Calendar.getInstance();
                // With no stored date the wheel starts at now; otherwise the stored string is
                // parsed with DateUtil.DEFAULT_FORMAT, so it has to be in that format.
                if (prowarehouse.getCreatetime()==null) {
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                }else {
                    calendar.setTime(DateUtil.parseDate(DateUtil.DEFAULT_FORMAT,prowarehouse.getCreatetime()));
                }
                timePicker.setDate(calendar);
                timePicker.show();
                break;
            case R.id.ll_head:
                if (!clickable){
                    return;
                }else {
                    clickable=false;
                }

                 intent = new Intent(AddProwarehouseActivity.this, DeptManagerActivity.class);
                // Opens the department screen for the current company in mode 1 with request code
                // 991.
                intent.putExtra("companyId",company.getCompanyId());
                intent.putExtra("title",company.getCompanyName());
                intent.putExtra("type",1);
                startActivityForResult(intent,991);

                break;
            case R.id.tv_submit:
                //校验数据
                prowarehouse.setRemark(remarkEdit.getText().toString().trim());
                List<SysProduct> products = productAdapter.getData();

                if(StringUtils.isEmpty(prowarehouse.getCreatetime())){
                    ToastUtils.show(this,"交货日期不能为空");
                    return;
                }
                // Validation stops at the first problem: an empty date, then an empty product
                // list, then any product whose quantity is empty.
                if (products.size()==0){
                    ToastUtils.show(this,"请选择产品");
                    return;
                }
                for (SysProduct product : products) {
                    if (StringUtils.isEmpty(product.getQuantity())){
                        ToastUtils.show(this,"数量不能为空");
                        return;
                    }
                }
                // Only the first product is written to the record, which is enough because the
                // list never holds more than one.
                SysProduct sysProduct = products.get(0);
                prowarehouse.setProid(sysProduct.getId());
                prowarehouse.setReceiptQuantity(sysProduct.getQuantity());
                //提交
                if (type==0){
                    submitNewProwarehouse();
                }else {
                    updateProwarehouse();
                }
                break;
            case R.id.ll_add_file:
                // Without storage permission the file chooser is not opened; permission is
                // requested with code 200 instead, and the user taps again once it has been
                // granted.
                if (!PermissionUtils.hasStoragePermissions(this)){
                    DialogUtils.showPermissionTips(AddProwarehouseActivity.this,"android.permission.READ_EXTERNAL_STORAGE");
                    String[] perms={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(perms,200);
                }else {
                    if (fileCount>=10){
                        ToastUtils.show(AddProwarehouseActivity.this,"已达到文件限制");
                        return;
                    }
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent,200);
                }
                break;
            case R.id.ll_add_product:
                if (!clickable){
                    return;
                }else {
                    clickable=false;
                }
                intent = new Intent(AddProwarehouseActivity.this, EngorderActivity.class);
                intent.putExtra("type",1);
                // Opens the engineering-order list in mode 1; its chosen order comes back through
                // onActivityResult with result code 204.
                startActivityForResult(intent,204);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: the layout must be set before initView looks up views, and the record,
     * type and company must be set before initView reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_eng_order);
        WatermarkHelper.getInstance().addWatermark(this);
        params = new HashMap<>();
        params.put("pageSize","18");
        prowarehouse=new ErpProwarehouse();
        Intent intent = getIntent();
        type= intent.getIntExtra("type",0);
        if (type==1){
            // In edit mode the empty record created just above is replaced by the one parsed from
            // the "prowarehouse" JSON extra.
            prowarehouse=new Gson().fromJson(intent.getStringExtra("prowarehouse"),ErpProwarehouse.class);
        }
        company= ((Myapplication) getApplication()).getCompanyInfo();
        ImageLoader imageLoader = new ImageLoader();
        initView();
    }

    /**
     * Whatever the outcome, this only closes the permission tip dialog; granting permission does
     * not start the image or file picker by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);

    }

    /**
     * Re-enables the guarded rows each time the screen comes back to the foreground, including
     * after returning from an activity opened by one of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickable=true;
    }
}
