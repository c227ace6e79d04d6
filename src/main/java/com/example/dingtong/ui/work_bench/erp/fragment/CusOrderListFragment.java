/*
 * Shows the rows of one customer order as a paged list fetched from the server, 18 rows per
 * request, filtered by the order number given at construction. Creating the view builds a new list
 * and adapter and asks for page 1. loadMore asks for the next page while fewer rows are shown than
 * the server's total, and refresh starts again from page 1. Each parsed page is appended to items,
 * the whole list is handed to the adapter, and the host CusOrderDetailActivity is then called with
 * measurePage(0). pageNum, total and loading are shared between these methods and the network
 * callbacks.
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
import com.example.dingtong.ui.work_bench.erp.CusOrderDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.CusOrderListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class CusOrderListFragment extends Fragment {

    public NonScrollableRecyclerView recyclerView;
    public CusOrderListAdapter adapter;
    public List<ErpCusorderlist> items;
    public View rootView;
    /**
     * One-based number of the page last requested. loadMore raises it before fetching, and a
     * failed request lowers it again.
     */
    public int pageNum = 1;
    /**
     * Overwritten from the response's total field on each successful request, and compared with
     * the adapter's row count to decide whether more pages exist.
     */
    public long total;//列表总数
    /**
     * Set as a request starts and checked by loadMore, so a second page request is not sent while
     * one is pending.
     */
    public boolean loading;//控制不出错是重复添加数据
    public String queryNumber;//客户订单编号
    public CusOrderDetailActivity detailActivity;

    public CusOrderListFragment() {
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
        return rootView;
    }

    public final void initViews() {
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CusOrderListAdapter();
        recyclerView.setAdapter(adapter);
        // This hook only ends the load-more footer once every row is shown and calls the host; it
        // never fetches, so the next page must come through loadMore. Example: with total 40 and
        // 40 rows shown, loadMoreEnd(false) is called.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                detailActivity.measurePage(0);
            }
        }, recyclerView);
        adapter.setEmptyView(View.inflate(getContext(), R.layout.null_view, null));
        pageNum = 1;
        loadData();


    }


    public CusOrderListFragment(String queryNumber, CusOrderDetailActivity sources) {
        this.queryNumber = queryNumber;
        this.detailActivity = sources;
    }

    /**
     * The result arrives later in one of the two callbacks below, so callers set pageNum before
     * calling.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("conumber", queryNumber);
        HttpUtils.getWithParamsSecure("/erp/cusorderlist/getCusOrderList",
                params, getContext(),
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        // Undoes loadMore's increment so the same page is asked for again, and
                        // page 1 never drops below 1. Example: if page 3 fails, pageNum goes back
                        // to 2 and the next loadMore requests page 3 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        loading = false;
                    }

                    @Override
                    public void myRespones(String respones) {
                        super.myRespones(respones);
                        if (detailActivity == null) return;
                        // The body is read as an object whose data field holds the row array and
                        // whose total field holds the full row count; data is taken as a string
                        // and decoded by Gson into ErpCusorderlist rows.
                        JSONObject jsonObject = JSON.parseObject(respones);
                        String data = jsonObject.getString("data");
                        total = jsonObject.getLong("total");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpCusorderlist>>() {
                        }.getType();

                        final List<ErpCusorderlist> page = gson.fromJson(data, type);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page != null) {
                                    items.addAll(page);
                                }
                                // setNewData receives the accumulated list rather than just this
                                // page, so rows from page 1 through pageNum are shown together.
                                if (items.size() > 0) {
                                    adapter.setNewData(items);
                                    detailActivity.measurePage(0);
                                    loading = false;
                                }
                            }
                        });


                    }
                });
    }


    /**
     * Empties the accumulated list before the fetch, so old rows are not mixed with the new page
     * 1.
     */
    public void refresh() {
        pageNum = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Example with total 40 and pages of 18: 18 rows lead to page 2 and 36 rows lead to page 3. At
     * 40 rows nothing is fetched.
     */
    public void loadMore() {
        if (adapter.getData().size() < total) {
            if (loading) return;
            detailActivity.measurePage(0);
            pageNum += 1;
            loadData();
        }
    }
}
