/*
 * Builds one customer-record form that either creates a customer or edits one passed in as JSON,
 * depending on the integer "type" extra. onCreate fills the customer object, then initView binds
 * views, fills the form or fetches a new ID, and builds four bottom-sheet pickers. Each picker
 * pages its own dictionary list from the same endpoint, differing only in a "pid" value, and
 * writes the chosen id and title into the shared customer object. On submit the text fields are
 * copied into that same object, three are checked, and it is posted to the add or update endpoint;
 * the result code and extras go back to the caller.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.crm.adapter.CusSetAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.CusSet;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * Acts as the click listener for the back button, the submit button and the four picker rows, all
 * dispatched by view id in onClick.
 */
public class AddCustomerActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Form views are all bound once in initView, which must run before any picker callback or
     * network response touches them.
     */
    ImageView ivBack;
    TextView tvSubmit;
    TextView tvId;
    EditText etName;
    EditText etPyCode;
    EditText etPhone;
    EditText etWebsite;
    EditText etAdminPro;
    EditText etCharge;
    EditText etBank;
    EditText etBankNumber;
    EditText etTax;
    LinearLayout llIndustry;
    LinearLayout llLevel;
    LinearLayout llState;
    LinearLayout llSource;

    TextView tvIndustry;
    TextView tvLevel;
    TextView tvState;
    TextView tvSource;
    EditText etAddress;

    //customer对象
    BusCustomer customer;
    //跳转类型（添加/编辑）
    int type=0;
    //客户字典表-行业
    BottomSheetDialog industryDialog;
    /**
     * Loading overlay inside the industry sheet, assigned in initIndustryDialog before the first
     * loadIndustryList call so that call can show it.
     */
    FrameLayout flLoad;
    CusSetAdapter adapter;
    List<CusSet> items;
    /**
     * Server-reported "total" for the industry list, compared with the adapter's item count to
     * decide whether another page is needed.
     */
    long total;
    /**
     * 1-based page index for the industry list; raised by one just before each follow-up request,
     * so page 1 is fetched at setup and later pages on scroll.
     */
    int pageNum=1;
    //客户字典表-来源
    BottomSheetDialog sourceDialog;
    /**
     * The source, level and state groups below mirror the industry group field for field, each
     * with its own overlay, adapter, list, total and page counter.
     */
    FrameLayout sourceLoad;
    CusSetAdapter sourceAdapter;
    List<CusSet> sourceItems;
    long sourceTotal;
    int sourcePageNum=1;
    //客户字典表-等级
    BottomSheetDialog levelDialog;
    FrameLayout levelLoad;
    CusSetAdapter levelAdapter;
    List<CusSet> levelItems;
    long levelTotal;
    int levelPageNum=1;
    //客户字典表-状态
    BottomSheetDialog stateDialog;
    FrameLayout stateLoad;
    CusSetAdapter stateAdapter;
    List<CusSet> stateItems;
    long stateTotal;
    int statePageNum=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true,R.color.white);
        setContentView(R.layout.activity_add_customer);
        // Default empty customer for add mode; pickers and submit write into it.
        customer=new BusCustomer();
        Intent intent=getIntent();
        // The extra defaults to 0, which means add mode; only 1 triggers loading an existing
        // customer.
        type=intent.getIntExtra("type",0);
        if(type==1){
            // In edit mode the empty default is replaced by the record parsed from the "customer"
            // JSON extra, so the ids and titles it carries are kept and resubmitted unless
            // changed.
            customer= new Gson().fromJson(intent.getStringExtra("customer"), BusCustomer.class);
        }
        // initView runs after customer is settled so it can prefill fields from it.
        initView();
    }

    /**
     * Builds the industry bottom sheet around a list, wires selection and paging, and starts
     * loading page 1 right away, so the data is fetched when the screen opens rather than when the
     * sheet is first shown.
     */
    private  void  initIndustryDialog(){
        View view=View.inflate(this,R.layout.dialog_list,null);
        ImageView ivClose;
        RecyclerView recyclerView;
        TextView tv_title=view.findViewById(R.id.tv_title);
        ivClose=view.findViewById(R.id.dialog_close);
        recyclerView=view.findViewById(R.id.recy_list);
        // Stored in a field because loadIndustryList and its callbacks toggle this overlay.
        flLoad=view.findViewById(R.id.fl_load);

        tv_title.setText("客户行业");
        industryDialog= new BottomSheetDialog(this,R.style.GroupListTheme);
        industryDialog.setContentView(view);
        // Tapping outside closes the sheet without a selection; the close icon below does the
        // same.
        industryDialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                industryDialog.dismiss();
            }
        });


        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new CusSetAdapter();
        recyclerView.setAdapter(adapter);

        //空列表
        View nullView=View.inflate(this, R.layout.null_view,null);
        // Shown by the adapter while it has no items, which stays true if every response comes
        // back empty.
        adapter.setEmptyView(nullView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener parameter is also named adapter, so the field is qualified here to
                // mark the selection on the activity's own adapter.
                AddCustomerActivity.this.adapter.setSelectPosition(position);
                industryDialog.dismiss();
                CusSet item= (CusSet) adapter.getItem(position);
                tvIndustry.setText(item.getTitle());
                tvIndustry.setTextColor(getColor(R.color.black));
                // Stores the picked item's id as the customer's industry id and its title for
                // display; both go out in the JSON on submit.
                customer.setCusttypeid(item.getId());
                customer.setSuppsetTitle(item.getTitle());

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests another page only while fewer items are loaded than the server total.
                // Example with total 40 and page size 18: after page 1 there are 18 items, so page
                // 2; then 36, so page 3; then 40, so the next request calls loadMoreEnd instead.
                if(adapter.getData().size()>= total){
                    adapter.loadMoreEnd(false);
                }else {
                    pageNum++;
                    loadIndustryList();
                }
            }
        },recyclerView);

        //初始化列表数据
        loadIndustryList();

    }

    /**
     * 客户等级dialog
     */
    private  void  initLevelDialog(){
        // Same build as the industry sheet, but for the level list, with levelLoad, levelAdapter
        // and levelPageNum.
        View view=View.inflate(this,R.layout.dialog_list,null);
        ImageView ivClose;
        RecyclerView recyclerView;
        TextView tv_title=view.findViewById(R.id.tv_title);
        ivClose=view.findViewById(R.id.dialog_close);
        recyclerView=view.findViewById(R.id.recy_list);
        levelLoad=view.findViewById(R.id.fl_load);

        tv_title.setText("客户等级");
        levelDialog= new BottomSheetDialog(this,R.style.GroupListTheme);
        levelDialog.setContentView(view);
        levelDialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelDialog.dismiss();
            }
        });


        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        levelAdapter=new CusSetAdapter();
        recyclerView.setAdapter(levelAdapter);

        //空列表
        View nullView=View.inflate(this, R.layout.null_view,null);
        levelAdapter.setEmptyView(nullView);

        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The level adapter field is used directly since it is the same adapter the click
                // came from.
                levelAdapter.setSelectPosition(position);
                levelDialog.dismiss();
                CusSet item= (CusSet) adapter.getItem(position);
                tvLevel.setText(item.getTitle());
                tvLevel.setTextColor(getColor(R.color.black));
                // Level id and title go into the customer's level fields.
                customer.setCustlevel(item.getId());
                customer.setTlevelTitle(item.getTitle());

            }
        });
        levelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same paging stop rule as the industry list, against levelTotal.
                if(levelAdapter.getData().size()>= levelTotal){
                    levelAdapter.loadMoreEnd(false);
                }else {
                    levelPageNum++;
                    loadLevelList();
                }
            }
        },recyclerView);

        //初始化列表数据
        loadLevelList();

    }

    /**
     * 客户来源Dialog
     */
    private  void  initSourceDialog(){
        View view=View.inflate(this,R.layout.dialog_list,null);
        ImageView ivClose;
        RecyclerView recyclerView;
        TextView tv_title=view.findViewById(R.id.tv_title);
        ivClose=view.findViewById(R.id.dialog_close);
        recyclerView=view.findViewById(R.id.recy_list);
        // Overlay kept for loadSourceList, which shows and hides it.
        sourceLoad=view.findViewById(R.id.fl_load);

        tv_title.setText("客户来源");
        sourceDialog= new BottomSheetDialog(this,R.style.GroupListTheme);
        sourceDialog.setContentView(view);
        sourceDialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });


        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        sourceAdapter=new CusSetAdapter();
        recyclerView.setAdapter(sourceAdapter);

        //空列表
        View nullView=View.inflate(this, R.layout.null_view,null);
        sourceAdapter.setEmptyView(nullView);

        sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sourceAdapter.setSelectPosition(position);
                sourceDialog.dismiss();
                CusSet item= (CusSet) adapter.getItem(position);
                tvSource.setText(item.getTitle());
                tvSource.setTextColor(getColor(R.color.black));
                // Source id and title go into the customer's source fields.
                customer.setSource(item.getId());
                customer.setSourceTitle(item.getTitle());

            }
        });
        sourceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging the source list once the loaded count reaches sourceTotal.
                if(sourceAdapter.getData().size()>= sourceTotal){
                    sourceAdapter.loadMoreEnd(false);
                }else {
                    sourcePageNum++;
                    loadSourceList();
                }
            }
        },recyclerView);

        //初始化列表数据
        loadSourceList();

    }

    /**
     * 客户状态Dialog
     */
    private  void  initStateDialog(){
        View view=View.inflate(this,R.layout.dialog_list,null);
        ImageView ivClose;
        RecyclerView recyclerView;
        TextView tv_title=view.findViewById(R.id.tv_title);
        ivClose=view.findViewById(R.id.dialog_close);
        recyclerView=view.findViewById(R.id.recy_list);
        // Overlay kept for loadStateList, which shows and hides it.
        stateLoad=view.findViewById(R.id.fl_load);

        tv_title.setText("客户状态");
        stateDialog= new BottomSheetDialog(this,R.style.GroupListTheme);
        stateDialog.setContentView(view);
        stateDialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
            }
        });


        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        stateAdapter=new CusSetAdapter();
        recyclerView.setAdapter(stateAdapter);

        //空列表
        View nullView=View.inflate(this, R.layout.null_view,null);
        stateAdapter.setEmptyView(nullView);

        stateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                stateAdapter.setSelectPosition(position);
                stateDialog.dismiss();
                CusSet item= (CusSet) adapter.getItem(position);
                tvState.setText(item.getTitle());
                tvState.setTextColor(getColor(R.color.black));
                // State id and title go into the customer's state fields.
                customer.setState(item.getId());
                customer.setStateTitle(item.getTitle());

            }
        });
        stateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging the state list once the loaded count reaches stateTotal.
                if(stateAdapter.getData().size()>= stateTotal){
                    stateAdapter.loadMoreEnd(false);
                }else {
                    statePageNum++;
                    loadStateList();
                }
            }
        },recyclerView);

        //初始化列表数据
        loadStateList();

    }



    /**
     * 修改客户
     */
    private  void  updateCustomer(BusCustomer customer){
        // Shows the loading dialog that both callbacks dismiss via DialogUtils.alertDialog, so it
        // must be shown before the request starts.
        DialogUtils.showLoadingDialog(this);
        // The whole customer object is serialized, including ids and titles set by the pickers and
        // any fields carried over from the edit extra.
        String json=new Gson().toJson(customer);
        HttpUtils.postJsonStringSecure("/crm/customer/updateCustomer", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // On failure only the loading dialog is closed; the form stays open with its
                // values so the user can submit again.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                // Here customer is the method parameter, which is the same object as the field
                // passed in from onClick.
                DialogUtils.alertDialog.dismiss();
                Intent intent=new Intent();
                Gson gson=new Gson();
                // Returns the edited record as JSON under "customer" with result code 201, so the
                // caller can refresh its copy without reloading.
                intent.putExtra("customer",gson.toJson(customer));
                setResult(201,intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddCustomerActivity.this,"提交成功");
                    }
                });
                // Closes the form right after queueing the toast; the toast is posted with the
                // activity as context.
                finish();
            }
        });
    }


    /**
     * 新建客户
     */
    private  void  addCustomer(BusCustomer customer){
        // Same loading-dialog pairing as updateCustomer.
        DialogUtils.showLoadingDialog(this);
        String json=new Gson().toJson(customer);
        // Posts the new customer, including the ID fetched by loadCustomerId if it arrived before
        // submit.
        HttpUtils.postJsonStringSecure("/crm/customer/addCustomer", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                DialogUtils.alertDialog.dismiss();
                // Add mode reports code 200 with no data, unlike edit mode's 201 with the record.
                setResult(200);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddCustomerActivity.this,"添加成功");
                    }
                });
                // Ends the form after a successful add so the caller regains focus.
                finish();
            }
        });
    }

    /**
     * Creates the four backing lists before any picker is built, because each picker's first load
     * appends into its list from a callback.
     */
    private  void  initView(){
        items=new ArrayList<>();
        sourceItems=new ArrayList<>();
        levelItems=new ArrayList<>();
        stateItems=new ArrayList<>();
        tvSubmit=findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvId=findViewById(R.id.tv_cus_id);
        etName=findViewById(R.id.et_cus_name);
        etPyCode=findViewById(R.id.et_alphabetcode);
        etPhone=findViewById(R.id.et_phone);
        etWebsite=findViewById(R.id.et_website);
        etAdminPro=findViewById(R.id.et_admin_pro);
        etCharge=findViewById(R.id.et_charge);
        etBank=findViewById(R.id.et_account);
        etBankNumber=findViewById(R.id.et_acc_number);
        etTax=findViewById(R.id.et_otaxnumber);
        llIndustry=findViewById(R.id.ll_industry);
        llIndustry.setOnClickListener(this);
        llLevel=findViewById(R.id.ll_level);
        llLevel.setOnClickListener(this);
        llState=findViewById(R.id.ll_state);
        llState.setOnClickListener(this);
        llSource=findViewById(R.id.ll_source);
        llSource.setOnClickListener(this);
        etAddress=findViewById(R.id.et_address);
        tvIndustry=findViewById(R.id.tv_industry);
        tvLevel=findViewById(R.id.tv_level);
        tvState=findViewById(R.id.tv_state);
        tvSource=findViewById(R.id.tv_source);

        // Edit mode copies stored values into the form; text fields take them as they are.
        if(type==1){
            tvId.setText(customer.getCusterid());
            etName.setText(customer.getFullname());
            etPyCode.setText(customer.getAlphabetcode());
            etCharge.setText(customer.getOpersonincharge());
            etBank.setText(customer.getBankname());
            etBankNumber.setText(customer.getBanknumber());
            etTax.setText(customer.getOtaxnumber());
            etPhone.setText(customer.getBusinestel());
            etWebsite.setText(customer.getWebsite());
            etAdminPro.setText(customer.getMainproduct());
            // Picker rows keep their layout placeholder unless the stored title is non-empty, and
            // only then switch to black text, matching how a fresh pick looks.
            if(StringUtils.isNotEmpty(customer.getSuppsetTitle())){
                tvIndustry.setText(customer.getSuppsetTitle());
                tvIndustry.setTextColor(getColor(R.color.black));
            }
            if(StringUtils.isNotEmpty(customer.getTlevelTitle())){
                tvLevel.setText(customer.getTlevelTitle());
                tvLevel.setTextColor(getColor(R.color.black));
            }
            if(StringUtils.isNotEmpty(customer.getStateTitle())){
                tvState.setText(customer.getStateTitle());
                tvState.setTextColor(getColor(R.color.black));
            }
            if(StringUtils.isNotEmpty(customer.getSourceTitle())){
                tvSource.setText(customer.getSourceTitle());
                tvSource.setTextColor(getColor(R.color.black));
            }
            etAddress.setText(customer.getAddress());
        }else {
            // Add mode asks the server for a new customer ID instead of prefilling.
            loadCustomerId();
        }
        //表单dialog
        initIndustryDialog();
        initLevelDialog();
        initStateDialog();
        initSourceDialog();
    }

    /**
     * Routes every registered click by view id; ids not listed fall through with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Copies the current form into the customer object before validating, so picker
                // choices made earlier are kept alongside the typed values.
                customer.setFullname(etName.getText().toString().trim());
                customer.setAlphabetcode(etPyCode.getText().toString().trim());
                customer.setOpersonincharge(etCharge.getText().toString().trim());
                customer.setBankname(etBank.getText().toString().trim());
                customer.setBanknumber(etBankNumber.getText().toString().trim());
                customer.setOtaxnumber(etTax.getText().toString().trim());
                customer.setBusinestel(etPhone.getText().toString().trim());
                customer.setWebsite(etWebsite.getText().toString().trim());
                // Main product is stored as typed, without trim, unlike the other text fields.
                customer.setMainproduct(etAdminPro.getText().toString());
                customer.setAddress(etAddress.getText().toString().trim());

                // Checks run in order name, pinyin code, main product; the first empty one shows
                // its toast and nothing is sent.
                if(StringUtils.isEmpty(customer.getFullname())){
                    ToastUtils.showToast(this,"客户名称不能为空");
                }
                else if(StringUtils.isEmpty(customer.getAlphabetcode())){
                    ToastUtils.showToast(this,"拼音码不能为空");
                }else if(StringUtils.isEmpty(customer.getMainproduct())){
                    ToastUtils.showToast(this,"主营产品不能为空");
                }else {
                    //执行添加或编辑任务
                    if(type==0){
                        // Type 0 posts a new customer; any other type posts an update.
                        addCustomer(customer);
                    }else{
                        updateCustomer(customer);
                    }
                }
                break;
            case R.id.ll_industry:
                // Shows the prebuilt sheet; its list may still be loading, in which case the
                // overlay is visible.
                industryDialog.show();
                break;
            case R.id.ll_level:
                levelDialog.show();
                break;
            case R.id.ll_state:
                stateDialog.show();
                break;
            case R.id.ll_source:
                sourceDialog.show();
                break;
        }
    }

    /**
     * 加载客户ID
     */
    private void loadCustomerId(){
        // Sends no query parameters; the response's "data" field is read as the new customer ID.
        HttpUtils.getWithParamsSecure("/crm/customer/getCusId", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Parsed with fastjson, while the list pages are read with Gson.
                JSONObject object= JSON.parseObject(response);
                String cusId=object.getString("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets both the visible ID and the customer field on the UI thread, so the
                        // ID is included in a later submit.
                        tvId.setText(cusId);
                        customer.setCusterid(cusId);
                    }
                });
            }
        });
    }

    /**
     * 加载客户行业列表
     */
    private  void  loadIndustryList(){
        // Shows the overlay for the duration of the request; both error and success hide it again.
        flLoad.setVisibility(View.VISIBLE);
        Map<String,String> params=new HashMap<>();
        params.put("pageNum",String.valueOf(pageNum));
        // Fixed page size of 18 per request; the load-more check relies on total and the
        // accumulated count, not on this value.
        params.put("pageSize","18");
        // Selects which dictionary list the shared endpoint returns; the other three pickers send
        // their own values.
        params.put("pid","6");
        HttpUtils.getWithParamsSecure("/crm/cuscategory/getList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                flLoad.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object= JSON.parseObject(response);
                String json=  object.getString("data");
                // Overwritten on every page with the latest server total, which the load-more
                // listener reads.
                total=object.getLong("total");
                Gson gson=new Gson();
                // Only the "data" array is turned into a typed list; the rest of the response is
                // used only for total.
                final List<CusSet> page=gson.fromJson(json, new TypeToken<List<CusSet>>(){}.getType());
                // List, adapter and overlay changes are posted with runOnUiThread, so they reach
                // views on the main thread whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing "data" array adds nothing, so a null page is tolerated.
                        if(page!=null){
                            items.addAll(page);
                        }

                        // The accumulated list is handed to the adapter only once it has items, so
                        // an empty first page leaves the empty view in place.
                        if(items.size()>0){
                            adapter.setNewData(items);
                        }
                        flLoad.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     *加载客户等级列表
     */
    private  void  loadLevelList(){
        // Level list request, same flow as the industry list with its own overlay, page counter
        // and pid.
        levelLoad.setVisibility(View.VISIBLE);
        Map<String,String> params=new HashMap<>();
        params.put("pageNum",String.valueOf(levelPageNum));
        params.put("pageSize","18");
        params.put("pid","7");
        HttpUtils.getWithParamsSecure("/crm/cuscategory/getList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                levelLoad.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object= JSON.parseObject(response);
                String json=  object.getString("data");
                // Feeds the level paging check in initLevelDialog.
                levelTotal=object.getLong("total");
                Gson gson=new Gson();
                final List<CusSet> page=gson.fromJson(json, new TypeToken<List<CusSet>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page!=null){
                            levelItems.addAll(page);
                        }

                        // The same growing levelItems list is passed again after each page.
                        if(levelItems.size()>0){
                            levelAdapter.setNewData(levelItems);
                        }
                        levelLoad.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 加载客户来源列表
     */
    private  void  loadSourceList(){
        // Source list request, same flow as the industry list with its own overlay, page counter
        // and pid.
        sourceLoad.setVisibility(View.VISIBLE);
        Map<String,String> params=new HashMap<>();
        params.put("pageNum",String.valueOf(sourcePageNum));
        params.put("pageSize","18");
        params.put("pid","8");
        HttpUtils.getWithParamsSecure("/crm/cuscategory/getList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                sourceLoad.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object= JSON.parseObject(response);
                String json=  object.getString("data");
                // Feeds the source paging check in initSourceDialog.
                sourceTotal=object.getLong("total");
                Gson gson=new Gson();
                final List<CusSet> page=gson.fromJson(json, new TypeToken<List<CusSet>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page!=null){
                            sourceItems.addAll(page);
                        }

                        if(sourceItems.size()>0){
                            sourceAdapter.setNewData(sourceItems);
                        }
                        sourceLoad.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 加载客户状态列表
     */
    private  void  loadStateList(){
        // State list request, same flow as the industry list with its own overlay, page counter
        // and pid.
        stateLoad.setVisibility(View.VISIBLE);
        Map<String,String> params=new HashMap<>();
        params.put("pageNum",String.valueOf(statePageNum));
        params.put("pageSize","18");
        params.put("pid","9");
        HttpUtils.getWithParamsSecure("/crm/cuscategory/getList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                stateLoad.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object= JSON.parseObject(response);
                String json=  object.getString("data");
                // Feeds the state paging check in initStateDialog.
                stateTotal=object.getLong("total");
                Gson gson=new Gson();
                final List<CusSet> page=gson.fromJson(json, new TypeToken<List<CusSet>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page!=null){
                            stateItems.addAll(page);
                        }

                        // The adapter is updated only when the state list has items; otherwise its
                        // empty view stays shown.
                        if(stateItems.size()>0){
                            stateAdapter.setNewData(stateItems);
                        }
                        stateLoad.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
