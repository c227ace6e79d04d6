/*
 * Shows the delivery rows for one order number as a paged list fetched from the server, 18 rows
 * per request. Creating the view picks the price mode for the adapter from two permission codes,
 * then asks for page 1. loadMore requests further pages while fewer rows are shown than the
 * server's total, and refresh restarts from page 1. Each successful response appends its rows to
 * items and hands the whole list to the adapter. The host DeliveryDetailActivity, when present, is
 * then called with updatePageHeight(0). pageNum, total and loading tie the request methods to the
 * asynchronous callbacks.
 */
package com.example.dingtong.ui.work_bench.erp.fragment;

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
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.DeliveryDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.DeliveryListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class DeliveryListFragment extends Fragment {

    public NonScrollableRecyclerView recyclerView;
    public DeliveryListAdapter adapter;
    public List<ErpDeliverylist> items;
    public View rootView;
    /**
     * One-based page last requested; raised by loadMore and lowered again when a request fails.
     */
    public int pageNum = 1;
    public long total;//列表总数
    /**
     * Set when a request starts and cleared in both callbacks; loadMore does nothing while it is
     * set.
     */
    public boolean loading;//控制不出错是重复添加数据
    /**
     * Sent as the oonumber query parameter; it stays null when the no-arg constructor is used.
     */
    public String queryNumber;
    public DeliveryDetailActivity detailActivity;

    public DeliveryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        // initViews runs each time the view is created, so a recreated view gets a new list, a new
        // adapter and a page-1 request.
        initViews();
        return rootView;
    }

    public final void initViews() {
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The application context is cast to Myapplication to reach hasAllPermissions. The boolean
        // it returns for the price and money permission codes is passed to the adapter once and
        // kept for the life of this view.
        Myapplication context = (Myapplication) getContext().getApplicationContext();
        boolean isAuthPrice = context.hasAllPermissions(new String[]{"system:managerpuwarelist:price", "system:managerpuwarelist:money"});
        adapter = new DeliveryListAdapter(isAuthPrice);
        recyclerView.setAdapter(adapter);
        // The hook never fetches; it ends the load-more footer once the shown rows reach total and
        // calls the host if there is one. Paging itself goes through loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (detailActivity != null) {
                    detailActivity.updatePageHeight(0);
                }
            }
        }, recyclerView);
        adapter.setEmptyView(View.inflate(getContext(), R.layout.null_view, null));

        // Restarts numbering at 1 for a recreated view, even if an earlier view paged further.
        pageNum = 1;
        loadData();


    }


    public DeliveryListFragment(String queryNumber, DeliveryDetailActivity sources) {
        this.queryNumber = queryNumber;
        this.detailActivity = sources;
    }

    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("oonumber", queryNumber);
        // The request carries the page number, a page size of 18 and the order number.
        HttpUtils.getWithParamsSecure("/erp/deliverylist/getDeliveryLists",
                params, getContext(),
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        // Rolls back loadMore's increment so the failed page is retried next time.
                        // Example: a failed page 2 resets pageNum to 1, and the next loadMore
                        // requests page 2 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        loading = false;
                    }

                    @Override
                    public void myRespones(String respones) {
                        super.myRespones(respones);

                        // Expects an object whose data field is the row array and whose total
                        // field is the full row count; data is decoded by Gson into
                        // ErpDeliverylist rows.
                        JSONObject jsonObject = JSON.parseObject(respones);
                        String data = jsonObject.getString("data");
                        total = jsonObject.getLong("total");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpDeliverylist>>() {
                        }.getType();

                        final List<ErpDeliverylist> page = gson.fromJson(data, type);
                        // Appending and adapter updates are posted to the UI thread, where the
                        // RecyclerView reads its data.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page != null) {
                                    items.addAll(page);
                                }
                                // With no rows at all, the adapter is left alone so its empty view
                                // stays visible.
                                if (items.size() > 0) {
                                    adapter.setNewData(items);
                                    if (detailActivity != null) {
                                        detailActivity.updatePageHeight(0);
                                    }
                                }
                                // Cleared whether or not rows arrived, so an empty response still
                                // lets later requests go out.
                                loading = false;
                            }
                        });


                    }
                });
    }


    /**
     * Example: after three pages (54 rows), refresh empties the list and fetches page 1 again.
     */
    public void refresh() {
        pageNum = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Requests the next page only while fewer rows are shown than total and no request is pending.
     */
    public void loadMore() {
        if (adapter.getData().size() < total) {
            if (loading) return;
            detailActivity.updatePageHeight(0);

            pageNum += 1;
            loadData();
        }
    }
}
