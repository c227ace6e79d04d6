/*
 * Shows a qualified supplier's contacts page by page, fetched for wpsId, and dials a contact after
 * confirmation. onCreateView calls initViews, which builds the adapter, listeners and empty view,
 * sets page to 1 and loads the first page. Each response is appended to contactList, pushed to the
 * adapter on the UI thread, and followed by a request that the detail activity resize tab 1. Later
 * pages come only from loadMore, called from outside. loadMore and the network callbacks share
 * page, total and loading.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.example.dingtong.ui.work_bench.crm.adapter.QualifiedSupplierContactsListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkQualifiedSupplierContacts;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.ConfirmCallback;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SupplierContastsFragment extends Fragment {
    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    public List<WorkQualifiedSupplierContacts> contactList;
    public QualifiedSupplierContactsListAdapter adapter;
    public AutheCustomerDetailActivity detailActivity;
    public Long wpsId;
    /**
     * Starts at 0, but initViews sets it to 1 before the first request. loadMore increments it and
     * a failed request decrements it.
     */
    public int page = 0;
    /**
     * Taken from the "total" field of the latest response and compared with the adapter's item
     * count.
     */
    public long total;
    /**
     * True while a request is in flight, and cleared by the error callback or after the UI update,
     * so loadMore sends one request at a time.
     */
    public boolean loading;

    public SupplierContastsFragment() {}

    /**
     * The activity is used for tab resizing and dialogs. The no-argument constructor leaves wpsId
     * null, and then loadContacts returns without a request.
     */
    public SupplierContastsFragment(Long wpsId,
                                  AutheCustomerDetailActivity activity) {
        this.wpsId = wpsId;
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

    public void loadContacts() {
        if(wpsId == null) {
            return;
        }
        // Pages are fixed at 18 rows, and pageNum is the current page.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", "18");
        params.put("wpsId", wpsId.toString());
        HttpUtils.getWithParamsSecure("/system/contacts/getQualifiedSupplierContactsList", params, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // Undoes loadMore's increment so the failed page is requested again. For example,
                // page 2 fails, page returns to 1, and the next loadMore asks for 2 again.
                page--;
                loading = false;
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response is a JSON object whose "data" holds the row array and whose "total"
                // is the full row count.
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkQualifiedSupplierContacts>>() {
                }.getType();
                final List<WorkQualifiedSupplierContacts> rows = gson.fromJson(data, type);
                // The list and the adapter are changed only on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rows != null) {
                            contactList.addAll(rows);
                        }
                        // The adapter is fed only when there is at least one contact, so an empty
                        // first page leaves the empty view showing.
                        if(contactList.size() > 0) {
                            adapter.setNewData(contactList);
                            detailActivity.updateTabHeight(1);
                        }
                        loading = false;
                    }
                });
            }
        });

    }

    public final void initViews() {
        contactList = new ArrayList();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QualifiedSupplierContactsListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This listener never fetches. It only marks the end once all rows are loaded, and
        // fetching is left to loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                }
                detailActivity.updateTabHeight(1);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the fragment's adapter field, because the callback parameter of the same
                // name hides it.
                WorkQualifiedSupplierContacts contact = (WorkQualifiedSupplierContacts) SupplierContastsFragment.this.adapter.getItem(position);
                DialogUtils.showAlertDialog(detailActivity, "\u62e8\u6253\u7535\u8bdd", "\u662f\u5426\u62e8\u6253\u300c" + contact.getName() + "\u300d\u7684\u7535\u8bdd\uff1f", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        String callNumber = null;
                        // The telephone field is preferred and the phone field is the fallback. If
                        // both are empty, a toast is shown and nothing is dialled.
                        if (!StringUtils.isEmpty(contact.getTelephone())) {
                            callNumber = contact.getTelephone();
                        } else if (!StringUtils.isEmpty(contact.getPhone()))  {
                            callNumber = contact.getPhone();
                        } else {
                            ToastUtils.show(detailActivity, "\u7535\u8bdd\u4e3a\u7a7a");
                            return;
                        }
                        //调用系统拨号器拨打电话
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the system dialer with the number filled in, and the
                        // user places the call there.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + callNumber));
                        startActivity(intent);
                    }
                });
            }
        });


        // Shown by the adapter whenever it holds no rows.
        View emptyView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        this.page = 1;
        loadContacts();
    }

    /**
     * Example: with total 40, 18 rows loaded and no request in flight, page becomes 2 and loads.
     * At 36 rows it becomes 3, and at 40 nothing happens.
     */
    public void loadMore() {
        if(adapter.getData().size() < total) {
            if(loading) {
                return;
            }
            detailActivity.updateTabHeight(1);
            page ++;
            loadContacts();
        }
    }
}
