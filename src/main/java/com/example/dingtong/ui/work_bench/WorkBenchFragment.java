package com.example.dingtong.ui.work_bench;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.my.equipment.EquipmentActivity;
import com.example.dingtong.ui.my.set.RealNameAutheActivity;
import com.example.dingtong.ui.work_bench.company.CreateCompanyActivity;
import com.example.dingtong.ui.work_bench.company.GroupManagerActivity;
import com.example.dingtong.ui.work_bench.company.JoinCompanyActivity;
import com.example.dingtong.ui.work_bench.company.authe.CompanyAutheInfoActivity;
import com.example.dingtong.ui.work_bench.crawler.ClueMonitorActivity;
import com.example.dingtong.ui.work_bench.crawler.CusClueActivity;
import com.example.dingtong.ui.work_bench.crm.AutheCustomerActivity;
import com.example.dingtong.ui.work_bench.crm.TokerActivity;
import com.example.dingtong.ui.work_bench.equipment.face_device.FaceDeviceActivity;
import com.example.dingtong.ui.work_bench.equipment.halt_record.HaltRecordActivity;
import com.example.dingtong.ui.work_bench.equipment.hitch.HitchFindActivity;
import com.example.dingtong.ui.work_bench.equipment.inkjet.DeviceOperateActivity;
import com.example.dingtong.ui.work_bench.equipment.pro_report.ProReportActivity;
import com.example.dingtong.ui.work_bench.equipment.scheduling.ProduceActivity;
import com.example.dingtong.ui.work_bench.examine.OaExamineActivity;
import com.example.dingtong.ui.work_bench.punch.PunchActivity;
import com.example.dingtong.ui.work_bench.punch.PunchReportActivity;
import com.example.dingtong.ui.work_bench.user_company.WaitHandleActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.SysMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import image.ImageLoader;

import app.util.AppInitializer;
import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.ItemActionListener;
import util.StringUtils;
import app.util.ToastUtils;

import app.view.GridDividerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.widget.CompanySwitchPopup;

import dingtong.saichuang.R;

import ui.adapter.WorkIconAdapter;

/**
 * Workbench tab showing company status, permission-filtered menu grids grouped by section, and a
 * per-user list of recently opened menus. Network callbacks never touch views directly: they post
 * to handler, or use runOnUiThread.
 */
public class WorkBenchFragment extends Fragment implements View.OnClickListener, ItemActionListener<SysMenu>
{
    public WorkBenchViewModel galleryViewModel;
    public boolean initialized = false;

    /**
     * Created without a Looper, so it runs on the thread that constructs the fragment. what 0
     * applies userCompany to the header, 1 redraws the menu grids, and 2 re-evaluates only the
     * permission-dependent items.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    if (userCompany != null) {
                        company_function.setVisibility(View.VISIBLE);
                        companyNameText.setText(userCompany.getSystemNickname());
                        myapplication.saveCompanyInfoToDb(userCompany);

                        // The more icon and group-manager entry appear for a manager, or for a
                        // user holding all of the listed permissions.
                        if (userCompany.isManager() || myapplication.hasAllPermissions(new String[]{"system:user:list", "system:dept:list"})) {
                            moreIcon.setVisibility(View.VISIBLE);
                            group_manager.setVisibility(View.VISIBLE);
                        }
                        createCompanyLayout.setVisibility(View.GONE);
                        autheLayout.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(userCompany.getCompanyLogo())) {
                            logoImage.setVisibility(View.VISIBLE);
                            logoLoader.load(logoImage, userCompany.getCompanyLogo());
                        } else {
                            logoImage.setVisibility(View.GONE);
                        }
                        // Authe 1 is drawn in the main color. Otherwise it is drawn in gray, and
                        // the label depends on whether an expiry time is present.
                        if (userCompany.getAuthe() == 1) {
                            autheLayout.setBackground(mainActivity.getDrawable(R.drawable.tag_main_5dp));
                            autheIcon.setColorFilter(ColorUtils.getColor(R.color.main));
                            autheText.setTextColor(ColorUtils.getColor(R.color.main));
                            autheText.setText("已认证");
                        } else {
                            autheLayout.setBackground(mainActivity.getDrawable(R.drawable.tag_gray_5dp));
                            autheIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));
                            autheText.setTextColor(ColorUtils.getColor(R.color.text_color));
                            autheText.setText(userCompany.getExpireTime() == null ? "未认证" : "已过期");
                        }
                    } else {
                        companyNameText.setText("企业工作台");
                        autheLayout.setVisibility(View.GONE);
                        logoImage.setVisibility(View.GONE);
                        moreIcon.setVisibility(View.VISIBLE);
                    }
                    if (refreshLayout != null) {
                        // No delay, success true, and noMoreData false.
                        refreshLayout.finishRefresh(0, true, Boolean.FALSE);
                    }
                }
                break;
                case 1: {
                    refreshMenuGrids();
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(0, true, Boolean.FALSE);
                    }
                }
                break;
                case 2:
                    // Views are null until initViews has run, because the observer may not have
                    // fired yet.
                    if (!initialized) return;
                    if (userCompany == null) {
                        moreIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (userCompany.isManager() || myapplication.hasAllPermissions(new String[]{"system:user:list", "system:dept:list"})) {
                            moreIcon.setVisibility(View.VISIBLE);
                            group_manager.setVisibility(View.VISIBLE);
                        } else {
                            moreIcon.setVisibility(View.GONE);
                            group_manager.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel = new ViewModelProvider(this).get(WorkBenchViewModel.class);
        root = inflater.inflate(R.layout.fragment_workbench, container, false);
        // All setup waits for the first LiveData value. Every later emission repeats the whole
        // setup: the views, the popup and both network loads.
        galleryViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mainActivity = (MainActivity) MainActivity.getActivity();
                myapplication = (Myapplication) mainActivity.getApplication();
                keyValueStore = AppInitializer.getInstance(mainActivity);
                loginUser = myapplication.loadLoginUser();
                // History is kept per user. A user id of 42 gives the key "42_ofLateWorkId".
                historyKey = loginUser.getId() + "_ofLateWorkId";
                logoLoader = new ImageLoader();
                initViews();
            }
        });
        return root;
    }

    /**
     * Static accessors let code outside the fragment read and replace its fields.
     */
    public static TextView getAutheText(WorkBenchFragment fragment)
    {
        return fragment.autheText;
    }

