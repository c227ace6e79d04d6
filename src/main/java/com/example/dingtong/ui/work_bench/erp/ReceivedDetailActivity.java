/*
 * Shows one sales receipt record with its approval state, and lets the user edit it or revoke its
 * approval. The "type" extra picks how the record arrives: as JSON in the intent, fetched through
 * an approval looked up by number, or fetched by approval id. Each path ends in initView, which
 * binds the fields through bindData and builds a three-page pager: detail list, files and approval
 * record. The pager sits inside a NestedScrollView, so its height is set by hand from pageHeights,
 * which measurePage fills in and applyPageHeight reads on each page switch. Edits go to
 * AddReceivedActivity and come back through onActivityResult with result 201, which rebinds the
 * screen and passes the result on to this screen's caller.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.config.my_view.MyExView;
import com.example.dingtong.config.my_view.MyRevokeExView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.apply.AddReceivedActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.ReceivedListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpReceived;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback2;
import app.util.IntCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivedDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView backView,editView;
    private TextView titleView,numberView,statusView,timeView,ctNumberView,cusNameView,typeTitleView,nameView,
            accountNameView,accountNumberView,paymentAccountNameView,paymentAccountNumberView,
            totalAmountView;
    private RoundedImageView avatarView;
    private MyExView exView;
    /**
     * Taken from the "position" extra, default 1; the approval action view is shown only when this
     * is 0.
     */
    private int position;
    private ExRecordFragment exRecordFragment;
    private ReceivedListFragment receivedListFragment;
    private OrderFileFragment orderFileFragment;
    private TabLayout tabLayout,tabLayoutHit;
    private ExExamine examine;
    private ErpReceived received;
    private ImageLoader imageLoader;
    private NestedScrollView scrollView;
    /**
     * type records which loading path was used, and it also decides whether revoking is offered;
     * pageIndex is the pager page currently selected.
     */
    private int type,pageIndex=0;
    /**
     * Height in pixels for each of the three pages, indexed like the pager; the pager's own height
     * is set from this list.
     */
    private List<Integer> pageHeights;
    private WrapContentHeightViewPager viewPager;
    /**
     * Guards the edit button so a fast double tap cannot start the edit screen twice; it is
     * cleared on tap and set again in onResume.
     */
    private boolean canClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_received_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        titleView=findViewById(R.id.tv_view_title);
        titleView.setText("销售收款");
        imageLoader=new ImageLoader();
        Intent intent=getIntent();
        type=intent.getIntExtra("type",0);
        // With no "position" extra this defaults to 1, so the approval action view stays hidden.
        position=intent.getIntExtra("position",1);
        //0: 直接传入收款数据
        if (type==0){
            String json=intent.getStringExtra("received");
            // On this path examine is never set and stays null; only the receipt itself is known.
            received=new Gson().fromJson(json,ErpReceived.class);
            initView();
        }
        else if (type==1){//1: 按审批编号查询
            String exNumbers=intent.getStringExtra("exNumbers");
            int exId=intent.getIntExtra("exId",0);
            // An exId of 0 means none was passed, and loadExamine then leaves the id parameter out
            // of the query.
            loadExamine(exNumbers,exId);
        }else if (type==2){//2: 按审批信息查询收款
            String json=intent.getStringExtra("examine");
            examine=new Gson().fromJson(json,ExExamine.class);
            // The examine kept here is completed later in loadReceivedByExId, which attaches the
            // fetched receipt to it.
            loadReceivedByExId(examine.getExId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from the edit screen, so the edit button works again after each
        // visit.
        canClick=true;
    }

    private void loadExamine(String exNumbers,int exId){
        // The dialog is dismissed at the start of the success callback.
        DialogUtils.showLoadingDialog(this);
        Map<String,String> params=new HashMap<>();
        params.put("exNumbers",exNumbers);
        if (exId!=0){
            params.put("id",String.valueOf(exId));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ReceivedDetailActivity.this,"查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(json);
                String data = jsonObject.getString("data");
                // The approval object is parsed from the "data" field of the response body; the
                // receipt sits nested inside it.
                examine=new Gson().fromJson(data,ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Either a missing approval or a receipt without an id closes the screen,
                        // so initView always runs with a receipt that has an id.
                        received=examine==null?null:examine.getErpReceived();
                        if (received==null||received.getId()==null){
                            ToastUtils.show(ReceivedDetailActivity.this,"订单不存在");
                            finish();
                            return;
                        }
                        initView();
                    }
                });
            }
        });
    }

    private void loadReceivedByExId(Long exId) {
        Map<String,String> params=new HashMap<>();
        params.put("exId",exId.toString());
        HttpUtils.getWithParamsSecure("/erp/received/getReceivedByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                JSONObject jsonObject = JSON.parseObject(json);
                String data = jsonObject.getString("data");
                received=new Gson().fromJson(data, ErpReceived.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (received==null||received.getId()==null){
                            ToastUtils.show(ReceivedDetailActivity.this,"订单不存在");
                            finish();
                            return;
                        }
                        // Attaching the receipt lets the approval view, which is given examine in
                        // initView, work on the same record shown here.
                        examine.setErpReceived(received);
                        initView();
                    }
                });
            }
        });
    }

    private void initView(){

        // Every page starts at 300 dp until measurePage records its real height. Arrays.asList
        // gives a fixed-size list, so set works on it but add would throw.
        pageHeights= Arrays.asList(DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F));
        totalAmountView=findViewById(R.id.tv_total_amount);
        backView=findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        editView=findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        numberView=findViewById(R.id.tv_number);
        statusView=findViewById(R.id.tv_status);
        timeView=findViewById(R.id.tv_time);
        ctNumberView=findViewById(R.id.tv_ct_number);
        cusNameView=findViewById(R.id.tv_cus_name);
        typeTitleView=findViewById(R.id.tv_type_title);
        nameView=findViewById(com.kc.openset.R.id.tv_name);
        avatarView=findViewById(R.id.iv_avatar);
        tabLayout=findViewById(R.id.tablayout);
        tabLayoutHit=findViewById(R.id.tablayout_hit);
        viewPager=findViewById(R.id.viewpager);
        scrollView=findViewById(com.lannodor.R.id.scrollView);
        accountNameView=findViewById(R.id.tv_account_name);
        accountNumberView=findViewById(R.id.tv_account_number);
        paymentAccountNameView=findViewById(R.id.tv_payment_account_name);
        paymentAccountNumberView=findViewById(R.id.tv_payment_account_number);
        LinearLayout ex_process=findViewById(R.id.ll_ex_process);
        exView=findViewById(R.id.ex_view);
        // Confirming an approval action ends the screen with result 235.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });
        bindData();

        receivedListFragment = new ReceivedListFragment(received.getNumber(),this);
        // Both page fragments are keyed by the receipt number. Their index callbacks report which
        // page changed its content, and measurePage then resizes that page.
        orderFileFragment = new OrderFileFragment(received.getNumber(), 7, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });
        FragmentManager fm_order = getSupportFragmentManager();
        List<Fragment> fragments=new ArrayList<>();
        fragments.add(receivedListFragment);
        fragments.add(orderFileFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("订单明细");
        titleList.add("订单文件");
        // The approval record page is keyed by the receipt's approval id and resizes itself
        // through the same callback.
        exRecordFragment=new ExRecordFragment(received.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });
        titleList.add("审批流程");
        fragments.add(exRecordFragment);
        // The approval action view appears only when position is 0, an approval is loaded, its
        // state is 0 and isExUid is true.
        if (position==0&&examine!=null&&examine.getExstate()==0&&examine.isExUid()){
            exView.setVisibility(View.VISIBLE);
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fm_order, fragments, titleList);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages created, so measurePage can usually find any page by
        // its child index.
        viewPager.setOffscreenPageLimit(3);
        // Posted so that the pager has been laid out and has a width before the first page is
        // measured.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePage(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pageIndex must change before heights are applied, because measurePage writes the
                // pager height only for the current page.
                pageIndex = position;
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //滑动到列表底部自动加载更多
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom is reached when the visible height plus the scroll offset covers the
                // last child. For example, height 1000 plus scrollY 1500 meets a child bottom of
                // 2500 and triggers loading. Only the detail list page, index 0, loads more.
                View childAt = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if(childAt != null) {
                    //判断是否滑动到底部
                    if(scrollView.getHeight()+scrollView.getScrollY()>=childAt.getBottom()) {
                        if (pageIndex==0){
                            receivedListFragment.loadMore();
                        }
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The second tab bar is shown once the content has scrolled past the top of the
                // inline tab bar. For example, with the tabs at top 800, scrollY 801 shows it and
                // 800 hides it.
                if (scrollY > tabLayout.getTop()) {
                    tabLayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Measures a page at the pager's exact width with unbounded height to get its full content
     * height, and stores the result. The pager itself is resized only if that page is the current
     * one. For example, if page 1 measures 1200 px while page 0 is shown, 1200 is only stored and
     * is applied when page 1 is selected.
     */
    public void measurePage(int index) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        View page = viewPager.getChildAt(index);
        // A page that is not attached yet keeps its previously stored height.
        if (page == null) return;
        page.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = page.getMeasuredHeight();
        pageHeights.set(index, measuredHeight);
        if (index == pageIndex) {
            params.height  = measuredHeight;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Uses the stored height, which is still the 300 dp default for a page that was never
     * measured.
     */
    public void applyPageHeight(int index) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        params.height  = pageHeights.get(index);
        viewPager.setLayoutParams(params);
    }

    /**
     * Called again after a revoke and after an edit, so every field and both action views are set
     * from the current receipt each time.
     */
    private void bindData(){
        numberView.setText(received.getNumber());
        ctNumberView.setText(received.getCtnumber());
        timeView.setText(received.getRedate());
        cusNameView.setText(received.getFullname());
        typeTitleView.setText(received.getRetype());
        imageLoader.load(avatarView, received.getImgpath());
        nameView.setText(received.getUserName());
        totalAmountView.setText(received.getRemoney());
        accountNameView.setText(received.getAccount());
        accountNumberView.setText(received.getAccnumber());
        paymentAccountNameView.setText(received.getPaymentAccount());
        paymentAccountNumberView.setText(received.getPaymentAccnumber());
        // The status badge background is wrapped and tinted to match the state. A state outside -1
        // to 3 leaves the previous text and colors in place.
        Drawable drawable =DrawableCompat.wrap(statusView.getBackground());
        if (received.getExstate()==-1){
            //已撤销
            statusView.setText("已撤销");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        else if (received.getExstate()==0){
            //未提交
            statusView.setText("未提交");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        else if (received.getExstate()==1){
            //审核中
            statusView.setText("审核中");
            statusView.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        }
        else if (received.getExstate()==2){
            //已审核
            statusView.setText("已审核");
            statusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }
        else if (received.getExstate()==3){
            //审核失败
            statusView.setText("审核失败");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        // The edit button is hidden only in state 1 and shown for every other state.
        if (received.getExstate()==1){
            //审核中不可编辑
            editView.setVisibility(View.GONE);
        }else {
            editView.setVisibility(View.VISIBLE);
        }
        MyRevokeExView myRevokeExView=findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for a receipt in state 1 that was passed in directly, which is
        // type 0.
        if (received.getExstate()==1&&type==0){
            myRevokeExView.setVisibility(View.VISIBLE);
            myRevokeExView.setData(21, received.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a revoke the receipt is marked -1 locally, the approval record is
                    // reloaded, and the screen is rebound. The rebind hides this view, because the
                    // state is no longer 1. The updated receipt is then returned to the caller
                    // with result 201.
                    received.setExstate((long) -1);
                    exRecordFragment.loadExProcess(received.getExId());
                    bindData();
                    Intent intent=new Intent();
                    intent.putExtra("received",new Gson().toJson(received));
                    setResult(201, intent);
                }
            });
        }else {
            myRevokeExView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode; data must carry the edited receipt as JSON.
        if (resultCode==201&&data!=null){//修改收款成功更新收款基本信息和明细列表
            editView.setVisibility(View.GONE);
            String received_json=data.getStringExtra("received");
            this.received=new Gson().fromJson(received_json,ErpReceived.class);
            bindData();
            // The detail list is refreshed because the edit may have changed its lines, not just
            // the header fields.
            receivedListFragment.refresh();
            exRecordFragment.loadExProcess(received.getExId());
            // Passes the same edited-receipt intent on, so the screen that opened this one also
            // sees result 201.
            setResult(201, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        if (viewId==R.id.iv_back){
            finish();
        }
        else if (viewId==R.id.iv_edit){
            // Ignores taps until onResume has re-enabled clicks.
            if (!canClick){
                return;
            }
            canClick=false;
            Intent intent = new Intent(this, AddReceivedActivity.class);
            intent.putExtra("type",1);
            // The current receipt goes to the editor as JSON with type 1, and the edited version
            // comes back through onActivityResult.
            intent.putExtra("received",new Gson().toJson(received));
            startActivityForResult(intent,201);
        }
    }
}
