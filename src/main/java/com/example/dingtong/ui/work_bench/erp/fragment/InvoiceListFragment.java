/*
 * Shows the lines of one sales invoice as a paged list fetched from the server, 18 rows per
 * request, filtered by the invoice number given at construction. Creating the view builds a new
 * list and adapter and asks for page 1. loadMore fetches the next page while fewer rows are shown
 * than total, and refresh starts over from page 1. Each successful response appends its rows to
 * items and passes the whole list to the adapter. The host SaleInvoiceDetailActivity is then
 * called with measurePageHeight(0), and the success path takes the hosting activity as that host
 * when none was given. pageNum, total and loading link the request methods with the callbacks.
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
import com.example.dingtong.ui.work_bench.erp.SaleInvoiceDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.InvoiceListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicDetail;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class InvoiceListFragment extends Fragment {

    public NonScrollableRecyclerView recyclerView;
    public InvoiceListAdapter adapter;
    public List<ErpSaleInvoicDetail> items;
    public View rootView;
    /**
     * One-based page last requested; loadMore raises it and a failed request lowers it.
     */
    public int pageNum = 1;
    public long total;//列表总数
    /**
     * Set when a request starts and cleared in both callbacks, which keeps loadMore from sending
     * overlapping page requests.
     */
    public boolean loading;//控制不出错是重复添加数据
    /**
     * Sent as the cfnumber query parameter; null when the no-arg constructor is used.
     */
    public String queryNumber;//销售开票编号
    /**
     * Set by the two-argument constructor, or filled in from the hosting activity on the first
     * successful load.
     */
    public SaleInvoiceDetailActivity detailActivity;

    public InvoiceListFragment() {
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
        // Because initViews runs here, each newly created view starts with an empty list, a new
        // adapter and a page-1 request.
        return rootView;
    }

    public final void initViews() {
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InvoiceListAdapter();
        recyclerView.setAdapter(adapter);
        // The hook fetches nothing; it ends the load-more footer once the shown rows reach total
        // and calls the host. More rows come only through loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                detailActivity.measurePageHeight(0);
            }
        }, recyclerView);
        adapter.setEmptyView(View.inflate(getContext(), R.layout.null_view, null));
        pageNum = 1;
        loadData();


    }


    public InvoiceListFragment(String queryNumber, SaleInvoiceDetailActivity sources) {
        this.queryNumber = queryNumber;
        this.detailActivity = sources;
    }

    /**
     * Sends page number, page size 18 and the invoice number. The outcome arrives later in error
     * or myRespones, so pageNum must be set before the call.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("cfnumber", queryNumber);
        HttpUtils.getWithParamsSecure("/erp/invoicdetail/getSaleInvoiceDetailList",
                params, getContext(),
                new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        // Restores the page number from before loadMore's increment, never going
                        // below 1. Example: a failed page 4 leaves pageNum at 3, so the next
                        // loadMore asks for page 4 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        loading = false;
                    }

                    @Override
                    public void myRespones(String respones) {
                        super.myRespones(respones);

                        // The response is read as an object whose data field holds the row array
                        // and whose total field holds the full row count. The row array is decoded
                        // by Gson into ErpSaleInvoicDetail objects.
                        JSONObject jsonObject = JSON.parseObject(respones);
                        String data = jsonObject.getString("data");
                        total = jsonObject.getLong("total");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpSaleInvoicDetail>>() {
                        }.getType();

                        final List<ErpSaleInvoicDetail> rows = gson.fromJson(data, type);
                        // List and adapter changes are posted to the UI thread, where the
                        // RecyclerView reads them.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rows != null) {
                                    items.addAll(rows);
                                }
                                if (items.size() > 0) {
                                    adapter.setNewData(items);
                                    // A fragment built with the no-arg constructor has no host
                                    // reference. If the hosting activity is a
                                    // SaleInvoiceDetailActivity, it is stored here so later height
                                    // calls reach it.
                                    if (detailActivity == null && getActivity() instanceof SaleInvoiceDetailActivity) {
                                        detailActivity = (SaleInvoiceDetailActivity) getActivity();
                                    }
                                    if (detailActivity != null) {
                                        detailActivity.measurePageHeight(0);
                                    }
                                }
                                // Cleared even when the list is still empty, so later requests are
                                // not blocked.
                                loading = false;
                            }
                        });


                    }
                });
    }


    /**
     * Empties the accumulated rows first, so the fresh page 1 does not follow stale rows.
     */
    public void refresh() {
        pageNum = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Example with total 30 and pages of 18: 18 rows lead to a page-2 request, and at 30 rows
     * nothing more is fetched.
     */
    public void loadMore() {
        if (adapter.getData().size() < total) {
            if (loading) return;
            detailActivity.measurePageHeight(0);
            pageNum += 1;
            loadData();
        }
    }
}