    public static TextView getCompanyNameText(WorkBenchFragment fragment)
    {
        return fragment.companyNameText;
    }

    public static LoginUser getLoginUser(WorkBenchFragment fragment)
    {
        return fragment.loginUser;
    }

    public static UserCompany getUserCompany(WorkBenchFragment fragment)
    {
        return fragment.userCompany;
    }

    public static void setLogoLoader(WorkBenchFragment fragment, ImageLoader imageLoader)
    {
        fragment.logoLoader = imageLoader;
    }

    public static void setHistoryKey(WorkBenchFragment fragment, String historyKey)
    {
        fragment.historyKey = historyKey;
    }

    public static void setMainActivity(WorkBenchFragment fragment, MainActivity mainActivity)
    {
        fragment.mainActivity = mainActivity;
    }

    public static void setMenus(WorkBenchFragment fragment, List menus)
    {
        fragment.menus = menus;
    }

    public static void setApp(WorkBenchFragment fragment, Myapplication myapplication)
    {
        fragment.myapplication = myapplication;
    }

    public static void setKeyValueStore(WorkBenchFragment fragment, AppInitializer keyValueStore)
    {
        fragment.keyValueStore = keyValueStore;
    }

    public static void setLoginUser(WorkBenchFragment fragment, LoginUser loginUser)
    {
        fragment.loginUser = loginUser;
    }

    public static void setUserCompany(WorkBenchFragment fragment, UserCompany userCompany)
    {
        fragment.userCompany = userCompany;
    }

    public static void runRefreshMenuGrids(WorkBenchFragment fragment)
    {
        fragment.refreshMenuGrids();
    }

    public static void runRequestTrial(WorkBenchFragment fragment)
    {
        fragment.requestTrial();
    }

    public static LinearLayout getCompanyFunctionLayout(WorkBenchFragment fragment)
    {
        return fragment.company_function;
    }

    public static LinearLayout getCreateCompanyLayout(WorkBenchFragment fragment)
    {
        return fragment.createCompanyLayout;
    }

    public static LinearLayout getGroupManagerLayout(WorkBenchFragment fragment)
    {
        return fragment.group_manager;
    }

    public static Handler getHandler(WorkBenchFragment fragment)
    {
        return fragment.handler;
    }

    public static ImageView getLogoImage(WorkBenchFragment fragment)
    {
        return fragment.logoImage;
    }

    public static ImageLoader getLogoLoader(WorkBenchFragment fragment)
    {
        return fragment.logoLoader;
    }

    public static ImageView getAutheIcon(WorkBenchFragment fragment)
    {
        return fragment.autheIcon;
    }

    public static LinearLayout getAutheLayout(WorkBenchFragment fragment)
    {
        return fragment.autheLayout;
    }

    public static boolean isInitialized(WorkBenchFragment fragment)
    {
        return fragment.initialized;
    }

    public static MainActivity getMainActivity(WorkBenchFragment fragment)
    {
        return fragment.mainActivity;
    }

    public static List getMenus(WorkBenchFragment fragment)
    {
        return fragment.menus;
    }

    public static ImageView getMoreIcon(WorkBenchFragment fragment)
    {
        return fragment.moreIcon;
    }

    public static Myapplication getApp(WorkBenchFragment fragment)
    {
        return fragment.myapplication;
    }

    public static SmartRefreshLayout getRefreshLayout(WorkBenchFragment fragment)
    {
        return fragment.refreshLayout;
    }

