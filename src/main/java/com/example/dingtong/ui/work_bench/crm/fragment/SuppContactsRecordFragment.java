/*
 * Shows a paged list of contact records for a supplier, optionally narrowed to one contact, and
 * lets the user open and edit a record. The host can be SuppDetailActivity or
 * SuppContactsDetailActivity; the constructor that was used decides which host is asked to resize
 * after data changes, through measurePage(2) or updatePageHeight(0). initViews builds the adapter
 * and requests page 1, and loadMore fetches later pages while fewer than total rows are shown. A
 * tapped record opens SuppRecordDetailActivity with request code 300, and the record it returns
 * replaces the row at the remembered position.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.crm.SuppContactsDetailActivity;
import com.example.dingtong.ui.work_bench.crm.SuppDetailActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.SuppContactRecordAdapter;
import com.example.dingtong.ui.work_bench.erp.supp.SuppRecordDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.google.gson.Gson;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SuppContactsRecordFragment extends Fragment {
    private View rootView;
    private NonScrollableRecyclerView recyclerView;
    private SuppContactRecordAdapter adapter;
    private int pageNum;
    private Long supplierId;
    /**
     * When set, it is sent as the opposidi parameter to narrow the records; the SuppDetailActivity
     * constructor leaves it null.
     */
    private Long opposideId;

    private long total;
    private boolean loading;
    private SuppDetailActivity suppActivity;
    /**
     * Each constructor sets only one of suppActivity and detailActivity, and every resize call
     * checks suppActivity first.
     */
    private SuppContactsDetailActivity detailActivity;
    /**
     * Row opened most recently, kept so onActivityResult knows which item to replace.
     */
    private int clickedPosition;
    /**
     * Set in onResume and cleared by a row tap, so a second tap before the fragment resumes again
     * is ignored.
     */
    private boolean resumed;

    private LoadMoreView loadMoreView;

    public SuppContactsRecordFragment() {}

    public SuppContactsRecordFragment(Long supplierId, SuppDetailActivity activity) {
        this.supplierId = supplierId;
        this.suppActivity = activity;
    }

    public SuppContactsRecordFragment(Long supplierId, Long opposideId, SuppContactsDetailActivity activity) {
        this.supplierId = supplierId;
        this.opposideId = opposideId;
        this.detailActivity = activity;
    }

    /**
     * Handles only request 300. The returned extra holds the edited record as JSON; it overwrites
     * the adapter item at clickedPosition and redraws only that row. A null intent, for example
     * when the detail screen closes without a result, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            if (data != null) {
                String json = data.getStringExtra("record");
                ErpSupprecord erpSupprecord = new Gson().fromJson(json, ErpSupprecord.class);
                adapter.setData(clickedPosition, erpSupprecord);
                adapter.notifyItemChanged(clickedPosition);
            }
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

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    /**
     * Builds the query for page pageNum with 18 rows per page, and adds opposidi only when a
     * contact id was given.
     */
    public void loadRecords() {
        loading = true;
        Map<String,String> param = new HashMap();
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageSize", "18");
        param.put("suid", supplierId.toString());
        if (opposideId!=null) param.put("opposidi", opposideId.toString());
        HttpUtils.getWithParamsSecure("/erp/supprecord/getRecordList", param, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // Steps the page back so loadMore retries it, but not below 1: page 3 failing
                // leaves 2, while a failed first page stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                JSONObject object = JSON.parseObject(body);
                String data = object.getString("data");
                total = object.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSupprecord>>(){}.getType();
                // Gson returns null when data is missing or null; records then stays an empty
                // list, so the UI step can call size without a null check.
                List<ErpSupprecord> records = new ArrayList<>();
                if (gson.fromJson(data,type)!= null) records = gson.fromJson(data,type);
                List finalRecords = records;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records are appended with addData. An empty page leaves the load-more
                        // footer and the host height unchanged, while a non-empty page completes
                        // the footer and asks the host to re-measure.
                        if (finalRecords.size()>0) {
                            adapter.addData(finalRecords);
                            adapter.loadMoreComplete();
                            if (suppActivity != null) suppActivity.measurePage(2);
                            else if (detailActivity != null) detailActivity.updatePageHeight(0);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    private void initViews() {
        pageNum = 1;
        loadMoreView = new SimpleLoadMoreView();
        List<ErpSupprecord> items = new ArrayList();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's own item callback only asks the host to re-measure.
        adapter = new SuppContactRecordAdapter(new ItemClickListener<ErpSupprecord>() {
            @Override
            public void onItemClick(View view , int position, ErpSupprecord s) {
                if (suppActivity != null) suppActivity.measurePage(2);
                else if (detailActivity != null) detailActivity.updatePageHeight(0);
            }
        },getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends the load-more footer once total rows are shown; fetching itself is left to
                // loadMore.
                if (adapter.getData().size()>=total) adapter.loadMoreEnd(false);
                if (suppActivity != null) suppActivity.measurePage(2);
                else if (detailActivity != null) detailActivity.updatePageHeight(0);
            }
        }, recyclerView);
        View view = View.inflate(getContext(), R.layout.null_view,null);
        adapter.setEmptyView(view);
        // A SimpleLoadMoreView footer shows the loading state at the end of the list.
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!resumed) return;
                resumed = false;
                clickedPosition = position;
                // The intent uses whichever host is set as its context; the record travels as JSON
                // and comes back the same way in onActivityResult.
                Intent intent = new Intent(suppActivity != null ? suppActivity : detailActivity, SuppRecordDetailActivity.class);
                intent.putExtra("record", new Gson().toJson(SuppContactsRecordFragment.this.adapter.getItem(position)));
                startActivityForResult(intent, 300);
            }
        });
        loadRecords();
    }

    public void loadMore() {
        // Asks the host to re-measure on every call, then fetches the next page only while rows
        // remain and nothing is loading, turning load-more back on before raising pageNum.
        if (suppActivity != null) suppActivity.measurePage(2);
        else if (detailActivity != null) detailActivity.updatePageHeight(0);
        if (adapter.getData().size()<total) {
            if (loading) return;    //防止重复加载
            adapter.setEnableLoadMore(true);
            pageNum++;
            loadRecords();
        }
    }
}
