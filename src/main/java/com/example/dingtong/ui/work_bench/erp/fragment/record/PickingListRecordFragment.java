/*
 * Shows the picking records for one project number as a paged list. Records are fetched 18 at a
 * time from the picklist endpoint and appended to one growing list that the adapter displays.
 * onCreateView inflates the layout, then initView builds the list, adapter and empty view and
 * requests page 1. Later pages are requested only through loadMoreIfNeeded, which checks the
 * caller's index against this fragment's type, compares the shown count with the server total and
 * uses the loading flag to allow one request at a time. The listener is given the type after each
 * filled page and whenever the adapter asks for more.
 */
package com.example.dingtong.ui.work_bench.erp.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.record.PickingListRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPicklist;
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
 * 拣货记录
 */

public class PickingListRecordFragment extends Fragment {

    public View rootView;
    public PickingListRecordAdapter adapter;
    /**
     * One-based page number. initView sets it to 1, it is raised before each extra request, and it
     * is stepped back when that request fails.
     */
    public int pageNum;
    public boolean loading;
    /**
     * Row count reported in the response's "total" field. It is compared with the adapter's item
     * count to decide whether more pages remain.
     */
    public long total;
    /**
     * Collects every page received so far. The adapter is given this same list on each update.
     */
    public List<ErpPicklist> picklists;
    public String pronumber;
    /**
     * Index that identifies this fragment to the host. loadMoreIfNeeded ignores any other index,
     * and the listener is given this value.
     */
    public int type;
    public IntCallback listener;

    /**
     * The fragment framework uses this constructor when it re-creates the fragment, so pronumber,
     * type and listener keep their default values here.
     */
    public PickingListRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run after this line, because it looks up rc_list inside rootView.
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    /**
     * Requests page pageNum with a page size of 18, filtered by pronumber. On error the page
     * number is stepped back, but never below 1, so the same page is asked for again next time.
     * For example, a failed page 3 leaves pageNum at 2, and the next loadMoreIfNeeded raises it to
     * 3 again.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("pronumber", pronumber);

        HttpUtils.getWithParamsSecure("/erp/picklist/getPickingLists", params, getContext(), new ResponseCallback() {
            public void error() {
                super.error();
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }
            public void myRespones(String response) {
                super.myRespones(response);
                // fastjson reads the envelope, and the "data" array is taken back out as a string
                // so Gson can turn it into typed entities.
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPicklist>>() {
                }.getType();
                final List<ErpPicklist> list = gson.fromJson(data, type);

                // The list and the adapter are changed inside a task posted to the main thread,
                // not directly in the callback.
                ThreadUtils.runOnUiThread(() -> {
                    if (list != null) {
                        // Each page is appended, so after two full pages the list holds 36
                        // records.
                        picklists.addAll(list);
                    }
                    if (picklists.size() > 0) {
                        adapter.setNewData(picklists);
                        if (listener != null) {
                            // The qualified name is needed because the local Gson Type variable
                            // named type hides the field inside this callback.
                            listener.onIndexChanged(PickingListRecordFragment.this.type);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    public final void initView() {
        picklists = new ArrayList<>();

        RecyclerView especialRecyclerView = (NonScrollableRecyclerView) rootView.findViewById(R.id.rc_list);
        especialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PickingListRecordAdapter(getContext());
        especialRecyclerView.setAdapter(adapter);

        // When the adapter asks for more, this only marks the end once every record is shown and
        // notifies the host. The actual request is left to loadMoreIfNeeded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (listener != null) {
                    listener.onIndexChanged(type);
                }
            }
        }, especialRecyclerView);

        View nullView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullView);

        // Paging starts again from the first page, together with the fresh list created above.
        pageNum = 1;
        loadData();

    }

    /**
     * For example, with index equal to type, total 40, 36 shown and no request running, the host
     * is notified, pageNum goes from 2 to 3, and page 3 is fetched.
     */
    public void loadMoreIfNeeded(int index) {
        if (index != this.type) {
            return;
        }
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            listener.onIndexChanged(type);
            pageNum++;
            loadData();
        }
    }


    /**
     * Supplies the project number filter, the index this fragment answers to, and the callback for
     * index notices.
     */
    public PickingListRecordFragment(String pronumber, int type, IntCallback listener) {
        this.pronumber = pronumber;
        this.listener = listener;
        this.type = type;
    }
}
