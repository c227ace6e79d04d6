/*
 * Drop-down popup that lists the user's child companies and has a header for switching between
 * personal and company mode. The constructor builds the views and then requests the company list
 * from the server. The response stores the current company id in preferences under a per-user key
 * and fills the adapter on the UI thread. The preference values "personal_<userId>" and
 * "currentCompanyId_<userId>" are the shared state read by the header, the list visibility and the
 * click handlers. A touch listener on a separate trigger view consumes touches that begin while a
 * dismissal is in progress.
 */
package app.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.adapter.CompanyAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.AppInitializer;

import dingtong.saichuang.R;

import image.ImageLoader;

import listener.CheckListener;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 功能：企业选择弹窗
 */
public class CompanySwitchPopup extends PopupWindow {
    /**
     * Filled by loadChildCompanies and handed to the adapter as its data; item clicks index into
     * this same list by position.
     */
    public List<Company> companies;
    public MainActivity activity;
    public View anchorView;
    public CompanyAdapter companyAdapter;
    public ImageLoader imageLoader;
    public RecyclerView companyList;
    public RoundedImageView avatarView;
    public LinearLayout personalLayout;
    public TextView tipsView;
    public View arrowView;
    public View touchTarget;
    public CheckListener selectionListener;
    public final LoginUser user;
    public final AppInitializer preferences;
    public final Myapplication app;
    /**
     * touchSwallowed keeps the decision made at ACTION_DOWN for the rest of the gesture;
     * dismissing is set when the popup dismisses and cleared about 5 ms later on a background
     * thread.
     */
    public boolean touchSwallowed;
    public boolean dismissing;

