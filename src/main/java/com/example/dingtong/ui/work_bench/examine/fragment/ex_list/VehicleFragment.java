/*
 * Shows the vehicle-use record attached to one examine item, using the same load-then-fill flow as
 * the seal page. onCreateView inflates the layout and, given an examine id and an ExExamine, calls
 * loadVehicleRecord. That method fetches the record, maps its "data" field with Gson and posts
 * fillViews to the UI thread. fillViews stores the record on the shared ExExamine and copies its
 * times, duration, requirement, destination and reason into the views.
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
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.AdminVehicleUseRecord;
import com.google.gson.Gson;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class VehicleFragment extends Fragment {


    public ExExamine examine;

    public View rootView;
    public Long exId;
    public AdminVehicleUseRecord vehicleUseRecord;

    public VehicleFragment() {}

    public VehicleFragment(Long exId,ExExamine examine) {
        this.exId = exId;
        this.examine = examine;
    }

    /**
     * Needs a non-null exId; when the response has no data the parsed record is null, and
     * fillViews then leaves the views unfilled.
     */
    public final void loadVehicleRecord(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/system/vehicleuserecord/getVehicleRecordByExId", paramsMap, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject res = JSON.parseObject(response);
                vehicleUseRecord = new Gson().fromJson(res.getString("data"), AdminVehicleUseRecord.class);
                // View updates are skipped when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillViews();
                    }
                });
            }
        });

    }
    public final void fillViews(){
        // The record is stored on the examine object before the null check, so a missing record is
        // stored as null.
        examine.setVehicleUseRecord(vehicleUseRecord);
        TextView startTimeView = rootView.findViewById(R.id.tv_start_time);
        TextView endTimeView = rootView.findViewById(R.id.tv_end_time);
        TextView durationView = rootView.findViewById(R.id.tv_duration);

        TextView vehicleRequireTipsView = rootView.findViewById(R.id.tv_vehicle_require_tips);
        TextView vehicleRequireView = rootView.findViewById(R.id.tv_vehicle_require);

        TextView destinationView = rootView.findViewById(R.id.tv_destination);
        TextView reasonView = rootView.findViewById(R.id.tv_reason);

        if(vehicleUseRecord != null){
            startTimeView.setText(vehicleUseRecord.getStartTime());
            endTimeView.setText(vehicleUseRecord.getEndTime());
            // Concatenating with an empty string turns the duration into its text form before it
            // is shown.
            durationView.setText(""+vehicleUseRecord.getDuration());

            // The requirement label and value are made visible only when a requirement is present;
            // otherwise their visibility stays as the layout defines it.
            if(!StringUtils.isEmpty(vehicleUseRecord.getVehicleRequire())){
                vehicleRequireTipsView.setVisibility(View.VISIBLE);
                vehicleRequireView.setVisibility(View.VISIBLE);
                vehicleRequireView.setText(vehicleUseRecord.getVehicleRequire());
            }

            destinationView.setText(vehicleUseRecord.getDestination());
            reasonView.setText(vehicleUseRecord.getReason());


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vehicle, container, false);

        rootView = root;

        // Nothing loads when the fragment was created through the no-argument constructor.
        if (exId != null && examine != null) {
            loadVehicleRecord();
        }

        return root;
    }
}
