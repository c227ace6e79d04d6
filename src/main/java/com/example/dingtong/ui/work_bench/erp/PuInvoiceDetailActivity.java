/*
 * Shows one purchase invoicing record: a header with its fields and status, plus a three-page
 * pager (order lines, order files, approval flow) whose height follows the selected page. The
 * "type" extra picks how the record arrives. 0 parses it from the intent, 1 fetches an approval by
 * number and takes the invoicing from it, and 2 parses an approval from the intent and fetches the
 * invoicing by its approval id. Each successful path ends in initView, which calls bindDetails and
 * builds the pages. Editing and revoking both rebind the header and pass result 201 with the
 * updated record JSON back to the caller.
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
import com.example.dingtong.ui.work_bench.apply.AddPuInvoicingActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.PuInvoiceListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuInvoicing;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback2;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import app.view.OrderDetailView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 采购开票详情
 */
public class PuInvoiceDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Approval record. It is set only by types 1 and 2 and stays null for type 0. initView hands
     * it to examineView and uses it to decide whether the approval panel is shown.
     */
    public ExExamine examine;
    /**
     * Record being displayed. Every path must make it non-null before initView, because
     * bindDetails and the fragment constructors dereference it without checks.
     */
    public ErpPuInvoicing puInvoicing;

    public TextView titleText;
    public ImageView backButton;
    public ImageView editButton;
    public TextView numberText;
    public TextView statusText;
    public TextView timeText;
    public TextView customerNameText;
    public RoundedImageView avatarImage;
    public TextView userNameText;
    public ImageLoader imageLoader;
    public TextView totalAmountText;
    public LinearLayout detailListLayout;
    public TabLayout tabLayout;
    public TabLayout hitTabLayout;
    public WrapContentHeightViewPager viewPager;
    public PuInvoiceListFragment listFragment;
    public OrderFileFragment orderFileFragment;
    public ExRecordFragment examineRecordFragment;
    /**
     * Read from the intent with default 1. Only the value 0 lets the approval panel become visible
     * in initView.
     */
    public int position;
    public MyExView examineView;
    /**
     * Set in onResume and cleared when the edit screen is launched, so a second tap before
     * returning does nothing.
     */
    public boolean resumed;
    public NestedScrollView scrollView;

    /**
     * Entry mode 0, 1 or 2 from the intent. bindDetails also offers revoking only when it is 0.
     */
    public int type;
    /**
     * Index of the selected pager page. updatePageHeight resizes the pager only for this page, and
     * bottom-of-scroll loading runs only when it is 0.
     */
    public int currentPage = 0;
    /**
     * Cached height per page, indexed like the fragments list (0 list, 1 files, 2 approval flow).
     * It is fixed-size from Arrays.asList, so set works but add would throw.
     */
    public List<Integer> pageHeights;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_sale_invoice_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("采购开票");

        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        // Type 0 needs no network call: the record is already in the intent and the view is built
        // at once.
        if (type == 0) {
            String puInvoicingJson = intent.getStringExtra("puInvoicing");
            puInvoicing = new Gson().fromJson(puInvoicingJson, ErpPuInvoicing.class);
            initView();
        } else if (type == 1) {
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId", 0);
            // An exId of 0 is the extra's default and means no id; loadExamineByNumber then sends
            // only the number.
            loadExamineByNumber(exNumbers, exId);
        } else if (type == 2) {
            String examineJson = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineJson, ExExamine.class);
            // Type 2 keeps the parsed approval and loads the invoicing it refers to.
            loadInvoicingByExId(examine.getExId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Requests the invoicing for an approval id and reads the record from the response's "data"
     * field. Parsing happens in the callback, and view work is posted to the UI thread. A missing
     * record (null or null id) shows a toast and closes the screen; otherwise initView runs.
     */
    public final void loadInvoicingByExId(Long exId) {
        // 开票信息
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        String dataUrl = "/erp/puinvoicing/getIMPuInvoiceByExId";
        HttpUtils.getWithParamsSecure(dataUrl, params, this, new ResponseCallback() {
            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                JSONObject jsonObject = JSON.parseObject(json);
                String puInvoicingJson = jsonObject.getString("data");
                puInvoicing = new Gson().fromJson(puInvoicingJson, ErpPuInvoicing.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (puInvoicing == null || puInvoicing.getId() == null) {
                            ToastUtils.showToast(PuInvoiceDetailActivity.this, "订单不存在");
                            finish();
                            return;
                        }
                        // The examine field is non-null here because only the type 2 path calls
                        // this method, after parsing the approval.
                        examine.setErpPuInvoicing(puInvoicing);
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Shows a loading dialog, then fetches an approval by number, optionally narrowed by id. A
     * request error shows a toast and closes the screen. A success dismisses the dialog and takes
     * the invoicing embedded in the approval.
     */
    public final void loadExamineByNumber(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (exId != 0) {
            params.put("id", String.valueOf(exId));
        }
        String dataUrl = "/examine/examine/getExByNum";
        HttpUtils.getWithParamsSecure(dataUrl, params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(PuInvoiceDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(json);
                String datasObject = jsonObject.getString("data");
                examine = new Gson().fromJson(datasObject, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data field can be absent, leaving examine null, so both levels are
                        // checked before initView.
                        puInvoicing = examine == null ? null : examine.getErpPuInvoicing();
                        if (puInvoicing == null || puInvoicing.getId() == null) {
                            ToastUtils.showToast(PuInvoiceDetailActivity.this, "订单不存在");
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
     * Measures the pager's child view at the given index at its full content height and caches
     * that height in pageHeights. The pager itself is resized only if that page is currently
     * selected. Example: the approval flow page reports index 2 while page 0 shows, so only
     * pageHeights[2] changes; selecting page 2 later applies it through applyPageHeight. If the
     * child does not exist yet, nothing is cached.
     */
    public void updatePageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(position);
        if (view == null)
            return;
        // A height spec of UNSPECIFIED lets the page report its whole height instead of being
        // clipped to the pager's current height; a width spec of 0 is also UNSPECIFIED.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        pageHeights.set(position, height);
        if (position == currentPage) {
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the cached height without re-measuring, so switching tabs is immediate and uses the
     * last height each page reported.
     */
    public void applyPageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        int height = pageHeights.get(position);
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    public final void initView() {
        // Every page starts at 300dp until it is measured.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        detailListLayout = findViewById(R.id.ll_detail_list);
        totalAmountText = findViewById(R.id.tv_total_amount);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        statusText = findViewById(R.id.tv_status);
        timeText = findViewById(R.id.tv_time);
        customerNameText = findViewById(R.id.tv_cus_name);
        userNameText = findViewById(R.id.tv_name);
        avatarImage = findViewById(R.id.iv_avatar);
        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);

        LinearLayout exProcessLayout = findViewById(R.id.ll_ex_process);
        examineView = findViewById(R.id.ex_view);
        // Once an approval action is confirmed in the panel, result 235 is returned to the caller
        // and the screen closes.
        examineView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });

        // bindDetails needs the views looked up above, so it must run after them and before any
        // rebind.
        bindDetails();

        listFragment = new PuInvoiceListFragment(puInvoicing.getNumber(), this);

        // The callback passes a page index back so the pager is re-measured when this page's
        // content changes.
        orderFileFragment = new OrderFileFragment(puInvoicing.getNumber(), 12, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                updatePageHeight(position);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(orderFileFragment);
        List<String> title = new ArrayList<>();
        title.add("订单明细");
        title.add("订单文件");

        examineRecordFragment = new ExRecordFragment(puInvoicing.getExId(), 2,
                new IntCallback() {
                    @Override
                    public void onIndexChanged(int index) {
                        updatePageHeight(index);
                    }

                });
        title.add("审批流程");
        fragments.add(examineRecordFragment);
        // The approval panel appears only when the screen was opened with position 0, an approval
        // is present with state 0, and isExUid is true.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            examineView.setVisibility(View.VISIBLE);
        }

        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        // The order in which fragments were added fixes both the tab order and the index into
        // pageHeights.
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragments, title));
        tabLayout.setupWithViewPager(viewPager);
        // A second tab strip bound to the same pager; the scroll listener below shows it once the
        // main tabs scroll off.
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive, so their views stay available to measure and
        // they are not rebuilt when tabs change.
        viewPager.setOffscreenPageLimit(3);
        // Posted so that it runs after the pager has laid out its first child. Called immediately,
        // getChildAt(0) would return null and the 300dp default would remain.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated before the cached height is applied, so a later height
                // report from this page resizes the pager directly.
                currentPage = position;
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ///下滑刷新
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 获取最后一个子视图
                View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // The bottom is reached when the visible height plus the scroll offset covers the
                // last child's bottom edge. Only the order-lines page loads more rows.
                if (childView != null && (scrollView.getHeight() + scrollView.getScrollY() >= childView.getBottom()) && currentPage == 0) {
                    // 滚动到底部时加载新数据
                    listFragment.loadMore();
                }
            }
        });
        //滑动吸顶
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the scroll offset passes the main tab strip's top, the copy stays visible
                // so the tabs remain reachable.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the header from puInvoicing, rebuilds the three two-column detail rows, then styles
     * the status label and sets edit and revoke visibility from exstate. It runs on first display,
     * after a revoke and after an edit result, so every step must tolerate repeating.
     */
    public final void bindDetails() {
        numberText.setText(puInvoicing.getNumber());
        timeText.setText(puInvoicing.getCreatetime());
        customerNameText.setText(puInvoicing.getFullname());
        imageLoader.loadImage(avatarImage, puInvoicing.getImgpath());
        userNameText.setText(puInvoicing.getUserName());
        totalAmountText.setText(puInvoicing.getInvoiceMoney());

        // Clears the old rows so repeated calls do not stack duplicates.
        detailListLayout.removeAllViews();
        OrderDetailView orderDetailView1 = new OrderDetailView(this);
        OrderDetailView orderDetailView2 = new OrderDetailView(this);
        OrderDetailView orderDetailView3 = new OrderDetailView(this);

        orderDetailView1.setTexts("联系人", "发票类型",
                puInvoicing.getContactsName(), puInvoicing.getTypeTitle());
        orderDetailView2.setTexts("联系电话", "发票编号",
                puInvoicing.getTelephone(), puInvoicing.getTicketNumber());
        orderDetailView3.setTexts("发票抬头", "发票金额",
                puInvoicing.getPurchaserName(), puInvoicing.getInvoiceMoney());

        detailListLayout.addView(orderDetailView1);
        detailListLayout.addView(orderDetailView2);
        detailListLayout.addView(orderDetailView3);

        Drawable drawable = statusText.getBackground();
        // The background is wrapped so that the tint below can be applied through DrawableCompat.
        drawable = DrawableCompat.wrap(drawable);
        // States map to labels: -1 revoked, 0 not submitted, 1 under review, 2 approved, 3 failed.
        // Any other value leaves the label's previous text and colors in place.
        if (puInvoicing.getExstate() == -1) {
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (puInvoicing.getExstate() == 0) {
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (puInvoicing.getExstate() == 1) {
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (puInvoicing.getExstate() == 2) {
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (puInvoicing.getExstate() == 3) {
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        // Editing is blocked only while the record is under review.
        if (puInvoicing.getExstate() == 1) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        if (puInvoicing.getExstate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            // On a confirmed revoke, the state is set to -1 locally and the approval flow is
            // reloaded. Rebinding then hides this panel and shows edit, and result 201 carries the
            // updated record back to the caller.
            revokeExView.setData(26, puInvoicing.getId(), PuInvoiceDetailActivity.this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    puInvoicing.setExstate(-1L);

                    examineRecordFragment.loadExProcess(puInvoicing.getExId());
                    bindDetails();

                    Intent intent = new Intent();
                    intent.putExtra("puInvoicing", new Gson().toJson(puInvoicing));
                    setResult(201, intent);
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles an edit result: a 201 with data replaces the record with the returned JSON, rebinds
     * the header and refreshes both the line and approval pages. The same result is then forwarded
     * to this screen's caller. The request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201 && data != null) {
            // bindDetails, called just after, sets edit visibility again from the returned
            // record's state.
            editButton.setVisibility(View.GONE);
            String puInvoicingJson = data.getStringExtra("puInvoicing");
            puInvoicing = new Gson().fromJson(puInvoicingJson, ErpPuInvoicing.class);
            bindDetails();
            listFragment.refresh();
            examineRecordFragment.loadExProcess(puInvoicing.getExId());
            setResult(201, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {
            // The flag is reset only in onResume, so taps made before this screen returns to the
            // foreground are ignored.
            if (!resumed) {
                return;
            }
            resumed = false;
            Intent intent = new Intent(this, AddPuInvoicingActivity.class);
            // The editor opens in mode 1 with the current record as JSON. It returns result 201
            // with the saved record, which onActivityResult handles.
            intent.putExtra("type", 1);
            intent.putExtra("puInvoicing", new Gson().toJson(puInvoicing));
            startActivityForResult(intent, 201);
        }
    }
}
