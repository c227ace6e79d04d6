/*
 * Shows the lines of one purchase request, identified by paNumber, as a paged list requested 18
 * rows at a time. Building the view creates the adapter and loads page 1. loadMore adds later
 * pages while fewer than total rows are shown and no request is pending, and refresh starts again
 * from page 1. After each non-empty load, the accumulated items go to the adapter and the detail
 * activity's updatePageHeight(0) is called.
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
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.PureqDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PureqListAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PureqListFragment extends Fragment {
    //选项卡View
    private View rootView;
    private String paNumber;
    private PureqDetailActivity detailActivity;
    private NonScrollableRecyclerView recyclerView;
    private PureqListAdapter adapter;
    private int page = 1;
    private boolean loading;
    /**
     * Rows from every page fetched so far; responses append here rather than replace.
     */
    private List<ErpPureqlist> items;
    private long total;

    public PureqListFragment() {
    }

    public PureqListFragment(String paNumber, PureqDetailActivity detailActivity) {
        this.paNumber = paNumber;
        this.detailActivity = detailActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation through the no-argument constructor, the host is recovered from
        // getActivity() when it is a PureqDetailActivity.
        if (detailActivity == null && getActivity() instanceof PureqDetailActivity) {
            detailActivity = (PureqDetailActivity) getActivity();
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
     * 采购请求列表
     */
    public void loadRequests(){
        // Raised before the request and lowered only in error or after the UI update, so loadMore
        // cannot start a second page meanwhile.
        loading = true;

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", "18");
        map.put("panumber", paNumber);
        HttpUtils.getWithParamsSecure("/erp/pureqlist/getPureqLists", map, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Steps page back after a failure so the next loadMore retries the page that
                // failed instead of skipping it.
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
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPureqlist>>() {
                }.getType();
                final List<ErpPureqlist> rows = gson.fromJson(data, type);
                // Applied on the main thread. Null rows leave items unchanged, and an empty list
                // keeps the empty view and skips the height update.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            detailActivity.updatePageHeight(0);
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
        adapter = new PureqListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends the footer when all total rows are present; it never requests a page
                // itself.
                if (adapter.getData().size() >= total)
                    adapter.loadMoreEnd(false);
                detailActivity.updatePageHeight(0);
            }
        }, recyclerView);
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);
        page = 1;
        loadRequests();
    }

    /**
     * For example with total 18: page 1 already holds 18 rows, 18 < 18 fails, and no further page
     * is requested.
     */
    public void loadMore(){
        if (adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            detailActivity.updatePageHeight(0);
            page++;
            loadRequests();
        }
    }

    /**
     * items is cleared and page reset before loadRequests runs, so the request always asks for
     * page 1 into an empty list.
     */
    public void refresh(){
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadRequests();
    }


}
