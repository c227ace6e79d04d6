/*
 * Displays one reconciliation record with its header fields, a status badge and a three-page pager
 * holding the order lines, the order files and the approval process, and lets the user edit the
 * record, revoke it or act on its approval. onCreate picks an entry path from the "type" extra: a
 * record passed as JSON, an approval looked up by number, or an approval passed as JSON whose
 * record is then fetched by its approval id. Each path that finds a record ends in initView, which
 * binds the views once and builds the pages. The pager sits inside a NestedScrollView, so its
 * height is set by hand from per-page heights that measurePage records and applyPageHeight
 * reapplies on page change. Edits and revocations are reported back to the caller as result code
 * 201 with the updated record as JSON.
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
import com.example.dingtong.ui.work_bench.apply.AddReconActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.ReconListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback2;
import app.util.IntCallback;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReconDetailActivity extends AppCompatActivity implements View.OnClickListener {


    public TextView titleView;
    public ImageView backView;
    public ImageView editView;

    /**
     * Read from the "type" extra in onCreate; bindRecon also checks it, so the revoke control
     * appears only when the activity was opened with type 0.
     */
    public int openType;//0 对账单实体 1 审批编号 2 审批实体

    /**
     * Stays null when opened with type 0; initView checks it before it shows the approval actions.
     */
    public ExExamine examine;
    /**
     * Record on screen; it is replaced after a successful edit and changed in place on revoke, and
     * bindRecon reads it again each time.
     */
    public ErpRecon recon;

    public TextView numberView;
    public TextView statusView;
    public TextView timeView;
    public TextView receivedView;
    public TextView cusNameView;
    public TextView invoicMoneyView;

    public RoundedImageView avatarView;
    public TextView nameView;
    public TextView contactsNameView;
    public TextView contactsPhoneView;
    public TextView totalAmountView;

    public MyExView exView;



    public TabLayout tabLayout;
    public WrapContentHeightViewPager viewPager;
    public ReconListFragment reconListFragment;
    public OrderFileFragment orderFileFragment;

    /**
     * Defaults to 1 when the extra is absent, so the approval actions stay hidden unless the
     * caller passes 0 explicitly.
     */
    public int position;//传入的位置，为 0 时才可显示审批操作
    public ExRecordFragment recordFragment;
    public ImageLoader imageLoader;
    public NestedScrollView scrollView;

    /**
     * Second tab strip bound to the same pager; it is shown once the scroll passes the top of
     * tabLayout, so the tabs stay reachable while the pages are scrolled.
     */
    public TabLayout hitTabLayout;

    /**
     * Guards against opening the editor twice: it is cleared on the edit tap and set again in
     * onResume.
     */
    public boolean canEdit;
    /**
     * Read by measurePage to decide whether to resize the pager at once, and by the scroll
     * listener to decide whether to load more rows.
     */
    public int currentPage = 0; // 当前页

    /**
     * Holds exactly one slot per pager page, indexed like the page list; Arrays.asList gives a
     * fixed-size list, so set works but add would throw.
     */
    public List<Integer> itemHeights;// 每页内容的实际高度（在 measure 后填入）


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_recon_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText("销售对账");

        imageLoader = new ImageLoader();

        Intent intent = getIntent();

        openType = intent.getIntExtra("type", 0);
        // A missing "position" extra yields 1, which keeps the approval actions hidden.
        position = intent.getIntExtra("position", 1);
        if (openType == 0) {
            // Type 0 binds immediately from the passed JSON without a network call, and examine
            // stays null.
            String reconJson = intent.getStringExtra("recon");
            recon = new Gson().fromJson(reconJson, ErpRecon.class);
            initView();
        } else if (openType == 1) {
            String exNumbers = intent.getStringExtra("exNumbers");
            // An exId of 0 means none was passed; loadExamine then queries by number only.
            int exId = intent.getIntExtra("exId", 0);
            loadExamine(exNumbers, exId);
        } else if (openType == 2) {
            // Type 2 needs examine to be non-null, because the exId is read from it and
            // loadReconByExId's callback stores the fetched record back into it.
            String reconJson = intent.getStringExtra("examine");
            examine = new Gson().fromJson(reconJson, ExExamine.class);
            loadReconByExId(examine.getExId());
        }
    }

    /**
     * Shows a loading dialog, asks the server for the approval matching the number (and id when
     * non-zero), then takes the record from that approval. On a failed request it shows a toast
     * and closes the activity.
     */
    public final void loadExamine(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("exNumbers", exNumbers);
        if (exId != 0) {
            map.put("id", String.valueOf(exId));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ReconDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Closes the dialog opened at the start of this method before the response is
                // parsed.
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // The "data" member is pulled out as a string with fastjson and then mapped with
                // Gson; only the view work below is posted through runOnUiThread.
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null approval, or a record without an id, counts as not found: the
                        // activity closes instead of binding.
                        recon = examine == null ? null : examine.getErpRecon();
                        if (recon == null || recon.getId() == null) {
                            ToastUtils.show(ReconDetailActivity.this, "订单不存在");
                            finish();
                        } else {
                            initView();
                        }
                    }
                });

            }
        });
    }

    /**
     * Fetches the record that belongs to an approval id and binds it; on success it also attaches
     * the record to examine.
     */
    public final void loadReconByExId(Long exId) {
        Map<String, String> map = new HashMap<>();
        map.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/recon/getReconByExId", map, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                recon = new Gson().fromJson(jsonObject.getString("data"), ErpRecon.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recon == null || recon.getId() == null) {
                            ToastUtils.show(ReconDetailActivity.this, "订单不存在");
                            finish();
                        } else {
                            // Attached before initView, so the examine object handed to exView
                            // already carries its record.
                            examine.setErpRecon(recon);
                            initView();
                        }
                    }
                });
            }
        });
    }


    /**
     * One-time screen setup, called only after recon is set: it binds the header, builds the three
     * pages, wires the pager to both tab strips, and adds the scroll listeners for paging and the
     * sticky tabs.
     */
    public final void initView() {
        // Each page starts at 300dp until measurePage records its real height.
        itemHeights = Arrays.asList(DensityUtil.dp2px(300f),
                DensityUtil.dp2px(300f),DensityUtil.dp2px(300f));
        totalAmountView = findViewById(R.id.tv_total_amount);
        contactsNameView = findViewById(R.id.tv_contacts_name);
        contactsPhoneView = findViewById(R.id.tv_contacts_phone);

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        editView = findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        statusView = findViewById(R.id.tv_status);
        timeView = findViewById(R.id.tv_time);
        receivedView = findViewById(R.id.tv_re_money);
        cusNameView = findViewById(R.id.tv_cus_name);
        invoicMoneyView = findViewById(R.id.tv_invoic_money);
        nameView = findViewById(com.kc.openset.R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        tabLayout = findViewById(R.id.tablayout);

        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        LinearLayout llExProcess = findViewById(R.id.ll_ex_process);
        exView = findViewById(R.id.ex_view);
        // Confirming in the approval view returns result code 235 to the caller and closes this
        // screen.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });
        // Fills the header and status from recon; it is called again after an edit or a revoke, so
        // it must stay safe to repeat.
        bindRecon();


        // Both pages are keyed by the record number; each page reports a content change through
        // IntCallback with its own page index, which is re-measured.
        reconListFragment = new ReconListFragment(recon.getNumber(), this);
        orderFileFragment = new OrderFileFragment(recon.getNumber(), 5, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                measurePage(position);
            }
        });


        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> list = new ArrayList<>();
        list.add(reconListFragment);
        list.add(orderFileFragment);
        List<String> listTitle = new ArrayList<>();
        listTitle.add("订单明细");
        listTitle.add("订单文件");

        // The approval page is keyed by the record's approval id and is added third, so it uses
        // the third slot in itemHeights.
        recordFragment = new ExRecordFragment(recon.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                measurePage(position);
            }
        });
        // Titles and fragments are added in the same order, so index i of the page list, of the
        // tab titles and of itemHeights all refer to the same page.
        listTitle.add("审批流程");
        list.add(recordFragment);


        // Approval actions appear only when opened at position 0 with an approval whose state is 0
        // and for which isExUid is true; otherwise initView leaves exView's visibility untouched.
        if (position == 0) {
            if (examine != null) {
                if (examine.getExstate() == 0) {
                    if (examine.isExUid()) {
                        exView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager, list, listTitle);

        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both strips follow the same pager, so a tap on either one changes the page and both show
        // the selection.
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages created, which measurePage relies on when it looks up
        // pages as children of the pager.
        viewPager.setOffscreenPageLimit(3);


        // Posted so the first measure runs after layout has given the pager a width; at width 0
        // the EXACTLY spec would measure the page with no width.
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
                                                  // currentPage is set before the stored height is
                                                  // applied, so a later measurePage for this page
                                                  // resizes the pager right away.
                                                  currentPage = position;
                                                  applyPageHeight(position);
                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {

                                              }
                                          }


        );

        // Load-more trigger: diff compares the bottom of the last child with the bottom of the
        // visible area. For example, a child bottom of 2000, a view height of 800 and scrollY of
        // 1200 give 0, which counts as the end. Only the order-line page (index 0) loads more
        // rows.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 获取最后一个子视图
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null) {
                    // 判断是否已滑动到底部
                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                    if (diff <= 0) {
                        // 在订单明细页时加载更多
                        if (currentPage == 0) {
                            reconListFragment.loadMore();
                        }
                    }
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with the tab strip at 600px, scrollY 650 shows the pinned strip and
                // scrollY 500 hides it again.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Only result code 201 with data is handled; requestCode is not checked, so any launched
     * activity that returns 201 with data triggers the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201) {
            if (data != null) {
                editView.setVisibility(View.GONE);
                String reconJson = data.getStringExtra("recon");
                // The edited record replaces the old one before the header, the list and the
                // approval process are refreshed from it.
                recon = new Gson().fromJson(reconJson, ErpRecon.class);
                bindRecon();
                reconListFragment.refresh();
                recordFragment.loadExProcess(recon.getExId());
                // The same data is passed on, so the caller also receives the edited record.
                setResult(201, data);
            }
        }
    }


    /**
     * Writes every header field and the status from recon. It calls toString on the received,
     * invoice and total amounts, so those must be non-null.
     */
    public final void bindRecon() {
        numberView.setText(recon.getNumber());
        receivedView.setText(recon.getReceived().toString());
        timeView.setText(recon.getRecontime());
        cusNameView.setText(recon.getFullname());
        invoicMoneyView.setText(recon.getInvoicMoney().toString());
        imageLoader.load(avatarView, recon.getImgpath());
        nameView.setText(recon.getUserName());
        contactsNameView.setText(recon.getContactsName());
        contactsPhoneView.setText(recon.getTelePhone());
        totalAmountView.setText(recon.getMoney().toString());

        // The background is wrapped so it can be tinted; states -1 to 3 each set text, text colour
        // and tint, and any other state keeps the previous values.
        Drawable wrapDrawable = DrawableCompat.wrap(statusView.getBackground());
        if (recon.getExstate() == -1) {
            statusView.setText("已撤销");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (recon.getExstate() == 0) {
            statusView.setText("未提交");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (recon.getExstate() == 1) {
            statusView.setText("审核中");
            statusView.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (recon.getExstate() == 2) {
            statusView.setText("已审核");
            statusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (recon.getExstate() == 3) {
            statusView.setText("审核失败");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        }


        // Editing is offered in every state except 1, the state labelled as under review.
        if (recon.getExstate() == 1) {
            editView.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.VISIBLE);
        }

        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // Revoke is offered only for state 1 when opened with type 0. On confirm the state becomes
        // -1, the process page reloads, and the rebind hides this view again because the state is
        // no longer 1. The caller gets result 201 with the record, but the screen stays open.
        if (recon.getExstate() == 1 && openType == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(20, recon.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    recon.setExstate(-1L);
                    recordFragment.loadExProcess(recon.getExId());
                    bindRecon();
                    Intent intent = new Intent();
                    intent.putExtra("recon", new Gson().toJson(recon));
                    setResult(201, intent);
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Repeated taps before onResume are ignored, so only one editor is started.
                if (!canEdit) {
                    return;
                }
                canEdit = false;
                Intent intent4 = new Intent(this, AddReconActivity.class);
                // The editor gets type 1 and the current record as JSON; its answer arrives in
                // onActivityResult under request code 201.
                intent4.putExtra("type", 1);
                intent4.putExtra("recon", new Gson().toJson(recon));
                startActivityForResult(intent4, 201);
                break;
        }
    }

    /**
     * Measures a page at the pager's width with unconstrained height to get its full content height and stores it. The
     * pager is resized only if that page is the one shown. A missing child is ignored.
     */
    public void measurePage(int index) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        View page = viewPager.getChildAt(index);
        if (page == null) return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        page.measure(widthSpec, heightSpec);
        int measuredHeight = page.getMeasuredHeight();
        // index must be 0 to 2 to fit itemHeights. For example, if page 1 measures 1240px while
        // page 0 is shown, only slot 1 changes, and onPageSelected applies the 1240 later.
        itemHeights.set(index, measuredHeight);

        // ⚠️ 只有当前页才立即生效
        if (index == currentPage) {
            params.height = measuredHeight;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Sets the pager to the stored height for the page; a page that was never measured still gets
     * its 300dp starting height.
     */
    public void applyPageHeight(int index) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        params.height = itemHeights.get(index);
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit tap, both on first display and when the user returns from the
        // editor.
        canEdit = true;
    }

}
