/*
 * Builds an item-use (requisition) form and posts it as one JSON record. On start it fetches a
 * record number from the server, adds one blank detail row, builds a date picker and a
 * bottom-sheet dialog of requisition types, and loads the first page of types. The types arrive in
 * pages of 18, with pageNum, total and offerTypes tracking progress. useRecord is the shared
 * state, filled separately by the number callback, the type dialog, the date picker and, at submit
 * time, the adapter's detail rows. Submit checks the date and every detail row before posting, and
 * it finishes the activity on success.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.apply.adapter.ItemUseAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.OfferTypeAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.AdminItemUseDetail;
import com.example.dingtong.work.entity.AdminItemUseRecord;
import com.example.dingtong.work.erp_entity.ErpOffertype;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class ItemUseActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backButton;
    public TextView submitText,typeNameText,useTimeText,numberText;
    public LinearLayout typeLayout,useTimeLayout;
    /**
     * Created in onCreate before initView, because initView starts the record-number request and
     * wires the type and date callbacks, all of which write into it.
     */
    public AdminItemUseRecord useRecord;
    /**
     * One-based page of types to request next; reset to 1 in initView and advanced by the
     * load-more listener.
     */
    public int pageNum;
    /**
     * Server-reported number of types, overwritten by each page response and compared with the
     * loaded count to stop paging.
     */
    public long total;
    /**
     * Accumulates every loaded page in order; the same list instance is handed to the type
     * adapter.
     */
    public List<ErpOffertype> offerTypes;
    public BottomSheetDialog typeDialog;
    public OfferTypeAdapter typeAdapter;
    /**
     * Lives inside the type dialog's layout, so it is only assigned once showTypeDialog inflates
     * that layout.
     */
    public FrameLayout loadingView;
    public TimePickerView2 timePicker;
    public NonScrollableRecyclerView recyclerView;
    public ItemUseAdapter itemUseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_item_use);
        // Must exist before initView, whose callbacks store the number, type and date into it.
        useRecord = new AdminItemUseRecord();
        WatermarkHelper.getInstance().attach(this);
        initView();
    }

    /**
     * Shows the loading dialog, serializes the whole record including the detail rows set in
     * onClick, and posts it; the dialog is dismissed on error or success, and success also toasts
     * and finishes.
     */
    public final void submit(){
        DialogUtils.showLoadingDialog(ItemUseActivity.this);
        String params = new Gson().toJson(useRecord);
        HttpUtils.postJsonStringSecure("/system/itemuserecord/addItemUse", params, ItemUseActivity.this,
                new ResponseCallback(this) {
                    @Override
                    public void error() {
                        super.error();
                        // Dismissing on error leaves the form intact so the user can submit again.
                        DialogUtils.alertDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String data) {
                        super.myRespones(data);
                        DialogUtils.alertDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(ItemUseActivity.this,"提交成功");
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Requests page pageNum with 18 entries per page; for example, with total 40 the pages return
     * 18, 18 and 4 types.
     */
    public final void loadOfferTypes(){
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");

        // The overlay appears only for the first page; later pages rely on the adapter's own
        // load-more footer.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }

        HttpUtils.getWithParamsSecure("/system/adminOfferingType/getAdminOfferingTypes", params, ItemUseActivity.this,
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the overlay on error keeps a failed first load from
                                // covering the dialog forever.
                                if (pageNum == 1) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void myRespones(String data) {
                        super.myRespones(data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        // "data" holds the page as a JSON array string, which Gson parses below.
                        String dataListStr = jsonObject.getString("data");
                        // Compared with the number of loaded types in onLoadMoreRequested.
                        total = jsonObject.getLong("total");

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List<ErpOffertype> element
                        // type at runtime, which a plain List.class could not.
                        Type listType = new TypeToken<List<ErpOffertype>>() {
                        }.getType();

                        final List<ErpOffertype> page = gson.fromJson(dataListStr, listType);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null page leaves offerTypes unchanged instead of throwing.
                                if (page != null){
                                    offerTypes.addAll(page);
                                }
                                // While the list is still empty the adapter is left alone, so its
                                // empty view stays visible.
                                if (offerTypes.size() > 0) {
                                    typeAdapter.setNewData(offerTypes);
                                }

                                if (pageNum == 1) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    //加载领用单编号
    public final void loadRecordNumber(){
        // Uses a raw OkHttp Callback with no query parameters, so the entire response body text
        // becomes the record number; a failure leaves the number label and field untouched.
        HttpUtils.getWithParamsSecure("/system/itemuserecord/setAdminItemUseRecordNumber", null,
                ItemUseActivity.this, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read on the callback thread, and only the view update is
                        // posted to the UI thread.
                        String number = response.body().string();
                        ThreadUtils.runOnUiThread(() -> showNumber(number));
                    }

                    // The label and useRecord are set together, so the number shown is the one
                    // submitted.
                    private void showNumber(String number){
                        numberText.setText(number);
                        useRecord.setNumber(number);
                    }
                });
    }

    /**
     * Builds the type dialog once, wires selection, close and load-more, and loads page one;
     * onClick later only shows this same instance, keeping loaded pages and the selection.
     */
    public final void showTypeDialog(){
        View dialog_view = View.inflate(this, R.layout.dialog_list, null);
        //关闭弹窗
        ImageView closeImg = dialog_view.findViewById(R.id.dialog_close);
        //领用类型列表
        RecyclerView groupRecy = dialog_view.findViewById(R.id.recy_list);
        TextView title = dialog_view.findViewById(R.id.tv_title);
        //加载进度
        loadingView = dialog_view.findViewById(R.id.fl_load);

        title.setText("领用类型");

        //弹出一个窗体选择领用类型
        typeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(dialog_view);
        typeDialog.setCanceledOnTouchOutside(true);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        // 设置RecyclerView布局管理器以及适配器
        groupRecy.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new OfferTypeAdapter();
        groupRecy.setAdapter(typeAdapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        typeAdapter.setEmptyView(nullView);

        //设置监听
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Marks the tapped row as selected in the adapter before the dialog closes.
                    typeAdapter.setSelectPosition(position);
                typeDialog.dismiss();

                ErpOffertype recordType = typeAdapter.getItem(position);

                typeNameText.setText(recordType.getTitle());
                typeNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));

                // The type's id and title are copied into the record so the submitted JSON carries
                // both.
                useRecord.setTypeid(recordType.getId());
                useRecord.setTypeTitle(recordType.getTitle());
            }
        });

        // 加载更多
        typeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging stops once the loaded count reaches the reported total; with total 40,
                // the load-more after 36 types requests page 3, and the one after 40 ends loading.
                if (typeAdapter.getData().size() >= total) {
                    typeAdapter.loadMoreEnd(false);
                    return;
                }
                pageNum++;
                loadOfferTypes();
            }
        }, groupRecy);

        loadOfferTypes();
    }

    /**
     * Resets paging, binds views and click handlers, seeds the detail list, builds the date
     * picker, then starts the record-number request and the type dialog with its first page load.
     */
    public final void initView(){
        pageNum = 1;

        typeNameText = findViewById(R.id.tv_type_name);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);

        typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);

        useTimeLayout = findViewById(R.id.ll_use_time);
        useTimeLayout.setOnClickListener(this);

        useTimeText = findViewById(R.id.tv_use_time);
        recyclerView = findViewById(R.id.rc_list);
        numberText = findViewById(R.id.tv_number);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemUseAdapter = new ItemUseAdapter(this);
        recyclerView.setAdapter(itemUseAdapter);

        AdminItemUseDetail defaultDetail = new AdminItemUseDetail();
        // One blank detail row is added so the form starts with an entry to fill in.
        itemUseAdapter.addData(defaultDetail);

        //设置启始和终止时间
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR,1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH,11);
        endDate.set(Calendar.DAY_OF_MONTH,31);

        //时间选择器
        timePicker = new TimePickerBuilder2(ItemUseActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String dateStr = DateUtil.formatDate(date);

                useTimeText.setText(dateStr);
                useTimeText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                useRecord.setUseTime(dateStr);
            }
        })//滚动改变监听
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                        String dateStr = DateUtil.formatDate(date);

                        // While the wheels scroll, the picker title shows the date currently under
                        // the cursor.
                        timePicker.setTitleText(dateStr);
                    }
                })
                //设置是否显示年月日时分秒
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3.0f)
                //设置可选择的时间
                .setRangeDate(startDate, endDate)
                .build();

        loadRecordNumber();

        offerTypes = new ArrayList<>();
        showTypeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // useTime is only set by the picker, so null means no date was chosen.
                if (useRecord.getUseTime()==null){
                    ToastUtils.show(ItemUseActivity.this,"领用日期不能为空");
                    return;
                }
                // These are the adapter's rows as edited in the list; validation stops at the
                // first invalid row and reports one message.
                List<AdminItemUseDetail> details = itemUseAdapter.getData();
                for (AdminItemUseDetail detail :
                        details) {
                    //必填数据判空
                    if (StringUtils.isEmpty(detail.getArticle())){
                        ToastUtils.show(ItemUseActivity.this,"物品名称不能为空");
                        return;
                    }
                    // The null check runs before toString so an unset quantity reports a message
                    // instead of throwing.
                    if (detail.getNumber() == null||StringUtils.isEmpty(detail.getNumber().toString())){
                        ToastUtils.show(ItemUseActivity.this,"物品数量不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(detail.getReason())){
                        ToastUtils.show(ItemUseActivity.this,"物品用途不能为空");
                        return;
                    }
                }
                //将信息写入
                useRecord.setProducts(details);
                submit();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.ll_use_time:
                // The picker opens on the stored date if one was chosen, parsed back with
                // DateUtil.DATE_PATTERN; otherwise it opens on today, with today's date as its
                // title.
                Calendar selectedDate = Calendar.getInstance();
                if (useRecord.getUseTime()==null){
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                }else {
                    Date date = DateUtil.parseDate(
                            DateUtil.DATE_PATTERN, useRecord.getUseTime());
                    selectedDate.setTime(date);
                }
                timePicker.setDate(selectedDate);
                timePicker.show();
                break;
        }
    }
}
