/*
 * Shows a paged list of purchase order rows, fetched 18 at a time and appended into one
 * accumulated list. The order-number constructor leaves mode at 0 and reports changes to a
 * PuOrderDetailActivity. The supplier constructor sets mode 1, picks an endpoint from the tab
 * position and reports through an IntCallback. Creating the view builds the adapter and fetches
 * page 1, and later pages come only from loadMore or loadNextPageFor, guarded by the loading flag
 * and the server's total. Each request either appends rows and notifies the host, or moves page
 * back on error.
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
import com.example.dingtong.ui.work_bench.erp.PuOrderDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PuOrderListAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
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

public class PuOrderListFragment extends Fragment {

    private View rootView;
    private NonScrollableRecyclerView recyclerView;
    private PuOrderListAdapter adapter;
    private String orderNumber;
    private PuOrderDetailActivity detailActivity;
    private Long supplierId;
    private int mode;   //0:按单号加载 1:按供应商加载
    private IntCallback listener;
    /**
     * Tab position given to the supplier constructor; loadNextPageFor acts only when called with
     * this same value, and it is the value passed to the listener.
     */
    private int index;
    /**
     * Endpoint suffix for supplier mode, fixed at construction: position 0 uses
     * selectIMTwoSupsrlist and any other position uses selectIMTwoSupPuorderlist.
     */
    private String listPath;
    /**
     * True from the start of a request until its rows are applied on the UI thread or it fails;
     * loadMore and loadNextPageFor return early while it is set.
     */
    private boolean loading;
    private int page = 1;
    /**
     * Row count from the latest response; paging stops once the adapter holds this many rows.
     */
    private long total;
    /**
     * Every row fetched so far across pages; each response appends here, and the whole list is
     * handed to the adapter again.
     */
    private List<ErpPuorderlist> items;
    private String startTime;
    private String endTime;

    public PuOrderListFragment() {
    }

    public PuOrderListFragment(String orderNumber, PuOrderDetailActivity detailActivity) {
        this.orderNumber = orderNumber;
        this.detailActivity = detailActivity;
    }

    /**
     * Supplier mode. The date range is sent only when both startTime and endTime are non-null;
     * passing just one drops the filter.
     */
    public PuOrderListFragment(Long supplierId, int position, String startTime, String endTime, IntCallback listener) {
        this.supplierId = supplierId;
        this.listener = listener;
        this.index = position;
        this.startTime = startTime;
        this.endTime = endTime;
        mode = 1;
        if(position == 0){
            listPath = "selectIMTwoSupsrlist";
        } else {
            listPath = "selectIMTwoSupPuorderlist";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cus_contacts,
                container, false);
        // initView looks up rc_list inside rootView, so the layout must be inflated first.
        initView();
        return rootView;
    }

    /**
     * 采购单列表
     */
    public void loadOrders(){
           // Set before sending so that loadMore sees a request in flight. With the page size
           // fixed at 18, page n covers rows 18(n-1)+1 to 18n.
           loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", "18");
        map.put("conumber", orderNumber);
        HttpUtils.getWithParamsSecure("/erp/puorderlist/getPuorderLists", map, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Undoes the page++ from loadMore so a retry asks for the same page. For example,
                // a failed page 3 leaves page at 2, and the next loadMore raises it back to 3.
                // Page 1 is never lowered.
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
                Type type = new TypeToken<List<ErpPuorderlist>>() {
                }.getType();
                final List<ErpPuorderlist> rows = gson.fromJson(data, type);
                // List and adapter changes are posted to the main thread; loading is cleared
                // inside the Runnable so the guard stays on until the new rows are in place.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null data field gives null rows (Gson returns null for null input) and
                        // leaves items as they were.
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        // With nothing loaded, the empty view set in initView stays and no host is
                        // notified. When a detail activity is present, it takes priority over the
                        // listener.
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            if(detailActivity != null){
                                detailActivity.measurePage(0);
                            }else if(listener != null){
                                listener.onIndexChanged(index);
                            }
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
        adapter = new PuOrderListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This trigger does not fetch: it only ends the footer once all total rows are present and
        // notifies the host, leaving the fetch to loadMore or loadNextPageFor.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total)
                    adapter.loadMoreEnd(false);
                if(detailActivity != null){
                    detailActivity.measurePage(0);
                }else if(listener != null){
                    listener.onIndexChanged(index);
                }
            }
        }, recyclerView);
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);
        // Reset so the first request is page 1 even when the view is rebuilt after paging.
        page = 1;
        if(mode == 0){
            loadOrders();
        }else{
            loadSupplierOrders();
        }

    }

    /**
     * Order-number paging, for example with total 40: page 1 gives 18 rows, two calls bring 36 and
     * then 40, and after that 40 < 40 fails and the call does nothing. The host is notified before
     * the next request starts.
     */
    public void loadMore(){
        if (adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            detailActivity.measurePage(0);
            page++;
            loadOrders();
        }
    }

    /**
     * Supplier-mode counterpart of loadMore: a call for another position is ignored, so only the
     * fragment whose index matches fetches its next page.
     */
    public void loadNextPageFor(int position){
        if(position != index){
            return;
        }
        if (adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            listener.onIndexChanged(index);
            page++;
            loadSupplierOrders();
        }
    }

    /**
     * Starts over from page 1. The accumulated rows are dropped and the adapter is redrawn empty
     * before loadOrders asks for the first page again.
     */
    public void refresh(){
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    /**
     * 加载供应商的采购单
     */
    private void loadSupplierOrders() {
        // Uses the same paging, rollback and UI-thread rules as loadOrders, but filters by
        // supplier id against the endpoint chosen in the constructor.
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", "18");
        map.put("supid", String.valueOf(supplierId));
        if(startTime != null && endTime != null){
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/puorderlist/" + listPath, map, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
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
                Type type = new TypeToken<List<ErpPuorderlist>>() {
                }.getType();
                final List<ErpPuorderlist> rows = gson.fromJson(data, type);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            if(detailActivity != null){
                                detailActivity.measurePage(0);
                            }else{
                                listener.onIndexChanged(index);
                            }
                        }
                        loading = false;
                    }
                });
            }
        });
    }
}
