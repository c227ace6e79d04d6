/*
 * Shows one production picking order with its approval flow, and lets the user revoke it or open
 * it for editing. The picking is obtained in one of three ways, chosen by the "type" extra. Type 0
 * parses the picking JSON passed in. Type 1 fetches an examine record by number and takes the
 * picking from it. Type 2 parses the examine JSON passed in, then fetches its picking. Each path
 * ends in initView, which binds the header, builds the three-tab pager and wires the scroll
 * listeners. The pager height is tracked per page through pageHeights and currentPage. The caller
 * receives result 235 after the approval view confirms, or 201 with the updated picking JSON after
 * a revoke or an edit.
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
import com.example.dingtong.ui.work_bench.apply.AddPickingActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.PickingListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPicking;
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

public class PickingDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * type selects the loading path in onCreate and gates the revoke view; position 0 is one of
     * the conditions for showing the approval view.
     */
    private int type, position;
    private ExRecordFragment exRecordFragment;
    private ImageView backButton, editButton;
    private TextView numberText, statusText, deptNameText, timeText, remarkText, requesterText, orderNumberText, typeTitleText;
    private RoundedImageView avatarImage;
    private NestedScrollView scrollView;
    private TabLayout tabLayout, hitTabLayout;
    private WrapContentHeightViewPager viewPager;
    private ErpPicking picking;
    private ExExamine examine;
    private ImageLoader imageLoader;
    /**
     * One cached pixel height per pager page, indexed like the fragments list; applyPageHeight
     * reads it when a page is selected.
     */
    private List<Integer> pageHeights;
    /**
     * Index of the selected page; it is changed only in onPageSelected and starts at 0.
     */
    private int currentPage;
    /**
     * Set true in onResume and false when edit is tapped, so repeated taps launch the edit screen
     * only once.
     */
    private boolean canEdit;
    private PickingListFragment pickingListFragment;
    private MyExView exView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_picking_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        // type defaults to 0, so an intent without it must carry the "picking" JSON; for values
        // other than 0, 1 or 2 nothing is loaded and initView never runs.
        type = intent.getIntExtra("type", 0);
        // position defaults to 1, which keeps the approval view hidden unless the caller passes 0.
        position = intent.getIntExtra("position", 1);
        if (type == 0) {
            picking = new Gson().fromJson(intent.getStringExtra("picking"), ErpPicking.class);
            initView();
        } else if (type == 1) {
            // An exId of 0 means none was given; loadExamine then leaves the id parameter out.
            loadExamine(intent.getStringExtra("exNumbers"), intent.getIntExtra("exId", 0));
        } else if (type == 2) {
            examine = new Gson().fromJson(intent.getStringExtra("examine"), ExExamine.class);
            loadPickingByExId(examine.getExId());
        }
    }

    /**
     * Shows the loading dialog and queries the examine record by number and optional id. On
     * success it takes the picking from that record and builds the screen on the UI thread. On
     * error it shows a toast and closes the activity.
     */
    private void loadExamine(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (exId != 0) {
            params.put("id", String.valueOf(exId));
        }
        // The callbacks may arrive off the main thread, so every view and toast call is posted
        // with runOnUiThread.
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(PickingDetailActivity.this,"查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                // examine is stored even when it holds no picking; the check below then closes the
                // screen.
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picking = examine == null ? null : examine.getErpPicking();
                        // A missing picking and a picking without an id are both treated as an
                        // order that does not exist.
                        if (picking == null || picking.getId() == null) {
                            ToastUtils.show(PickingDetailActivity.this,"订单不存在");
                            finish();
                            return;
                        }
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Requires examine to be set already (type 2 in onCreate), because on success the fetched
     * picking is attached to it.
     */
    private void loadPickingByExId(Long exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        // exId must be non-null; calling toString on null would throw before any request is sent.
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/picking/getPickingByExId", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(PickingDetailActivity.this,"查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                picking = new Gson().fromJson(data, ErpPicking.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (picking == null || picking.getId() == null) {
                            ToastUtils.show(PickingDetailActivity.this,"订单不存在");
                            finish();
                            return;
                        }
                        // Attaching the picking keeps examine consistent before initView hands
                        // examine to the approval view.
                        examine.setErpPicking(picking);
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Must run only after picking is set. It finds the views, binds the header through bindData,
     * creates the three pages and installs the pager and scroll listeners.
     */
    private void initView() {
        // Arrays.asList gives a fixed-size list that allows set but not add. Its three entries
        // match the three pages, and each starts at 300dp in pixels until the page is measured.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));

        LinearLayout exView1 = findViewById(R.id.ll_ex_process);
        remarkText = findViewById(R.id.tv_remark);
        requesterText = findViewById(com.kc.openset.R.id.tv_name);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);

        statusText = findViewById(R.id.tv_status);
        deptNameText = findViewById(R.id.tv_dept_name);
        timeText = findViewById(R.id.tv_time);
        avatarImage = findViewById(R.id.iv_avatar);
        orderNumberText = findViewById(R.id.tv_order_number);
        typeTitleText = findViewById(R.id.tv_type_title);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        exView = findViewById(R.id.ex_view);

        TextView tvViewTitle = findViewById(R.id.tv_view_title);
        tvViewTitle.setText("生产领料");

        // When the approval view confirms, the caller gets result 235 and this screen closes.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });
        // exRecordFragment is still null at this point; it is used only later, from the revoke
        // callback.
        bindData();

        pickingListFragment = new PickingListFragment(picking.getNumber(), this);
        // The page calls back with its index when its content changes, so the pager can re-measure
        // it.
        OrderFileFragment orderFileFragment = new OrderFileFragment(picking.getNumber(), 17, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                adjustPageHeight(index);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(pickingListFragment);
        fragments.add(orderFileFragment);

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("申请明细");
        tabTitles.add("订单文件");

        exRecordFragment = new ExRecordFragment(picking.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                adjustPageHeight(index);
            }
        });
        tabTitles.add("审批流程");
        fragments.add(exRecordFragment);

        // The approval view appears only when position is 0, an examine record exists, its state
        // is 0 and isExUid is true.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            exView.setVisibility(View.VISIBLE);
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragments, tabTitles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        // The adapter is set after disabling state saving, so the pager starts empty and shows the
        // freshly created fragments.
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 is more than the two neighbours any page can have, so none of the three
        // pages is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Posting defers the first measure until after layout. Without it, getChildAt could return
        // null and adjustPageHeight would return early, leaving page 0 at 300dp.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                adjustPageHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                // This reuses the cached height without re-measuring; a page never measured keeps
                // its 300dp placeholder.
                applyPageHeight(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Load more picking items once the scroll view reaches its bottom on the first page
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The null check covers a scroll view with no children, where getChildAt(-1)
                // returns null.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    // This is true when the visible bottom reaches the content bottom. For
                    // example, with a height of 1000, scrollY of 1500 and a child bottom of 2500,
                    // 2500 >= 2500 triggers a load.
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        // Only the first page, the picking item list, is paged; the other tabs
                        // ignore reaching the bottom.
                        if (currentPage == 0) {
                            pickingListFragment.loadMore();
                        }
                    }
                }
            }
        });

        // Show the pinned tab layout once the original one is scrolled past
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // tabLayout.getTop() is measured inside the scroll content, so the pinned copy
                // appears once the scroll offset passes the original tabs' top edge.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the header from picking and maps exstate -1 to 3 onto a label, a text color and a
     * background tint. It is called again after a revoke or an edit to redraw the header. It only
     * ever makes the edit button visible (for -1, 0, 2 and 3), never hides it.
     */
    private void bindData() {
        numberText.setText(picking.getNumber());
        deptNameText.setText(picking.getDeptName());
        timeText.setText(picking.getReqtime());
        orderNumberText.setText(picking.getOrdernumber());
        typeTitleText.setText(picking.getTypeTitle());
        imageLoader.loadImage(avatarImage, picking.getImgpath());
        requesterText.setText(picking.getRequName());
        remarkText.setText(picking.getRemark());

        // The background is wrapped so that the per-state tint applies to the status badge's
        // background drawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(statusText.getBackground());
        if (picking.getExstate() == -1) {
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
            editButton.setVisibility(View.VISIBLE);
        } else if (picking.getExstate() == 0) {
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
            editButton.setVisibility(View.VISIBLE);
        } else if (picking.getExstate() == 1) {
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (picking.getExstate() == 2) {
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
            editButton.setVisibility(View.VISIBLE);
        } else if (picking.getExstate() == 3) {
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
            editButton.setVisibility(View.VISIBLE);
        }

        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only while the order is in review (state 1) and the screen was
        // opened with type 0.
        if (picking.getExstate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(19, picking.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a revoke the state becomes -1, the approval record reloads and
                    // bindData redraws the header. On that redraw the revoke view hides and the
                    // edit button shows. The updated picking is returned to the caller with result
                    // 201.
                    picking.setExstate(-1L);
                    exRecordFragment.loadExProcess(picking.getExId());
                    bindData();
                    Intent intent = new Intent();
                    intent.putExtra("picking", new Gson().toJson(picking));
                    setResult(201, intent);
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the page view with unspecified constraints to get its full content height and
     * caches it. The pager is resized only when the index is the current page. For example, if
     * page 2 reports 1800 while page 0 is shown, pageHeights[2] becomes 1800 and the pager keeps
     * its height until page 2 is selected.
     */
    public void adjustPageHeight(int currentIndex) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View fragmentView = viewPager.getChildAt(currentIndex);
        // The page view may not be attached yet; the cached height then stays unchanged.
        if (fragmentView == null) {
            return;
        }
        fragmentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int newHeight = fragmentView.getMeasuredHeight();
        // currentIndex must be 0, 1 or 2, since the list is fixed at three entries; any other
        // value throws.
        pageHeights.set(currentIndex, newHeight);
        // 仅在当前页面时动态调整ViewPager高度
        if (currentIndex == currentPage) {
            params.height = newHeight;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Sets the pager to the cached height of the selected page without measuring anything.
     */
    void applyPageHeight(int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = pageHeights.get(position);
        viewPager.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the edit button whenever the screen comes back, including on return from the
        // edit screen.
        canEdit = true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {
            if (!canEdit) {
                return;
            }
            // The flag is cleared before launching, so a second tap before onResume does nothing.
            canEdit = false;
            Intent intent = new Intent(PickingDetailActivity.this, AddPickingActivity.class);
            // Type 1 opens the editor on the existing picking, which is passed as JSON; its result
            // comes back with request code 201.
            intent.putExtra("type", 1);
            intent.putExtra("picking", new Gson().toJson(picking));
            startActivityForResult(intent, 201);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: result 201 with data means the editor returned an
        // updated picking.
        if (resultCode == 201 && data != null) {
            // bindData runs next and makes the button visible again for states -1, 0, 2 and 3, so
            // it stays hidden only for state 1 or an unmatched state.
            editButton.setVisibility(View.GONE);
            picking = new Gson().fromJson(data.getStringExtra("picking"), ErpPicking.class);
            bindData();
            pickingListFragment.refresh();
            exRecordFragment.loadExProcess(picking.getExId());
            // The editor's data is forwarded unchanged, so the caller receives the same updated
            // picking JSON.
            setResult(201, data);
        }
    }
}
