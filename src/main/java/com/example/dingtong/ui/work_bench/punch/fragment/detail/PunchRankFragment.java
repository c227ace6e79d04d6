/*
 * Shows a punch ranking for one date, and for one punch group when groupId is not 0, in a
 * RecyclerView backed by PunchRankAdapter. onCreateView calls initViews, which sets up the list
 * and, when an adapter exists, calls loadRank. loadRank shows a loading dialog and requests the
 * ranking. The error and success callbacks both dismiss DialogUtils.alertDialog. On success the
 * parsed list is stored in punchList and handed to the adapter on the UI thread. Tapping a row
 * looks up the same punchList by position and opens the person screen, gated by pageResumed.
 */
package com.example.dingtong.ui.work_bench.punch.fragment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.example.dingtong.ui.work_bench.punch.PunchStatisPersonActivity;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchRankAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Punch;
import com.google.gson.Gson;

import app.util.DialogUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PunchRankFragment extends Fragment {
    public View rootView;
    public long groupId;
    public String date;
    public RecyclerView recyclerView;
    public List<Punch> punchList;
    public PunchRankAdapter adapter;
    public Activity activity;
    /**
     * Set in onResume and cleared by the first item tap, so repeated taps start at most one person
     * screen until the fragment resumes again.
     */
    public boolean pageResumed;

    public PunchRankFragment() {
    }

    public PunchRankFragment(long groupId, String date, Activity activity) {
        this.groupId = groupId;
        this.date = date;
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punch_rank, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageResumed=true;
    }

    /**
     * A groupId of 0 leaves punchGroupId out, so only the date is sent.
     */
    public final void loadRank() {
        DialogUtils.showLoadingDialog(activity);
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        if (groupId != 0) {
            params.put("punchGroupId", String.valueOf(groupId));
        }
        HttpUtils.getWithParamsSecure("/system/punch/getPunchRank", params, activity, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(myResponse);
                String dataStr = jsonObject.getString("data");
                Type type = new TypeToken<List<Punch>>() {
                }.getType();
                // punchList is replaced with the parsed list before it is posted to the adapter,
                // so the click handler's punchList.get(position) reads the list the adapter is
                // showing.
                punchList = new Gson().fromJson(dataStr, type);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(punchList);
                    }
                });
            }
        });
    }

    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // PunchRankAdapter is constructed only when the SDK level is O (26) or higher. Below that
        // the ranking stays empty and is not loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adapter = new PunchRankAdapter();
        }
        recyclerView.setAdapter(adapter);
        if (adapter == null)
            return;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the fragment's punchList rather than the adapter's data.
                // This works because both hold the list set in loadRank.
                Punch punch = punchList.get(position);
                if (!pageResumed)
                    return;
                pageResumed = false;
                Intent intent = new Intent(getContext(), PunchStatisPersonActivity.class);
                intent.putExtra("userId", punch.getUserId());
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });
        loadRank();
    }
}
