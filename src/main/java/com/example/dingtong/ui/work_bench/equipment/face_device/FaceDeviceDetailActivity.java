/*
 * Shows one device received as JSON, and lets the user rename it, move it, change its type, add or
 * remove its users and send a remote door-open command. onCreate parses the device into
 * faceDevice, then initView binds the views and builds a two-page pager of user and pass-record
 * fragments keyed by the device MAC. Every edit changes the shared faceDevice object, and
 * saveFaceDevice then posts the whole object and sets it as this screen's result. Name, place and
 * user edits happen in other screens started for result with codes 200 to 203, which
 * onActivityResult handles; canNavigate stops a second launch until onResume runs again.
 */
package com.example.dingtong.ui.work_bench.equipment.face_device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.home.user_company.UserCompanyListActivity;
import com.example.dingtong.ui.work_bench.EditActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.ui.work_bench.equipment.face_device.fragment.FaceUserFragment;
import com.example.dingtong.ui.work_bench.equipment.face_device.fragment.PassRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusFaceDevice;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;

public class FaceDeviceDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The one device object for this screen, parsed in onCreate; edits change it in place and each
     * save sends it in full.
     */
    public BusFaceDevice faceDevice;
    public LinearLayout nameLayout;
    public LinearLayout devicePlaceLayout;
    public LinearLayout deviceTypeLayout;
    public LinearLayout addUserLayout;
    public LinearLayout removeUserLayout;
    public LinearLayout openDoorLayout;
    public ImageView backButton;
    public RoundedImageView avatarImage;
    public TextView nameText;
    public TextView numberText;
    public TextView userCountText;
    public TextView passCountText;
    public TextView deviceNameText;
    public TextView devicePlaceText;
    public TextView deviceTypeText;
    public TextView lastLoginText;
    public TextView runStateText;
    public ImageLoader imageLoader;
    public WrapContentHeightViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Reused by each navigation branch in onClick to build the launch intent.
     */
    public Intent intent;
    /**
     * Rebuilt on every call to showDeviceTypeDialog, so it holds only the most recently opened
     * type sheet.
     */
    public BottomSheetDialog typeDialog;
    /**
     * Becomes true in onResume and false right before each startActivityForResult, so a quick
     * second tap cannot launch the same screen twice.
     */
    public boolean canNavigate;
    /**
     * Index of the selected page, 0 for users and 1 for pass records, set in onPageSelected; page
     * sizing and load-more both read it.
     */
    public int currentPage;
    public NestedScrollView scrollView;
    public FaceUserFragment userFragment;
    /**
     * A second tab bar bound to the same pager, shown only while the inline bar is scrolled away.
     */
    public TabLayout tabLayoutHit;

    // Resizes the pager to the measured height of the currently shown page
    public void updatePageHeight(int position) {
        // Calls for a page that is no longer selected are dropped. For example, the delayed call
        // for page 0 posted in initView does nothing if the user has already moved to page 1.
        if (currentPage != position) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View child = viewPager.getChildAt(position);
        // Nothing is resized if the page's view is not attached yet.
        if (child == null) return;
        // An UNSPECIFIED spec lets the page report its full content height, not its current
        // clipped height, so the pager grows to the whole list and the outer scroll view does the
        // scrolling.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
        int height = child.getMeasuredHeight();
        params.height = height;
        viewPager.setLayoutParams(params);
    }
    public final void sendOpenDoorCommand() {
        Map<String, String> map = new HashMap<>();
        // The server picks the device by its MAC, not by any other field.
        map.put("mac", faceDevice.getMac());
        HttpUtils.getWithParamsSecure("/iot/face-device/imRemoteOpenDoor", map, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);
                // The toast is posted to the UI thread with runOnUiThread, after the base callback
                // has handled the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(FaceDeviceDetailActivity.this, "命令发送成功");
                    }
                });
            }
        });
    }
    public final void showDeviceTypeDialog() {
        // A row's index is the stored type value: 0 for the first label and 1 for the second, the
        // same mapping initView uses to show the type.
        List<String> typeList = new ArrayList<>(Arrays.asList("考勤机", "门禁机"));
        View view = View.inflate(this, R.layout.dialog_list, null);
        TextView titleText = view.findViewById(R.id.tv_title);
        ImageView closeBtn = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        typeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(view);
        typeDialog.setCanceledOnTouchOutside(true);
        titleText.setText("设备类型");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The click listener below reaches this adapter directly to move the selection mark.
        LeaveTypeAdapter adapter = new LeaveTypeAdapter(1);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(typeList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view1, int position) {
                adapter.setSelectPosition(position);
                typeDialog.dismiss();
                deviceTypeText.setText(typeList.get(position));
                // Choosing the second row stores type 1 and saves at once; the sheet has no
                // separate confirm step.
                faceDevice.setType(position);
                saveFaceDevice(faceDevice);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        // The current type is preselected; with a null type, no row is marked.
        if (faceDevice.getType() != null) {
            adapter.setSelectPosition(faceDevice.getType());
        }
        typeDialog.show();
    }
    public void showRemoteOpenDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customView = View.inflate(this, R.layout.alert_dialog, null);
        TextView title = customView.findViewById(R.id.tv_title);
        TextView content = customView.findViewById(R.id.tv_content);
        TextView tv_cancel = customView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = customView.findViewById(R.id.tv_confirm);
        title.setText("远程开门");
        content.setText("是否执行远程开门命令？");
        builder.setView(customView);
        // show() gives back the live dialog, so its width is set only after it is on screen.
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the online check, so an offline device gets only a
                // toast and no request is sent.
                dialog.dismiss();
                // An online value of 0 means offline, the same test initView uses for the status
                // text.
                if (faceDevice.getOnline() == 0) {
                    ToastUtils.show(FaceDeviceDetailActivity.this, "设备离线");
                } else {
                    sendOpenDoorCommand();
                }
            }
        });
    }
    public void saveFaceDevice(BusFaceDevice faceDevice) {
        // The result is set before the request and is not tied to the server reply. Each save
        // overwrites it with code 100 and the latest JSON, so the caller gets the last edited
        // state.
        Intent intent = new Intent();
        intent.putExtra("faceDevice", new Gson().toJson(faceDevice));
        setResult(100, intent);
        // The callback adds nothing, so the response is left to ResponseCallback's own handling.
        HttpUtils.postJsonStringSecure("/iot/facedevice/updateFaceDevice", new Gson().toJson(faceDevice), FaceDeviceDetailActivity.this, new ResponseCallback(this) {
        });
    }
    public final void initView() {
        scrollView = findViewById(R.id.scrollView);
        tabLayout = findViewById(R.id.tablayout);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        lastLoginText = findViewById(R.id.tv_late_login);
        runStateText = findViewById(R.id.tv_run_state);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        avatarImage = findViewById(R.id.right_im_msg);
        nameText = findViewById(R.id.tv_name);
        numberText = findViewById(R.id.tv_number);
        userCountText = findViewById(R.id.tv_user_count);
        passCountText = findViewById(R.id.tv_pass_count);
        deviceNameText = findViewById(R.id.tv_device_name);
        devicePlaceText = findViewById(R.id.tv_device_place);
        deviceTypeText = findViewById(R.id.tv_device_type);
        removeUserLayout = findViewById(R.id.ll_remove_user);
        removeUserLayout.setOnClickListener(this);
        openDoorLayout = findViewById(R.id.ll_open_door);
        openDoorLayout.setOnClickListener(this);
        nameLayout = findViewById(R.id.ll_name);
        nameLayout.setOnClickListener(this);
        devicePlaceLayout = findViewById(R.id.ll_device_place);
        devicePlaceLayout.setOnClickListener(this);
        deviceTypeLayout = findViewById(R.id.ll_device_type);
        deviceTypeLayout.setOnClickListener(this);
        addUserLayout = findViewById(R.id.ll_add_user);
        addUserLayout.setOnClickListener(this);
        // From here the fields of faceDevice fill the views, so onCreate must set faceDevice and
        // imageLoader before it calls this method.
        imageLoader.load(avatarImage, faceDevice.getImg());
        nameText.setText(faceDevice.getName());
        deviceNameText.setText(faceDevice.getName());
        numberText.setText(faceDevice.getNumber());
        // The user count gets a plain unit suffix, while the pass count goes through
        // NumberFormatUtil with its own suffix.
        userCountText.setText(faceDevice.getTotalUserCount() + "人");
        passCountText.setText(NumberFormatUtil.formatCountWithSuffix(faceDevice.getTotalPassCount(), "次"));
        devicePlaceText.setText(faceDevice.getPalce());
        // An unset type shows no label, 0 shows the first label, and any other value shows the second.
        deviceTypeText.setText(faceDevice.getType() == null ? "" : faceDevice.getType() == 0 ? "考勤机" : "门禁机");
        // An empty last-login time shows a fixed placeholder instead of a formatted date.
        if (StringChecks.isEmpty(faceDevice.getLastLoginTime())) lastLoginText.setText("未登录");
        else lastLoginText.setText(DateUtil.format(faceDevice.getLastLoginTime()));
        if (faceDevice.getOnline() == 0) {
            runStateText.setTextColor(ColorUtils.getColor(R.color.text_color));
            runStateText.setText("设备离线");
        } else {
            runStateText.setTextColor(ColorUtils.getColor(R.color.main));
            runStateText.setText("设备在线");
        }
        // Both fragments get this activity and the MAC. The user fragment is kept in a field
        // because onActivityResult reloads it.
        userFragment = new FaceUserFragment(this, faceDevice.getMac());
        PassRecordFragment recordFragment = new PassRecordFragment(this, faceDevice.getMac());
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(userFragment);
        fragments.add(recordFragment);
        List<String> titles = new ArrayList<>();
        titles.add("设备人员");
        titles.add("通行记录");
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragments, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 is more than the two pages, so both stay alive and keep their loaded lists
        // when the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // Posting the call delays the first sizing until after layout, when page 0 has a view to
        // measure.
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
                // currentPage must be set before updatePageHeight, because that method drops any
                // position other than currentPage.
                currentPage = position;
                updatePageHeight(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Loads the next page of the visible list once the bottom is reached
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child is its content. When the visible bottom reaches the
                // content bottom, only the selected page loads more; for example, height 1000 plus
                // scrollY 1500 reaches a child bottom of 2500.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null) {
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (view.getBottom())) {
                        if (currentPage == 0) userFragment.loadMore();
                        if (currentPage == 1) recordFragment.loadMore();
                    }
                }
            }
        });
        // Shows the pinned tab bar once the inline one has scrolled out of view
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The pinned bar appears once scrollY passes the inline bar's top offset and hides
                // again when the user scrolls back above it.
                if (scrollY > tabLayout.getTop()) {
                    tabLayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are the ones onClick passes to startActivityForResult.
        switch (requestCode) {
            case 200:
                // A null data intent returns without changing or saving anything; the result code
                // is not checked here.
                if (data == null)
                    return;
                String name = data.getStringExtra("content");
                deviceNameText.setText(name);
                nameText.setText(name);
                faceDevice.setName(name);
                // The new name goes into both the header and the detail row before the device is
                // saved.
                saveFaceDevice(faceDevice);
                break;
            case 201:
                if (data == null)
                    return;
                String place = data.getStringExtra("content");
                devicePlaceText.setText(place);
                faceDevice.setPalce(place);
                saveFaceDevice(faceDevice);
                break;
            case 202:
            case 203:
                // Both the add and remove screens report 199 when they return, and only then is
                // the user list reloaded, from its first page.
                if (resultCode == 199) {
                    userFragment.page = 1;
                    userFragment.loadData();
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Only the text-editing and user-list branches are guarded by canNavigate; the type sheet
        // and the door dialog are not.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_name:
                if (!canNavigate)
                    return;
                canNavigate = false;
                intent = new Intent(FaceDeviceDetailActivity.this, EditActivity.class);
                intent.putExtra("title", "修改设备名称");
                intent.putExtra("content", faceDevice.getName());
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_device_place:
                if (!canNavigate)
                    return;
                canNavigate = false;
                intent = new Intent(FaceDeviceDetailActivity.this, EditActivity.class);
                intent.putExtra("title", "修改设备位置");
                intent.putExtra("content", faceDevice.getPalce());
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_device_type:
                // The type is changed inside a bottom sheet on this screen, so no request code is
                // used.
                showDeviceTypeDialog();
                break;
            case R.id.ll_add_user:
                if (!canNavigate)
                    return;
                canNavigate = false;
                intent = new Intent(FaceDeviceDetailActivity.this, UserCompanyListActivity.class);
                intent.putExtra("mac", faceDevice.getMac());
                startActivityForResult(intent, 202);
                break;
            case R.id.ll_remove_user:
                if (!canNavigate)
                    return;
                canNavigate = false;
                intent = new Intent(FaceDeviceDetailActivity.this, UserCompanyListActivity.class);
                intent.putExtra("mac", faceDevice.getMac());
                // Removal opens the same list screen as adding, with two extra flags and request
                // code 203 to tell them apart.
                intent.putExtra("type", 1);
                intent.putExtra("faceDeviceUserSearch", 1);
                startActivityForResult(intent, 203);
                break;
            case R.id.ll_open_door:
                showRemoteOpenDialog();
                break;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tabs are rebuilt in initView with this screen and the device MAC, so saved
        // fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_face_device_detail);
        // The watermark is attached right after the content view is set.
        WatermarkHelper.getInstance().attach(this);
        Intent intent = getIntent();
        String json = intent.getStringExtra("faceDevice");
        // The extra key matches the one saveFaceDevice writes, so the result JSON can be fed back
        // to this screen.
        faceDevice = new Gson().fromJson(json, BusFaceDevice.class);
        // The loader must exist before initView, which uses it for the device image.
        imageLoader = new ImageLoader();
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Navigation is enabled again when this screen is in front, including after a launched
        // screen returns.
        canNavigate = true;
    }
}
