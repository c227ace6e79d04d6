/*
 * Lists the logged-in user's own demands in pages of 18, fetched from the server and appended as
 * the list scrolls, and lets the user open, edit or change the status of each one. onCreateView
 * resets the page and the list and loads page 1. onLoadMoreRequested compares the adapter's row
 * count with the server's total and either ends loading or fetches the next page. Row taps arrive
 * through onItemChildClick from DemandListAdapter. A status change updates the object, redraws its
 * row and posts the whole demand back. Network results reach the list through the host activity's
 * UI thread.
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

import app.util.DialogUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

import listener.ItemChildClickListener;

/**
 * 我的供需页面
 */
public class DemandMyFragment extends Fragment implements ItemChildClickListener<Demand>, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds every page loaded so far; each response is appended here and the list is then given to
     * the adapter.
     */
    public List<Demand> demands = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public Map<String, Object> params;
    public DemandListAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    public int page;
    /**
     * Server-reported total, read from "count" on each response. It is compared with the row count
     * to decide when to stop loading more.
     */
    public long totalCount;
    public int pageCount;
    public MyDemandActivity activity;
    /**
     * Set on the first onResume and never cleared. Open and edit taps are ignored until it is set.
     */
    public boolean resumed;
    public LoginUser loginUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is the activity this fragment is attached to, also when it was restored
        // before MyDemandActivity set its static handle; the cast requires a MyDemandActivity.
        activity = (MyDemandActivity) getActivity();
        Myapplication application = (Myapplication) activity.getApplication();
        // Loaded once here. Its id is used only for the request parameters in onCreateView.
        loginUser = application.loadLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_demand_my, container, false);
        initRecyclerView();

        // The parameters are rebuilt on every view creation: page size 18, all=true, type 0 and
        // the user's id. page and the list are reset too, so a recreated view starts again from
        // page 1 with no old rows.
        params = new HashMap<>();
        params.put("limit", 18);
        params.put("all", true);
        params.put("type", 0);
        params.put("userId", loginUser.getId());
        page = 1;
        demands.clear();
        loadDemands();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * 页数改变 后台重新获取数据
     */
    @Override
    public void onLoadMoreRequested() {
        // This local shadows the field of the same name and reads the adapter's rows. With a count
        // of 40: 36 rows lead to a fetch of page 3, and once the rows reach 40 loading ends.
        List<Demand> demands = adapter.getData();
        if (demands.size() >= totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            page++;
            loadDemands();
        }
    }

    /**
     * 加载供需
     */
    public void loadDemands(){
        // The page is written into the shared map on each call, so one map serves every request.
        params.put("page",page);
        HttpUtils.postJsonObjects("/find/demand/demandList", params, activity, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // A failed next page is asked for again once the footer is tapped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is lowered so that a retry asks for the same page again. A
                        // failed first load (page 1) changes nothing here.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String responesult) {
                super.myRespones(responesult);
                JSONObject jsonObject = JSON.parseObject(responesult);
                String data = jsonObject.getString("data");
                totalCount = jsonObject.getLong("count");
                pageCount = (int) Math.ceil(MathUtil.divide(totalCount, 18.0));
                Gson gson = new Gson();
                Type type = new TypeToken<List<Demand>>() {
                }.getType();
                // The TypeToken keeps the List<Demand> element type, which Gson needs to build
                // Demand objects instead of generic maps.
                List<Demand> newData = gson.fromJson(data, type);
                // The list is appended and handed to the adapter on the UI thread. An empty
                // result leaves the adapter unchanged.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //追加新一页的数据
                        demands.addAll(newData);
                        if (demands.size() > 0) {
                            adapter.setNewData(demands);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化列表
     */
    public final void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DemandListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        // Registers this fragment as the load-more listener on this RecyclerView, so reaching the
        // end of the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(DemandMyFragment.this, recyclerView);
    }

    /**
     * 条目子控件的点击回调 包括条目点击 编辑点击 状态点击
     */
    @Override
    public void onItemChildClick(View view, int postion, Demand demand) {
        // Dispatch uses the tapped view's id, matching the three views wired in DemandListAdapter.
        switch (view.getId()) {
            case R.id.ll_item:
                if (resumed) {
                    //进入当前条目 界面类似于预览界面
                    Intent intent = new Intent(activity, DemandDetailActivity.class);
                    Gson gson = new Gson();
                    // The demand is passed as a JSON string under "demand".
                    intent.putExtra("demand", gson.toJson(demand));
                    startActivity(intent);
                }
                break;
            case R.id.tv_update_demand:
                if (resumed) {
                    Intent intent = new Intent(activity, AddDemandActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("demand",gson.toJson(demand));
                    // The edit screen receives the same JSON plus the demand's type and
                    // update=true.
                    intent.putExtra("type",demand.getType());
                    intent.putExtra("update",true);//是否更新供需
                    startActivity(intent);
                }
                break;
            case R.id.tv_state:
                // Status 0 asks for confirmation first. Any other status skips the dialog, and the
                // ternary below can only give 0 in that branch.
                if (demand.getStatus() == 0) {
                    showCompleteDialog(demand, postion);
                } else {
                    demand.setStatus(demand.getStatus() == 0 ? 1 : 0);
                    // The row is redrawn from the changed object before the server request is
                    // sent.
                    adapter.notifyItemChanged(postion);
                    updateDemand(demand);
                }
                break;
        }

    }

    /**
     * 将需求改为完成状态的dialog
     */
    public void showCompleteDialog(Demand demand, int postion) {
        //dialog参数设置
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);  //先得到构造器
        View view = View.inflate(activity, R.layout.alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfrim = view.findViewById(R.id.tv_confirm);
        tvTitle.setText("需求完成");
        tvContent.setText("是否将该需求改为完成状态，完成之后其他用户将查看不到该需求");

        builder.setView(view);

        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, getActivity());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reached only from status 0, so this sets status 1. The row is then redrawn and
                // the change is posted.
                demand.setStatus(demand.getStatus() == 0 ? 1 : 0);
                adapter.notifyItemChanged(postion);
                updateDemand(demand);
            }
        });
    }

    /**
     * 更新供需状态
     */
    public void updateDemand(Demand demand) {
        //创建时间置空后提交
        demand.setCreateTime(null);
        Gson gson = new Gson();
        // The whole demand is serialized, not just its status. Gson leaves null fields out by
        // default, so the nulled createTime is not sent, and the object shown in the list keeps
        // the null too.
        String json = gson.toJson(demand);
        // The anonymous callback overrides nothing, so the response is handled only by
        // ResponseCallback's own behaviour.
        HttpUtils.postJsonString("/find/demand/updateDemand", json, activity, new ResponseCallback(activity) {

        });
    }
}
