/*
 * Runs a purchase warehousing form that creates a new record, edits an existing one, or starts one
 * from a purchase order, depending on the integer "type" extra read in onCreate. One ErpPuwareing
 * held in puWareing collects everything the user picks (supplier, contact, date, attached file,
 * product rows) and is sent whole as JSON to an add or update endpoint on submit. Supplier,
 * contact and product picks come back from other screens through onActivityResult, which branches
 * on the result code. The canClick flag, set again in onResume, stops those screens being opened
 * twice. Network callbacks update the views through runOnUiThread.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.app.Activity;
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
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.PuWareingListAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectPuWareingActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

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

import builder.TimePickerBuilder2;

public class AddPuWareingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Date wheel built at the end of initView; onClick on the date row seeds it with the stored
     * date before showing it.
     */
    public TimePickerView2 datePicker;
    public LinearLayout addressLayout;
    public LinearLayout contentLayout;
    public TextView supplierLabel,timeLabel,addTipsView,contactLabel;
    public TextView titleView;
    public ImageView backIcon;
    public LinearLayout dateLayout;
    public LinearLayout supplierLayout;
    public LinearLayout contactsLayout;
    public TextView supplierNameView,contactNameView;
    public TextView phoneView;
    public LinearLayout offerTypeLayout;
    public TextView dateView,numberView,offerTypeNameView;
    public EditText remarkEdit;
    public UploadFileView uploadFileView;
    public LinearLayout addProductLayout;
    public NonScrollableRecyclerView productList;
    public PuWareingListAdapter productAdapter;
    public TextView submitView;
    public Intent pendingIntent;
    public AccountAdapter termsAdapter;
    public LinearLayout detailLayout;
    /**
     * Filled in onCreate with a single "pageSize" entry of 18.
     */
    public Map<String,String> requestParams;
    /**
     * 0 creates a record, 1 edits the record passed as "puwareing", 2 creates one from the
     * purchase order passed as "puorder". Any other value takes the same path as 0 in initView,
     * but onClick submits it through updatePuWareing.
     */
    public int mode;
    /**
     * Purchase order number sent to ExpectPuWareingActivity as "ponumber". It is set from the
     * edited record, the source order, or the first row returned with result 204.
     */
    public String poNumber;
    /**
     * Starts false and becomes true in onResume. The supplier, contact and add-product handlers
     * clear it before launching their screen, so a quick second tap does nothing until this
     * activity resumes.
     */
    public boolean canClick;
    public OfferTypeAdapter offerTypeAdapter;
    /**
     * Order lines used both as the rows added to the adapter and as the payload sent to the
     * product picker. The add-product handler rebuilds it from the adapter before each launch.
     */
    public List<ErpPuorderlist> puOrderLists;
    /**
     * The record being built or edited. Views and pickers write into it, and it is serialized
     * as-is for add and update.
     */
    public ErpPuwareing puWareing;
    /**
     * Only set in mode 2. It is read once in initView to prefill the supplier, contact and type,
     * and to load the order's lines.
     */
    public ErpPuorder puOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,R.color.white);
        setContentView(R.layout.activity_add_delivery);
        WatermarkHelper.getInstance().addWatermark(this);
        // Created before initView, which depends on puWareing and on the mode parsed below.
        requestParams = new HashMap<>();
        requestParams.put("pageSize","18");
        // Mode 1 replaces this empty record with the parsed one. Modes 0 and 2 fill this instance
        // field by field.
        puWareing = new ErpPuwareing();
        Intent intent = getIntent();
        mode = intent.getIntExtra("type",0);
        if (mode == 1){
            String puwareing = intent.getStringExtra("puwareing");
            // Gson maps the JSON extra straight onto ErpPuwareing, so an id or number it carries
            // is kept and sent back by updatePuWareing.
            puWareing = new Gson().fromJson(puwareing,ErpPuwareing.class);
        }else if (mode == 2){
            String puorder = intent.getStringExtra("puorder");
            puOrder = new Gson().fromJson(puorder,ErpPuorder.class);
        }
        initView();
    }

    /**
     * Binds every view and wires the click handlers. It then prefills the form according to mode,
     * fixes the initial warehousing date and builds the date picker. Each branch must run after
     * the views are bound, because the loaders write into numberView and productAdapter from their
     * callbacks.
     */
    public final void initView() {
        List<String> titles = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();
        supplierLabel = findViewById(R.id.tv_t1);
        supplierLabel.setText("供应商名称");
        contactLabel = findViewById(R.id.tv_t2);
        contactLabel.setText("联系人");
        timeLabel = findViewById(R.id.tv_t3);
        timeLabel.setText("入库时间");
        addTipsView = findViewById(R.id.tv_add_tips);
        addTipsView.setText("选择待入库");
        titleView = findViewById(R.id.tv_view_title);
        addressLayout = findViewById(R.id.ll_address);
        contentLayout = findViewById(R.id.ll_content);
        EditText addressEdit = findViewById(R.id.et_address);
        dateView = findViewById(R.id.tv_date);
        // The form shows the current time before any date is picked; the matching value goes into
        // puWareing further down.
        dateView.setText(DateUtil.now());
        dateView.setTextColor(getColor(R.color.black));
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        supplierLayout = findViewById(R.id.ll_cus_name);
        supplierLayout.setOnClickListener(this);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        supplierNameView = findViewById(R.id.tv_cus_name);
        contactNameView = findViewById(R.id.tv_contacts_name);
        phoneView = findViewById(R.id.tv_phone);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setOnClickListener(this);
        // Hidden until an order line supplies a type, in loadPuOrderLists or with result 204.
        offerTypeLayout.setVisibility(View.GONE);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        detailLayout = findViewById(R.id.ll_ct);
        offerTypeNameView = findViewById(R.id.tv_offer_type_name);
        remarkEdit = findViewById(R.id.et_remark);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        productList = findViewById(R.id.rc_list);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new PuWareingListAdapter();
        productList.setAdapter(productAdapter);
        puOrderLists = new ArrayList<>();
        addressLayout.setVisibility(View.GONE);
        titleView.setText("采购入库");
        uploadFileView = findViewById(R.id.view_upload_file);
        // The upload view reports the chosen file here. Only its path and name are stored on the
        // record, so they travel with the JSON body on submit.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String filepath, String fileName) {
                puWareing.setFilepath(filepath);
                puWareing.setFileName(fileName);
            }
        });
        // Edit keeps the record's own number and fetches its saved rows, so loadNumber is not
        // called and the number is not replaced.
        if (mode == 1){
            numberView.setText(puWareing.getNumber());
            contentLayout.setVisibility(View.VISIBLE);
            supplierNameView.setText(puWareing.getFullname());
            supplierNameView.setTextColor(getColor(R.color.black));
            detailLayout.setVisibility(View.VISIBLE);
            offerTypeNameView.setText(puWareing.getTypeTitle());
            contactNameView.setText(puWareing.getOppoName());
            contactNameView.setTextColor(getColor(R.color.black));
            phoneView.setText(puWareing.getTelphone());
            remarkEdit.setText(puWareing.getRemark());
            poNumber = puWareing.getPonumber();
            // Keyed by the record's number, sent as "innumber".
            loadPuWareList(puWareing.getNumber());
        }else if (mode == 2){
            contentLayout.setVisibility(View.VISIBLE);
            supplierNameView.setText(puOrder.getFullname());
            supplierNameView.setTextColor(getColor(R.color.black));
            detailLayout.setVisibility(View.VISIBLE);
            offerTypeNameView.setText(puOrder.getTypeTitle());
            contactNameView.setText(puOrder.getOpponame());
            contactNameView.setTextColor(getColor(R.color.black));
            phoneView.setText(puOrder.getTelphone());
            // The supplier and contact ids are copied so that submit's contact check passes and
            // the add-product handler's supplier check passes without the user picking them again.
            puWareing.setSupid(puOrder.getSupid());
            puWareing.setOpposid(puOrder.getOpposid());
            puWareing.setFullname(puOrder.getFullname());
            puWareing.setTypeTitle(puOrder.getTypeTitle());
            poNumber = puOrder.getConumber();
            // Both requests run at the same time; they fill different fields (the product rows and
            // ponumber, and the new document number).
            loadPuOrderLists(poNumber);
            loadNumber();
        }else {
            loadNumber();
        }
        // Outside edit the date starts as today, matching the text already put in dateView; edit
        // keeps the record's own date when it has one and shows it.
        if (mode != 1 || puWareing.getWarehousingtime() == null){
            puWareing.setWarehousingtime(DateUtil.now());
        }else {
            dateView.setText(puWareing.getWarehousingtime());
        }
        // 可选范围：去年1月1日至明年12月31日
        Calendar startDate = Calendar.getInstance();
        // Combined with the lines below, this gives 1 January of last year, and endDate gives 31
        // December of next year. For example, any date in year Y yields a range from Y-1-01-01 to
        // Y+1-12-31.
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        // The month is set to December first so that day 31 is valid.
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DAY_OF_MONTH, 31);


        datePicker = new TimePickerBuilder2(AddPuWareingActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The record stores the formatted string, and onClick parses it back with
                // DateUtil.DATE_FORMAT, so both must use the same pattern.
                String warehousingTime = DateUtil.format(date);
                dateView.setText(warehousingTime);
                dateView.setTextColor(getColor(R.color.black));
                puWareing.setWarehousingtime(warehousingTime);
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // While the wheels move, the title shows the date under them.
                        datePicker.setTitleText(DateUtil.format(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setTitleText("选择时间")//主标题
                .setSubmitTextSize(14)//确定按钮文字大小
                .setCancelTextSize(14)//取消按钮文字大小
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setTextColorOut(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate,endDate)//起始终止年月日设定
                .build();
    }


    /**
     * Asks the server for the next document number with no parameters. The "data" field of the
     * reply goes to both the view and the record, so an add request carries the number the user
     * saw.
     */
    public final void loadNumber(){
        HttpUtils.getWithParamsSecure("/erp/puwareing/getConumber",null,this,new ResponseCallback(){

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        String data = JSON.parseObject(response).getString("data");
                        numberView.setText(data);
                        puWareing.setNumber(data);
                    }
                });

            }
        });
    }

    /**
     * Loads the lines of purchase order conumber, with "page" false, "contrast" 0 and "state" 2,
     * adds them to puOrderLists and shows them. The first line returned sets the record's
     * ponumber, type id and type title.
     */
    public final void loadPuOrderLists(String conumber){
        // The loading dialog is dismissed in both error and myRespones.
        DialogUtils.showLoadingDialog(this);
        Map<String,String> data = new HashMap<>();
        data.put("page","false");
        data.put("contrast","0");
        data.put("conumber",conumber);
        data.put("state","2");
        HttpUtils.getWithParamsSecure("/erp/puorderlist/getPuorderLists", data, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(response).getString("data");
                Type type = new TypeToken<List<ErpPuorderlist>>(){}.getType();
                // Parsing and merging happen in the callback itself; only the adapter and view
                // changes are posted to the UI thread.
                puOrderLists.addAll(new Gson().fromJson(data,type));
                // distinct relies on ErpPuorderlist's equals. The result is a new list, so the
                // field is reassigned rather than changed in place.
                puOrderLists = puOrderLists.stream().distinct().collect(Collectors.toList());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives the whole merged list each time, not just the new
                        // lines.
                        productAdapter.addFromOrders(puOrderLists);
                        // Only the first line is read, so its order number and type stand for all
                        // the lines.
                        if (puOrderLists.size() > 0){
                            ErpPuorderlist puorderlist = puOrderLists.get(0);
                            offerTypeLayout.setVisibility(View.VISIBLE);
                            puWareing.setPonumber(puorderlist.getConumber());
                            puWareing.setTypeid(puorderlist.getTypeid());
                            puWareing.setTypeTitle(puorderlist.getTypeTitle());
                            offerTypeNameView.setText(puorderlist.getTypeTitle());
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 97 和成功返回的 98 为文件选择结果，交给上传控件处理
        if (requestCode == 97 || (requestCode == 98 && resultCode == Activity.RESULT_OK)){
            if (data == null) {
                return;
            }
            uploadFileView.onActivityResult(requestCode, data);
            return;
        }
        switch (resultCode){
            // A new supplier invalidates everything tied to the old one. Chosen lines and the
            // product list are emptied, and the contact name, phone and opposid are cleared, so
            // submit stops at the contact check until a contact is picked again.
            case 200:
                if (data != null){
                    ErpSupp supp = new Gson().fromJson(data.getStringExtra("supp"),ErpSupp.class);
                    puOrderLists.clear();
                    productAdapter.setNewData(new ArrayList<>());
                    supplierNameView.setText(supp.getFullname());
                    supplierNameView.setTextColor(getColor(R.color.black));
                    puWareing.setSupid(supp.getId());
                    puWareing.setFullname(supp.getFullname());
                    contactNameView.setText("");
                    phoneView.setText("");
                    puWareing.setOpposid(null);
                    detailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 201:
                    if (data != null){
                        ErpSuppcontacts contacts = new Gson().fromJson(data.getStringExtra("contacts"),ErpSuppcontacts.class);
                        contactNameView.setText(contacts.getName());
                        contactNameView.setTextColor(getColor(R.color.black));
                        puWareing.setOpposid(contacts.getId());
                        puWareing.setOppoName(contacts.getName());
                        // The telephone field wins over phone. If both are empty, phoneView keeps
                        // its previous text, and that text is what gets stored in telphone below.
                        if (!StringUtils.isEmpty(contacts.getTelephone())){
                            phoneView.setText(contacts.getTelephone());
                        }else if (!StringUtils.isEmpty(contacts.getPhone())){
                            phoneView.setText(contacts.getPhone());
                        }
                        puWareing.setTelphone(phoneView.getText().toString());
                    }
                break;
            case 202:
                if (data != null){
                    ErpTerms terms = new Gson().fromJson(data.getStringExtra("terms"),ErpTerms.class);
                    termsAdapter.addData(terms);
                }
                break;
            case 203:
                if (data != null){
                    ErpOffertype erpOffertype = new Gson().fromJson(data.getStringExtra("offerType"),ErpOffertype.class);
                    offerTypeAdapter.addData(erpOffertype);
                }
                break;
            // Result from ExpectPuWareingActivity with the lines chosen there. They are merged
            // into puOrderLists, which the add-product handler rebuilt from the current rows just
            // before launching.
            case 204:
                if (data != null){
                    String proList = data.getStringExtra("proList");
                    Type type = new TypeToken<List<ErpPuorderlist>>(){}.getType();
                    puOrderLists.addAll(new Gson().fromJson(proList,type));
                    // Duplicates between the rows already shown and the returned ones are dropped
                    // by equals before the adapter is updated.
                    puOrderLists = puOrderLists.stream().distinct().collect(Collectors.toList());
                    productAdapter.addFromOrders(puOrderLists);
                    if (puOrderLists.size() > 0){
                        ErpPuorderlist puorderlist = puOrderLists.get(0);
                        offerTypeLayout.setVisibility(View.VISIBLE);
                        puWareing.setPonumber(puorderlist.getConumber());
                        puWareing.setTypeid(puorderlist.getTypeid());
                        puWareing.setTypeTitle(puorderlist.getTypeTitle());
                        offerTypeNameView.setText(puorderlist.getTypeTitle());
                        // Unlike loadPuOrderLists, this path also updates poNumber, so the next
                        // launch of the picker passes the new order number.
                        poNumber = puorderlist.getConumber();
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_date:
                Calendar calendar = Calendar.getInstance();
                // With no stored date the Calendar stays at today and only the title is set.
                // Otherwise the wheels start at the stored date.
                if (puWareing.getWarehousingtime() == null){
                    datePicker.setTitleText(DateUtil.format(new Date()));
                }else {
                    calendar.setTime(DateUtil.parse(DateUtil.DATE_FORMAT,puWareing.getWarehousingtime()));
                }
                datePicker.setDate(calendar);
                datePicker.show();

                break;
            case R.id.tv_submit:
                // Checks run in a fixed order and stop at the first failure: contact, at least one
                // row, date, then each row's price and quantity (puwhq) and whether its money
                // parses.
                List<ErpPuwarelist> warelists = productAdapter.getData();
                if (puWareing.getOpposid() == null){
                    ToastUtils.showToast(this,"联系人不能为空");
                    return;
                }
                if (warelists.size() == 0){
                    ToastUtils.showToast(this,"请选择产品");
                    return;
                }
                if (puWareing.getWarehousingtime() == null){
                    ToastUtils.showToast(this,"入库日期不能为空");
                    return;
                }
                // Rows are summed from getMoney, not from price times quantity. A row whose money
                // does not parse stops the submit; for example, rows with money 12.5 and 7.5 give
                // a total of 20.0, sent as "20.0".
                double total = 0;
                for (ErpPuwarelist warelist:warelists){
                    if (StringUtils.isEmpty(warelist.getPrice())){
                        ToastUtils.showToast(this,"价格不能为空");
                        return;
                    }else if (StringUtils.isEmpty(warelist.getPuwhq())){
                        ToastUtils.showToast(this,"数量不能为空");
                        return;
                    }
                    try {
                        // MathUtil.add is used for each step instead of plain +. A null money
                        // reaches Double.parseDouble and ends the loop early.
                        total = MathUtil.add(total,Double.parseDouble(warelist.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(this,"请输入正确的价格和数量");
                        return;
                    }
                }
                puWareing.setProducts(warelists);
                puWareing.setRemark(remarkEdit.getText().toString());
                puWareing.setTotalAmount(String.valueOf(total));
                // Only mode 1 updates. Modes 0 and 2 both post a new record with the number from
                // loadNumber.
                if (mode == 0 || mode == 2){
                    addPuWareing();
                }else {
                    updatePuWareing();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cus_name:
                // canClick comes back only when onResume runs, after the supplier screen closes.
                if (!canClick)return;
                canClick = false;
                pendingIntent = new Intent(this, SuppActivity.class);
                pendingIntent.putExtra("type",1);
                startActivityForResult(pendingIntent,200);
                break;
            case R.id.ll_contacts:
                // Contacts are listed per supplier, so nothing opens until a supplier id is on the
                // record.
                if (!canClick ||puWareing.getSupid() == null){
                    return;
                }
                canClick = false;
                pendingIntent = new Intent(this, SuppContactsActivity.class);
                pendingIntent.putExtra("type",1);
                pendingIntent.putExtra("supId",puWareing.getSupid());
                startActivityForResult(pendingIntent,201);
                break;
            case R.id.ll_add_product:
                if (puWareing.getSupid() == null){
                    ToastUtils.showToast(this,"请先选择供应商");
                    return;
                }
                if (!canClick)return;
                canClick = false;
                // The picker gets the lines already shown so it can mark them. Each adapter row is
                // converted back into an order line with the record's ponumber and supplier name.
                if (puOrderLists != null){
                    puOrderLists.clear();
                }
                for (ErpPuwarelist warelist:productAdapter.getData()){
                    ErpPuorderlist puorderlist = new ErpPuorderlist();
                    puorderlist.setPronumber(warelist.getPronumber());
                    puorderlist.setPurpose(warelist.getPurpose());
                    puorderlist.setSpe(warelist.getSpe());
                    puorderlist.setUnitName(warelist.getUnitName());
                    // setId is called twice. The second call, with getPuorderlistId, wins, so the
                    // line's id is the source order line's id and not the warehousing row's id.
                    puorderlist.setId(warelist.getId());
                    puorderlist.setCompanyid(warelist.getCompanyid());
                    puorderlist.setQuantity(warelist.getQuantity());
                    puorderlist.setPrice(warelist.getPrice());
                    puorderlist.setMoney(warelist.getMoney());
                    puorderlist.setRemark(warelist.getRemark());
                    puorderlist.setConumber(puWareing.getPonumber());
                    puorderlist.setId(warelist.getPuorderlistId());
                    puorderlist.setFullname(puWareing.getFullname());
                    puOrderLists.add(puorderlist);
                }

                pendingIntent = new Intent(this, ExpectPuWareingActivity.class);
                pendingIntent.putExtra("type",1);
                pendingIntent.putExtra("puorderlists",new Gson().toJson(puOrderLists));
                pendingIntent.putExtra("supid",puWareing.getSupid());
                // The order number is sent only when rows already exist, so an empty form lets the
                // picker offer lines from any order of this supplier.
                if (poNumber != null && puOrderLists.size() > 0){
                    pendingIntent.putExtra("ponumber",poNumber);
                }
                startActivityForResult(pendingIntent,204);
                break;
        }
    }

    /**
     * Posts the whole record as JSON to the add endpoint. On success it returns result 200 with no
     * data and closes; on error it only dismisses the loading dialog, leaving the form as it was.
     */
    public final void addPuWareing() {
        DialogUtils.showLoadingDialog(this);
        String url = "/erp/puwareing/addPuwareing";
        String body = new Gson().toJson(puWareing);
        HttpUtils.postJsonStringSecure(url, body, this, new ResponseCallback(AddPuWareingActivity.this) {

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
                        ToastUtils.showToast(AddPuWareingActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Used in edit mode to load the saved rows of warehousing number "number", with "page" false.
     * A reply with no rows leaves the adapter untouched rather than clearing it.
     */
    public void loadPuWareList(String number) {
        DialogUtils.showLoadingDialog(this);
        String api = "/erp/puwarelist/getPuWareingList";
        Map<String, String> data = new HashMap<>();
        data.put("page","false");
        data.put("pageSize", "18");
        data.put("innumber",number);
        HttpUtils.getWithParamsSecure(api, data, this, new ResponseCallback(){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                String data = JSON.parseObject(response).getString("data");
                List<ErpPuwarelist> puwarelists = new Gson().fromJson(data, new TypeToken<List<ErpPuwarelist>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (puwarelists.size() > 0){
                            if (puwarelists.size() > 0){
                                productAdapter.setNewData(puwarelists);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the record to the update endpoint. On success it marks the record with exstate 1 and
     * the top-level "exId" of the reply, then returns it as JSON under "puwareing" with result 201
     * so the caller can refresh its copy.
     */
    public final void updatePuWareing() {
        DialogUtils.showLoadingDialog(this);
        String url = "/erp/puwareing/updatePuWareing";
        String body = new Gson().toJson(puWareing);
        HttpUtils.postJsonStringSecure(url, body, this, new ResponseCallback(AddPuWareingActivity.this) {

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
                        ToastUtils.showToast(AddPuWareingActivity.this,"提交成功");
                        Intent intent = new Intent();
                        // These two fields are set only on the copy sent back to the caller; the
                        // body already posted did not include them.
                        puWareing.setExstate(1L);
                        Long exId = JSON.parseObject(response).getLong("exId");
                        puWareing.setExId(exId);
                        intent.putExtra("puwareing",new Gson().toJson(puWareing));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first show and whenever a launched picker screen closes, which allows the
        // next picker launch.
        canClick = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are handed to the upload view.
        uploadFileView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
