/*
 * Shows a business-trip record for an approval item as a total duration plus a horizontal strip of
 * trip cards. onCreateView starts loadRecord, whose callback parses the response's data field into
 * a WorkEvectionRecord and posts bindRecord to the UI thread. bindRecord saves the record on the
 * shared ExExamine and passes the trip list to showTrips. A trip of type 0 that carries an
 * ErpEngorder gets a tappable row that opens EngorderDetailActivity with that order serialized by
 * Gson. The resumed flag is set in onResume and cleared on each tap, which ties those taps to the
 * fragment's lifecycle.
 */
package com.example.dingtong.ui.work_bench.examine.fragment.ex_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.work_bench.erp.EngorderDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkEvectionRecord;
import com.example.dingtong.work.entity.WorkEvectionTrip;
import com.google.gson.Gson;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvectionFragment extends Fragment {
    private View rootView;
    private Long exId;
    private WorkEvectionRecord record;
    private ExExamine exExamine;
    /**
     * Looked up in bindRecord, so it is non-null only after the record has been bound.
     */
    private LinearLayout tripListLayout;
    private TextView tvDuration;
    // Cleared when a detail screen is opened, set again on resume, so it opens only once per click
    private boolean resumed;

    /**
     * Appends one card per trip to tripListLayout; it does not clear the layout first. Cards are
     * numbered from 1 over the list size, so two trips read 1/2 and 2/2.
     */
    private void showTrips(List<WorkEvectionTrip> trips) {
        for (int i = 0; i < trips.size(); i++) {
            WorkEvectionTrip trip = trips.get(i);
            View tripView = View.inflate(getContext(), R.layout.item_trips, null);
            LinearLayout llItem = tripView.findViewById(R.id.ll_item);
            TextView tvStartTime = tripView.findViewById(R.id.tv_start_time);
            TextView tvEndTime = tripView.findViewById(R.id.tv_end_time);
            // This local hides the tvDuration field. It holds one trip's duration, while the field
            // shows the record's total.
            TextView tvDuration = tripView.findViewById(R.id.tv_duration);
            TextView tvStartPlace = tripView.findViewById(R.id.tv_start_place);
            TextView tvEndPlace = tripView.findViewById(R.id.tv_end_place);
            TextView tvTransportation = tripView.findViewById(R.id.tv_transportation);
            TextView tvReason = tripView.findViewById(R.id.tv_reason);
            TextView tvNum = tripView.findViewById(R.id.tv_num);

            LinearLayout llEngOrder = tripView.findViewById(R.id.ll_eng_order);
            TextView tvToNumber = tripView.findViewById(R.id.tv_to_number);
            TextView tvProName = tripView.findViewById(R.id.tv_pro_name);
            // The order row is shown only when the type is non-null, equals 0 and an ErpEngorder
            // is attached. For every other trip the row keeps its layout visibility.
            if (trip.getType() != null) {
                if (trip.getType().equals(0)) {
                    if (trip.getErpEngorder() != null) {
                        llEngOrder.setVisibility(View.VISIBLE);
                        tvToNumber.setText(trip.getErpEngorder().getNumber());
                        tvProName.setText(trip.getErpEngorder().getPurpose());
                        llEngOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores taps until onResume has run again, so several quick taps
                                // launch the detail screen only once.
                                if (!resumed) {
                                    return;
                                }
                                resumed = false;
                                Intent intent = new Intent(getContext(), EngorderDetailActivity.class);
                                // The order travels as JSON under the engorder key. The detail
                                // screen must read it back with the same field names.
                                intent.putExtra("engorder", new Gson().toJson(trip.getErpEngorder()));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            tvStartTime.setText(trip.getTripTime());
            tvEndTime.setText(trip.getEndTime());
            tvDuration.setText(trip.getDuration() + "天");
            tvStartPlace.setText(trip.getDepartPlace());
            tvEndPlace.setText(trip.getDest());
            // getTransportation is unboxed into an int here. Codes map 0 to plane, 1 to train, 2
            // to car and 3 to other; any other code leaves the text empty.
            int tranViaId = trip.getTransportation();
            String tranVia = "";
            switch (tranViaId) {
                case 0:
                    tranVia = "飞机";
                    break;
                case 1:
                    tranVia = "火车";
                    break;
                case 2:
                    tranVia = "汽车";
                    break;
                case 3:
                    tranVia = "其他";
                    break;
            }
            tvTransportation.setText(tranVia);
            tvReason.setText(trip.getReason());
            tvNum.setText((i + 1) + "/" + trips.size());

            // With two trips each card is 260dp wide plus a 10dp right margin, so each takes 270dp
            // and the strip spans 540dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem.getLayoutParams();
            // A lone card takes the width returned by ScreenUtils.getScreenWidth() less 60dp. With several cards, each
            // is a fixed 260dp with a 10dp right margin.
            if (trips.size() == 1) {
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(60.0F);
            } else {
                layoutParams.rightMargin = DensityUtil.dp2px(10.0F);
                layoutParams.width = DensityUtil.dp2px(260.0F);
                llItem.setLayoutParams(layoutParams);
            }
            tripListLayout.addView(tripView);
            llItem.setLayoutParams(layoutParams);
        }
    }

    /**
     * exId must be non-null; onCreateView checks it first. Only the data field of the response is
     * parsed.
     */
    private void loadRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/evectionrecord/getEvectionRecordByExId", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject object = JSON.parseObject(s);
                record = new Gson().fromJson(object.getString("data"), WorkEvectionRecord.class);

                // A response that arrives after the fragment has left its activity is parsed but
                // not shown.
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
     * Stores the record on exExamine even when it is null. Trips are drawn only when the list is
     * non-null, and the total with its day suffix only when a record exists.
     */
    private void bindRecord() {
        exExamine.setEvectionRecord(record);
        tripListLayout = rootView.findViewById(R.id.ll_trip_list);
        tvDuration = rootView.findViewById(R.id.tv_duration);

        if (record != null) {
            if (record.getTripList() != null) {
                showTrips(record.getTripList());
            }
            tvDuration.setText(record.getDuration() + "天");
        }
    }

    /**
     * Leaves exId and exExamine null, so no record is requested.
     */
    public EvectionFragment(){}
    public EvectionFragment(Long exId, ExExamine exExamine) {
        this.exId = exId;
        this.exExamine = exExamine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_evection, container, false);
        if (exId != null && exExamine != null) {
            loadRecord();
        }
        return rootView;
    }

    /**
     * Re-arms the tap guard each time the fragment returns to the foreground, including when the
     * detail screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
