/*
 * Handles region-list responses. It parses the JSON body's data array, uses an empty list when
 * that parse gives null, and posts the list to the UI thread, where ApplyChinaListRunnable applies
 * it to the owning selector.
 */
package com.example.dingtong.config.my_view;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.home.entity.SysChina;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Parses the response's "data" field as a SysChina list and hands it, with level, to
 * ThreadUtils.runOnUiThread through ApplyChinaListRunnable.
 */
public class ChinaListCallback extends ResponseCallback {
    public final ChinaSelect owner;

    /**
     * Picks the column the result fills: 1 is provinces, 2 is cities and 3 is districts.
     */
    public final int level;

    public ChinaListCallback(ChinaSelect owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    public void myRespones(String json) {
        super.myRespones(json);
        String dataStr = JSON.parseObject(json).getString("data");
        Gson gson = new Gson();
        List<SysChina> temp = gson.fromJson(dataStr, (new TypeToken<List<SysChina>>() {
        }).getType());
        // With an empty list in place of null, the runnable's size checks and inserts still work
        // when data is missing.
        if (temp == null) {
            temp = new ArrayList<>();
        }
        ThreadUtils.runOnUiThread(new ApplyChinaListRunnable(this, temp));
    }
}
