/*
 * Fetches detail rows from one of several /erp/suprecondetail endpoints, optionally filtered by
 * supplier id and a date range, and shows them in a paged list of 18 rows per request. The
 * constructor uses type to choose the endpoint and the adapter's display mode. initView, run from
 * onCreateView, applies that mode and requests page 1. Later pages come only through
 * loadMoreIfNeeded. loadData appends each page to dataList and hands the whole list to the
 * adapter, with pageNum, loading and total holding the paging state between calls.
 */
package com.example.dingtong.ui.work_bench.erp.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.record.SupReconListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SupReconListRecordFragment extends Fragment {

    public View rootView;
    public SupReconListRecordAdapter adapter;
    /**
     * Sent as supid when non-null; null requests are not filtered by supplier.
     */
    public Long supplierId;
    /**
     * 1-based page for the next loadData call, raised by loadMoreIfNeeded and rolled back on
     * failure.
     */
    public int pageNum;
    /**
     * Set for the duration of a request so that loadMoreIfNeeded does not start another one.
     */
    public boolean loading;
    /**
     * Server-reported row count for the whole query; paging stops once the adapter holds this many
     * rows.
     */
    public long total;
    /**
     * Final path segment; the constructor swaps it for types 5 and 7.
     */
    public String endpoint = "selectIMTwoErpSuprecondetail";
    /**
     * Adapter display mode applied in initView: 0 by default, 1 for type 5, 2 for type 7.
     */
    public int recordType = 0;
    public IntCallback callback;
    /**
     * Rows of all pages fetched so far.
     */
    public List<ErpSuprecondetail> dataList;
    /**
     * Tab index matched in loadMoreIfNeeded and passed to the callback.
     */
    public int type;
    public String startTime;
    public String endTime;

    /**
     * Keeps type 0, so the default endpoint and mode 0 apply and no supplier or date filter is
     * sent.
     */
    public SupReconListRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        if (supplierId != null) {
            params.put("supid", supplierId.toString());
        }
        // The range is sent only when both dates are present.
        if (startTime != null && endTime != null)
        {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/suprecondetail/" + endpoint, params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Returns to the page that failed so the next attempt repeats it; page 1 is never
                // lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject =   JSON.parseObject(response);
                // Raw JSON text of the rows, parsed into typed objects by Gson below.
                String json = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSuprecondetail>>() {
                }.getType();
                final List<ErpSuprecondetail> rows = gson.fromJson(json,type);
                // Switches to the UI thread before changing the list or the adapter.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows!=null)
                        {
                            dataList.addAll(rows);
                        }
                        //更新UI
                        if (dataList.size()>0){
                            // The adapter always receives every row loaded so far, not just the
                            // latest page.
                            adapter.setNewData(dataList);
                            if (callback != null) {
                                // Needs the outer-class prefix because the local Type variable
                                // type shadows the int field here.
                                callback.onIndexChanged(SupReconListRecordFragment.this.type);
                            }
                            loading = false;
                        }
                    }
                });


            }
        });
    }

    public final void initView() {
        dataList = new ArrayList<>();
        NonScrollableRecyclerView rc_cus_shenfenzhenli_list = rootView.findViewById(R.id.rc_list);
        rc_cus_shenfenzhenli_list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SupReconListRecordAdapter(getContext());
        rc_cus_shenfenzhenli_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {

                // With every reported row shown, load-more is ended and the end footer stays
                // visible.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (callback != null) {
                    callback.onIndexChanged(type);
                }
            }
        },rc_cus_shenfenzhenli_list);
        // Applies the mode chosen in the constructor so the rows are shown to match the chosen
        // endpoint.
        adapter.setType(recordType);
        View nullview = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullview);
        // Each new view restarts paging from page 1.
        pageNum = 1;
        loadData();
    }





    /**
     * Loads the next page for the matching index when rows remain and no request is running. With
     * a total of 20 and 18 rows shown it asks for page 2; once 20 rows are shown it stops.
     */
    public void loadMoreIfNeeded(int current) {

        if (current != type) {
            return;
        }
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            callback.onIndexChanged(type);
            pageNum++;
            loadData();
        }
    }

    public SupReconListRecordFragment(Long supplierId, int type,String startTime, String endTime, IntCallback callback) {
        this.supplierId = supplierId;
        this.callback = callback;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        // Type selects both the path and the mode: type 7 requests
        // /erp/suprecondetail/selectIMTwoNotPaymentDetail with mode 2, and any type other than 5
        // or 7 keeps selectIMTwoErpSuprecondetail with mode 0.
        if(type == 5){
            this.endpoint = "selectIMTwoNotPuInvoic";
            this.recordType = 1;
        }else if(type == 7) {
            this.endpoint = "selectIMTwoNotPaymentDetail";
            this.recordType = 2;

        }
    }


}
