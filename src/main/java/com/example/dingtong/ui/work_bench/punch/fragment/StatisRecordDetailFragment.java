/*
 * Shows a paged list of one user's attendance records for a date range, where the integer type (0
 * to 8) picks the kind of record. loadData dispatches on type to one of nine loaders. Each loader
 * writes the page number, range and user into the shared queryParams, posts to its own server
 * path, and reads "data" and "total" from the reply. On the UI thread it appends that page to
 * punchList and hands the list to the adapter. The leave, outgoing and trip loaders (types 6 to 8)
 * first map each record into a Punch. The call order is fixed: onCreate creates queryParams,
 * onCreateView inflates rootView, and then initRecyclerView wires the list and sends page 1.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.punch.PunchStatisPersonActivity;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchStatisRecordAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Punch;
import com.example.dingtong.work.entity.WorkEvectionRecord;
import com.example.dingtong.work.entity.WorkLeaveRecord;
import com.example.dingtong.work.entity.WorkOutgoingRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class StatisRecordDetailFragment extends Fragment
{
    /**
     * Picks the loader in loadData and is passed to the adapter. Values above 5 also switch the
     * item-click date to requireTime. Any value outside 0 to 8 makes loadData send nothing.
     */
    public int type;
    public String startTime;
    public String endTime;
    public String userId;
    /**
     * Holds every page loaded so far, in order. The same list is given to the adapter and is
     * indexed by click position.
     */
    public List<Punch> punchList;
    public PunchStatisRecordAdapter adapter;
    /**
     * Overwritten by the "total" of each reply. Load-more stops once the adapter holds this many
     * rows.
     */
    public long total;
    /**
     * Set to 1 in onCreate and with each fresh list in initRecyclerView, then increased by
     * load-more and stepped back by a failed page. Every loader sends its current value.
     */
    public  int pageNum;
    /**
     * One map is reused for every request and no key is ever removed. A request therefore also
     * carries whatever keys earlier calls on this instance put in it, such as pageSize.
     */
    public Map<String,String> queryParams;
    public View rootView;
    /**
     * A one-shot guard for item clicks. onResume sets it, and the first click clears it, so
     * further taps do nothing until the fragment resumes again.
     */
    public boolean clickable;

    /**
     * Only this constructor fills the filter fields that every loader sends.
     */
    public StatisRecordDetailFragment(int type, String startTime, String endTime, String userId) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userId = userId;

    }

    /**
     * Leaves type at 0 and startTime, endTime and userId null. Those nulls are put into
     * queryParams as they stand.
     */
    public StatisRecordDetailFragment() {}


    /**
     * Type 0. The reply is parsed twice: fastjson pulls out the "data" string and the "total"
     * number, and Gson then turns "data" into a list of Punch. total is set on the callback
     * thread, but the list is touched only inside the UI-thread runnable.
     */
    public final void loadWorkTimeGroups()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getWorkTimeGroupDate",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                // Rolls back a load-more page. A failure on page 1 changes nothing.
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                // This is null when "data" is absent or is JSON null.
                List<Punch> list =  gson.fromJson(result, type);

                // punchList and the adapter are changed only on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null page appends nothing.
                        if (list != null)
                            punchList.addAll(list);
                        // setNewData is skipped while nothing has been loaded, so the adapter
                        // keeps showing its empty view. Later calls pass the same growing list
                        // again.
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });



            }
        });

    }
    //迟到
    public final void loadBeLateRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getBeLateByDate",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                List<Punch> list =  gson.fromJson(result, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null)
                            punchList.addAll(list);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });



            }
        });

    }
    //早退
    public final void loadLeaveEarlyRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getLeaveEarlyByDate",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                List<Punch> list =  gson.fromJson(result, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null)
                            punchList.addAll(list);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });


            }
        });

    }

    /**
     * Type 3. Same flow, posted to getLackByDate.
     */
    public final void loadLackRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getLackByDate",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                List<Punch> list =  gson.fromJson(result, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null)
                            punchList.addAll(list);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });


            }
        });

    }


    /**
     * Type 4. Same flow, posted to getNeglectWorkRecord.
     */
    public final void loadNeglectRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getNeglectWorkRecord",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                List<Punch> list =  gson.fromJson(result, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null)
                            punchList.addAll(list);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });


            }
        });

    }
    //外勤
    public final void loadOutWorkRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("staTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        HttpUtils.request("/system/punch/getOutWorkByDate",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Punch>>() {}.getType();
                List<Punch> list =  gson.fromJson(result, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null)
                            punchList.addAll(list);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });




            }
        });

    }

    //请假
    public final void loadLeaveRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("leaveTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        queryParams.put("exstate","1");
        HttpUtils.request("/system/leaverecord/getLeaveListNotFilter",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkLeaveRecord>>() {}.getType();
                List<WorkLeaveRecord> list =  gson.fromJson(result, type);
                // Each leave record becomes a Punch. requireTime is leaveTime, punchTime is
                // endTime and place is the reason, so the same adapter can show it.
                List<Punch> rows = new ArrayList<>();
                // list serves only as the null check. The loop iterates over a second Gson parse
                // of the same string.
                if (list != null)
                    for (WorkLeaveRecord record : (List<WorkLeaveRecord>) gson.fromJson(result, type))
                    {
                        Punch p = new Punch();
                        // createTime is filled only on API 26 and up. It is the record's
                        // createTime parsed with DATE_PATTERN and turned back into a string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            p.setCreateTime(DateUtil.parseDate(record.getCreateTime(), DateUtil.DATE_PATTERN).toString());
                        }
                        p.setRequireTime(record.getLeaveTime());
                        p.setPunchTime(record.getEndTime());
                        p.setPlace(record.getReason());
                        rows.add(p);
                    }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appended even when empty. The size check below then decides whether the
                        // adapter is refreshed.
                        punchList.addAll(rows);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });


            }
        });

    }

    //外出
    public final void loadOutgoingRecords()
    {
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("egressTime",startTime);
        queryParams.put("returnTime",endTime);
        queryParams.put("outsider",userId);
        queryParams.put("exstate","1");
        HttpUtils.request("/system/outgorecord/getOutgoingListNotFilter",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkOutgoingRecord>>() {}.getType();
                List<WorkOutgoingRecord> list =  gson.fromJson(result, type);
                List<Punch> rows = new ArrayList<>();
                if (list != null)
                    for (WorkOutgoingRecord record : (List<WorkOutgoingRecord>) gson.fromJson(result, type))
                    {
                        Punch p = new Punch();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            p.setCreateTime(DateUtil.parseDate(record.getCreateTime(), DateUtil.DATE_PATTERN).toString());
                        }
                        // requireTime comes from egressTime and punchTime from returnTime. The item
                        // click for this type builds its date from requireTime.
                        p.setRequireTime(record.getEgressTime());
                        p.setPunchTime(record.getReturnTime());
                        p.setPlace(record.getReason());
                        rows.add(p);
                    }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        punchList.addAll(rows);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });


            }
        });

    }

    //出差
    public final void loadEvectionRecords()
    {
        // Range start is sent as evectionTime. Records are mapped with the trip's start and end
        // times and no place.
        queryParams.put("pageNum",String.valueOf(pageNum));
        queryParams.put("evectionTime",startTime);
        queryParams.put("endTime",endTime);
        queryParams.put("userId",userId);
        queryParams.put("exstate","1");
        HttpUtils.request("/system/evectionrecord/getEvectionListNotFilter",queryParams, getContext(), new ResponseCallback()
        {
            @Override
            public void error()
            {
                super.error();
                failPage();
            }

            @Override
            public void myRespones(String json)
            {
                super.myRespones(json);
                JSONObject jb = JSON.parseObject(json);
                String result = jb.getString("data");
                total = jb.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkEvectionRecord>>() {}.getType();
                List<WorkEvectionRecord> list =  gson.fromJson(result, type);
                List<Punch> rows = new ArrayList<>();
                if (list != null)
                    for (WorkEvectionRecord record : (List<WorkEvectionRecord>) gson.fromJson(result, type))
                    {
                        Punch p = new Punch();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            p.setCreateTime(DateUtil.parseDate(record.getCreateTime(), DateUtil.DATE_PATTERN).toString());
                        }
                        p.setRequireTime(record.getEvectionTime());
                        p.setPunchTime(record.getEndTime());
                        rows.add(p);
                    }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        punchList.addAll(rows);
                        if (punchList.size()>0)
                            adapter.setNewData(punchList);
                    }
                });

            }
        });

    }

    /**
     * Sends the request for the current pageNum and type. initRecyclerView calls it once for page
     * 1, and the load-more listener calls it after raising pageNum.
     */
    public void loadData()
    {
        switch (type){
            case 0:loadWorkTimeGroups();break;
            case 1:loadBeLateRecords();break;
            case 2:loadLeaveEarlyRecords();break;
            case 3:loadLackRecords();break;
            case 4:loadNeglectRecords();break;
            case 5:loadOutWorkRecords();break;
            case 6:loadLeaveRecords();break;
            case 7:loadOutgoingRecords();break;
            case 8:loadEvectionRecords();break;
        }

    }

    /**
     * A failed later page steps pageNum back and lets the footer offer it again.
     */
    public final void failPage()
    {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pageNum 1 is never stepped below 1. For example, if load-more raised pageNum to
                // 3 and that request fails, it goes back to 2, and the next load-more asks for
                // page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Must run after onCreate, which creates queryParams, and after rootView is inflated. It
     * starts a fresh punchList from page 1 and issues the first request.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initRecyclerView()
    {
        punchList = new ArrayList<>();
        pageNum = 1;
        RecyclerView recyclerView = rootView.findViewById(R.id.rc_list);
        // The adapter receives type so it can pick its row layout.
        adapter = new PunchStatisRecordAdapter(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Shown by the adapter while it holds no rows, which is also the state after a failed or
        // empty first page.
        View empty = View.inflate(getContext(),R.layout.null_view,null);
        adapter.setEmptyView(empty);

        // Bound to recyclerView, so it fires when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // With pageSize 18 and total 40, page 1 gives 18 rows, so 18 is less than 40 and
                // page 2 follows, making 36. Page 3 brings 40, and the next call ends loading
                // through loadMoreEnd(false).
                if (adapter.getData().size() >= total)
                {
                    adapter.loadMoreEnd(false);
                }else {
                    pageNum++;
                    loadData();
                }

            }
        },recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Lets one click through per resume, so repeated taps open only one activity.
                if (clickable)
                {
                    clickable = false;
                }else {return;}

                // position indexes punchList, which is the list the adapter was given.
                Punch p = punchList.get(position);
                Intent intent = new Intent(getContext(), PunchStatisPersonActivity.class);
                // userId must be a decimal number here. Otherwise Long.valueOf throws
                // NumberFormatException.
                intent.putExtra("userId",Long.valueOf(userId));
                // Types 6–8 (leave, outgoing, evection) build the date from requireTime through
                // DateUtil.parseDate. Types 0–5 pass createTime unchanged.
                if (type>5)
                {
                    intent.putExtra("date", DateUtil.parseDate(p.getRequireTime(), DateUtil.DATE_PATTERN).toString());
                }else
                    intent.putExtra("date", p.getCreateTime());
                startActivity(intent);


            }
        });

        // Issues page 1 for the current type.
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so every loader can write into it. pageSize "18" is
        // never overwritten and goes with every request.
        queryParams = new HashMap<>();
        queryParams.put("pageSize","18");
        // Reset again to 1 by initRecyclerView.
        pageNum = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statis_record_detail,container,false);
        // Below API 26 nothing is wired: there is no adapter and no request, so the layout is
        // shown empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initRecyclerView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms item clicks, for example when returning from PunchStatisPersonActivity.
        clickable = true;

    }
}
