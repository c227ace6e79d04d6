/*
 * Shows the detail rows of one supplier reconciliation as a paged list inside a
 * SuppReconDetailActivity, using the number from the constructor. onCreateView inflates the layout
 * and calls initView, which wires the adapter and requests page 1. loadData asks for 18 rows per
 * page. It parses data and total from the reply and appends the rows on the UI thread, then calls
 * measurePageHeight(0) on the host. pageNum, total and loading are shared with loadMore and
 * refresh, which start the later requests.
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
import com.example.dingtong.ui.work_bench.erp.SuppReconDetailActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.SuppReconListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SuppReconListFragment extends Fragment {

    /**
     * Gets measurePageHeight(0) after rows are added and on load-more requests; set through the
     * constructor, or in onCreate from the host when recreated.
     */
    public SuppReconDetailActivity detailActivity;
    public NonScrollableRecyclerView recyclerView;
    public SuppReconListAdapter adapter;
    public List<ErpSuprecondetail> dataList;

    /**
     * The page number sent with the next request, starting at 1; loadMore adds one and error()
     * takes one back.
     */
    public int pageNum=1;
    public String number;
    /**
     * Last total reported by the server; before any reply it is 0, which makes loadMore do
     * nothing.
     */
    public long total;
    /**
     * Guards against overlapping requests: set when loadData starts, cleared after the rows are
     * applied or on error.
     */
    public boolean loading;


    public SuppReconListFragment(String number, SuppReconDetailActivity suppReconDetailActivity) {
        this.number=number;
        this.detailActivity=suppReconDetailActivity;
    }




    /**
     * Android recreates fragments through this constructor, and number is then null while
     * detailActivity is taken from the host activity in onCreate.
     */
    public SuppReconListFragment() {
    }


    public View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only replaces a missing activity, and only with a host that really is a
        // SuppReconDetailActivity.
        if (detailActivity == null && getActivity() instanceof SuppReconDetailActivity) {
            detailActivity = (SuppReconDetailActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_cus_contacts, container, false);

        // rootView has to be inflated before this call, since initView looks up rc_list in it.
        initView();
        return rootView;

    }


    // Loads the current page and appends its rows to the list
   public void loadData() {

       loading=true;
       Map<String, String> params=new HashMap<>();
       params.put("pageNum", pageNum+"");
       params.put("pageSize","18");
       params.put("stnumber",number);
       HttpUtils.getWithParamsSecure(
               "/erp/suprecondetail/getReconDetailList",  //接口地址
               params, //传递的参数
               getContext(),
               new ResponseCallback() {
                   @Override
                   public void error() {
                       super.error();
                       // Goes back to the page that failed, so a later loadMore requests it again;
                       // page 1 stays at 1.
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

                       // Read on each reply; loadMore compares the adapter's row count with this
                       // value to decide whether another page exists.
                       total = object.getLong("total");
                       Gson gson=new Gson();
                       Type listType = new TypeToken<List<ErpSuprecondetail>>() {}.getType();

                       final List<ErpSuprecondetail>rows=gson.fromJson(data,listType);
                       // Rows are applied on the UI thread because they change the adapter.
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
                                   detailActivity.measurePageHeight(0);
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
        adapter=new SuppReconListAdapter();
        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Loads nothing by itself. When the adapter already has total rows, load-more is
                // ended and the end footer is kept visible by passing false.
                if (adapter.getData().size()>=total){
                    adapter.loadMoreEnd(false);
                }
                detailActivity.measurePageHeight(0);

            }
        },recyclerView);


        // Shown in place of rows while the adapter is empty.
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);

        // Rebuilding the view always begins again from page 1.
        pageNum=1;
        loadData();



    }





    public void loadMore() {
        // With total 18, one page fills the list and 18 < 18 is false, so no second request is
        // made; with total 19, page 2 is asked for and brings 1 row.
        if (adapter.getData().size()<total) {

            if (loading) {
                return;
            }
            detailActivity.measurePageHeight(0);
            pageNum+=1;
            loadData();
        }
    }

    public void refresh() {
        pageNum=1;
        dataList.clear();
        // Removes the old rows from view at once, before page 1 is fetched again.
        adapter.notifyDataSetChanged();
        loadData();
    }
}
