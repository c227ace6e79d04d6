/*
 * Lists the logged-in user's own entries of type 1 in a RecyclerView, fetching them from the
 * demand list endpoint 18 per page and appending pages as the adapter asks for more. onCreateView
 * resets the paging state and sends the first request. onLoadMoreRequested either ends paging,
 * once the loaded rows reach the server count, or requests the next page. Responses are parsed in
 * the callback and then merged into the shared demands list on the host activity's UI thread. Row
 * taps open the detail or edit screen, and the status tag toggles an entry's listing state, first
 * locally and then on the server through updateDemand.
 */
package com.example.dingtong.ui.find.finds.demand.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.Demand;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.finds.demand.AddDemandActivity;
import com.example.dingtong.ui.find.finds.demand.DemandDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.DialogUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnChildClickListener;
import math.MathUtil;

public class SupplyFragment extends Fragment implements OnChildClickListener<Demand>, BaseQuickAdapter.RequestLoadMoreListener {

    public RecyclerView recyclerView;
    public DemandListAdapter adapter;
    public View rootView;
    /**
     * 1-based page number sent with each request; it is raised before a next-page request and
     * lowered again if that request fails.
     */
    public int page;
    public long totalCount;
    /**
     * Holds every row loaded so far across all pages; the adapter is given this same list object.
     */
    public List<Demand> demands = new ArrayList<>();
    public MyDemandActivity activity;
    public boolean resumed;
    public Map<String,Object> params;
    public int pageCount;
    public LoginUser loginUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is the activity this fragment is attached to, also when it was restored
        // before MyDemandActivity set its static instance. The cast requires a MyDemandActivity.
        activity = (MyDemandActivity) getActivity();
        loginUser = ((Myapplication)activity.getApplication()).loadLoginUser();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_demand_my,container,false);
        initRecyclerView();
        // The map is rebuilt with each new view and reused by every loadDemands call, which only
        // overwrites its page entry; the limit of 18 matches the page size used to compute
        // pageCount.
        params = new HashMap<>();
        params.put("limit",18);
        params.put("all", true);
        params.put("type", 1);
        params.put("userId", loginUser.getId());
        page = 1;
        // Clearing here makes a re-created view start from page 1 instead of appending onto rows
        // from an earlier view.
        demands.clear();
        loadDemands();
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the rows held reach the server's count, e.g. 36 rows with a count of
        // 36; otherwise the next page is requested.
        if (adapter.getData().size() >= totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            page++;
            loadDemands();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public void loadDemands(){
        params.put("page",page);
        HttpUtils.postJsonObjects("/find/demand/demandList", params, activity, new ResponseCallback(){
            @Override
            public void error() {
                super.error();
                // A failed next page is asked for again once the footer is tapped.
                getHostActivity(SupplyFragment.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page is left as page 1 and does not put the load-more
                        // footer into its failed state.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                setTotalCount(SupplyFragment.this, jsonObject.getLong("count"));
                // Math.ceil counts a partial last page as a whole page, so a quotient of 2.2 gives
                // 3.
                setPageCount(SupplyFragment.this, (int)Math.ceil(MathUtil.divide(getTotalCount(SupplyFragment.this), 18.0)));
                List<Demand> list  = new Gson().fromJson(data,new TypeToken<List<Demand>>(){}.getType());
                // The list is filled inside the UI post. The adapter then gets the same list
                // object.
                getHostActivity(SupplyFragment.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDemands(SupplyFragment.this).addAll(list);
                        // An empty result leaves the adapter untouched, so it keeps showing
                        // whatever it held before the request.
                        if (getDemands(SupplyFragment.this).size() > 0) {
                            getAdapter(SupplyFragment.this).setNewData(getDemands(SupplyFragment.this));
                        }
                    }
                });
            }
        });
    }


    /**
     * Needs rootView from onCreateView and the host activity from onCreate.
     */
    public final void initRecyclerView(){
        recyclerView = rootView.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DemandListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }


    @Override
    public void onChildClick(View view, int position, Demand demand) {
        int id = view.getId();
        if (id == R.id.ll_item) {
            // Taps are ignored until the fragment has reached onResume.
            if (!resumed) return;
            Intent intent = new Intent(activity, DemandDetailActivity.class);
            intent.putExtra("demand", new Gson().toJson(demand));
            startActivity(intent);
        } else if (id == R.id.tv_state) {
            // Status 0 asks for confirmation before changing to 1. Any other status is set to 0 at
            // once (e.g. 1 becomes 0), since the ternary yields 0 for every nonzero value.
            if (demand.getStatus() == 0) {
                showOffShelfDialog(demand,position);
            }else {
                demand.setStatus(demand.getStatus() == 0 ? 1 : 0);
                adapter.notifyItemChanged(position);
                // The row is redrawn from the changed object before the request is sent.
                updateDemand(demand);
            }
        } else if (id == R.id.tv_update_demand) {
            if (!resumed) return;
            Intent intent = new Intent(activity,AddDemandActivity.class);
            intent.putExtra("demand",new Gson().toJson(demand));
            intent.putExtra("type",demand.getType());
            intent.putExtra("update",true);
            startActivity(intent);
        }

    }


    /**
     * Builds the confirmation dialog from a custom layout. Only the confirm button changes the
     * entry: it flips status 0 to 1, then redraws and saves the entry as onChildClick does.
     */
    public void showOffShelfDialog(Demand demand, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.alert_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        title.setText("商品下架");
        content.setText("是否将该商品下架，下架之后其他用户将查看不到该商品");
        builder.setView(view);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, getActivity());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                demand.setStatus(demand.getStatus() == 0 ? 1 : 0);
                getAdapter(SupplyFragment.this).notifyItemChanged(position);
                updateDemand(demand);
            }
        });
    }

    public void updateDemand(final Demand demand) {
        // Clearing createTime also changes the object held in the list; Gson skips null fields by
        // default, so the body carries no createTime.
        demand.setCreateTime(null);
        String body = new Gson().toJson(demand);
        // The callback adds no handlers of its own, so the result is left to ResponseCallback's
        // default behavior.
        HttpUtils.postJsonString("/find/demand/updateDemand", body,activity, new ResponseCallback(activity) {});
    }

    /**
     * Static accessors let the anonymous callbacks reach the fragment's fields; this one returns
     * the raw List type.
     */
    public static List getDemands(SupplyFragment fragment) {
        return fragment.demands;
    }

    public static DemandListAdapter getAdapter(SupplyFragment fragment) {
        return fragment.adapter;
    }

    public static MyDemandActivity getHostActivity(SupplyFragment fragment) {
        return fragment.activity;
    }

    public static long getTotalCount(SupplyFragment fragment) {
        return fragment.totalCount;
    }

    public static void setTotalCount(SupplyFragment fragment,long count) {
        fragment.totalCount = count;
    }

    public static void setPageCount(SupplyFragment fragment,int count) {
        fragment.pageCount = count;
    }
}
