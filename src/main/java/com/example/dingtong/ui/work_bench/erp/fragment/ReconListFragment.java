/*
 * Shows one reconciliation's detail rows as a paged list inside a ReconDetailActivity, keyed by
 * the number passed at construction. onCreateView inflates the layout, and initView builds the
 * list and adapter and then requests page 1 through loadData. Each page of 18 rows comes from an
 * HTTP GET and is appended to dataList on the UI thread. After each page the host activity is told
 * to re-measure page 0. loadMore and refresh drive later requests, and they share pageNum, total
 * and loading with loadData.
 */
package com.example.dingtong.ui.work_bench.erp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.ReconDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ReconListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ReconListFragment extends Fragment {

    /**
     * Gets measurePage(0) after rows arrive and on every load-more request; the two-argument
     * constructor sets it, or onCreate takes it from the host.
     */
    public ReconDetailActivity detailActivity;
    public NonScrollableRecyclerView recyclerView;
    public ReconListAdapter adapter;
    public List<ErpRecondetail> dataList;

    /**
     * The 1-based page that loadData asks for; loadMore raises it before a request and error()
     * lowers it again.
     */
    public int pageNum=1;
    public String number;
    /**
     * The server's row count from the latest response; it stays 0 until the first reply, so
     * loadMore does nothing before then.
     */
    public long total;
    /**
     * Set at the start of loadData and cleared only after the rows are applied or the request
     * fails, so loadMore cannot start a second request while one is pending.
     */
    public boolean loading;


    public ReconListFragment(String number, ReconDetailActivity reconDetailActivity) {
        this.number=number;
        this.detailActivity=reconDetailActivity;
    }




    /**
     * Android recreates fragments through this constructor, and then number stays null and
     * detailActivity is taken from the host activity in onCreate.
     */
    public ReconListFragment() {
    }


    public View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an activity given to the constructor; the host is used only when the field is
        // still null and the host has the expected type.
        if (detailActivity == null && getActivity() instanceof ReconDetailActivity) {
            detailActivity = (ReconDetailActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        // Must run after rootView is assigned, because initView looks up rc_list inside it.
        initView();
        return rootView;

    }


    // Loads the current page and appends its rows to the list
   public void loadData() {
       loading=true;
       Map<String, String> params=new HashMap<>();
       params.put("pageNum", pageNum+"");
       params.put("pageSize","18");
       params.put("ctnumber",number);
       HttpUtils.getWithParamsSecure(
               "/erp/recondetail/getReconDetailList",  //接口地址
               params, //传递的参数
               getContext(),
               new ResponseCallback() {
                   @Override
                   public void error() {
                       super.error();
                       // Undoes the increment made by loadMore, so the next loadMore asks for the
                       // same page again; page 1 is left as is.
                       if (pageNum>1) {
                           pageNum--;
                       }
                       loading=false;
                   }

                   @Override
                   public void myRespones(String response) {
                       super.myRespones(response);

                       JSONObject object = JSON.parseObject(response);
                       String data = object.getString("data");

                       // Refreshed on every reply, so a change in the server count moves the
                       // stopping point of loadMore.
                       total = object.getLong("total");
                       Gson gson=new Gson();
                       Type listType = new TypeToken<List<ErpRecondetail>>() {}.getType();

                       final List<ErpRecondetail>rows=gson.fromJson(data,listType);
                       // Changes to the list and adapter are posted to the UI thread.
                       ThreadUtils.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (rows!=null)
                               {
                                   dataList.addAll(rows);
                               }
                               if (dataList.size()>0)
                               {
                                   adapter.setNewData(dataList);
                                   detailActivity.measurePage(0);
                               }
                               loading=false;
                           }
                       });

                   }
               });
    }

    public final void initView() {
        dataList= new ArrayList<>();
        recyclerView=rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new ReconListAdapter();
        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Requests nothing itself. It only ends the load-more footer once the shown rows
                // reach total, and passing false keeps the end footer visible.
                if (adapter.getData().size()>=total){
                    adapter.loadMoreEnd(false);
                }
                detailActivity.measurePage(0);

            }
        },recyclerView);


        // Shown by the adapter while it has no rows.
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);

        // Each new view starts over from an empty list and page 1.
        pageNum=1;
        loadData();



    }





    public void loadMore() {
        // With total 40, the first load shows 18 rows, so page 2 follows; at 36 rows page 3
        // follows with 4 rows; at 40 the condition fails and no more requests are made.
        if (adapter.getData().size()<total) {

            if (loading) {
                return;
            }
            detailActivity.measurePage(0);
            pageNum+=1;
            loadData();
        }
    }

    public void refresh() {
        pageNum=1;
        dataList.clear();
        // Empties the visible list right away instead of leaving old rows until the first page
        // returns.
        adapter.notifyDataSetChanged();
        loadData();
    }
}
