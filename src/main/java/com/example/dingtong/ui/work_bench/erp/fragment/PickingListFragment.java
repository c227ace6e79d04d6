/*
 * Shows the paged lines of one picking list and keeps the host PickingDetailActivity's page height
 * in step with the rows. initView builds the list and adapter and fetches page 1 with the picking
 * number. Each response updates total, appends its rows to dataList and, on the UI thread, hands
 * the list to the adapter and calls adjustPageHeight(0). loadMore moves to the next page only
 * while rows remain and no request is pending, and refresh starts again from page 1.
 */
package com.example.dingtong.ui.work_bench.erp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.PickingDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PickingListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPicklist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PickingListFragment extends Fragment {

    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    public PickingListAdapter adapter;
    public String pickNumber;
    public List<ErpPicklist> dataList;
    /**
     * One-based page index. loadMore raises it, refresh and initView reset it, and a failed
     * request steps it back.
     */
    public int pageNum = 1;
    /**
     * Server total, compared with the shown row count to tell whether another page exists.
     */
    public long total;
    public boolean loading; //是否正在请求数据
    /**
     * The host activity whose page height is adjusted after loads. onCreate fills it in when the
     * no-argument constructor was used.
     */
    public PickingDetailActivity detailActivity;

    /**
     * The system uses this constructor on recreation. pickNumber then stays null, and
     * detailActivity is taken from the host activity in onCreate.
     */
    public PickingListFragment() {
    }

    public PickingListFragment(String pickNumber, PickingDetailActivity detailActivity) {
        this.pickNumber = pickNumber;
        this.detailActivity = detailActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here because the fragment is attached by onCreate, so getActivity returns the host.
        // A host of another type leaves the field null.
        if (detailActivity == null && getActivity() instanceof PickingDetailActivity) {
            detailActivity = (PickingDetailActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        //初始化界面 获取数据
        initView();

        return rootView;
    }

    public final void initView() {
        // A new list each time the view is built, so pages from an earlier view are not kept.
        dataList = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PickingListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends load-more once every row is shown, for example 18 shown of 18. The listener
                // only adjusts the page height and fetches nothing.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                detailActivity.adjustPageHeight(0);
            }
        }, recyclerView);
        View nullImage = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullImage);
        pageNum = 1;
        loadData();
    }

    // 异步请求数据
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed at 18 rows, so a total of 20 takes two pages: 18 rows and then 2.
        params.put("pageSize", "18");
        params.put("pcnumber", pickNumber);
        HttpUtils.getWithParamsSecure("/erp/picklist/getPickingLists", params, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                if (pageNum > 1) {
                    // Retries the same page on the next loadMore; page 1 is never lowered.
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                JSONObject jsonObject = JSON.parseObject(respons);
                String list = jsonObject.getString("data");
                // total is refreshed on every page, so a change on the server moves the end point.
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpPicklist>>() {
                }.getType();

                // May be null when "data" is missing; the UI step checks it.
                final List<ErpPicklist> data = gson.fromJson(list, listType);
                // Adapter and activity calls run on the main thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            dataList.addAll(data);
                        }
                        if (dataList.size() > 0) {
                            // The same growing list is passed each time, so the adapter shows
                            // every page loaded.
                            adapter.setNewData(dataList);
                            detailActivity.adjustPageHeight(0);
                        }
                        // Cleared even when no rows arrived, so loadMore is not blocked.
                        loading = false;
                    }
                });

            }
        });
    }

    public void loadMore() {
        // When all rows are shown, this returns before the in-flight check.
        if (adapter.getData().size() >= total) return;
        if (loading) return;
        detailActivity.adjustPageHeight(0);
        pageNum += 1;
        loadData();
    }

    public void refresh() {
        // The old rows are cleared and the adapter notified before the fetch, so they disappear
        // while page 1 loads.
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        loadData();
    }
}
