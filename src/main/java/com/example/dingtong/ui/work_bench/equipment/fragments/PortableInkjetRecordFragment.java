/*
 * Shows a device's print-content records as a paged list. onCreate builds a shared query map from
 * deviceNum and a page size of 18, then onCreateView sets up the adapter and fetches page 1. Each
 * response appends its rows to records and hands the whole list to the adapter. The total from the
 * response decides whether loadMore may fetch another page. The loading flag keeps loadMore from
 * starting a request while one is still pending.
 */
package com.example.dingtong.ui.work_bench.equipment.fragments;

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
import com.example.dingtong.ui.work_bench.equipment.DeviceDetailActivity;
import com.example.dingtong.ui.work_bench.equipment.adapter.BusPrintContentAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusPrintContent;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PortableInkjetRecordFragment extends Fragment {
	
	public View rootView;
	
	/**
	 * Set when a request starts and cleared on error or once rows reach the adapter; loadMore will
	 * not start another page while it is set.
	 */
	public boolean loading = false;
	public String deviceNum;
	
	public NonScrollableRecyclerView recordList;
	
	public BusPrintContentAdapter adapter;
	public Map<String, String> params;
	public int pageNum;
	/**
	 * Row count reported by the server, compared with the adapter's row count to decide whether
	 * more pages remain.
	 */
	public long total;
	/**
	 * Collects every page fetched so far; the adapter is always given this whole list.
	 */
	public List<BusPrintContent> records;
	public DeviceDetailActivity deviceDetailActivity;

	public PortableInkjetRecordFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化查询参数
		pageNum = 1;
		params = new HashMap<>();
		// deviceNum must already be set by the two-argument constructor at this point; after the
		// no-arg constructor the parameter is null.
		params.put("deviceNum", deviceNum);
		params.put("pageSize", "18");
		records = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
		initViews();
		return rootView;
	}

	public PortableInkjetRecordFragment(String deviceNum, DeviceDetailActivity deviceDetailActivity) {
		this.deviceNum = deviceNum;
		this.deviceDetailActivity = deviceDetailActivity;
	}

	public final void loadRecords() {
		loading = true;
		// Overwrites the page number in the shared map, so each call asks for the current pageNum.
		params.put("pageNum", String.valueOf(pageNum));
		HttpUtils.getWithParamsSecure("/iot/content/getPrintContentList", params, deviceDetailActivity, new ResponseCallback() {
			@Override
			public void error() {
				super.error();
				loading = false;
			}

			@Override
			public void myRespones(String response) {
				super.myRespones(response);
				JSONObject result = JSON.parseObject(response);
				String dataRecords = result.getString("data");
				total = result.getLongValue("total");
				Type type = new TypeToken<List<BusPrintContent>>(){}.getType();
				List<BusPrintContent> data = new Gson().fromJson(dataRecords, type);
				// Appended rather than replaced, so page 2's rows follow page 1's 18.
				records.addAll(data);
				// If no rows have arrived at all, the adapter is left untouched and its empty view
				// stays shown.
				if (records.size() > 0) {
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.setNewData(records);
							deviceDetailActivity.updatePagerHeight(1);
							loading = false;
						}
					});
				}
			}
		});
	}
	
	public final void initViews() {
		recordList = rootView.findViewById(R.id.rc_list);
		recordList.setLayoutManager(new LinearLayoutManager(deviceDetailActivity));
		adapter = new BusPrintContentAdapter();
		recordList.setAdapter(adapter);
		View emptyView = View.inflate(deviceDetailActivity, R.layout.null_view, null);
		adapter.setEmptyView(emptyView);

		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// This listener only ends loading once every row is present; fetching a further
				// page is left to loadMore.
				if (adapter.getData().size() >= total) {
					adapter.loadMoreEnd(false);
				}
			}
		}, recordList);
		loadRecords();
	}

	/**
	 * With total 40 and pages of 18, successive calls fetch page 2 (36 rows) and page 3 (40 rows);
	 * after that 40 is not below 40, so nothing happens.
	 */
	public void loadMore() {
		if (adapter.getData().size() < total) {
			if (!loading) {
				deviceDetailActivity.updatePagerHeight(1);
				pageNum++;
				loadRecords();
			}
		}
	}
	
}
