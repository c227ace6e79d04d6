/*
 * Drives the sales-invoice form. Depending on the "type" extra, it opens blank, prefilled from an
 * existing invoicing record, or prefilled with the customer and lines of a reconciliation. Every
 * entered value is gathered into the shared invoicing object, which the pickers, result handlers
 * and recognition runnables also write to. Customers, contacts and product lines come back from
 * other screens through onActivityResult, keyed on the result code. Attachments go through
 * permission checks and a picker, then either invoice recognition or a plain upload. Submit
 * validates the form, recomputes the total and posts invoicing to the add or update endpoint.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.InvoiceDetailAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.SaleSelectedAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.erp.ExpectInvoiceDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicDetail;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicing;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SaleSelect;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.permission.GrantResultUtils;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

import selector.PictureSelector;

public class AddSaleInvoicingActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backImage;
    public LinearLayout cusNameLayout;
    public LinearLayout contactsLayout;
    public LinearLayout fileListLayout;
    public LinearLayout addFileLayout;
    public TextView cusNameText;
    public LinearLayout typeLayout;
    public TextView typeNameText;
    public LinearLayout addProductLayout;
    public NonScrollableRecyclerView recyclerView;
    /**
     * Recon lines exchanged with the line picker. The list is rebuilt from the adapter before each
     * pick and merged with the returned lines afterwards. Deduplication replaces it with a new
     * list, so never keep a reference to the old one.
     */
    public List<ErpRecondetail> recondetails;
    public EditText remarkEdit;
    public LinearLayout dateLayout;
    public TextView dateText;
    public TextView submitText;
    /**
     * 0 opens a blank form, 1 edits the invoicing passed as JSON, and 2 starts from a
     * reconciliation. Submit posts a new invoice for 0 and 2 and an update for any other value.
     */
    public int openType;
    /**
     * Shared by the customer, contact and file-picker launches; each one overwrites it before
     * starting its activity.
     */
    public Intent requestIntent;
    public BottomSheetDialog typeDialog;
    public SaleSelectedAdapter saleSelectedAdapter;

    public TextView contactsNameText;
    public TextView phoneText;
    public LinearLayout contactInfoLayout;
    public TextView titleText;
    public LinearLayout contentLayout;
    public TextView numberText;
    public EditText ticketNumberEdit;
    public EditText taxNumberEdit;
    public EditText purchaserNameEdit;
    public LinearLayout updateFileLayout;
    public EditText invoiceMoneyEdit;

    public InvoiceDetailAdapter invoiceDetailAdapter;
    public AccountAdapter accountAdapter;
    /**
     * Set only when openType is 2, and read in initView to seed the customer, contact and lines.
     */
    public ErpRecon recon;
    /**
     * The single model the whole screen edits: click handlers, result handlers and the recognition
     * runnable all write into it, and submit posts it as JSON.
     */
    public ErpSaleInvoicing invoicing;
    public Map<String,String> params;
    public TimePickerView2 datePicker;

    public FrameLayout loadLayout;

    /**
    * 跳转标记
    * */
    public boolean navigating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,R.color.white);
        setContentView(R.layout.activity_add_sale_invoicing);
        WatermarkHelper.getInstance().addWatermark(this);

        params = new HashMap<>();
        params.put("pageSize","18");
        // Blank model for a new invoice; type 1 replaces it below with the deserialized record.
        invoicing = new ErpSaleInvoicing();

        Intent intent = getIntent();
        // A missing extra gives 0, the blank-form mode.
        openType = intent.getIntExtra("type",0);

        if(openType==1){
            String saleInvoicing = intent.getStringExtra("saleInvoicing");
            // Gson rebuilds the record being edited, and initView then copies its fields into the
            // views.
            invoicing = new Gson().fromJson(saleInvoicing, ErpSaleInvoicing.class);
        }else if(openType==2){
            String recon_Str = intent.getStringExtra("recon");
            recon = new Gson().fromJson(recon_Str, ErpRecon.class);
        }

        // initView reads openType, invoicing and recon, so all three must be settled before this
        // call.
        initView();
    }


    /**
     * Binds views and listeners, fills the form for the current mode, builds the date picker with
     * its allowed range, and creates the type dialog, which starts loading the invoice types.
     */
    public final void initView(){
        List<String> fileRes = new ArrayList<>();
        purchaserNameEdit = findViewById(R.id.et_purchaserName);
        fileListLayout = findViewById(R.id.ll_file_list);
        contactInfoLayout = findViewById(R.id.ll_ct);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        phoneText = findViewById(R.id.tv_phone);
        updateFileLayout = findViewById(R.id.ll_update_file);
        invoiceMoneyEdit = findViewById(R.id.et_invoice_money);
        // Input type TYPE_NULL keeps the soft keyboard from opening on the amount field. At submit the
        // amount is recomputed from the line totals, and the typed text is not used.
        invoiceMoneyEdit.setInputType(InputType.TYPE_NULL);
        titleText = findViewById(R.id.tv_view_title);
        contentLayout = findViewById(R.id.ll_content);
        ticketNumberEdit = findViewById(R.id.et_ticket_number);
        taxNumberEdit = findViewById(R.id.et_tax_number);
        dateText = findViewById(R.id.tv_date);
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        cusNameText = findViewById(R.id.tv_cus_name);
        typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        typeNameText = findViewById(R.id.tv_type_name);
        remarkEdit = findViewById(R.id.et_remark);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is given the amount field itself; apart from loading a type-1 record, this
        // activity never writes that field.
        invoiceDetailAdapter = new InvoiceDetailAdapter(invoiceMoneyEdit);
        recyclerView.setAdapter(invoiceDetailAdapter);

        // Starts empty in every mode; for type 2, loadRecondetails fills it.
        recondetails = new ArrayList<>();

        titleText.setText("销售开票");

        // Edit mode shows the stored number and fetches no new one, and the lines come from the
        // invoice's own detail list.
        if(openType==1){
            numberText.setText(invoicing.getNumber());

            contentLayout.setVisibility(View.VISIBLE);
            cusNameText.setText(invoicing.getFullname());
            cusNameText.setTextColor(getColor(R.color.black));
            typeNameText.setText(invoicing.getTypeTitle());
            typeNameText.setTextColor(getColor(R.color.black));
            contactInfoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(invoicing.getContactsName());
            contactsNameText.setTextColor(getColor(R.color.black));
            phoneText.setText(invoicing.getTelephone());
            phoneText.setTextColor(getColor(R.color.black));
            remarkEdit.setText(invoicing.getRemark());

            String number = invoicing.getNumber();
            taxNumberEdit.setText(invoicing.getTaxnumber());
            ticketNumberEdit.setText(invoicing.getTicketNumber());
            purchaserNameEdit.setText(invoicing.getPurchaserName());
            invoiceMoneyEdit.setText(invoicing.getInvoiceMoney());
            dateText.setText(invoicing.getInvoiceDate());
            dateText.setTextColor(getColor(R.color.black));

            // The upload area is shown only when a type id exists, as it does after a pick in the
            // type dialog; the attachment handlers branch on that id.
            if(invoicing.getInvoicetypeId()!=null){
                updateFileLayout.setVisibility(View.VISIBLE);
            }

            loadSaleDetails(invoicing.getNumber());
        }else {
            // Type 2 copies the customer and contact ids into invoicing as well as onto the
            // screen. The contact picker and the line picker both need a customer id, so they work
            // without choosing a customer first.
            if(openType==2){
                invoicing.setCusid(recon.getCusid());
                invoicing.setFullname(recon.getFullname());

                invoicing.setContactsId(recon.getContactsid());
                invoicing.setContactsName(recon.getContactsName());

                cusNameText.setText(recon.getFullname());
                cusNameText.setTextColor(getColor(R.color.black));

                contactInfoLayout.setVisibility(View.VISIBLE);

                contactsNameText.setText(recon.getContactsName());
                contactsNameText.setTextColor(getColor(R.color.black));
                phoneText.setText(recon.getTelePhone());
                phoneText.setTextColor(getColor(R.color.black));
                loadRecondetails(recon.getNumber());
            }
            // Types 0 and 2 both need a fresh invoice number from the server.
            loadInvoiceNumber();
        }

        // The picker allows 1 January of last year through 31 December of next year. The start
        // moves back one year and then to day 1 of that year; the end moves forward one year and
        // then to its last day.
        Calendar startDate = Calendar.getInstance();//起始日期
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();//结束日期
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 31);

        // A picked date is formatted and written to both the label and invoicing; submit checks
        // invoicing, not the label.
        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateStr = DateUtil.formatDate(date);
                dateText.setText(dateStr);
                dateText.setTextColor(getColor(R.color.black));
                invoicing.setInvoiceDate(dateStr);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // While the wheels move, the title shows the date under them, replacing the fixed
                // title set below.
                datePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setSubmitTextSize(14)
                .setTitleColor(0xffffffff)
                .setSubmitColor(0xff585858)
                .setLineSpacingMultiplier(3f)
                .setRangeDate(startDate,endDate).build();

        // The dialog is built once here and reused; each tap on the type row only shows it again.
        showTypeDialog();
    }

    /**
     * Asks the server for the next invoice number and stores the response's "data" field as both
     * the shown number and invoicing's number.
     */
    public final void loadInvoiceNumber(){
        HttpUtils.getWithParamsSecure("/erp/invoicing/getConumber",null,this,new ResponseCallback(){
            @Override
            public void myRespones(String json) {
                super.myRespones(json);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSON.parseObject(json);
                        String data = jsonObject.getString("data");

                        numberText.setText(data);
                        invoicing.setNumber(data);
                    }
                });
            }
        });
    }

    /**
     * Loads the stored lines of an existing invoice by its number, sent as cfnumber, with paging
     * turned off. The loading dialog is closed on both the error and the response path.
     */
    public void loadSaleDetails(String number){
        DialogUtils.showLoadingDialog(this);
        Map<String,String> params = new HashMap<>();
        params.put("page","false");
        params.put("pageSize","18");
        params.put("cfnumber",number);
        HttpUtils.getWithParamsSecure("/erp/invoicdetail/getSaleInvoiceDetailList",params,this,new ResponseCallback(){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(json);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSaleInvoicDetail>>() {
                }.getType();
                // The "data" field holds a JSON array of detail rows; the TypeToken lets Gson keep
                // the element type.
                List<ErpSaleInvoicDetail> returnList = gson.fromJson(data, type);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current rows in place instead of
                        // clearing them.
                        if(returnList.size()>0&&returnList.size()>0){
                            invoiceDetailAdapter.setNewData(returnList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the unpaged lines of the given reconciliation number with expectInvoice=1. It appends
     * them to recondetails, removes duplicates and hands the merged list to the adapter.
     */
    public final void loadRecondetails(String number){
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("page","false");
        params.put("ctnumber",number);
        params.put("expectInvoice","1");
        HttpUtils.getWithParamsSecure("/erp/recondetail/getReconDetailList",params,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(json);
                String data = jsonObject.getString("data");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpRecondetail>>() {

                }.getType();
                List<ErpRecondetail> returnList = gson.fromJson(data, listType);
                recondetails.addAll(returnList);
                // distinct compares with equals and keeps the first of each equal group in order;
                // for example A, B, A becomes A, B.
                recondetails = recondetails.stream().distinct().collect(Collectors.toList());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread makes sure the adapter is changed on the main thread.
                        invoiceDetailAdapter.addReconDetails(recondetails);
                    }
                });
            }
        });
    }

    /**
     * 加载开票订单类型
     * */
    public final void loadInvoiceTypes(){
        HttpUtils.getWithParamsSecure("/erp/invoictype/getSelectList",null,this, new ResponseCallback(){
        @Override
        public void myRespones(String json) {
            super.myRespones(json);
            JSONObject jsonObject = JSON.parseObject(json);
            String data = jsonObject.getString("data");

            Gson gson = new Gson();
            Type listType = new TypeToken<List<SaleSelect>>() {
            }.getType();
            // The list is parsed in the callback, and only the adapter update is posted to the
            // main thread. Each SaleSelect becomes one row of the type dialog.
            List<SaleSelect> invoiceTypes = gson.fromJson(data, listType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saleSelectedAdapter.setNewData(invoiceTypes);
                }
            });
        }
    });
    }

    /**
     * Builds the bottom-sheet list of invoice types once and fills it asynchronously.
     * saleSelectedAdapter must exist before loadInvoiceTypes runs, because that method's callback
     * writes into it.
     */
    public final void showTypeDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView dialog_close = view.findViewById(R.id.dialog_close);
        RecyclerView recy_list = view.findViewById(R.id.recy_list);
        TextView tv_title = view.findViewById(R.id.tv_title);
        loadLayout = view.findViewById(R.id.fl_load);
        tv_title.setText("收款类型");

        typeDialog = new BottomSheetDialog(this,R.style.GroupListTheme);
        typeDialog.setContentView(view);
        typeDialog.setCanceledOnTouchOutside(true);

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        recy_list.setLayoutManager(new LinearLayoutManager(this));
        saleSelectedAdapter = new SaleSelectedAdapter();
        recy_list.setAdapter(saleSelectedAdapter);
        View nullView = View.inflate(this,R.layout.null_view,null);
        // Shown while the list is empty, including before the types arrive.
        saleSelectedAdapter.setEmptyView(nullView);
        saleSelectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SaleSelect item = saleSelectedAdapter.getItem(position);
                saleSelectedAdapter.setSelectPosition(position);
                typeDialog.dismiss();
                typeNameText.setText(item.getName());
                typeNameText.setTextColor(getColor(R.color.black));
                // The chosen row's getUserId value becomes the invoice type id, which later
                // decides between recognition and plain upload.
                invoicing.setInvoicetypeId(item.getUserId());
                updateFileLayout.setVisibility(View.VISIBLE);
            }
        });

        loadInvoiceTypes();
    }

    @Override
    public void onClick(View view) {
        // Branches on the view id. Cases that start another screen check navigating and then clear
        // it, so a second tap before this screen returns does nothing.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cus_name:
                // navigating stays false from the moment another screen starts until this one
                // resumes, so a double tap launches only one picker.
                if(!navigating){
                    return;
                }
                navigating = false;
                requestIntent = new Intent(this, CustomerActivity.class);
                requestIntent.putExtra("type",1);
                // The switch in onActivityResult treats a result code of 200 as a chosen customer.
                startActivityForResult(requestIntent,200);
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.ll_add_product:
                // Lines belong to a customer, so the line picker needs a customer id first.
                if(invoicing.getCusid()==null){
                    ToastUtils.showToast(this,"请先选择客户");
                    return;
                }

                // The list is rebuilt from the rows on screen, so the picker receives exactly what
                // is shown.
                if(recondetails!=null){
                    recondetails.clear();
                }
                List<ErpSaleInvoicDetail> saleChargeDetails = invoiceDetailAdapter.getData();
                for (ErpSaleInvoicDetail item:saleChargeDetails){
                    ErpRecondetail detail = new ErpRecondetail();
                    detail.setPronumber(item.getPronumber());
                    detail.setPurpose(item.getPurpose());
                    detail.setSpe(item.getSpe());
                    detail.setUnitName(item.getUnitName());
                    detail.setId(item.getId());
                    detail.setCompanyid(item.getCompanyid());
                    detail.setQuantity(item.getQuantity());
                    detail.setPrice(item.getPrice());
                    detail.setRemark(item.getRemark());
                    detail.setCtnumber(item.getCtnumber());
                    // This second setId replaces the value set from getId, so each row carries
                    // getReconDetailId as its id.
                    detail.setId(item.getReconDetailId());
                    detail.setFullname(item.getFullname());


                    recondetails.add(detail);
                }

                // The guard comes after the rebuild, so a blocked tap still refreshes recondetails
                // but opens nothing.
                if(!navigating){
                    return;
                }
                navigating = false;
                Intent detailIntent = new Intent(AddSaleInvoicingActivity.this, ExpectInvoiceDetailActivity.class);
                detailIntent.putExtra("type",1);
                detailIntent.putExtra("cusid",invoicing.getCusid());
                // The current rows go out as JSON; the picker's choice comes back under result
                // code 204 as "proList".
                detailIntent.putExtra("recondetailList",new Gson().toJson(recondetails));
                startActivityForResult(detailIntent,204);
                break;
            case R.id.tv_submit:
                // Text fields are copied into invoicing first, so the checks below test what the
                // user sees, including values filled in by recognition.
                invoicing.setPurchaserName(purchaserNameEdit.getText().toString());
                invoicing.setTaxnumber(taxNumberEdit.getText().toString());
                invoicing.setTicketNumber(ticketNumberEdit.getText().toString());
                List<ErpSaleInvoicDetail> products = invoiceDetailAdapter.getData();

                // Checks run in a fixed order and stop at the first failure with a toast: lines,
                // title, ticket number, tax number, then date.
                if(products.size()==0){
                    ToastUtils.showToast(this,"请选择产品");
                    return;
                }

                if(StringUtils.isEmpty(invoicing.getPurchaserName())){
                    ToastUtils.showToast(this,"发票抬头不能为空");
                    return;
                }

                if(StringUtils.isEmpty(invoicing.getTicketNumber())){
                    ToastUtils.showToast(this,"发票编号不能为空");
                    return;
                }

                if(StringUtils.isEmpty(invoicing.getTaxnumber())){
                    ToastUtils.showToast(this,"税号不能为空");
                    return;
                }

                // The date is null until the picker, recognition or a loaded record sets it.
                if(invoicing.getInvoiceDate()==null){
                    ToastUtils.showToast(this,"开票日期不能为空");
                    return;
                }

                // The total is recomputed from each line's money string. An empty or non-numeric
                // value stops the submit. For example, lines "10.5" and "2.25" give 12.75, stored
                // as "12.75".
                double sum = 0;
                for (ErpSaleInvoicDetail item:products){
                    try {
                        sum = MathUtil.add(sum,Double.parseDouble(item.getMoney()));
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(this,"请输入正确的开票金额");
                        return;
                    }
                }

                // Products, remark and the computed total are written only after every check has
                // passed.
                invoicing.setProducts(products);
                invoicing.setRemark(remarkEdit.getText().toString());
                invoicing.setInvoiceMoney(String.valueOf(sum));
                // Any openType other than 0 or 2, not only 1, goes to update.
                if(openType==0||openType==2){
                    submitNew();
                }else {
                    submitUpdate();
                }
                break;
            case R.id.ll_date:
                Calendar calendar = Calendar.getInstance();

                // With no date chosen yet, the picker opens on today and its title shows today.
                // Otherwise it opens on the stored date, parsed with DateUtil.DATE_PATTERN.
                if(invoicing.getInvoiceDate()==null){
                    datePicker.setTitleText(DateUtil.formatDate(new Date()));
                }else {
                    calendar.setTime(DateUtil.parseDate(DateUtil.DATE_PATTERN, invoicing.getInvoiceDate()));
                }

                // The picker is reused, so its date is reset on every open.
                datePicker.setDate(calendar);
                datePicker.show();
                break;
            case R.id.ll_add_file:
                showFileChooser();
                break;
            case R.id.ll_contacts:
                // Contacts are listed per customer, so both a customer id and the navigation guard
                // are required; a blocked tap is silently ignored.
                if(!navigating||invoicing.getCusid()==null){
                    return;
                }

                navigating = false;
                requestIntent = new Intent(AddSaleInvoicingActivity.this, ContactsActivity.class);
                requestIntent.putExtra("type",1);
                requestIntent.putExtra("cusid",invoicing.getCusid());
                startActivityForResult(requestIntent,201);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 97 is the request code given to the picture selector in showFileChooser and
        // onRequestPermissionsResult. It is handled and returned from before the result-code
        // switch.
        if(requestCode==97){
            if(data==null){
                return;
            }
            // select_result holds the chosen file paths. The selector is limited to one, but the
            // loop handles any count.
            List<String> selected = data.getStringArrayListExtra("select_result");
            // onActivityResult already runs on the main thread, so this Runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception ends the loop and is only printed, so any later paths are
                    // skipped.
                    try {
                        for (String url:selected){
                            File file = new File(url);
                            // 发票类型 1、2、5、6 走发票识别，其余只上传文件
                            if(invoicing.getInvoicetypeId().equals(1L)||invoicing.getInvoicetypeId().equals(2L)||invoicing.getInvoicetypeId().equals(5L)
                                    ||invoicing.getInvoicetypeId().equals(6L)){
                                recognizeInvoice(file);
                            }else {
                                uploadFile(file);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        // Request 200 with RESULT_OK is the system file picker from showFileChooser; FileUtils
        // turns the returned Uri into a File before it is sent.
        if(requestCode == 200&&resultCode == RESULT_OK) {
            if(data!=null&&data.getData()!=null){
                Uri uri = data.getData();

                String displayName = FileUtils.getDisplayName(uri, this);
                String type = FileUtils.getMimeSubtype(uri, AddSaleInvoicingActivity.this);
                File file = FileUtils.getFileFromUri(uri, type, AddSaleInvoicingActivity.this);

                // 发票类型 1、2、5、6 走发票识别，其余只上传文件
                if(invoicing.getInvoicetypeId().equals(1L)||invoicing.getInvoicetypeId().equals(2L)||invoicing.getInvoicetypeId().equals(5L)
                ||invoicing.getInvoicetypeId().equals(6L)){
                    recognizeInvoice(file);
                }else {
                    uploadFile(file);
                }
            }
        }

        // After the request-code checks, chosen records are recognized by the result code the
        // other screens set: 200 is a customer, 201 a contact, 204 lines.
        switch (resultCode){
            case 200:
                if(data!=null){
                    String customer_str = data.getStringExtra("customer");
                    Gson gson = new Gson();
                    BusCustomer customer = gson.fromJson(customer_str, BusCustomer.class);

                    // A new customer makes the old lines and contact invalid, so the lines,
                    // recondetails and contact id are cleared and the contact fields blanked.
                    recondetails.clear();
                    invoiceDetailAdapter.setNewData(new ArrayList<>());

                    cusNameText.setText(customer.getFullname());
                    cusNameText.setTextColor(getColor(R.color.black));
                    invoicing.setCusid(customer.getId());
                    invoicing.setFullname(customer.getFullname());
                    contactInfoLayout.setVisibility(View.VISIBLE);
                    contactsNameText.setText("");
                    phoneText.setText("");
                    invoicing.setContactsId(null);
                }
                break;
            case 201:
                if(data!=null){
                    String contactsStr = data.getStringExtra("contacts");
                    Gson gson = new Gson();
                    BusContacts contacts = gson.fromJson(contactsStr, BusContacts.class);
                    contactsNameText.setText(contacts.getName());
                    contactsNameText.setTextColor(getColor(R.color.black));
                    invoicing.setContactsId(contacts.getId());
                    // Telephone wins over phone. If both are empty, the phone label keeps its
                    // previous text, and that text is what gets stored.
                    if(!StringUtils.isEmpty(contacts.getTelephone())){
                        phoneText.setText(contacts.getTelephone());
                    }else if(!StringUtils.isEmpty(contacts.getPhone())){
                        phoneText.setText(contacts.getPhone());
                    }
                    invoicing.setTelephone(phoneText.getText().toString());
                }
                break;
            case 204:
                if(data!=null){
                    String proList = data.getStringExtra("proList");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ErpRecondetail>>() {

                    }.getType();
                    List<ErpRecondetail> returnList = gson.fromJson(proList, listType);

                    // The picker's lines are merged into the list built before launch, then
                    // deduplicated by equals, so a row equal to one already there appears once.
                    recondetails.addAll(returnList);
                    recondetails = recondetails.stream().distinct().collect(Collectors.toList());

                    // No runOnUiThread is needed here, because onActivityResult runs on the main
                    // thread.
                    invoiceDetailAdapter.addReconDetails(recondetails);
                }
                break;
            case 202:
                if(data!=null){
                    String customer_str = data.getStringExtra("terms");
                    Gson gson = new Gson();
                    ErpTerms customer = gson.fromJson(customer_str, ErpTerms.class);
                   accountAdapter.addData(customer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A bottom dialog offers two sources: the album/camera selector (result request 97, permission
     * request 201) and the system file picker (result and permission request 200). Each checks its
     * permissions first; otherwise it shows a tip and asks for them, and the flow resumes in
     * onRequestPermissionsResult.
     */
    public final void showFileChooser() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog, null);
        dialog.setContentView(view);
        TextView tv_call = view.findViewById(R.id.tv_call);
        tv_call.setText("相册选择");
        TextView tv_copy = view.findViewById(R.id.tv_copy);
        tv_copy.setText("文件选择");

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The album choice needs storage and camera permissions together, and maxCount(1)
                // limits the selection to one image.
                if (PermissionUtils.hasStoragePermissions(AddSaleInvoicingActivity.this)&&PermissionUtils.hasCameraPermission(AddSaleInvoicingActivity.this)) {

                    PictureSelector.create()
                            .showCamera(true)
                            .enableCrop(false)
                            .maxCount(1) // 设置图片最大选择数量
                            .enableCompress(true) // 启用压缩
                            .start(AddSaleInvoicingActivity.this, 97); // 暴露选择结果
                } else {
                    DialogUtils.showDualPermissionTips(AddSaleInvoicingActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                    // 未授予存储权限，请求权限
                    ActivityCompat.requestPermissions(AddSaleInvoicingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 201);
                }
            }
        });

        dialog.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (PermissionUtils.hasStoragePermissions(AddSaleInvoicingActivity.this)) {
                    // 已经授予存储权限，执行文件选择操作
                    requestIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    requestIntent.setType("*/*"); // 指定文件类型为所有文件类型
                    requestIntent.addCategory(Intent.CATEGORY_OPENABLE); // 将类别设置为可打开的文件
                    startActivityForResult(requestIntent, 200);
                } else {
                    DialogUtils.showPermissionTips(AddSaleInvoicingActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE);
                    // 未授予存储权限，请求权限
                    AddSaleInvoicingActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                }
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Resumes the choice that was blocked: permission request 200 opens the file picker and 201
     * the picture selector, each only when every permission was granted. Otherwise it shows a
     * dialog pointing to the settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is closed whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);

        if (requestCode == 200) {
            if (GrantResultUtils.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE); // 将类别设置为可打开的文件
                startActivityForResult(intent, 200);
            } else {
                DialogUtils.showPermissionSettingsDialog(AddSaleInvoicingActivity.this,"请求存储权限","我们需要使用存储权限来选择文件，请允许访问！");
            }
        }else if(requestCode==201){
            if (GrantResultUtils.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true)
                        .enableCrop(false)
                        .maxCount(1) // 设置图片最大选择数量
                        .enableCompress(true) // 启用压缩
                        .start(AddSaleInvoicingActivity.this, 97); // 暴露选择结果
            } else {
                DialogUtils.showPermissionSettingsDialog(AddSaleInvoicingActivity.this,"请求相册与相机权限","我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    /**
     * Posts the whole invoicing object as JSON to the update endpoint. On success it marks exstate
     * 1, copies exId from the response, and returns the updated record as JSON under result code
     * 201.
     */
    public final void submitUpdate(){
        DialogUtils.showLoadingDialog(AddSaleInvoicingActivity.this);
        HttpUtils.postJsonString("/erp/invoicing/updateSaleInvoice",new Gson().toJson(invoicing),this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSaleInvoicingActivity.this,"提交成功");
                        Intent intent = new Intent();
                        invoicing.setExstate(1L);
                        JSONObject jsonObject = JSON.parseObject(json);
                        // exId is read from the top level of the response, not from its data
                        // field.
                        Long exId = jsonObject.getLong("exId");
                        invoicing.setExId(exId);
                        intent.putExtra("saleInvoicing",new Gson().toJson(invoicing));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts invoicing as JSON to the add endpoint; on success it returns result code 200 with no
     * data and closes.
     */
    public final void submitNew(){
        DialogUtils.showLoadingDialog(AddSaleInvoicingActivity.this);
        HttpUtils.postJsonString("/erp/invoicing/addSaleInvoice",new Gson().toJson(invoicing),this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSaleInvoicingActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // navigating is set back to true each time this screen comes to the front again,
        // re-enabling the launches that onClick blocks after starting another activity.
        navigating = true;
    }

    /**
     * Shows one attachment row for the file, with the server's JSON used for the preview. It
     * clears the list first, so a new upload or recognition replaces the previous row instead of
     * adding another.
     */
    public final void addFileItem(JSONObject jsonObject,File file){
        fileListLayout.removeAllViews();

        View view = View.inflate(this, R.layout.item_file,null);
        TextView textView = view.findViewById(R.id.tv_filename);
        TextView size_text = view.findViewById(R.id.tv_file_size);
        ImageView delImage = view.findViewById(R.id.iv_del);
        LinearLayout item_layout = view.findViewById(R.id.ll_item);
        textView.setText(file.getName());
        size_text.setText(FileUtils.formatFileSize(file));

        fileListLayout.addView(view);

        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileListLayout.removeAllViews();
            }
        });

        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSaleInvoicingActivity.this, WebViewActivity.class);
                // Tapping the row opens an in-app web preview. The server's filePath is turned
                // into UTF-8 bytes, Base64-encoded, URI-encoded and appended as the url parameter,
                // and preview=1 is passed along.
                intent.putExtra("url","http://files.example:8012/onlinePreview?url="+ Uri.encode(Base64Encoder.encode(jsonObject.getString("filePath").getBytes(StandardCharsets.UTF_8))));//传递参数
                intent.putExtra("preview",1);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the file to the invoice recognition endpoint. RecognizeCallback keeps the activity and
     * the file, which FillInvoiceRunnable later reads through it. Exceptions while starting the
     * upload are only printed.
     */
    public void recognizeInvoice(File file){

        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/RecognizeInvoice",file,this,new RecognizeCallback(this,this,file));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plain upload for invoice types that skip recognition. UploadCallback keeps the activity and
     * the file, which ShowUploadedRunnable reads to show the row.
     */
    public void uploadFile(File file){
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile",file,this,new UploadCallback(this,file));
    }

    /**
     * Turns a date written with the 年, 月 and 日 markers into year-month-day separated by hyphens,
     * the form used for invoiceDate. New formatters are created on each call.
     */
    public static String convertDate(String originalDate) {
        // 输入日期的格式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // 输出日期的格式
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // 解析原始日期并转换为新的格式
            return outputFormat.format(inputFormat.parse(originalDate));
        } catch (ParseException e) {
            // 解析失败时返回 null
        }
        // Reached only when parsing fails; a null date later makes submit stop at the date check.
        return null;
    }
}
