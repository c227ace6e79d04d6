/*
 * Shows the details of one overtime approval. onCreateView inflates the layout and, only when both
 * an examine id and an ExExamine were supplied, starts loadOvertimeRecord. Its HTTP callback turns
 * the response's "data" member into overtimeRecord, then posts populateViews to the UI thread.
 * populateViews hands the record to the shared ExExamine and fills the text views. rootView must
 * already be inflated when the response arrives, because populateViews finds every view through
 * it.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkOvertimeRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class OverTimeFragment extends Fragment {

    /**
     * exId and examine are set only by the two-argument constructor; the no-argument constructor
     * leaves them null, so onCreateView skips the load.
     */
    public Long exId;
    public ExExamine examine;
    public View rootView;

    public TextView startTimeView, endTimeView, durationView;
    public TextView scheduleView, reasonView, locationView;

    public WorkOvertimeRecord overtimeRecord;


    public OverTimeFragment() {
        super();
    }

    public OverTimeFragment(Long exId, ExExamine examine) {
        this.exId = exId;
        this.examine = examine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_over_time, container, false);

        // Both values are required later: loadOvertimeRecord calls exId.toString() and
        // populateViews writes into examine.
        if (exId != null && examine != null) {
            loadOvertimeRecord();
        }

        return rootView;
    }

    public final void loadOvertimeRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", this.exId.toString());

        HttpUtils.getWithParamsSecure("/system/overtimerecord/getOvertimeRecordByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response is parsed in two steps: fastjson pulls out "data" as a string, and
                // Gson maps that string onto WorkOvertimeRecord.
                JSONObject jsonObject = JSON.parseObject(response);

                overtimeRecord = new Gson().fromJson(
                        jsonObject.getString("data"),
                        WorkOvertimeRecord.class
                );

                // A null activity means the fragment is detached, so the update is dropped;
                // overtimeRecord has already been stored by this point.
                if (getActivity() == null) {
                    return;
                }
                // The view update is posted through runOnUiThread so that populateViews touches
                // views only on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateViews();
                    }
                });
            }
        });
    }

    public final void populateViews() {
        // The record is stored on examine even when it is null, so the ExExamine always reflects
        // the latest load.
        examine.setOvertimeRecord(overtimeRecord);

        // Views are looked up here rather than in onCreateView, so these fields stay null until
        // the first response has been shown.
        startTimeView = rootView.findViewById(R.id.tv_start_time);
        endTimeView = rootView.findViewById(R.id.tv_end_time);
        durationView = rootView.findViewById(R.id.tv_duration);
        scheduleView = rootView.findViewById(R.id.tv_schedule);
        reasonView = rootView.findViewById(R.id.tv_reason);
        locationView = rootView.findViewById(R.id.tv_location);

        if (overtimeRecord != null) {
            startTimeView.setText(overtimeRecord.getOvertimeTime());
            endTimeView.setText(overtimeRecord.getEndTime());
            // The duration gets an hours suffix and the schedule a percent sign; a record of 2 and
            // 50 would show "2小时" and "50%".
            durationView.setText(overtimeRecord.getDuration() + "小时");
            scheduleView.setText(overtimeRecord.getSchedule() + "%");
            reasonView.setText(overtimeRecord.getReason());
            locationView.setText(overtimeRecord.getLocation());
        }
    }
}
