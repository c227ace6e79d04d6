/*
 * Shows one ERP quotation's details and lets the user revoke it, edit it or turn it into a sales
 * order. onCreate reads the "type" extra and picks a load path: a quotation passed in as JSON, a
 * lookup of the approval record by its numbers, or a lookup of the quotation by an approval id.
 * Each path that gets a quotation with an id ends in initView. initView finds the views, fills
 * them through bindOffer, and builds a three-page pager whose height follows the measured height
 * of the visible page. The offer field is the shared state: revoking, editing and order creation
 * change it, fill the views again and return it to the caller as JSON through setResult.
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
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.apply.OfferActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OfferListFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback;
import app.util.ConfirmCallback2;
import app.util.IntCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报价单详情
 */
public class OfferDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageLoader imageLoader;
    //返回
    public ImageView back;
    /**
     * Quotation on screen; it comes from the intent or a server reply, and bindOffer fills the
     * views from it again after each later change.
     */
    public ErpOffer offer;
    /**
     * Guard against opening the editor twice: a tap on edit clears it and onResume sets it again,
     * so extra taps before the activity comes back are ignored.
     */
    public boolean editable;
    /**
     * Load mode from the "type" extra (0, 1 or 2, see onCreate); only mode 0 offers the revoke
     * entry in bindOffer.
     */
    public int type;
    /**
     * Approval record; it stays null on the type 0 path because only paths 1 and 2 set it.
     */
    public ExExamine examine;
    public MyExView exView;
    /**
     * From the "position" extra with default 1; only 0 lets the approval action view show (see
     * initView).
     */
    public int position;
    public TextView statusTv;
    public OfferListFragment offerListFragment;
    public ExRecordFragment recordFragment;
    public ImageView edit;
    public TextView numberText;
    public RoundedImageView avatarImage;
    public TextView bidderNameText;
    public TextView timeText;
    public TextView bjNumberText;
    public TextView cusNameText;
    public TextView contactsNameText;
    public TextView phoneText;
    public TextView typeTitleText;
    public TextView totalAmountText;
    public NestedScrollView scrollView;
    public TabLayout tabLayout;
    public TabLayout hitTabLayout;
    public WrapContentHeightViewPager viewPager;
    public LinearLayout sendOrderLayout;
    /**
     * Index of the selected pager page; it starts at 0 and is updated in onPageSelected.
     */
    public int currentPage;

    /**
     * Cached height in pixels of each of the three pages, indexed like the pager; a page that has
     * not been measured yet keeps its 300dp default.
     */
    public List<Integer> pageHeights ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        // Status bar set to a white color; the meaning of the boolean argument is not shown in
        // this code.
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_offer_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        // Type 0 reads the quotation JSON directly, 1 fetches the approval by its numbers and
        // takes the quotation from it, 2 fetches the quotation by the approval id; any other value
        // runs no branch, so initView is never called.
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position",1);
        switch (type){
            case 0:
                String offerStr= intent.getStringExtra("offer");
                offer=new Gson().fromJson(offerStr, ErpOffer.class);
                initView();
                break;
            case 1:
                String exNumbers = intent.getStringExtra("exNumbers");
                // An exId of 0 means no id was passed, and loadOfferByExNumbers then leaves "id"
                // out of the request.
                int exId = intent.getIntExtra("exId",0);
                loadOfferByExNumbers(exNumbers,exId);
                break;
            case 2:
                String exStr= intent.getStringExtra("examine");
                examine = new Gson().fromJson(exStr,ExExamine.class);
                // examine was parsed on the line above, so it is non-null here, and the success
                // handler can attach the loaded quotation to it.
                loadOfferByExamineId(examine.getExId());
                break;
        }
    }

    /**
     * Fetches the quotation linked to an approval id while a loading dialog shows; a missing
     * quotation or an id-less one shows a toast and closes the screen.
     */
    public final void loadOfferByExamineId(Long exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.request("/erp/offer/getOfferByExId", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();

                // The reply is parsed with fastjson only to pull out the "data" field, which Gson
                // then maps onto ErpOffer.
                JSONObject object = JSON.parseObject(response);
                offer = new Gson().fromJson(object.getString("data"), ErpOffer.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A quotation without an id counts as not found, the same as a null one.
                        if(offer==null||offer.getId()==null){
                            ToastUtils.show(OfferDetailActivity.this,"订单不存在");
                            finish();
                        }else{
                            // Links the quotation to the approval record so that both refer to the
                            // same quotation before initView passes examine on.
                            examine.setErpOffer(offer);
                            initView();
                        }
                    }
                });
            }
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed request the screen closes without a message, unlike the
                        // lookup by numbers below.
                        DialogUtils.alertDialog.dismiss();
                        finish();
                    }
                });

            }

        });
    }
    //根据单号刷新详情
    public final void loadOfferByExNumbers(String exNumbers , int exId) {
        // Same flow as loadOfferByExamineId, but the reply is the approval record and the
        // quotation is taken from it.
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers",exNumbers);
        if (exId != 0) {
            params.put("id", String.valueOf(exId));
        }
        HttpUtils.request("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                String dataStr = object.getString("data");
                examine = new Gson().fromJson(dataStr, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null approval in the reply leaves offer null, so the check below shows
                        // "not found" instead of failing on getErpOffer.
                        offer = examine == null ? null : examine.getErpOffer();
                        if(offer==null||offer.getId()==null){
                            ToastUtils.show(OfferDetailActivity.this,"订单不存在");
                            finish();
                        }else{
                            initView();
                        }
                    }
                });
            }
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(OfferDetailActivity.this, "查询错误");
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Must run only after offer is set, because it calls getNumber and getExId on it right away;
     * the views are looked up here rather than in onCreate because the load paths reach it at
     * different times.
     */
    public final void initView() {
         // Arrays.asList gives a fixed-size list, so set works but the page count stays at three.
         pageHeights = Arrays.asList(
                DensityUtil.dp2px(300),  // 第一个 Fragment 的页面高度
                DensityUtil.dp2px(300),  // 第二个 Fragment 的页面高度
                DensityUtil.dp2px(300)   // 第三个 Fragment 的页面高度
        );
        imageLoader = new ImageLoader();
        LinearLayout exProcessLayout = findViewById(R.id.ll_ex_process);
        viewPager = findViewById(R.id.viewpager);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        tabLayout = findViewById(R.id.tablayout);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        statusTv = findViewById(R.id.tv_status);
        back = findViewById(R.id.iv_back);//返回
        back.setOnClickListener(this);
        edit = findViewById(R.id.iv_edit);
        edit.setOnClickListener(this);
        sendOrderLayout = findViewById(R.id.ll_send_order);
        sendOrderLayout.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        avatarImage = findViewById(R.id.iv_avatar);
        bidderNameText = findViewById(com.kc.openset.R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        bjNumberText = findViewById(R.id.tv_bj_number);
        cusNameText = findViewById(R.id.tv_cus_name);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        phoneText = findViewById(R.id.tv_phone);
        LinearLayout orderWatchListLayout = findViewById(R.id.ll_pro_list);
        typeTitleText = findViewById(R.id.tv_type_title);
        totalAmountText = findViewById(R.id.tv_total_amount);
        exView = findViewById(R.id.ex_view);
        // When the approval action in exView succeeds, the screen returns result code 235 to its
        // caller and closes.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onSuccess() {
                setResult(235);
                finish();
            }
        });
        bindOffer();
        List<String> pageTitles = new ArrayList<>();
        // Page 0 holds the quotation line items; the scroll listener below calls loadMore on it to
        // page through them.
        offerListFragment = new OfferListFragment(offer.getNumber(), OfferDetailActivity.this);
        OrderFileFragment fileFragment = new OrderFileFragment(offer.getNumber(), 0, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                adjustPagerHeight(index);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(offerListFragment);
        fragments.add(fileFragment);
        pageTitles.add("报价明细");
        pageTitles.add("报价文件");
        // The 2 passed here is an argument of ExRecordFragment whose meaning is not shown in this
        // code.
        recordFragment = new ExRecordFragment(offer.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                adjustPagerHeight(index);
            }
        });
        pageTitles.add("审批流程");
        fragments.add(recordFragment);
        // The approval action view shows only when the screen was opened with position 0 and the
        // approval is still pending (exstate 0) and isExUid is true; nothing here hides it
        // otherwise.
        if(position==0){
            if(examine!=null){

                if(examine.getExstate()==0){
                    if(examine.isExUid()){
                        exView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragments, pageTitles));
        tabLayout.setupWithViewPager(viewPager);
        // Both tab bars are tied to the same pager; hitTabLayout is the copy shown once the main
        // tabs scroll out of view.
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive, so their views stay attached and can be
        // measured by adjustPagerHeight.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the measurement runs after the pager has laid out its first page; before that
        // getChildAt finds no child and adjustPagerHeight returns without doing anything.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                adjustPagerHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                currentPage=position;
                // Switches to the cached height right away instead of measuring again; a page
                // never reported keeps 300dp.
                applyPageHeight(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom check compares the visible bottom edge with the last child's bottom:
                // a 1000px-high view at scrollY 500 with a child ending at 1500 gives 1500 >=
                // 1500, which counts as the end.
                if(scrollView.getChildAt(scrollView.getChildCount() - 1)!=null){
                    if (scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                        //滚动到底部且当前为第一页时加载下一页
                        if(currentPage==0){
                            offerListFragment.loadMore();
                        }
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // When the scroll offset passes the top of the main tab bar, those tabs are off
                // screen and the copy is shown; scrolling back above it hides the copy.
                if(scrollY>tabLayout.getTop()){
                    hitTabLayout.setVisibility(View.VISIBLE);
                }else{
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the header views from offer and sets status text, colors and button visibility from
     * its state. It is called again after each change, so it sets every view it touches each time.
     */
    public void bindOffer(){
        numberText.setText(offer.getNumber());
        imageLoader.loadImage(avatarImage, offer.getUserAvatar());
        bidderNameText.setText(offer.getBiddername());
        timeText.setText("创建时间：" + offer.getCratetime());
        bjNumberText.setText(offer.getBjnumber());
        cusNameText.setText(offer.getFullname());
        contactsNameText.setText(offer.getContactsName());
        typeTitleText.setText(offer.getTypetitle());
        phoneText.setText(offer.getPhoneid());
        totalAmountText.setText(offer.getTotalAmount());
        // The empty listener makes the amount view take clicks without doing anything.
        totalAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The sales-order entry shows only for state 1, which matches the check in onClick.
        sendOrderLayout.setVisibility(offer.getState() == 1 ? View.VISIBLE : View.GONE);
        // The status background is wrapped so it can be tinted for each state below; states
        // outside -1..4 keep the text and tint they had before.
        Drawable wrappedDrawable = DrawableCompat.wrap(statusTv.getBackground());
        if (offer.getState() == -1) {
            statusTv.setText("已撤销");
            statusTv.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
            // edit is only made visible here (states -1, 1 and 3) and is never hidden in this
            // method; onActivityResult hides it before calling bindOffer again.
            edit.setVisibility(View.VISIBLE);
        } else if (offer.getState() == 0) {
            statusTv.setText("审核中");
            statusTv.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.wupin_bg_bg));

        }else  if (offer.getState() == 1) {
            statusTv.setText("已审核");
            statusTv.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.yes_ex_bg));
            edit.setVisibility(View.VISIBLE);
        }else  if (offer.getState() == 2) {
            statusTv.setText("已生成");
            statusTv.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.ing_ex_bg));
        }else  if (offer.getState() == 3) {
            statusTv.setText("审核失败");
            statusTv.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.warning));
            edit.setVisibility(View.VISIBLE);
        }else  if (offer.getState() == 4) {
            statusTv.setText("部分生成");
            statusTv.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.wupin_bg_bg));
        }
        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        //审核中且 type 为 0 时显示撤销入口
        if (offer.getState() == 0&&type==0) {
            revokeExView.setVisibility(View.VISIBLE);
            // On a successful revoke, the quotation becomes state -1, the approval record reloads,
            // bindOffer runs again (which now hides this view because the state is no longer 0),
            // and the changed quotation goes back to the caller with code 200.
            revokeExView.setData(12, offer.getId(), this, new ConfirmCallback2() {
                @Override
                public void onSuccess() {
                    offer.setState(-1L);
                    recordFragment.loadExProcess(offer.getExId());
                    bindOffer();
                    Intent intent2 = new Intent();
                    intent2.putExtra("offer",new Gson().toJson(offer));
                    setResult(200,intent2);
                }
            });
        }else{
            revokeExView.setVisibility(View.GONE);
        }
    }
    // 调整 ViewPager 的高度
    public void adjustPagerHeight(int currentPage) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The child at this index is taken as that page's view; if it is not attached yet the call
        // does nothing and the cached height stays.
        View view = viewPager.getChildAt(currentPage);
        if (view == null) {
            return;
        }
        // 手动测量目标视图
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // 获取目标视图的高度
        int height = view.getMeasuredHeight();
        // 更新页面高度列表
        pageHeights.set(currentPage, height);
        // 应用新的高度
        if (currentPage == this.currentPage) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }
    // 应用新的高度
    public void applyPageHeight(int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = pageHeights.get(position);
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 comes back from the sales-order screen: the quotation is marked state 2
        // ("generated"), so bindOffer leaves edit hidden, and the caller gets the changed
        // quotation.
        if(resultCode==200){
            edit.setVisibility(View.GONE);
            offer.setState(2L);
            bindOffer();

            Intent intent2 = new Intent();
            intent2.putExtra("offer",new Gson().toJson(offer));
            setResult(200,intent2);
        }
        // Code 201 comes back from the editor with the edited quotation as JSON; it replaces
        // offer, the line items and approval record reload, and the same intent is passed on to
        // the caller as code 200.
        if(resultCode==201&& data!=null){
            edit.setVisibility(View.GONE);
            String offerStr = data.getStringExtra("offer");
            offer = new Gson().fromJson(offerStr, ErpOffer.class);
            bindOffer();
            offerListFragment.refresh();
            recordFragment.loadExProcess(offer.getExId());
            setResult(200,data);
        }
    }

    @Override
    public void onClick(View view) {
        // The checks match only the back button, the edit button and the sales-order entry, the
        // views that initView gives this listener.
        int id = view.getId();
        if(id==R.id.iv_back){
            finish();
        }
        //编辑报价
        else if(id == R.id.iv_edit){
            if(!editable){
                return;
            }
            editable=false;
            Intent intent = new Intent(this, OfferActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("offer",new Gson().toJson(offer));
            startActivityForResult(intent,201);
            //生成销售单
        }else if(id==R.id.ll_send_order){
            // Repeats the state 1 check from bindOffer, so a tap on the entry starts nothing
            // unless the quotation is approved.
            if(offer.getState()!=1){
                return;
            }
            DialogUtils.showConfirmDialog(this, "生成销售订单", "是否将报价单 “" + offer.getNumber() + "” 生成销售订单", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(OfferDetailActivity.this,
                            CusOrderActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("offer",new Gson().toJson(offer));
                    // Request code 200 matches the result code that onActivityResult handles for a
                    // created sales order, though that method checks only the result code.
                    startActivityForResult(intent,200);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns editing back on each time the screen returns, which undoes the lock set when the
        // editor was opened.
        editable=true;
    }
}
