/*
 * Shows attendance statistics for one week or one month, with arrows that step between periods and
 * rows that open a detail list. Inflating the view binds every widget and then calls updateDates,
 * which works out the date range, tells whichever host was given (a StatisGroupFragment or a
 * PunchGroupStatisDetailActivity) about it, and requests the punch list for that range. The
 * response is reduced to per-category counts of entries and posted to the UI thread, after which
 * the host is asked to resize. The arrows and rows share the offset, date range and last
 * punchList, so each row click sends the data for the period on screen.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.ui.work_bench.punch.PunchGroupStatisDetailActivity;
import com.example.dingtong.ui.work_bench.punch.PunchStatisAllActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.example.dingtong.work.entity.PunchStatistics;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

/**
 * Hosted either by a StatisGroupFragment or by a PunchGroupStatisDetailActivity, one per
 * constructor; the no-argument constructor leaves both null, so then only this fragment's own
 * views refresh.
 */
public class StatisGroupWeekFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; every findViewById in bindViews depends on it, so bindViews must
     * not run earlier.
     */
    public View rootView;
    /**
     * 0 selects the week range and any other value the month range; it also picks the code passed
     * to the group host (1 for week, 2 otherwise) and the title sent with detail clicks.
     */
    public int type=0;
    public StatisGroupFragment statisGroupFragment;
    public ImageView leftArrow,rightArrow;
    public TextView datesView;
    public FrameLayout loadLayout;
    /**
     * Period offset from the current one: 0 is the current week or month, -1 the one before, and
     * so on; updateDates hides the right arrow once it reaches 0.
     */
    public int offset=0;
    /**
     * Formatted bounds of the period on screen, set by updateDates and reused by the row clicks so
     * the detail screen asks for the same range.
     */
    public String startDate,endDate;
    /**
     * Optional group filter; when null it is left out of both the request parameters and the
     * detail intents.
     */
    public Long punchGroupId;
    public PunchStatistics statistics;
    /**
     * Last list parsed from the server, serialized again as JSON into every detail intent.
     */
    public List<Punch> punchList;
    public PunchGroupStatisDetailActivity detailActivity;
    public LinearLayout leaveLayout,outGoingLayout,outEvectionLayout;
    public TextView leaveNumView,outgoingNumView,evectionNumView;
    public LinearLayout avgLayout,outWorkLayout,beLateLayout,leaveEarlyLayout,lackLayout,neglectWorkLayout;
    public TextView avgView,outWorkNumView,beLateNumView,leaveEarlyNumView,lackNumView,neglectWorkNumView;
    /**
     * Guards against opening the detail screen twice from quick taps; it starts false, becomes
     * true in onResume and is cleared when a row starts an activity.
     */
    public boolean canClick;
    public StatisGroupWeekFragment(int type, StatisGroupFragment statisGroupFragment) {
        this.type = type;
        this.statisGroupFragment = statisGroupFragment;
    }


    /**
     * Finds each widget and registers this fragment as click listener, then loads the current
     * period. updateDates uses rightArrow and datesView and loadStatis uses loadLayout, so it must
     * stay the last step after all lookups.
     */
    public final void bindViews(){
        evectionNumView=rootView.findViewById(R.id.tv_outEvection);
        outgoingNumView=rootView.findViewById(R.id.tv_outgoing);
        leaveNumView=rootView.findViewById(R.id.tv_leaveNum);
        outEvectionLayout=rootView.findViewById(R.id.ll_out_evection);
        outEvectionLayout.setOnClickListener(this);
        outGoingLayout=rootView.findViewById(R.id.ll_out_going);
        outGoingLayout.setOnClickListener(this);
        leaveLayout=rootView.findViewById(R.id.ll_leave);
        leaveLayout.setOnClickListener(this);

        loadLayout=rootView.findViewById(R.id.fl_load);
        leftArrow=rootView.findViewById(R.id.iv_left);
        leftArrow.setOnClickListener(this);
        rightArrow=rootView.findViewById(R.id.iv_right);
        rightArrow.setOnClickListener(this);
        datesView=rootView.findViewById(R.id.tv_dates);
        avgLayout=rootView.findViewById(R.id.ll_avg);
        avgLayout.setOnClickListener(this);
        outWorkLayout=rootView.findViewById(R.id.ll_outWork);
        outWorkLayout.setOnClickListener(this);
        beLateLayout=rootView.findViewById(R.id.ll_beLate);
        beLateLayout.setOnClickListener(this);
        leaveEarlyLayout=rootView.findViewById(R.id.ll_leaveEarly);
        leaveEarlyLayout.setOnClickListener(this);
        lackLayout=rootView.findViewById(R.id.ll_lack);
        lackLayout.setOnClickListener(this);
        neglectWorkLayout=rootView.findViewById(R.id.ll_neglectWork);
        neglectWorkLayout.setOnClickListener(this);

        avgView=rootView.findViewById(R.id.tv_avg);
        outWorkNumView=rootView.findViewById(R.id.tv_outWorkNum);
        beLateNumView=rootView.findViewById(R.id.tv_beLateNum);
        leaveEarlyNumView=rootView.findViewById(R.id.tv_leaveEarlyNum);
        lackNumView=rootView.findViewById(R.id.tv_lackNum);
        neglectWorkNumView=rootView.findViewById(R.id.tv_neglectWorkNum);

        ImageView outWorkArrow=rootView.findViewById(R.id.iv_outWork);
        ImageView beLateArrow=rootView.findViewById(R.id.iv_beLate);
        ImageView leaveEarlyArrow=rootView.findViewById(R.id.iv_leaveEarly);
        ImageView lackArrow=rootView.findViewById(R.id.iv_lack);
        ImageView neglectWorkArrow=rootView.findViewById(R.id.iv_neglectWork);

        updateDates();

    }

    /**
     * Constructor for use inside the group detail screen: offset seeds the starting period, so a
     * page created with -2 opens two periods back, and the activity receives range and height
     * callbacks.
     */
    public StatisGroupWeekFragment(int type, Long punchGroupId, int offset, PunchGroupStatisDetailActivity detailActivity) {
        this.type = type;
        this.detailActivity=detailActivity;
        this.offset=offset;
        this.punchGroupId=punchGroupId;
    }

    /**
     * Exposes the period this instance is showing, which changes as the arrows are tapped.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Recomputes the period for the current offset and type, updates the header text and start/end
     * strings, then triggers a reload. Every arrow tap goes through here, so the header and data
     * always change together.
     */
    public final void updateDates(){
        // Hiding the right arrow at offset 0 keeps the user from stepping into future periods; any
        // past offset such as -1 shows it again.
        if(offset>=0){
            rightArrow.setVisibility(View.GONE);
        }else {
            rightArrow.setVisibility(View.VISIBLE);
        }
        Date[] dates;
        if(type==0){
            dates= DateUtil.getWeekRange(offset);
            datesView.setText(DateUtil.formatWeekStart(dates[0])+" - "+DateUtil.formatWeekEnd(dates[1]));
        }else {
            dates= DateUtil.getMonthRange(offset);
            datesView.setText(DateUtil.formatMonth(dates[0]));
        }
        // Both modes store the range in the same format, so the request and the intents do not
        // depend on the mode.
        startDate=DateUtil.formatDate(dates[0]);
        endDate=DateUtil.formatDate(dates[1]);
        loadStatis(startDate,endDate);
    }

    /**
     * Notifies the host first so its own lists follow the same range, shows the loading overlay,
     * then fetches punches for the range and turns them into the counts shown in the rows.
     */
    public final void loadStatis(String startDate,String endDate){
        if(statisGroupFragment!=null){
            statisGroupFragment.loadGroupListByDates(startDate,endDate,type==0?1:2);
        }
        if(detailActivity!=null){
            detailActivity.loadRangeData(startDate,endDate);
        }
        loadLayout.setVisibility(View.VISIBLE);
        Map<String,String> params=new HashMap<>();
        params.put("startDate",startDate);
        params.put("endDate",endDate);
        if(punchGroupId!=null){
            params.put("punchGroupId",punchGroupId.toString());
        }
        // The callback may arrive off the main thread, which is why the view updates below are
        // posted with runOnUiThread.
        HttpUtils.getWithParamsSecure("/system/punch/getStatisAll",params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The payload sits under the "data" key; it is pulled out as a string with
                // fastjson and then deserialized into typed Punch objects with Gson.
                String data= JSON.parseObject(response).getString("data");
                Type userListType = new TypeToken<List<Punch>>(){}.getType();
                punchList=new Gson().fromJson(data,userListType);

                // Each counter counts entries with a non-zero value, not the sum of the values:
                // for three punches whose late counts are 2, 0 and 1, totalBeLateNum ends at 2,
                // not 3.
                double total=0;
                int outWorkNum = 0, totalBeLateNum = 0,totalLeaveEarlyNum=0, totalLackNum = 0, totalNeglectWorkNum = 0
                        ,totalLeaveNum=0,totalOutgoingNum=0,totalEvectionNum=0;
                for(Punch punch:punchList){
                    // Averages are summed through MathUtil and divided by the number of entries
                    // below, giving a mean of the per-entry averages.
                    total=MathUtil.add(total,punch.getAverageWorkTime());
                    if(punch.getOutWorkNum()>0){
                        outWorkNum++;
                    }
                    if(punch.getBeLateNum()>0){
                        totalBeLateNum++;
                    }
                    if(punch.getLeaveEarlyNum()>0){
                        totalLeaveEarlyNum++;
                    }
                    if(punch.getLackNum()>0){
                        totalLackNum++;
                    }
                    if(punch.getTotalNeglectWorkNum()>0){
                        totalNeglectWorkNum++;
                    }
                    if(punch.getLeaveNum()>0){
                        totalLeaveNum++;
                    }
                    if(punch.getOutgoingNum()>0){
                        totalOutgoingNum++;
                    }
                    if(punch.getEvectionNum()>0){
                        totalEvectionNum++;
                    }
                }

                // Once the fragment is detached there is no activity to post to, so the result is
                // dropped and none of the views are touched.
                if(getActivity()==null){
                    return;
                }
                statistics=new PunchStatistics();
                // A mean of per-entry values: entries with 8.0 and 6.5 give total 14.5, divided by
                // 2.
                statistics.setAverageWorkTime(MathUtil.divide(total,punchList.size(),1));
                statistics.setOutWorkNum(outWorkNum);
                statistics.setBeLateNum(totalBeLateNum);
                statistics.setLeaveEarlyNum(totalLeaveEarlyNum);
                statistics.setLackNum(totalLackNum);
                statistics.setNeglectWorkNum(totalNeglectWorkNum);
                statistics.setLeaveNum(totalLeaveNum);
                statistics.setOutgoingNum(totalOutgoingNum);
                statistics.setEvectionNum(totalEvectionNum);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadLayout.setVisibility(View.GONE);

                        // Each count is shown with a unit character appended; the average is shown
                        // as a plain number.
                        avgView.setText(statistics.getAverageWorkTime()+"");
                        outWorkNumView.setText(statistics.getOutWorkNum()+"人");
                        beLateNumView.setText(statistics.getBeLateNum()+"人");
                        leaveEarlyNumView.setText(statistics.getLeaveEarlyNum()+"人");
                        lackNumView.setText(statistics.getLackNum()+"人");
                        neglectWorkNumView.setText(statistics.getNeglectWorkNum()+"人");

                        // The leave, outgoing and evection rows appear only when at least one
                        // entry has a non-zero value, which changes the fragment's height.
                        if(statistics.getLeaveNum()>0){
                            leaveLayout.setVisibility(View.VISIBLE);
                            leaveNumView.setText(statistics.getLeaveNum()+"人");
                        }else {
                            leaveLayout.setVisibility(View.GONE);
                        }
                        if(statistics.getOutgoingNum()>0){
                            outGoingLayout.setVisibility(View.VISIBLE);
                            outgoingNumView.setText(statistics.getOutgoingNum()+"人");
                        }else {
                            outGoingLayout.setVisibility(View.GONE);
                        }
                        if(statistics.getEvectionNum()>0){
                            outEvectionLayout.setVisibility(View.VISIBLE);
                            evectionNumView.setText(statistics.getEvectionNum()+"人");
                        }else {
                            outEvectionLayout.setVisibility(View.GONE);
                        }
                        // The visible row set may have changed, so whichever host owns this
                        // fragment is asked to recompute its height after the views are filled in.
                        if(statisGroupFragment!=null){
                            statisGroupFragment.adjustHeight(type==0?1:2);
                        }else if(detailActivity!=null){
                            detailActivity.resetViewPagerHeight(0);
                        }
                    }
                });

            }
        });
    }


    /**
     * The arrows move the offset one period and reload. Every other row opens
     * PunchStatisAllActivity with the same extras and differs only in the numeric "type" extra;
     * the average row sends no type.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        String title;
        switch (v.getId()){
            case R.id.iv_left:
                // No lower limit is applied, so the user can step back any number of periods;
                // stepping forward is limited only by hiding the right arrow.
                offset--;
                updateDates();
                break;
            case R.id.iv_right:
                offset++;
                updateDates();
                break;
            case R.id.ll_out_evection:
                // The title is chosen from the mode before the click guard, so it matches the
                // period type shown in the header.
                title=type==0?"周统计":"月统计";
                // Extra taps before onResume runs again return here without starting another
                // activity.
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                // Sends the list already loaded for this period, so the detail screen starts from
                // the same entries behind the counts.
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",8);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_out_going:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",7);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_leave:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",6);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_beLate:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",1);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            // Unlike the other rows this intent carries no "type" extra, so the receiving screen
            // gets whatever default it applies when the key is missing.
            case R.id.ll_avg:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_leaveEarly:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",2);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_lack:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",3);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_neglectWork:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",4);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
            case R.id.ll_outWork:
                title=type==0?"周统计":"月统计";
                if(!canClick){
                    return;
                }
                canClick=false;
                intent=new Intent(getContext(), PunchStatisAllActivity.class);
                intent.putExtra("punchList",new Gson().toJson(punchList));
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                intent.putExtra("type",5);
                intent.putExtra("title",title);
                if(punchGroupId!=null){
                    intent.putExtra("punchGroupId",punchGroupId);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Public no-argument constructor, which the framework uses when it recreates fragments; such
     * an instance has type 0, offset 0 and no host.
     */
    public StatisGroupWeekFragment(){

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The layout is inflated and bound on every view creation, so each new view hierarchy starts a
     * fresh load for the stored offset.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statis_group_week, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        canClick=true;
    }
}