    public CompanySwitchPopup(MainActivity activity, View finger, View anchor, View arrow) {
        super();
        this.activity = activity;
        this.anchorView = anchor;
        this.arrowView = arrow;

        touchTarget = finger;
        app = ((Myapplication) activity.getApplicationContext());
        user = app.loadLoginUser();
        preferences = AppInitializer.getInstance(activity);

        // A press that starts while dismissing is true consumes the whole down-move-up gesture, so
        // the view's own touch handling does not run; presses at other times, and any other
        // action, return false and pass through.
        touchTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下时，根据弹窗是否正在消失来决定是否吞噬触摸事件
                        touchSwallowed = dismissing;
                        return touchSwallowed;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移动时，同样返回触摸吞噬标志
                        return touchSwallowed;
                    case MotionEvent.ACTION_UP:
                        return touchSwallowed;
                }
                return false;
            }
        });
        // Views and the adapter must exist before loading, because the response handler calls
        // companyAdapter.setNewData.
        initViews();
        loadChildCompanies();
    }

    public final void loadChildCompanies() {
        HttpUtils.getWithParamsSecure("/system/company/getChildCompanyList", null, activity, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String childCompanyListJsonArray = jsonObject.getString("data");
                Integer currentCompanyId = jsonObject.getInteger("currentCompanyId");
                // A missing currentCompanyId is stored as 0, the same default the item-click
                // handler reads back.
                preferences.putInt("currentCompanyId_" + user.getId(), currentCompanyId == null ? 0 : currentCompanyId);
                Type type = new com.google.gson.reflect.TypeToken<List<Company>>() {
                }.getType();
                companies = new Gson().fromJson(childCompanyListJsonArray, type);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list gets one placeholder entry with a name but no id; the
                        // item-click handler skips companies with a null id, so tapping it only
                        // closes the popup and redraws the list.
                        if (companies.size() == 0) {
                            Company company = new Company();
                            company.setName("暂未加入企业");
                            companies.add(company);
                        }
                        companyAdapter.setNewData(companies);
                    }
                });
            }
        });

    }

    public void setSelectionListener(CheckListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void initViews() {
        View dialogView = View.inflate(activity, R.layout.dialog_child_company, null);
        // 将视图设置为弹窗的内容视图
        setContentView(dialogView);
        // 设置弹窗的宽度为屏幕宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高度为包裹内容
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹窗不可聚焦，点击弹窗外部时可关闭弹窗
        setFocusable(false);
        setOutsideTouchable(true);

        // 设置弹窗的背景为透明
        setBackgroundDrawable(new ColorDrawable(activity.getColor(R.color.transparent)));
        // Dismissal marks dismissing, starts a thread that clears it after 5 ms, and turns the
        // arrow back to its collapsed rotation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissing = true;
                new Thread(this::resetDismissingDelayed).start();
                animateArrow(false);
            }

            private void resetDismissingDelayed() {
                try {
                    Thread.sleep(5);
                    dismissing = false;
                } catch (InterruptedException e) {
                }
            }
        });
        // 设置弹窗的海拔高度
        setElevation(-1000f);
        View mask = dialogView.findViewById(R.id.v_bg);
        companyList = dialogView.findViewById(R.id.rc_list);

        // Tapping the background view dismisses the popup.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        companyList.setLayoutManager(new LinearLayoutManager(activity));
        companyAdapter = new CompanyAdapter(activity, user.getId());
        companyList.setAdapter(companyAdapter);

        imageLoader = new ImageLoader();
        avatarView = dialogView.findViewById(R.id.iv_avatar);
        tipsView = dialogView.findViewById(R.id.tv_changer_tips);
        personalLayout = dialogView.findViewById(R.id.ll_personnel);

        // Switches mode by passing the inverse of the stored personal flag to the activity, then
        // reads the flag again, so the listener gets whatever value is stored after toggleNavMode
        // returns.
        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.toggleNavMode(!preferences.getBoolean("personal_" + user.getId(), false));
                companyAdapter.notifyDataSetChanged();
                updateHeader();
                if (selectionListener != null) {
                    selectionListener.onCheckChanged(preferences.getBoolean("personal_" + user.getId(), false));
                }
            }
        });

        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                // A selected company is saved only if it has an id that differs from the stored
                // current one, and only then is a token refresh triggered; choosing the current
                // company just closes the popup and redraws the list.
                Integer currentCompanyId = preferences.getInt("currentCompanyId_" + user.getId(), 0);
                Company company = companies.get(position);
                if (company.getId() != null && !currentCompanyId.equals(company.getId())) {
                    preferences.putInt("currentCompanyId_" + user.getId(), company.getId());
                    activity.refreshTokenWithProgress();
                }
                companyAdapter.notifyDataSetChanged();
            }
        });

        updateHeader();
    }

    public void show() {
        //开启箭头动画
        animateArrow(true);

        // 在指定的父视图下方显示弹窗
        showAsDropDown(anchorView);
        companyAdapter.notifyDataSetChanged();
        // The company list is hidden in personal mode and shown otherwise.
        companyList.setVisibility(preferences.getBoolean("personal_" + user.getId(),false) ? View.GONE : View.VISIBLE);

        // 同步头部的展示数据
        updateHeader();

    }

    /**
     * Both directions play the same 0-to-180 rotation about the view's centre for 300 ms and keep
     * the final frame; they differ only in the rotation property set afterwards, which is 180 when
     * expanding and 0 when collapsing.
     */
    public void animateArrow(boolean isExpand) {
        float cx = arrowView.getWidth() / 2f;
        float cy = arrowView.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, cx, cy);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
        if (isExpand) arrowView.setRotation(180);
        else arrowView.setRotation(0);
    }

    public final void updateHeader() {
        // There are three header states: personal mode with a company id shows the company logo
        // and name without a tint; personal mode without one shows the default company icon tinted
        // gray with a switch prompt; company mode shows the user's avatar with a prompt to switch
        // to personal.
        if (preferences.getBoolean("personal_" + user.getId(),false)) {

            UserCompany userCompany = app.getCompanyInfo();
            if (userCompany.getId() != null) {
                imageLoader.load(avatarView, userCompany.getCompanyLogo());
                tipsView.setText(userCompany.getCompanyName());
                avatarView.setColorFilter(activity.getColor(R.color.transparent_all));
            } else {
                tipsView.setText("切换到企业版");
                avatarView.setImageDrawable(activity.getDrawable(R.mipmap.company));
                //灰色过滤滤镜
                avatarView.setColorFilter(activity.getColor(R.color.gray_d8));
            }
        } else {
            imageLoader.load(avatarView, user.getAvater());
            tipsView.setText("切换到个人版");
            avatarView.setColorFilter(activity.getColor(R.color.transparent_all));
        }


    }

    /**
     * Requests the company list again; the new response replaces companies and resets the adapter
     * data.
     */
    public void refresh() {
        loadChildCompanies();
    }
}
