/*
 * Fetches detail rows from one of several /erp/recondetail endpoints, optionally filtered by
 * customer id and a date range, and shows them in a paged list of 18 rows per request. The
 * constructor uses type to pick the endpoint and an adapter display mode. initView, called from
 * onCreateView, applies that mode and requests page 1. Later pages come only through
 * loadMoreIfNeeded. loadData appends each page to dataList and refreshes the adapter with the
 * whole list, with pageNum, loading and total shared across these calls.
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
import com.example.dingtong.ui.work_bench.erp.adapter.record.ReconListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ReconListRecordFragment extends Fragment {

    public View rootView;
    public ReconListRecordAdapter adapter;
    public Long customerId;
    /**
     * 1-based page sent by the next loadData call; loadMoreIfNeeded raises it and a failed request
     * lowers it again.
     */
    public int pageNum;
    /**
     * Guards against overlapping requests: it is set when a request starts and checked in
     * loadMoreIfNeeded.
     */
    public boolean loading;
    /**
     * Row count the server reports for the whole query; paging stops once the adapter holds this
     * many rows.
     */
    public long total;
    /**
     * Last segment of the request path; the constructor replaces it for types 5 and 7.
     */
    public String endpoint = "getCussrReconList";
    /**
     * Display mode given to the adapter in initView: 0 by default, 1 for type 5, 2 for type 7.
     */
    public int recordType = 0;
    public IntCallback callback;
    public int type;
    /**
     * Rows from all pages loaded so far, shared with the adapter through setNewData.
     */
    public List<ErpRecondetail> dataList;
    public String startTime;
    public String endTime;

    /**
     * With this constructor type stays 0, so the default endpoint and mode 0 are used and no
     * customer filter is sent.
     */
    public ReconListRecordFragment() {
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
        if (customerId != null) {
            params.put("cusid", customerId.toString());
        }
        // Both ends of the range must be set for either one to be sent.
        if (startTime != null && endTime != null)
        {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/recondetail/" + endpoint, params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Restores the page number that loadMoreIfNeeded raised, so the failed page is
                // asked for again; it never goes below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject =   JSON.parseObject(response);
                // Taken as JSON text so that Gson can parse it into typed rows below.
                String json = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpRecondetail>>() {
                }.getType();
                final List<ErpRecondetail> rows = gson.fromJson(json,type);
                // Switches to the UI thread before touching the list and adapter.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows!=null)
                        {
                            dataList.addAll(rows);
                        }
                        //更新UI
                        if (dataList.size()>0){
                            // The adapter gets the full list, so each load shows every page
                            // fetched so far.
                            adapter.setNewData(dataList);
                            if (callback != null) {
                                // The outer-class prefix is needed because the local Type variable
                                // type shadows the int field in this scope.
                                callback.onIndexChanged(ReconListRecordFragment.this.type);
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
        adapter = new ReconListRecordAdapter(getContext());

        rc_cus_shenfenzhenli_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // When the shown rows reach total, load-more is ended and its end footer is kept
                // visible.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (callback != null) {
                    callback.onIndexChanged(type);
                }
            }
        },rc_cus_shenfenzhenli_list);
        // recordType was fixed in the constructor, so the adapter's mode matches the endpoint
        // chosen there.
        adapter.setType(recordType);
        View nullview = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullview);
        // Paging restarts at 1 each time the view is built.
        pageNum = 1;

        loadData();
    }

    /**
     * Loads the next page only for the matching index, while rows remain and nothing is in flight.
     * With a total of 25 and 18 rows shown, page 2 is requested; after it returns 7 rows the count
     * equals total and later calls do nothing.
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

    public ReconListRecordFragment(Long customerId, int type, String startTime, String endTime, IntCallback callback) {
        this.customerId = customerId;
        this.callback = callback;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        // Type picks both the path and the adapter mode: type 5 requests
        // /erp/recondetail/getCussrUnInvoiceList with mode 1, while any type other than 5 or 7
        // keeps getCussrReconList and mode 0.
        if(type == 5){
            this.endpoint = "getCussrUnInvoiceList";
            this.recordType = 1;
        }else if(type == 7){
            this.endpoint = "getCussrUnReceviceList";
            this.recordType = 2;
        }

    }
}
