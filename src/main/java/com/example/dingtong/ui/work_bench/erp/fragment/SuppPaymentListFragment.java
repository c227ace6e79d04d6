/*
 * Shows one supplier payment's detail rows as a paged list inside a SuppPaymentDetailActivity,
 * with the payment number passed at construction. When the view is created, initView sets up the
 * RecyclerView and adapter and loads page 1. loadData fetches 18 rows per request and appends them
 * to dataList on the UI thread. Each append is followed by adjustViewPagerHeight(0) on the host.
 * loadMore and refresh share pageNum, total and loading with loadData, so they can move to the
 * next page or restart from the first.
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
import com.example.dingtong.ui.work_bench.erp.SuppPaymentDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.SuppPaymentListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSupPaymentDetail;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SuppPaymentListFragment extends Fragment {

    /**
     * Told to adjustViewPagerHeight(0) after rows arrive and when load-more is requested; the
     * constructor sets it, or onCreate falls back to the host activity.
     */
    public SuppPaymentDetailActivity detailActivity;
    public NonScrollableRecyclerView recyclerView;
    public SuppPaymentListAdapter adapter;
    public List<ErpSupPaymentDetail> dataList;

    /**
     * The 1-based page sent as pageNum; loadMore advances it and a failed request steps it back.
     */
    public int pageNum=1;
    public String number;
    /**
     * The total row count reported by the server, updated on every reply; while it is 0 before the
     * first reply, loadMore requests nothing.
     */
    public long total;
    /**
     * True while a request is outstanding, cleared on failure or after the rows are applied, so
     * loadMore skips calls until the current page is in.
     */
    public boolean loading;


    public SuppPaymentListFragment(String number, SuppPaymentDetailActivity detailActivity) {
        this.number=number;
        this.detailActivity=detailActivity;
    }




    /**
     * Android recreates fragments through this constructor, which leaves number null;
     * detailActivity is then taken from the host activity in onCreate.
     */
    public SuppPaymentListFragment() {
    }


    public View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity given to the constructor wins; the host is used only when none was given and
        // it is a SuppPaymentDetailActivity.
        if (detailActivity == null && getActivity() instanceof SuppPaymentDetailActivity) {
            detailActivity = (SuppPaymentDetailActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_cus_contacts, container, false);

        // initView uses rootView to find rc_list, so the layout must be inflated first.
        initView();
        return rootView;

    }


    // Loads the current page and appends its rows to the list
   public void loadData() {

       loading=true;
       Map<String, String> params=new HashMap<>();
       params.put("pageNum", pageNum+"");
       params.put("pageSize","18");
       params.put("panumber",number);
       HttpUtils.getWithParamsSecure(
               "/erp/supPaymentDetail/getSuppPaymentDetailList",  //接口地址
               params, //传递的参数
               getContext(),
               new ResponseCallback() {
                   @Override
                   public void error() {
                       super.error();
                       // Returns pageNum to the page before the one that failed, so the next
                       // loadMore retries it; the first page cannot go below 1.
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

                       // The payment rows arrive as a JSON string under data and are turned into
                       // ErpSupPaymentDetail objects with Gson.
                       total = object.getLong("total");
                       Gson gson=new Gson();
                       Type listType = new TypeToken<List<ErpSupPaymentDetail>>() {}.getType();

                       final List<ErpSupPaymentDetail>rows=gson.fromJson(data,listType);
                       // The list and adapter are only touched on the UI thread.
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
                                   detailActivity.adjustViewPagerHeight(0);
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
        adapter=new SuppPaymentListAdapter();
        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // This callback loads no data. Once the adapter holds total rows it marks
                // load-more as ended, and false keeps the end footer shown.
                if (adapter.getData().size()>=total){
                    adapter.loadMoreEnd(false);
                }
                detailActivity.adjustViewPagerHeight(0);
            }
        },recyclerView);


        // Placeholder view that the adapter shows when it has no rows.
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);

        // Every new view begins again at page 1 with an empty list.
        pageNum=1;
        loadData();



    }





    public void loadMore() {
        // Example with total 25: page 1 gives 18 rows and 18 < 25, so page 2 is asked for and adds
        // 7; at 25 the check fails and loading stops.
        if (adapter.getData().size()<total) {

            if (loading) {
                return;
            }
            detailActivity.adjustViewPagerHeight(0);
            pageNum+=1;
            loadData();
        }
    }

    public void refresh() {
        pageNum=1;
        dataList.clear();
        // Clears the old rows from the screen before page 1 is fetched again.
        adapter.notifyDataSetChanged();
        loadData();
    }
}
