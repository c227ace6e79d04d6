/*
 * Fetches detail rows from /erp/puinvoicdetail/selsectIMTwoPuInvoicdetail, optionally filtered by
 * supplier id and a date range, and shows them in a paged list of 18 rows per request.
 * onCreateView calls initView, which sets up the adapter and requests page 1. The host gets
 * further pages by calling loadMoreIfNeeded with a tab index. loadData adds each page to dataList
 * and refreshes the adapter with the whole list, using pageNum, loading and total as shared paging
 * state. The fragment's type is passed to the callback after each successful load and on each
 * load-more request.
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
import com.example.dingtong.ui.work_bench.erp.adapter.record.SupInvoiceListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuInvoicDetail;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SupInvoiceListRecordFragment extends Fragment {

    public View rootView;
    public SupInvoiceListRecordAdapter adapter;
    /**
     * Sent as supid when set; null means no supplier filter.
     */
    public Long supplierId;
    /**
     * 1-based page for the next request; a failed request sets it back by one.
     */
    public int pageNum;
    /**
     * True from the start of a request until it succeeds or fails; it blocks loadMoreIfNeeded from
     * stacking requests.
     */
    public boolean loading;
    /**
     * Reported size of the whole result, compared against the adapter's row count.
     */
    public long total;
    public IntCallback callback;
    /**
     * Tab index this fragment answers to in loadMoreIfNeeded and reports through the callback.
     */
    public int type;
    /**
     * Rows of every page fetched so far; initView recreates it empty.
     */
    public List<ErpPuInvoicDetail> dataList;
    public String startTime;
    public String endTime;

    /**
     * Leaves every filter unset, so requests send only pageNum and pageSize.
     */
    public SupInvoiceListRecordFragment() {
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
        // Dates are sent only as a pair.
        if (startTime != null && endTime != null)
        {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/puinvoicdetail/selsectIMTwoPuInvoicdetail", params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Reverts the pageNum increment from loadMoreIfNeeded so a retry asks for the same
                // page; page 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject =   JSON.parseObject(response);
                // The data array is kept as text and parsed into typed rows with Gson below.
                String json = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPuInvoicDetail>>() {
                }.getType();
                final List<ErpPuInvoicDetail> rows = gson.fromJson(json,type);
                // The list and adapter are only changed on the UI thread, because the response may
                // arrive on another thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows!=null)
                        {
                            dataList.addAll(rows);
                        }

                        //更新UI
                        if (dataList.size()>0){
                            // Passes the whole accumulated list, for example 36 rows after two
                            // full pages.
                            adapter.setNewData(dataList);
                            if (callback != null) {
                                // The class prefix is required because the local Type variable
                                // type hides the int field inside this Runnable.
                                callback.onIndexChanged(SupInvoiceListRecordFragment.this.type);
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
        adapter = new SupInvoiceListRecordAdapter(getContext());
        rc_cus_shenfenzhenli_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {

                // Once all reported rows are shown, load-more is ended with its end footer left
                // visible.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                // The host is notified whether or not more rows remain.
                if (callback != null) {
                    callback.onIndexChanged(type);
                }
            }
        },rc_cus_shenfenzhenli_list);
        View nullview = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullview);
        // The first request always asks for page 1.
        pageNum = 1;
        loadData();
    }

    /**
     * Requests one more page when current is this fragment's type, the adapter holds fewer rows
     * than total, and no request is running. With a total of 50: 18 rows leads to page 2, 36 to
     * page 3, and at 50 nothing happens.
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

    /**
     * Only stores the values; the first request is made when onCreateView runs initView.
     */
    public SupInvoiceListRecordFragment(Long supplierId,int type, String startTime, String endTime,IntCallback callback) {
        this.supplierId = supplierId;
        this.callback = callback;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;

    }
}
