/*
 * Shows a customer's contact records as a paged list, narrowed to one counterpart when the
 * fragment is built from the contact detail screen. initViews creates the list, adapter and
 * listeners and fetches page 1. loadNextPage and refresh move the page counter and call
 * loadRecords, whose callback appends rows on the UI thread. After loads and load-more events,
 * whichever host activity is set is asked to remeasure its page. Tapping a row opens the record
 * detail for result with code 300, and the returned record replaces the tapped row.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.ItemClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.crm.CusContactsDetailActivity;
import com.example.dingtong.ui.work_bench.crm.CusRecordDetailActivity;
import com.example.dingtong.ui.work_bench.crm.CustomerDetailActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.ContactRecordAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ContactsRecordFragment extends Fragment {

    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    /**
     * Collects every page fetched since the last refresh and is handed to the adapter after each
     * response.
     */
    public List<BusRecord> records;

    public ContactRecordAdapter recordAdapter;

    /**
     * 1-based page number sent as pageNum. It is raised before a next-page request and lowered
     * again if that request fails.
     */
    public int page;
    /**
     * Row count reported by the server; it is compared with the adapter's size to decide when
     * paging stops.
     */
    public long total;
    /**
     * Set through an argument constructor. It is null when the system recreates the fragment
     * through the no-argument one, and loadRecords then sends nothing.
     */
    public Long cusId;
    /**
     * Set only by the contact-detail constructor; when it is non-null it is sent as opposidi.
     */
    public Long oppositeId;

    public LoadMoreView loadMoreView;

    /**
     * True from the start of a request until its callback finishes; loadNextPage does nothing
     * while it is set.
     */
    public boolean loading;

    /**
     * Stops a row from opening the detail twice. It is cleared on a tap and set again in onResume,
     * which runs when the detail activity returns.
     */
    public boolean ready;

    public ContactsRecordFragment() {}

    /**
     * Built from the customer detail screen; remeasure calls then go to measurePageHeight(2).
     */
    public ContactsRecordFragment(Long cusId, CustomerDetailActivity customerActivity){
        this.cusId = cusId;
        this.customerActivity = customerActivity;
    }

    /**
     * Position of the last tapped row; onActivityResult writes the returned record there.
     */
    public int clickedPosition; // 声明一个成员变量来保存点击的位置

    public CustomerDetailActivity customerActivity;
    public CusContactsDetailActivity contactsDetailActivity;


    /**
     * Built from the contact detail screen; remeasure calls then go to measurePage(0).
     */
    public ContactsRecordFragment(Long cusId, Long oppositeId, CusContactsDetailActivity contactsDetailActivity){
        this.cusId = cusId;
        this.oppositeId = oppositeId;
        this.contactsDetailActivity = contactsDetailActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is dropped when data is null. Otherwise its "record" extra is parsed with
        // Gson as a BusRecord and replaces the row at the saved position.
        if (requestCode == 300 && data != null){
            String resultString = data.getStringExtra("record");
            BusRecord record = new Gson().fromJson(resultString,BusRecord.class);
            recordAdapter.setData(clickedPosition,record); // 使用保存的位置来更新数据
            recordAdapter.notifyItemChanged(clickedPosition); // 使用保存的位置来通知RecyclerView数据已更改
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_contacts_record, container, false);
        initViews();


        return rootView;
    }



    // 每次恢复 Fragment 时允许再次点击条目
    @Override
    public void onResume() {
        super.onResume();

        this.ready = true;

    }

    public void loadRecords(){

        if (cusId == null) {
            return;
        }
        this.loading = true;

        Map<String,String> params = new HashMap<>();
        params.put("pageNum",String.valueOf(page));
        // Fixed page size of 18. With a total of 40, pages 1, 2 and 3 bring the list to 18, 36 and
        // 40 rows; after that loadNextPage stops because 40 >= 40.
        params.put("pageSize","18");
        params.put("cusid",cusId.toString());
        if (oppositeId != null){
            params.put("opposidi",oppositeId.toString());
        }

        HttpUtils.getWithParamsSecure("/crm/record/getRecordList", params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();

                // Undoes loadNextPage's increment so the next attempt asks for the same page.
                page--;
                loading = false;

            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // total is read from the top-level "total" field, and the "data" field holds the
                // JSON array that Gson turns into the page's records.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusRecord>>() {}.getType();
                final List<BusRecord> rows = gson.fromJson(data, type);

                // The list and adapter are changed only on the UI thread, since the callback may
                // run elsewhere.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null page adds nothing, but the load-more footer still completes and
                        // loading is still cleared.
                        if (rows != null) {
                            records.addAll(rows);
                        }
                        // The adapter gets the whole accumulated list, so it shows every page
                        // loaded so far.
                        recordAdapter.setNewData(records);
                        recordAdapter.loadMoreComplete();

                        if (customerActivity != null){
                            customerActivity.measurePageHeight(2);
                        }else if (contactsDetailActivity != null){
                            contactsDetailActivity.measurePage(0);
                        }
                        loading = false;

                    }
                });

            }
        });

    }

    public final void initViews() {

        // 设置第一页初始标识
        page = 1;
        loadMoreView = new SimpleLoadMoreView();

        records = new ArrayList<>();

        // 绑定 RecyclerView
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // This item-click listener only asks the host to remeasure. Opening the detail is handled
        // by setOnItemClickListener below.
        recordAdapter = new ContactRecordAdapter(new ItemClickListener<BusRecord>() {
            @Override
            public void onItemClick(View view,int position,BusRecord loanLead) {
                if (customerActivity != null){
                    customerActivity.measurePageHeight(2);
                }else if (contactsDetailActivity != null){
                    contactsDetailActivity.measurePage(0);
                }
            }
        },getContext());
        recyclerView.setAdapter(recordAdapter);

        // Fetches nothing itself: it ends load-more once all rows up to total are shown, then
        // remeasures. Further pages arrive only through loadNextPage.
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (recordAdapter.getData().size() >= total){
                    recordAdapter.loadMoreEnd(false);
                }

                if (customerActivity != null){
                    customerActivity.measurePageHeight(2);
                }else if (contactsDetailActivity != null){
                    contactsDetailActivity.measurePage(0);
                }
            }
        }, recyclerView);

        // 设置空布局
        View view = View.inflate(getContext(), R.layout.null_view, null);
        recordAdapter.setEmptyView(view);
        recordAdapter.setLoadMoreView(loadMoreView);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ready){
                    return;
                }
                ready = false;

                clickedPosition = position; // 保存点击的位置

                // The intent's context is whichever host activity is set.
                Intent intent = new Intent(customerActivity != null ? customerActivity : contactsDetailActivity, CusRecordDetailActivity.class);
                intent.putExtra("record",new Gson().toJson(recordAdapter.getItem(position)));

                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(intent,300);

            }
        });


        // Runs on every onCreateView, so a recreated view starts again at page 1 with an empty
        // list.
        loadRecords();

    }

    public void loadNextPage(){

        if (customerActivity != null){
            customerActivity.measurePageHeight(2);
        }else if (contactsDetailActivity != null){
            contactsDetailActivity.measurePage(0);
        }

        // When every row is already loaded, nothing is requested, but the remeasure above has
        // still run.
        if (recordAdapter.getData().size() >= total){
            // 已加载数量达到总数，停止加载下一页数据

            return;
        }

        if (loading){
            return;
        }

        // Turns load-more back on, since loadMoreEnd may have switched it off.
        recordAdapter.setEnableLoadMore(true);
        page += 1; // 页数增加
        loadRecords();


    }

    /**
     * 刷新数据
     */
    public void refresh(){

        // The list is cleared and the adapter notified before the page-1 fetch, so old rows
        // disappear at once.
        records.clear();
        recordAdapter.notifyDataSetChanged();

        page = 1; // 每次更新数据，页数从头开始
        loadRecords();


    }
}
