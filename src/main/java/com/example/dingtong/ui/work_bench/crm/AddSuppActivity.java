/*
 * Creates or edits a supplier record in a form screen. onCreate reads the mode from the "type"
 * intent extra. initView relabels a shared customer form, then either fills it from the supplier
 * being edited or fetches a fresh supplier ID, and builds four bottom-sheet pickers. Each picker
 * has its own adapter, backing list, page counter, server total and loading overlay, and pages
 * through one list endpoint with its own pid. Picks and typed fields all go into the single supp
 * object, which onClick validates and posts to the add or update endpoint before setting a result
 * code and closing.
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
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.CusSet;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * Acts as its own click listener for back, submit and the four picker rows, and onClick tells them
 * apart by view ID.
 */
public class AddSuppActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Views from the form layout. The four *Text views show the chosen picker titles and are set
     * to black once a value is chosen or prefilled.
     */
    public TextView titleView, submitView, suppIdView,industryText,levelText,stateText,sourceText;
    public ImageView backView;
    public LinearLayout industryLayout,levelLayout,stateLayout,sourceLayout;
    /**
     * Mode flag read from the "type" extra. A value of 1 prefills the form from a passed supplier;
     * at submit, 0 adds and any other value updates.
     */
    public int type;
    /**
     * The one supplier object the form edits. Picker selections write into it at once, but text
     * fields are copied into it only when submit is pressed.
     */
    public ErpSupp supp;
    public BottomSheetDialog industryDialog,levelDialog,stateDialog,sourceDialog;
    public EditText nameEdit,alphabetEdit,phoneEdit,websiteEdit,mainProductEdit,chargeEdit,bankNameEdit,bankNumberEdit,taxNumberEdit,addressEdit;
    public CusSetAdapter industryAdapter,levelAdapter,stateAdapter,sourceAdapter;
    /**
     * Backing lists that only grow. Each loaded page is appended to its list, so a list holds
     * every page fetched so far for the life of the screen.
     */
    public List<CusSet> industryList,levelList,stateList,sourceList;
    public FrameLayout industryLoading,levelLoading,stateLoading,sourceLoading ;
    /**
     * Page numbers sent to the server, starting at 1. The load-more listeners increment them just
     * before asking for the next page.
     */
    public int industryPage = 1,levelPage = 1,sourcePage = 1,statePage = 1;
    /**
     * Totals taken from the latest successful response for each list. The load-more listeners stop
     * paging once the loaded row count reaches them.
     */
    public long industryTotal,levelTotal,sourceTotal,stateTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,R.color.white);

        // Reuses the add-customer layout. initView swaps its captions for supplier wording, so the
        // view IDs below keep their customer names.
        setContentView(R.layout.activity_add_customer);
        // A blank supplier is created first so that add mode has an object to fill. Edit mode
        // replaces it with the parsed one.
        supp = new ErpSupp();
        Intent intent = getIntent();
        // A missing extra gives 0, so a screen opened without "type" behaves as add mode.
        type = intent.getIntExtra("type",0);
        if (type == 1){
            // In edit mode the caller passes the supplier as a Gson JSON string under "supp". It
            // is parsed here, before initView reads it to prefill the views.
            supp = new Gson().fromJson(intent.getStringExtra("supp"), ErpSupp.class);
        }
        // initView has to run after setContentView, because it looks up views in that layout.
        initView();

    }

    /**
     * Posts the whole supplier as JSON to the add endpoint while a loading dialog is shown. The
     * dialog is dismissed on both error and success. On success the caller gets result code 200
     * with no data, and the screen closes.
     */
    public final void addSupp(ErpSupp supp){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/supp/addSupp", new Gson().toJson(supp), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // Only the dialog is dismissed here, so after a failed add the form stays open
                // with its values for another try.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                DialogUtils.alertDialog.dismiss();
                // Result 200 marks an add and carries no intent, unlike the 201 that updateSupp
                // returns with the edited supplier.
                setResult(200);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSuppActivity.this,"添加成功");
                    }
                });
                // finish runs only on this success path.
                finish();
            }
        });
    }

    /**
     * Posts the edited supplier to the update endpoint. Unlike addSupp, success returns code 201
     * plus the supplier serialized as JSON under "supp", so the caller gets the edited values back
     * in the result intent.
     */
    public final void updateSupp(ErpSupp supp){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/supp/updateSupp", new Gson().toJson(supp), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                DialogUtils.alertDialog.dismiss();
                Intent intent = new Intent();
                // Serializes the parameter, which onClick passes as the supp field, so the picker
                // titles set on it travel back as well.
                intent.putExtra("supp",new Gson().toJson(supp));
                setResult(201,intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AddSuppActivity.this,"提交成功");
                    }
                });
                finish();
            }
        });
    }

    /**
     * Wires every view, fills the form or requests a new ID, then builds the four picker dialogs.
     * The lists are created first and the show*Dialog calls come last because each dialog setup
     * calls its load method at once. That method needs both the list and the loading overlay the
     * setup assigns.
     */
    public final void initView(){
        industryList = new ArrayList<>();
        sourceList = new ArrayList<>();
        levelList = new ArrayList<>();
        stateList = new ArrayList<>();
        // These caption views are looked up only to replace their customer wording with supplier
        // wording.
        TextView title1 = findViewById(R.id.tv_cus_id_tips);
        TextView title2 = findViewById(R.id.tv_cus_name_tips);
        TextView title3 = findViewById(R.id.tv_d1);
        TextView title4 = findViewById(R.id.tv_d2);
        TextView title5 = findViewById(R.id.tv_d3);
        TextView title6 = findViewById(R.id.tv_d4);
        TextView title7 = findViewById(R.id.tv_d5);
        TextView title8 = findViewById(R.id.tv_d6);
        TextView title9 = findViewById(R.id.tv_d7);
        title1.setText("供应商ID");
        title2.setText("供应商名称");
        title3.setText("收款银行");
        title4.setText("收款账号");
        title5.setText("商家官网");
        title6.setText("商家行业");
        title7.setText("商家等级");
        title8.setText("商家状态");
        title9.setText("商家来源");
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText("新增供应商");
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        suppIdView = findViewById(R.id.tv_cus_id);
        nameEdit = findViewById(R.id.et_cus_name);
        alphabetEdit = findViewById(R.id.et_alphabetcode);
        phoneEdit = findViewById(R.id.et_phone);
        websiteEdit = findViewById(R.id.et_website);
        mainProductEdit = findViewById(R.id.et_admin_pro);
        chargeEdit = findViewById(R.id.et_charge);
        bankNameEdit = findViewById(R.id.et_account);
        bankNumberEdit = findViewById(R.id.et_acc_number);
        taxNumberEdit = findViewById(R.id.et_otaxnumber);
        industryLayout = findViewById(R.id.ll_industry);
        industryLayout.setOnClickListener(this);
        levelLayout = findViewById(R.id.ll_level);
        levelLayout.setOnClickListener(this);
        stateLayout = findViewById(R.id.ll_state);
        stateLayout.setOnClickListener(this);
        sourceLayout = findViewById(R.id.ll_source);
        sourceLayout.setOnClickListener(this);
        addressEdit = findViewById(R.id.et_address);
        industryText = findViewById(R.id.tv_industry);
        levelText = findViewById(R.id.tv_level);
        stateText = findViewById(R.id.tv_state);
        sourceText = findViewById(R.id.tv_source);
        // Edit mode copies each stored field into its view. A picker caption changes only when its
        // title is non-empty; otherwise the layout's own text and color stay.
        if (type == 1){
            suppIdView.setText(supp.getSuppid());
            nameEdit.setText(supp.getFullname());
            alphabetEdit.setText(supp.getAlphabetcode());
            chargeEdit.setText(supp.getOpersonincharge());
            bankNameEdit.setText(supp.getBankname());
            bankNumberEdit.setText(supp.getBanknumber());
            taxNumberEdit.setText(supp.getOtaxnumber());
            phoneEdit.setText(supp.getBusinestel());
            websiteEdit.setText(supp.getWebsite());
            mainProductEdit.setText(supp.getMainproduct());
            if (StringUtils.isNotEmpty(supp.getSuppsetTitle())){
                industryText.setText(supp.getSuppsetTitle());
                industryText.setTextColor(getColor(R.color.black));
            }
            if (StringUtils.isNotEmpty(supp.getTlevelTitle())){
                levelText.setText(supp.getTlevelTitle());
                levelText.setTextColor(getColor(R.color.black));
            }
            if (StringUtils.isNotEmpty(supp.getStateTitle())){
                stateText.setText(supp.getStateTitle());
                stateText.setTextColor(getColor(R.color.black));
            }
            if (StringUtils.isNotEmpty(supp.getSourceTitle())){
                sourceText.setText(supp.getSourceTitle());
                sourceText.setTextColor(getColor(R.color.black));
            }
            addressEdit.setText(supp.getAddress());
        }else{
            // Add mode asks the server for a new supplier ID instead of prefilling.
            loadSuppId();
        }
        // All four dialogs are built now, not on first tap, so each list's first page is requested
        // as soon as the screen opens.
        showIndustryDialog();
        showLevelDialog();
        showStateDialog();
        showSourceDialog();
    }

    /**
     * Fetches a new supplier ID and reads it from the "data" member of the JSON response. It is
     * shown and stored into supp together on the UI thread, so the supplier that gets submitted
     * carries the same ID the user sees.
     */
    public final void loadSuppId(){
        HttpUtils.getWithParamsSecure("/erp/supp/getSuppId",
                null,this, new ResponseCallback() {
                    @Override
                    public void myRespones(String responseData) {
                        super.myRespones(responseData);
                        // The response is a JSON object whose "data" member holds the ID as a
                        // string.
                        String suppId = JSON.parseObject(responseData).getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                suppIdView.setText(suppId);
                                supp.setSuppid(suppId);
                            }
                        });
                    }
                });
    }

    /**
     * Builds the industry picker: a bottom sheet with a paged list, an empty view, a close button
     * and a loading overlay. The level, source and state pickers repeat this pattern. They differ
     * only in title, adapter, list, page, total and the supplier fields a pick writes.
     */
    public final void showIndustryDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        // Kept in a field because loadIndustryList shows and hides this overlay on every page
        // request.
        industryLoading = view.findViewById(R.id.fl_load);
        titleView.setText("供应商行业");
        industryDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        industryDialog.setContentView(view);
        // The sheet closes on a tap outside or on the close icon. Either way the dialog object
        // stays in its field and onClick shows it again later.
        industryDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                industryDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        industryAdapter = new CusSetAdapter();
        recyclerView.setAdapter(industryAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        // The empty view shows while the adapter has no items. That lasts until a page with rows
        // arrives, because loadIndustryList calls setNewData only when the list is non-empty.
        industryAdapter.setEmptyView(nullView);
        industryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The picked position goes to the adapter before the sheet closes. The item's ID
                // is then stored in custtypeid and its title in suppsetTitle, the field initView
                // reads to show the industry again in edit mode.
                industryAdapter.setSelectPosition(position);
                industryDialog.dismiss();
                CusSet cusSet = industryAdapter.getItem(position);
                industryText.setText(cusSet.getTitle());
                industryText.setTextColor(getColor(R.color.black));
                supp.setCusttypeid(cusSet.getId());
                supp.setSuppsetTitle(cusSet.getTitle());
            }
        });
        industryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging stops once the loaded count reaches the server total. Example with a
                // total of 40 and a page size of 18: pages 1, 2 and 3 bring the count to 18, 36
                // and 40, so the next request sees 40 >= 40 and ends loading. Otherwise the page
                // number goes up before loadIndustryList runs, so it fetches the following page.
                if (industryAdapter.getData().size() >= industryTotal) {
                    industryAdapter.loadMoreEnd(false);
                }else{
                    industryPage++;
                    loadIndustryList();
                }
            }
        },recyclerView);
        // Loads page 1 right away, before the dialog is first shown.
        loadIndustryList();
    }

    /**
     * Level picker, built like the industry one. A pick stores its ID in custlevel and its title
     * in tlevelTitle.
     */
    public final void showLevelDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        levelLoading = view.findViewById(R.id.fl_load);
        titleView.setText("供应商等级");
        levelDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        levelDialog.setContentView(view);
        levelDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        levelAdapter = new CusSetAdapter();
        recyclerView.setAdapter(levelAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        levelAdapter.setEmptyView(nullView);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                levelAdapter.setSelectPosition(position);
                levelDialog.dismiss();
                CusSet cusSet = levelAdapter.getItem(position);
                levelText.setText(cusSet.getTitle());
                levelText.setTextColor(getColor(R.color.black));
                supp.setCustlevel(cusSet.getId());
                supp.setTlevelTitle(cusSet.getTitle());
            }
        });
        levelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops at levelTotal the same way; otherwise levelPage goes up and that page is
                // requested.
                if (levelAdapter.getData().size() >= levelTotal) {
                    levelAdapter.loadMoreEnd(false);
                }else{
                    levelPage++;
                    loadLevelList();
                }
            }
        },recyclerView);
        loadLevelList();
    }

    /**
     * Source picker, built like the industry one. A pick writes source and sourceTitle.
     */
    public final void showSourceDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        sourceLoading = view.findViewById(R.id.fl_load);
        titleView.setText("供应商来源");
        sourceDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        sourceDialog.setContentView(view);
        sourceDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sourceAdapter = new CusSetAdapter();
        recyclerView.setAdapter(sourceAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        sourceAdapter.setEmptyView(nullView);
        sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sourceAdapter.setSelectPosition(position);
                sourceDialog.dismiss();
                CusSet cusSet = sourceAdapter.getItem(position);
                sourceText.setText(cusSet.getTitle());
                sourceText.setTextColor(getColor(R.color.black));
                supp.setSource(cusSet.getId());
                supp.setSourceTitle(cusSet.getTitle());
            }
        });
        sourceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends paging once sourceList's rows in the adapter reach sourceTotal; otherwise
                // it fetches the next sourcePage.
                if (sourceAdapter.getData().size() >= sourceTotal) {
                    sourceAdapter.loadMoreEnd(false);
                }else{
                    sourcePage++;
                    loadSourceList();
                }
            }
        },recyclerView);
        loadSourceList();
    }

    /**
     * State picker, built like the industry one. A pick writes state and stateTitle.
     */
    public final void showStateDialog(){
        View view = View.inflate(this,R.layout.dialog_list,null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        stateLoading = view.findViewById(R.id.fl_load);
        titleView.setText("供应商状态");
        stateDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        stateDialog.setContentView(view);
        stateDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        stateAdapter = new CusSetAdapter();
        recyclerView.setAdapter(stateAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        stateAdapter.setEmptyView(nullView);
        stateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                stateAdapter.setSelectPosition(position);
                stateDialog.dismiss();
                CusSet cusSet = stateAdapter.getItem(position);
                stateText.setText(cusSet.getTitle());
                stateText.setTextColor(getColor(R.color.black));
                supp.setState(cusSet.getId());
                supp.setStateTitle(cusSet.getTitle());
            }
        });
        stateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends paging once the loaded state rows reach stateTotal; otherwise it fetches
                // the next statePage.
                if (stateAdapter.getData().size() >= stateTotal) {
                    stateAdapter.loadMoreEnd(false);
                }else{
                    statePage++;
                    loadStateList();
                }
            }
        },recyclerView);
        loadStateList();
    }

    /**
     * Requests the current industryPage, 18 rows at a time, from the shared list endpoint with pid
     * 5. The pid is the only parameter that differs between the four pickers' requests. The
     * loading overlay shows during the request and is hidden on error or once the page is merged.
     */
    public final void loadIndustryList(){
        industryLoading.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>();
        // The page number goes as text because the parameter map holds strings. Numbering starts
        // at 1.
        map.put("pageNum",String.valueOf(industryPage));
        map.put("pageSize","18");
        map.put("pid","5");
        HttpUtils.getWithParamsSecure("/erp/suppset/getList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                industryLoading.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                JSONObject jsonObject = JSON.parseObject(responseData);
                String data = jsonObject.getString("data");
                // The total is stored from each response, so the load-more check compares against
                // the latest count.
                industryTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<CusSet>>(){}.getType();
                // Gson needs the TypeToken to keep the List<CusSet> element type. A data string of
                // null gives a null page, which the null check below skips.
                final List<CusSet> page = gson.fromJson(data,type);
                // The response may arrive off the main thread, so the page is parsed here but
                // the list and views are only touched inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page!=null){
                            // Each page is appended to the same list, and the whole list is passed
                            // to the adapter, so rows from earlier pages stay in view.
                            industryList.addAll(page);
                        }
                        if (industryList.size()>0){
                            industryAdapter.setNewData(industryList);
                        }
                        industryLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same as loadIndustryList, but for levelPage with pid 6. It updates levelTotal and levelList
     * and toggles levelLoading.
     */
    public final void loadLevelList(){
        levelLoading.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>();
        map.put("pageNum",String.valueOf(levelPage));
        map.put("pageSize","18");
        map.put("pid","6");
        HttpUtils.getWithParamsSecure("/erp/suppset/getList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                levelLoading.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                JSONObject jsonObject = JSON.parseObject(responseData);
                String data = jsonObject.getString("data");
                // levelTotal is refreshed from every response before the page is merged.
                levelTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<CusSet>>(){}.getType();
                final List<CusSet> page = gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page!=null){
                            levelList.addAll(page);
                        }
                        if (levelList.size()>0){
                            levelAdapter.setNewData(levelList);
                        }
                        levelLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same as loadIndustryList, but for sourcePage with pid 7. It updates sourceTotal and
     * sourceList and toggles sourceLoading.
     */
    public final void loadSourceList(){
        sourceLoading.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>();
        map.put("pageNum",String.valueOf(sourcePage));
        map.put("pageSize","18");
        map.put("pid","7");
        HttpUtils.getWithParamsSecure("/erp/suppset/getList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                sourceLoading.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                JSONObject jsonObject = JSON.parseObject(responseData);
                String data = jsonObject.getString("data");
                // sourceTotal is refreshed from every response before the page is merged.
                sourceTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<CusSet>>(){}.getType();
                final List<CusSet> page = gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page!=null){
                            sourceList.addAll(page);
                        }
                        if (sourceList.size()>0){
                            sourceAdapter.setNewData(sourceList);
                        }
                        sourceLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same as loadIndustryList, but for statePage with pid 8. It updates stateTotal and stateList
     * and toggles stateLoading.
     */
    public final void loadStateList(){
        stateLoading.setVisibility(View.VISIBLE);
        Map<String,String> map = new HashMap<>();
        map.put("pageNum",String.valueOf(statePage));
        map.put("pageSize","18");
        map.put("pid","8");
        HttpUtils.getWithParamsSecure("/erp/suppset/getList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                stateLoading.setVisibility(View.GONE);
            }

            @Override
            public void myRespones(String responseData) {
                super.myRespones(responseData);
                JSONObject jsonObject = JSON.parseObject(responseData);
                String data = jsonObject.getString("data");
                // stateTotal is refreshed from every response before the page is merged.
                stateTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<CusSet>>(){}.getType();
                final List<CusSet> page = gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page!=null){
                            stateList.addAll(page);
                        }
                        if (stateList.size()>0){
                            stateAdapter.setNewData(stateList);
                        }
                        stateLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Dispatches by view ID. Back closes the screen without setting a result. The four picker rows
     * show their prebuilt sheets. Submit copies the form into supp, checks the required fields and
     * sends it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_industry:
                //行业
                industryDialog.show();
                break;
            case R.id.ll_level:
                //等级
                levelDialog.show();
                break;
            case R.id.ll_state:
                //状态
                stateDialog.show();
                break;
            case R.id.ll_source:
                //来源
                sourceDialog.show();
                break;
            // Every text field is copied into supp before any check runs, so the object holds the
            // typed values even when validation stops the submit.
            case R.id.tv_submit:
                //提交
                supp.setFullname(nameEdit.getText().toString().trim());
                supp.setAlphabetcode(alphabetEdit.getText().toString().trim());
                supp.setOpersonincharge(chargeEdit.getText().toString().trim());
                supp.setBankname(bankNameEdit.getText().toString().trim());
                supp.setBanknumber(bankNumberEdit.getText().toString().trim());
                supp.setOtaxnumber(taxNumberEdit.getText().toString().trim());
                supp.setBusinestel(phoneEdit.getText().toString().trim());
                supp.setWebsite(websiteEdit.getText().toString().trim());
                supp.setMainproduct(mainProductEdit.getText().toString());
                supp.setAddress(addressEdit.getText().toString().trim());
                // Name, alphabet code and main product are the required fields, checked in that
                // order. The first empty one shows a toast and returns, leaving the screen open.
                if (StringUtils.isEmpty(supp.getFullname())){
                    ToastUtils.showToast(this,"供应商名称不能为空");
                    return;
                }
                if (StringUtils.isEmpty(supp.getAlphabetcode())){
                    ToastUtils.showToast(this,"拼音码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(supp.getMainproduct())){
                    ToastUtils.showToast(this,"主营产品不能为空");
                    return;
                }
                // type 0 adds and any other value updates. Both paths close the screen only when
                // the server call succeeds.
                if (type == 0){
                    addSupp(supp);
                }else{
                    updateSupp(supp);
                }
                break;
            default:break;

        }
    }
}
