/*
 * Handles the punch lookup response by reading its "data" field into a Punch and attaching it to
 * the message's options. It then posts a NotifyItemRunnable so the adapter rebinds that row on the
 * UI thread.
 */
package com.example.dingtong.ui.home.assistant;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.google.gson.Gson;

public class PunchFetchCallback extends ResponseCallback {

    public final AssistantAdapter adapter;
    public final Message message;

    public final Integer position;

    public PunchFetchCallback(AssistantAdapter adapter, Message message, Integer position) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
    }
    @Override
    public void myRespones(String response) {
        super.myRespones(response);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        Punch punch = gson.fromJson(data, Punch.class);
        message.getOptions().setPunch(punch);
        AssistantActivity activity = AssistantAdapter.getActivity(adapter);
        // The rebind now finds options.getPunch() set and fills the punch card without starting
        // another request.
        activity.runOnUiThread(new NotifyItemRunnable(this));
    }
}