    public void initViews() {
        FrameLayout title_cl = root.findViewById(R.id.fl_title_t);
        companyNameLayout = root.findViewById(R.id.ll_company_name);
        companyNameLayout.setOnClickListener(this);
        tips_icon = root.findViewById(R.id.tips_icon);
        logoImage = root.findViewById(R.id.im_logo);
        autheLayout = root.findViewById(R.id.ll_authe);
        autheLayout.setOnClickListener(this);
        autheIcon = root.findViewById(R.id.iv_authe);
        autheText = root.findViewById(R.id.tv_authe);
        WrapContentHeightViewPager viewPager = root.findViewById(R.id.viewpager);
        TabLayout tabLayout = root.findViewById(R.id.tablayout);

        menuManagerLayout = root.findViewById(R.id.ll_menu_manager);
        menuManagerLayout.setVisibility(View.GONE);
        notExamineCountText = root.findViewById(R.id.tv_not_ex_count);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        statusBarView = root.findViewById(R.id.status_bar);
        statusBarView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // Sizes the status-bar spacer so the title sits below the system status bar.
        statusBarParams.height = BarUtils.getStatusBarHeight();
        ofLateManagerLayout = root.findViewById(R.id.ll_of_late_manager);
        ofLateManagerLayout.setVisibility(View.GONE);
        adminManagerLayout = root.findViewById(R.id.ll_admin_manager);
        adminManagerLayout.setVisibility(View.GONE);
        marketingManagerLayout = root.findViewById(R.id.ll_marketing_manager);
        marketingManagerLayout.setVisibility(View.GONE);
        cusManagerLayout = root.findViewById(R.id.ll_cus_manager);
        cusManagerLayout.setVisibility(View.GONE);
        suppManagerLayout = root.findViewById(R.id.ll_supp_manager);
        suppManagerLayout.setVisibility(View.GONE);
        warehouseManagerLayout = root.findViewById(R.id.ll_warehouse_manager);
        warehouseManagerLayout.setVisibility(View.GONE);
        deviceManagerLayout = root.findViewById(R.id.ll_device_manager);
        deviceManagerLayout.setVisibility(View.GONE);
        saleManagerLayout = root.findViewById(R.id.ll_sale_manager);
        saleManagerLayout.setVisibility(View.GONE);
        salesServiceLayout = root.findViewById(R.id.ll_sales_service);
        salesServiceLayout.setVisibility(View.GONE);
        procureManagerLayout = root.findViewById(R.id.ll_procure_manager);
        procureManagerLayout.setVisibility(View.GONE);
        produceManagerLayout = root.findViewById(R.id.ll_produce_manager);
        produceManagerLayout.setVisibility(View.GONE);
        financeManagerLayout = root.findViewById(R.id.ll_finance_manager);
        financeManagerLayout.setVisibility(View.GONE);

        deviceIconLayout = root.findViewById(R.id.ll_device_icon);
        adminIconLayout = root.findViewById(R.id.ll_admin_icon);
        marketingIconLayout = root.findViewById(R.id.ll_marketing_icon);
        procureIconLayout = root.findViewById(R.id.ll_procure_icon);
        cusIconLayout = root.findViewById(R.id.ll_cus_icon);
        produceIconLayout = root.findViewById(R.id.ll_produce_icon);
        financeIconLayout = root.findViewById(R.id.ll_finance_icon);
        serviceIconLayout = root.findViewById(R.id.ll_service_icon);
        suppIconLayout = root.findViewById(R.id.ll_supp_icon);
        saleIconLayout = root.findViewById(R.id.ll_sale_icon);
        warehouseIconLayout = root.findViewById(R.id.ll_warehouse_icon);
        ofLateIconLayout = root.findViewById(R.id.ll_of_late_icon);

        createCompanyLayout = root.findViewById(R.id.create_company);
        company_function = root.findViewById(R.id.company_function);
        erpLayout = root.findViewById(R.id.fl_erp);
        erpLayout.setOnClickListener(this);
        createLayout = root.findViewById(R.id.ll_create);
        createLayout.setOnClickListener(this);
        joinCompanyLayout = root.findViewById(R.id.ll_join_company);
        joinCompanyLayout.setOnClickListener(this);
        punchLayout = root.findViewById(R.id.ll_punch);
        punchLayout.setOnClickListener(this);
        punchReportLayout = root.findViewById(R.id.ll_punch_report);
        punchReportLayout.setOnClickListener(this);
        moreIcon = root.findViewById(R.id.more);
        moreIcon.setOnClickListener(this);

        examineLayout = root.findViewById(R.id.ll_examine);
        examineLayout.setOnClickListener(this);

        companyNameText = root.findViewById(R.id.tv_company_name);

        // The popup is built once and reused. group_manager lives in the popup, not in root.
        popupView = getLayoutInflater().inflate(R.layout.ext_dialog_work, null);
        group_manager = popupView.findViewById(R.id.group_manager);
        // The popup is focusable, so it takes input focus while it is shown.
        morePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        group_manager.setOnClickListener(this);

        // Must be set before loadUserCompany below, which returns immediately while this is false.
        initialized = true;

        // Cached menus and company are drawn at once through message 1, before the network
        // versions arrive. refreshMenuGrids calls menus.size(), so getMenus() must not return null
        // here.
        menus = myapplication.getMenus();
        userCompany = myapplication.getCompanyInfo();
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        loadMenuList();
        loadUserCompany();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadUserCompany();
                loadMenuList();
            }
        });

        //企业公司选择弹窗
        companyNameHelper = new CompanySwitchPopup(mainActivity, companyNameLayout, title_cl, tips_icon);
    }

    /**
     * Rebuilds the recent section in stored order, skipping ids that are no longer in menus. With
     * no stored history, menuIdHistory becomes an empty list, so recordRecentMenu can always add
     * to it.
     */
    public final void loadRecentMenus() {
        ofLateManagerLayout.setVisibility(View.GONE);
        String idListJson = keyValueStore.getString(historyKey, null);
        menuIdHistory = new ArrayList<>();
        if (idListJson != null) {
            Type listType = new TypeToken<ArrayList<Long>>() {}.getType();
            menuIdHistory = new Gson().fromJson(idListJson, listType);
            List<SysMenu> list = new ArrayList<>();
            for (Long menuId : menuIdHistory) {
                for (SysMenu menu : menus) {
                    if (menu.getMenuId().equals(menuId)) {
                        list.add(menu);
                        break;
                    }
                }
            }
            // Hidden when no stored id matches a current menu.
            if (list.size() > 0) {
                ofLateManagerLayout.setVisibility(View.VISIBLE);
                ofLateIconLayout.removeAllViews();
                recentAdapter = new WorkIconAdapter(mainActivity, this);
                GridDividerView dividerView = new GridDividerView(mainActivity);
                dividerView.setSelector (android.R.color.transparent);
                dividerView.setNumColumns(4);
                recentAdapter.addMenus(list);
                dividerView.setAdapter(recentAdapter);
                ofLateIconLayout.addView(dividerView);
            } else {
                ofLateManagerLayout.setVisibility(View.GONE);
            }
        } else {
            ofLateManagerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every section first, so repeated calls replace the grids instead of stacking them.
     */
    public final void refreshMenuGrids() {
        adminManagerLayout.setVisibility(View.GONE);
        marketingManagerLayout.setVisibility(View.GONE);
        cusManagerLayout.setVisibility(View.GONE);
        deviceManagerLayout.setVisibility(View.GONE);
        suppManagerLayout.setVisibility(View.GONE);
        warehouseManagerLayout.setVisibility(View.GONE);
        saleManagerLayout.setVisibility(View.GONE);
        salesServiceLayout.setVisibility(View.GONE);
        procureManagerLayout.setVisibility(View.GONE);
        produceManagerLayout.setVisibility(View.GONE);
        financeManagerLayout.setVisibility(View.GONE);
        adminIconLayout.removeAllViews();
        marketingIconLayout.removeAllViews();
        deviceIconLayout.removeAllViews();
        cusIconLayout.removeAllViews();
        produceIconLayout.removeAllViews();
        financeIconLayout.removeAllViews();
        serviceIconLayout.removeAllViews();
        suppIconLayout.removeAllViews();
        saleIconLayout.removeAllViews();
        warehouseIconLayout.removeAllViews();
        procureIconLayout.removeAllViews();
        // With no menus, every section stays hidden and the recent section is left as it was.
        if (menus.size() == 0) {
            return;
        }
        List<SysMenu> adminList = new ArrayList<>();
        List<SysMenu> deviceList = new ArrayList<>();
        List<SysMenu> cusList = new ArrayList<>();
        List<SysMenu> suppList = new ArrayList<>();
        List<SysMenu> saleList = new ArrayList<>();
        List<SysMenu> procureList = new ArrayList<>();
        List<SysMenu> warehouseList = new ArrayList<>();
        List<SysMenu> produceList = new ArrayList<>();
        List<SysMenu> financeList = new ArrayList<>();
        List<SysMenu> marketingList = new ArrayList<>();
        List<SysMenu> salesServiceList = new ArrayList<>();
        for (SysMenu menu : menus) {
            // A menu with a null or unlisted menuBelong (0 to 10 are handled) appears in no
            // section.
            if (menu.getMenuBelong() == null) continue;
            switch (menu.getMenuBelong()) {
                case 0: {
                    cusManagerLayout.setVisibility(View.VISIBLE);
                    cusList.add(menu);
                    break;
                }
                case 1: {
                    saleManagerLayout.setVisibility(View.VISIBLE);
                    saleList.add(menu);
                    break;
                }
                case 2: {
                    deviceManagerLayout.setVisibility(View.VISIBLE);
                    deviceList.add(menu);
                    break;
                }
                case 3: {
                    suppManagerLayout.setVisibility(View.VISIBLE);
                    suppList.add(menu);
                    break;
                }
                case 4: {
                    warehouseManagerLayout.setVisibility(View.VISIBLE);
                    warehouseList.add(menu);
                    break;
                }
                case 5: {
                    procureManagerLayout.setVisibility(View.VISIBLE);
                    procureList.add(menu);
                    break;
                }
                case 6: {
                    produceManagerLayout.setVisibility(View.VISIBLE);
                    produceList.add(menu);
                    break;
                }
                case 7: {
                    financeManagerLayout.setVisibility(View.VISIBLE);
                    financeList.add(menu);
                    break;
                }
                case 8: {
                    adminManagerLayout.setVisibility(View.VISIBLE);
                    adminList.add(menu);
                    break;
                }

                case 9: {
                    marketingManagerLayout.setVisibility(View.VISIBLE);
                    marketingList.add(menu);
                    break;
                }

                case 10: {
                    salesServiceLayout.setVisibility(View.VISIBLE);
                    salesServiceList.add(menu);
                    break;
                }
            }
        }

        // A grid is added for every section, even an empty one, but its parent stays hidden unless
        // a menu matched. Only the admin and marketing adapters are kept, because refreshAdapters
        // badges the admin grid.
        adminAdapter = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView1 = new GridDividerView(mainActivity);
        dividerView1.setSelector (android.R.color.transparent);
        dividerView1.setNumColumns(4);
        adminAdapter.addMenus(adminList);
        dividerView1.setAdapter(adminAdapter);
        adminIconLayout.addView(dividerView1);

        marketingAdapter = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView9 = new GridDividerView(mainActivity);
        dividerView9.setSelector (android.R.color.transparent);
        dividerView9.setNumColumns(4);
        marketingAdapter.addMenus(marketingList);
        dividerView9.setAdapter(marketingAdapter);
        marketingIconLayout.addView(dividerView9);

        WorkIconAdapter adapter2 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView2 = new GridDividerView(mainActivity);
        dividerView2.setSelector (android.R.color.transparent);
        dividerView2.setNumColumns(4);
        adapter2.addMenus(deviceList);
        dividerView2.setAdapter(adapter2);
        deviceIconLayout.addView(dividerView2);

        WorkIconAdapter adapter3 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView3 = new GridDividerView(mainActivity);
        dividerView3.setSelector (android.R.color.transparent);
        dividerView3.setNumColumns(4);
        adapter3.addMenus(cusList);
        dividerView3.setAdapter(adapter3);
        cusIconLayout.addView(dividerView3);

        WorkIconAdapter adapter10 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView10 = new GridDividerView(mainActivity);
        dividerView10.setSelector (android.R.color.transparent);
        dividerView10.setNumColumns(4);
        adapter10.addMenus(suppList);
        dividerView10.setAdapter(adapter10);
        suppIconLayout.addView(dividerView10);

        WorkIconAdapter adapter1 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView4 = new GridDividerView(mainActivity);
        dividerView4.setSelector (android.R.color.transparent);
        dividerView4.setNumColumns(4);
        adapter1.addMenus(saleList);
        dividerView4.setAdapter(adapter1);
        saleIconLayout.addView(dividerView4);

        WorkIconAdapter adapter5 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView5 = new GridDividerView(mainActivity);
        dividerView5.setSelector (android.R.color.transparent);
        dividerView5.setNumColumns(4);
        adapter5.addMenus(procureList);
        dividerView5.setAdapter(adapter5);
        procureIconLayout.addView(dividerView5);

        WorkIconAdapter adapter6 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView6 = new GridDividerView(mainActivity);
        dividerView6.setSelector (android.R.color.transparent);
        dividerView6.setNumColumns(4);
        adapter6.addMenus(warehouseList);
        dividerView6.setAdapter(adapter6);
        warehouseIconLayout.addView(dividerView6);

        WorkIconAdapter adapter7 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView7 = new GridDividerView(mainActivity);
        dividerView7.setSelector (android.R.color.transparent);
        dividerView7.setNumColumns(4);
        adapter7.addMenus(produceList);
        dividerView7.setAdapter(adapter7);
        produceIconLayout.addView(dividerView7);

        WorkIconAdapter adapter8 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView8 = new GridDividerView(mainActivity);
        dividerView8.setSelector (android.R.color.transparent);
        dividerView8.setNumColumns(4);
        adapter8.addMenus(financeList);
        dividerView8.setAdapter(adapter8);
        financeIconLayout.addView(dividerView8);

        WorkIconAdapter adapter11 = new WorkIconAdapter(mainActivity, this);
        GridDividerView dividerView11 = new GridDividerView(mainActivity);
        dividerView11.setSelector (android.R.color.transparent);
        dividerView11.setNumColumns(4);
        adapter11.addMenus(salesServiceList);
        dividerView11.setAdapter(adapter11);
        serviceIconLayout.addView(dividerView11);

        // Must run after the section grids are built: loadRecentMenus reads menus, and
        // refreshAdapters needs the new adapterswiches.
        loadRecentMenus();
        refreshAdapters();
    }

    /**
     * Move-to-front list capped at 8. Clicking 3 with [5,3,9] gives [3,5,9]. A ninth id pushes the
     * list to 9 entries, and remove(8) drops the oldest. remove(menuId) takes a Long, so it is
     * remove(Object), not an index removal.
     */
    public final void recordRecentMenu(Long menuId) {
        menuIdHistory.remove(menuId);
        // Drops one null entry per call, so stored history does not keep null ids.
        menuIdHistory.remove(null);
        menuIdHistory.add(0, menuId);
        if (menuIdHistory.size() > 8) {
            menuIdHistory.remove(8);
        }
        // Stored as a JSON array such as "[3,5,9]" under the per-user key. The recent grid on
        // screen only changes on the next refreshMenuGrids.
        keyValueStore.putString(historyKey, new Gson().toJson(menuIdHistory));
    }

    /**
     * True refetches the company and menus. False only re-applies permission visibility through
     * message 2.
     */
    public void reloadData(boolean reloadCompany) {
        if (reloadCompany) {
            loadUserCompany();
            loadMenuList();
        } else {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    public void loadMenuList() {
        // Hides the create-company block before the request, on the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                createCompanyLayout.setVisibility(View.GONE);
            }
        });

        HttpUtils.getWithParamsSecure("/system/menu/getPhoneMenuList", null, mainActivity, new ResponseCallback() {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                JSONObject jsonObject = JSON.parseObject(result);
                Type listType = new TypeToken<ArrayList<SysMenu>>() {
                }.getType();
                String data = jsonObject.getString("data");
                // Replaces menus only on success. On error the previous list stays, and only the
                // refresh spinner stops.
                menus = new Gson().fromJson(data, listType);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                // Saved after posting message 1. The redraw reads menus on the handler thread.
                myapplication.saveMenus(menus);
            }

            @Override
            public void error() {
                super.error();

                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(0, true, Boolean.FALSE);
                        }
                    }
                });
            }
        });
    }

    public void loadUserCompany() {
        if (!initialized) return;
        HttpUtils.getWithParamsSecure("/system/usercompany/getUserCompanyById", null, mainActivity, new ResponseCallback() {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                // Set on both success and error. onClick ignores every tap until one of them has
                // happened.
                companyLoaded = true;
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                // If the response has no data, userCompany becomes null and message 0 shows the
                // no-company header.
                userCompany = new Gson().fromJson(data, UserCompany.class);
                myapplication.saveCompanyInfoToDb(userCompany);
                Message message = new Message();
                message.what = 0;

                handler.sendMessage(message);
            }

            @Override
            public void error() {
                super.error();
                companyLoaded = true;
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(mainActivity, "加载失败，请重试");
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(0, true, Boolean.FALSE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 119 comes back from real-name authentication. The login user is reloaded so
        // getRealNameAuthe() is current, and the result-code switch is skipped.
        if (requestCode == 119) {
            loginUser = myapplication.loadLoginUser();
            return;
        }

        // Dispatches on the result code, not the request code. 9 reloads role permissions, and 990
        // or 999 reload the company and the token.
        switch (resultCode) {
            case 9:
                mainActivity.loadRolePermissions(true);
                break;

            case 990:
            case 999:
                loadUserCompany();
                mainActivity.refreshToken(false);
                break;
        }
    }

    /**
     * A non-manager is asked to notify the admin, with type 1. A manager opens the authentication
     * screen with tips, which may be null.
     */
    public void showAutheDialog(String tips) {
        if (!userCompany.isManager()) {
            DialogUtils.showConfirmDialog(mainActivity, "企业认证", "该功能需要认证之后才能使用，是否立即通知管理员认证", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    noticeAdminTrial(1);
                }
            });
            return;
        } else {
            Intent intent = new Intent(mainActivity, CompanyAutheInfoActivity.class);
            intent.putExtra("tips", tips);
            startActivity(intent);
        }
    }

    /**
     * Type 0 is sent from the trial prompt and type 1 from the authentication prompt.
     */
    public void noticeAdminTrial(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));

        HttpUtils.getWithParamsSecure("/system/company/noticeOnTrial", params, mainActivity, new ResponseCallback(mainActivity) {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(mainActivity, "已通知管理员开通试用");
                    }
                });
            }
        });
    }

    /**
     * The ERP, CRM and personal-application screens that open by menu id; the other native menus
     * have their branches in onItemClick.
     */
    public static final Map<Long, Class<?>> NATIVE_MENUS = new HashMap<>();

    static {
        NATIVE_MENUS.put(2101L, com.example.dingtong.ui.work_bench.erp.CusOrderListActivity.class);
        NATIVE_MENUS.put(2301L, com.example.dingtong.ui.work_bench.erp.PuWareingActivity.class);
        NATIVE_MENUS.put(2401L, com.example.dingtong.ui.work_bench.erp.PuOrderListActivity.class);
        NATIVE_MENUS.put(2801L, com.example.dingtong.ui.work_bench.erp.EngorderActivity.class);
        NATIVE_MENUS.put(5101L, com.example.dingtong.ui.work_bench.erp.OfferListActivity.class);
        NATIVE_MENUS.put(5103L, com.example.dingtong.ui.work_bench.erp.DeliveryActivity.class);
        NATIVE_MENUS.put(5110L, com.example.dingtong.ui.work_bench.erp.ReconActivity.class);
        NATIVE_MENUS.put(5111L, com.example.dingtong.ui.work_bench.erp.SaleInvoicActivity.class);
        NATIVE_MENUS.put(5112L, com.example.dingtong.ui.work_bench.erp.ReceivedActivity.class);
        NATIVE_MENUS.put(5104L, com.example.dingtong.ui.work_bench.erp.PickingActivity.class);
        NATIVE_MENUS.put(5106L, com.example.dingtong.ui.work_bench.erp.ProwarehouseActivity.class);
        NATIVE_MENUS.put(5107L, com.example.dingtong.ui.work_bench.erp.PureqListActivity.class);
        NATIVE_MENUS.put(5113L, com.example.dingtong.ui.work_bench.erp.SuppReconActivity.class);
        NATIVE_MENUS.put(5114L, com.example.dingtong.ui.work_bench.erp.PuInvoicActivity.class);
        NATIVE_MENUS.put(5115L, com.example.dingtong.ui.work_bench.erp.SuppPaymentActivity.class);
        NATIVE_MENUS.put(5119L, com.example.dingtong.ui.work_bench.erp.supp.SuppRecordActivity.class);
        NATIVE_MENUS.put(5116L, com.example.dingtong.ui.work_bench.erp.CussrActivity.class);
        NATIVE_MENUS.put(5117L, com.example.dingtong.ui.work_bench.erp.SuppsrActivity.class);
        NATIVE_MENUS.put(5118L, com.example.dingtong.ui.work_bench.erp.ProductActivity.class);
        NATIVE_MENUS.put(5201L, com.example.dingtong.ui.work_bench.crm.CustomerActivity.class);
        NATIVE_MENUS.put(5202L, com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity.class);
        NATIVE_MENUS.put(5203L, com.example.dingtong.ui.work_bench.crm.CusRecordActivity.class);
        NATIVE_MENUS.put(5204L, com.example.dingtong.ui.work_bench.crm.SuppActivity.class);
        NATIVE_MENUS.put(5205L, com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity.class);
        NATIVE_MENUS.put(5206L, com.example.dingtong.ui.work_bench.crm.TokerListActivity.class);
        NATIVE_MENUS.put(5207L, com.example.dingtong.ui.work_bench.apply.LeaveActivity.class);
        NATIVE_MENUS.put(5208L, com.example.dingtong.ui.work_bench.apply.OverTimeActivity.class);
        NATIVE_MENUS.put(5209L, com.example.dingtong.ui.work_bench.apply.OutGoingActivity.class);
        NATIVE_MENUS.put(5210L, com.example.dingtong.ui.work_bench.apply.EvectionActivity.class);
        NATIVE_MENUS.put(5211L, com.example.dingtong.ui.work_bench.apply.ExpenseActivity.class);
        NATIVE_MENUS.put(5212L, com.example.dingtong.ui.work_bench.apply.ImprestActivity.class);
        NATIVE_MENUS.put(5213L, com.example.dingtong.ui.work_bench.apply.SealActivity.class);
        NATIVE_MENUS.put(5214L, com.example.dingtong.ui.work_bench.apply.VehicleActivity.class);
        NATIVE_MENUS.put(5215L, com.example.dingtong.ui.work_bench.apply.ItemUseActivity.class);
        NATIVE_MENUS.put(5216L, com.example.dingtong.ui.work_bench.apply.ItemRepairActivity.class);
        NATIVE_MENUS.put(5217L, com.example.dingtong.ui.work_bench.apply.PunchRepairActivity.class);
    }

    @Override
    public void onItemClick(View view, int position, SysMenu menu) {
        System.out.println("aaaaa" + menu.getMenuId());

        // Only menus whose getMarketingShow() is 0 require a company and a valid authentication or
        // trial. Other menus, and companies whose getAuthe() is not 0, skip straight to routing.
        if (menu.getMarketingShow() == 0 && this.userCompany == null) {
            ToastUtils.show(mainActivity, "请先创建或加入公司");
            return;
        } else if (menu.getMarketingShow() == 0 && this.userCompany != null) {
            if (userCompany.getAuthe() == 0) {
                if (userCompany.getAutheState() == 2) {
                    showAutheDialog("很抱歉，您当前认证已过期，如需继续使用请点击认证");
                    return;
                }

                // Trial state 0 offers a trial: a manager requests it, anyone else notifies the
                // admin. State 2 leads to the authentication dialog. Any other state falls through
                // and opens the menu.
                if (userCompany.getOnTrialState() == 0) {
                    DialogUtils.showConfirmDialog(mainActivity, "试用开通", "是否立即开通云启数字化管理系统，为企业全体成员免费试用", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (userCompany.isManager()) {
                                requestTrial();
                            } else {
                                noticeAdminTrial(0);
                            }
                        }
                    });
                    return;
                } else if (userCompany.getOnTrialState() == 2) {
                    showAutheDialog("很抱歉，您当前试用已到期，如需继续使用请点击认证");
                    return;
                }
            }
        }

        if (menu.getMenuId().equals(2003L)) { //设备管理
            // clickEnabled acts as a debounce. It is cleared before navigating and set again in
            // onResume, so a double tap opens one screen. It is checked after the company checks,
            // so those dialogs can still appear on every tap.
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, EquipmentActivity.class));
        } else if (menu.getMenuId().equals(2474L)) { //故障查询
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, HitchFindActivity.class));
        } else if (menu.getMenuId().equals(2506L)) { //生产排程
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, ProduceActivity.class));
        } else if (menu.getMenuId().equals(2764L)) { //停机记录
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, HaltRecordActivity.class));
        } else if (menu.getMenuId().equals(2770L)) { //生产报工
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, ProReportActivity.class));
        } else if (menu.getMenuId().equals(3333L)) { //人脸设备
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, FaceDeviceActivity.class));
        } else if (menu.getMenuId().equals(3356L)) { //喷墨操作
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, DeviceOperateActivity.class));
        } else if (menu.getMenuId().equals(2014L)) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivityForResult(new Intent(mainActivity, WaitHandleActivity.class), 200);
        } else if (menu.getMenuId().equals(2249L)) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, TokerActivity.class));
        } else if (menu.getMenuId().equals(4022L)) { //线索查询
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, CusClueActivity.class));
        } else if (menu.getMenuId().equals(3458L)) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, AutheCustomerActivity.class));
        } else if (menu.getMenuId().equals(3457L)) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            Intent intent = new Intent(mainActivity, AutheCustomerActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (menu.getMenuId().equals(3986L)) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            Intent intent = new Intent(mainActivity, WorkWebViewActivity.class);
            intent.putExtra("path", menu.getComponent());
            startActivity(intent);
        } else if (menu.getMenuId().equals(4047L)) { //线索监控
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            startActivity(new Intent(mainActivity, ClueMonitorActivity.class));
        } else if (NATIVE_MENUS.containsKey(menu.getMenuId())) {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            Intent intent = new Intent(mainActivity, NATIVE_MENUS.get(menu.getMenuId()));
            // The prospecting list shows the places it is handed; from the menu that is none yet.
            intent.putExtra("currentList", "[]");
            startActivity(intent);
        } else {
            if (!this.clickEnabled) { return; }
            this.clickEnabled = false;

            Intent intent = new Intent(mainActivity, WorkWebViewActivity.class);
            intent.putExtra("path", menu.getComponent());
            startActivity(intent);
        }

        // Reached only when one of the branches above navigated. Blocked, dialog and debounced
        // clicks return early and are not recorded.
        recordRecentMenu(menu.getMenuId());
    }

    public final void requestTrial() {
        HttpUtils.getWithParamsSecure("/system/company/reqOnTrial", null, mainActivity, new ResponseCallback(mainActivity) {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                userCompany.setOnTrialTime(data);
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(mainActivity, "已成功开通试用");
                    }
                });
            }
        });
    }

    /**
     * Opens the menu's component path in the web view for every menu, without the checks
     * onItemClick applies.
     */
    @Override
    public void onItemLongClick(View view, int position, SysMenu menu) {
        Intent intent = new Intent(mainActivity, WorkWebViewActivity.class);
        intent.putExtra("path", menu.getComponent());
        startActivity(intent);
    }

    @Override
    public void onItemTouch(View view, int position, MotionEvent event) {

    }

    /**
     * Badges menu 2014 in the admin and recent grids with the value from getPageSize(). Adapters
     * that were never built are skipped.
     */
    public void refreshAdapters() {
        if (adminAdapter != null) {
            adminAdapter.setBadgeCount(2014L, myapplication.getPageSize());
        }
        if (recentAdapter != null) {
            recentAdapter.setBadgeCount(2014L, myapplication.getPageSize());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the first company request has finished, successfully or not.
        if (!this.companyLoaded) { return; }

        switch (v.getId()) {
            case R.id.ll_company_name:
                companyNameHelper.show();
                break;

            case R.id.ll_authe: {
                // Only a manager can open authentication from the header tag.
                if (!userCompany.isManager()) {
                    return;
                }
                if (!this.clickEnabled) { return; }
                this.clickEnabled = false;

                showAutheDialog(null);
                break;
            }

            case R.id.ll_join_company: {
                // the same id also exists in the main layout, where the popup may not have been created yet
                if (this.createCompanyPopup != null) {
                    createCompanyPopup.dismiss();
                }
                if (!this.clickEnabled) { return; }
                this.clickEnabled = false;

                startActivity(new Intent(mainActivity, JoinCompanyActivity.class));
                break;
            }

            case R.id.ll_punch: {
                if (!this.clickEnabled) { return; }
                if (this.userCompany == null) {
                    ToastUtils.show(mainActivity, "请先创建或加入公司");
                    return;
                }

                this.clickEnabled = false;
                // Below API 26 nothing starts, and clickEnabled stays false until the next
                // onResume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivity(new Intent(this.mainActivity, PunchActivity.class));
                }
                break;
            }

            case R.id.ll_punch_report: {
                if (!this.clickEnabled) { return; }
                if (this.userCompany == null) {
                    ToastUtils.show(mainActivity, "请先创建或加入公司");
                    return;
                }

                this.clickEnabled = false;
                startActivity(new Intent(this.mainActivity, PunchReportActivity.class));
                break;
            }

            case R.id.ll_examine: {
                if (!this.clickEnabled) { return; }

                if (this.userCompany == null) {
                    ToastUtils.show(mainActivity, "请先创建或加入公司");
                    return;
                }

                this.clickEnabled = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivity(new Intent(this.mainActivity, OaExamineActivity.class));
                }
                break;
            }

            // This id exists only in the create/join popup, so createCompanyPopup has been built
            // when it fires.
            case R.id.ll_create_company: {
                createCompanyPopup.dismiss();
                if (!this.clickEnabled) { return; }
                this.clickEnabled = false;

                // Creating a company requires real-name authentication. Otherwise the user is sent
                // to authenticate, and the result comes back with code 119.
                if (loginUser.getRealNameAuthe() == 1) {
                    startActivityForResult(new Intent(this.mainActivity, CreateCompanyActivity.class), 990);
                } else {
                    ToastUtils.show(mainActivity, "实名认证之后才能创建公司");
                    startActivityForResult(new Intent(this.mainActivity, RealNameAutheActivity.class), 119);
                }
                break;
            }

            case R.id.more: {
                if (this.userCompany != null) {
                    // Offsets are in pixels: 330 left of the icon and 8 down.
                    morePopupWindow.showAsDropDown(moreIcon, -330, 8);
                } else {
                    showCreateCompanyMenu();
                }
                break;
            }

            case R.id.group_manager: {
                if (!this.clickEnabled) { return; }
                this.clickEnabled = false;

                morePopupWindow.dismiss();
                Intent intent = new Intent(mainActivity, GroupManagerActivity.class);
                // The company is passed as JSON. The screen's result arrives in onActivityResult
                // with request code 9.
                intent.putExtra("userCompany", new Gson().toJson(userCompany));
                startActivityForResult(intent, 9);
                break;
            }
        }
    }

    /**
     * A new popup is built on each call. Its two items route back into onClick through this
     * listener.
     */
    public final void showCreateCompanyMenu() {
        View view = getLayoutInflater().inflate(R.layout.ext_dialog_create_company, null);
        createCompanyPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        createCompanyPopup.showAsDropDown(moreIcon, -330, 8);

        LinearLayout llCreateCompany = view.findViewById(R.id.ll_create_company);
        LinearLayout llJoinCompany = view.findViewById(R.id.ll_join_company);
        llJoinCompany.setOnClickListener(this);
        llCreateCompany.setOnClickListener(this);
    }

    public void refreshCompanyName() {
        companyNameHelper.refresh();
    }

    public void updateNotifyCount() {
        // May be called before initViews or after detachment, so missing fields make it a no-op.
        if (myapplication == null || mainActivity == null || notExamineCountText == null) return;
        int count = myapplication.getViewState();
        if (count > 0) {
            notExamineCountText.setText("" + count);
            notExamineCountText.setVisibility(View.VISIBLE);
            // Counts of 100 or more show "99+": 150 shows "99+" and 7 shows "7".
            if (count >= 100) {
                notExamineCountText.setText("99+");
            }
        } else {
            // Zero or a negative count also hides the work tab's tip view.
            notExamineCountText.setVisibility(View.GONE);
            if (mainActivity != null && mainActivity.workTipView != null) {
                mainActivity.workTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the navigation debounce once this screen is visible again.
        this.clickEnabled = true;
        updateNotifyCount();
    }

    /**
     * Both are false until onResume and the first company response respectively.
     */
    public boolean clickEnabled, companyLoaded;
    public LinearLayout deviceManagerLayout, adminManagerLayout, menuManagerLayout, ofLateManagerLayout, marketingManagerLayout, cusManagerLayout, suppManagerLayout, warehouseManagerLayout, saleManagerLayout, salesServiceLayout, procureManagerLayout, produceManagerLayout, financeManagerLayout;
    public LinearLayout deviceIconLayout, adminIconLayout, marketingIconLayout, cusIconLayout, produceIconLayout, financeIconLayout, serviceIconLayout, suppIconLayout, saleIconLayout, warehouseIconLayout, procureIconLayout, ofLateIconLayout;
    public List<SysMenu> menus;
    public List<Long> menuIdHistory;
    public Myapplication myapplication;
    public AppInitializer keyValueStore;
    public LoginUser loginUser;
    public UserCompany userCompany;
    public ImageLoader logoLoader;
    public String historyKey;
    public MainActivity mainActivity;
    public View root;
    public PopupWindow morePopupWindow, createCompanyPopup;
    public ImageView moreIcon, tips_icon;
    public ImageView logoImage;
    public ImageView autheIcon;
    public TextView autheText;
    public LinearLayout autheLayout, companyNameLayout;
    public WorkIconAdapter adminAdapter, recentAdapter, marketingAdapter;
    public View popupView, statusBarView;
    public SmartRefreshLayout refreshLayout;
    public TextView companyNameText, notExamineCountText;
    public LinearLayout createCompanyLayout, company_function, createLayout, joinCompanyLayout, punchLayout, punchReportLayout, examineLayout, group_manager;
    public FrameLayout erpLayout;
    public CompanySwitchPopup companyNameHelper;
}
