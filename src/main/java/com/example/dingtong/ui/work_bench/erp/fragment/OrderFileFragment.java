/*
 * Shows a paged list of the files attached to one order and downloads a file when it is tapped.
 * onCreateView inflates the layout, and initView builds the list and adapter and then fetches page
 * 1 through loadData, using the order number and type. Each successful response updates total,
 * appends its rows to dataList and hands that list to the adapter on the UI thread. loadMore asks
 * for the next page only while fewer rows are shown than total and no request is pending, and
 * refresh starts again from page 1. A download needs storage permission; the tapped path waits in
 * filePath until the permission result arrives.
 */
package com.example.dingtong.ui.work_bench.erp.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.ui.work_bench.erp.adapter.OrderFileAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpOrderfile;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.IntCallback;
import app.util.ItemClickListener;
import app.util.PermissionUtils;

import dingtong.saichuang.R;

import app.permission.PermissionResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class OrderFileFragment extends Fragment {

    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    public OrderFileAdapter adapter;
    public String orderNumber;
    public Integer orderType;
    public List<ErpOrderfile> dataList;
    /**
     * One-based page index sent to the server. loadMore raises it, initView and refresh reset it
     * to 1, and a failed request steps it back.
     */
    public int pageNum = 1;
    /**
     * Row count from the response's "total" field. It is compared with the adapter's row count to
     * tell whether more pages remain.
     */
    public long total;
    /**
     * Stops loadMore from starting a second request while one is in flight.
     */
    public boolean loading; //是否正在请求数据
    /**
     * May be null; every call site checks it first.
     */
    public IntCallback pageLoader;

    /**
     * Leaves orderNumber, orderType and pageLoader null, so the pageLoader calls are skipped.
     */
    public OrderFileFragment() {
    }

    public OrderFileFragment(String orderNumber, Integer orderType, IntCallback pageLoader) {
        this.orderNumber = orderNumber;
        this.orderType = orderType;
        this.pageLoader = pageLoader;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the rc_list view that initView looks up.
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        //初始化界面 获取数据
        initView();

        return rootView;
    }

    /**
     * Needs rootView to be inflated already. It replaces dataList with a new list, so a recreated
     * view starts empty.
     */
    public final void initView() {
        dataList = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new OrderFileAdapter(getContext(), new ItemClickListener<ErpOrderfile>() {
            @Override
            public void onItemClick(View item, int position, ErpOrderfile erpOrderfile) {
                // The path is saved before the permission check so that onRequestPermissionsResult
                // can download the same file once permission is granted.
                filePath = erpOrderfile.getFilepath();
                if (PermissionUtils.hasStoragePermissions(OrderFileFragment.this.getActivity())) {
                    FileDownloader.download(OrderFileFragment.this.getActivity(), erpOrderfile.getFilepath() );
                } else {
                    DialogUtils.showPermissionTips(OrderFileFragment.this.getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Request code 193 is the value onRequestPermissionsResult checks. The tip
                    // names only read access, but read and write are both requested.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once every row is shown, load-more is marked ended; for example, with total 18
                // and 18 rows shown. The listener fetches nothing itself and only notifies
                // pageLoader.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                if (pageLoader != null) pageLoader.onIndexChanged(1);
            }
        }, recyclerView);
        View nullImage = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(nullImage);
        pageNum = 1;
        loadData();
    }

    // 异步请求数据
    public void loadData() {
        // Set before the request goes out. The error path and a response that leaves rows in the
        // list clear it.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size, so with a total of 40, pages 1 to 3 hold 18, 18 and 4 rows.
        params.put("pageSize", "18");
        params.put("type", orderType + "");
        params.put("number", orderNumber);
        HttpUtils.getWithParamsSecure("/erp/orderfile/getOrderFileList", params, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // Moves back to the page that failed so the next loadMore asks for it again; page
                // 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
            }

            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                JSONObject jsonObject = JSON.parseObject(respons);
                String list = jsonObject.getString("data");
                total = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpOrderfile>>() {
                }.getType();

                // Gson turns the "data" text into a typed list; the result is null-checked before
                // use.
                final List<ErpOrderfile> data = gson.fromJson(list, listType);
                // Stops if the fragment has been detached, before the adapter or list is touched.
                if (getContext() == null) return;
                // The response may arrive off the main thread, and the adapter must be changed on
                // it.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Pages build up in one list; only refresh clears it.
                            dataList.addAll(data);
                        }
                        if (dataList.size() > 0) {
                            // The same dataList is passed every time, so the adapter shows all
                            // pages loaded so far.
                            adapter.setNewData(dataList);
                            if (pageLoader != null) pageLoader.onIndexChanged(1);
                            loading = false;
                        }
                    }
                });

            }
        });
    }

    /**
     * Gives a new empty list when initView has not yet created dataList.
     */
    public List<ErpOrderfile> getDataListOrEmpty() {
        if (dataList == null) return new ArrayList<>();
        return dataList;
    }

    public void loadMore() {
        // The total check comes first, so nothing is fetched once all rows are shown, even when no
        // request is pending.
        if (adapter.getData().size() >= total) return;
        if (loading) return;
        if (pageLoader != null) pageLoader.onIndexChanged(1);
        pageNum += 1;
        loadData();
    }

    public void refresh() {
        pageNum = 1;
        // The rows are cleared and the adapter notified before page 1 is fetched, so old rows
        // disappear at once.
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Path of the last tapped file, used after storage permission is granted.
     */
    public String filePath;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the tip that was shown when the permission request began.
        DialogUtils.dismissPermissionTips(permissions);

        // Only the request made from the item click is handled here.
        if (requestCode == 193) {
            if (PermissionResults.allGranted(grantResults)) {
                // Downloads only when every requested permission was granted; otherwise the dialog
                // that leads to settings is shown.
                FileDownloader.download(OrderFileFragment.this.getActivity(), filePath);
            } else {
                DialogUtils.showPermissionSettingsDialog(getActivity(), "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        }
    }
}
