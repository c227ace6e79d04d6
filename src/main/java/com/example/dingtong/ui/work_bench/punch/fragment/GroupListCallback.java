/*
 * Handles the reply of a date-range group request. It pulls the "data" field from the JSON body
 * with fastjson and turns it into a WorkPunchGroup list with Gson. The list is then posted to the
 * fragment's UI thread inside a GroupListUpdater, which renders it into the panel chosen by
 * position.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class GroupListCallback extends ResponseCallback {
    public final StatisGroupFragment fragment;
    public final int position;

    public GroupListCallback(StatisGroupFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void myRespones(String respones) {
        super.myRespones(respones);
        String dataString = JSON.parseObject(respones).getString("data");
        Type type = new TypeToken<List<WorkPunchGroup>>() {
        }.getType();
        List<WorkPunchGroup> workPunchGroups = new Gson().fromJson(dataString, type);
        // A null list becomes empty, so showGroups clears the panel's old rows. A reply that
        // arrives after the fragment has detached is dropped.
        if (workPunchGroups == null) {
            workPunchGroups = new ArrayList<>();
        }
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new GroupListUpdater(this, workPunchGroups));
    }
}
