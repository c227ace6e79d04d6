/*
 * Fetches detail rows from /erp/redetail/getCussrReceivedList, optionally filtered by customer id
 * and a date range, and shows them in a paged list of 18 rows per request. onCreateView calls
 * initView, which builds the adapter and requests page 1. Later pages come only through
 * loadMoreIfNeeded, which the host calls with a tab index. loadData appends each page to dataList
 * and hands the whole list to the adapter. pageNum, loading and total carry the paging state
 * between these calls, and the fragment reports its type through the callback after a successful
 * load and on each load-more request.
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
import com.example.dingtong.ui.work_bench.erp.adapter.record.ReceivedListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpReceivedDetail;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ReceivedListRecordFragment extends Fragment {

    public View rootView;
    public ReceivedListRecordAdapter adapter;
    public Long customerId;
    /**
     * 1-based page sent by the next loadData call; loadMoreIfNeeded raises it and a failed request
     * rolls it back.
     */
    public int pageNum;
    /**
     * True while a request is in flight; loadMoreIfNeeded starts no new request while it is set.
     */
    public boolean loading;
    /**
     * Row count the server reports for the whole query, compared with the adapter's row count to
     * tell whether more pages exist.
     */
    public long total;
    public IntCallback callback;
    /**
     * Index that identifies this list to the host; only a matching index in loadMoreIfNeeded
     * triggers a load, and it is the value passed to the callback.
     */
    public int type;
    /**
     * Rows of every page loaded so far; initView replaces it with an empty list.
     */
    public List<ErpReceivedDetail> dataList;
    public String startTime;
    public String endTime;

    /**
     * Leaves customerId, the dates and callback null, so requests carry no cusid or date filter.
     */
    public ReceivedListRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every new view goes through initView, so the list is rebuilt and reloaded from page 1.
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    public void loadData() {
        // Set before the request is sent so that a loadMoreIfNeeded call made in the meantime does
        // not ask for a further page.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        if (customerId != null) {
            params.put("cusid", customerId.toString());
        }
        // The date range is sent only when both ends are set; a single bound on its own is
        // dropped.
        if (startTime != null && endTime != null)
        {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/redetail/getCussrReceivedList", params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Undoes the increment made by loadMoreIfNeeded so the same page is asked for
                // again next time; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject =   JSON.parseObject(response);
                // The data array is read as raw JSON text and handed to Gson below for typed
                // parsing.
                String json = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpReceivedDetail>>() {
                }.getType();
                final List<ErpReceivedDetail> rows = gson.fromJson(json,type);
                // List and adapter are changed only on the UI thread, because the response may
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
                            // The whole accumulated list is passed each time, not just the new
                            // page; after pages 1 and 2 of a 40-row result it holds 36 rows.
                            adapter.setNewData(dataList);
                            if (callback != null) {
                                // Qualified with the outer class because the local Type variable
                                // named type in myRespones shadows the int field here.
                                callback.onIndexChanged(ReceivedListRecordFragment.this.type);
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
        adapter = new ReceivedListRecordAdapter(getContext());
        rc_cus_shenfenzhenli_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Once every reported row is shown, load-more is ended; passing false keeps the
                // end footer visible instead of hiding it.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                // The callback is notified whether or not more rows remain.
                if (callback != null) {
                    callback.onIndexChanged(type);
                }
            }
        },rc_cus_shenfenzhenli_list);
        View nullview = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullview);
        // Paging starts at 1 for the first request.
        pageNum = 1;
        loadData();
    }

    /**
     * Asks for the next page when current matches this fragment's type, fewer rows are shown than
     * total, and no request is running. With a total of 40 and 18 rows shown, pageNum goes from 1
     * to 2; at 36 rows it asks for page 3; at 40 it does nothing.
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
     * Values are only stored here; the first request happens later, when onCreateView runs
     * initView.
     */
    public ReceivedListRecordFragment(Long customerId, int type,String startTime,String endTime, IntCallback callback) {
        this.customerId = customerId;
        this.callback = callback;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
