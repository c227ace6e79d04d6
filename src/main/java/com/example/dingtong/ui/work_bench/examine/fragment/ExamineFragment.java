/*
 * Lists examine records for one tab chosen by position: 0, 1 and any other value each call their
 * own endpoint and update their own tab badge on listFragment. Time, type, state, user and search
 * inputs all write into the shared params map, reset pageNum to 1, and call applyFiltersAndLoad,
 * which picks the loader for the tab. Each loader stores the server total, then on the UI thread
 * appends the page to examines, which is emptied first when pageNum is 1. The loading flag starts
 * false and becomes true after every response or failure. Only filter, search and reload paths set
 * it back to false, and only then does a request show the overlay and empty the list up front.
 * Tapping a row opens a web detail page for mapped types or a native detail screen otherwise. A
 * result code of 235 then removes that row.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.WorkWebViewActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineDetailActivity;
import com.example.dingtong.ui.work_bench.examine.adapter.ExamineAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.StringChecks;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filter.FilterSelector;

import listener.IntSelectListener;
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ExamineFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    public View rootView;
    public RecyclerView recyclerView;
    public ExamineAdapter adapter;
    /**
     * Backing list handed to the adapter through setNewData. The loaders clear and append to it,
     * and onItemClick reads rows from it by index.
     */
    public List<ExExamine> examines;
    public LoginUser loginUser;
    public Myapplication app;
    public String startTime;
    public String endTime;
    /**
     * Server count for the current query. Load-more compares the shown row count against it, and
     * the badges display it.
     */
    public long total;
    /**
     * 0 means no type filter, so the "type" parameter is removed. Any other value is sent as is.
     */
    public int type = 0;
    /**
     * Tab index. It selects the endpoint in applyFiltersAndLoad, which badge slot is updated,
     * which id goes into the detail link, and whether subUid is forced to the logged-in user.
     */
    public int position;
    public SmartRefreshLayout refreshLayout;
    public ExamineListFragment listFragment;
    /**
     * Request parameters shared by every load. Keys put by filters stay in place across paging and
     * refreshes until a filter removes or overwrites them.
     */
    public Map<String, String> params;
    /**
     * 1-based page number sent as pageNum. failLoad rolls it back after a failed load-more.
     */
    public int pageNum;
    /**
     * When false, the next load shows loadLayout and empties the list before the request.
     * finishLoading sets it to true.
     */
    public boolean loading = false;
    public FrameLayout loadLayout;
    /**
     * -1 means no state filter and removes "exstate". Otherwise it is the state picker index minus
     * one.
     */
    public int exState = -1;
    public String searchKeyword;
    public FilterSelector typeFilter;
    public FilterSelector stateFilter;
    /**
     * Row index of the last tapped item. onActivityResult removes this row.
     */
    public int clickedIndex;
    /**
     * Blocks repeated taps while a detail screen opens. onItemClick clears it and onResume sets it
     * again.
     */
    public boolean clickable;

    public ExamineFragment() {
    }

    public ExamineFragment(int position, ExamineListFragment listFragment) {
        this.position = position;
        this.listFragment = listFragment;
    }

    /**
     * Loader for any position other than 0 and 1. It shares the page and append logic of the other
     * two loaders but uses its own endpoint and badge slot 2.
     */
    public final void loadExamines() {
        // Only the first load, or one after a filter, search or reload, shows the overlay and
        // empties the list. Pull-to-refresh and load-more keep the current rows visible until data
        // arrives.
        if (!loading) {
            loadLayout.setVisibility(View.VISIBLE);
            examines.clear();
            adapter.notifyDataSetChanged();

        }
        //我提起的
        if (position == 2) {
            // This tab always filters by the logged-in user's id. It overwrites any subUid left by
            // the user picker, which initViews hides for this tab.
            params.put("subUid", loginUser.getId().toString());
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchData", searchKeyword);
        HttpUtils.getWithParamsSecure("/examine/examine/getExList", params, getContext(), new ResponseCallback(getContext()) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                finishLoading();
                JSONObject jsonObject = JSON.parseObject(respones);
                total = jsonObject.getLong("total");
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<ExExamine>>() {
                }.getType();
                List<ExExamine> es = new Gson().fromJson(data, type);
                // The parse has already happened by this point. Only posting to the UI thread
                // needs an attached activity, so a detached fragment drops the page here.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-to-refresh does not reset loading, so old rows are still present
                        // at this point. Page 1 therefore clears them before appending.
                        if (pageNum == 1) {
                            examines.clear();
                        }
                        examines.addAll(es);
                        adapter.setNewData(examines);
                        refreshLayout.finishRefresh(10,true,true);
                        if (listFragment != null) {
                            // Totals above 999 show as "999+". For example, 1200 shows "999+" and
                            // 57 shows "57".
                            listFragment.updateTabBadge(2, "已发起(" + (total > 999 ? "999+" : total) + ")");
                        }
                    }
                });

            }

            @Override
            public void error() {
                super.error();
                finishLoading();
                failLoad();
            }
        });
    }

    /**
     * 根据搜索关键词和筛选条件应用并加载数据
     */
    public final void applyFiltersAndLoad() {
        // The adapter receives the keyword as well as the request, so rows are shown with the same
        // keyword that was searched.
        adapter.setKeyword(searchKeyword);
        if (type != 0) {
            params.put("type", String.valueOf(type));
        } else {
            params.remove("type");
        }
        if (exState != -1) {
            params.put("exstate", String.valueOf(exState));
        } else {
            params.remove("exstate");
        }
        // Position 0 goes to the offset loader, 1 to loadMyYesExamines, and every other value to
        // loadExamines.
        if (position == 0) {
            loadOffsetExamines();
        } else if (position == 1) {
            loadMyYesExamines();
        } else {
            loadExamines();
        }
    }

    public final void loadOffsetExamines() {
        if (!loading) {
            loadLayout.setVisibility(View.VISIBLE);
            examines.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchData", searchKeyword);
        // Page 1 starts at offset 0. Later pages start after the rows already shown: with 18 rows
        // loaded, the next request sends offset 18 together with pageNum 2.
        int offset = pageNum == 1 ? 0 : adapter.getData().size();
        params.put("offset", String.valueOf(offset));
        HttpUtils.getWithParamsSecure("/examine/examine/getOffsetNoExList", params, getContext(), new ResponseCallback(getContext()) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject = JSON.parseObject(respones);
                total = jsonObject.getLong("total");
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<ExExamine>>() {
                }.getType();
                List<ExExamine> es = new Gson().fromJson(data, type);
                // Unlike the other two loaders, this one calls finishLoading only after parsing
                // the response.
                finishLoading();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pageNum == 1) {
                            examines.clear();
                        }
                        examines.addAll(es);
                        adapter.setNewData(examines);
                        refreshLayout.finishRefresh(10,true,true);
                        if (listFragment != null) {
                            listFragment.updateTabBadge(0, "待办(" + (total > 999 ? "999+" : total) + ")");
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                finishLoading();
                failLoad();
            }
        });
    }

    public final void loadMyYesExamines() {
        if (!loading) {
            loadLayout.setVisibility(View.VISIBLE);
            examines.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchData", searchKeyword);
        HttpUtils.getWithParamsSecure("/examine/exrecord/getMyYes", params, getContext(), new ResponseCallback(getContext()) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                finishLoading();
                JSONObject jsonObject = JSON.parseObject(respones);
                total = jsonObject.getLong("total");
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<ExExamine>>() {
                }.getType();
                List<ExExamine> es = new Gson().fromJson(data, type);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pageNum == 1) {
                            examines.clear();
                        }
                        examines.addAll(es);
                        adapter.setNewData(examines);
                        refreshLayout.finishRefresh(10,true,true);
                        if (listFragment != null) {
                            listFragment.updateTabBadge(1, "已办(" + (total > 999 ? "999+" : total) + ")");
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                finishLoading();
                failLoad();
            }
        });
    }

    private void failLoad() {
        // Only a failed load-more, where pageNum is above 1, rolls back the page. For example, if
        // page 3 fails, pageNum returns to 2, and the next load-more asks for page 3 again. A
        // failed page-1 load only ends the refresh animation.
        final boolean moreFailed = pageNum > 1;
        if (moreFailed) {
            pageNum--;
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh(false);
                if (moreFailed) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * The flag is set even when the activity is gone, so the next pull or load-more does not clear
     * the list up front.
     */
    public final void finishLoading() {
        loading = true;
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLayout.setVisibility(View.GONE);
            }
        });
    }

    public final void initViews() {
        TimeScreen timeScreen = rootView.findViewById(R.id.timeScreen);
        TypeScreen typeScreen = rootView.findViewById(R.id.exType);
        StateScreen stateScreen = rootView.findViewById(R.id.stateScreen);
        UserCompanyScreen userCompanyScreen = rootView.findViewById(R.id.saleScreen);
        // The tab with position 2 always sends the logged-in user as subUid, so the user picker is
        // hidden there.
        if (position == 2) {
            userCompanyScreen.setVisibility(View.GONE);
        }
        //初始化时间筛选
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String st, String et) {
                startTime = st;
                endTime = et;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loading = false;
                applyFiltersAndLoad();
            }
        });
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int tp) {
                pageNum = 1;
                type = tp;
                loading = false;
                applyFiltersAndLoad();
            }
        });
        //审核状态筛选
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int stateIndex, int subIndex) {
                pageNum = 1;
                // Picker index 0 becomes -1, which applyFiltersAndLoad treats as no state filter.
                // Index 2 becomes exstate 1.
                exState = stateIndex - 1;
                loading = false;
                applyFiltersAndLoad();
            }
        });
        // There are four entries, so exState ranges from -1 to 2.
        stateScreen.setExList(Arrays.asList("全部", "审核中", "审核通过", "审核驳回"));
        //员工筛选
        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    // Index 0 stores a null value under subUid. Any other index is sent as its own
                    // number in text form.
                    params.put("subUid", null);
                } else {
                    params.put("subUid", String.valueOf(position));
                }
                pageNum = 1;
                loading = false;
                applyFiltersAndLoad();
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        loadLayout = rootView.findViewById(R.id.fl_load);
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ExamineAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        View view = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(view);
        // The first load runs only after the adapter, the overlay view and the refresh layout
        // exist, because the loader and its callbacks use all three.
        applyFiltersAndLoad();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets only the page, not loading, so the current rows stay on screen until the
                // page-1 response replaces them.
                pageNum = 1;
                applyFiltersAndLoad();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listFragment != null) {
                    listFragment.hideKeyboard();
                }
                // Returning false lets the list go on handling the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * 重置列表并重新加载数据
     */
    public void reload() {
        // Resets both the overlay flag and the page, so the list is emptied and fetched again from
        // page 1 with the current filters.
        loading = false;
        pageNum = 1;
        applyFiltersAndLoad();
    }

    /**
     * 设置搜索关键词
     */
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login user is read here because loadExamines needs its id for the tab with position
        // 2.
        app = (Myapplication) getContext().getApplicationContext();
        loginUser = app.loadLoginUser();
        examines = new ArrayList<>();
        new ExExamine();
        params=new HashMap<>();
        pageNum = 1;
        params=new HashMap<>();
        // Each page holds 18 rows. With 40 results, pages 1 to 3 bring 18, 18 and 4 rows.
        params.put("pageSize", "18");
        // Both times are put into params here and sent with every request until the time picker
        // replaces them.
        startTime = DateUtils.formatDate(DateUtils.offsetDate(0));
        endTime = DateUtils.currentTime();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_examine, container, false);
        initViews();
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This guard stops a double tap from opening two detail screens before onResume re-enables
        // taps.
        if (!clickable){
            return;
        }
        clickable=false;
        clickedIndex = position;
        // The position comes from the adapter, whose data is this same list, so it indexes
        // examines directly.
        ExExamine ex = examines.get(position);
        Intent intent = new Intent(getContext(), WorkWebViewActivity.class);
        int type = ex.getType();
        String path = "";
        // Each mapped type adds its web page path. Types 1, 11, 27 and any type above 41 fall to
        // default.
        switch (type) {
            case 2://外出
                path += "system/ownevectionrecordDetail/index";
                break;
            case 3://加班
                path += "system/ownovertimerecordDetail/index";
                break;
            case 4://请假
                path += "system/ownleaverecordDetail/index";
                break;
            case 5://补卡
                path += "system/ownworkpunchrepairrecordDetail/index";
                break;
            case 6://费用报销
                path += "system/ownfinancexpenserecordDetail/index";
                break;
            case 7://备用金申请
                path += "system/ownfinanceimprestrecordDetail/index";
                break;
            case 8://物品领用
                path += "system/ownadminItemuserecordDetail/index";
                break;
            case 9://用章申请
                path += "system/ownadminsealrecordDetail/index";
                break;
            case 10://车辆管理
                path += "system/vehicleManagementDetails/index";
                break;
            case 12://报价单
                path += "erp/erpOfferDetail/index";
                break;
            case 13://销售订单
                path += "erp/salesOrderDetail/index";
                break;
            case 14://采购单
                path += "erp/erppuorderDetail/index";
                break;
            case 15://采购需求单
                path += "erp/erppureqDetail/index";
                break;
            case 16://入库单
                path += "erp/erppuwareingDetail/index";
                break;
            case 17://发货申请表
                path += "erp/erpdeliveryDetail/index";
                break;
            case 18://服务工单
                path += "erp/engOrderDetail/index";
                break;
            case 19://领料单
                path += "erp/erppickingDetail/index";
                break;
            case 20://销售应收对账单
                path += "erp/erpreconDetail/index";
                break;
            case 21://销售收款单
                path += "erp/erpreceivedDetail/index";
                break;
            case 22://销售开票单
                path += "erp/erpinvoicingDetail/index";
                break;
            case 23://采购应付对账单
                path += "erp/erpsupreconDetail/index";
                break;
            case 24://产品入库单
                path += "erp/erpprowarehouseDeatil/index";
                break;
            case 25://采购付款单
                path += "erp/erpsuppaymentDetail/index";
                break;
            case 26://采购开票单
                path += "erp/erppuinvoicingDetail/index";
                break;
            case 28://退货退款单
                path += "erp/erpcusReturnsDetail/index";
                break;
            case 29://采购退货退款
                path += "erp/erpsupReturnsDetail/index";
                break;
            case 30://销售订单变更申请表
                path += "erp/erpCusorderChangeDetail/index";
                break;
            case 31://物品采购请购单
                path += "system/adminpureqDetail/index";
                break;
            case 32://物品采购订单
                path += "system/adminpuorderDetail/index";
                break;
            case 33://物品采购入库单
                path += "system/adminPuwareingDetail/index";
                break;
            case 34://采购订单变更申请表
                path += "erp/erppuorderchangeDetail/index";
                break;
            case 35://退货申请
                path += "system/adminReturnDetail/index";
                break;
            case 36://借用申请
                path += "erp/erpBorrowDetail/index";
                break;
            case 37://归还申请
                path += "erp/erpReturnDetail/index";
                break;
            case 38://维修申请
                path += "erp/erpRepairDetail/index";
                break;
            case 39://生产订单
                path += "erp/erpProduceDetail/index";
                break;
            case 40://公告管理
                path += "system/AnnouncementDetail/index";
                break;
            case 41://赠品使用申请
                path += "system/adminGiftUseRecordDetail/index";
                break;

            // Unmapped types open the native detail screen with the record as JSON and this tab's
            // position. The method returns early here, so the web-link steps below are skipped.
            default:
                Intent in = new Intent(getContext(), ExamineDetailActivity.class);
                in.putExtra("examine", new Gson().toJson(ex));
                in.putExtra("position", this.position);
                startActivityForResult(in, 235);
                return;
        }
        // Only the first tab marks the record this way before the link is built.
        if (this.position == 0) {
            //待办任务需要使用到uid
            ex.setExUid(true);
        }
        // The tab with position 1 links by the record's exId. The other tabs use its own id.
        Long id = this.position == 1 ? ex.getExId() : ex.getId();
        String exNumbers = ex.getExNumbers();
        // A null id is sent as an encoded empty string. For example, id 42 gives "?exId=" followed
        // by the encoded "42", then "&exNumbers=" and the encoded numbers.
        String query = "?exId=" + (StringChecks.encode(id == null ? "" : id.toString())) + "&exNumbers=" + StringChecks.encode(exNumbers);
        intent.putExtra("path", path + query);
        startActivityForResult(intent, 235);
    }


    @Override
    public void onLoadMoreRequested() {
        // With total 40 and 36 rows shown, pageNum goes up and the next page is fetched. With 40
        // rows shown, the adapter is told no more pages remain.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            applyFiltersAndLoad();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 235 means the opened record should leave the list, so its row is removed
        // without a new request.
        if (resultCode == 235) {
            adapter.remove(clickedIndex);
            // The badge for slot 0 is lowered only when no type filter is set, and the count is
            // lowered by exactly one.
            if (type == 0) {
                total--;
                if (listFragment != null) {
                    listFragment.updateTabBadge(0, "待办(" + ((total > 999) ? "999+" : total) + ")");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vi = v.getId();
        if (vi == R.id.ll_screen) {
            // The state selection is exState plus one, which undoes the minus one applied when a
            // state was picked.
            stateFilter.setSelection(exState + 1);
            typeFilter.setSelection(type);
        } else if (vi == R.id.tv_search) {
            // A search empties the list and reloads from page 1, using the keyword already stored
            // through setSearchKeyword.
            loading = false;
            pageNum = 1;
            examines.clear();
            applyFiltersAndLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps are enabled again each time the fragment comes back, for example after a detail
        // screen closes.
        clickable=true;
    }

}
