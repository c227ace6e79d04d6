/*
 * Builds an approval launcher screen: a fixed catalogue of apply entries grouped into attendance,
 * administration, ERP and finance sections, plus a recently used grid, a title search and a tab
 * bar that follows the scroll position. onCreate loads the user's recent-ID list from preferences
 * and fills the four section lists through initIcons. onCreateView then inflates the layout, and
 * bindViews wires the adapters, listeners and recent grid, so the lists must exist before
 * bindViews runs. Each entry stores its target Intent as a URI string, and a click in a section
 * list, the search list or the recent grid parses it back, starts the activity and records the ID
 * through add. The isShow flag lets one launch through per resume. isScrolling and tabTopOffset
 * stop scroll-driven tab changes from scrolling the page again, and map tab positions onto
 * sections when the recent tab is removed.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.WorkWebViewActivity;
import com.example.dingtong.ui.work_bench.apply.AddPuInvoicingActivity;
import com.example.dingtong.ui.work_bench.apply.AddReceivedActivity;
import com.example.dingtong.ui.work_bench.apply.AddReconActivity;
import com.example.dingtong.ui.work_bench.apply.AddSaleInvoicingActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppPaymentActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.apply.ImprestActivity;
import com.example.dingtong.ui.work_bench.apply.ItemRepairActivity;
import com.example.dingtong.ui.work_bench.examine.adapter.ExApplyAdapter;
import com.example.dingtong.work.entity.ApplyIcon;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AppInitializer;
import util.StringUtils;

import app.view.EmojiGridView;

import dingtong.saichuang.R;

import adapter.ApplyIconAdapter;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 审批页面
 * Fragment
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ExApplyFragment extends Fragment implements View.OnClickListener {
    /**
     * 根布局
     */
    public View viewLayout;

    /**
     * 近期常用
     */
    public LinearLayout llOfLate;

    /**
     * Container that showRecent clears and refills with one grid of recent entries; toggleSection
     * shows or hides it, and onTabSelected opens it when tab 0 is chosen while it is GONE.
     */
    public LinearLayout llOfLateContent;

    /**
     * Header row whose click goes through onClick to toggleSection for the recent content; the
     * other *More rows below work the same way for their sections.
     */
    public LinearLayout llOfLateMore;

    /**
     * Arrow icon for the recent section; toggleSection flips its rotation between 0 and 180 each
     * time the section is shown or hidden.
     */
    public ImageView ivOfLate;

    /**
     * 考勤请假等
     */
    public LinearLayout llPunch;

    /**
     * Clickable header of the attendance section, handled in onClick.
     */
    public LinearLayout llPunchMore;

    /**
     * Arrow paired with punch_recycler in toggleSection.
     */
    public ImageView ivPunch;

    /**
     * List of punchDataList entries; its visibility is what toggleSection flips and what
     * onTabSelected checks before expanding.
     */
    public NonScrollableRecyclerView punch_recycler;

    /**
     * Parent scroller whose scrollY the scroll listener compares against each section's getTop()
     * to pick a tab, and which onTabSelected moves with scrollTo.
     */
    public NestedScrollView scrollView;

    /**
     * 行政办公
     */
    public LinearLayout llAdmin;

    /**
     * Header row for the administration section, toggling admin_recycler.
     */
    public LinearLayout llAdminMore;

    /**
     * Arrow paired with admin_recycler in toggleSection.
     */
    public ImageView ivAmdin;

    /**
     * Shows adminDataList; click positions index into that same list.
     */
    public NonScrollableRecyclerView admin_recycler;

    /**
     * 进销存关联
     */
    public LinearLayout llErp;

    /**
     * Header row for the ERP section, toggling erp_recycler.
     */
    public LinearLayout llErpMore;

    /**
     * Arrow paired with erp_recycler in toggleSection.
     */
    public ImageView ivErp;

    /**
     * Shows erpDataList; click positions index into that same list.
     */
    public NonScrollableRecyclerView erp_recycler;


    /**
     * 财务相关
     */
    public LinearLayout llFinance;

    /**
     * Header row for the finance section, toggling finance_recycler.
     */
    public LinearLayout llFinanceMore;

    /**
     * Arrow paired with finance_recycler in toggleSection.
     */
    public ImageView ivFinance;

    /**
     * Shows financeDataList; click positions index into that same list.
     */
    public NonScrollableRecyclerView finance_recycler;

    /**
     * 搜索结果列表
     */
    public LinearLayout llSearchArea;
    /**
     * Result list inside llSearchArea; it has no data until the first text change calls setNewData
     * with searchDataList.
     */
    public RecyclerView searchListRecyclerView;
    /**
     * Kept as a field because the TextWatcher in setupSearch refreshes it on every edit.
     */
    public ExApplyAdapter searchListAdapter;

    /**
     * 搜索框
     */
    public EditText etContent;

    /**
     * 是否正在由滑动联动切换tab
     */
    public boolean isScrolling;

    /**
     * tab
     */
    public TabLayout tabLayout;

    /**
     * tab当前的位置
     */
    public int currentTab;

    /**
     * 首个tab的下标，偏移
     */
    public int tabTopOffset;

    /**
     * 是否可以跳转（onResume时置为true，跳转后置为false）
     */
    public boolean isShow;

    /**
     * 近期使用的ID
     */
    public List<Integer> lateIds;

    /**
     * Preference store used twice: read in onCreate and rewritten by add after every launch.
     */
    public AppInitializer preferences;

    /**
     * Application object, cast from the context's application context, used only to load the
     * signed-in user.
     */
    public Myapplication myapplication;

    /**
     * Only its ID is used, to build the per-user preference key.
     */
    public LoginUser loginUser;

    /**
     * Preference key for the recent list, built as the user ID plus "_ofLateId"; a user with ID 42
     * gets "42_ofLateId", so each user keeps a separate history.
     */
    public String lateId;

    /**
     * Fetched in bindViews; showKeyboard and hideKeyboard both depend on it, so neither may run
     * before the view is bound.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Trimmed search text from the last edit; an empty value ends filtering early and leaves the
     * result list blank.
     */
    public String keywords;

    /**
     * 考勤等
     */
    public List<ApplyIcon> punchDataList;

    /**
     * 财务相关
     */
    public List<ApplyIcon> financeDataList;

    /**
     * 行政办公
     */
    public List<ApplyIcon> adminDataList;

    /**
     * 进销存关联
     */
    public List<ApplyIcon> erpDataList;

    /**
     *搜索
     */
    public List<ApplyIcon> searchDataList;

    /**
     * Plain factory with no arguments, so the fragment carries no Bundle state.
     */
    public static ExApplyFragment newInstance() {
        return new ExApplyFragment();
    }

    /**
     * Builds all data before any view exists: the five lists, the preference handle, the recent
     * IDs and the icon catalogue. onCreateView and bindViews assume these are ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //考勤
        punchDataList = new ArrayList<ApplyIcon>();
        //行政
        adminDataList = new ArrayList<ApplyIcon>();
        //进销存
        erpDataList = new ArrayList<ApplyIcon>();
        //财务
        financeDataList = new ArrayList<ApplyIcon>();
        //搜索框列表
        searchDataList = new ArrayList<ApplyIcon>();

        // 初始化偏好设置
        preferences = AppInitializer.getInstance(getContext());

        // The context is required here; getContext() is only non-null once the fragment is
        // attached, which holds during onCreate.
        myapplication = (Myapplication) getContext().getApplicationContext();

        //获取用户id
        loginUser = myapplication.loadLoginUser();
        // Key per user, so switching accounts does not mix recent histories.
        lateId = loginUser.getId() + "_ofLateId";
        // 获取偏好数据
        String lateIdsJson = preferences.getString(lateId, null);
        // Starts empty, so with no stored value bindViews finds size 0 and removes the recent tab.
        lateIds = new ArrayList<>();

        // A stored JSON array such as "[22,5]" becomes a list of Integers in that order, most
        // recent first.
        if (lateIdsJson != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<Integer> so Gson builds
            // Integers, not its default number type.
            Type type = new TypeToken<List<Integer>>() {

            }.getType();// 获取类型
            // 由json转list
            lateIds = gson.fromJson(lateIdsJson, type);
        }

        // Must follow the list allocations above, since initIcons appends to them.
        initIcons();
    }

    /**
     * Inflates without attaching to the container, then binds every widget before returning the
     * root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is stored in a field because bindViews looks up every child through it.
        viewLayout = inflater.inflate(R.layout.fragment_ex_apply, container, false);

        //绑定布局控件
        bindViews();
        // Returned after bindViews, so listeners, adapters and the recent grid are in place before
        // the view is shown.
        return viewLayout;
    }

    /**
     * Each resume, including the return from a launched activity, re-enables clicks.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The click handlers lower this flag on each launch; raising it here means a rapid second
        // tap is ignored until the user comes back. For example, two quick taps on one row start
        // only one activity.
        isShow = true;
    }

    //初始化所有的icon
    public final void initIcons() {
        // ====================考勤等====================
        // 外出申请（未加入列表）
        ApplyIcon icon_kqd_1 = new ApplyIcon();
        // Each ID is the key stored in the recent list and matched in showRecent. The IDs are
        // distinct across all four lists, so one stored number identifies one entry.
        icon_kqd_1.setId(1);
        icon_kqd_1.setTitle("外出申请");
        icon_kqd_1.setIntroduction("发起外出申请");
        icon_kqd_1.setMipmap(R.mipmap.out_work);
        icon_kqd_1.setBgColor(R.color.waichu_bg);
        icon_kqd_1.setIconUrl("https://files.example:88/uploads/cb24fc4bb446485a91843e1b6216494c.png");
        // The Intent is turned into an intent-scheme URI string and stored on the entry. The click
        // handlers rebuild it with Intent.parseUri and the same flag, so the "path" extra survives
        // the round trip.
        icon_kqd_1.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownoutgorecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_kqd_1.setCategory(1);
        // 出差申请
        ApplyIcon icon_kqd_2 = new ApplyIcon();
        icon_kqd_2.setId(2);
        icon_kqd_2.setTitle("出差申请");
        icon_kqd_2.setIntroduction("国内出差申请");
        icon_kqd_2.setMipmap(R.mipmap.other_out_work);
        icon_kqd_2.setBgColor(R.color.chuchai_bg);
        icon_kqd_2.setIconUrl("https://files.example:88/uploads/528f5c9fa83841598ea702e3707ae12a.png");
        icon_kqd_2.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownevectionrecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_kqd_2.setCategory(1);
        // 加班申请
        ApplyIcon icon_kqd_3 = new ApplyIcon();
        icon_kqd_3.setId(3);
        icon_kqd_3.setTitle("加班申请");
        icon_kqd_3.setIntroduction("发起加班申请");
        icon_kqd_3.setMipmap(R.mipmap.work_overtime);
        icon_kqd_3.setBgColor(R.color.jiaban_bg);
        icon_kqd_3.setIconUrl("https://files.example:88/uploads/4afeda0fbadb45a89eabe3ca3afc44a6.png");
        icon_kqd_3.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownovertimerecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_kqd_3.setCategory(1);
        // 补卡申请
        ApplyIcon icon_kqd_4 = new ApplyIcon();
        // Display order and ID order differ: this entry has ID 5 while the leave entry below has
        // ID 4. The recent list relies only on the ID.
        icon_kqd_4.setId(5);
        icon_kqd_4.setTitle("补卡申请");
        icon_kqd_4.setIntroduction("处理异常打卡申请");
        icon_kqd_4.setMipmap(R.mipmap.card_replacement);
        icon_kqd_4.setBgColor(R.color.buka_bg);
        icon_kqd_4.setIconUrl("https://files.example:88/uploads/445c77ad8288401f9d7e3abec78a618c.png");
        icon_kqd_4.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownworkpunchrepairrecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_kqd_4.setCategory(1);
        // 请假申请
        ApplyIcon icon_kqd_5 = new ApplyIcon();
        icon_kqd_5.setId(4);
        icon_kqd_5.setTitle("请假申请");
        icon_kqd_5.setIntroduction("发起各类请假、调休请假");
        icon_kqd_5.setMipmap(R.mipmap.leave);
        icon_kqd_5.setBgColor(R.color.qingjia_bg);
        icon_kqd_5.setIconUrl("https://files.example:88/uploads/5a3b01fa6aee410bb919649a69a2f21f.png");
        icon_kqd_5.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownleaverecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_kqd_5.setCategory(1);
        // The order of these adds is the on-screen order: repair card, leave, overtime, business
        // trip. icon_kqd_1 is built but not added, so ID 1 never appears in the list, the search
        // results or the recent grid.
        punchDataList.add(icon_kqd_4);
        punchDataList.add(icon_kqd_5);
        punchDataList.add(icon_kqd_3);
        punchDataList.add(icon_kqd_2);
        // ====================考勤等====================


        // ====================行政办公====================
        //物品领用
        ApplyIcon icon_xzkq_1 = new ApplyIcon();
        icon_xzkq_1.setId(8);
        icon_xzkq_1.setTitle("物品领用");
        icon_xzkq_1.setIntroduction("申请领用、借用物品等办公流程");
        icon_xzkq_1.setMipmap(R.mipmap.wuping);
        icon_xzkq_1.setBgColor(R.color.wupin_bg);
        icon_xzkq_1.setIconUrl("https://files.example:88/uploads/67a30df0fadb47958f4348b2ce263b5b.png");
        icon_xzkq_1.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownadminItemuserecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_xzkq_1.setCategory(2);
        //用章申请
        ApplyIcon icon_xzkq_2 = new ApplyIcon();
        icon_xzkq_2.setId(9);
        icon_xzkq_2.setTitle("用章用印申请");
        icon_xzkq_2.setIntroduction("申请使用公章、盖章、印章");
        icon_xzkq_2.setMipmap(R.mipmap.approval);
        icon_xzkq_2.setBgColor(R.color.qingjia_bg);
        icon_xzkq_2.setIconUrl("https://files.example:88/uploads/0879071045a7474f967230ba57623f02.png");
        icon_xzkq_2.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownadminsealrecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_xzkq_2.setCategory(2);
        //用车申请
        ApplyIcon icon_xzkq_3 = new ApplyIcon();
        icon_xzkq_3.setId(10);
        icon_xzkq_3.setTitle("用车申请");
        icon_xzkq_3.setIntroduction("用于因公使用汽车申请");
        icon_xzkq_3.setMipmap(R.mipmap.yongche);
        icon_xzkq_3.setBgColor(R.color.green);
        icon_xzkq_3.setIconUrl("https://files.example:88/uploads/2262269fafde407996ef4f1f705cafb1.png");
        icon_xzkq_3.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/newVehicleRequest/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_xzkq_3.setCategory(2);
        //物品报修（未加入列表）
        ApplyIcon icon_xzkq_4 = new ApplyIcon();
        icon_xzkq_4.setId(11);
        icon_xzkq_4.setTitle("物品报修");
        icon_xzkq_4.setIntroduction("用于故障物品报修申请");
        icon_xzkq_4.setMipmap(R.mipmap.baoxiu);
        icon_xzkq_4.setBgColor(R.color.jiaban_bg);
        icon_xzkq_4.setIconUrl("https://files.example:88/uploads/419daeee1ac647da940ae2dada2004dc.png");
        // Targets a native activity with no "path" extra. It is built but, like ID 1, not added to
        // adminDataList below.
        icon_xzkq_4.setIntentData(new Intent(getContext(), ItemRepairActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        icon_xzkq_4.setCategory(2);
        // Only three entries are added, so ID 11 cannot be matched by showRecent or search.
        adminDataList.add(icon_xzkq_1);
        adminDataList.add(icon_xzkq_2);
        adminDataList.add(icon_xzkq_3);
        // ====================行政办公====================

        // ====================进销存关联====================

        //报价管理
        ApplyIcon icon_jxcgl_1 = new ApplyIcon();
        icon_jxcgl_1.setId(12);
        icon_jxcgl_1.setTitle("报价管理");
        icon_jxcgl_1.setIntroduction("发起客户报价申请");
        icon_jxcgl_1.setMipmap(R.mipmap.baojia);
        icon_jxcgl_1.setBgColor(R.color.wupin_bg);
        icon_jxcgl_1.setIconUrl("https://files.example:88/uploads/c02fd51397d04ddba3c2376295fa8a4d.png");
        // ERP entries below open WorkWebViewActivity with web paths under "erp/", the same URI
        // round-trip as the attendance entries.
        icon_jxcgl_1.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/cusOffer/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_1.setCategory(2);

        //销售订单
        ApplyIcon icon_jxcgl_2 = new ApplyIcon();
        icon_jxcgl_2.setId(13);
        icon_jxcgl_2.setTitle("销售订单");
        icon_jxcgl_2.setIntroduction("新增销售订单申请");
        icon_jxcgl_2.setMipmap(R.mipmap.punch_report);
        icon_jxcgl_2.setBgColor(R.color.qingjia_bg);
        icon_jxcgl_2.setIconUrl("https://files.example:88/uploads/81329250fb8645c8a5784890effacb60.png");
        icon_jxcgl_2.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/addSalesOrder/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_2.setCategory(2);

        //采购申请
        ApplyIcon icon_jxcgl_3 = new ApplyIcon();
        icon_jxcgl_3.setId(15);
        icon_jxcgl_3.setTitle("采购申请");
        icon_jxcgl_3.setIntroduction("各类生产、办公用品采购");
        icon_jxcgl_3.setMipmap(R.mipmap.caigou);
        icon_jxcgl_3.setBgColor(R.color.caigou_bg);
        icon_jxcgl_3.setIconUrl("https://files.example:88/uploads/adc97edff0ff4a93b96b3e725041a1f1.png");
        icon_jxcgl_3.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erppureqAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_3.setCategory(2);

        //采购订单
        ApplyIcon icon_jxcgl_4 = new ApplyIcon();
        icon_jxcgl_4.setId(14);
        icon_jxcgl_4.setTitle("采购订单");
        icon_jxcgl_4.setIntroduction("新增采购订单申请");
        icon_jxcgl_4.setMipmap(R.mipmap.caigoudingdan);
        icon_jxcgl_4.setBgColor(R.color.jiaban_bg);
        icon_jxcgl_4.setIconUrl("https://files.example:88/uploads/c8a19fecb15d4be1adc59f7883ad45e6.png");
        icon_jxcgl_4.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erppuorderAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_4.setCategory(2);

        //采购入库
        ApplyIcon icon_jxcgl_5 = new ApplyIcon();
        icon_jxcgl_5.setId(16);
        icon_jxcgl_5.setTitle("采购入库");
        icon_jxcgl_5.setIntroduction("新增采购入库申请");
        icon_jxcgl_5.setMipmap(R.mipmap.ruku);
        icon_jxcgl_5.setBgColor(R.color.buka_bg);
        icon_jxcgl_5.setIconUrl("https://files.example:88/uploads/dfc7465a3dc94c2a851ef54b9d6a3aa0.png");
        icon_jxcgl_5.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erppuwareing/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_5.setCategory(2);

        //销售出库
        ApplyIcon icon_jxcgl_6 = new ApplyIcon();
        icon_jxcgl_6.setId(17);
        icon_jxcgl_6.setTitle("销售出库");
        icon_jxcgl_6.setIntroduction("新增送货出库审批");
        icon_jxcgl_6.setMipmap(R.mipmap.chuku);
        icon_jxcgl_6.setBgColor(R.color.chuchai_bg);
        icon_jxcgl_6.setIconUrl("https://files.example:88/uploads/727300a87ea14a9bb95c291756ba7fa2.png");
        icon_jxcgl_6.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erpdeliveryAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_jxcgl_6.setCategory(2);

        //生产领料
        ApplyIcon icon_sccl = new ApplyIcon();
        icon_sccl.setId(19);
        icon_sccl.setTitle("生产领料");
        icon_sccl.setIntroduction("设备、产品生产物料领取");
        icon_sccl.setMipmap(R.mipmap.lingliao);
        icon_sccl.setBgColor(R.color.wupin_bg);
        icon_sccl.setIconUrl("https://files.example:88/uploads/f0646740c55a4f649e1cebd1bdc72eaf.png");
        icon_sccl.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erppickingAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_sccl.setCategory(2);

        //生产入库
        ApplyIcon icon_scrk = new ApplyIcon();
        icon_scrk.setId(24);
        icon_scrk.setTitle("生产入库");
        icon_scrk.setIntroduction("新增生产入库审批");
        icon_scrk.setMipmap(R.mipmap.ruku);
        icon_scrk.setBgColor(R.color.jiaban_bg);
        icon_scrk.setIconUrl("https://files.example:88/uploads/e134273360574adc8680c46611e8c630.png");
        icon_scrk.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/erpprowarehouseAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_scrk.setCategory(2);


        // 工程指令单
        ApplyIcon icon_gczld = new ApplyIcon();
        icon_gczld.setId(18);
        icon_gczld.setTitle("工程指令单");
        icon_gczld.setIntroduction("工程指令单生产审批");
        icon_gczld.setMipmap(R.mipmap.caigou);
        icon_gczld.setBgColor(R.color.caigou_bg);
        icon_gczld.setIconUrl("https://files.example:88/uploads/bb7eea84e3064abdab11c37a55dd9e98.png");
        icon_gczld.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "erp/engOrderAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        icon_gczld.setCategory(0);
        // Add order sets display order: 工程指令单 (ID 18) comes before 生产领料 (19) and 生产入库 (24),
        // regardless of where each object was built.
        erpDataList.add(icon_jxcgl_1);
        erpDataList.add(icon_jxcgl_2);
        erpDataList.add(icon_jxcgl_3);
        erpDataList.add(icon_jxcgl_4);
        erpDataList.add(icon_jxcgl_5);
        erpDataList.add(icon_jxcgl_6);
        erpDataList.add(icon_gczld);
        erpDataList.add(icon_sccl);
        erpDataList.add(icon_scrk);
        // ====================进销存关联====================

        // ====================财务相关====================
        //费用报销
        ApplyIcon finance_xzkq_1 = new ApplyIcon();
        finance_xzkq_1.setId(6);
        finance_xzkq_1.setTitle("费用报销");
        finance_xzkq_1.setIntroduction("公出费、团建费等各类费用报销");
        finance_xzkq_1.setMipmap(R.mipmap.baoxiao);
        finance_xzkq_1.setBgColor(R.color.baoxiao_bg);
        finance_xzkq_1.setIconUrl("https://files.example:88/uploads/7619201fa50e48c4b933fe41c79e5991.png");
        finance_xzkq_1.setIntentData(new Intent(getContext(), WorkWebViewActivity.class).putExtra("path", "system/ownfinancexpenserecordAdd/index").toUri(Intent.URI_INTENT_SCHEME));
        finance_xzkq_1.setCategory(0);
        //备用金申请
        ApplyIcon finance_xzkq_2 = new ApplyIcon();
        finance_xzkq_2.setId(7);
        finance_xzkq_2.setTitle("备用金申请");
        finance_xzkq_2.setIntroduction("申请预支备用金");
        finance_xzkq_2.setMipmap(R.mipmap.beiyongji);
        finance_xzkq_2.setBgColor(R.color.qingjia_bg);
        finance_xzkq_2.setIconUrl("https://files.example:88/uploads/7672ff78fdee42f8a779c00735742a25.png");
        // From here on several finance entries open native activities directly with no extras, yet
        // they still go through the same URI round-trip on click.
        finance_xzkq_2.setIntentData(new Intent(getContext(), ImprestActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_xzkq_2.setCategory(0);

        //销售对账
        ApplyIcon finance_icon_1 = new ApplyIcon();
        finance_icon_1.setId(20);
        finance_icon_1.setTitle("销售对账");
        finance_icon_1.setIntroduction("新增销售对账审批");
        finance_icon_1.setMipmap(R.mipmap.duzhang);
        finance_icon_1.setBgColor(R.color.waichu_bg);
        finance_icon_1.setIconUrl("https://files.example:88/uploads/9347fc2d98b74c26a7237f8a34a2b99f.png");
        finance_icon_1.setIntentData(new Intent(getContext(), AddReconActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_1.setCategory(0);
        //销售开票
        ApplyIcon finance_icon_2 = new ApplyIcon();
        finance_icon_2.setId(22);
        finance_icon_2.setTitle("销售开票");
        finance_icon_2.setIntroduction("新增销售开票审批");
        finance_icon_2.setMipmap(R.mipmap.kaipiao);
        finance_icon_2.setBgColor(R.color.kaiiao_bg);
        finance_icon_2.setIconUrl("https://files.example:88/uploads/49d1d39110f64ed68b514d7067d05257.png");
        finance_icon_2.setIntentData(new Intent(getContext(), AddSaleInvoicingActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_2.setCategory(2);
        //销售收款
        ApplyIcon finance_icon_3 = new ApplyIcon();
        finance_icon_3.setId(21);
        finance_icon_3.setTitle("销售收款");
        finance_icon_3.setIntroduction("新增销售收款审批");
        finance_icon_3.setMipmap(R.mipmap.shoukuan);
        finance_icon_3.setBgColor(R.color.main);
        finance_icon_3.setIconUrl("https://files.example:88/uploads/6f616304d29140bc99dc55281872bf5f.png");
        finance_icon_3.setIntentData(new Intent(getContext(), AddReceivedActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_3.setCategory(2);
        //采购对账
        ApplyIcon finance_icon_4 = new ApplyIcon();
        finance_icon_4.setId(23);
        finance_icon_4.setTitle("采购对账");
        finance_icon_4.setIntroduction("新增采购对账审批");
        finance_icon_4.setMipmap(R.mipmap.duzhang);
        finance_icon_4.setBgColor(R.color.waichu_bg);
        finance_icon_4.setIconUrl("https://files.example:88/uploads/a526760120f64bcba1dd0a35d60dc4ac.png");
        finance_icon_4.setIntentData(new Intent(getContext(), AddSuppReconActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_4.setCategory(0);
        //采购付款
        ApplyIcon finance_icon_5 = new ApplyIcon();
        finance_icon_5.setId(25);
        finance_icon_5.setTitle("采购付款");
        finance_icon_5.setIntroduction("现金、支票等各类（对公）付款申请");
        finance_icon_5.setMipmap(R.mipmap.fukuan);
        finance_icon_5.setBgColor(R.color.fukuan_bg);
        finance_icon_5.setIconUrl("https://files.example:88/uploads/e84c47f68c5441a983e32ed07c7e7f35.png");
        finance_icon_5.setIntentData(new Intent(getContext(), AddSuppPaymentActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_5.setCategory(0);
        //采购开票
        ApplyIcon finance_icon_6 = new ApplyIcon();
        finance_icon_6.setId(26);
        finance_icon_6.setTitle("采购开票");
        finance_icon_6.setIntroduction("新增采购开票审批");
        finance_icon_6.setMipmap(R.mipmap.kaipiao);
        finance_icon_6.setBgColor(R.color.kaiiao_bg);
        finance_icon_6.setIconUrl("https://files.example:88/uploads/b1cfcd98435749798a515ad13be87458.png");
        finance_icon_6.setIntentData(new Intent(getContext(), AddPuInvoicingActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        finance_icon_6.setCategory(0);
        // All eight finance entries are added, in an order that mixes IDs: 6, 7, 21, 22, 25, 20,
        // 23, 26.
        financeDataList.add(finance_xzkq_1);
        financeDataList.add(finance_xzkq_2);
        financeDataList.add(finance_icon_3);
        financeDataList.add(finance_icon_2);
        financeDataList.add(finance_icon_5);
        financeDataList.add(finance_icon_1);

        financeDataList.add(finance_icon_4);
        financeDataList.add(finance_icon_6);

        // ====================财务相关====================

    }

    // 新增历史常用
    public final void add(Integer id) {
        // 先删除id
        lateIds.remove(id);
        // The remove above receives an Integer and so removes by value, not by index. This line
        // drops a null entry that may have come from stored JSON. Together they leave the id at
        // most once before it is put back at the front. For example, [3,22,5] with id 22 becomes
        // [22,3,5].
        lateIds.remove(null);
        // 从第一个位置添加id
        lateIds.add(0, id);

        // 最多只保留8条
        if (lateIds.size() > 8) {
            // 删除最后一条
            lateIds.remove(8);
        }

        // id转json存入偏好设置
        preferences.putString(lateId, new Gson().toJson(lateIds));
    }

    /**
     * 绑定数据
     **/
    public final void bindViews() {
        // 搜索框
        etContent = viewLayout.findViewById(R.id.et_content);
        // A click makes the box focusable and opens the keyboard (see onClick). Focus changes are
        // handled by the listener set near the end of this method.
        etContent.setOnClickListener(this);

        // Tab indices are assumed to match the sections in order: recent, attendance,
        // administration, ERP, finance.
        tabLayout = viewLayout.findViewById(R.id.tablayout);
        // 近期常用
        llOfLate = viewLayout.findViewById(R.id.ll_of_late);
        llOfLateMore = viewLayout.findViewById(R.id.ll_of_late_more);
        // Each *More header routes through this fragment's onClick, which picks the section by
        // view ID.
        llOfLateMore.setOnClickListener(this);

        llPunch = viewLayout.findViewById(R.id.ll_punch);
        llPunchMore = viewLayout.findViewById(R.id.ll_punch_more);
        llPunchMore.setOnClickListener(this);

        llAdmin = viewLayout.findViewById(R.id.ll_admin);
        llAdminMore = viewLayout.findViewById(R.id.ll_admin_more);
        llAdminMore.setOnClickListener(this);

        llErp = viewLayout.findViewById(R.id.ll_erp);
        llErpMore = viewLayout.findViewById(R.id.ll_erp_more);
        llErpMore.setOnClickListener(this);

        llFinance = viewLayout.findViewById(R.id.ll_finance);
        llFinanceMore = viewLayout.findViewById(R.id.ll_finance_more);
        llFinanceMore.setOnClickListener(this);

        // 近期常用
        ivOfLate = viewLayout.findViewById(R.id.iv_of_late);
        // 考勤等
        ivPunch = viewLayout.findViewById(R.id.iv_punch);
        // 行政办公
        ivAmdin = viewLayout.findViewById(R.id.iv_admin);
        // 进销存关联
        ivErp = viewLayout.findViewById(R.id.iv_erp);
        // 财务相关
        ivFinance = viewLayout.findViewById(R.id.iv_finance);
        // 父滑动
        scrollView = viewLayout.findViewById(R.id.sc_scrollView);
        // 搜索区域
        llSearchArea = viewLayout.findViewById(R.id.ll_search_area);

        // 财务相关
        finance_recycler = viewLayout.findViewById(R.id.rc_iv_finance);
        // 考勤等
        punch_recycler = viewLayout.findViewById(R.id.rc_punch);
        // 行政办公
        admin_recycler = viewLayout.findViewById(R.id.rc_admin);
        // 进销存关联
        erp_recycler = viewLayout.findViewById(R.id.rc_erp);

        // 常用图形
        llOfLateContent = viewLayout.findViewById(R.id.ll_of_late_content);

        // 搜索结果列表
        searchListRecyclerView = viewLayout.findViewById(R.id.rc_list);

        // Requires an attached activity; the keyboard helpers depend on this field.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //移除第一个tab的角标
        tabLayout.getTabAt(0).removeBadge();

        // ====================财务相关====================
        //财务相关列表
        finance_recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Each section gets its own adapter over its own list. The click listener reads the
        // backing list by position rather than asking the adapter.
        final ExApplyAdapter finance_adapter = new ExApplyAdapter(this.getContext(), 1);
        // Fills the adapter with the list built in onCreate.
        finance_adapter.setNewData(financeDataList);
        // Attaches the adapter so the finance rows render.
        finance_recycler.setAdapter(finance_adapter);
        // Same launch pattern as every entry list here: gate on isShow, parse, lower the flag,
        // start, record.
        finance_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position maps straight into financeDataList because that same list was given to
                // setNewData above.
                ApplyIcon apply = financeDataList.get(position);
                // A missing URI or a launch already in progress since the last onResume is ignored
                // silently.
                if (apply.getIntentData() != null && isShow) {
                    try {
                        // Rebuilds the Intent from the string made in initIcons. A malformed
                        // string throws URISyntaxException, which is swallowed, leaving isShow
                        // true and nothing launched.
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Lowered before starting, so a second tap arriving before the new
                        // activity covers this screen is rejected.
                        isShow = false;
                        // Opens the target screen for the tapped entry.
                        startActivity(intent);
                        // Moves the entry's ID to the front of the persisted recent list.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });

        //考勤等列表
        punch_recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Attendance section adapter over punchDataList.
        final ExApplyAdapter punch_adapter = new ExApplyAdapter(this.getContext(), 1);
        punch_adapter.setNewData(punchDataList);
        punch_recycler.setAdapter(punch_adapter);
        punch_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes punchDataList, which backs this adapter.
                ApplyIcon apply = punchDataList.get(position);
                if (apply.getIntentData() != null && isShow) {
                    try {
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Blocks repeat launches until onResume.
                        isShow = false;
                        startActivity(intent);
                        // Records the attendance entry as recent.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });
        // 搜索结果列表
        searchListRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Created empty; afterTextChanged supplies its data.
        searchListAdapter = new ExApplyAdapter(this.getContext(), 1);
        searchListRecyclerView.setAdapter(searchListAdapter);
        searchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads searchDataList, which afterTextChanged rebuilds on each edit, so positions
                // stay aligned with what the adapter shows.
                ApplyIcon apply = searchDataList.get(position);
                if (apply.getIntentData() != null && isShow) {
                    try {
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Blocks repeat launches, as in the section lists.
                        isShow = false;
                        startActivity(intent);
                        // Entries reached through search are recorded in the recent list under the
                        // same IDs as in their section.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });

        //行政办公列表
        admin_recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Administration section adapter over adminDataList.
        final ExApplyAdapter admin_adapter = new ExApplyAdapter(this.getContext(), 1);
        admin_adapter.setNewData(adminDataList);
        
        admin_recycler.setAdapter(admin_adapter);
        admin_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes adminDataList.
                ApplyIcon apply = adminDataList.get(position);
                if (apply.getIntentData() != null && isShow) {
                    try {
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Blocks repeat launches until onResume.
                        isShow = false;
                        startActivity(intent);
                        // Records the administration entry as recent.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });

        //进销存关联列表
        erp_recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // ERP section adapter over erpDataList.
        final ExApplyAdapter erp_adapter = new ExApplyAdapter(this.getContext(), 1);
        erp_adapter.setNewData(erpDataList);
        erp_recycler.setAdapter(erp_adapter);
        erp_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes erpDataList.
                ApplyIcon apply = erpDataList.get(position);
                if (apply.getIntentData() != null && isShow) {
                    try {
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Blocks repeat launches until onResume.
                        isShow = false;
                        startActivity(intent);
                        // Records the ERP entry as recent.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });

        // 监听父滑动
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            // Selects the tab for the section the scroll position has reached. isScrolling is
            // raised for the whole call so onTabSelected, fired by selectTab, does not scroll the
            // page back to the section top.
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 当前子滑动正在滑动
                isScrolling = true;
                // 当前tab位置
                currentTab = tabLayout.getSelectedTabPosition();
                // 当前如果是常用显示位置，则正常比较
                if(tabTopOffset == 0){
                    // Uses the 5-tab layout, where tab n is the nth section. For example, a
                    // scrollY between llAdmin.getTop() and llErp.getTop() selects tab 2. Each
                    // branch only calls selectTab when the tab differs, which avoids redundant
                    // listener calls.
                    if (scrollY < llPunch.getTop()) {
                        if (currentTab != 0) {
                            tabLayout.selectTab(tabLayout.getTabAt(0));
                        }
                    } else if (scrollY >= llPunch.getTop() && scrollY < llAdmin.getTop()) {
                        if (currentTab != 1) {
                            tabLayout.selectTab(tabLayout.getTabAt(1));
                        }
                    } else if (scrollY >= llAdmin.getTop() && scrollY < llErp.getTop()) {
                        if (currentTab != 2) {
                            tabLayout.selectTab(tabLayout.getTabAt(2));
                        }
                    } else if (scrollY >= llErp.getTop() && scrollY < llFinance.getTop()) {
                        if (currentTab != 3) {
                            tabLayout.selectTab(tabLayout.getTabAt(3));
                        }
                    } else if (scrollY >= llFinance.getTop()) {
                        if (currentTab != 4) {
                            tabLayout.selectTab(tabLayout.getTabAt(4));
                        }
                    }
                }else {
                    // With the recent tab removed, every section shifts one tab left: anything
                    // above llAdmin, including the attendance area, maps to tab 0, and finance
                    // maps to tab 3.
                    if (scrollY < llAdmin.getTop()) {
                        if (currentTab != 0) {
                            tabLayout.selectTab(tabLayout.getTabAt(0));
                        }
                    } else if (scrollY >= llAdmin.getTop() && scrollY < llErp.getTop()) {
                        if (currentTab != 1) {
                            tabLayout.selectTab(tabLayout.getTabAt(1));
                        }
                    } else if (scrollY >= llErp.getTop() && scrollY < llFinance.getTop()) {
                        if (currentTab != 2) {
                            tabLayout.selectTab(tabLayout.getTabAt(2));
                        }
                    } else if (scrollY >= llFinance.getTop()) {
                        if (currentTab != 3) {
                            tabLayout.selectTab(tabLayout.getTabAt(3));
                        }
                    }
                }
                // 当前子滑动结束滑动
                isScrolling = false;
            }
        });
        //tab栏切换
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Handles taps on a tab. Selections made by the scroll listener arrive with
            // isScrolling true and are skipped; only user taps scroll the page.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!isScrolling) {
                    // Adding tabTopOffset turns a tab position into a section number. With the
                    // recent tab removed (offset 1), tab 0 lands on case 1, the attendance
                    // section.
                    switch (tab.getPosition() + tabTopOffset) {
                        case 0:
                            // Jumps to the section's top. A collapsed section is then expanded so
                            // the user sees its entries, not just its header.
                            scrollView.scrollTo(0, llOfLate.getTop());
                            // Expanded only when GONE, because toggleSection would otherwise
                            // collapse an open section.
                            if (llOfLateContent.getVisibility() == View.GONE) {
                                toggleSection(ivOfLate, llOfLateContent);
                            }
                            break;
                        case 1:
                            scrollView.scrollTo(0, llPunch.getTop());
                            if (punch_recycler.getVisibility() == View.GONE) {
                                toggleSection(ivPunch, punch_recycler);
                            }
                            break;
                        case 2:
                            scrollView.scrollTo(0, llAdmin.getTop());
                            if (admin_recycler.getVisibility() == View.GONE) {
                                toggleSection(ivAmdin, admin_recycler);
                            }
                            break;
                        case 3:
                            scrollView.scrollTo(0, llErp.getTop());
                            if (erp_recycler.getVisibility() == View.GONE) {
                                toggleSection(ivErp, erp_recycler);
                            }
                            break;
                        case 4:
                            scrollView.scrollTo(0, llFinance.getTop());
                            if (finance_recycler.getVisibility() == View.GONE) {
                                toggleSection(ivFinance, finance_recycler);
                            }
                            break;
                        default:
                    }
                }
                // Reset on every selection, whether or not the page was scrolled.
                isScrolling = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // 显示历史常用栏，以及固定使用常用功能
        if (lateIds.size() > 0) {
            // Shown only when there is history, and filled by showRecent from the current IDs.
            llOfLate.setVisibility(View.VISIBLE);
            showRecent(lateIds);
        } else {
            // 没有常用功能则移除第一个tab
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            // Without history the recent tab is dropped, leaving four tabs. tabTopOffset is set
            // next so the scroll and tab listeners registered above shift their mapping by one.
            tabLayout.removeTab(tab);
            tabTopOffset = 1;
        }
        // The search area's visibility follows focus. Losing focus also clears the text, which
        // fires afterTextChanged and empties the result list.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Focus comes from the click in onClick, and leaves through handleBack's
                // clearFocus or any other focus change.
                if (focused) {
                    // 显示搜索区域
                    llSearchArea.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏搜索区域
                    llSearchArea.setVisibility(View.GONE);
                    // 清空输入框
                    etContent.setText("");
                    // 隐藏输入法
                    hideKeyboard();
                }
            }
        });
        // Installed last, after searchListAdapter exists, since the watcher uses it on every edit.
        setupSearch();
    }

    /**
     * Adds nothing beyond the framework's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 搜索功能
    public void setupSearch() {
        // Filters entry titles on each edit; the other two callbacks are empty.
        etContent.addTextChangedListener(new TextWatcher() {
            // 输入之前
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // 正在输入
            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
            }

            // 输入之后
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so leading or trailing spaces alone count as empty.
                keywords = editable.toString().trim();
                // Emptied and the adapter refreshed before the empty check, so clearing the box
                // leaves no stale matches.
                searchDataList.clear();
                // 通知数据发生变化
                searchListAdapter.notifyDataSetChanged();
                // An empty keyword stops here with an empty result list.
                if (StringUtils.isEmpty(keywords)) {
                    return;
                }
                // 财务相关
                for (ApplyIcon i : financeDataList) {
                    // Case-sensitive substring match on the title, in a fixed section order:
                    // finance, attendance, administration, ERP. For example, "采购" yields 采购付款,
                    // 采购对账 and 采购开票 from finance, then 采购申请, 采购订单 and 采购入库 from ERP.
                    if (i.getTitle().contains(keywords)) {
                        searchDataList.add(i);
                    }
                }
                // 考勤等
                for (ApplyIcon i : punchDataList) {
                    // Attendance entries follow the finance matches in the result order.
                    if (i.getTitle().contains(keywords)) {
                        searchDataList.add(i);
                    }
                }
                // 行政办公
                for (ApplyIcon i : adminDataList) {
                    // Administration entries come third.
                    if (i.getTitle().contains(keywords)) {
                        searchDataList.add(i);
                    }
                }
                // 进销存关联
                for (ApplyIcon i : erpDataList) {
                    // ERP entries come last; entries never added to a section list cannot match.
                    if (i.getTitle().contains(keywords)) {
                        searchDataList.add(i);
                    }
                }
                // 重设数据源
                searchListAdapter.setNewData(searchDataList);
            }
        });
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        // Hides the soft keyboard using the window token of the activity's decor view. It needs
        // the fragment to be attached and inputMethodManager to be set by bindViews.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                .getWindowToken(), 0);
    }


    /**
     * 显示历史常用栏
     *
     * @param lateList 历史常用ID
     */
    @SuppressLint("ResourceAsColor")
    public void showRecent(List<Integer> lateList) {
        // Clears any earlier grid so repeated calls do not stack grids.
        llOfLateContent.removeAllViews();
        // Matched entries in the same order as lateList, so the most recent comes first.
        List<ApplyIcon> apply = new ArrayList<>();
        ApplyIcon it;
        // Each stored ID is looked up across the sections in the order attendance, finance,
        // administration, ERP. The first section with a match wins and the rest are skipped. For
        // example, [22,5] yields 销售开票 from finance, then 补卡申请 from attendance.
        Iterator<Integer> iterator = lateList.iterator();
        while (iterator.hasNext()) {
            Integer lateId = iterator.next();
            // Reset per ID; it records whether the current section matched so later sections are
            // skipped.
            boolean ok = false;
            // 考勤等
            for (ApplyIcon ap : punchDataList) {
                // Null IDs on entries are skipped. equals compares Integer values, so stored IDs
                // match regardless of boxing.
                if (ap.getId() != null && ap.getId().equals(lateId)) {
                    it = ap;
                    apply.add(it);
                    ok = true;
                }
            }
            // Found in attendance, so move on to the next stored ID.
            if (ok) {
                continue;
            }
            // 财务相关
            for (ApplyIcon ap : financeDataList) {
                if (ap.getId() != null && ap.getId().equals(lateId)) {
                    it = ap;
                    apply.add(it);
                    ok = true;
                }
            }
            // Found in finance, so the administration and ERP lists are skipped.
            if (ok) {
                continue;
            }
            // 行政办公
            for (ApplyIcon ap : adminDataList) {
                if (ap.getId() != null && ap.getId().equals(lateId)) {
                    it = ap;
                    apply.add(it);
                    ok = true;
                }
            }
            // Found in administration, so the ERP list is skipped.
            if (ok) {
                continue;
            }
            // 进销存关联
            for (ApplyIcon ap : erpDataList) {
                // Last section, so no flag is needed; an ID found nowhere, such as 1 or 11, adds
                // nothing and simply drops out of the grid.
                if (ap.getId() != null && ap.getId().equals(lateId)) {
                    it = ap;
                    apply.add(it);
                }
            }
        }

        // One grid holds all recent entries and becomes the only child of the container.
        final EmojiGridView mGridView = createRecentGrid(apply);
        llOfLateContent.addView(mGridView);
    }

    /**
     * 创建历史常用的图标网格
     *
     * @param icons 要显示的图标
     */
    public final EmojiGridView createRecentGrid(final List<ApplyIcon> icons) {
        // Builds a transparent-selector, four-column grid whose click handler reads from the same
        // icons list given to the adapter.
        final EmojiGridView mGridView = new EmojiGridView(this.getContext());
        mGridView.setSelector(android.R.color.transparent);
        // Four per row, so the cap of eight recent IDs fills at most two rows.
        mGridView.setNumColumns(4);
        final ApplyIconAdapter adapter = new ApplyIconAdapter(this.getContext());
        adapter.setData(icons);
        mGridView.setAdapter(adapter);
        // Launches through the same gate and recording steps as the section lists.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // icons is the list built by showRecent, which is also the adapter's data, so
                // positions line up.
                ApplyIcon apply = icons.get(position);
                if (apply.getIntentData() != null && isShow) {
                    try {
                        Intent intent = Intent.parseUri(apply.getIntentData(),
                                Intent.URI_INTENT_SCHEME);
                        // Blocks repeat launches until onResume.
                        isShow = false;
                        startActivity(intent);
                        // Moves the tapped recent entry back to the front of the persisted list;
                        // the grid itself keeps its order until rebuilt.
                        add(apply.getId());
                    } catch (URISyntaxException e) {
                    }
                }
            }
        });
        return mGridView;
    }

    /**
     * 显示和关闭区域
     *
     * @param image ImageView
     * @param view  Show Hide区域
     */
    public void toggleSection(ImageView image, View view) {
        // Any rotation other than exactly 0 is reset to 0, so the arrow only alternates between 0
        // and 180.
        if (image.getRotation() == 0) {
            image.setRotation(180);
        } else {
            image.setRotation(0);
        }

        // Only VISIBLE counts as shown; GONE or INVISIBLE both switch to VISIBLE, so arrow and
        // section stay in step when they start in step.
        if (view.getVisibility() == view.VISIBLE) {
            view.setVisibility(view.GONE);
        } else {
            view.setVisibility(view.VISIBLE);
        }
    }

    /**
     * 显示输入法
     */
    public void showKeyboard() {
        // Needs etContent focused, which onClick ensures right before calling this.
        inputMethodManager.showSoftInput(etContent, 0);
    }

    /**
     * 返回键回调
     *
     * @return 搜索区域显示时取消输入框焦点并返回false，否则返回true
     */
    public boolean handleBack() {
        // While searching, the first back press only leaves search mode: removing touch
        // focusability and clearing focus fires the focus listener, which hides the area, clears
        // the text and closes the keyboard.
        if (llSearchArea.getVisibility() == View.VISIBLE) {
            etContent.setFocusableInTouchMode(false);
            etContent.clearFocus();
            // false tells the caller the press was consumed.
            return false;
        }
        // Search area hidden: true lets the caller carry on with normal back handling.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID: the search box enters search mode, and each *More header toggles
        // its own section and arrow.
        switch (view.getId()) {
            case R.id.et_content:
                // 使EditText可编辑
                etContent.setFocusableInTouchMode(true);
                // Focusing triggers the focus listener, which shows the search area before the
                // keyboard opens.
                etContent.requestFocus();
                // Opens the soft keyboard for the focused search box.
                showKeyboard();
                break;
            case R.id.ll_of_late_more:
                // 显示隐藏常用功能
                toggleSection(ivOfLate, llOfLateContent);
                break;
            case R.id.ll_punch_more:
                // 显示考勤等
                toggleSection(ivPunch, punch_recycler);
                break;
            case R.id.ll_admin_more:
                // 显示行政办公
                toggleSection(ivAmdin, admin_recycler);
                break;
            case R.id.ll_erp_more:
                // 显示进销存关联
                toggleSection(ivErp, erp_recycler);
                break;
            case R.id.ll_finance_more:
                // 显示财务相关
                toggleSection(ivFinance, finance_recycler);
                break;
            default:
                // Any other view ID is ignored.
                break;
        }
    }
}
