/*
 * Shows a punch-repair request that is under approval. onCreateView inflates the layout and, given
 * an examine id and an ExExamine, calls loadRepairRecord. Its callback parses "data" into a
 * WorkPunchRepairRecord and posts showRepairRecord to the UI thread. showRepairRecord stores the
 * record on examine and writes three strings: the actual punch time, an exception description
 * built from the record's type, required time and punch status, and a sentence giving the month's
 * repair count.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkPunchRepairRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

import date.DateUtil;

/**
 * Lint accepts uses of this fragment only from code that is guarded for API level 26 (Android O)
 * or higher.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PunchRepairFragment extends Fragment {

    public Long exId;
    public ExExamine examine;
    public View rootView;

    /**
     * repairRecord is null until the callback runs, or when the response has no "data".
     */
    public WorkPunchRepairRecord repairRecord;

    public TextView exceptionDateView, exceptionRecordView,
            punchTimeView, reasonView, repairNumView;

    public PunchRepairFragment() {
        super();
    }

    public PunchRepairFragment(Long exId, ExExamine examine) {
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
        rootView = inflater.inflate(R.layout.fragment_punch_repair, container, false);

        // exId is dereferenced in loadRepairRecord and examine in showRepairRecord, so loading
        // requires both.
        if (exId != null && examine != null) {
            loadRepairRecord();
        }

        return rootView;
    }

    public final void loadRepairRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", this.exId.toString());

        HttpUtils.getWithParamsSecure("/system/punchrepair/getRepairByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // fastjson extracts "data" as a string, and Gson then maps that string onto
                // WorkPunchRepairRecord.
                JSONObject jsonObject = JSON.parseObject(response);

                repairRecord = new Gson().fromJson(
                        jsonObject.getString("data"),
                        WorkPunchRepairRecord.class
                );

                // When the fragment is detached the record is kept, but no views are touched.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRepairRecord();
                    }
                });
            }
        });
    }

    public final void showRepairRecord() {
        // examine is updated before the null check, so a missing record also reaches it as null.
        examine.setRepairRecord(repairRecord);

        exceptionDateView = rootView.findViewById(R.id.tv_exception_date);
        exceptionRecordView = rootView.findViewById(R.id.tv_exception_record);
        punchTimeView = rootView.findViewById(R.id.tv_punch_time);
        reasonView = rootView.findViewById(R.id.tv_reason);
        repairNumView = rootView.findViewById(R.id.tv_repair_num);

        if (repairRecord != null) {
            // A null actual punch time is shown as a not-punched placeholder instead of empty
            // text.
            punchTimeView.setText(repairRecord.getRealPunchTime() == null ? "未打卡" : repairRecord.getRealPunchTime());
            exceptionDateView.setText(repairRecord.getPunchTime());

            // Type 0 selects the on-duty wording; any other type selects the off-duty wording.
            String recordVal = repairRecord.getType() == 0 ? "应上班 " : "应下班";
            if (repairRecord.getPunchRequireTime() != null) {
                // Only the time-of-day part of the required time is appended after the label; the
                // string is parsed with DATE_TIME_PATTERN.
                recordVal += DateUtil.parseDateTime(repairRecord.getPunchRequireTime(), DateUtil.DATE_TIME_PATTERN)
                        .toLocalTime().toString();
            } else {
                // without a required time the record shows the punch date instead
                recordVal = repairRecord.getPunchTime() + " " +
                        (repairRecord.getType() == 0 ? "上班 " : "下班");
            }

            // Status -1 and 3 both add the not-punched suffix, 1 adds late, and 2 adds early
            // leave; any other status, or a null one, adds nothing.
            if (repairRecord.getPunchStatus() != null) {
                switch (repairRecord.getPunchStatus()) {
                    case -1:
                    case 3:
                        recordVal += " 未打卡";
                        break;
                    case 1:
                        recordVal += " 迟到";
                        break;
                    case 2:
                        recordVal += " 早退";
                        break;
                }
            }
            exceptionRecordView.setText(recordVal);
            reasonView.setText(repairRecord.getRpReason());

            // The month is taken from the punch date, parsed with DATE_PATTERN, not from the
            // current date.
            String formatYearMonth = DateUtil.formatYearMonth(
                    DateUtil.parseDate(DateUtil.DATE_PATTERN, repairRecord.getPunchTime()));

            // The summary joins the user name, that month and getRepairCount into one sentence
            // about the total repairs for the month.
            repairNumView.setText(repairRecord.getUserName() + "在" + formatYearMonth + "累计补卡" + repairRecord.getRepairCount() + "次");
        }
    }
}
