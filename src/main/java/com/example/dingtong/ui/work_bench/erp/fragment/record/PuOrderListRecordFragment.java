/*
 * Shows the purchase order records for one project number as a paged list, fetched 18 at a time
 * from the purchase order endpoint. onCreateView inflates the layout, then initView creates the
 * list, adapter and empty view and requests page 1. Each response is appended to one orders list
 * that the adapter displays. loadMoreIfNeeded fetches later pages only when the caller's index
 * matches this fragment's type, fewer rows are shown than the server total, and no request is
 * running. The listener is given the type after a filled page and whenever the adapter asks for
 * more.
 */
package com.example.dingtong.ui.work_bench.erp.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.record.PuOrderListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 采购订单记录
 */

public class PuOrderListRecordFragment extends Fragment {

    public View rootView;
    public PuOrderListRecordAdapter adapter;
    /**
     * One-based page number. It is set to 1 by initView, raised per extra page, and lowered again
     * if that page fails.
     */
    public int pageNum;
    public boolean loading;
    /**
     * Server row count from the "total" field. It decides whether loadMoreIfNeeded fetches
     * anything and when the adapter is marked as finished.
     */
    public long total;
    /**
     * Holds every order received so far. The adapter receives this same list on each update.
     */
    public List<ErpPuorderlist> orders;
    public String pronumber;
    /**
     * Index this fragment answers to. Calls to loadMoreIfNeeded with any other index do nothing.
     */
    public int type;
    public IntCallback listener;

    /**
     * The fragment framework uses this constructor when it re-creates the fragment, so pronumber,
     * type and listener keep their defaults here.
     */
    public PuOrderListRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initView runs, because initView finds rc_list inside it.
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    /**
     * Sends pageNum, page size 18 and pronumber. On error pageNum drops by one, but stays at least
     * 1, so the same page is requested again later. For example, a failed page 2 returns pageNum
     * to 1.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("pronumber", pronumber);

        HttpUtils.getWithParamsSecure("/erp/puorderlist/getPuorderLists", params, getContext(), new ResponseCallback() {
            public void error() {
                super.error();
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }
            public void myRespones(String response) {
                super.myRespones(response);
                // fastjson reads the envelope, and Gson then parses the "data" string into typed
                // order entities.
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPuorderlist>>() {
                }.getType();
                final List<ErpPuorderlist> list = gson.fromJson(data, type);

                // The list and the adapter are only touched inside a task posted to the main
                // thread.
                ThreadUtils.runOnUiThread(() -> {
                    if (list != null) {
                        // Pages accumulate: two full pages leave 36 orders in the list.
                        orders.addAll(list);
                    }
                    if (orders.size() > 0) {
                        adapter.setNewData(orders);
                        if (listener != null) {
                            // The qualified name picks the field, because the local Gson Type
                            // variable named type hides it in this callback.
                            listener.onIndexChanged(PuOrderListRecordFragment.this.type);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    public final void initView() {
        orders = new ArrayList<>();

        RecyclerView especialRecyclerView = (NonScrollableRecyclerView) rootView.findViewById(R.id.rc_list);
        especialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PuOrderListRecordAdapter(getContext());
        especialRecyclerView.setAdapter(adapter);

        // When the adapter asks for more, this marks the end once all rows are shown and notifies
        // the host with type. Fetching is left to loadMoreIfNeeded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (listener != null) {
                    listener.onIndexChanged(type);
                }
            }
        }, especialRecyclerView);

        View nullView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullView);

        // Paging starts again at page 1, matching the new empty orders list created above.
        pageNum = 1;
        loadData();

    }

    /**
     * For example, with a matching index, total 50, 36 shown and no request running, the host is
     * notified, pageNum goes from 2 to 3, and the next 18 orders are fetched.
     */
    public void loadMoreIfNeeded(int index) {
        if (index != this.type) {
            return;
        }
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            listener.onIndexChanged(type);
            pageNum++;
            loadData();
        }
    }


    /**
     * Sets the project number filter, the tab index and the notice callback.
     */
    public PuOrderListRecordFragment(String pronumber, int type, IntCallback listener) {
        this.pronumber = pronumber;
        this.listener = listener;
        this.type = type;
    }
}
