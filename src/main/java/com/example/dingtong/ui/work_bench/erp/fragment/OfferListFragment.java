/*
 * Shows the lines of one quotation as a paged list fetched from the server, 18 rows per request,
 * filtered by the quotation number given at construction. Creating the view builds a new list and
 * adapter and asks for page 1. loadMore requests the next page while fewer rows are shown than the
 * server's total, and refresh starts over from page 1. Each successful response appends its rows
 * to items. When a host OfferDetailActivity is set, the whole list goes to the adapter and the
 * host is called with adjustPagerHeight(0). pageNum, total and loading are shared by the request
 * methods and the asynchronous callbacks.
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
import com.example.dingtong.ui.work_bench.erp.OfferDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.OfferListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOfferlist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class OfferListFragment extends Fragment {

    public NonScrollableRecyclerView recyclerView;
    public OfferListAdapter adapter;
    public List<ErpOfferlist> items;
    public View rootView;
    /**
     * One-based page last requested; raised by loadMore and lowered again when a request fails.
     */
    public int pageNum = 1;
    public long total;//列表总数
    /**
     * Set at the start of each request, and read by loadMore to avoid sending a second request
     * while one is pending.
     */
    public boolean loading;//控制不出错是重复添加数据
    /**
     * Sent as the bjnumber query parameter; null when the no-arg constructor is used.
     */
    public String queryNumber;
    public OfferDetailActivity detailActivity;

    public OfferListFragment() {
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
        initViews();
        // initViews runs on every view creation, so each new view gets an empty list, a new
        // adapter and a page-1 request.
        return rootView;
    }

    public final void initViews() {
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OfferListAdapter();
        recyclerView.setAdapter(adapter);
        // The hook does not fetch; it ends the load-more footer once the shown rows reach total
        // and calls the host. The next page comes only from loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                detailActivity.adjustPagerHeight(0);
            }
        }, recyclerView);
        adapter.setEmptyView(View.inflate(getContext(), R.layout.null_view, null));
        pageNum = 1;
        loadData();


    }


    public OfferListFragment(String queryNumber, OfferDetailActivity sources) {
        this.queryNumber = queryNumber;
        this.detailActivity = sources;
    }

    /**
     * The request carries page number, page size 18 and the quotation number. Its result lands in
     * one of the callbacks below, after this method has returned.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("bjnumber", queryNumber);
        HttpUtils.getWithParamsSecure("/erp/offerlist/getOfferLists",
                params, getContext(),
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        // Rolls back the increment from loadMore so the failed page is requested
                        // again, never going below page 1. Example: a failed page 2 resets pageNum
                        // to 1, and the next loadMore requests page 2 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        loading = false;
                    }

                    @Override
                    public void myRespones(String respones) {
                        super.myRespones(respones);

                        // The body is read as an object with the row array in data and the full
                        // row count in total. The array is decoded by Gson into ErpOfferlist rows.
                        JSONObject jsonObject = JSON.parseObject(respones);
                        String data = jsonObject.getString("data");
                        total = jsonObject.getLong("total");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpOfferlist>>() {
                        }.getType();

                        final List<ErpOfferlist> rows = gson.fromJson(data, type);
                        // Appending and adapter updates are posted to the UI thread, where the
                        // RecyclerView reads its data.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rows != null) {
                                    items.addAll(rows);
                                }
                                // Without a host the new rows stay in items, but the adapter is
                                // not given the list.
                                if (detailActivity == null) return;
                                // The accumulated list is passed, not just this page, so all pages
                                // fetched so far are shown together.
                                if (items.size() > 0) {
                                    adapter.setNewData(items);
                                    detailActivity.adjustPagerHeight(0);
                                }
                                loading = false;
                            }
                        });


                    }
                });
    }


    /**
     * Clears the rows and resets to page 1 before the fetch, so the new first page does not follow
     * stale rows.
     */
    public void refresh() {
        items.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        loadData();
    }

    /**
     * Example with total 50 and pages of 18: 18 and then 36 rows trigger pages 2 and 3. At 50 rows
     * nothing more is fetched.
     */
    public void loadMore() {
        if (adapter.getData().size() < total) {
            if (loading) return;
            detailActivity.adjustPagerHeight(0);
            pageNum += 1;
            loadData();
        }
    }
}
