/*
 * Runs a business-trip request screen. A list of trip rows starts with one blank entry. Tapping a
 * row's order area opens an order picker, and the chosen order is written back into that row. The
 * submit button checks every row before posting the whole record as JSON. The clicked row index is
 * kept in selectedPosition between the picker launch and its result, and isResumed blocks a second
 * picker launch until the screen resumes.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.apply.adapter.EvectionAdapter;
import com.example.dingtong.ui.work_bench.erp.EngorderActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkEvectionRecord;
import com.example.dingtong.work.entity.WorkEvectionTrip;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import date.DateUtil;

import util.StringUtils;

/**
 * LocalDateTime, used in the trip-time checks, needs API level 26, so the whole screen carries
 * this requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class EvectionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backIcon;
    private TextView submitView;

    private NonScrollableRecyclerView recyclerView;
    private EvectionAdapter adapter;
    /**
     * Index of the most recently clicked row. It is set on every item click and read when the
     * picker returns, so the chosen order lands on that row.
     */
    private int selectedPosition;
    /**
     * Created once in onCreate; only its trip list is filled, right before submitting.
     */
    private WorkEvectionRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);


        setContentView(R.layout.activity_evection);

        record = new WorkEvectionRecord();

        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    private void initView() {
        titleView =  findViewById(R.id.tv_view_title);
        titleView.setText("出差申请");

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        submitView=findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        recyclerView=findViewById(R.id.rc_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new EvectionAdapter(this, new ItemClickListener<WorkEvectionTrip>() {
            @Override
            public void onItemClick(View rootView, int pos, WorkEvectionTrip item) {
                selectedPosition=pos;
                // Only the order area reacts; a click elsewhere in the row just records the
                // position.
                if(rootView.getId()==R.id.ll_order){
                    // Only open the order picker once until this screen is resumed again
                    if(!isResumed){
                        return;
                    }
                    isResumed=false;
                    // The gate is cleared before this type check, so for a row of any other type,
                    // later order taps also do nothing until onResume runs again.
                    if(item.getType()==0){
                        Intent intent=new Intent(EvectionActivity.this, EngorderActivity.class);
                        intent.putExtra("type",2);
                        startActivityForResult(intent,204);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Seeds the list with one blank trip so the form starts with a single row to fill in.
        List<WorkEvectionTrip> list=new ArrayList<>();
        list.add(new WorkEvectionTrip());
        adapter.setNewData(list);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                List<WorkEvectionTrip> trips=adapter.getData();
                // Null means every row passed; otherwise the first error is shown and nothing is
                // sent.
                String errorMsg=validateTrips(trips);
                if(errorMsg!=null){
                    ToastUtils.show(this,errorMsg);
                }else{
                    // The trip list is attached only after validation, so the record never carries
                    // rows that failed.
                    record.setTripList(trips);
                    submitRecord();
                }
                break;
        }
    }

    private void submitRecord() {
        DialogUtils.showLoadingDialog(this);
        // Serializes the whole record, trip list included, as the JSON request body.
        HttpUtils.postJsonStringSecure("/system/evectionrecord/addEvectionRecord", new Gson().toJson(record), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // Closes the loading dialog on failure and leaves the screen open for another
                // attempt.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();
                // The toast and finish are posted to the UI thread because they touch views and
                // the activity.
                EvectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(EvectionActivity.this,"提交成功");
                        EvectionActivity.this.finish();
                    }
                });


            }
        });
    }

    /**
     * Starts false and becomes true in onResume, which runs after onCreate, so the picker can open
     * only once the screen is shown. It is cleared on each picker launch.
     */
    private boolean isResumed;
    @Override
    protected void onResume() {
        super.onResume();
        isResumed=true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is recognized by result code 204, not by request code. The order
        // arrives as a JSON string under "engorder".
        if (resultCode == 204 && data!=null) {
            String engorderStr=data.getStringExtra("engorder");

            ErpEngorder engorder=new Gson().fromJson(engorderStr,ErpEngorder.class);
            // An order without an id leaves the row unchanged.
            if(engorder.getId()==null){
               return;
            }
            WorkEvectionTrip trip=adapter.getItem(selectedPosition);
            trip.setTypeId(engorder.getId());
            trip.setErpEngorder(engorder);
            // Writes the updated trip back at the same index so the adapter redraws that row.
            adapter.setData(selectedPosition,trip);
        }


    }

    // Returns the first validation error, or null when all trips are valid
    private String validateTrips(List<WorkEvectionTrip> trips) {
       // Checks run per row in a fixed order and stop at the first failure, and messages number
       // rows from 1. An empty list returns null.
       for(int i=0;i<trips.size();i++){
           WorkEvectionTrip trip=trips.get(i);
           // Unlike the later checks, the trip-number message names no row.
           if(trip.getTripNum()==null){
               return "行程号不能为空";
           }

           if(trip.getTripTime()==null){
               return "行程"+(i+1)+"出差时间不能为空";
           }

           if(trip.getEndTime()==null){
               return "行程"+(i+1)+"结束时间不能为空";
           }

           if(StringUtils.isEmpty(trip.getDepartPlace())){
               return "行程"+(i+1)+"出发地不能为空";
           }

           if(StringUtils.isEmpty(trip.getDest())){
               return "行程"+(i+1)+"目的地不能为空";
           }

           if(trip.getTransportation()==null){
               return "行程"+(i+1)+"交通工具不能为空";
           }

           if(StringUtils.isEmpty(trip.getReason())){
               return "行程"+(i+1)+"出差事由不能为空";
           }

           if(trip.getDuration()==null){
               return "行程"+(i+1)+"出差时长不能为空";
           }
           // Both times are parsed with the same formatter. Equal start and end times pass,
           // because only isAfter fails the check.
           LocalDateTime startTime=DateUtil.parse(trip.getTripTime(),DateUtil.formatter);
           LocalDateTime endTime=DateUtil.parse(trip.getEndTime(),DateUtil.formatter);
           if(startTime.isAfter(endTime)){
               return "行程"+(i+1)+"开始时间不能迟于结束时间";
           }

           WorkEvectionTrip preTrip=null;
           // For the first row, trips.get(-1) throws and the exception is swallowed, so preTrip
           // stays null and the overlap check is skipped.
           try {
               preTrip=trips.get(i-1);
           }catch (Exception e){
           }
           if(preTrip!=null){
               LocalDateTime preEndTime=DateUtil.parse(preTrip.getEndTime(),DateUtil.formatter);
               // For example, if row 1 ends at 10:00 and row 2 starts at 09:00, the check fails
               // with a message naming rows 2 and 1. A start of exactly 10:00 passes.
               if(preEndTime.isAfter(startTime)){
                   return "行程"+(i+1)+"开始时间不能早于行程"+(i)+"的结束时间";
               }
           }
       }
       return null;
    }
}
