/*
 * Lists the company's punch groups, fetched from /system/punch-group/getGroupList with a fixed
 * page size of 18. Tapping the add row opens PunchGroupSetActivity with request code 98. Tapping a
 * group opens the same activity with the group as JSON, type 1 and request code 99. When a result
 * comes back, the fragment updates the adapter at once and then reloads from page 1. loadGroups
 * appends to groups, so every caller resets pageNum and groups before calling it. The canClick
 * flag lets only one launch through per resume.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.punch.PunchGroupSetActivity;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchGroupAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class GroupSetFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public LinearLayout addButton;
    public boolean canClick;
    public PunchGroupAdapter adapter;
    public RecyclerView recyclerView; // 声明一个RecyclerView对象来显示打卡组列表

    /**
     * Remembers which row was opened for editing, so result 99 can replace that row.
     */
    public int clickedPosition;
    /**
     * Set from the response's "total" field on each load.
     */
    public Long total; // 列表总条数
    /**
     * Filled in onCreate with pageSize 18; loadGroups overwrites pageNum in it before each
     * request.
     */
    public Map<String, String> params; // 参数
    public List<WorkPunchGroup> groups;// 用于存储WorkPunchGroup对象的列表
    public int pageNum;// 请求页数

    // 静态方法newInstance的定义，用于创建GroupSetFragment的实例
    public static GroupSetFragment newInstance() {
        return new GroupSetFragment();
    }

    // 初始化控件
    public final void initViews() {
        // 找到各个控件对象并进行初始化
        addButton = rootView.findViewById(R.id.ll_add_punch_group);
        addButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recy_list);
        // Creating a new adapter on each view creation drops rows kept from a previous view.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PunchGroupAdapter(); // 创建适配器处理数据
        recyclerView.setAdapter(adapter);
        // 设置适配器的点击事件监听器
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter, so the position matches the rows it shows.
                WorkPunchGroup group = (WorkPunchGroup) adapter.getItem(position);
                // The item is read before the gate, but nothing happens with it unless canClick is
                // true.
                if (!canClick) return;
                canClick = false;
                clickedPosition = position;
                Intent intent = new Intent(getContext(), PunchGroupSetActivity.class);
                // The edited group goes across as Gson JSON under "punchGroup"; type 1 tells the
                // activity this is an edit.
                intent.putExtra("punchGroup", new Gson().toJson(group));
                intent.putExtra("type", 1);
                startActivityForResult(intent,99);
            }

        });
        // This repeats the reset in onCreate because the view can be recreated while the fragment
        // lives on. Without it, addAll would append the old groups a second time.
        pageNum = 1;
        groups = new ArrayList<>();
        loadGroups(); // 加载打卡组数据
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so the activity's result code picks the
        // branch. Cancel or any other code does nothing.
        switch (resultCode) {
            case 98:
                if (data == null) return;
                String json = data.getStringExtra("punchGroup");
                WorkPunchGroup group = new Gson().fromJson(json, WorkPunchGroup.class);
                // The new group is shown at once; the reload below then replaces the whole list
                // with the server's copy.
                adapter.addData(group);
                pageNum = 1;
                groups = new ArrayList<>();
                loadGroups();
                break;
            case 99:
                if (data == null) return;
                String updateJson = data.getStringExtra("punchGroup");
                WorkPunchGroup updateGroup = new Gson().fromJson(updateJson, WorkPunchGroup.class);
                // Replaces the row at clickedPosition with the edited group before the reload
                // refreshes everything.
                adapter.setData(clickedPosition, updateGroup);
                pageNum = 1;
                groups = new ArrayList<>();
                loadGroups();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_punch_group:
                if (!canClick) return;
                canClick = false;
                Intent intent = new Intent(getContext(), PunchGroupSetActivity.class);
                startActivityForResult(intent, 98);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = new HashMap<>();
        // Values are strings because the request helper takes a Map<String, String>.
        params.put("pageSize", "18");
        // 初始化成员变量
        pageNum = 1;
        groups = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_set, container, false);
        initViews(); // 初始化视图控件
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }

    public final void loadGroups() {
        // 设置请求参数中的当前页数
        params.put("pageNum", String.valueOf(pageNum));
        // 请求打卡组列表
        HttpUtils.getWithParamsSecure("/system/punch-group/getGroupList", params, getContext(), new ResponseCallback(getContext()) {

            @Override
            public void myRespones(String json) {
                super.myRespones(json);

                // fastjson pulls the raw "data" array string and "total" out of the response; Gson
                // then turns that array into WorkPunchGroup objects.
                JSONObject object = JSON.parseObject(json);
                String data = object.getString("data");
                total = object.getLong("total");
                Type typeList = new TypeToken<List<WorkPunchGroup>>() {
                }.getType();

                // Results are appended, which is why callers start from a fresh list when they
                // want page 1 alone.
                groups.addAll(new Gson().fromJson(data, typeList));
                // If the combined list is empty, the adapter is left as it was.
                if (groups.size() > 0) {
                    // A null activity means the fragment has been detached, so there is nothing to
                    // update.
                    if (getActivity() == null) return;
                    // The adapter change is posted to the UI thread, since the response callback
                    // may arrive on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(groups);
                        }
                    });
                }
            }
        });
    }
}
