/*
 * Shows the signed-in user's examine records that are no longer pending as a paged list, fetching
 * 14 rows per request from /work/examine/findExamineList. onCreate builds the query map from the
 * logged-in user, and onCreateView only inflates the layout. The list is wired and page 1 is
 * requested only when initView is called, which happens at most once per instance. Responses are
 * appended to examines and handed to the adapter on the UI thread. Tapping a row opens
 * ExDetailActivity with the row as JSON and a position extra of 1, and the result returned under
 * request code 99 replaces that row.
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
 * 已审核
 */
public class YesExFragment extends Fragment implements ItemClickListener<Examine>, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set by newInstance and onAttach and shared by every instance. onCreate and loadData read it,
     * and onAttach points it at the current host.
     */
    private static ExamineActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private ExamineListAdapter adapter;
    /**
     * Holds every page loaded so far, indexed the same way as the positions passed to onItemClick.
     */
    List<Examine> examines = new ArrayList<>();
    /**
     * 1-based page number, advanced before each load-more request and restored when that request
     * fails.
     */
    private int page;
    /**
     * Latest row count from the server; it stays null until a response has been parsed.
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


    public YesExFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host to be an ExamineActivity; any other host fails this cast.
        activity = (ExamineActivity) context;
    }

    public static YesExFragment newInstance(ExamineActivity examineActivity) {
        YesExFragment fragment = new YesExFragment();
        fragment.setArguments(new Bundle());
        activity = examineActivity;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && data != null) {
            String examineStr = data.getStringExtra("examine");
            Examine examine = new Gson().fromJson(examineStr, Examine.class);
            // Any result with request code 99 and data replaces the tapped row, whatever
            // resultCode is.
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

        // Each new instance starts from the first page.
        page = 1;
        queryParams = new HashMap<>();
        queryParams.put("limit", 14);
        queryParams.put("dtId", loginUser.getId());
        queryParams.put("exid", loginUser.getId());
        // The filter here is notStatus rather than the exstate filter, so the query excludes
        // status 0 instead of selecting it.
        queryParams.put("notStatus", 0); // 排除未审核
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No list setup happens here; initView must be called after this has set rootView, or its
        // findViewById has no view to search.
        rootView = inflater.inflate(R.layout.fragment_yes_ex, container, false);
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with total 20 the first page gives 14 rows and the second brings the size
        // to 20, so the next request ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // The page is incremented first, and error() decrements it again so that a retry asks for
        // the same page.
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
        // The blocking dialog appears only for the first page.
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
                        // The rollback applies only to later pages, because page 1 is never
                        // incremented by load-more.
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
                // The stored total is refreshed with each page for the end-of-list check.
                total = js.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<Examine>>() {
                }.getType();
                final List<Examine> loaded = gson.fromJson(data, type);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, and the full accumulated list is then given to the
                        // adapter; an empty list leaves the adapter unchanged.
                        if (loaded != null) examines.addAll(loaded);
                        if (examines.size() > 0) adapter.setNewData(examines);
                    }
                });

                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    // 避免重复初始化
    private boolean initialized;

    /**
     * Public so that it can be triggered after the view exists; it depends on rootView and on
     * onCreate having filled queryParams.
     */
    public void initView() {

        // The initialized flag makes repeat calls do nothing, so switching back to this page does
        // not re-create the adapter or reload page 1.
        if (initialized) return;

        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExamineListAdapter(this, activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        loadData();
        // The flag is set only after loadData has started, so a failure thrown during setup leaves
        // initView able to run again.
        initialized = true;
    }

    @Override
    public void onItemClick(View view, int position, Examine examine) {
        // A tap is accepted only after onResume, and accepting it closes the gate until the
        // fragment resumes again, which blocks double launches.
        if (!resumed) return;
        resumed = false;

        clickedPosition = position;
        Intent intent = new Intent(activity, ExDetailActivity.class);
        intent.putExtra("examine", new Gson().toJson(examine));
        // The extra value 1 goes to ExDetailActivity with the row.
        intent.putExtra("position", 1);
        startActivityForResult(intent, 99);
    }

    @SuppressLint("ResourceAsColor")
    public void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View loadView = View.inflate(activity, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(loadView);
        // show() both builds and displays the dialog, and its window is resized right after so
        // that the 140dp size applies to the visible dialog.
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
