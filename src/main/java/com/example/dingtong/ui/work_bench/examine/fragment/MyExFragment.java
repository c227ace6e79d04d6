/*
 * Shows the current user's approvals as a paged list, loading 14 per page and more on scroll.
 * onCreate builds a shared query map from the logged-in user. setupList runs once, wires the
 * adapter and fetches page 1 through loadExamineList, which appends each page to examines and
 * updates totalCount. Tapping a row opens ExDetailActivity with the item as JSON under request
 * code 99, and onActivityResult puts the returned item back into the same row. The resumed flag
 * lets one tap through each time this screen is returned to.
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

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.examine.ExDetailActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineActivity;
import com.example.dingtong.ui.work_bench.examine.adapter.ExamineListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Examine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.DensityUtil;
import app.util.ItemClickListener;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExFragment extends Fragment implements ItemClickListener<Examine>, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * This is static and set by newInstance and onAttach, so every instance shares the most
     * recently attached activity.
     */
    public static ExamineActivity activity;
    public boolean resumed;  //防止重复点击
    /**
     * Reused for every request. loadExamineList overwrites "page" each time, while limit and the
     * user ids stay fixed.
     */
    public Map<String, Object> queryParams;
    public RecyclerView recyclerView;
    public ExamineListAdapter listAdapter;
    public boolean listInitialized;
    /**
     * 1-based page number. It is incremented before a load-more request and rolled back if that
     * request fails.
     */
    public int pageIndex;
    public List<Examine> examines = new ArrayList<>();
    public View rootView;
    /**
     * Total row count reported by the server in the latest response. It is null until the first
     * response arrives.
     */
    public Long totalCount;
    public AlertDialog loadingDialog;
    /**
     * Row index of the last tapped item, read back when the detail screen returns.
     */
    public int clickedPosition;


    //    更新列表中对应的审批信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 matches the request code used in onItemClick. The whole Examine at clickedPosition is
        // replaced, not merged.
        if (requestCode == 99 && data != null) {
            String retJson = data.getStringExtra("examine");
            Examine toUpdate = new Gson().fromJson(retJson, Examine.class);
            examines.set(clickedPosition, toUpdate);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyItemChanged(clickedPosition);
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so onCreate reads the login user through this activity.
        MyExFragment.activity = (ExamineActivity) context;
    }

    public static MyExFragment newInstance(ExamineActivity activity) {
        MyExFragment fragment = new MyExFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        MyExFragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dtId and subid are both set to the same user id.
        LoginUser u = ((Myapplication) activity.getApplicationContext()).loadLoginUser();
        pageIndex = 1;
        queryParams = new HashMap<>();
        queryParams.put("limit", 14);
        queryParams.put("dtId",u.getId());
        queryParams.put("subid",u.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_ex, container, false);
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Example with limit 14 and a total of 30: after pages 1, 2 and 3 the adapter holds 14, 28
        // and then 30 rows. The next request takes this branch and ends load-more.
        if (listAdapter.getData().size() >= totalCount) {
            //数据全部加载完毕
            listAdapter.loadMoreEnd(false);
        } else {
            //设置请求参数
            pageIndex++;
            loadExamineList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }


    public void loadExamineList() {
        // Only the first page shows the blocking dialog. Later pages rely on the adapter's
        // load-more footer instead.
        if (pageIndex == 1) {
            showLoadingDialog();
        }
        queryParams.put("page", pageIndex);
        HttpUtils.postJsonObjects("/work/examine/findExamineList", queryParams, activity, new ResponseCallback(activity) {
            @Override
            public void error() {
                super.error();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rolling the page back makes a retry from the footer request the same
                        // page again. A failed first page leaves pageIndex at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                            listAdapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                JSONObject returnData = JSONObject.parseObject(json);
                String exJson = returnData.getString("data");
                totalCount = returnData.getLong("total");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Examine>>() {
                }.getType();
                final List<Examine> loaded = gson.fromJson(exJson, listType);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages are appended and never replaced, so examines grows across calls
                        // and row positions stay valid for clickedPosition. setNewData is skipped
                        // while the list is still empty.
                        if (loaded != null) {
                            examines.addAll(loaded);
                        }
                        if (examines.size() > 0) {
                            listAdapter.setNewData(examines);
                        }
                    }
                });

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void setupList() {
        // The guard makes repeat calls do nothing, so the adapter is built and page 1 is requested
        // once per instance.
        if (listInitialized) return;
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new ExamineListAdapter(this, activity);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        loadExamineList();
        listInitialized = true;
    }


    @Override
    public void onItemClick(View view, int position, Examine examine) {
        if (!resumed) {
            return;
        }
        // Stays false until onResume runs after the detail screen closes, so a second tap before
        // then opens nothing.
        resumed = false;
        clickedPosition = position;
        Intent intent = new Intent(activity, ExDetailActivity.class);
        intent.putExtra("examine", new Gson().toJson(examine));
        // "position" here is a fixed 2 sent to the detail screen, not the row index.
        intent.putExtra("position",2);
        startActivityForResult(intent, 99);
    }


    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = View.inflate(activity, R.layout.load_dialog, null);
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        // A non-cancelable 140dp square dialog with its background removed, so only the inflated
        // layout is visible. Both callbacks in loadExamineList dismiss it.
        loadingDialog = mBuilder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp(140.0F), DensityUtil.dp(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
