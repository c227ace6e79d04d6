/*
 * Lists the contacts of one customer inside the customer detail screen, paged 18 at a time.
 * initViews sets up the list and fetches page 1. loadNextPage raises the page and calls
 * loadContacts, whose callback appends rows on the UI thread and asks customerActivity to
 * remeasure with measurePageHeight(1). Tapping a contact asks for confirmation and then opens the
 * dialer with its number. cusId and customerActivity come from the two-argument constructor and
 * are used without null checks, so they must be set before the view is created.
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
import com.example.dingtong.ui.work_bench.crm.CustomerDetailActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.BusContactsListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.google.gson.Gson;

import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 客户联系人
 */
public class CusContactsFragment extends Fragment {

    public View rootView;
    public NonScrollableRecyclerView recyclerView;
    /**
     * Collects every page fetched so far and is handed to the adapter after each non-empty
     * response.
     */
    public List<BusContacts> items;

    public BusContactsListAdapter adapter;

    public CustomerDetailActivity customerActivity;

    /**
     * 1-based page number sent as pageNum; it is raised before a next-page request and lowered on
     * failure.
     */
    public int page;
    public boolean loading;
    /**
     * Server-reported contact count that ends paging.
     */
    public long total;
    public Long cusId;


    public CusContactsFragment() {}

    public CusContactsFragment(Long cusId,CustomerDetailActivity customerActivity){
        this.cusId = cusId;
        this.customerActivity = customerActivity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_cus_contacts, container, false);
        // 在这里进行初始化相关的设置，包括设置点击监听器等

        initViews();


        return rootView;
    }

    public void loadContacts(){

        // cusId must be non-null here, because toString is called on it directly.
        this.loading = true;

        Map<String,String> params = new HashMap<>();
        params.put("pageNum",String.valueOf(page));
        params.put("pageSize","18");
        params.put("cusid",cusId.toString());

        HttpUtils.getWithParamsSecure("/crm/contacts/getContactsList", params, getContext(), new ResponseCallback() {

            @Override
            public void error() {
                super.error();

                // Undoes loadNextPage's increment so a retry asks for the same page.
                page--;
                loading = false;

            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // total comes from the top-level "total" field, and "data" is parsed by Gson into
                // the page's contacts.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusContacts>>() {}.getType();
                final List<BusContacts> rows = gson.fromJson(data, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            items.addAll(rows);
                        }
                        // When the list is still empty, the adapter is not handed it and no
                        // remeasure happens, so the empty view set in initViews stays shown.
                        if (items.size() > 0){
                            adapter.setNewData(items);

                            customerActivity.measurePageHeight(1);
                        }

                        loading = false;
                    }
                });

            }
        });

    }

    public final void initViews() {

        items = new ArrayList<>();

        // 绑定 RecyclerView
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BusContactsListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Fetches nothing itself: it ends load-more once all rows are shown and remeasures. New
        // pages arrive only through loadNextPage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (adapter.getData().size() >= total){
                    adapter.loadMoreEnd(false);
                }
                customerActivity.measurePageHeight(1);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is read through the fragment's adapter field, because the callback's
                // parameter has the same name.
                BusContacts contacts = CusContactsFragment.this.adapter.getItem(position);

                // The number is looked up only after the user confirms the dialog.
                DialogUtils.showAlertDialog(customerActivity, "拨打电话", "是否拨打「" + contacts.getName() + "」的电话？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                        // 点击可拨打电话
                        String phone = null;
                        // The telephone is preferred, then the phone. If both are empty, a toast
                        // is shown and no dial happens.
                        if (!StringUtils.isEmpty(contacts.getTelephone())){
                            phone = contacts.getTelephone();
                        }else if (!StringUtils.isEmpty(contacts.getPhone())){
                            phone = contacts.getPhone();
                        }else{
                            ToastUtils.showToast(customerActivity, "电话为空");
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        // ACTION_DIAL only fills in the dialer; the user still has to place the
                        // call.
                        startActivity(intent);

                    }
                });
            }
        });

        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);

        // 设置第一页初始标识
        page = 1;

        // page is set to 1 just above, so this first request fetches page 1.
        loadContacts();

    }

    /**
     * 加载下一页
     */
    public void loadNextPage(){
        // With a total of 40, this stops once 40 rows are shown, which happens after page 3 (18 +
        // 18 + 4).
        if (adapter.getData().size() >= total){
            // 已加载数量达到总数，停止加载下一页数据

            return;
        }

        if (loading){
            return;
        }

        // The remeasure runs before the request, and again in the callback once new rows arrive.
        customerActivity.measurePageHeight(1);
        page += 1; // 页数增加

        loadContacts();

    }
}
