/*
 * Shows the line items of one inbound entry, identified by inNumber, as a paged list fetched 18
 * rows at a time. Creating the view builds the adapter and loads page 1. loadMore fetches the next
 * page only while fewer than total rows are shown and no request is pending, and refresh starts
 * over. Each non-empty load appends to items, hands the whole list to the adapter and calls the
 * detail activity's updateChildHeight(0).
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
import com.example.dingtong.ui.work_bench.erp.PuWareingDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PuWareingListAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PuWareingListFragment extends Fragment {
    //选项卡View
    private View rootView;
    private String inNumber;
    private NonScrollableRecyclerView recyclerView;
    private PuWareingListAdapter adapter;
    /**
     * Host notified after loads; passed in by the constructor or recovered in onCreate.
     */
    private PuWareingDetailActivity detailActivity;
    private int page = 1;
    private boolean loading;
    private List<ErpPuwarelist> items;
    private long total;

    public PuWareingListFragment() {
    }

    public PuWareingListFragment(String inNumber, PuWareingDetailActivity detailActivity) {
        this.inNumber = inNumber;
        this.detailActivity = detailActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated through the no-argument constructor has no detailActivity, so it is
        // taken from the hosting activity when that activity is a PuWareingDetailActivity.
        if (detailActivity == null && getActivity() instanceof PuWareingDetailActivity) {
            detailActivity = (PuWareingDetailActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cus_contacts,
                container, false);
        initView();
        return rootView;
    }

    /**
     * 入库单列表
     */
    public void loadInList(){
        // Stays true until the response is applied on the UI thread or the request fails, which is
        // what makes loadMore skip overlapping calls.
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", "18");
        map.put("innumber", inNumber);
        HttpUtils.getWithParamsSecure("/erp/puwarelist/getPuWareingList", map, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Rolls back the increment from loadMore so a retry requests the same page; page 1
                // stays at 1.
                if (page > 1) {
                    page--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // Replaced on each response, so total follows the server's latest count.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPuwarelist>>() {
                }.getType();
                final List<ErpPuwarelist> rows = gson.fromJson(data, type);
                // Rows are appended and the adapter updated on the main thread. A null data field
                // leaves items unchanged, and an empty result keeps the empty view without
                // notifying the activity.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            detailActivity.updateChildHeight(0);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    private void initView() {
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Myapplication app = (Myapplication) getContext().getApplicationContext();
        // Price columns depend on both the price and money permission strings passing the app's
        // hasAllPermissions check.
        boolean showPrice = app.hasAllPermissions(new String[]{"system:managerpuwarelist:price", "system:managerpuwarelist:money"});
        adapter = new PuWareingListAdapter(showPrice);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only closes the load-more footer once total rows are present; fetching is left
                // to loadMore.
                if (adapter.getData().size() >= total)
                    adapter.loadMoreEnd(false);
                detailActivity.updateChildHeight(0);
            }
        }, recyclerView);
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);
        page = 1;
        loadInList();
    }

    /**
     * For example with total 30: page 1 shows 18 rows, one call loads page 2 to reach 30, and
     * further calls do nothing.
     */
    public void loadMore(){
        if (adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            detailActivity.updateChildHeight(0);
            page++;
            loadInList();
        }
    }

    /**
     * Clears the accumulated rows and redraws the adapter before reloading page 1.
     */
    public void refresh(){
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadInList();
    }


}
