/*
 * Shows one supplier reconciliation record with its approval state, line items, files and approval
 * history, and lets the user edit or revoke it. The intent's "type" chooses how the record
 * arrives: as JSON, through an approval looked up by number, or by its approval id. Once the
 * record is present, initView binds the header fields through bindData and builds three fragment
 * pages in a pager. The pager takes its height from the last measured height of the shown page.
 * The screen results 201 and 235 pass changes back to the caller, and 201 is also the result read
 * back from the editor.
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
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.SuppReconListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.ConfirmCallback2;
import app.util.DialogUtils;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应商对账
 */
public class SuppReconDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its layout height is set from itemHeights, so it grows and shrinks with the page shown
     * instead of keeping one fixed height.
     */
    public WrapContentHeightViewPager viewPager;
    public TextView titleText;//标题
    public ImageView backButton;//返回
    public ImageView editButton;//编辑
    public TabLayout tabLayout;
    /**
     * A second tab bar bound to the same pager; it is made visible once the scroll view passes the
     * first tab bar.
     */
    public TabLayout hitTabLayout;
    /**
     * Index of the selected page, kept by onPageSelected; it decides which page's measurement
     * resizes the pager and whether reaching the bottom loads more rows.
     */
    public int currentPage = 0;
    public NestedScrollView scrollView;

    public TextView numberText;//编号
    public TextView statusText;//审核状态
    public TextView paidText;//已付款
    public TextView timeText;//对账日期
    public TextView userNameText;//制单员
    public TextView customerNameText;//供应商
    public TextView contactsNameText;//联系人
    public TextView contactsPhoneText;//联系人电话
    public TextView totalAmountText;//合计
    public TextView receivedMoneyText;//已收款金额
    public TextView invoiceMoneyText;//已开票金额
    public MyExView examView;//审核区域

    /**
     * Entry mode read from the intent: 0 means the record came as JSON, 1 means it is loaded
     * through an approval number, and 2 means the approval came as JSON and the record is loaded
     * by its approval id.
     */
    public int type;
    public SuppReconListFragment listFragment;
    public OrderFileFragment orderFileFragment;
    public ExRecordFragment recordFragment;
    /**
     * One height per page, three entries. The list comes from Arrays.asList, so set works but its
     * size is fixed.
     */
    public List<Integer> itemHeights;
    public RoundedImageView avatarImage;
    /**
     * Set true in onResume and false when the editor is launched, so repeated taps before this
     * screen pauses start the editor only once.
     */
    public boolean canEdit;//是否能编辑
    /**
     * Intent extra that defaults to 1; the approval action view can be shown only when it is 0.
     */
    public int position;
    public ErpSuprecon erpSuprecon;
    public ExExamine examine;
    public ImageLoader imageLoader;

    /**
     * Reads the entry mode and fills erpSuprecon, and in modes 1 and 2 also examine, before
     * initView runs. In modes 1 and 2 initView runs only after the network reply; any other type
     * value starts no load and binds no views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);

        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_recon_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("采购对账");

        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);

        // In mode 0, examine stays null, so the approval view is given null and the revoke view is
        // the only approval action offered.
        if (type == 0) {
            String erpSuprecon1 = intent.getStringExtra("recon");
            erpSuprecon = new Gson().fromJson(erpSuprecon1, ErpSuprecon.class);
            initView();
        } else if (type == 1) {
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId", 0);
            loadExamine(exNumbers, exId);
        } else if (type == 2) {
            // The approval is kept so that loadReconByExId can attach the loaded record to it
            // before initView hands it to the approval view.
            String examine1 = intent.getStringExtra("examine");
            ExExamine examine2 = new Gson().fromJson(examine1, ExExamine.class);
            examine = examine2;
            loadReconByExId(examine.getExId());
        }

    }

    /**
     * 获取审批
     */
    public final void loadExamine(String exNumbers, int id) {
        // The id is sent only when it is nonzero, so an exId of 0 looks the approval up by its
        // number alone.
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (id != 0) {
            params.put("id", String.valueOf(id));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // On a failed request the screen shows an error toast and closes, because there is
                // no record to show.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SuppReconDetailActivity.this,"查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();

                // Parsing happens in the callback itself; only the view work below is posted to
                // the UI thread.
                String data = JSON.parseObject(response).getString("data");
                examine = new Gson().fromJson(data, ExExamine.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing approval or a missing record, or a record without an id, all
                        // end in the same not-found toast and close.
                        erpSuprecon = examine == null ? null : examine.getErpSuprecon();

                        if (erpSuprecon == null || erpSuprecon.getId() == null) {
                            ToastUtils.show(SuppReconDetailActivity.this,"订单不存在");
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
     * Requires examine to be set, as it is in mode 2, because the loaded record is stored on it.
     * Unlike loadExamine, it shows no loading dialog and handles no error callback.
     */
    public final void loadReconByExId(Long exId) {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/suprecon/getSuppReconByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                erpSuprecon = new Gson().fromJson(jsonObject.getString("data"), ErpSuprecon.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (erpSuprecon == null || erpSuprecon.getId() == null) {
                            ToastUtils.show(SuppReconDetailActivity.this,"订单不存在");
                            finish();
                            return;
                        }
                        examine.setErpSuprecon(erpSuprecon);
                        initView();
                    }
                });
            }
        });
    }
    /**
     * Measures one page and stores its height. The pager is resized only if that page is the one
     * shown; other pages get their stored height later through applyPageHeight. If the page's view
     * does not exist yet, nothing changes.
     */
    public  void measurePageHeight(int pageIndex) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(pageIndex);
        if (view == null) return;

        // The width is the pager's, so text wraps as it will be shown, and the height is
        // UNSPECIFIED, so the page reports its full content height rather than being clipped to
        // the pager's current height.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        itemHeights.set(pageIndex, h);

        if (pageIndex == currentPage) {
            layoutParams.height = h;
            viewPager.setLayoutParams(layoutParams);
        }
    }
    /**
     * Uses the stored height without measuring again, so a page that has never been measured shows
     * at the default 300dp from initView.
     */
    public void applyPageHeight(int pageIndex) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = itemHeights.get(pageIndex);
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * 填入信息
     */
    public final void bindData() {
        //基本信息
        numberText.setText(erpSuprecon.getNumber());
        receivedMoneyText.setText(erpSuprecon.getPayment().toString());
        timeText.setText(erpSuprecon.getRecontime());
        customerNameText.setText(erpSuprecon.getFullname());
        invoiceMoneyText.setText(erpSuprecon.getInvoicMoney().toString());
        imageLoader.load(avatarImage, erpSuprecon.getImgpath());
        userNameText.setText(erpSuprecon.getUserName());
        contactsNameText.setText(erpSuprecon.getContactsName());
        contactsPhoneText.setText(erpSuprecon.getTelephone());
        totalAmountText.setText(erpSuprecon.getMoney().toString());


        //流程状态
        Drawable drawable = DrawableCompat.wrap(statusText.getBackground());
        // Maps the state to a label and colors: -1 revoked, 0 not submitted, 1 under review, 2
        // approved, 3 failed. Any other value keeps the previous label and colors.
        if (erpSuprecon.getExstate() == -1) {
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (erpSuprecon.getExstate() == 0) {
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (erpSuprecon.getExstate() == 1) {
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (erpSuprecon.getExstate() == 2) {
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (erpSuprecon.getExstate() == 3) {
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        // Editing is hidden while the record is under review or once any amount has been received,
        // for example when getReceivedSum returns 1.
        if (erpSuprecon.getExstate() == 1 || erpSuprecon.getReceivedSum()> 0) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }

        MyRevokeExView viewById = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for a record under review that was opened directly, in mode 0.
        if (erpSuprecon.getExstate() == 1 && type  == 0) {
            viewById.setVisibility(View.VISIBLE);
            viewById.setData(23, erpSuprecon.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a revoke the record is marked -1 locally and rebound, which hides the
                    // revoke view and can show the edit button again. The updated JSON is set as
                    // result 201, so the caller sees the change without a reload.
                    erpSuprecon.setExstate(-1L);
                    // recordFragment is created after the first bindData call in initView. It is
                    // read here only when revoke is confirmed, by which time initView has
                    // finished.
                    recordFragment.loadExProcess(erpSuprecon.getExId());
                    bindData();
                    Intent intent = new Intent();
                    intent.putExtra("recon", new Gson().toJson(erpSuprecon));
                    setResult(201, intent);
                }
            });
        } else {
            viewById.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化页面
     */
    public final void initView() {
        // Every page starts at 300dp. This list must exist before the pager and its listeners are
        // set up, because they read from it.
        itemHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));

        paidText = findViewById(R.id.tv_d1);
        // The shared layout's label is renamed to "paid" for this screen.
        paidText.setText("已付款");
        totalAmountText = findViewById(R.id.tv_total_amount);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        contactsPhoneText = findViewById(R.id.tv_contacts_phone);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);

        numberText = findViewById(R.id.tv_number);
        statusText = findViewById(R.id.tv_status);
        timeText = findViewById(R.id.tv_time);
        receivedMoneyText = findViewById(R.id.tv_re_money);
        customerNameText = findViewById(R.id.tv_cus_name);
        invoiceMoneyText = findViewById(R.id.tv_invoic_money);

        userNameText  = findViewById(com.kc.openset.R.id.tv_name);
        avatarImage = findViewById(R.id.iv_avatar);

        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        LinearLayout ex_view = findViewById(R.id.ll_ex_process);
        //审核数据加载
        examView = findViewById(R.id.ex_view);
        // Confirming in the approval view reports result 235 and closes this screen.
        examView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });


        //绑定数据
        bindData();


        //获取到fragment对象后
        listFragment = new SuppReconListFragment(erpSuprecon.getNumber(), this);
        orderFileFragment = new OrderFileFragment(erpSuprecon.getNumber(), 16, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                measurePageHeight(position);
            }
        });


        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(listFragment);
        fragmentList.add(orderFileFragment);

        List<String> titleList = new ArrayList<>();
        titleList.add("订单明细");
        titleList.add("订单文件");

        recordFragment = new ExRecordFragment(erpSuprecon.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                measurePageHeight(position);
            }
        });
        titleList.add("审批流程");
        fragmentList.add(recordFragment);

        // The approval action view is shown only for position 0, a loaded approval, approval state
        // 0, and isExUid true.
        if (position == 0 && examine != null) {
            if (examine.getExstate() == 0 && examine.isExUid()) {
                examView.setVisibility(View.VISIBLE);
            }
        }

        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // A limit of 3 covers both neighbours of any of the three pages, so every page view stays
        // alive and can be measured or keep its list.
        viewPager.setOffscreenPageLimit(3);

        // Posting defers the first measurement until after layout, so viewPager.getWidth() is no
        // longer 0 when it is used as the exact width.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePageHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updating currentPage here also lets later measurePageHeight calls for this page
                // resize the pager.
                currentPage = position;
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (contentView != null) {
                    // Bottom check: for a 800px view scrolled 1200px over content whose bottom is
                    // 2000px, 800 + 1200 >= 2000, so more rows load, but only while the list page
                    // is shown.
                    if (scrollView.getHeight() + scrollView.getScrollY() >= contentView.getBottom()) {
                        // 滑动到底部，加载更多数据
                        if (currentPage == 0) {
                            listFragment.loadMore();
                        }
                    }
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with the tab bar's top at 600, scrolling to 601 shows the pinned
                // copy and scrolling back to 600 hides it.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, and only a result of 201 with data counts as a saved edit
        // from the editor.
        if (resultCode == 201 && data != null) {
            editButton.setVisibility(View.GONE);
            String supprecon = data.getStringExtra("recon");
            erpSuprecon = new Gson().fromJson(supprecon, ErpSuprecon.class);
            // Rebinds the header, then refreshes the list and approval history so all three
            // reflect the edited record.
            bindData();
            listFragment.refresh();
            recordFragment.loadExProcess(erpSuprecon.getExId());
            // Passes the editor's result on unchanged, so whoever opened this screen also gets the
            // updated record.
            setResult(201, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            finish();
        } else if (v.getId() == editButton.getId()) {
            // A second tap before onResume is ignored, because canEdit stays false until this
            // screen resumes.
            if (!canEdit) return;
            canEdit = false;
            Intent intent = new Intent(this, AddSuppReconActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("recon", new Gson().toJson(erpSuprecon));
            // Type 1 asks the editor to edit the given record; its 201 result comes back to
            // onActivityResult.
            startActivityForResult(intent, 201);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit button each time the screen returns to the foreground, including
        // after the editor closes.
        canEdit = true;
    }
}
