/*
 * Lists a supplier's contacts in pages and lets the user dial one. initViews sets up the adapter,
 * the empty view and the listeners, then requests page 1. Each response is appended to items, the
 * whole list is handed to the adapter, and the owning SuppDetailActivity is asked to
 * measurePage(1) so its page height follows the list. Later pages are requested through the public
 * loadMore, guarded by the loading flag and the server's total. Tapping a row asks for
 * confirmation and opens the dialer.
 */
package com.example.dingtong.ui.work_bench.crm.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.example.dingtong.ui.work_bench.crm.SuppDetailActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.SuppContactsListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.google.gson.Gson;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SuppContactsFragment extends Fragment {
    private View rootView;
    private NonScrollableRecyclerView recyclerView;
    private SuppContactsListAdapter adapter;
    /**
     * Accumulates the rows of every page loaded so far; the adapter gets this same list again
     * after each response.
     */
    private List<ErpSuppcontacts> items;
    /**
     * Page most recently requested, set to 1 by initViews; a failed request decrements it so the
     * next loadMore asks for the same page again.
     */
    private int pageNum = 0;
    private Long supplierId;

    /**
     * Row count reported by the server in the last response; loadMore stops requesting once the
     * adapter holds this many rows.
     */
    private long total;
    /**
     * True while a request is in flight; loadMore ignores calls until the response or error
     * handler clears it.
     */
    private boolean loading;
    private SuppDetailActivity suppActivity;

    public SuppContactsFragment() {}

    public SuppContactsFragment(Long supplierId, SuppDetailActivity activity) {
        this.supplierId = supplierId;
        this.suppActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        initViews();
        return rootView;
    }

    /**
     * Requests page pageNum, 18 rows per page, for this supplier; supplierId must be set because
     * it is converted with toString. Example: after the first page, loadMore raises pageNum to 2
     * and this call asks for page 2 of 18-row pages.
     */
    public void loadContacts() {
        loading = true;
        Map<String,String> param = new HashMap();
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageSize", "18");
        param.put("suid", supplierId.toString());
        HttpUtils.getWithParamsSecure("/erp/suppcontacts/getContactsList", param, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // On failure the counter steps back, so the next loadMore raises it to the same
                // value and retries that page.
                pageNum--;
                loading = false;
            }

            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                JSONObject object = JSON.parseObject(body);
                String data = object.getString("data");
                // total and data are read on the callback's thread; only the list and adapter
                // changes are posted to the UI thread.
                total = object.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSuppcontacts>>(){}.getType();
                final List<ErpSuppcontacts> page = gson.fromJson(data,type);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null page adds nothing; while items stays empty the adapter is not
                        // updated and its empty view remains.
                        if (page != null) items.addAll(page);
                        if (items.size()>0) {
                            adapter.setNewData(items);
                            suppActivity.measurePage(1);
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    private void initViews() {
        items = new ArrayList();
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SuppContactsListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                System.out.println("a");
                // When the adapter's load-more trigger fires, it is ended once total rows are
                // present; fetching pages is left to loadMore.
                if (adapter.getData().size()>=total) adapter.loadMoreEnd(false);
                suppActivity.measurePage(1);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErpSuppcontacts contacts = SuppContactsFragment.this.adapter.getItem(position);
                DialogUtils.showAlertDialog(suppActivity, "拨打电话", "是否拨打「" + contacts.getName() + "」的电话？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        String phone;
                        // telephone takes precedence over phone. If both are empty a toast is
                        // shown and the dialer is not opened; ACTION_DIAL only fills in the number
                        // and does not place the call.
                        if (!StringUtils.isEmpty(contacts.getTelephone())) phone = contacts.getTelephone();
                        else if (!StringUtils.isEmpty(contacts.getPhone())) phone = contacts.getPhone();
                        else {
                            ToastUtils.show(suppActivity, "电话为空");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
            }
        });

        View view = View.inflate(getContext(), R.layout.null_view,null);
        adapter.setEmptyView(view);

        // The first request asks for page 1.
        pageNum = 1;
        loadContacts();
    }

    /**
     * Requests another page only while fewer than total rows are shown and no request is pending;
     * it asks the host to re-measure and raises pageNum before loading.
     */
    public void loadMore() {
        if (adapter.getData().size()<total) {
            if (loading) return;    //防止重复加载
            suppActivity.measurePage(1);
            pageNum++;
            loadContacts();
        }
    }
}
