/*
 * Screen for creating or editing a production material-picking request. It collects an offer type,
 * a required date, product lines with quantities, a remark and an optional file, then posts the
 * whole picking object as JSON. onCreate reads the "type" extra into mode; in mode 1 it restores
 * an existing picking, and initView fills the fields and loads its lines, otherwise initView
 * fetches a fresh number and defaults the date to today. Every selector callback writes into the
 * shared picking object, which addPicking or updatePicking then sends. Child screens are started
 * for results, and clickEnabled blocks repeat launches until onResume sets it again.
 */
package com.example.dingtong.ui.work_bench.apply;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.ui.work_bench.apply.adapter.AccountAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.PickingListAdapter;
import com.example.dingtong.ui.work_bench.erp.AddTermsActivity;
import com.example.dingtong.ui.work_bench.erp.ProductActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.example.dingtong.work.erp_entity.ErpPicking;
import com.example.dingtong.work.erp_entity.ErpPicklist;
import com.example.dingtong.work.erp_entity.ErpTerms;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;
import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import upload.FileSelectListener;

import listener.DownloadListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * Handles clicks for the back, offer type, date, add-product and submit views through the single
 * onClick switch below.
 */
public class AddPickingActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backButton;
    public TextView margin, offerTypeText, submitText, titleText, numberText;
    public LinearLayout offerTypeLayout,dateLayout, addProductLayout;
    /**
     * Paging parameters for the offer type list; pageSize is fixed once in onCreate and pageNum is
     * rewritten before every request.
     */
    public Map<String, String> queryParams;
    public List<SysProduct> products;
    public TimePickerView2 timePicker;
    /**
     * mode is 0 when creating and 1 when editing, taken from the "type" extra; pageNum is the
     * offer type page last requested, starting at 1.
     */
    public int mode, pageNum;
    /**
     * Request being built: the date picker, type list, upload view and submit handler all write
     * into it, and it is serialized whole when sent.
     */
    public ErpPicking picking;
    public NonScrollableRecyclerView pickingRecycler;
    public PickingListAdapter pickingAdapter;
    public EditText remarkInput;
    /**
     * Starts false as a Java field default and only becomes true in onResume, so child screens can
     * be launched only once per visible period.
     */
    public boolean clickEnabled;
    public UploadFileView uploadView;
    /**
     * Offer type count reported by the server, compared with the adapter size to decide when
     * load-more stops.
     */
    public long total;

    public BottomSheetDialog offerTypeDialog,accountDialog;
    public OfferTypeAdapter offerTypeAdapter;
    public AccountAdapter accountAdapter;

    public Intent pendingIntent;

    /**
     * Accumulates every fetched offer type page; the adapter is handed this same list on each
     * load.
     */
    public List<ErpOffertype> offerTypes = new ArrayList<>();
    /**
     * Loading overlay inside the offer type dialog; it is assigned in showOfferTypeDialog before
     * the first loadOfferTypes call reads it.
     */
    public FrameLayout loadLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_req);
        WatermarkHelper.getInstance().addWatermark(this);
        queryParams = new HashMap<>();
        queryParams.put("pageSize", "18");
        pageNum = 1;
        picking = new ErpPicking();
        Intent intent = getIntent();
        mode = intent.getIntExtra("type", 0);
        // In edit mode the "picking" extra holds the JSON of an existing request, which replaces
        // the empty instance created above.
        if(mode == 1){
            String data = intent.getStringExtra("picking");
            picking = new Gson().fromJson(data, ErpPicking.class);
        }
        // Must run after mode and picking are set, because initView branches on mode and reads
        // picking's fields.
        initView();
    }

    /**
     * Fetches every line of the current picking, matched by its number, in one unpaged request
     * ("page" set to "false"), and parses the "data" array into picklist rows.
     */
    public final void loadPicklists(){
        DialogUtils.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("page", "false");
        map.put("pcnumber", picking.getNumber());
        HttpUtils.getWithParams("/erp/picklist/getPickingLists", map, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                String data = object.getString("data");
                List<ErpPicklist> picklists = new Gson().fromJson(data, new TypeToken<List<ErpPicklist>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves whatever the adapter already shows.
                        if(picklists.size() > 0){
                            pickingAdapter.setNewData(picklists);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server for a new picking number and stores it both on screen and in picking, so
     * addPicking sends the same number the user saw.
     */
    public final void loadNumber(){
        HttpUtils.getWithParams("/erp/picking/getConumber", null, this, new ResponseCallback(){

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = JSON.parseObject(response);
                        String number = object.getString("data");
                        numberText.setText(number);
                        picking.setNumber(number);
                    }
                });
            }
        });
    }


    /**
     * Writes the current page into the shared query map before each request, so a load-more call
     * reuses pageSize and only changes pageNum.
     */
    public final void loadOfferTypes(){
        queryParams.put("pageNum", String.valueOf(pageNum));
        // The overlay appears only for the first page, so loading later pages does not cover the
        // list that is already shown.
        if(pageNum == 1){
            loadLayout.setVisibility(View.VISIBLE);
        }
        HttpUtils.getWithParams("/erp/offertype/getTypeList", queryParams, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(pageNum == 1){
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object = JSON.parseObject(response);
                String data = object.getString("data");
                // Refreshed on every response. For example, with total 40 and pageSize 18, pages 1
                // to 3 bring the list to 18, 36 and 40 items, after which the load-more check ends
                // paging.
                total = object.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpOffertype>>(){}.getType();
                List<ErpOffertype> page = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page != null){
                            // Pages are appended rather than replacing earlier ones, and the
                            // adapter then receives the whole accumulated list.
                            offerTypes.addAll(page);
                        }
                        if(offerTypes.size() > 0){
                            offerTypeAdapter.setNewData(offerTypes);
                        }
                        if(pageNum == 1){
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }


    /**
     * Builds the offer type bottom sheet once from initView and loads the first page straight
     * away, so the list is ready when the user opens it.
     */
    public final void showOfferTypeDialog(){
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        LinearLayout addTypeLayout = dialogView.findViewById(R.id.ll_add);
        // Must be assigned before loadOfferTypes runs at the end of this method, since that call
        // shows and hides this overlay.
        loadLayout = dialogView.findViewById(R.id.fl_load);
        addTypeLayout.setVisibility(View.VISIBLE);
        titleView.setText("订单类别");
        offerTypeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        offerTypeDialog.setContentView(dialogView);
        offerTypeDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerTypeDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        offerTypeAdapter = new OfferTypeAdapter();
        recyclerView.setAdapter(offerTypeAdapter);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        offerTypeAdapter.setEmptyView(emptyView);
        offerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped row as selected, shows its title in black, and copies its id
                // and title into picking for submission.
                offerTypeAdapter.setSelectPosition(position);
                offerTypeDialog.dismiss();
                ErpOffertype offertype = offerTypeAdapter.getItem(position);
                offerTypeText.setText(offertype.getTitle());
                offerTypeText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                picking.setTypeid(offertype.getId());
                picking.setTypeTitle(offertype.getTitle());
            }
        });
        offerTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the adapter holds at least the server's total; otherwise it
                // requests the next page, which appends to the list.
                if(offerTypeAdapter.getData().size() >= total){
                    offerTypeAdapter.loadMoreEnd(false);

                }else{
                    pageNum = pageNum + 1;
                    loadOfferTypes();
                }
            }
        }, recyclerView);
        addTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Guards against double taps starting two child screens; onResume allows
                    // launching again.
                    if(!clickEnabled){
                        return;
                    }
                    clickEnabled = false;
                    pendingIntent = new Intent(AddPickingActivity.this, AddTermsActivity.class);
                    pendingIntent.putExtra("type", 1);
                    // The new type comes back through onActivityResult, which dispatches on the
                    // result code 203 that the child screen sets.
                    startActivityForResult(pendingIntent, 203);
            }
        });
        loadOfferTypes();
    }


    public final void initView() {
        FileDownloader.download(this,"",new DownloadListener() {
            @Override
            public void onProgress(int progress, String downUrl) {

            }
        });
        List<SysProduct> productList = new ArrayList<>();
        // Resets the accumulated type list, so pages appended later start from empty.
        offerTypes = new ArrayList<>();
        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("生产领料");
        remarkInput = findViewById(R.id.et_remark);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        TextView phoneText = findViewById(R.id.tv_phone);
        offerTypeLayout = findViewById(R.id.ll_offer_type);
        offerTypeLayout.setOnClickListener(this);
        addProductLayout = findViewById(R.id.ll_add_product);
        addProductLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        TextView accountNameText = findViewById(R.id.tv_account_name);
        offerTypeText = findViewById(R.id.tv_offer_type_name);
        margin = findViewById(R.id.tv_date);
        uploadView = findViewById(R.id.view_upload_file);
        // Stores the chosen file's URL and name on picking; they are sent along with the rest of
        // the object on submit.
        uploadView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String url, String name) {
                picking.setFilepath(url);
                picking.setFileName(name);
            }
        });
        pickingRecycler = findViewById(R.id.rc_list);
        pickingRecycler.setLayoutManager(new LinearLayoutManager(this));
        pickingAdapter = new PickingListAdapter();
        pickingRecycler.setAdapter(pickingAdapter);
        products = new ArrayList<>();
        // Called before the mode branch so the first page of types is already requested whatever
        // the mode.
        showOfferTypeDialog();
        // selectable range: start of last year to the end of next year
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        // Calendar months start at zero, so 11 is December; if the current year is Y, the range
        // runs from the first day of Y-1 to the last day of Y+1.
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
        // The picked day is formatted by DateUtil and written both to the date label and to
        // picking's reqtime.
        timePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtil.formatDate(date);
                margin.setText(time);
                margin.setTextColor(getColor(com.kwad.sdk.R.color.black));
                picking.setReqtime(time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the picker title showing the date currently under the wheels while the
                // user scrolls.
                timePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true,true,true,false,false,false}).setTitleText("选择时间")
                .setContentTextSize(14).setTitleSize(14).setBgColor(Color.WHITE).setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3f).setRangeDate(startDate, endDate).build();
        // Edit mode shows the stored values and loads the existing lines; create mode fetches a
        // number and defaults reqtime to today's date string.
        if(mode == 1){
            numberText.setText(picking.getNumber());
            margin.setText(picking.getReqtime());
            offerTypeText.setText(picking.getTypeTitle());
            offerTypeText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            remarkInput.setText(picking.getRemark());
            loadPicklists();
        }else{
            loadNumber();
            picking.setReqtime(DateUtil.getCurrentDate());
            margin.setText(DateUtil.getCurrentDate());
        }
        margin.setTextColor(getColor(com.kwad.sdk.R.color.black));
    }

    /**
     * Serializes the entire picking and, on success, returns result code 200 to the caller and
     * closes the screen.
     */
    public final void addPicking(){
        DialogUtils.showLoadingDialog(this);
        String content = new Gson().toJson(picking);
        HttpUtils.postJsonString("/erp/picking/addPicking", content, this, new ResponseCallback(this){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddPickingActivity.this, "提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }


    /**
     * On success marks picking with exstate 1 and the "exId" from the response, then returns the
     * updated picking as JSON with result code 201 so the caller can refresh its copy without
     * reloading.
     */
    public final void updatePicking(){
        DialogUtils.showLoadingDialog(this);
        String content = new Gson().toJson(picking);
        HttpUtils.postJsonString("/erp/picking/updatePicking", content, this, new ResponseCallback(this){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(AddPickingActivity.this, "提交成功");
                        Intent intent = new Intent();
                        picking.setExstate(1L);
                        Long ex_id = JSON.parseObject(response).getLong("exId");
                        picking.setExId(ex_id);
                        String content = new Gson().toJson(picking);
                        intent.putExtra("picking", content);
                        setResult(201, intent);
                        finish();
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded as they are to the upload view, which requests file
        // access itself.
        uploadView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes 97 and 98 belong to the upload view
        if(requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)){
            if(null == data) return;
            uploadView.onActivityResult(requestCode,data);
        }else{
            // Everything else is dispatched on the result code set by the child screen: 204 for
            // products, 202 for terms, 203 for a new offer type.
            switch (resultCode){
                case 204:
                    List<SysProduct> presetPro = new ArrayList<>();
                    if(data != null) {
                        String proList = data.getStringExtra("proList");
                        Type type = new TypeToken<List<SysProduct>>() {
                        }.getType();
                        presetPro = new Gson().fromJson(proList, type);
                        products.addAll(presetPro);
                        // products was refilled from the current lines just before launching the
                        // product screen, so this merge keeps existing lines and new picks, with
                        // duplicates removed according to SysProduct's equals.
                        products = products.stream().distinct().collect(Collectors.toList());
                        pickingAdapter.addProducts(products);
                    }
                    break;
                case 202:
                    String account;
                    if(data != null){
                        account = data.getStringExtra("terms");
                        ErpTerms terms = new Gson().fromJson(account, ErpTerms.class);
                        accountAdapter.addData(terms);
                    }
                    break;
                case 203:
                    String typeTitle;
                    if(data != null){
                        typeTitle = data.getStringExtra("offerType");
                        ErpOffertype offertype = new Gson().fromJson(typeTitle, ErpOffertype.class);
                        // A newly created type is added straight to the dialog list without
                        // reloading pages.
                        offerTypeAdapter.addData(offertype);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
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
            case R.id.ll_date:
                // Opens the picker on the stored reqtime, parsed with DateUtil.DATE_FORMAT, or on
                // today when none is set yet.
                Calendar selectDate = Calendar.getInstance();
                if(picking.getReqtime() == null){
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                }else{
                    Date date = DateUtil.parseDate(DateUtil.DATE_FORMAT, picking.getReqtime());
                    selectDate.setTime(date);
                }
                timePicker.setDate(selectDate);
                timePicker.show();
                break;
            // Rebuilds products from the lines now shown (number, purpose, spec, unit, image), so
            // the product screen receives what is already chosen.
            case R.id.ll_add_product:
                if(!clickEnabled){
                    return;
                }
                clickEnabled = false;
                if(this.products != null) products.clear();
                List<ErpPicklist> data = pickingAdapter.getData();
                for(ErpPicklist erpPicklist : data){
                    SysProduct product = new SysProduct();
                    product.setNumber(erpPicklist.getPronumber());
                    product.setPurpose(erpPicklist.getPurpose());
                    product.setSpeName(erpPicklist.getSpe());
                    product.setUnitName(erpPicklist.getUnitName());
                    product.setImgpath(erpPicklist.getImgpath());
                    products.add(product);
                }
                pendingIntent = new Intent(this, ProductActivity.class);
                pendingIntent.putExtra("type",1);
                pendingIntent.putExtra("productList", new Gson().toJson(products));
                startActivityForResult(pendingIntent, 204);
                break;
            case R.id.tv_submit:
                // Checks run in order: at least one line, a quantity on every line, then a
                // non-empty remark; the first failure shows a toast and stops the submit.
                picking.setRemark(remarkInput.getText().toString().trim());
                List<ErpPicklist> picklists = pickingAdapter.getData();
                if(picklists.size() == 0){
                    ToastUtils.show(this, "请选择产品");
                    return;
                }
                for(ErpPicklist erpPicklist : picklists){
                    if (StringUtils.isEmpty(erpPicklist.getQuantity())){
                        ToastUtils.show(this, "数量不能为空");
                        return;
                    }
                }

                if(StringUtils.isEmpty(picking.getRemark())){
                    ToastUtils.show(this, "申请用途不能为空");
                    return;
                }
                // The adapter's current lines are attached just before sending, and mode chooses
                // between creating and updating.
                picking.setProducts(picklists);
                if(mode == 0){
                    addPicking();
                }else{
                    updatePicking();
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows child screens to be launched again after returning from one, and for the first
        // time once the screen is visible.
        clickEnabled = true;
    }
}
