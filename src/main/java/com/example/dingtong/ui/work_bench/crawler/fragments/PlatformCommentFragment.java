/*
 * Shows a paged list of comments collected for one user account, narrowed by a bottom-sheet filter
 * dialog. onCreate builds the shared request map params, and onCreateView inflates the layout.
 * initView then wires the list, requests page 1, builds the dialog and requests per-region counts.
 * Each filter submission writes its choices into params, resets pageNum to 1 and calls
 * loadComments again, so paging and filtering share one map and one commentList. Item clicks are
 * gated on the logged-in user's VIP flag before they copy a greeting to the clipboard or open the
 * external app.
 */
package com.example.dingtong.ui.work_bench.crawler.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.NonScrollableRecyclerView;
import com.example.dingtong.crawler.DouyinUserInfo;
import com.example.dingtong.crawler.PlatformComment;
import com.example.dingtong.ui.my.vip.VipActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;
import com.example.dingtong.ui.work_bench.crawler.ClueMonitorDetailActivity;
import com.example.dingtong.ui.work_bench.crawler.adapter.ScreenStringAdapter;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.ItemClickListener;
import app.util.NumberFormatUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import app.crawler.CrawlerApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

import date.DateUtil;

/**
 * Hosted by ClueMonitorDetailActivity: it updates the activity's tab title with the running total
 * and reads the activity's greeting lists on item clicks.
 */
public class PlatformCommentFragment extends Fragment {
    
    private View rootView;
    private RecyclerView recyclerView;
    private Myapplication app;
    public PlatformCommentAdapter adapter;
    /**
     * Request parameters shared by every comment page request. Filter submission overwrites keys
     * in place, and because a HashMap accepts null values, cleared filters stay in the map as null
     * entries rather than being removed.
     */
    private Map<String, String> params;
    /**
     * 1-based page index. Page 1 clears the list, and a failed later page decrements it so the
     * next load-more asks for the same page again.
     */
    private int pageNum;
    /**
     * Server-reported item count, used for the tab title and compared with the loaded item count
     * to decide when paging stops.
     */
    private long total;
    private List<PlatformComment> commentList;
    private Dialog filterDialog;
    
    /**
     * Region rows from the stats request. It stays null until that request succeeds, and
     * submission checks it before applying any filter.
     */
    private List<PlatformComment> areaList;
    private ScreenStringAdapter areaAdapter;
    

    /**
     * Comment time bounds as formatted date strings. They are set as soon as a time chip is tapped
     * and converted to millisecond timestamps only on submit; null means no bound.
     */
    private String commentStartTime;

    private String commentEndTime;

    /**
     * Scratch start and end pair written by both time-range setters and read right after each
     * write.
     */
    private Date[] dateRange;
    /**
     * Filter selections recorded on submit and passed back to the adapters by showFilterDialog.
     * Both time positions start at -2, the same value the reset button applies.
     */
    private int areaPosition;
    private int commentTimePosition = -2;
    private ScreenStringAdapter commentTimeAdapter;
    private DialogStringListAdapter sortAdapter;
    private int sortPosition;
    
   
    /**
     * Crawl time bounds, sent as formatted date strings rather than converted to timestamps like
     * the comment bounds.
     */
    private String crawlerStartTime;
    private String crawlerEndTime;
    private ScreenStringAdapter crawlerTimeAdapter;
    private int crawlerTimePosition = -2;
    private String tabTitle;
    
    /**
     * Sent with both requests as searchType; the value 1 also switches the tab label chosen in the
     * constructor.
     */
    public int searchType;
    
    public DouyinUserInfo douyinUserInfo;
    
    private ClueMonitorDetailActivity detailActivity;
    
