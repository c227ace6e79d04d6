/*
 * Lists a qualified supplier's files page by page, fetched for wqsId, and downloads a tapped file
 * once storage permission is granted. initViews builds the adapter, the load-more listener and the
 * empty view, then loads page 1. Each later page is chosen from the current item count. Responses
 * are appended to fileList and rebound on the UI thread. A tap stores filePath, and if permission
 * is missing it requests permission with code 193; onRequestPermissionsResult then downloads that
 * stored path.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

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
import com.example.dingtong.ui.work_bench.crm.AutheCustomerDetailActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.SupplierFileAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkQualifiedSupplierFile;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.DialogUtils;
import app.util.FileDownloader;

import dingtong.saichuang.R;

import app.permission.PermissionResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SupplierFileFragment extends Fragment {
    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    public List<WorkQualifiedSupplierFile> fileList;
    public SupplierFileAdapter adapter;
    public AutheCustomerDetailActivity detailActivity;
    public Long wqsId;
    /**
     * The page number sent to the server. Before each load-more request it is recomputed from the
     * item count rather than incremented.
     */
    public int page = 1;
    public long total;
    /**
     * Set only by the load-more listener. It is cleared by an error or by a response that leaves
     * fileList non-empty.
     */
    public boolean loading;
    /**
     * The path of the last tapped file, kept so the permission result can download it after the
     * dialog.
     */
    public String filePath;

    public SupplierFileFragment() {}

    public SupplierFileFragment(Long wqsId,
                                AutheCustomerDetailActivity activity) {
        this.wqsId = wqsId;
        this.detailActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removes the tips shown just before the permission request.
        DialogUtils.dismissPermissionTips(permissions);
        // 193 is the request code used by the item click handler. The download runs only if every
        // requested permission was granted.
        if (requestCode == 193) {
            boolean result = PermissionResult.allGranted(grantResults);
            if(result) {
                FileDownloader.download(getActivity(), filePath);
            }
            else {
                // On denial, a dialog leads to the app's permission settings instead of
                // downloading.
                DialogUtils.showPermissionSettingsDialog(getActivity(), "\u8bf7\u6c42\u5b58\u50a8\u6743\u9650", "\u7528\u4e8e\u5728\u6dfb\u52a0\u3001\u5236\u4f5c\u3001\u4e0a\u4f20\u3001\u53d1\u5e03\u3001\u5206\u4eab\u3001\u4e0b\u8f7d\u3001\u8bc6\u522b\u56fe\u7247\u548c\u89c6\u9891\u7b49\u573a\u666f\u4e2d\u8bfb\u53d6\u548c\u5199\u5165\u76f8\u518c\u548c\u6587\u4ef6\u5185");
            }

        }

    }

    /**
     * Returns without a request while wqsId is null, as happens with the no-argument constructor.
     * It does not set loading itself, so the first load from initViews runs with loading false.
     */
    public void loadFiles() {
        if(wqsId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "18");
        params.put("wqsId", wqsId.toString());
        HttpUtils.getWithParamsSecure("/system/suppFile/getQualifiedSupplierFileList", params, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // Uses the same response shape as the contacts list: a "data" array and a "total"
                // count.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkQualifiedSupplierFile>>() {
                }.getType();
                final List<WorkQualifiedSupplierFile> rows = gson.fromJson(data, type);
                // Stops once the fragment is detached.
                if(getContext() == null) {
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rows != null) {
                            fileList.addAll(rows);
                        }
                        // The adapter update, the load-more completion and the loading reset
                        // happen only when the list has items, so an empty response leaves loading
                        // as it was.
                        if(fileList.size() > 0) {
                            adapter.setNewData(fileList);
                            // Marks the current load finished so the adapter can ask for more
                            // again.
                            adapter.loadMoreComplete();
                            detailActivity.updateTabHeight(2);
                            loading = false;
                        }

                    }
                });
            }
        });

    }

    public final void initViews() {
        fileList = new ArrayList();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SupplierFileAdapter(getContext(), new ItemClickListener<WorkQualifiedSupplierFile>() {
            @Override
            public void onItemClick(View view, int position, WorkQualifiedSupplierFile data) {
                // Stored before the permission check, because the download may happen later in
                // onRequestPermissionsResult.
                SupplierFileFragment.this.filePath = data.getFilePath();
                if(PermissionUtils.hasStoragePermissions(getActivity())) {
                    FileDownloader.download(getActivity(), data.getFilePath());
                }
                else {
                    // Tips are shown for the read permission, while both read and write are
                    // requested together under code 193.
                    DialogUtils.showPermissionTips(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks the end, or requests the next page when one is not already loading.
                if (adapter.getData().size() >= total) {
                    // Passing false keeps the end-of-list footer in place rather than hiding it.
                    adapter.loadMoreEnd(false);
                } else if (!loading) {
                    loading = true;
                    // Integer division turns the item count into the next page. With 18 items this
                    // gives 18/18+1 = 2, and with 36 it gives 3.
                    page = adapter.getData().size() / 18 + 1;
                    loadFiles();
                }
                // Asks the detail activity to resize tab 2 on every load-more trigger, whether or
                // not a request was sent.
                detailActivity.updateTabHeight(2);
            }
        }, recyclerView);

        View emptyView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        // Resets the page to 1 before the first load.
        this.page = 1;
        loadFiles();
    }
}
