/*
 * Shows the detail rows of one received record, identified by reNumber, as a paged list requested
 * 18 rows at a time. Creating the view builds the adapter and loads page 1. loadMore fetches
 * further pages while fewer than total rows are shown and no request is pending, and refresh
 * starts again from page 1. Each non-empty load appends to items, gives the full list to the
 * adapter and calls the detail activity's measurePage(0).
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
import com.example.dingtong.ui.work_bench.erp.ReceivedDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ReceivedListAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpReceivedDetail;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ReceivedListFragment extends Fragment {
    //选项卡View
    private View rootView;
    private String reNumber;
    private ReceivedDetailActivity detailActivity;
    private NonScrollableRecyclerView recyclerView;
    private ReceivedListAdapter adapter;
    private int page = 1;
    private boolean loading;
    /**
     * Accumulated rows across all pages fetched; cleared only by refresh or a rebuilt view.
     */
    private List<ErpReceivedDetail> items;
    private long total;

    public ReceivedListFragment() {
    }

    public ReceivedListFragment(String reNumber, ReceivedDetailActivity detailActivity) {
        this.reNumber = reNumber;
        this.detailActivity = detailActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A system-recreated fragment gets no detailActivity from its constructor, so it is taken
        // from the hosting ReceivedDetailActivity when there is one.
        if (detailActivity == null && getActivity() instanceof ReceivedDetailActivity) {
            detailActivity = (ReceivedDetailActivity) getActivity();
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
     * Requests the current page for reNumber. The page number must already be set by the caller:
     * initView and refresh use 1, and loadMore increments it first.
     */
    public void loadReceived() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", "18");
        map.put("renumber", reNumber);
        HttpUtils.getWithParamsSecure("/erp/redetail/getReceivedDetailList", map, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Undoes the increment from loadMore after a failure so the same page is asked for
                // next time; page 1 stays at 1.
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
                // Overwritten on every response, so the paging limit follows the server's latest
                // count.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpReceivedDetail>>() {
                }.getType();
                final List<ErpReceivedDetail> rows = gson.fromJson(data, type);
                // Items and adapter change on the main thread, and loading is cleared there so the
                // guard lasts until the rows are shown. Null or empty results leave the empty view
                // and skip measurePage.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            detailActivity.measurePage(0);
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
        adapter = new ReceivedListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only closes the footer once total rows are present; fetching stays with
                // loadMore.
                if (adapter.getData().size() >= total)
                    adapter.loadMoreEnd(false);
                detailActivity.measurePage(0);
            }
        }, recyclerView);
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);
        page = 1;
        loadReceived();
    }

    /**
     * For example with total 50: three pages give 18, 36 and 50 rows, and a fourth call finds 50 <
     * 50 false and does nothing.
     */
    public void loadMore(){
        if (adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            detailActivity.measurePage(0);
            page++;
            loadReceived();
        }
    }

    /**
     * Resets to page 1 and empties the list and adapter before loadReceived fetches the first page
     * again.
     */
    public void refresh(){
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadReceived();
    }


}
