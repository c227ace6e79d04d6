/*
 * Shows a paged list of entries for one equipment id and one numeric type, fetched 18 at a time
 * from the proparts endpoint. onCreateView inflates the layout, and initView builds the list,
 * adapter and empty view, then requests page 1. Each received page is appended to items, which the
 * adapter displays. loadMoreIfNeeded requests the next page while fewer rows are shown than the
 * server total, using the loading flag to keep requests from overlapping. Both notices to the
 * listener pass the constant 0, not the type field.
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
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.PropartsListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpProparts;
import com.google.gson.Gson;

import app.util.IntCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PropartsListFragment extends Fragment {
    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    /**
     * Starts at 1, and initView sets it to 1 again before the first request.
     */
    public int pageNum =1;
    public long total;
    public PropartsListAdapter adapter;
    /**
     * Set to true when a request starts. It is cleared on error and after every successful
     * response, whether or not the response had rows.
     */
    public boolean loading;
    public List<ErpProparts> items;
    /**
     * loadData calls toString on this field and on type, so both must be set before the view is
     * created. The constructor with arguments sets them.
     */
    public Long equipmentId;
    public IntCallback listener;
    /**
     * Sent to the server as the "type" parameter. It is not used as a tab index.
     */
    public Integer type;

    /**
     * The fragment framework uses this constructor when it re-creates the fragment, so the fields
     * stay null here.
     */
    public PropartsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initView();
        return rootView;
    }

    /**
     * Builds the page request from pageNum, the fixed page size 18, equipmentId and type. A failed
     * request steps pageNum back, but not below 1, so the same page is fetched again on the next
     * call.
     */
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "18");
        params.put("equipmentId", equipmentId.toString());
        params.put("type", type.toString());

        HttpUtils.getWithParamsSecure("/erp/proparts/getPropartsList", params, getContext(), new ResponseCallback() {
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
                // total is replaced on every successful response, so the end-of-list checks always
                // use the latest count.
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                // This local Type hides the field named type, but the code below does not read the
                // field.
                Type type = new TypeToken<List<ErpProparts>>() {
                }.getType();

                final List<ErpProparts> list = gson.fromJson(data, type);

                // Adapter updates happen on the main thread. While items is still empty the
                // adapter is left alone, so the empty view stays visible.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            // Pages build up in order: pages 1 and 2 of 18 rows give 36 items.
                            items.addAll(list);
                        }
                        if (items.size() > 0) {
                            adapter.setNewData(items);
                            if (listener != null) {
                                listener.onIndexChanged(0);
                            }
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    public final void initView() {
        items = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PropartsListAdapter();
        recyclerView.setAdapter(adapter);

        // When the adapter wants more rows, this marks the end once the shown count reaches total.
        // It always tells the host 0 and does not fetch anything itself.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (listener != null) {
                    listener.onIndexChanged(0);
                }
            }
        }, recyclerView);

        View nullView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullView);

        pageNum = 1;
        loadData();
    }

    /**
     * Takes no index, unlike the other record lists. It fetches the next page only while the shown
     * rows are fewer than total and no request is running. For example, with total 20 and 18
     * shown, page 2 is loaded.
     */
    public void loadMoreIfNeeded() {
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            listener.onIndexChanged(0);
            pageNum++;
            loadData();
        }
    }

    /**
     * Supplies the equipment id and type filters that loadData needs, plus the callback for
     * notices.
     */
    public PropartsListFragment(Long equipmentId, Integer type, IntCallback listener) {
        this.equipmentId = equipmentId;
        this.listener = listener;
        this.type = type;
    }
}