    /**
     * Stores the account, search type and host activity, and picks the base tab label that
     * loadComments later suffixes with the formatted total.
     */
    public PlatformCommentFragment(DouyinUserInfo douyinUserInfo,int searchType,ClueMonitorDetailActivity activity) {
        this.searchType=searchType;
        this.douyinUserInfo=douyinUserInfo;
        detailActivity=activity;
        tabTitle ="全部客户";
        if(searchType==1){
            tabTitle ="精准客户";
        }
    }
    
    
    public PlatformCommentFragment() {
    
    }
    
    
    /**
     * Fetches per-region comment counts for the same account and search type, then fills the
     * region chips. Position 0 is a fixed 全部 entry, followed by one "address (count)" string per
     * row, so three regions give four chips. The error callback does nothing, which leaves the
     * chips and areaList as they were.
     */
    private void loadIpAddressStats(){
        Map<String, String> params = new HashMap<>();
        params.put("secUid", douyinUserInfo.getSecUid());
        params.put("platform", "dy");
        params.put("searchType", String.valueOf(searchType));
        CrawlerApi.getIpAddressStats(params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                String dataJson = JSON.parseObject(response).getString("data");
                areaList = JSON.parseArray(dataJson, PlatformComment.class);
                List<String> list = new ArrayList<>();
                list.add("全部");
                for (PlatformComment item:areaList){
                    list.add(item.getIpAddress()+" ("+item.getNum()+")");
                }
                areaAdapter.setNewData(list);
            }

            @Override
            public void error() {

            }
        });
    }
    
    private void loadComments(){
        // Page number goes into the shared map, so every request carries the current filters along
        // with the page.
        params.put("pageNum", String.valueOf(pageNum));
        // A first page clears the list before the request, so the screen empties at once while the
        // new results load.
        if(pageNum == 1){
            commentList.clear();
            adapter.setNewData(commentList);
        }
        CrawlerApi.getComments(params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // total feeds both the tab title suffix and the load-more stop check in initView.
                total=jsonObject.getLong("total");
                String dataJson = jsonObject.getString("data");
                detailActivity.updateTabTitle(searchType,tabTitle+"("+NumberFormatUtil.formatCount(total)+")");
                // Highlight keywords are taken only from the first page of each query.
                if(pageNum == 1){
                    List<String> keywordsList = JSON.parseArray(jsonObject.getString("keywordsList"), String.class);
                    adapter.setHighlightKeywords(keywordsList);
                }
                List<PlatformComment> list = JSON.parseArray(dataJson, PlatformComment.class);
                // Pages are appended to commentList, and the same list reference is handed back to
                // the adapter.
                commentList.addAll(list);
                adapter.setNewData(commentList);
            }

            @Override
            public void error() {
                // Only later pages roll back. A failed first page leaves pageNum at 1 and the
                // cleared list empty.
                if(pageNum > 1){
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }
        });
    }
    
    /**
     * Maps a crawl time chip position to date strings. Positions 0 to 6 follow the eight-entry
     * label list (today, yesterday, this week, last week, this month, last month, three months),
     * and 7 is the 不限 entry, which clears both bounds. Any other value, such as -2, matches no
     * case and leaves the bounds unchanged.
     */
    private void setCrawlerTimeRange(int timeType){
        switch (timeType) {
            case 7:
                crawlerStartTime = null;
                crawlerEndTime = null;
                break;
            case 0:
                crawlerStartTime = DateUtil.today();
                crawlerEndTime = DateUtil.today();
                break;
            case 1:
                crawlerStartTime = DateUtil.formatDate(DateUtil.dayOffset(-1));
                crawlerEndTime = DateUtil.formatDate(DateUtil.dayOffset(-1));
                break;
            case 2:

                dateRange = DateUtil.weekRange(0);
                crawlerStartTime =DateUtil.formatDate(dateRange[0]);
                crawlerEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 3:
                dateRange = DateUtil.weekRange(-1);
                crawlerStartTime =DateUtil.formatDate(dateRange[0]);
                crawlerEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 4:
                dateRange = DateUtil.monthRange(0);
                crawlerStartTime =DateUtil.formatDate(dateRange[0]);
                crawlerEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 5:
                dateRange = DateUtil.monthRange(-1);
                crawlerStartTime =DateUtil.formatDate(dateRange[0]);
                crawlerEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 6:
                // Three months back to the current moment, unlike the other cases, which end on a
                // whole date.
                crawlerStartTime =DateUtil.formatDate(DateUtil.monthOffset(-3));
                crawlerEndTime =DateUtil.now();
                break;
            default:
                break;
        }
    }
    
    /**
     * Same position mapping as the crawl range. The difference is that today starts at the start
     * of the day and yesterday spans from the start to the end of that day.
     */
    private void setCommentTimeRange(int timeType){
        switch (timeType) {
            case 7:
                commentStartTime = null;
                commentEndTime = null;
                break;
            case 0:
                commentStartTime = DateUtil.formatDate(DateUtil.startOfDay(0));
                commentEndTime = DateUtil.today();
                break;
            case 1:
                commentStartTime = DateUtil.formatDate(DateUtil.startOfDay(-1));
                commentEndTime = DateUtil.formatDate(DateUtil.endOfDay(-1));
                break;
            case 2:

                dateRange = DateUtil.weekRange(0);
                commentStartTime =DateUtil.formatDate(dateRange[0]);
                commentEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 3:
                dateRange = DateUtil.weekRange(-1);
                commentStartTime =DateUtil.formatDate(dateRange[0]);
                commentEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 4:
                dateRange = DateUtil.monthRange(0);
                commentStartTime =DateUtil.formatDate(dateRange[0]);
                commentEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 5:
                dateRange = DateUtil.monthRange(-1);
                commentStartTime =DateUtil.formatDate(dateRange[0]);
                commentEndTime =DateUtil.formatDate(dateRange[1]);
                break;
            case 6:
                commentStartTime =DateUtil.formatDate(DateUtil.monthOffset(-3));
                commentEndTime =DateUtil.now();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the list, paging, the filter dialog and the initial loads. It runs from
     * onCreateView, after onCreate has created params and commentList.
     */
    private void initView(){
        recyclerView = rootView.findViewById(R.id.rc_list);
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext()));
        adapter = new PlatformCommentAdapter( new ItemClickListener<PlatformComment>() {
            @Override
            public void onItemClick(View v, int pos, PlatformComment item) {
                // Every item click is blocked for non-VIP users. They are offered a jump to
                // VipActivity instead, and the click is not dispatched.
                if(!app.loadLoginUser().isVip()){
                    DialogUtils.showAlertDialog(getActivity(), "开通会员", "该功能需要开通会员才能使用，是否立即跳转开通", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(getActivity(), VipActivity.class);
                            startActivity(intent);
                        }
                    });
                    return;
                }
                if(v.getId() == R.id.ll_desc){
                    openDouyinVideo(item);
                }else if(v.getId()==R.id.cs_send_msg){// 发送私信
                   
                    // Copies a randomly chosen greeting to the clipboard before opening the
                    // commenter's profile. An empty greeting list skips the copy but still opens
                    // the profile.
                    if(detailActivity.allGreetings.size()>0){
                        com.blankj.utilcode.util.ClipboardUtils.copyText(detailActivity.allGreetings.get(NumberFormatUtil.randomInt(detailActivity.allGreetings.size()-1)).getContent());
                    }
                    openDouyinProfile(item);
                }else if(v.getId()==R.id.cs_send_comment){// 发送评论
                    // Same flow as the message button but draws from the precise greeting list.
                    if(detailActivity.preciseGreetings.size()>0){
                        com.blankj.utilcode.util.ClipboardUtils.copyText(detailActivity.preciseGreetings.get(NumberFormatUtil.randomInt(detailActivity.preciseGreetings.size()-1)).getContent());
                    }

                    openDouyinProfile(item);
                }
            }
        } );
        // Inflated with the host activity because it is created inside initView.
        View emptyView = View.inflate(detailActivity, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener( new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With pageSize 20 and total 45, pages 1 and 2 give 40 items, which is below 45,
                // so page 3 is requested. After it returns, 45 >= 45 ends paging.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                } else {
                    pageNum++;
                    loadComments();
                }
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // The first page request fires before the dialog exists. initFilterDialog must run before
        // loadIpAddressStats, because that request's callback writes into areaAdapter.
        loadComments();
        initFilterDialog();
        loadIpAddressStats();
    }
    
    /**
     * Builds the filter dialog once per view. A category list on the left shows one of four option
     * panels, and submit applies all of the choices together.
     */
    private void initFilterDialog(){
        List<String> items = Arrays.asList("地区", "评论时间", "获取时间", "排序规则");
        View dialogView = View.inflate(detailActivity, R.layout.dialog_filter, null);
        ImageView closeButton = dialogView.findViewById(R.id.dialog_close);
        NonScrollableRecyclerView list = dialogView.findViewById(R.id.rc_list);
        TextView tvResetting = dialogView.findViewById(R.id.tv_resetting);
        TextView tvSubmit = dialogView.findViewById(R.id.tv_submit);
        RecyclerView recyclerViewSort = dialogView.findViewById(R.id.rc_sort_list);
        RecyclerView recyclerViewTime = dialogView.findViewById(R.id.rc_time_list);
        RecyclerView rcCrawlerTime = dialogView.findViewById(R.id.rc_crawler_time_list);
        RecyclerView recyclerViewArea = dialogView.findViewById(R.id.rc_area_list);
        // Region, comment time and crawl time chips are each laid out in a two-column grid.
        recyclerViewArea.setLayoutManager(new GridLayoutManager(detailActivity, 2));
        areaAdapter = new ScreenStringAdapter( detailActivity);
        recyclerViewArea.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                areaAdapter.setSelectedPosition(pos);
            }
        });
        recyclerViewTime.setLayoutManager(new GridLayoutManager(detailActivity, 2));
        List<String> timeList = Arrays.asList("今天", "昨天", "本周", "上周", "本月", "上月","3个月", "不限");
        commentTimeAdapter = new ScreenStringAdapter( detailActivity);
        commentTimeAdapter.setNewData(timeList);
        recyclerViewTime.setAdapter(commentTimeAdapter);
        commentTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Tapping a chip updates the time bounds right away; they reach params only when
                // the user submits.
                setCommentTimeRange(pos);
                commentTimeAdapter.setSelectedPosition(pos);
            }
        });
        rcCrawlerTime.setLayoutManager(new GridLayoutManager(detailActivity, 2));
        List<String> timeListCrawler = Arrays.asList("今天", "昨天", "本周", "上周", "本月", "上月","3个月", "不限");
        crawlerTimeAdapter = new ScreenStringAdapter( detailActivity);
        crawlerTimeAdapter.setNewData(timeListCrawler);
        rcCrawlerTime.setAdapter(crawlerTimeAdapter);
        crawlerTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                setCrawlerTimeRange(pos);
                crawlerTimeAdapter.setSelectedPosition(pos);
            }
        });
        recyclerViewSort.setLayoutManager(new LinearLayoutManager( detailActivity));
        sortAdapter = new DialogStringListAdapter();
        recyclerViewSort.setAdapter(sortAdapter);
        List<String> sortList = Arrays.asList("综合排序", "时间升序", "时间降序");
        sortAdapter.setNewData(sortList);
        
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Sort choice is only marked here and read on submit as 0, 1 or 2 in list order.
                sortAdapter.setSelectPosition(pos);
            }
        });
        
        // Full-width dialog anchored to the bottom of the screen, with the menu animation style.
        filterDialog = new Dialog(detailActivity, R.style.DialogTheme);
        filterDialog.setContentView(dialogView);
        Window window = filterDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.dismiss();
            }
        });
        list.setLayoutManager(new LinearLayoutManager( getContext()));
        FilterAdapter filterAdapter = new FilterAdapter();
        list.setAdapter(filterAdapter);
        filterAdapter.setNewData(items);
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Hides all four panels first, then shows the one matching the tapped category, so
                // only one is ever visible.
                filterAdapter.setSelectedPosition(i);
                recyclerViewArea.setVisibility(View.GONE);
                recyclerViewTime.setVisibility(View.GONE);
                rcCrawlerTime.setVisibility(View.GONE);
                recyclerViewSort.setVisibility(View.GONE);
                switch (i) {
                    case 0:
                        recyclerViewArea.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        recyclerViewTime.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rcCrawlerTime.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        recyclerViewSort.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        tvResetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the chips and clears both time ranges with position 7. params are not
                // touched until the next submit.
                areaAdapter.setSelectedPosition(0);
                commentTimeAdapter.setSelectedPosition(-2);
                crawlerTimeAdapter.setSelectedPosition(-2);
                sortAdapter.setSelectPosition(0);
                setCommentTimeRange(7);
                setCrawlerTimeRange(7);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records values derived from the current chips so showFilterDialog can pass them
                // back to the adapters next time.
                areaPosition=areaAdapter.getSelectedPosition()-1;
                commentTimePosition=commentTimeAdapter.getSelectedPosition()-1;
                crawlerTimePosition=crawlerTimeAdapter.getSelectedPosition()-1;
                sortPosition=sortAdapter.getSelectPosition();
                // Filters are applied only when the region stats loaded with at least one row.
                // Otherwise the dialog stays open and no request is sent.
                if(areaList!=null&&areaList.size()>0){
                    filterDialog.dismiss();
                    pageNum = 1;
                    // Region chip positions 0 and 1 leave ipAddress null; higher positions take
                    // the address from areaList.
                    String ip =null;
                    if(areaList!=null){
                        if(areaAdapter.getSelectedPosition()>1){
                            ip=areaList.get(areaAdapter.getSelectedPosition()-2).getIpAddress();
                        }

                    }
                    params.put("ipAddress",ip);
                    String startTimeStamp=null;
                    String endTimeStamp=null;
                    // Comment bounds are parsed back with DATE_FORMAT and sent as epoch
                    // milliseconds, and a null bound is sent as null.
                    if(commentStartTime!=null){
                        startTimeStamp=String.valueOf(DateUtil.parseDate(DateUtil.DATE_FORMAT,commentStartTime).getTime());
                    }
                    if(commentEndTime!=null){
                        endTimeStamp=String.valueOf(DateUtil.parseDate(DateUtil.DATE_FORMAT,commentEndTime).getTime());
                    }
                    params.put("searchStartCrawlerTime",crawlerStartTime);
                    params.put("searchEndCrawlerTime",crawlerEndTime);
                    params.put("startTime",startTimeStamp);//评论开始时间
                    params.put("endTime",endTimeStamp); //评论结束时间
                    params.put("sort",String.valueOf(sortPosition));//排序  0 综合 1 升序 2 降序
                    loadComments();
                }
            }
        });
    }
    

    
    /**
     * Shows the dialog first, then passes the recorded submit-time values back to each adapter.
     */
    public void showFilterDialog(){
        filterDialog.show();
        areaAdapter.setSelectedPosition(areaPosition);
        commentTimeAdapter.setSelectedPosition(commentTimePosition);
        crawlerTimeAdapter.setSelectedPosition(crawlerTimePosition);
        sortAdapter.setSelectPosition(sortPosition);
    }
    
    
    public void openDouyinVideo( PlatformComment item){
        // Opens the commented content by its id through the external app's URI scheme when its
        // package is installed. Otherwise it shows a toast asking the user to install the app.
        if(AppUtils.isAppInstalled("com.ss.android.ugc.aweme")){
            Uri uri = Uri.parse("snssdk1128://aweme/detail/"+item.getContentId());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            ToastUtils.show("请先安装抖音APP");
        }
    }


    /**
     * 打开抖音用户主页
     */
    
    private void openDouyinProfile(PlatformComment item){
        // Opens the commenter's profile by user id through the same URI scheme. The new-task flag
        // matches the one used for content links.
        if(AppUtils.isAppInstalled("com.ss.android.ugc.aweme")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("snssdk1128://user/profile/" + item.getUserId()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            ToastUtils.show("请先安装抖音APP");
        }
    }
    
    
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the application object through the host activity, so detailActivity must already
        // be set.
        app = (Myapplication) detailActivity.getApplicationContext();
        // Base parameters that every page and filter request carries: page size 20, the account's
        // secUid and the search type.
        params = new HashMap();
        params.put("pageSize","20");
        params.put("secUid", douyinUserInfo.getSecUid());
        params.put("searchType", String.valueOf(searchType));
        pageNum = 1;
        this.commentList = new ArrayList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initView then wires views found in this
        // root.
        rootView = inflater.inflate(R.layout.fragment_platform_comment, container, false);
        initView();
        return rootView;
    }
}
