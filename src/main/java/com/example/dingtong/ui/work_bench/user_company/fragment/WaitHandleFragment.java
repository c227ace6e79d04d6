/*
 * Shows one tab of to-do items fetched page by page from "/system/handle/getWaitHandleList",
 * filtered by the tab's status, a time range, an item type, a user and a search keyword, and lets
 * the user open, delete or postpone each item. Every filter change, refresh or search writes into
 * the shared params map, resets pageNum and the loaded flag, and calls loadData, which merges the
 * server rows into handles and reports the server total to the host WaitHandleActivity as a tab
 * title. Item clicks start detail screens with request code 235, and onActivityResult removes or
 * reloads rows from the result code. Long-press stores the pressed row in selectedPosition and
 * selectedHandle, which the popup's delete and postpone actions then use.
 */
package com.example.dingtong.ui.work_bench.user_company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.home.entity.WorkWaitHandle;
import com.example.dingtong.ui.work_bench.WorkWebViewActivity;
import com.example.dingtong.ui.work_bench.apply.AddDeliveryActivity;
import com.example.dingtong.ui.work_bench.apply.AddPuInvoicingActivity;
import com.example.dingtong.ui.work_bench.apply.AddPuWareingActivity;
import com.example.dingtong.ui.work_bench.apply.AddReceivedActivity;
import com.example.dingtong.ui.work_bench.apply.AddReconActivity;
import com.example.dingtong.ui.work_bench.apply.AddSaleInvoicingActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppPaymentActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.crm.CusContactsDetailActivity;
import com.example.dingtong.ui.work_bench.crm.CustomerDetailActivity;
import com.example.dingtong.ui.work_bench.erp.PureqDetailActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineDetailActivity;
import com.example.dingtong.ui.work_bench.user_company.WaitHandleActivity;
import com.example.dingtong.ui.work_bench.user_company.adapter.WaitHandleAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ItemActionListener;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import date.DateUtil;

import widget.IndicatorView;

