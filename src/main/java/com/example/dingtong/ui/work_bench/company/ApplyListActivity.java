/*
 * Shows a paged list of company-join applications and lets the user open, agree to or delete each
 * one. onCreate builds one shared params map, scoped by companyId for a manager or by userId
 * otherwise. loadApplyList reuses that map, adding page and offset before each POST, and appends
 * every page to applyCompanies for the adapter. onLoadMoreRequested advances page until the
 * adapter holds total rows. Opening or agreeing records the clicked row in position and starts a
 * child screen with request code 800; onActivityResult later replaces that same row, and a delete
 * removes it. The clickable flag blocks double launches until onResume resets it.
 */
package com.example.dingtong.ui.work_bench.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.company.adapter.ApplyListAdapter;
import com.example.dingtong.ui.work_bench.user_company.UserCompanyEditActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ApplyCompany;
import com.google.gson.Gson;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import listener.ItemChildClickListener;

public class ApplyListActivity extends AppCompatActivity implements ItemChildClickListener<ApplyCompany>, BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView recyclerView;
    public ApplyListAdapter adapter;
    /**
     * Holds every row loaded so far, in server order; position indexes into this list when a row
     * is replaced after a child screen returns.
     */
    public List<ApplyCompany> applyCompanies = new ArrayList<>();

    /**
     * Row count from the last list response; load-more stops once the adapter holds this many
     * rows.
     */
    public long total;
    public int page;
    /**
     * Index of the row last clicked; onActivityResult and the delete callback read it later, so
     * another click before they run changes which row they act on.
     */
    public int position;
    public Intent intent;
    /**
     * Cleared when a child screen is launched and set again in onResume, so quick repeated taps
     * start only one screen.
     */
    public boolean clickable;

    public ImageView backIcon;
    public Map<String, Object> params;

    /**
     * Sent with every list request next to page; each successful delete lowers it by one.
     */
    public int offset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_apply_list);
        Myapplication app=(Myapplication) getApplication();
        UserCompany companyInfo=app.getCompanyInfo();
        // Without a company the query cannot be built, so the screen closes; the return keeps the
        // rest of onCreate from running on a finishing activity.
        if (companyInfo==null){
            ToastUtils.show(this,"您暂时还未加入公司");
            finish();
            return;
        }
        page=1;
        params =new HashMap<>();
        params.put("limit", 20);
        // A manager sees the applications for the whole company; any other user sees only their
        // own.
        if (companyInfo.isManager()){
            params.put("companyId",companyInfo.getCompanyId());
        }else {
            params.put("userId",companyInfo.getUserId());
        }
        initView();
    }

    public final void initView() {
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new ApplyListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Once registered, the adapter asks for the next page when the user scrolls to the end of
        // the list.
        adapter.setOnLoadMoreListener(this,recyclerView);
        loadApplyList();
    }

    public final void loadApplyList() {
        // Writes the current page and offset into the shared map on every call. For example, after
        // two deletes, page 3 is sent with offset -2.
        params.put("page",page);
        params.put("offset", offset);
        HttpUtils.postJsonObjects("/work/apply-company/getApplyCompanyList", params, this, new ResponseCallback(){
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject= JSON.parseObject(respones);
                String string=jsonObject.getString("data");
                // Assigned on the network callback thread; onLoadMoreRequested compares the
                // adapter size against it.
                total =jsonObject.getLong("total");
                Gson gson=new Gson();
                final List<ApplyCompany> pageList=gson.fromJson(string,new TypeToken<List<ApplyCompany>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyCompanies.addAll(pageList);
                        // An empty result leaves the adapter as it was created.
                        if (applyCompanies.size()>0){
                            adapter.setNewData(applyCompanies);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemChildClick(View view, int i, ApplyCompany applyCompany) {
        position=i;
        // ll_item opens the detail screen and tv_agree opens the edit screen with type 1. Both
        // send the row as JSON and use request code 800; tv_delete asks for confirmation first.
        switch (view.getId()){
            case R.id.ll_item:
                if (!clickable)return;
                clickable=false;
                intent=new Intent(this, ApplyDetailActivity.class);
                intent.putExtra("applyCompany",new Gson().toJson(applyCompany));
                startActivityForResult(intent,800);
                break;
            case R.id.tv_agree:
                if (!clickable)return;
                clickable=false;
                intent=new Intent(this, UserCompanyEditActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("applyCompany",new Gson().toJson(applyCompany));
                startActivityForResult(intent,800);
                break;
            case R.id.tv_delete:
                DialogUtils.showAlertDialog(this, "删除记录", "是否删除“" + applyCompany.getName() + "”的申请记录", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteApplyCompany(applyCompany.getId());
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 800. The child hands back the updated row as JSON under
        // "applyCompany", which replaces the row at position before that item is redrawn.
        if (resultCode==800&&data!=null){
            String applyCompanyStr=data.getStringExtra("applyCompany");
            ApplyCompany applyCompany=new Gson().fromJson(applyCompanyStr,ApplyCompany.class);
            applyCompanies.set(position,applyCompany);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // If 40 rows are held and total is 40, loading ends; if 20 of 45 are held, page goes up by
        // one and the next page is fetched.
        if (adapter.getData().size()>=total){
            adapter.loadMoreEnd(false);
        }else {
            page++;
            loadApplyList();
        }
    }

    /**
     * Shows a loading dialog and posts the id. On success the row at position is removed on the UI
     * thread; on error the dialog is only dismissed.
     */
    public final void deleteApplyCompany(Integer id) {
        DialogUtils.showLoadingDialog(this);
        Map<String, Object> params=new HashMap<>();
        params.put("id",id);
        HttpUtils.postJsonObjects("/work/apply-company/deleteApplyCompany", params, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.dismissAlertDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // one row fewer on the server, so the paging offset shifts back
                        offset--;
                        adapter.remove(position);
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps are accepted again once the user is back on this screen.
        clickable=true;
    }
}
