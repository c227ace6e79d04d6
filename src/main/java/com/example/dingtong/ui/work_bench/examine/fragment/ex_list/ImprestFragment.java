/*
 * Shows an imprest record for an approval item as its amount, return date and reason. When exId
 * and exExamine are set, onCreateView calls loadRecord, which parses the response's data field
 * into a FinanceImprestRecord and posts bindRecord to the UI thread. bindRecord stores the record
 * on the shared ExExamine and fills the three text views.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.FinanceImprestRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class ImprestFragment extends Fragment {
    private View rootView;
    private Long exId;
    private FinanceImprestRecord record;
    private ExExamine exExamine;
    private TextView tvAmount;
    private TextView tvReturnDate;
    private TextView tvReason;

    /**
     * exId must be non-null; onCreateView checks it before calling. A response that arrives after
     * the fragment has left its activity is parsed but not drawn.
     */
    private void loadRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/imprestrecord/getImrImprestByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject object = JSON.parseObject(s);
                record = new Gson().fromJson(object.getString("data"), FinanceImprestRecord.class);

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

    /**
     * Saves the record on exExamine even when it is null. When no record came back, the three text
     * views stay as laid out.
     */
    private void bindRecord() {
        exExamine.setImprestRecord(record);
        tvAmount = rootView.findViewById(R.id.tv_amount);
        tvReturnDate = rootView.findViewById(R.id.tv_return_date);
        tvReason = rootView.findViewById(R.id.tv_reason);

        if (record != null) {
            tvAmount.setText(record.getAmount());
            tvReturnDate.setText(record.getReturnTime());
            tvReason.setText(record.getReason());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_imprest, container, false);
        if (exId != null && exExamine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Leaves exId null, so onCreateView requests nothing.
     */
    public ImprestFragment(){}
    public ImprestFragment(Long exId, ExExamine exExamine) {
        this.exId = exId;
        this.exExamine = exExamine;
    }
}