public class WaitHandleFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener
        , View.OnClickListener {

    /**
     * Obtained in onCreate, where the logged-in user is loaded; initView uses it for the
     * permission check.
     */
    public Myapplication app;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter through setNewData, so clearing or appending here
     * changes what the adapter holds.
     */
    public List<WorkWaitHandle> handles;
    /**
     * One-based page counter. Page 1 means the next response replaces the list; higher pages
     * append.
     */
    public int pageNum;
    /**
     * Request parameters shared by every loadData call. Filters stay in it across pages, so paging
     * keeps the current filters.
     */
    public Map<String, String> params;
    /**
     * Count reported by the server's "total" field, then adjusted by one locally on add, delete,
     * postpone and a 235 result so the title matches without a reload; load-more stops once the
     * adapter holds this many rows.
     */
    public long total;
    public WaitHandleAdapter adapter;
    /**
     * Adapter position of the row last clicked or long-pressed; the remove calls in deleteHandle,
     * postponeHandle and onActivityResult act on it.
     */
    public int selectedPosition;
    public SmartRefreshLayout refreshLayout;
    /**
     * False means the next loadData is a full reload: it shows the loading overlay and empties the
     * list first. hideLoadingOnError sets it back to true after either outcome.
     */
    public boolean loaded = false;
    public boolean resumed;//防止重复打开详情页
    public FrameLayout loadingLayout;
    /**
     * Indicator selections used by the ll_screen click; secondIndex starts at -1 and is shifted by
     * one when applied, so its default selects index 0.
     */
    public int firstIndex = 0, secondIndex = -1;
    public IndicatorView firstIndicator, secondIndicator;

    public String searchValue;
    public String startTime, endTime;//请求开始时间，结束时间
    public View popupView;
    public PopupWindow popupWindow;
    public int popupWidth, popupHeight, touchY, touchX, screenWidth, screenHeight;//PopuWindow宽高,触摸点y,x,屏幕宽高
    public WorkWaitHandle selectedHandle;
    /**
     * Intent last used to open an item's detail screen; kept in a field only so each case of the
     * click switch can build and start it.
     */
    public Intent pendingIntent;
    /**
     * Parent screen whose tab titles and handle status lists this fragment updates; set by the
     * two-argument constructor or, after recreation, taken from the host activity in onCreate.
     */
    public WaitHandleActivity handleActivity;
    /**
     * Set by the two-argument constructor, or restored from the saved state when the system
     * recreates the fragment, and copied into the request params in onCreate.
     */
    public int status;//待办项目的分类（0待办，1已办，2稍后处理,）


    /**
     * Used when the system recreates the fragment; status then comes from the saved state and
     * handleActivity from the host activity, both in onCreate.
     */
    public WaitHandleFragment() {

    }

    /**
     * position becomes status, which selects the tab's server filter, its title text and the
     * popup's layout.
     */
    public WaitHandleFragment(int position, WaitHandleActivity waitHandleActivity) {
        this.status = position;
        this.handleActivity = waitHandleActivity;
    }

    /**
     * Inserts at the top without contacting the server and bumps total by one, so the tab title
     * grows with the list.
     */
    public void addHandle(WorkWaitHandle handle) {
        adapter.addData(0, handle);
        total++;
        refreshTitle();
    }

    /**
     * 删除待办
     */
    public final void deleteHandle() {
        // The request uses the id of the row chosen by the last long-press, so this must follow
        // onItemLongClick.
        DialogUtils.showLoadingDialog(getContext());
        Map<String, String> tmp = new HashMap<>();
        tmp.put("id", selectedHandle.getId().toString());
        // On success the row at selectedPosition is removed on the host activity's UI thread and
        // total drops by one; on error only the dialog is dismissed and the list is left
        // unchanged.
        HttpUtils.getWithParamsSecure("/system/handle/deleteWaitHandle", tmp, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                handleActivity.runOnUiThread(() -> {
                    DialogUtils.alertDialog.dismiss();
                    adapter.remove(selectedPosition);
                    total = total - 1;
                    refreshTitle();
                });
            }
        });
    }

    /**
     * A full reload (loaded false) first shows the overlay, empties the list and passes the
     * keyword to the adapter; every call then writes the page, keyword and offset into params and
     * requests one page.
     */
    public final void loadData() {
        if (!loaded) {
            loadingLayout.setVisibility(View.VISIBLE);
            handles.clear();
            adapter.notifyDataSetChanged();
            adapter.setKeyword(searchValue);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", searchValue);
        // The offset is the number of rows already shown, not a page multiple. After a first page
        // of 18 rows, page 2 sends offset 18; page 1 always sends 0.
        params.put("offset", pageNum == 1 ? "0" : String.valueOf(adapter.getData().size()));

        HttpUtils.getWithParamsSecure("/system/handle/getWaitHandleList", params, getContext(), new ResponseCallback(getContext()) {
            @Override
            public void error() {
                super.error();
                // Hides the overlay even on failure, so a failed full reload does not leave the
                // loading view on screen.
                hideLoadingOnError();
                // The callback can arrive after the fragment has left its activity; in that case
                // no UI work is done.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    refreshLayout.finishRefresh(false);
                    adapter.loadMoreFail();
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // pageNum is read once here, so the UI-thread task below uses the page this
                // response was handled as.
                final boolean firstPage = pageNum == 1;
                JSONObject object = JSON.parseObject(response);
                // The server's total replaces the local count; refreshTitle and
                // onLoadMoreRequested both read it.
                total = object.getLong("total");
                String data = object.getString("data");
                // Gson needs the TypeToken's generic type to build a List of WorkWaitHandle
                // instead of untyped maps.
                Type type = new TypeToken<List<WorkWaitHandle>>() {
                }.getType();
                hideLoadingOnError();
                List<WorkWaitHandle> rows = new Gson().fromJson(data, type);
                // If the fragment has been detached, the parsed rows are dropped and the UI is
                // not updated.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    // A first-page response replaces the rows (refresh, filter change, search);
                    // later pages are appended after the rows already shown.
                    if (firstPage) {
                        handles.clear();
                    }
                    handles.addAll(rows);
                    adapter.setNewData(handles);
                    // Ends the pull-to-refresh animation after 10 ms as a success; the third
                    // argument is passed as TRUE.
                    refreshLayout.finishRefresh(10, true, Boolean.TRUE);
                    refreshTitle();
                });
            }
        });
    }

    /**
     * Called after both success and error, so loaded becomes true once any response ends and later
     * page loads skip the overlay and list clearing.
     */
    public final void hideLoadingOnError() {
        loaded = true;
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
        });
    }


    /**
     * 初始化页面
     */
    public final void initView() {
        // Wires the three filter views, the list, pull-to-refresh, touch tracking and the popup.
        // It reads app, params and handles, so onCreate must run first, and it starts the first
        // page load.
        TypeScreen typeScreen = rootView.findViewById(R.id.typeScreen);
        TimeScreen timeScreen = rootView.findViewById(R.id.timeScreen);
        UserCompanyScreen saleScreen = rootView.findViewById(R.id.saleScreen);
        // Without the "system:waithandle:all" permission the user filter is hidden, so its
        // listener cannot fire and no userId is sent.
        boolean isManager = app.hasPermission("system:waithandle:all");
        if (!isManager) {
            saleScreen.setVisibility(View.GONE);
        }
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loaded = false;
                loadData();
            }
        });
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int id) {
                // -1 from the type filter stores null under "type" rather than removing the key;
                // any other id is sent as its decimal string.
                if (id == -1) {
                    params.put("type", null);
                } else {
                    params.put("type", String.valueOf(id));
                }
                pageNum = 1;
                loaded = false;
                loadData();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int userId) {
                // A userId of 0 stores null under "userId", the same way as the type filter's -1.
                if (userId == 0) {
                    params.put("userId", null);
                } else {
                    params.put("userId", String.valueOf(userId));
                }
                pageNum = 1;
                loaded = false;
                loadData();
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        loadingLayout = rootView.findViewById(R.id.fl_load);
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created before loadData runs below, because loadData reads and updates
        // it.
        adapter = new WaitHandleAdapter(getContext(), new ItemActionListener<WorkWaitHandle>() {
            @Override
            public void onItemClick(View view, int position, WorkWaitHandle handle) {
                selectedPosition = position;
                switch (handle.getType()) {
                    case 0:
                        // Type 0 rows are approvals and are routed by openExamine according to the
                        // approval's own type.
                        if (handle.getExamine() == null) {
                            ToastUtils.show(getContext(), "该审核已不存在请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            openExamine(handle.getExamine());
                        }
                        break;
                    case 1:
                        if (handle.getBusCustomer() == null) {
                            ToastUtils.show(getContext(), "未获取到客户请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            // Every detail screen is started with request code 235;
                            // onActivityResult uses only the result code to decide what to do.
                            pendingIntent = new Intent(getContext(), CustomerDetailActivity.class);
                            pendingIntent.putExtra("customer", new Gson().toJson(handle.getBusCustomer()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 2:
                        if (handle.getBusContacts() == null) {
                            ToastUtils.show(getContext(), "未获取到联系人请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), CusContactsDetailActivity.class);
                            pendingIntent.putExtra("contacts", new Gson().toJson(handle.getBusContacts()));
                            pendingIntent.putExtra("type", 1);
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 3:
                        if (handle.getErpCusorder() == null) {
                            ToastUtils.show(getContext(), "未获取到客户订单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), AddDeliveryActivity.class);
                            // The extra "type" of 2 is sent to each screen opened this way; the
                            // customer and requisition screens get no such extra, and the contacts
                            // screen gets 1.
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("cusorder", new Gson().toJson(handle.getErpCusorder()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 4:
                        if (handle.getErpPuorder() == null) {
                            ToastUtils.show(getContext(), "未获取到采购订单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), AddPuWareingActivity.class);
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("puorder", new Gson().toJson(handle.getErpPuorder()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 5:
                        if (handle.getErpPureq() == null) {
                            ToastUtils.show(getContext(), "未获取到采购申请单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), PureqDetailActivity.class);
                            pendingIntent.putExtra("pureq", new Gson().toJson(handle.getErpPureq()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 6:
                        if (handle.getErpDelivery() == null) {
                            ToastUtils.show(getContext(), "未获取到出库单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), AddReconActivity.class);
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("delivery", new Gson().toJson(handle.getErpDelivery()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 7:
                        if (handle.getErpPuwareing() == null) {
                            ToastUtils.show(getContext(), "未获取到入库单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(), AddSuppReconActivity.class);
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("puwareing", new Gson().toJson(handle.getErpPuwareing()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 8:
                    // Types 8 and 10 both need the sales reconciliation payload; 8 opens the sales
                    // invoicing screen and 10 the received payment screen.
                    case 10:
                        if (handle.getErpRecon() == null) {
                            ToastUtils.show(getContext(), "未获取到对账单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(),
                                    handle.getType() == 8 ? AddSaleInvoicingActivity.class : AddReceivedActivity.class);
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("recon", new Gson().toJson(handle.getErpRecon()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;
                    case 9:
                    // Types 9 and 11 both use the supplier reconciliation payload under the same
                    // "recon" key; 9 opens purchase invoicing and 11 supplier payment.
                    case 11:
                        if (handle.getErpSuprecon() == null) {
                            ToastUtils.show(getContext(), "未获取到对账单请核实");
                        } else if (!resumed) {
                            return;
                        } else {
                            resumed = false;
                            pendingIntent = new Intent(getContext(),
                                    handle.getType() == 9 ? AddPuInvoicingActivity.class : AddSuppPaymentActivity.class);
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("recon", new Gson().toJson(handle.getErpSuprecon()));
                            startActivityForResult(pendingIntent, 235);
                        }
                        break;

                }
            }

            @Override
            public void onItemLongClick(View view, int position, WorkWaitHandle data) {
                selectedPosition = position;
                // The row is stored here because the popup's delete and postpone actions act on
                // selectedHandle and selectedPosition later, after the long-press has returned.
                selectedHandle = data;
                //点x
                int x = touchX;
                // On the right half of the screen the popup is moved left by its width so it stays
                // on screen. With screenWidth 1080, touchX 800 gives x = 800 - popupWidth; touchX
                // 300 keeps x = 300.
                if (touchX > screenWidth / 2) {
                    x = x - popupWidth;
                }
                //点y
                int y = 0 - (view.getHeight() - touchY);
                // On the lower half the popup is raised by its own height so it opens above the
                // finger instead of running off the bottom.
                if (touchY > screenHeight / 2) {
                    y = y - popupHeight;
                }
                popupWindow.showAsDropDown(recyclerView.getChildAt(0), x, y);
                VibrateUtils.vibrate(50L);
            }

            @Override
            public void onItemTouch(View view, int position, MotionEvent motionEvent) {

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The null_view layout is shown by the adapter whenever the list has no rows.
        View emptyView = View.inflate(getContext(), R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        loadData();
        //添加刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageNum = 1;
                loadData();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the host's keyboard; returning false leaves
                // scrolling and clicks to the RecyclerView.
                if (handleActivity != null)
                    handleActivity.hideKeyboard();
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
                // Only ACTION_DOWN coordinates are kept, giving the press point that
                // onItemLongClick uses to place the popup.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                // Returning false lets the event go on to the item views, so clicks and
                // long-presses still reach the adapter.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Screen size is read here and compared with the touch point to decide which way the popup
        // opens.
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        initPopup();
    }

    /**
     * 重新加载第一页数据
     */
    public void refresh() {
        // Unlike pull-to-refresh, this full reload shows the overlay and empties the list before
        // the request is made.
        loaded = false;
        this.pageNum = 1;
        loadData();//重新加载数据
    }

    /**
     * Only stores the keyword; it is sent on the next loadData, and the adapter receives it only
     * during a full reload.
     */
    public void setKeyword(String s) {
        this.searchValue = s;
    }

    /**
     * 相关操作弹窗
     */
    public final void initPopup() {
        // The popup is focusable, the last constructor argument, so a touch outside it dismisses
        // it. Both action rows send their clicks to onClick.
        popupView = getLayoutInflater().inflate(R.layout.ext_wait_handle_dialog, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fixed width and height in dp are used by onItemLongClick for placement, since a
        // WRAP_CONTENT popup has not been measured before it is first shown.
        popupWidth = DensityUtil.dp2px(140.0F);

        TextView tvDelete = popupView.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(WaitHandleFragment.this);
        TextView tvWaitHandle = popupView.findViewById(R.id.tv_wait_handle);
        tvWaitHandle.setOnClickListener(WaitHandleFragment.this);
        // Only the first tab shows the postpone row, so its popup is twice as tall (90 dp against
        // 45 dp); other tabs show only delete.
        if (status == 0) {
            //待办
            popupHeight = DensityUtil.dp2px(90.0F);
        } else {
            //已办、稍后处理
            popupHeight = DensityUtil.dp2px(45.0F);
            tvWaitHandle.setVisibility(View.GONE);
        }
    }

    /**
     * 打开审核界面
     */
    public void openExamine(ExExamine item) {
        // Maps the approval's type to a web detail page; types 1 and 2 share one page, and 11 or
        // any type not listed goes to the native ExamineDetailActivity instead. For example, type
        // 3 selects "system/ownovertimerecordDetail/index".
        String url = null;
        Intent temp = new Intent(getContext(), WorkWebViewActivity.class);
        switch (item.getType()) {
            case 1:
            case 2://出差
                url = "system/ownevectionrecordDetail/index";
                break;
            case 3://加班
                url = "system/ownovertimerecordDetail/index";
                break;
            case 4://请假
                url = "system/ownleaverecordDetail/index";
                break;
            case 5://补卡
                url = "system/ownworkpunchrepairrecordDetail/index";
                break;
            case 6://报销
                url = "system/ownfinancexpenserecordDetail/index";
                break;
            case 7://借款
                url = "system/ownfinanceimprestrecordDetail/index";
                break;
            case 8://行政用品领用
                url = "system/ownadminItemuserecordDetail/index";
                break;
            case 9://用章
                url = "system/ownadminsealrecordDetail/index";
                break;
            case 10://车辆管理
                url = "system/vehicleManagementDetails/index";
                break;
            case 12://报价单
                url = "erp/erpOfferDetail/index";
                break;
            case 13://销售订单
                url = "erp/salesOrderDetail/index";
                break;
            case 14://采购订单
                url = "erp/erppuorderDetail/index";
                break;
            case 15://采购申请单
                url = "erp/erppureqDetail/index";
                break;
            case 16://入库单
                url = "erp/erppuwareingDetail/index";
                break;
            case 17://出库单
                url = "erp/erpdeliveryDetail/index";
                break;
            case 18:
                url = "erp/engOrderDetail/index";
                break;
            case 19://领料单
                url = "erp/erppickingDetail/index";
                break;
            case 20://销售对账单
                url = "erp/erpreconDetail/index";
                break;
            case 21://收款单
                url = "erp/erpreceivedDetail/index";
                break;
            case 22:
                url = "erp/erpinvoicingDetail/index";
                break;
            case 23://采购对账单
                url = "erp/erpsupreconDetail/index";
                break;
            case 24:
                url = "erp/erpprowarehouseDeatil/index";
                break;
            case 25:
                url = "erp/erpsuppaymentDetail/index";
                break;
            case 26:
                url = "erp/erppuinvoicingDetail/index";
                break;
            default: {
                Intent intent = new Intent(getContext(), ExamineDetailActivity.class);
                intent.putExtra("examine", new Gson().toJson(item));
                // The native screen receives this tab's status under "position", together with the
                // approval as JSON.
                intent.putExtra("position", status);
                startActivityForResult(intent, 235);
                // Returns here so the web page intent built above is never started for these
                // types.
                return;
            }
        }
        Long id = item.getId();
        String exNumbers = item.getExNumbers();
        // A null id is sent as an empty exId; both values pass through StringUtils.encode before
        // being joined into the query string.
        temp.putExtra("path", url + "?exId=" + StringUtils.encode(id == null ? "" : id.toString()) + "&exNumbers=" + StringUtils.encode(exNumbers));
        startActivityForResult(temp, 235);
    }

    /**
     * 更新标题数据
     */
    public final void refreshTitle() {
        // Each tab owns its own title slot. Counts above 999 are shown as "999+": a total of 1500
        // gives "待办(999+)" on tab 0. A status other than 0, 1 or 2 leaves the titles unchanged.
        if (handleActivity != null) {
            switch (status) {
                case 0:
                    handleActivity.updatePageTitle(0, "待办(" + (total > 999 ? "999+" : total) + ")");
                    break;
                case 1:
                    handleActivity.updatePageTitle(1, "已办(" + (total > 999 ? "999+" : total) + ")");
                    break;
                case 2:
                    handleActivity.updatePageTitle(2, "稍后处理(" + (total > 999 ? "999+" : total) + ")");
                    break;
            }
        }
    }

    /**
     * 转为稍后处理
     */
    public final void postponeHandle() {
        DialogUtils.showLoadingDialog(getContext());
        // The status is set on the local object before the request, so the JSON body sent to the
        // server carries status 2.
        selectedHandle.setStatus(2);
        HttpUtils.postJsonStringSecure("/system/handle/updateWaitHandle", new Gson().toJson(selectedHandle), getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                handleActivity.runOnUiThread(() -> {
                    // On success the host is told with code 1 and the postponed item, then the row
                    // leaves this tab and the title count drops by one; on error only the dialog
                    // is dismissed.
                    handleActivity.updateHandleStatus(1, selectedHandle);
                    DialogUtils.alertDialog.dismiss();
                    adapter.remove(selectedPosition);
                    total = total - 1;
                    refreshTitle();
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. 235 from a detail screen means
        // the item was handled, so outside the status-1 tab the row is removed; 200 reloads from
        // page 1.
        if (resultCode == 235 && status != 1) {
            //移除列表
            if (handleActivity != null) {
                // The item is read before the remove below, because after removal selectedPosition
                // points at a different row or past the end.
                handleActivity.updateHandleStatus(0, adapter.getItem(selectedPosition));
            }
            adapter.remove(selectedPosition);
            this.total -= 1;
            refreshTitle();
        } else if (resultCode == 200) {
            //刷新待办
            this.pageNum = 1;
            this.loaded = false;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete asks for confirmation first; postpone runs straight away. Both dismiss the
            // popup before acting.
            case R.id.tv_delete:
                popupWindow.dismiss();
                DialogUtils.showConfirmDialog(getActivity(), "待办删除", "是否删除该待办？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteHandle();
                    }
                });
                break;
            case R.id.tv_wait_handle:
                popupWindow.dismiss();
                postponeHandle();
                break;
            case R.id.tv_search:
                // A search is a full reload from page 1 with the stored keyword; handles is
                // cleared here and again inside loadData.
                this.loaded = false;
                this.pageNum = 1;
                handles.clear();
                loadData();
                break;
            case R.id.ll_screen:
                // secondIndex is shifted by one when applied, so its initial -1 selects index 0.
                secondIndicator.select(secondIndex + 1);
                firstIndicator.select(firstIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab's status after recreation, when the no-argument constructor has left it
        // at 0; the value is saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("status", status);
        }
        // After recreation the stored activity reference is lost, so it is taken again from the
        // host when that host is a WaitHandleActivity.
        if (handleActivity == null && getActivity() instanceof WaitHandleActivity) {
            handleActivity = (WaitHandleActivity) getActivity();
        }
        app = ((Myapplication) getContext().getApplicationContext());
        app.loadLoginUser();
        handles = new ArrayList<>();
        params = new HashMap<>();
        pageNum = 1;
        params = new HashMap<>();
        // Each page asks for 18 rows; with this size, onLoadMoreRequested keeps paging until the
        // adapter holds total rows.
        params.put("pageSize", "18");
        // The default time range runs from a date derived with an offset of 0 days to the current
        // time, and both ends go into params before the first load.
        startTime = DateUtil.format(DateUtil.offsetDays(0));
        endTime = DateUtil.now();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The tab's status is fixed into params once here; later filters and paging do not change
        // it.
        params.put("status", String.valueOf(status));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wait_hadle, container, false);
        // initView needs rootView to be inflated first, and it triggers the first data load.
        initView();
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Another page is requested only while fewer rows are shown than the server total;
        // otherwise the footer is marked as the end of the list.
        if (adapter.getData().size() < total) {
            this.pageNum += 1;
            loadData();
        } else {
            adapter.loadMoreEnd(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment, built with the no-argument constructor, reloads the same
        // tab.
        outState.putInt("status", status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables item clicks each time the fragment comes back to the foreground, including on
        // return from a detail screen.
        resumed = true;
    }

}
