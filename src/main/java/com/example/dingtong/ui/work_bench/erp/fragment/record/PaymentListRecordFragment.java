/*
 * Lists supplier payment detail rows from /erp/supPaymentDetail/selectIMTwoSupPaymentDetail, 18
 * per page, optionally filtered by supplier and time range, and appends each page into one list.
 * onCreateView inflates the layout and calls initViews, which creates the adapter and empty view,
 * sets pageNum to 1 and loads the first page. Later pages come only through loadMoreIfNeeded,
 * gated by mode, the server total and the loading flag. The listener, when present, receives mode
 * when the adapter asks for more rows and after each non-empty page is shown.
 */
package com.example.dingtong.ui.work_bench.erp.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.record.PaymentListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSupPaymentDetail;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PaymentListRecordFragment extends Fragment {
    public View rootView;
    public PaymentListRecordAdapter adapter;
    public List<ErpSupPaymentDetail> list;


    /**
     * Sent to the server as supid; a null id leaves the supplier filter out.
     */
    public Long supplierId;
    /**
     * pageNum is the 1-based page last requested, total the row count from the latest response,
     * and loading is true while a request is pending.
     */
    public int pageNum;
    public long total;
    public IntCallback listener;
    public int mode;
    public boolean loading;
    public String startTime, endTime;

    public PaymentListRecordFragment() {
    }

    //根据供应商id查询
    public PaymentListRecordFragment(Long supplierId, int mode, String startTime, String endTime, IntCallback listener) {
        this.supplierId = supplierId;
        this.listener = listener;
        this.mode = mode;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews resets the list and page each time the view is created.
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initViews();
        return rootView;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Keeps loadMoreIfNeeded from sending a second request before this one answers.
        loading = true;


        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        // 18 rows per page; with total 50, pages 1 to 3 give 18, 18 and 14 rows, then 50 >= 50
        // stops paging.
        map.put("pageSize", "18");

        if (supplierId != null) {
            map.put("supid", supplierId.toString());
        }


        if (startTime != null && endTime != null) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }

        HttpUtils.getWithParamsSecure("/erp/supPaymentDetail/selectIMTwoSupPaymentDetail", map, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // Steps back so the next loadMoreIfNeeded requests the failed page again; page 1
                // stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                // fastjson extracts total and the data field; Gson decodes data into
                // ErpSupPaymentDetail rows.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSupPaymentDetail>>() {
                }.getType();


                final List<ErpSupPaymentDetail> rows = gson.fromJson(data, type);


                // The list and adapter are updated on the UI thread; a null rows value adds
                // nothing.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            list.addAll(rows);
                        }
                        // Refresh, listener call and clearing of loading happen only when the list
                        // holds rows.
                        if (list.size() > 0) {

                            adapter.setNewData(list);
                            if (listener != null) {
                                listener.onIndexChanged(mode);//加载结束
                            }
                            loading = false;
                        }
                    }
                });

            }
        });
    }


    public final void initViews() {

        // Requires rootView to exist, because rc_list is looked up in it.
        list = new ArrayList<>();

        NonScrollableRecyclerView rc_list = rootView.findViewById(R.id.rc_list);
        rc_list.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PaymentListRecordAdapter(getContext());

        rc_list.setAdapter(adapter);

        // Only marks the end once total rows are present and reports mode to the listener;
        // fetching is left to loadMoreIfNeeded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                //如果本地数据已加载完毕，停止加载
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }

                if (listener != null) {
                    listener.onIndexChanged(mode);//加载时
                }
            }
        }, rc_list);

        //设置空布局
        View emptyView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        pageNum = 1;//页数从 1 开始

        loadData();

    }


    /**
     * Returns unless the mode matches, rows remain and nothing is loading; then it advances
     * pageNum and loads the next page.
     */
    public void loadMoreIfNeeded(int codeMode) {
        //判断是哪一个订单列表正在加载
        if (codeMode != mode) {
            return;
        }

        //如果本地数据已加载，不进行操作
        if (adapter.getData().size() >= total) {
            return;
        }

        if (loading) {
            return;
        }


        // The null check lets a fragment built without a listener still page.
        if (listener != null) {
            listener.onIndexChanged(mode);
        }

        pageNum++;

        loadData();

    }
}
