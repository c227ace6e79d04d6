/*
 * Screen for creating or editing a quote; the "type" extra picks the mode. In edit mode the offer
 * arrives as JSON and pre-fills the form; in add mode a quote number is fetched from the server.
 * Customer, contact, new settlement terms, new quote categories and products are picked in other
 * activities launched for a result, and onActivityResult writes each result into the shared offer
 * object and the labels. Settlement terms and quote categories load page by page into two
 * bottom-sheet dialogs that share one params map, each keeping its own page number and total. On
 * submit the product lines are checked and summed, copied onto the offer and posted to the add or
 * update endpoint, and the screen then finishes with result 201.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferListAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.crm.CustomerActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.erp.AddTermsActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.example.dingtong.work.erp_entity.ErpOfferlist;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import upload.FileSelectListener;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

/**
 * 新增或修改报价页面
 */
public class OfferActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvNumber,tvCusName,tvContactsName,tvPhone,tvAccountName,tvOfferTypeName;
    private LinearLayout llCusName,llContacts,llAccount,addProductLayout,llOfferType,llCt;
    private EditText etRemark;
    private TextView tvSubmit;
    /**
     * Both dialogs are built once in initView and are only shown or dismissed afterwards; their
     * lists, loading overlays and adapters live inside the inflated dialog_list views.
     */
    private BottomSheetDialog accountDialog,offerTypeDialog;
    private NonScrollableRecyclerView productRecycler;
    private OfferListAdapter offerListAdapter;
    private AccountAdapter accountAdapter;
    private OfferTypeAdapter offerTypeAdapter;
    /**
     * Scratch list exchanged with the product picker: it is rebuilt from the current lines before
     * each launch and grows with the picker's result.
     */
    private List<SysProduct> products;
    private List<ErpTerms> termsList;
    private List<ErpOffertype> offerTypeList;
    /**
     * Query map shared by both paged loaders: pageSize stays 18, and pageNum is overwritten by
     * whichever loader runs, so each loader writes its own page number just before its request.
     */
    private Map<String,String> params;
    private FrameLayout accountLoadLayout,typeLoadLayout;
    /**
     * Next page to request for terms and for quote categories; both start at 1 and only rise
     * through the load-more listeners.
     */
    private int pageNum,typePageNum;
    /**
     * Row counts reported by the server, compared with the adapter sizes to decide when paging
     * ends.
     */
    private long total,typeTotal;
    /**
     * Reused for every child activity launch; onCreate reads its extras through a local of the
     * same name instead.
     */
    private Intent intent;
    private UploadFileView uploadFileView;
    private int operationType; //0为新增 1为修改
    /**
     * The single object that every picker, field and file selection writes into and that is
     * serialised as the request body on submit.
     */
    private ErpOffer offer;
    /**
     * Set to true in onResume and to false right before a child activity is started, so repeated
     * taps do nothing until the user is back on this screen.
     */
    private boolean clickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, R.color.white);
        setContentView(R.layout.activity_offer);
        WatermarkHelper.getInstance().addWatermark(this);
        // Paging parameters are prepared before initView, because initView starts both paged
        // loads.
        params = new HashMap<>();
        params.put("pageSize","18");
        pageNum = 1;
        typePageNum = 1;
        Intent intent = getIntent();
        // A missing extra means add mode.
        operationType = intent.getIntExtra("type",0);
        // A blank offer for add mode; in edit mode it is replaced by the one deserialised from the
        // "offer" JSON extra, so initView can fill the form from it.
        offer = new ErpOffer();
        if(operationType == 1){
            String data = intent.getStringExtra("offer");
            offer = new Gson().fromJson(data,ErpOffer.class);
        }
        // Must follow the offer setup: initView reads the offer in edit mode, and the upload
        // listener writes into it.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the launch guards after any child activity returns, whether or not it
        // delivered a result.
        clickable = true;
    }

    /**
     * Add mode only: asks the server for a fresh quote number, shows it and stores it on the
     * offer, so the submitted body carries the number that is displayed.
     */
    private  void loadOfferNumber() {
        HttpUtils.getWithParamsSecure("/erp/offer/getOfferNumber",null,this,new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(() -> {
                    // The number is read from the "data" field of the response JSON.
                    JSONObject re = JSON.parseObject(response);
                    String number = re.getString("data");
                    tvNumber.setText(number);
                    offer.setNumber(number);
                });
            }
        });
    }

    /**
     * Loads one page of settlement terms into the account dialog. Only the first page shows the
     * dialog's full loading overlay; later pages use the adapter's load-more footer. Parsing
     * happens in the callback itself, and only the list and view updates are posted with
     * runOnUiThread.
     */
    private void loadTerms(){
        // Written into the shared map right before the request, since loadOfferTypes writes the
        // same key.
        params.put("pageNum",String.valueOf(pageNum));
        if(pageNum == 1){
            accountLoadLayout.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParamsSecure("/erp/terms/getTermsList",params,this,new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(() -> {
                    if(pageNum == 1){
                        accountLoadLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject re = JSON.parseObject(response);
                String data = re.getString("data");
                // Kept for the load-more check: with total 40 and 18 rows per page, pages 1, 2 and
                // 3 bring the adapter to 18, 36 and 40 rows, and the next load-more request ends
                // paging.
                total = re.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpTerms>>(){}.getType();
                List<ErpTerms> rows = gson.fromJson(data,type);
                runOnUiThread(() -> {
                    // A null rows list leaves termsList unchanged; new rows are appended, so
                    // earlier pages stay in the list.
                    if(rows != null){
                        termsList.addAll(rows);
                    }
                    // With nothing loaded the adapter is left alone and keeps showing its empty
                    // view.
                    if(termsList.size() > 0){
                        accountAdapter.setNewData(termsList);
                    }
                    // pageNum is read when the callback runs, not when the request was sent.
                    if(pageNum == 1){
                        accountLoadLayout.setVisibility(View.GONE);
                    }

                });
            }
        });
    }

    /**
     * Same paging flow as loadTerms, but for quote categories, using typePageNum, typeTotal,
     * offerTypeList and the category dialog's overlay.
     */
    private void loadOfferTypes(){
        params.put("pageNum",String.valueOf(typePageNum));
        if(typePageNum == 1){
            typeLoadLayout.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParamsSecure("/erp/offertype/getTypeList",params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(() -> {
                    if(typePageNum == 1){
                        typeLoadLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject re = JSON.parseObject(response);
                String data = re.getString("data");
                typeTotal = re.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpOffertype>>(){}.getType();
                List<ErpOffertype> rows = gson.fromJson(data,type);
                runOnUiThread(() -> {
                    if(rows != null){
                        offerTypeList.addAll(rows);
                    }
                    if(offerTypeList.size() > 0){
                        offerTypeAdapter.setNewData(offerTypeList);
                    }
                    if(typePageNum == 1){
                        typeLoadLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求码97、98的结果交给上传控件处理
        if(requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)){
            // Request 97 is passed on with any result code and 98 only with RESULT_OK; in both
            // cases a null intent is ignored and nothing else in this method runs.
            if(null == data) return;
            uploadFileView.onActivityResult(requestCode,data);
            return;
        }
        // The switch is keyed by the result code, not by the request code given to
        // startActivityForResult; any other code, including a cancel, changes nothing.
        switch (resultCode){
            case 200:  //客户
                if(data != null){
                    String customer = data.getStringExtra("customer");
                    Gson gson = new Gson();
                    BusCustomer cus = gson.fromJson(customer,BusCustomer.class);
                    // Choosing a customer stores its id and full name, then clears the contact
                    // label, the phone label and the contact id, so a contact picked for the
                    // earlier customer is not kept; the contact row is then shown.
                    tvCusName.setText(cus.getFullname());
                    tvCusName.setTextColor(this.getColor(R.color.black));
                    offer.setCusid(cus.getId());
                    offer.setFullname(cus.getFullname());
                    tvContactsName.setText("");
                    tvPhone.setText("");
                    offer.setOpposidi(null);
                    llCt.setVisibility(View.VISIBLE);
                }
                break;
            case 201://联系人
                if(data != null){
                    String contacts = data.getStringExtra("contacts");
                    Gson gson = new Gson();
                    BusContacts con = gson.fromJson(contacts,BusContacts.class);
                    tvContactsName.setText(con.getName());
                    tvContactsName.setTextColor(this.getColor(R.color.black));
                    // The contact is stored on the offer by id only; its name lives just in the
                    // label.
                    offer.setOpposidi(con.getId());
                    if(!StringUtils.isEmpty(con.getTelephone())){
                        tvPhone.setText(con.getTelephone());
                    } else if(!StringUtils.isEmpty(con.getPhone())){
                        tvPhone.setText(con.getPhone());
                    } else {
                        tvPhone.setText("");
                    }
                    // The phone saved on the offer is whatever the label shows. Telephone wins
                    // over phone. If both are empty, the label is cleared and an empty phone is
                    // stored.
                    offer.setPhoneid(tvPhone.getText().toString());
                }
                break;
            case 202:
                if(data != null){
                    // A term created in the editor is appended to the dialog's list without
                    // reloading and is not selected.
                    String terms = data.getStringExtra("terms");
                    Gson gson = new Gson();
                    ErpTerms term = gson.fromJson(terms,ErpTerms.class);
                    accountAdapter.addData(term);
                }
                break;

            case 203:
                if(data != null){
                    // A quote category created in the editor is appended the same way and is not
                    // selected.
                    String offerType = data.getStringExtra("offerType");
                    Gson gson = new Gson();
                    ErpOffertype offerTypeObj = gson.fromJson(offerType,ErpOffertype.class);
                    offerTypeAdapter.addData(offerTypeObj);
                }
                break;
            case 204:
                if(data != null){
                    // The picker's list is added to the list rebuilt from the current lines at
                    // launch. On API 24 and later, distinct() drops entries equal by
                    // SysProduct.equals to an earlier one, keeping the first occurrence; below API
                    // 24 the combined list is passed on unchanged.
                    String proList = data.getStringExtra("proList");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SysProduct>>(){}.getType();

                    products.addAll(gson.fromJson(proList,type));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        products =products
                                .stream()
                                .distinct()
                                .collect(Collectors.toList());
                    }
                    offerListAdapter.addProducts(products); //添加产品
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // All permission results are forwarded to the upload control.
        uploadFileView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Binds the form, builds both dialogs, then either fills the form from the received offer or
     * fetches a new number.
     */
    private void initView(){
        // Both lists must exist before initAccountDialog and initOfferTypeDialog run, because
        // those start the first page loads whose callbacks append to them.
        termsList = new ArrayList<>();
        offerTypeList = new ArrayList<>();
        etRemark = findViewById(R.id.et_remark);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvNumber = findViewById(R.id.tv_number);
        llCusName = findViewById(R.id.ll_cus_name);
        llCusName.setOnClickListener(this);
        llContacts = findViewById(R.id.ll_contacts);
        llContacts.setOnClickListener(this);
        tvCusName = findViewById(R.id.tv_cus_name);
        tvContactsName = findViewById(R.id.tv_contacts_name);
        tvPhone = findViewById(R.id.tv_phone);
        llAccount = findViewById(R.id.ll_account);
        llAccount.setOnClickListener(this);
        llOfferType = findViewById(R.id.ll_offer_type);
        llOfferType.setOnClickListener(this);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        llCt = findViewById(R.id.ll_ct);
        tvAccountName = findViewById(R.id.tv_account_name);
        tvOfferTypeName = findViewById(R.id.tv_offer_type_name);
        uploadFileView = findViewById(R.id.view_upload_file);
        // A picked file only records its path and name on the offer; nothing is sent until submit.
        uploadFileView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String filePath, String fileName) {
                offer.setFilepath(filePath);
                offer.setFileName(fileName);
            }
        });
        productRecycler = findViewById(R.id.rc_list);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        offerListAdapter = new OfferListAdapter();
        productRecycler.setAdapter(offerListAdapter);
        products = new ArrayList<>();
        initAccountDialog();
        initOfferTypeDialog();

        // Edit mode fills the labels from the received offer; the account label keeps its
        // placeholder when the offer has no terms title, while the category label is set
        // regardless.
        if(operationType == 1){
            tvNumber.setText(offer.getNumber());
            tvCusName.setText(offer.getFullname());
            tvCusName.setTextColor(this.getColor(R.color.black));
            tvContactsName.setTextColor(this.getColor(R.color.black));
            if(!StringUtils.isEmpty(offer.getTermstitle())){
                tvAccountName.setText(offer.getTermstitle());
                tvAccountName.setTextColor(this.getColor(R.color.black));
            }
            llCt.setVisibility(View.VISIBLE);
            tvContactsName.setText(offer.getContactsName());
            tvPhone.setText(offer.getPhoneid());
            tvOfferTypeName.setText(offer.getTypetitle());
            tvOfferTypeName.setTextColor(this.getColor(R.color.black));
            // Existing lines go straight into the adapter, so submit works on them without
            // reopening the product picker.
            offerListAdapter.setNewData(offer.getProducts());
        } else {
            // Add mode needs a server-issued number before submit.
            loadOfferNumber();
        }

    }

    /**
     * Builds the settlement terms sheet. Tapping a row selects it, closes the sheet and writes
     * only the term id to the offer, with the title shown in the label; the add row opens the term
     * editor with request code 202. The first page is requested as soon as the dialog is built,
     * not when it is first shown.
     */
    private void initAccountDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView close = view.findViewById(R.id.dialog_close);
        RecyclerView list = view.findViewById(R.id.recy_list);
        TextView title = view.findViewById(R.id.tv_title);
        LinearLayout add = view.findViewById(R.id.ll_add);
        // Assigned here, before loadTerms is called at the end, because loadTerms toggles this
        // overlay.
        accountLoadLayout = view.findViewById(R.id.fl_load);
        add.setVisibility(View.VISIBLE);
        title.setText("结算方式");
        accountDialog = new BottomSheetDialog(this,R.style.GroupListTheme);
        accountDialog.setContentView(view);
        accountDialog.setCanceledOnTouchOutside(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });
        list .setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new AccountAdapter();
        list.setAdapter(accountAdapter);
        View nullView = View.inflate(this,R.layout.null_view,null);
        accountAdapter.setEmptyView(nullView);
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                accountAdapter.setSelectPosition(position);
                accountDialog.dismiss();
                ErpTerms terms = accountAdapter.getItem(position);
                tvAccountName.setText(terms.getTitle());
                tvAccountName.setTextColor(getColor(R.color.black));
                offer.setTermsid(terms.getId());
            }
        });
        // Paging stops once the adapter holds at least total rows; otherwise the page number is
        // advanced and the next page requested. Rows appended from the editor also count toward
        // the adapter size.
        accountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(accountAdapter.getData().size() >= total){
                    accountAdapter.loadMoreEnd(false);
                } else {
                    pageNum += 1;
                    loadTerms();
                }
            }
        },list);
        // Guarded by clickable like the other launches; the result is handled by the 202 branch of
        // onActivityResult.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickable){
                    return;
                }
                clickable = false;
                intent = new Intent(OfferActivity.this, AddTermsActivity.class);
                startActivityForResult(intent,202);
            }
        });
        loadTerms();
    }

    /**
     * Same construction as the account sheet, for quote categories; selecting a row stores both
     * the category id and its title on the offer.
     */
    private void initOfferTypeDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView close = view.findViewById(R.id.dialog_close);
        RecyclerView list = view.findViewById(R.id.recy_list);
        TextView title = view.findViewById(R.id.tv_title);
        LinearLayout add = view.findViewById(R.id.ll_add);
        typeLoadLayout = view.findViewById(R.id.fl_load);
        add.setVisibility(View.VISIBLE);
        title.setText("报价类别");
        offerTypeDialog = new BottomSheetDialog(this,R.style.GroupListTheme);
        offerTypeDialog.setContentView(view);
        offerTypeDialog.setCanceledOnTouchOutside(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerTypeDialog.dismiss();
            }
        });
        list .setLayoutManager(new LinearLayoutManager(this));
        offerTypeAdapter = new OfferTypeAdapter();
        list.setAdapter(offerTypeAdapter);
        View nullView = View.inflate(this,R.layout.null_view,null);
        offerTypeAdapter.setEmptyView(nullView);
        offerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                offerTypeAdapter.setSelectPosition(position);
                offerTypeDialog.dismiss();
                ErpOffertype offerType = offerTypeAdapter.getItem(position);
                tvOfferTypeName.setText(offerType.getTitle());
                tvOfferTypeName.setTextColor(getColor(R.color.black));
                offer.setTypeid(offerType.getId());
                offer.setTypetitle(offerType.getTitle());
            }
        });
        offerTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(offerTypeAdapter.getData().size() >= typeTotal){
                    offerTypeAdapter.loadMoreEnd(false);
                } else {
                    typePageNum += 1;
                    loadOfferTypes();
                }
            }
        },list);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickable){
                    return;
                }
                clickable = false;
                intent = new Intent(OfferActivity.this, AddTermsActivity.class);
                // The same editor screen is opened with type 1 and request code 203, and its
                // result is handled by the 203 branch.
                intent.putExtra("type",1);
                startActivityForResult(intent,203);
            }
        });
        loadOfferTypes();
    }

    /**
     * Sends the whole offer as JSON to the add endpoint behind a loading dialog. On success the
     * screen closes with result 201 and no data; on error only the dialog is dismissed, so the
     * form stays filled for another attempt.
     */
    private void addOffer(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/offer/addOffer",new Gson().toJson(offer),this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(() -> {
                    ToastUtils.show(OfferActivity.this,"提交成功");
                    setResult(201);
                    finish();
                });

            }
        });
    }

    /**
     * Same flow as addOffer against the update endpoint, except that the caller gets the edited
     * offer back in an "offer" extra with result 201.
     */
    private void updateOffer(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/offer/updateOffer",new Gson().toJson(offer),this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(() -> {
                    ToastUtils.show(OfferActivity.this,"提交成功");
                    Intent intent = new Intent();
                    // Before the offer is returned, its state is set to 0 and the exId read from
                    // the response is attached.
                    offer.setState(0L);
                    JSONObject re = JSON.parseObject(response);
                    Long exId = re.getLong("exId");
                    offer.setExId(exId);//把exId封装到offer对象中
                    intent.putExtra("offer",new Gson().toJson(offer));
                    setResult(201,intent);
                    finish();
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the form rows; each branch that opens another activity is guarded by
        // clickable, while opening the two sheets is not.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account:
                accountDialog.show();
                break;
            case R.id.ll_offer_type:
                offerTypeDialog.show();
                break;
            case R.id.ll_cus_name:
                if(!clickable){
                    return;
                }
                clickable = false;
                intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,200);
                break;
            case R.id.ll_contacts:
                // The contact picker is given the chosen customer id, so this row does nothing
                // until a customer has been picked and cusid is set.
                if(!clickable || offer.getCusid() == null){
                    return;
                }
                clickable = false;
                intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("cusid",offer.getCusid());
                startActivityForResult(intent,201);
                break;
            case R.id.ll_add_product:
                if(!clickable){
                    return;
                }
                clickable = false;
                // The current lines are turned back into products carrying number, purpose, spec,
                // unit and image, so the picker receives what is already on the quote; its result
                // is merged with this list in the 204 branch.
                if(products != null){
                    products.clear();
                }
                List<ErpOfferlist> offerProducts = offerListAdapter.getData();
                for(ErpOfferlist offerLine : offerProducts){
                    SysProduct product = new SysProduct();
                    product.setNumber(offerLine.getPronumber());
                    product.setPurpose(offerLine.getPurpose());
                    product.setSpeName(offerLine.getSpe());
                    product.setUnitName(offerLine.getUnitName());
                    product.setImgpath(offerLine.getImgpath());
                    products.add(product);
                }
                intent = new Intent(this, ProductActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("productList",new Gson().toJson(products));
                startActivityForResult(intent,204);
                break;
            case R.id.tv_submit:
                // Submit checks: an empty list, a line without price or quantity, or a money value
                // that does not parse as a double stops submission with a toast and leaves the
                // offer unchanged.
                List<ErpOfferlist> list = offerListAdapter.getData();
               if(list.size() == 0){
                   ToastUtils.show(OfferActivity.this,"请选择产品");
                   return;
               }
               double money,totalAmount;
               totalAmount = 0.0;
               for(ErpOfferlist offerLine : list){
                   if(StringUtils.isEmpty(offerLine.getPrice())){
                       ToastUtils.show(OfferActivity.this,"价格不能为空");
                       return;
                   }
                   if(StringUtils.isEmpty(offerLine.getQuantity())){
                       ToastUtils.show(OfferActivity.this,"数量不能为空");
                       return;
                   }
                   // The total is the sum of each line's money value. For example, lines of 12.5
                   // and 7.25 give a totalAmount of 19.75.
                   // A price or quantity that does not parse leaves the money empty.
                   try {
                       money = Double.parseDouble(offerLine.getMoney());
                   } catch (NumberFormatException e) {
                       ToastUtils.show(OfferActivity.this,"请输入正确的价格和数量");
                       return;
                   }
                   totalAmount = MathUtil.add(totalAmount,money);
               }
               // The adapter's own list becomes the offer's product lines, followed by the remark
               // and the total; the mode then picks the endpoint, and any operationType other than
               // 0 takes the update path.
               offer.setProducts(list);
               offer.setRemark(etRemark.getText().toString());
               offer.setTotalAmount(totalAmount); //累计金额
               etRemark.setInputType(InputType.TYPE_CLASS_PHONE);
               if(operationType == 0){
                   addOffer();
               }else {
                   updateOffer();
               }
               break;
        }
    }
}
