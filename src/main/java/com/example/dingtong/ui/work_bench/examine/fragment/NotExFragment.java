/*
 * Shows the signed-in user's examine records that are still pending as a paged list, fetching 14
 * rows per request from /work/examine/findExamineList. onCreate builds the query map from the
 * logged-in user, onCreateView inflates the layout, and initView wires the RecyclerView, adapter
 * and load-more listener before requesting page 1. Each response gives a total and a page of rows,
 * which are appended to examines and handed to the adapter on the UI thread. Tapping a row opens
 * ExDetailActivity with that row as JSON, and the result returned under request code 99 replaces
 * that row in place.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.examine.ExDetailActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineActivity;
import com.example.dingtong.ui.work_bench.examine.adapter.ExamineListAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Examine;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 待审核
 */
public class NotExFragment extends Fragment implements ItemClickListener<Examine>, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set by newInstance and onAttach and shared by every instance of this class. onCreate reads
     * it, and onAttach points it at the current host.
     */
    private static ExamineActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private ExamineListAdapter adapter;
    /**
     * Accumulates every page loaded so far; its indexes are the positions that onItemClick and
     * onActivityResult use.
     */
    List<Examine> examines = new ArrayList<>();
    /**
     * 1-based page number sent with each request, moved forward by onLoadMoreRequested and back by
     * a failed load.
     */
    private int page;
    /**
     * Row count reported by the server in the latest response; it stays null until the first
     * response arrives.
     */
    private Long total;
    // 查询参数
    private Map<String, Object> queryParams;
    // 标识是否已恢复
    private boolean resumed;
    // 被点击位置
    private int clickedPosition;
    // 加载框
    private AlertDialog loadingDialog;


    public NotExFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the host must be an ExamineActivity; any other host throws
        // ClassCastException here.
        activity = (ExamineActivity) context;
    }

    public static NotExFragment newInstance(ExamineActivity examineActivity) {
        NotExFragment fragment = new NotExFragment();
        fragment.setArguments(new Bundle());
        activity = examineActivity;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 99 matches the one used in onItemClick; resultCode is not checked, so
        // any returned Intent with an examine extra updates the row.
        if (requestCode == 99 && data != null) {
            String examineStr = data.getStringExtra("examine");
            Examine examine = new Gson().fromJson(examineStr, Examine.class);
            // Overwrites the row that was tapped, so only that row is refreshed instead of
            // reloading the list.
            examines.set(clickedPosition, examine);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(clickedPosition);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Myapplication application = (Myapplication) activity.getApplicationContext();
        LoginUser loginUser = application.loadLoginUser();

        // Paging restarts at 1 each time the fragment is created.
        page = 1;
        queryParams = new HashMap<>();
        queryParams.put("limit", 14);
        queryParams.put("dtId", loginUser.getId());
        queryParams.put("exid", loginUser.getId());
        queryParams.put("exstate", 0);  // 未审核
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_not_ex, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // With limit 14 and total 30, pages 1, 2 and 3 bring the size to 14, 28 and 30; at 30 the
        // list is marked finished instead of requesting page 4.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // The page is advanced before the request, so error() must undo it if the request fails.
        page++;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * 查询数据
     */
    public void loadData() {
        // Only the first page shows the blocking dialog; later pages rely on the adapter's
        // load-more footer.
        if (page == 1) showLoading();

        queryParams.put("page", page);
        HttpUtils.postJsonObjects("/work/examine/findExamineList", queryParams, activity, new ResponseCallback(activity) {
            @Override
            public void error() {
                super.error();
                if (loadingDialog != null) loadingDialog.dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed later page steps back so the next load-more retries the same
                        // page; a failed first page leaves page at 1 and shows no load-more
                        // failure.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject js = JSON.parseObject(s);
                String data = js.getString("data");
                // Read on every page so that onLoadMoreRequested compares against the latest
                // count.
                total = js.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<Examine>>() {
                }.getType();
                final List<Examine> loaded = gson.fromJson(data, type);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended rather than replacing the list, and the whole
                        // accumulated list is set on the adapter; an empty result leaves the
                        // adapter as it was.
                        if (loaded != null) examines.addAll(loaded);
                        if (examines.size() > 0) adapter.setNewData(examines);
                    }
                });

                // The dialog is dismissed on every success, even though only page 1 opens it.
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExamineListAdapter(this, activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The first request needs the adapter to exist, because the response callback writes to
        // it.
        loadData();
    }

    @Override
    public void onItemClick(View view, int position, Examine examine) {
        // resumed acts as a one-shot gate: a tap clears it, and it is set again only when this
        // fragment resumes after the detail screen, so repeated taps open one detail screen.
        if (!resumed) return;
        resumed = false;

        clickedPosition = position;
        Intent intent = new Intent(activity, ExDetailActivity.class);
        intent.putExtra("examine", new Gson().toJson(examine));
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, 99);
    }

    @SuppressLint("ResourceAsColor")
    public void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View loadView = View.inflate(activity, R.layout.load_dialog, null);
        // The dialog cannot be dismissed by the user; only the response callbacks close it.
        builder.setCancelable(false);
        builder.setView(loadView);
        loadingDialog = builder.show();
        // The window is sized to 140dp square and its background is removed so that only the
        // inflated layout shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
