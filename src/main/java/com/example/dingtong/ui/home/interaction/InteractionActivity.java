/*
 * Shows the logged-in user's interaction messages in a paged list that can be filtered by kind
 * from a drop-down popup under the title. loadData posts the shared params map with the current
 * page. Page 1 replaces items, later pages append, and the server's count decides when load-more
 * stops. Tapping the title opens the popup while a background thread fades the mask in; picking an
 * entry sets filter, rewrites params, resets page to 1 and reloads. Row taps go through
 * onItemChildClick, where the enabled flag lets one navigation start until onResume or a failed
 * video fetch sets it back.
 */
package com.example.dingtong.ui.home.interaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ItemChildClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Interaction;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.finds.demand.DemandDetailActivity;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.find.info.PlayInformationActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DensityUtil;
import app.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractionActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener, ItemChildClickListener<Interaction>, View.OnClickListener {
    public InteractionAdapter adapter;
    public List<Interaction> items = new ArrayList<>();
    public LoginUser user;
    /**
     * One-based page number sent as "page"; reset to 1 whenever the list must be replaced instead
     * of extended.
     */
    public int page;
    /**
     * A single map reused by every list request: onCreate puts userId and limit 15, loadData
     * overwrites page, and applyFilter rewrites type, friendId and userId.
     */
    public Map<String, Object> params;
    /**
     * Total rows the server reports for the current filter, read from "count" on each response and
     * compared with the adapter's size in onLoadMoreRequested.
     */
    public long totalCount;
    public AlertDialog loadingDialog;
    public List<Video> videoList;
    /**
     * Tap guard: set false as soon as a row starts opening something, so repeated taps cannot
     * launch several screens or video requests at once.
     */
    public boolean enabled;
    public View mask;//遮罩
    public ImageView iv_back;//后退按钮
    public ImageView tipsIcon;//切换标志
    public TextView iv_title;//标题
    /**
     * Filter code chosen in onClick and read by applyFilter: 0 all, 1 like, 2 focus, 3 demand, 4
     * received comments, 5 sent comments.
     */
    public int filter = 0;
    /**
     * True while animateMask's thread is still stepping the mask alpha; onClick will not reopen
     * the popup until it is false.
     */
    public boolean animate;//遮罩执行中
    public PopupWindow mPopWindow;
    public RecyclerView recyList;
    public ImageView iv_all;
    public ImageView iv_like;
    public ImageView iv_focus;
    public ImageView iv_demand;
    public ImageView iv_received;
    public ImageView iv_sent;
    public LinearLayout ll_title;
    public FrameLayout fl_title;
    public Myapplication myapplication;
    public View view;

    @Override
    public void onItemChildClick(View view, int position, Interaction item) {
        // The adapter passes the tapped view itself, so its id tells which part of the row was
        // touched.
        switch (view.getId()) {
            case R.id.ll_item:
                if (enabled) {
                    enabled = false;
                    // Demand rows open the demand detail by demandId and focus rows open the
                    // friend's profile; every other type is treated as content and needs a video
                    // list fetched first.
                    if (item.getType().equals("focus") || item.getType().equals("demand")) {
                        if (item.getType().equals("demand")) {
                            Intent intent = new Intent(InteractionActivity.this, DemandDetailActivity.class);
                            intent.putExtra("dId", item.getDemandId());
                            startActivity(intent);
                        }
                        if (item.getType().equals("focus")) {
                            Intent intent = new Intent(InteractionActivity.this, InformationActivity.class);
                            intent.putExtra("userId", item.getFriendId());
                            startActivity(intent);
                        }
                    } else {
                        // The loading dialog stays up until playInformation's callback dismisses
                        // it, on success or on error.
                        showDialog();
                        playInformation(item.getInformationId());
                    }
                }
                break;
            case R.id.iv_avatar:
            // Avatar and name both open the friend's profile regardless of the row type.
            case com.kc.openset.R.id.tv_name:
                if (enabled) {
                    enabled = false;
                    Intent intent = new Intent(InteractionActivity.this, InformationActivity.class);
                    intent.putExtra("userId", item.getFriendId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Example with limit 15 and count 40: pages 1, 2 and 3 bring the adapter to 15, 30 and 40
        // rows; at 40 the size reaches totalCount and loading ends instead of asking for page 4.
        if (adapter.getData().size() >= totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            page++;
            loadData();
        }
    }

    public void loadData() {
        // Written into the shared map just before posting, so the request always carries the page
        // that the caller last set.
        params.put("page", page);
        HttpUtils.postJsonObjects("/find/interaction/interactionList", params, InteractionActivity.this, new ResponseCallback(InteractionActivity.this) {
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject jsonObject = JSON.parseObject(data);
                String list = jsonObject.getString("data");
                totalCount = jsonObject.getLong("count");
                Type listType = new TypeToken<List<Interaction>>() {
                }.getType();
                // Page 1 means a fresh list, from onCreate or a filter change, so old rows are
                // dropped; any later page is appended to what is already shown.
                if (page == 1) {
                    items.clear();
                }
                items.addAll(new Gson().fromJson(list, listType));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the whole accumulated list to the adapter, not just the page that
                        // arrived.
                        adapter.setNewData(items);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(InteractionActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_interaction);
        myapplication = (Myapplication) getApplication();
        // The user must be loaded before params is built, since its id goes into userId.
        user = myapplication.loadLoginUser();
        page = 1;
        params = new HashMap<>();
        params.put("userId", user.getId());
        params.put("limit", 15);
        // initView must run before loadData because the response callback writes into adapter.
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        //定义一个AlertDialog的建造者
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //将我们自定义的进度条样式加载进来
        View view = View.inflate(this, R.layout.load_dialog, null);
        //将我们自定义的进度条样式设置到diaog上
        builder.setCancelable(false);
        builder.setView(view);
        //创建AlertDialog对象
        loadingDialog = builder.show();
        // Fixes the dialog at a 140 dp square; clearing the background drawable drops the default
        // dialog frame so only the inflated layout shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
    /**
     * Fetches the videos for one content item and opens the player at the first one, or shows a
     * toast and re-arms enabled when there is nothing to play.
     */
    public final void playInformation(Integer id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Starts empty so that a response with no "data" field leaves size 0 and reaches the toast
        // branch instead of the player.
        videoList = new ArrayList<>();
        HttpUtils.postJsonObjects("/find/information/getVideoList", params, InteractionActivity.this, new ResponseCallback(InteractionActivity.this) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
                ToastUtils.show(InteractionActivity.this, "作品权限或被删除，无法观看！");
                // Re-arming enabled here is what allows another tap after a failed request; no
                // other screen opens, so onResume would not do it.
                enabled = true;
            }

            @Override
            public void myRespones(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                String list = jsonObject.getString("data");
                jsonObject.getInteger("count");
                if (list != null) {
                    videoList = JSON.parseArray(list, Video.class);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (videoList.size() > 0) {
                            Intent intent = new Intent(InteractionActivity.this, PlayInformationActivity.class);
                            // The list goes to the player as a JSON string, with position 0
                            // selecting its first video.
                            intent.putExtra("videoList", new Gson().toJson(videoList));
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(InteractionActivity.this, "作品权限或被删除，无法观看！");
                            enabled = true;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from any screen opened by a row tap lets rows respond to taps again.
        enabled = true;
    }

    public void initView() {
        adapter = new InteractionAdapter(this, user);
        mask = findViewById(R.id.mask);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_title = findViewById(R.id.iv_title);
        tipsIcon = findViewById(R.id.tips_icon);
        fl_title = findViewById(R.id.fl_title);
        ll_title = findViewById(com.kc.openset.R.id.ll_title);
        ll_title.setOnClickListener(this);
        recyList = findViewById(R.id.recy_list);
        recyList.setLayoutManager(new LinearLayoutManager(this));
        recyList.setAdapter(adapter);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyList);
        //下拉弹窗
        view = getLayoutInflater().inflate(R.layout.ext_top_dialog, null);
        LinearLayout ll_ext_windows = view.findViewById(R.id.ll_ext_windows);

        LinearLayout ll_all = view.findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);

        LinearLayout ll_like = view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(this);

        LinearLayout ll_received = view.findViewById(R.id.ll_received);
        ll_received.setOnClickListener(this);

        LinearLayout ll_sent = view.findViewById(R.id.ll_sent);
        ll_sent.setOnClickListener(this);

        LinearLayout ll_focus = view.findViewById(R.id.ll_focus);
        ll_focus.setOnClickListener(this);

        LinearLayout ll_demand = view.findViewById(R.id.ll_demand);
        ll_demand.setOnClickListener(this);

        iv_all = view.findViewById(R.id.iv_all);
        iv_like = view.findViewById(R.id.iv_like);

        iv_focus = view.findViewById(R.id.iv_focus);
        iv_demand = view.findViewById(R.id.iv_demand);
        iv_received = view.findViewById(R.id.iv_received);
        iv_sent = view.findViewById(R.id.iv_sent);

        // The last argument makes the popup focusable, so a touch outside or the back key
        // dismisses it and runs the dismiss listener.
        mPopWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        /*设置进入退出动画效果*/
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Every way the popup closes, including applyFilter's dismiss, fades the mask out and
        // turns the tips icon back.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateMask(false);
                rotateTipsIcon(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_all:
                filter = 0;
                applyFilter();
                break;
            case R.id.ll_like:
                filter = 1;
                applyFilter();
                break;
            case R.id.ll_received:
                filter = 4;
                applyFilter();
                break;
            case R.id.ll_sent:
                filter = 5;
                applyFilter();
                break;
            case R.id.ll_focus:
                filter = 2;
                applyFilter();
                break;
            case R.id.ll_demand:
                filter = 3;
                applyFilter();
                break;
            case com.kc.openset.R.id.ll_title:
                // Ignores the tap while the mask is still fading or the popup is already open, so
                // two fades never run at the same time.
                if (!animate && !mPopWindow.isShowing()) {
                    showPopup();
                }
                break;
        }
    }

    /**
     * 旋转标题提示图标
     *
     * @param isUp 是否向上
     */
    public void rotateTipsIcon(boolean isUp) {
        // Pivot at the icon's centre so it turns in place.
        float pivotX = tipsIcon.getWidth() / 2f;
        float pivotY = tipsIcon.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 180, pivotX, pivotY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        tipsIcon.startAnimation(rotateAnimation);
        if (isUp) {
            tipsIcon.setRotation(180);
        } else {
            tipsIcon.setRotation(0);
        }
    }

    /**
     * 渐变遮罩
     *
     * @param isIn 是否显示
     */
    public void animateMask(boolean isIn) {
        // Set before the thread starts so a title tap arriving in the meantime is already blocked.
        animate = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    int index;
                    boolean flag = true;
                    // Fading in counts from 0 up to 300, fading out from 300 down to 0; each step
                    // sleeps 1 ms, so a fade takes at least about 300 ms.
                    if (!isIn) {
                        index = 300;
                    } else {
                        index = 0;
                    }
                    while (flag) {
                        Thread.sleep(1);
                        if (isIn) {
                            index++;
                            if (index >= 300) {
                                flag = false;
                                animate = false;
                            }
                        } else {
                            index--;
                            if (index <= 0) {
                                flag = false;
                                animate = false;
                            }
                        }
                        int finalIndex = index;
                        // Alpha is index / 300, for example 150 gives 0.5 and 300 gives fully
                        // opaque; the view change is posted to the UI thread because this loop
                        // runs on a background thread.
                        float alpha = (float) MathUtil.divide(finalIndex, 300.0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mask.setAlpha(alpha);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 显示下拉弹窗
     */
    public void showPopup() {
        // Anchored under the title frame; the icon turns and the mask fades in together with it.
        mPopWindow.showAsDropDown(fl_title);
        rotateTipsIcon(true);
        animateMask(true);
    }

    /**
     * 修改过滤标题
     */
    public void applyFilter() {
        // Page 1 makes the coming loadData replace the list instead of appending to the old
        // filter's rows.
        page = 1;
        mPopWindow.dismiss();
        // Hides every check mark first so only the chosen filter's mark is shown afterwards.
        iv_all.setVisibility(View.GONE);
        iv_like.setVisibility(View.GONE);
        iv_focus.setVisibility(View.GONE);
        iv_received.setVisibility(View.GONE);
        iv_sent.setVisibility(View.GONE);
        iv_demand.setVisibility(View.GONE);
        if (filter == 0) {
            iv_title.setText("全部消息");
            iv_all.setVisibility(View.VISIBLE);
            // Each branch writes all three keys, so nothing from the previous filter is left in
            // the shared params.
            params.put("type", null);
            params.put("friendId", null);
            params.put("userId", user.getId());
            //全部
        }
        if (filter == 1) {
            iv_title.setText("赞");
            iv_like.setVisibility(View.VISIBLE);
            params.put("type", "like");
            params.put("friendId", null);
            params.put("userId", user.getId());
            //赞
        }
        if (filter == 2) {
            iv_title.setText("关注");
            iv_focus.setVisibility(View.VISIBLE);
            params.put("type", "focus");
            params.put("friendId", null);
            params.put("userId", user.getId());
            //关注
        }
        if (filter == 3) {
            iv_title.setText("供需消息");
            iv_demand.setVisibility(View.VISIBLE);
            params.put("type", "demand");
            params.put("friendId", null);
            params.put("userId", user.getId());
            //供需消息
        }
        if (filter == 4) {
            iv_title.setText("收到的评论");
            iv_received.setVisibility(View.VISIBLE);
            params.put("type", "comment");
            params.put("friendId", null);
            params.put("userId", user.getId());
            //收到的评论
        }
        // Received and sent comments share the type "comment"; they differ in where the user's id
        // goes: userId for received, friendId for sent with userId set to null.
        if (filter == 5) {
            iv_title.setText("发出的评论");
            iv_sent.setVisibility(View.VISIBLE);
            params.put("type", "comment");
            params.put("friendId", user.getId());
            params.put("userId", null);
            //发出的评论
        }
        loadData();
    }
}
