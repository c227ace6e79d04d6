/*
 * Shows purchase warehousing records as a paged list, 18 rows per request, under the puwarelist
 * path. Which endpoint is called, and which filters are sent, depend on the constructor used. One
 * constructor filters by project number. The other filters by supplier and date range and chooses
 * its endpoint from type. initView builds the list and requests page 1. Later pages come through
 * loadMoreIfNeeded, which is gated on a matching index, the server total and the loading flag.
 * Notices to the listener go through a Handler message, so they run on the handler's thread, not
 * the caller's.
 */
package com.example.dingtong.ui.work_bench.erp.fragment.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.record.PuWareingListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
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
 * 采购入库进入
 */

public class PuWareingListRecordFragment extends Fragment {

    public View rootView;

    public PuWareingListRecordAdapter adapter;
    public int pageNum;
    public boolean loading;
    public long total;
    public List<ErpPuwarelist> items;
    public String pronumber;
    /**
     * Sent as "supid" only when not null, so the project number constructor leaves this filter
     * out.
     */
    public Long supplierId;
    public int type;
    public IntCallback listener;
    /**
     * startTime and endTime are sent only when both are set. The project number constructor sets
     * neither.
     */
    public String startTime;
    public String endTime;
    /**
     * Last path segment after /erp/puwarelist/. The default applies to the project number
     * constructor, and the supplier constructor replaces it.
     */
    public String endpoint = "getPuWareingList";
    /**
     * Passed to the adapter in initView. It is 0 by default and 1 when the supplier constructor is
     * used.
     */
    public int listType = 0;

    /**
     * The fragment framework uses this constructor when it re-creates the fragment, so every
     * optional filter stays unset and the default endpoint is used.
     */
    public PuWareingListRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    /**
     * Builds the request from pageNum and page size 18, adding each optional filter only when it
     * is set, then calls the chosen endpoint. If a later page fails, pageNum is stepped back, but
     * not below 1, so that page is retried on the next call.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        if (pronumber != null) {
            params.put("pronumber", pronumber);
        }
        if (supplierId != null) {
            params.put("supid", supplierId.toString());
        }
        if (startTime != null && endTime != null) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        HttpUtils.getWithParamsSecure("/erp/puwarelist/" + endpoint, params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);

                String data = jsonObject.getString("data");
                // total is replaced on each successful response. Gson then parses the "data"
                // string into typed entities.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPuwarelist>>() {
                }.getType();
                final List<ErpPuwarelist> list = gson.fromJson(data, type);
                // Changes to the list and adapter happen on the main thread. Rows are appended, so
                // two full pages give 36 items.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            items.addAll(list);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            // Message code 0 goes to the handler below, which passes type to the
                            // listener if one is set.
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                            loading = false;
                        }
                    }
                });
            }
        });
    }

    public final void initView() {
        items = new ArrayList<>();

        RecyclerView especialRecyclerView = (NonScrollableRecyclerView) rootView.findViewById(R.id.rc_list);
        especialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PuWareingListRecordAdapter(getContext());
        especialRecyclerView.setAdapter(adapter);

        // When the adapter asks for more, this marks the end once every record is shown and always
        // posts a notice message. It does not fetch anything itself.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }, especialRecyclerView);

        View nullView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        // Must come after the adapter is created. The value comes from the constructor used.
        adapter.setType(listType);

        pageNum = 1;
        loadData();

    }

    /**
     * Only acts when index equals type and fewer rows are shown than total. The next request
     * starts before the notice is posted. For example, with total 30 and 18 shown, page 2 is
     * requested and the host then hears type.
     */
    public void loadMoreIfNeeded(int index) {
        if (index != this.type) {
            return;
        }
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            pageNum++;
            loadData();

            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. The listener null check is done here, so senders can post messages
     * without checking it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onIndexChanged(type);
            }
        }
    };


    /**
     * Filters by project number only, using the default endpoint and adapter type 0.
     */
    public PuWareingListRecordFragment(String pronumber, int type, IntCallback listener) {
        this.pronumber = pronumber;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Filters by supplier and by the start and end dates. A type of 2 selects the
     * selectIMTwoDelivery endpoint, and any other value selects selectIMTwoNotRecondetail. The
     * adapter is switched to type 1.
     */
    public PuWareingListRecordFragment(Long supplierId, int type, String startDate, String selectDate, IntCallback listener) {
        this.supplierId = supplierId;
        this.listener = listener;
        this.type = type;
        this.startTime = startDate;
        this.endTime = selectDate;
        if(type==2){
            endpoint = "selectIMTwoDelivery";
        }else{
            endpoint = "selectIMTwoNotRecondetail";
        }

        listType = 1;
    }
}
