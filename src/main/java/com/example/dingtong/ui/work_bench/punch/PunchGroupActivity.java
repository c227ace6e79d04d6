/*
 * Shows a paged list of attendance groups fetched from the server and opens PunchGroupSetActivity
 * to edit a tapped group or create a new one. onCreate prepares the request parameters and the
 * list, then initView wires the views and calls loadData. loadData appends parsed groups to
 * punchGroups and hands that list to the adapter. onActivityResult merges an edited or created
 * group back into the adapter, using clickPosition recorded at tap time. The canClick flag is
 * shared by the row and add-button handlers so only one screen is launched per visit, and onResume
 * sets it back to true.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchGroupAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 考勤组
 */

public class PunchGroupActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView ivBack;
    public LinearLayout llAddPunchGroup;
    public RecyclerView recyList;
    /**
     * True only between onResume and the first tap on a row or the add button, so a fast double
     * tap cannot start two editor screens.
     */
    public boolean canClick;
    //http请求参数
    public Map<String, String> params;
    //显示页数
    public int pageNum;
    //查询结果总数
    public Long total;
    //考勤组数据
    public List<WorkPunchGroup> punchGroups;
    //适配器
    public PunchGroupAdapter adapter;
    //点击的下标
    public int clickPosition;

    /**
     * Sends the current pageNum with the fixed pageSize from onCreate, so params and punchGroups
     * must already exist when this runs.
     */
    public final void loadData(){
        params.put("pageNum" , String.valueOf(pageNum));
        HttpUtils.getWithParamsSecure("/system/punch-group/getGroupList" , params , this , new ResponseCallback(this){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // The total count is stored but is not read anywhere in this class.
                total = jsonObject.getLong("total");
                Type type = new TypeToken<List<WorkPunchGroup>>(){}.getType();
                Gson gson = new Gson();
                // Appends instead of replacing, so repeated calls grow punchGroups; the items read
                // from "data" are parsed with Gson as a WorkPunchGroup list.
                punchGroups.addAll(gson.fromJson(data , type));
                // An empty result leaves the adapter untouched; otherwise the whole accumulated
                // list is passed to the adapter on the UI thread.
                if (punchGroups.size() > 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(punchGroups);
                        }
                    });
                }
            }
        });
    }

    public final void initView(){
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llAddPunchGroup = findViewById(R.id.ll_add_punch_group);
        llAddPunchGroup.setOnClickListener(this);
        recyList = findViewById(R.id.recy_list);
        recyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PunchGroupAdapter();
        recyList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The row index is used directly as an index into punchGroups, which relies on the
                // adapter showing that same list in the same order.
                WorkPunchGroup group = punchGroups.get(i);
                if (!canClick) return;
                canClick = false;
                // Remembered so that a result code of 99 can replace the item at this position.
                clickPosition = i;
                Intent intent = new Intent(PunchGroupActivity.this , PunchGroupSetActivity.class);
                // The group is passed as a JSON string; "type" 1 together with request code 99
                // marks this as editing an existing group, while the add button sends neither
                // extra.
                intent.putExtra("punchGroup" , new Gson().toJson(group));
                intent.putExtra("type" , 1);
                startActivityForResult(intent , 99);
            }
        });
        //加载数据
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the editor, not on the request code: 99 replaces the
        // remembered row and 98 appends a new one. Any other code, or a missing Intent, leaves the
        // list unchanged.
        switch (resultCode) {
            case 99:
                if (null == data) return;
                WorkPunchGroup group = new Gson().fromJson(data.getStringExtra("punchGroup") , WorkPunchGroup.class);
                // Only the adapter is updated here; punchGroups itself is not changed in this
                // method.
                adapter.setData(clickPosition , group);
                break;
            case 98:
                if (null == data) return;
                WorkPunchGroup group1 = new Gson().fromJson(data.getStringExtra("punchGroup") , WorkPunchGroup.class);
                adapter.addData(group1);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.ll_add_punch_group){
            if (!canClick) return;
            canClick = false;
            Intent intent = new Intent(this , PunchGroupSetActivity.class);
            // Starts the editor with no extras, which is how it is opened for a new group.
            startActivityForResult(intent , 98);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式
        StatusBarUtil.setStatusBar(this , true , R.color.light_gray);
        setContentView(R.layout.activity_punch_group);
        WatermarkHelper.getInstance().attach(this);
        //data初始化
        params = new HashMap<>();
        // Page size stays at 18 for every request; only pageNum is written in loadData.
        params.put("pageSize" , "18");
        pageNum = 1;
        punchGroups = new ArrayList<>();
        // Must run after params and punchGroups are created, because initView ends by calling
        // loadData.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables taps when the user comes back from PunchGroupSetActivity or from any other
        // screen.
        canClick = true;
    }
}
