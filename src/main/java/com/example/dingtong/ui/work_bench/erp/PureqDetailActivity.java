/*
 * Shows one purchase request (ErpPureq) with its header fields, status badges and a three-page
 * pager of detail rows, order files and approval records. onCreate picks one of four launch types
 * from the "type" extra. Under type 0 the request arrives as JSON; the other types fetch it by
 * approval numbers, by approval id or by request id. Each path sets pureq and then calls initView,
 * which binds the header through bindData and builds the pager. Each page's height is kept in
 * itemHeights: fragments refresh it through updatePageHeight, and page changes apply it through
 * applyPageHeight. Child screens report back with result codes 200 and 201, and this screen
 * returns 201 or 235 to its own caller.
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
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.MyExView;
import com.example.dingtong.config.my_view.MyRevokeExView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.apply.PuOrderActivity;
import com.example.dingtong.ui.work_bench.apply.PuReqActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.PureqListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPureq;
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

public class PureqDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView iv_back, iv_edit;

    public LinearLayout ll_send_order;
    public TextView tv_number, tv_status, tv_dept_name, tv_time, tv_order_number, tv_name, tv_type_title, tv_remark,tv_pu_state;
    public RoundedImageView iv_avatar;

    public TabLayout tabLayout, tablayout_hit;
    public WrapContentHeightViewPager viewPager;

    public MyExView mEx;

    //审核对象
    public ExExamine examine;
    /**
     * Set before initView by every launch path that reaches it; bindData, the fragment
     * constructors and all click handlers read it, so it must be non-null once initView runs.
     */
    public ErpPureq pureq;
    /**
     * Fixed-size list from Arrays.asList with one slot per pager page (three), so set works but
     * add would throw; any index used must stay below 3.
     */
    public List<Integer> itemHeights; // 存储每个item的高度
    /**
     * Changed only in onPageSelected; updatePageHeight resizes the pager only for this index, and
     * the bottom-scroll handler loads more rows only when it is 0.
     */
    public int currentPage = 0; // 当前页面

    public PureqListFragment pureqListFragment;
    public ExRecordFragment exRecordFragment;

    public ImageLoader imageLoader;

    public NestedScrollView scrollView;

    /**
     * Value of the "type" extra; only 0 lets bindData show the revoke view.
     */
    public int launchType;

    /**
     * Defaults to 1 when the extra is absent; only 0 allows initView to show the approval view.
     */
    public int position;
    /**
     * Read only for launch type 3 and stays 0 otherwise.
     */
    public int puReqId;
    /**
     * Set true in onResume and false when the editor is launched, so a second tap before this
     * screen resumes starts no second editor.
     */
    public boolean editEnabled;//编辑按钮状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pureq_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        launchType = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        // Type 0 carries the request itself and builds the views at once; types 1 to 3 load it
        // first and call initView from the response, and any other value builds nothing.
        if (launchType == 0) {
            pureq = new Gson().fromJson(intent.getStringExtra("pureq"), ErpPureq.class);
            initView();
        } else if (launchType == 1) {
            // Type 1 looks up the approval by its numbers and takes the request nested in it.
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId", 0);
            loadExamine(exNumbers, exId);
        } else if (launchType == 2) {
            // Type 2 carries the approval as JSON and fetches the request by that approval's id;
            // the response later links the request back to this examine.
            examine = new Gson().fromJson(intent.getStringExtra("examine"), ExExamine.class);
            loadPureqByExId(examine.getExId());
        } else if (launchType == 3) {
            puReqId = intent.getIntExtra("puReqId", 0);
            // A missing or zero id cannot be queried, so the screen closes before any request is
            // sent.
            if (puReqId == 0) {
                ToastUtils.show(this, "传参错误");
                finish();
                return;
            }
            loadPureqById(puReqId);
        }

    }

    /**
     * Precondition: pureq is non-null. Builds the three pages in a fixed order (details 0, files
     * 1, approval records 2) that matches the three slots of itemHeights, then wires the scroll
     * handlers for paging and the pinned tab bar.
     */
    public final void initView() {
        // Each page starts at 300dp until a measure replaces its value.
        itemHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        LinearLayout ll_ex_process = findViewById(R.id.ll_ex_process);
        this.tv_remark = findViewById(R.id.tv_remark);
        this.tv_name = findViewById(com.kc.openset.R.id.tv_name);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_edit = findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);

        tv_number = findViewById(R.id.tv_number);
        tv_status = findViewById(R.id.tv_status);
        tv_dept_name = findViewById(R.id.tv_dept_name);
        tv_time = findViewById(R.id.tv_time);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_pu_state = findViewById(R.id.tv_pu_state);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_type_title = findViewById(R.id.tv_type_title);
        scrollView = findViewById(com.lannodor.R.id.scrollView);

        tabLayout = findViewById(R.id.tablayout);
        tablayout_hit = findViewById(R.id.tablayout_hit);

        viewPager = findViewById(R.id.viewpager);
        ll_send_order = findViewById(R.id.ll_send_order);

        mEx = findViewById(R.id.ex_view);
        // A successful approval action returns result 235 to the caller and closes the screen.
        mEx.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onSuccess() {
                setResult(235);
                finish();
            }
        });
        bindData();
        List<Fragment> list = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pureqListFragment = new PureqListFragment(pureq.getNumber(), this);
        // This fragment and the approval record fragment both report, through IntCallback, the
        // page index to re-measure after their content changes.
        OrderFileFragment orderFileFragment = new OrderFileFragment(pureq.getNumber(), 11, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                updatePageHeight(position);
            }
        });

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        list.add(pureqListFragment);
        list.add(orderFileFragment);
        titles.add("申请明细");
        titles.add("订单文件");
        exRecordFragment = new ExRecordFragment(pureq.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                updatePageHeight(position);
            }
        });
        titles.add("审批流程");
        list.add(exRecordFragment);
        // Shown only for position 0 when an approval is loaded, is still in state 0 and isExUid()
        // is true; types 0 and 3 never set examine, so it stays hidden for them.
        if (position == 0) {
            if (examine != null && examine.getExstate() == 0 && examine.isExUid()) {
                mEx.setVisibility(View.VISIBLE);
            }
        }
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(supportFragmentManager, list, titles));
        tabLayout.setupWithViewPager(viewPager);
        // Both tab bars follow the same pager; tablayout_hit is the copy made visible once
        // tabLayout scrolls out of view.
        tablayout_hit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 covers both other pages, so all three fragments stay created and can be
        // measured while off screen.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the first measure runs after the pager has been laid out and has a width for
        // the EXACTLY spec.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                // Switching pages applies the height stored for that page, so a page measured
                // while off screen takes its size only when it is selected.
                applyPageHeight(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom of the last child marks the end of the content; e.g. a 1000px
                // viewport at scrollY 1500 over content ending at 2500 gives 2500 >= 2500 and
                // loads more. The listener fires on every scroll change, so loadMore can be called
                // again while the view stays at the bottom.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    if (scrollView.getHeight() + scrollView.getScrollY() >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        if (currentPage == 0) {
                            pureqListFragment.loadMore();
                        }

                    }
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > tabLayout.getTop()) { // 当滚动到item顶部时
                    // E.g. with tabLayout's top at 600, scrollY 601 shows the pinned bar and
                    // scrollY 600 hides it.
                    tablayout_hit.setVisibility(View.VISIBLE);
                } else {
                    tablayout_hit.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sends the approval numbers, plus the id only when it is non-zero. It then reads the approval
     * from the "data" field and takes the request nested in it. A network error, a missing
     * approval or a request without an id closes the screen.
     */
    public final void loadExamine(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(PureqDetailActivity.this);

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("exNumbers", exNumbers);
        if (exId != 0) {
            stringMap.put("id", String.valueOf(exId));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", stringMap, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(PureqDetailActivity.this, "查询错误");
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
                // fastjson only pulls out the "data" text; Gson maps that text onto the entity.
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View work and initView run through runOnUiThread.
                        pureq = examine == null ? null : examine.getErpPureq();
                        if (pureq == null || pureq.getId() == null) {
                            ToastUtils.show(PureqDetailActivity.this, "订单不存在");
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
     * Used by launch type 2; exId must be non-null because toString is called on it.
     */
    public final void loadPureqByExId(Long exId) {
        DialogUtils.showLoadingDialog(PureqDetailActivity.this);

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/pureq/getPuReqByExId", stringMap, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(PureqDetailActivity.this, "查询错误");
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
                pureq = new Gson().fromJson(data, ErpPureq.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pureq == null || pureq.getId() == null) {
                            ToastUtils.show(PureqDetailActivity.this, "订单不存在");
                            finish();
                            return;
                        }
                        // Links the loaded request to the approval passed in, before initView
                        // hands that approval to mEx.
                        examine.setErpPureq(pureq);
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Fetches the request by id, both for launch type 3 and to reload after result 200. Each
     * successful load calls initView again, which builds a fresh set of fragments and pager
     * adapter.
     */
    public final void loadPureqById(int id) {
        DialogUtils.showLoadingDialog(PureqDetailActivity.this);

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id", String.valueOf(id));
        HttpUtils.getWithParamsSecure("/erp/pureq/getPuReqById", stringMap, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(PureqDetailActivity.this, "查询错误");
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
                pureq = new Gson().fromJson(data, ErpPureq.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pureq == null || pureq.getId() == null) {
                            ToastUtils.show(PureqDetailActivity.this, "订单不存在");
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
     * Called again after revocation and after an edit, so every visibility it controls (send-order
     * row, edit icon, revoke view) is set on each call rather than left from the last one.
     */
    public final void bindData() {
        this.tv_number.setText(pureq.getNumber());
        this.tv_dept_name.setText(pureq.getDeptname());
        tv_time.setText(pureq.getReqtime());
        tv_order_number.setText(pureq.getOrdernumber());
        tv_type_title.setText(pureq.getTypeTitle());

        imageLoader.loadImage(iv_avatar, pureq.getUserAvatar());
        tv_name.setText(pureq.getBiddername());

        tv_remark.setText(pureq.getRemark());

        ll_send_order.setVisibility(View.GONE);
        ll_send_order.setOnClickListener(this);
        Drawable background = tv_status.getBackground();
        // The status background is wrapped so each state below can tint it.
        Drawable drawable = DrawableCompat.wrap(background);


        // exstate values: -1 revoked, 0 not submitted, 1 under review, 2 approved, 3 failed; any
        // other value leaves the previous text and colours.
        if (pureq.getExstate() == -1) {
            this.tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (pureq.getExstate() == 0) {
            this.tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (pureq.getExstate() == 1) {
            this.tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (pureq.getExstate() == 2) {
            this.tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
            // The send-order row appears only for an approved request whose purchase state is
            // null, 0 or 2, and only if the user holds either order-adding permission.
            if (pureq.getPustate() == null || pureq.getPustate() == 0 || pureq.getPustate() == 2) {
                Myapplication mq = (Myapplication) getApplication();
                if (mq.hasPermission("erp:pureq:puorderadd") || mq.hasPermission("erp:pureqlist:puorderlistadd")) {
                    ll_send_order.setVisibility(View.VISIBLE);
                }
            }
        } else if (pureq.getExstate() == 3) {
            this.tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }

        // pustate null or 0 means no purchase generated, 1 means fully generated, and any other
        // value is shown as partly generated.
        if (pureq.getPustate() == null || pureq.getPustate() == 0) {
            tv_pu_state.setText("未生成采购");
            tv_pu_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else if (pureq.getPustate() == 1) {
            tv_pu_state.setText("已生成采购");
            tv_pu_state.setTextColor(ColorUtils.getColor(R.color.main));
        } else {
            tv_pu_state.setText("部分生成采购");
            tv_pu_state.setTextColor(ColorUtils.getColor(R.color.yellow));
        }

        //只有不在审核中且未生成采购时才显示编辑按钮
        if (pureq.getExstate() != 1 && (pureq.getPustate() == null || pureq.getPustate() == 0)) {
            iv_edit.setVisibility(View.VISIBLE);
        } else {
            iv_edit.setVisibility(View.GONE);
        }

        MyRevokeExView revoke_ex_view = findViewById(R.id.revoke_ex_view);
        // Revocation is offered only while the request is under review and only for launch type 0.
        if (pureq.getExstate() == 1 && launchType == 0) {
            revoke_ex_view.setVisibility(View.VISIBLE);
            // On success the state becomes -1 locally, the approval record is reloaded and the
            // header is rebound, which hides this view again. The updated request then goes back
            // to the caller with result 201.
            revoke_ex_view.setData(15, pureq.getId(), PureqDetailActivity.this, new ConfirmCallback2() {
                @Override
                public void onSuccess() {
                    pureq.setExstate(-1L);
                    exRecordFragment.loadExProcess(pureq.getExId());
                    bindData();
                    Intent intent1 = new Intent();
                    intent1.putExtra("pureq", new Gson().toJson(pureq));
                    setResult(201, intent1);
                }
            });
        } else {
            revoke_ex_view.setVisibility(View.GONE);
        }
    }


    // 应用当前页面的高度
    public void applyPageHeight(int position) {
        // position must be 0 to 2; the stored value is still the 300dp default if that page was
        // never measured.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = itemHeights.get(position);
        viewPager.setLayoutParams(layoutParams);
    }

    // 动态设置viewPager高度 (只在当前页时应用高度)
    public void updatePageHeight(int position) {
        // 获取 ViewPager 的布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        // 获取指定页面的视图
        View item = viewPager.getChildAt(position);
        // With no child at this index yet, e.g. before the pager has added its pages, the stored
        // height stays unchanged.
        if (item == null) {
            return;
        }

        // 通过测量视图的大小来获取它的实际高度
        item.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 获取该页面的高度
        int viewHeight = item.getMeasuredHeight();
        // Stored even for a page not shown; e.g. page 2 measured at 1200px while page 0 is current
        // keeps the pager at page 0's height until page 2 is selected.
        itemHeights.set(position, viewHeight);


        // 只有当当前页面就是传入的页面时，才更新 ViewPager 的高度
        if (position == currentPage) {
            layoutParams.height = viewHeight;
            // 应用新的布局参数
            viewPager.setLayoutParams(layoutParams);
        }
    }


    /**
     * Handles the back, edit and send-order taps; initView registers the first two and bindData
     * the third.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {
            // Ignores taps after the editor has been launched, until onResume sets the flag again.
            if (!editEnabled) return;
            editEnabled = false;
            Intent intent = new Intent(this, PuReqActivity.class);
            // Type 1 opens PuReqActivity on the existing request; a 201 result carrying the edited
            // request comes back to onActivityResult.
            intent.putExtra("type", 1);
            intent.putExtra("pureq", new Gson().toJson(pureq));
            startActivityForResult(intent, 201);
        } else if (id == R.id.ll_send_order) {
            // Asks for confirmation before opening PuOrderActivity with type 2 and this request; a
            // 200 result from it reloads the request.
            DialogUtils.showAlertDialog(this, "生成采购订单", "是否将申请单 “" + pureq.getNumber() + "” 生成采购订单", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent1 = new Intent(PureqDetailActivity.this, PuOrderActivity.class);
                    intent1.putExtra("type", 2);
                    intent1.putExtra("pureq", new Gson().toJson(pureq));
                    startActivityForResult(intent1, 200);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows the edit tap again each time the screen comes back to the front.
        editEnabled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // puReqId is assigned only for launch type 3, so the loaded request's own id is used.
        if (resultCode == 200) {
            // The request is fetched again from the server, and its response rebuilds the page
            // through initView.
            loadPureqById(pureq.getId().intValue());
        } else if (resultCode == 201) {//编辑返回
            // The edited request arrives as JSON in the "pureq" extra; without data nothing is
            // refreshed.
            if (data != null) {
                iv_edit.setVisibility(View.GONE);
                String stringExtra = data.getStringExtra("pureq");
                pureq = new Gson().fromJson(stringExtra, ErpPureq.class);
                //更新页面数据
                bindData();
                //更新明细
                pureqListFragment.refresh();
                //更新审批流程
                exRecordFragment.loadExProcess(pureq.getExId());
                // The same data is passed on to this screen's caller as result 201.
                setResult(201, data);
            }

        }
    }
}
