/*
 * Shows the pass records of one face device, picked by its MAC, as a paged list inside the device
 * detail activity. initView builds the list, sets page 1 and starts loadData. Later calls to
 * loadMore ask for the next page while fewer than total records are loaded and no request is
 * running. Each response gives a total and a record list; the records are added to recordList and
 * given to the adapter on the UI thread, and the activity resizes page 1. Tapping a record's
 * snapshot opens a full-screen preview, once per resume.
 */
package com.example.dingtong.ui.work_bench.equipment.face_device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.equipment.face_device.FaceDeviceDetailActivity;
import com.example.dingtong.ui.work_bench.equipment.face_device.adapter.PassRecordAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusFaceDevicePassRecord;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PassRecordFragment extends Fragment {

    public FaceDeviceDetailActivity activity;

    public View rootView;

    public PassRecordAdapter adapter;

    public Map<String, String> params;

    /**
     * Page last requested; it holds 1 from initView onward and only moves by one step at a time.
     */
    public int page;

    public List<BusFaceDevicePassRecord> recordList;

    /**
     * loading guards against overlapping requests. canPreview is cleared when a preview opens and
     * set again in onResume.
     */
    public boolean loading, canPreview;

    /**
     * Total records reported by the server, used to decide when paging stops.
     */
    public long total;

    public String deviceMac;

    public PassRecordFragment() {
    }

    /**
     * The activity is the context, the request host and the target of page-height updates;
     * deviceMac filters the records.
     */
    public PassRecordFragment(FaceDeviceDetailActivity activity, String deviceMac) {
        this.activity = activity;
        this.deviceMac = deviceMac;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.page = 0;
        // Created before onCreateView, so loadData, first called from initView, always finds the
        // map.
        params = new HashMap<>();
        // Each request asks for 18 records: 50 records arrive as pages of 18, 18 and 14.
        params.put("pageSize", "18");
        // The device MAC is sent as bfdMac on every page request.
        params.put("bfdMac", deviceMac);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pass_record, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        canPreview = true;
    }

    public final void loadData() {
        loading = true;
        params.put("pageNum", String.valueOf(page));
        // A request for page 1 drops the old rows first, so a reload never mixes old and new
        // records.
        if(page == 1) {
            recordList.clear();
            adapter.notifyDataSetChanged();
        }
        HttpUtils.getWithParamsSecure("/iot/facepassrecord/getPassRecordList", params, activity, new ResponseCallback(activity) {
            @Override
            public void error() {
                super.error();
                // Step back so the next load asks for the failed page again.
                if (page > 1) {
                    page--;
                }
                loading = false;
            }

            @Override
            public void myRespones(final String response) {
                super.myRespones(response);
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // Refreshing the total on each response lets loadMore follow server-side changes.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusFaceDevicePassRecord>>() {
                }.getType();
                // Gson gives null for a missing or null data field, so addAll runs only when a
                // list was parsed.
                if (gson.fromJson(data, type) != null) {
                    recordList.addAll(gson.fromJson(data, type));
                }
                // The adapter and the activity's layout must be changed on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If nothing was loaded, the empty view stays in place; loading is cleared
                        // either way so paging can go on.
                        if (recordList.size() > 0) {
                            adapter.setNewData(recordList);
                            // Index 1 tells the activity to resize the pass record page.
                            activity.updatePageHeight(1);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    public final void initView() {
        recordList = new ArrayList<>();
        NonScrollableRecyclerView rc_list = rootView.findViewById(R.id.rc_list);
        rc_list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PassRecordAdapter(activity, new ItemClickListener<BusFaceDevicePassRecord>() {
            @Override
            public void onItemClick(View view, int position, BusFaceDevicePassRecord item) {
                switch (view.getId()) {
                    case com.kc.openset.R.id.iv_image:
                        // Only taps on the snapshot view reach this branch, and a preview opens
                        // only when the record has an image.
                        if (canPreview) {
                            if (!StringUtils.isEmpty(item.getImg())) {
                                canPreview = false;
                                ImagePreview.getInstance().setContext(activity).setIndex(0).setImage(item.getImg()).setEnableClickClose(true)
                                        .setEnableDragClose(true).start();
                            }
                        }
                        break;
                }
            }
        });
        rc_list.setAdapter(adapter);
        // The empty view appears whenever the adapter holds no records.
        View view = View.inflate(activity, R.layout.null_view, null);
        adapter.setEmptyView(view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once every record is loaded, the footer is ended; fetching itself happens in
                // loadMore.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
            }
        }, rc_list);
        // Page must be 1 before loadData so the first request clears the list and asks for page 1.
        this.page = 1;
        loadData();
    }

    public void loadMore() {
        // With 36 of 50 loaded and no request running, page goes from 2 to 3; a running request
        // returns before the increment so no page is skipped.
        if (adapter.getData().size() < total) {
            if (loading) {
                return;
            }
            page++;
            loadData();
        }
    }
}
