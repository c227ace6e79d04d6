/*
 * Shows one outing request inside an approval screen. onCreateView inflates the layout and, when
 * given an exId and an ExExamine, calls loadRecord to fetch the record. The response's data field
 * is parsed with Gson into outgoingRecord. If the fragment is still attached, bindRecord then runs
 * on the UI thread: it copies the record onto the examine and fills the time, duration, progress
 * and reason fields.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkOutgoingRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 外出
 */
public class OutGoingFragment extends Fragment {

    public View rootView;

    public TextView tv_start_time;
    public TextView tv_end_time;
    public TextView tv_duration;
    public TextView tv_schedule;
    public TextView tv_reason;

    /**
     * Null until loaded, and also null when the response has no data.
     */
    public WorkOutgoingRecord outgoingRecord;

    public Long exId;
    public ExExamine examine;

    /**
     * No-argument constructor for fragment recreation; without exId and examine, onCreateView
     * makes no request.
     */
    public OutGoingFragment() {

    }

    public final void loadRecord() {
        Map<String, String> params = new HashMap<>();
        // exId must be non-null; onCreateView checks it first.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/outgorecord/getPhoneOutGoingByExId", params, getContext(), new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                // An absent data field gives a null record, so bindRecord fills nothing.
                WorkOutgoingRecord _record = (new Gson()).fromJson(json.getString("data"), WorkOutgoingRecord.class);
                outgoingRecord = _record;

                // A detached fragment keeps the record but skips binding.
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindRecord();
                    }
                });
            }
        });
    }

    public final void bindRecord() {
        // The examine is updated before the null check, so it is set to null when no record came
        // back.
        examine.setOutgoingRecord(outgoingRecord);
        tv_start_time = rootView.findViewById(R.id.tv_start_time);
        tv_end_time = rootView.findViewById(R.id.tv_end_time);
        tv_duration = rootView.findViewById(R.id.tv_duration);
        tv_schedule = rootView.findViewById(R.id.tv_schedule);
        tv_reason = rootView.findViewById(R.id.tv_reason);

        if (outgoingRecord == null) {
            return;
        }

        tv_start_time.setText(outgoingRecord.getEgressTime());
        tv_end_time.setText(outgoingRecord.getReturnTime());
        // Duration gets the hour unit and schedule a percent sign, so a duration of 3 shows "3小时"
        // and a schedule of 50 shows "50%".
        tv_duration.setText(outgoingRecord.getDuration() + "小时");
        tv_schedule.setText(outgoingRecord.getSchedule() + "%");
        tv_reason.setText(outgoingRecord.getReason());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_out_going, container, false);
        if (exId != null && examine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Constructor for normal use; both arguments are needed for onCreateView to start loading.
     */
    public OutGoingFragment(Long id, ExExamine examine) {
        exId = id;
        this.examine = examine;
    }
}
