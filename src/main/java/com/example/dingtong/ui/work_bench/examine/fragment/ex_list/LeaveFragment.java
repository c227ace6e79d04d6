/*
 * Shows one leave request inside an approval screen. onCreateView inflates the layout and, when
 * given an exId and an ExExamine, calls loadLeave to fetch the leave record. The response's data
 * field is parsed with Gson into leaveRecord. If the fragment is still attached, bindLeave then
 * runs on the UI thread: it copies the record onto the examine, turns the numeric type into a
 * leave name and fills the time, duration and reason fields.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkLeaveRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Marked as needing API level 26, so lint flags calls from code that may run on older levels.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class LeaveFragment extends Fragment {

    public View rootView;
    public TextView tv_leave_type;
    public TextView tv_start_time;
    public TextView tv_end_time;
    public TextView tv_duration;
    public TextView tv_reason;

    /**
     * Null until loaded, and also null when the response has no data.
     */
    public WorkLeaveRecord leaveRecord;

    public Long exId;
    public ExExamine examine;

    /**
     * No-argument constructor for fragment recreation; with no exId and examine, nothing is
     * loaded.
     */
    public LeaveFragment() {

    }

    public final void loadLeave() {
        Map<String, String> params = new HashMap<>();
        // exId must be non-null here; onCreateView checks it first.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/leaverecord/getLeaveByExId", params, getContext(), new ResponseCallback(){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                // If the data field is absent, Gson receives null and returns null, so bindLeave
                // leaves the views at their defaults.
                WorkLeaveRecord _leave = (new Gson()).fromJson(json.getString("data"), WorkLeaveRecord.class);
                leaveRecord = _leave;

                // A detached fragment keeps the record but skips binding.
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindLeave();
                    }
                });
            }
        });
    }

    public final void bindLeave(){

        // The examine is updated before the null check, so it is set to null when there is no
        // record.
        examine.setLeaveRecord(leaveRecord);
        tv_leave_type = rootView.findViewById(R.id.tv_leave_type);
        tv_start_time = rootView.findViewById(R.id.tv_start_time);
        tv_end_time = rootView.findViewById(R.id.tv_end_time);
        tv_duration = rootView.findViewById(R.id.tv_duration);
        tv_reason = rootView.findViewById(R.id.tv_reason);

        if (leaveRecord == null) {
            return;
        }

        String startTime = leaveRecord.getLeaveTime();
        String endTime = leaveRecord.getEndTime();
        // Starts empty, so a type code outside 0–8 shows a blank type while the other fields are
        // still filled.
        String leaveTypeText = "";

        // Each case picks the Chinese name of one leave type. Types 4 to 7 also shorten both
        // times.
        switch (leaveRecord.getType()) {
            case 0:
                leaveTypeText = "年假";
                break;
            case 1:
                leaveTypeText = "事假";
                break;
            case 2:
                leaveTypeText = "病假";
                break;
            case 3:
                leaveTypeText = "调休假";
                break;
            case 4:
                leaveTypeText = "婚假";
                // Only the text before the first space is kept, so a value "A B" shows as "A". The
                // other types show the full value.
                startTime = startTime.split(" ")[0];
                endTime = endTime.split(" ")[0];
                break;
            case 5:
                leaveTypeText = "产假";
                startTime = startTime.split(" ")[0];
                endTime = endTime.split(" ")[0];
                break;
            case 6:
                leaveTypeText = "陪产假";
                startTime = startTime.split(" ")[0];
                endTime = endTime.split(" ")[0];
                break;
            case 7:
                leaveTypeText = "丧假";
                startTime = startTime.split(" ")[0];
                endTime = endTime.split(" ")[0];
                break;
            case 8:
                leaveTypeText = "哺乳假";
                break;
        }

        tv_leave_type.setText(leaveTypeText);
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
        // Duration and reason are shown exactly as the record holds them, with no unit added.
        tv_duration.setText(leaveRecord.getDuration());
        tv_reason.setText(leaveRecord.getReason());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leave, container, false);
        if (exId != null && examine != null) {
            loadLeave();
        }
        return rootView;
    }

    /**
     * Constructor for normal use; both arguments are needed for onCreateView to start the request.
     */
    public LeaveFragment(Long id, ExExamine examine) {
        exId = id;
        this.examine = examine;
    }
}
