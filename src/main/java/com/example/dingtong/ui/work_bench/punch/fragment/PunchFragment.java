/*
 * Shows one day's attendance punch rows and lets the user punch the row that is currently open.
 * loadPunchList fetches the rows and the punch group, and renderPunchItems turns them into views.
 * For today, renderPunchItems may add a new on-duty row, then decides for each row whether it is
 * punched, missing, not started or punchable. It also starts the AMap location client (GPS range)
 * or a Wi-Fi listener (BSSID range), and both set inRange. A click goes through handlePunchClick,
 * possibly a bottom-sheet dialog for photos and a reason, and then submitPunch, which creates a
 * record through addPunch when isOffWork and otherwise updates one through updatePunch. A
 * background thread ticks every second so timeView shows the clock on the punchable row.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.NetworkUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.MyScrollView;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.JCamerActivity;
import com.example.dingtong.ui.work_bench.punch.PunchRuleActivity;
import com.example.dingtong.ui.work_bench.punch.PunchSetActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.example.dingtong.work.entity.WorkPunchGps;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.example.dingtong.work.entity.WorkPunchWifi;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ImagePreviewHelper;
import app.util.PermissionUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.permission.GrantResultUtils;

import com.google.gson.reflect.TypeToken;

import pl.droidsonroids.gif.GifImageView;

import date.DateUtil;

/**
 * The class needs API 26 because java.time types are used throughout rendering, parsing and punch
 * decisions.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PunchFragment extends Fragment implements View.OnClickListener {


    private View rootView;

    private TextView restView;

    /**
     * Rows from the server; for today, renderPunchItems may append a locally built on-duty Punch.
     * Click handlers mutate these same objects, and updatePunch re-renders from them without
     * reloading.
     */
    private List<Punch> punchList;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private LinearLayout punchFlowLayout;
    private TextView companyNameView;
    private TextView ruleView;
    private LoginUser loginUser;
    private UserCompany userCompany;
    private AlertDialog loadingDialog;
    private BottomSheetDialog punchSheetDialog;
    /**
     * Server paths of photos uploaded for the open dialog; cleared each time a dialog opens,
     * joined with commas by submitPunch.
     */
    private List<String> imagePaths;
    private FlexboxLayout imageFlowLayout;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * creating the fragment; each message from initView's ticker thread refreshes the clock text.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            updateTimeText();
        }
    };
    private ImageLoader imageLoader;

    /**
     * Blocks a second launch of the set or rule screens; cleared on click and set again in
     * onResume when the user comes back.
     */
    private boolean canClick;
    /**
     * Loop flag for the clock thread started in initView; onDestroy clears it so the thread ends
     * after its current one-second sleep.
     */
    boolean running = true;
    /**
     * statusIcon, rangeTipsView and timeView are taken from the row rendered as punchable;
     * location and Wi-Fi updates only run while both range views are non-null.
     */
    private ImageView statusIcon;
    private TextView rangeTipsView;

    /**
     * Loaded rule set: getWay() 0 selects the GPS range check and 1 the Wi-Fi check; getReqPhoto()
     * 1 makes a photo mandatory.
     */
    private WorkPunchGroup punchGroup;
    private NetworkUtils.OnNetworkStatusChangedListener wifiListener;
    /**
     * Set by the location listener (way 0) or updateWifiStatus (way 1) and read by
     * handlePunchClick; false sends every punch to the out-of-range dialog.
     */
    private boolean inRange;
    private AMapLocationClient locationClient;
    /**
     * Full address, sent as the punch "place"; shortAddress (province, city and AOI name) is
     * passed to the camera screen.
     */
    private String address;
    private String shortAddress;

    private MyScrollView scrollView;
    /**
     * True when today has no rows or its last row has punch type 1, meaning the next punch starts
     * a new on-duty record through addPunch instead of updating an existing one.
     */
    private boolean isOffWork;
    /**
     * ISO yyyy-MM-dd day of the list shown; compared with today's date to decide tips and the
     * extra row.
     */
    private String currentDate;

    /**
     * Shows the loading dialog, then requests the day's rows and punch group. Rendering only
     * happens once location permission is held; otherwise permissions are requested with code 200
     * and onRequestPermissionsResult renders later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void loadPunchList(String date) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        currentDate = date;
        HttpUtils.getWithParams("/system/punch/getPunchList", params, getContext(), new ResponseCallback(getContext()) {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String back) {
                super.myRespones(back);
                // Both values sit under "data"; the list arrives as a JSON array string.
                JSONObject data = JSON.parseObject(back).getJSONObject("data");
                String punchList = data.getString("punchList");
                String punchGroupJson = data.getString("punchGroup");
                // A response without a group leaves the previously loaded punchGroup in place.
                if (punchGroupJson != null) {
                    punchGroup = new Gson().fromJson(punchGroupJson, WorkPunchGroup.class);
                }
                // A TypeToken keeps the generic List<Punch> type, which plain Class arguments lose
                // through erasure.
                Type listType = new TypeToken<List<Punch>>() {
                }.getType();
                PunchFragment.this.punchList = new Gson().fromJson(punchList, listType);
                // Once the fragment is detached there is no activity to post UI work to, so the
                // method returns here.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (punchGroup == null) {
                            restView.setVisibility(View.VISIBLE);
                            restView.setText("暂未加入考勤组");
                        } else {
                            companyNameView.setText(punchGroup.getName());
                            if (!PermissionUtils.hasLocationPermissions(getContext())) {
                                DialogUtils.showPermissionTips(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                                // Code 200 is the one onRequestPermissionsResult checks for
                                // location before rendering.
                                requestPermissions(
                                        new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        }, 200);
                            } else {
                                renderPunchItems();
                                restView.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // Runs on the callback's thread, so it can close the dialog before the posted UI
                // runnable runs.
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * Reloads the rows for the day picked in PunchActivity, given as "yyyy-M-d" (the picker pads
     * neither part); no pick yet means today.
     */
    public void refreshByDate(String date) {
        // 'M' and 'd' accept one or two digits, and LocalDate.toString pads to yyyy-MM-dd, the
        // form currentDate and the today checks compare against.
        loadPunchList(date == null ? DateUtil.getTodayDate()
                : LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d")).toString());
    }

    public static PunchFragment newInstance() {
        PunchFragment fragment = new PunchFragment();
        return fragment;
    }

    /**
     * Needs loginUser and userCompany, which onCreate sets first. It binds the header views, loads
     * today's rows and starts the one-second clock ticker.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initView() {
        imagePaths = new ArrayList<>();
        scrollView = rootView.findViewById(R.id.sv_view);
        restView = rootView.findViewById(R.id.tv_rest);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nameView = rootView.findViewById(com.kc.openset.R.id.tv_name);
        companyNameView = rootView.findViewById(R.id.tv_company_name);
        ruleView = rootView.findViewById(R.id.tv_rule);
        ruleView.setOnClickListener(this);
        punchFlowLayout = rootView.findViewById(R.id.ll_punch_flow);
        imageLoader = new ImageLoader();
        imageLoader.loadImage(avatarView, loginUser.getAvater());
        nameView.setText(userCompany.getName());
        // The first screen always shows today; other days arrive through refreshByDate.
        loadPunchList(DateUtil.getTodayDate());
        // Sleeps one second and then posts a message, so each tick reaches updateTimeText on the
        // handler's thread rather than on this worker thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (running) {
                    try {
                        Thread.sleep(1000);
                        Message msg = new Message();
                        msg.what = 1;
                        timeHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }

                }
            }
        }.start();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the user and company from the Application subclass; this must happen here, before
        // onCreateView calls initView, which dereferences both.
        Myapplication myapplication = (Myapplication) getActivity().getApplication();
        loginUser = myapplication.loadLoginUser();
        userCompany = myapplication.getCompanyInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_punch, container, false);
        initView();
        return rootView;
    }

    /**
     * Stops the clock loop and releases the location client and Wi-Fi listener so their callbacks
     * stop touching this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (wifiListener != null) NetworkUtils.unregisterNetworkStatusChangedListener(wifiListener);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation tips shown just before requestPermissions.
        DialogUtils.dismissPermissionTips(permissions);
        if(requestCode == 200) {
            if (GrantResultUtils.allGranted(grantResults)) {
                // Rows are only built here when the loaded list is non-empty.
                if (punchList.size() > 0) {
                    renderPunchItems();
                }
            } else {
                DialogUtils.showPermissionSettingsDialog(getActivity(), "请求定位权限", "我们需要使用定位权限查看地址，请允许访问！");
            }
        }else if(requestCode == 192){
            openCamera();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the header buttons after a launched screen returns.
        canClick = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result of type "image" is uploaded, using the file path passed in "res".
        if (resultCode == JCamerActivity.RESULT_PHOTO) {
            // The camera screen is opened by openCamera with request code 192; only the result
            // code is checked here.
            String type = data.getStringExtra("type");
            if (type == null) return;
            if (type.equals("image")) {
                String path = data.getStringExtra("res");
                // The upload is asynchronous; ImageUploadCallback adds the returned path and
                // thumbnail later.
                uploadImage(new File(path));
            }
        }
    }

    /**
     * Rebuilds every row view from punchList and currentDate. It then starts location tracking
     * (and Wi-Fi tracking for way 1) when a punchable row captured its views, and finally scrolls
     * to the bottom. It is called after a load, after permission is granted and after a successful
     * updatePunch.
     */
    private void renderPunchItems() {
        punchFlowLayout.removeAllViews();
        // For other days no row is added and isOffWork keeps the value from the last render.
        if(DateUtil.isToday(currentDate)) {
            Punch punch = new Punch();
            punch.setPunchGroupId(punchGroup.getId());
            punch.setWorkStatus(0);
            punch.setCreateTime(DateUtil.getTodayDate());
            // No rows today: a new on-duty punch is offered and isOffWork becomes true, so
            // submitting it goes through addPunch.
            if (punchList.size() == 0) {
                punch.setType(0);
                punchList.add(punch);
                isOffWork = true;
            } else {
                Punch last = punchList.get(punchList.size() - 1);
                // A finished off-duty punch means the next one starts a new cycle; if the last row
                // is type 1 but unpunched, isOffWork is still true but no extra row is added.
                isOffWork = last.getPunchType() == 1;
                if (isOffWork && last.getPunchTime() != null) {
                    punch.setType(0);
                    punchList.add(punch);
                }

            }
        }
        // Formatting and reparsing through DateUtil keeps only the fields of its date-time format,
        // so now compares like the parsed require and punch times.
        LocalDateTime now =
                DateUtil.parseDateTime(DateUtil.formatDateTime(new Date()));


        for (int i = 0; i < punchList.size(); i++) {
            Punch item = punchList.get(i);
            // "次日 " (next day) is prefixed to the required time and then cleared: always when
            // isOffWork; when viewing today, if the required date is not after today; for other
            // days, unless getToday() is 1. Example: viewing today with a required off-duty time
            // tomorrow at 02:00, the label reads "应下班 次日 " plus the short time.
            String tips = "次日 ";
            if (isOffWork) {
                tips = "";
            } else {
                if (currentDate.equals(now.toLocalDate().toString())) {
                    LocalDate requireDate =
                            DateUtil.parseDate(item.getRequireTime(), DateUtil.DATE_FORMAT);
                    if (!requireDate.isAfter(now.toLocalDate())) {
                        tips = "";
                    }
                } else {
                    if (item.getToday() != 1) {
                        tips = "";
                    }
                }
            }
            View view = View.inflate(getContext(),R.layout.item_punch_status,null);
            TextView tipsView = view.findViewById(R.id.tv_tips);
            TextView punchView = view.findViewById(R.id.tv_punch);
            TextView contentView = view.findViewById(R.id.tv_content);
            TextView statusView = view.findViewById(R.id.tv_status);
            TextView outsideView = view.findViewById(R.id.tv_outside);
            TextView punchPositionView = view.findViewById(R.id.tv_punch_position);
            LinearLayout unPunchLayout = view.findViewById(R.id.ll_un_punch);
            LinearLayout punchedLayout = view.findViewById(R.id.ll_punched);
            LinearLayout layout = view.findViewById(R.id.ll_item);
            LinearLayout imageLayout = view.findViewById(R.id.ll_images);
            FlexboxLayout imageFlowLayout1 = view.findViewById(R.id.fl_image);
            // A recorded place shows the position line and also reveals the image area that holds
            // it.
            if(!StringUtils.isEmpty(item.getPlace())){
                punchPositionView.setText(item.getPlace());
                punchPositionView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);
            }
            // Only the last row gets a 20dp bottom margin, keeping it clear of the screen edge.
            if (i == punchList.size() - 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dpToPx(20);
            }
            LocalDateTime requireTime = null;
            requireTime = DateUtil.parseDateTime(item.getRequireTime());
            LocalDateTime punchTime = null;
            if (item.getPunchTime() != null) {
                punchTime = DateUtil.parseDateTime(item.getPunchTime());
            }
            Punch last = null;
            Punch next = null;
            // Out-of-range indexes throw and leave the neighbour null. Example: at i = 0, get(-1)
            // throws, so last stays null; at the final index, next stays null.
            try {
                last = punchList.get(i - 1);
            } catch (Exception throwables) {
            }
            try {
                next = punchList.get(i + 1);
            } catch (Exception e) {

            }

            // Stored images are comma-separated paths; each gets a thumbnail that opens a preview,
            // with its remove button hidden because saved images cannot be removed.
            if(!StringUtils.isEmpty(item.getImage())){
                imageLayout.setVisibility(View.VISIBLE);
                imageFlowLayout1.setVisibility(View.VISIBLE);
                String[] pics = item.getImage().split(",");
                for (String pic : pics) {
                    View imageItem = View.inflate(getContext(), R.layout.item_punch_image, null);
                    RoundedImageView imageView = imageItem.findViewById(com.kc.openset.R.id.iv_image);
                    imageLoader.loadImage(imageView,pic);
                    FrameLayout cancelBtn = imageItem.findViewById(R.id.cancel_image);
                    cancelBtn.setVisibility(View.GONE);
                    imageFlowLayout1.addView(imageItem);
                    String finalPic = pic;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePreviewHelper.showImagePreview(finalPic,getContext());
                        }
                    });
                }
            }
            // Effectively final copies, because the click listener below needs captured variables
            // that are effectively final.
            Punch  finalLast = last;
            Punch  finalNext = next;
            LocalDateTime finalRequireTime = requireTime;
            LocalDateTime finalPunchTime = punchTime;
            // Type 0 is the on-duty row and 1 the off-duty row; these branches set the status text
            // and the status code read by the next switch (3 missing, 4 not started, 5 punchable).
            switch (item.getType()) {
                case 0:
                    tipsView.setText(isOffWork ? "上班" : ("应上班 " + tips + DateUtil.formatShortTime(item.getRequireTime())));
                    if (finalPunchTime != null) {
                        //已经打卡过了
                        contentView.setText("已打卡 " + DateUtil.formatShortTime(item.getPunchTime()));
                    } else {
                        // An unpunched row not created today can no longer be punched and counts
                        // as missing.
                        if (DateUtil.getTodayDate().equals(item.getCreateTime()) == false) {
                            //缺卡
                            contentView.setText("未打卡");
                            item.setStatus(3);
                        } else {
                            //此时还在打卡正常时间内
                            if (isOffWork || (finalNext != null&&now.isBefore(DateUtil.parseDateTime(finalNext.getRequireTime()))&&(finalLast==null||(finalLast.getPunchTime() != null &&now.isAfter(DateUtil.parseDateTime(finalLast.getRequireTime()))) ||now.isAfter(finalRequireTime)))) {
                                unPunchLayout.setVisibility(View.VISIBLE);
                                punchedLayout.setVisibility(View.GONE);
                                item.setStatus(5);
                                // The punchable row's views are kept so the location or Wi-Fi
                                // results and the ticking clock update this row.
                                statusIcon = view.findViewById(R.id.iv_tips_icon);
                                rangeTipsView = view.findViewById(R.id.tv_range_tips);
                                timeView = view.findViewById(R.id.tv_time);
                            } else {
                                // 未打卡
                                if (finalNext != null && now.isAfter(DateUtil.parseDateTime(finalNext.getRequireTime()))) {
                                    contentView.setText("未打卡");
                                    item.setStatus(3);
                                } else {
                                    //未开始
                                    contentView.setText("未开始");
                                    contentView.setTextColor(getContext().getColor(R.color.text_color));
                                    item.setStatus(4);
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    tipsView.setText(isOffWork ? "下班" : ("应下班 " + tips + DateUtil.formatShortTime(item.getRequireTime())));
                    if (finalPunchTime != null) {
                        //已经打卡过了
                        contentView.setText("已打卡 " + DateUtil.formatShortTime(item.getPunchTime()));
                    } else if (now.toLocalDate().isAfter(DateUtil.parseDate(item.getRequireTime(), DateUtil.DATE_FORMAT))) {
                        contentView.setText("未打卡");
                        item.setStatus(3);
                    } else if (!isOffWork && (finalLast == null
                            || !now.isAfter(DateUtil.parseDateTime(finalLast.getRequireTime()))
                            || (finalLast.getPunchTime() == null && !now.isAfter(finalRequireTime))
                            || (finalNext != null && !now.isBefore(DateUtil.parseDateTime(finalNext.getRequireTime()))))) {
                        // Among rows that are not punchable, a passed required time means missing
                        // and an earlier time means not started.
                        if (now.isAfter(finalRequireTime)) {
                            //未打卡
                            contentView.setText("未打卡");
                            item.setStatus(3);
                        } else {
                            //未开始打卡
                            contentView.setText("未开始");
                            contentView.setTextColor(getContext().getColor(R.color.text_color));
                            item.setStatus(4);
                        }
                    } else {
                        unPunchLayout.setVisibility(View.VISIBLE);
                        punchedLayout.setVisibility(View.GONE);
                        punchView.setText("下班打卡");
                        statusIcon = view.findViewById(R.id.iv_tips_icon);
                        rangeTipsView = view.findViewById(R.id.tv_range_tips);
                        timeView = view.findViewById(R.id.tv_time);
                    }
                    break;
                default:
                    break;
            }
            // A null status becomes -1 so the Integer switch below does not fail when unboxing.
            if(item.getStatus()==null)item.setStatus(-1);
            // Only 1 (late), 2 (early leave) and 3 (missing) show a red tag; 0, 4, 5, -1 and any
            // other code hide it.
            switch (item.getStatus()){
                case 0:
                    statusView.setVisibility(View.GONE);

                    break;
                case 1:
                    statusView.setText("迟到");
                    statusView.setBackground(getContext().getDrawable(R.drawable.round_tag_warning));
                    statusView.setTextColor(getContext().getColor(R.color.qmui_config_color_red));
                    break;
                case 2:
                    statusView.setText("早退");
                    statusView.setBackground(getContext().getDrawable(R.drawable.round_tag_warning));
                    statusView.setTextColor(getContext().getColor(R.color.qmui_config_color_red));
                    break;
                case 3:
                    statusView.setText("缺卡");
                    statusView.setBackground(getContext().getDrawable(R.drawable.round_tag_warning));
                    statusView.setTextColor(getContext().getColor(R.color.qmui_config_color_red));
                    break;
                default:
                    statusView.setVisibility(View.GONE);

            }

            // A non-zero work status replaces the status tag with a yellow one: 1 leave, 2 out, 3
            // business trip.
            if (item.getWorkStatus()!=0){
                statusView.setVisibility(View.VISIBLE);
                if(item.getWorkStatus()==1){
                    statusView.setText("请假");
                }else if(item.getWorkStatus()==2){
                    statusView.setText("外出");
                }else if(item.getWorkStatus()==3){
                    statusView.setText("出差");
                }
                statusView.setBackground(getContext().getDrawable(R.drawable.round_tag_yellow_bg));
                statusView.setTextColor(getContext().getColor(R.color.yellow));
            }
            // Mode shows how the punch was made: 2 field punch, 0 attendance machine, anything
            // else phone. submitPunch defaults it to 1 and the field dialog sets 2.
            if (item.getMode()!= null) {
                outsideView.setVisibility(View.VISIBLE);
                if (item.getMode() == 2) {
                    outsideView.setText("外勤");
                } else if (item.getMode() == 0) {
                    outsideView.setText("考勤机");
                } else {
                    outsideView.setText("手机端");
                }
            }
            // Status -2 marks a make-up punch and replaces the mode label.
            if(item.getStatus() == -2){
                outsideView.setVisibility(View.VISIBLE);
                outsideView.setText("补卡");
            }
            punchFlowLayout.addView(view);
            // Fills the clock at once instead of waiting up to a second for the next tick.
            updateTimeText();
            // Every row gets the listener; it carries this row's own Punch and required time into
            // handlePunchClick.
            punchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePunchClick(item, finalRequireTime);
                }
            });
        }

        // Location runs only once a punchable row has supplied the range views.
        if (punchGroup != null&&rangeTipsView!=null&&statusIcon!=null) {
            //初始化定位配置
            try {
                // Destroying the previous client first keeps only one listener writing inRange and
                // the address across re-renders.
                if (locationClient != null) {
                    locationClient.onDestroy();
                }
                locationClient = new AMapLocationClient(getContext());
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // An empty address triggers an immediate restart of location, but a
                        // successful fix is still used for the range check below.
                        if (StringUtils.isEmpty(amapLocation.getAddress())) {
                            locationClient.stopLocation();
                            locationClient.startLocation();
                        }
                        // A failed fix carries no position, so it leaves the range as it was.
                        if (amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) return;
                        // Both addresses are rebuilt on every successful fix, so submitPunch and
                        // openCamera read the latest one.
                        address = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum() + amapLocation.getAoiName();
                        shortAddress = amapLocation.getProvince() + amapLocation.getCity() + " · " + amapLocation.getAoiName();
                        LatLng currentLatlng = new LatLng(
                                amapLocation.getLatitude(),
                                amapLocation.getLongitude()
                        );
                        // The GPS check applies only when way is 0 and points exist; for way 1 the
                        // fixes still fill the address while Wi-Fi decides inRange.
                        if (punchGroup.getPunchGpsList() != null && punchGroup.getPunchGpsList().size() > 0 && punchGroup.getWay() == 0) {
                            inRange = false;
                            String gpsName = "";
                            // The first point whose radius contains the position wins.
                            // calculateLineDistance returns metres, so a point with radius 300
                            // matches at 120 m but not at 450 m.
                            for (WorkPunchGps gp : punchGroup.getPunchGpsList()) {
                                float distance = AMapUtils.calculateLineDistance(currentLatlng, new LatLng(gp.getLatitude(), gp.getLongitude()));
                                if (distance < gp.getDistance()) {
                                    gpsName = gp.getTitle();
                                    inRange = true;
                                    break;
                                }
                            }
                            if (inRange) {
                                rangeTipsView.setText("已进入考勤范围：" + gpsName);
                                statusIcon.setImageResource(R.mipmap.success);
                            } else {
                                rangeTipsView.setText("未进入考勤范围");
                                statusIcon.setImageResource(R.mipmap.waring);
                            }
                        }
                    }
                });
                AMapLocationClientOption option = new AMapLocationClientOption();
                // A fix every 5000 ms keeps the range tip current while the page is open.
                option.setInterval(5000);
                option.setGpsFirst(true);
                locationClient.setLocationOption(option);
                // Stopping before starting restarts the client with the option just set.
                locationClient.stopLocation();
                locationClient.startLocation();
            } catch (Exception e) {
                ToastUtils.show(getContext(), "定位失败，请退出重试");
            }
            if (punchGroup.getWay() == 1) {
                // The old listener is removed before registering, so only one Wi-Fi listener stays
                // active.
                if (wifiListener != null) NetworkUtils.unregisterNetworkStatusChangedListener(wifiListener);
                wifiListener = new NetworkUtils.OnNetworkStatusChangedListener() {
                    @Override
                    public void onConnected(NetworkUtils.NetworkType networkType) {
                        // Only a Wi-Fi connection re-runs the check; onDisconnected does nothing,
                        // so the last range text stays until the next check.
                        if ("NETWORK_WIFI".equals(networkType.name())) {
                            updateWifiStatus();
                        }
                    }

                    @Override
                    public void onDisconnected() {

                    }
                };
                NetworkUtils.registerNetworkStatusChangedListener(wifiListener);
                // Runs once now so the range shows before any network change.
                updateWifiStatus();
            }
        }
        //scrollToBottom
        scrollView.post(PunchFragment.this::scrollToBottom);
    }

    /**
     * Recomputes inRange from the connected access point. It starts from false and sets true on a
     * match, so any path without a match, including no Wi-Fi list or no Wi-Fi connection, reports
     * out of range.
     */
    public void updateWifiStatus() {
        // The network listener may fire after the fragment is detached, when there is no context.
        if (getContext() == null) return;
        if (punchGroup != null&&rangeTipsView!=null&&statusIcon!=null) {
            inRange = false;
            String wifiName = "";
            if (punchGroup.getWifiList() != null && NetworkUtils.isWifiConnected()) {

                WifiManager wifiManager =
                        (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                // Returning here leaves inRange false with the previous tip text unchanged.
                if (wifiManager == null) return;
                WifiInfo wifiInfo =
                        wifiManager.getConnectionInfo();
                String mac = wifiInfo.getBSSID();
                // Compares the BSSID with each configured MAC using case-sensitive equals; the
                // loop does not stop, so the last match's name is shown.
                for (WorkPunchWifi workPunchWifi : punchGroup.getWifiList()) {
                    if (workPunchWifi.getMac().equals(mac)) {
                        inRange = true;
                        wifiName = workPunchWifi.getWifiName();
                    }
                }
            }
            if (inRange) {
                rangeTipsView.setText("已进入考勤范围：" + wifiName);
                statusIcon.setImageResource(R.mipmap.success);
            } else {
                rangeTipsView.setText("未连接指定WIFI");
                statusIcon.setImageResource(R.mipmap.waring);
            }
        }
    }

    /**
     * Chooses how a tap becomes a punch. Out of range always opens the field dialog (3). In range
     * with isOffWork, or with a non-zero work status, it goes to the photo dialog (0) when photos
     * are required, else straight to submitPunch. Otherwise a late on-duty or early off-duty punch
     * opens a reason dialog. Example: required on-duty 09:00 tapped at 09:05 opens dialog 1;
     * required off-duty 18:00 tapped at 17:30 opens dialog 2.
     */
    private void handlePunchClick(Punch punch, LocalDateTime requireTime) {
        LocalDateTime now =
                DateUtil.parseDateTime(DateUtil.formatDateTime(new Date()));
        if (inRange) {
            if (isOffWork) {
                if (punchGroup.getReqPhoto() == 1) {
                    //拍照考勤
                    punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                    //打开拍照界面
                    showPunchDialog(0, punch);
                } else {
                    //直接打卡
                    submitPunch(punch);
                }
            } else {
                if(punch.getWorkStatus()!=0){
                    if (punchGroup.getReqPhoto() == 1) {
                        //拍照考勤
                        punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                        //打开拍照界面
                        showPunchDialog(0, punch);
                    } else {
                        //直接打卡
                        punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                        submitPunch(punch);
                    }
                }else {
                    // Late and early checks use the required time captured for this row when it
                    // was rendered.
                    if (punch.getType() == 0 && now.isAfter(requireTime)) {
                        punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                        //打开迟到原因界面
                        showPunchDialog(1, punch);
                    } else if (punch.getType() == 1 && now.isBefore(requireTime)) {
                        punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                        //打开早退原因界面
                        showPunchDialog(2, punch);
                    } else {
                        if (punchGroup.getReqPhoto() == 1) {
                            //拍照考勤
                            punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
                            //打开拍照界面
                            showPunchDialog(0, punch);
                        } else {
                            //直接打卡
                            submitPunch(punch);
                        }

                    }
                }

            }
        } else {
            //超出范围
            punch.setPunchTime(DateUtil.formatPunchTime(new Date()));
            // An out-of-range punch needs a field reason and, as checked in the dialog, a photo.
            showPunchDialog(3, punch);
        }
    }

    /**
     * Sends image, remark, mode and place for an existing row. On success it updates the same
     * Punch object with the server's status, the image string and the current time, then
     * re-renders from the in-memory list instead of reloading.
     */
    private void updatePunch(Punch punch, Map<String, String> params) {
        HttpUtils.getWithParams("/system/punch/updatePunch", params, getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The server returns the computed status (for example late or early) as "status".
                int status = JSON.parseObject(respones).getInteger("status");
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.show(getContext(), "打卡成功");
                        punch.setStatus(status);
                        punch.setImage(params.get("image"));
                        punch.setPunchTime(DateUtil.formatDateTime(new Date()));
                        // Dropping the client here lets renderPunchItems start a fresh one only if
                        // another row is still punchable.
                        if (locationClient != null) {
                            locationClient.onDestroy();
                            locationClient = null;
                        }
                        renderPunchItems();
                    }
                });
            }
        });
    }

    /**
     * Builds the punch bottom sheet: 0 plain photo punch with the remark area hidden, 1 late, 2
     * early leave, 3 field punch. imagePaths is cleared and this dialog's flow layout is stored so
     * uploads land in this dialog's list and grid.
     */
    private void showPunchDialog(int type, Punch punch) {
        imagePaths.clear();
        View contentView = View.inflate(getContext(), R.layout.dialog_punch, null);
        TextView dialogTitleView = contentView.findViewById(R.id.tv_title);
        TextView punchTimeView = contentView.findViewById(R.id.tv_punch_time);
        ImageView closeView = contentView.findViewById(R.id.iv_cancel);
        FrameLayout cameraBtn = contentView.findViewById(R.id.fl_camera);
        FlexboxLayout imageFlowLayout = contentView.findViewById(R.id.fl_image);
        this.imageFlowLayout = imageFlowLayout;
        RoundedImageView imageView = contentView.findViewById(com.kc.openset.R.id.iv_image);
        GifImageView loadView = contentView.findViewById(R.id.load_image);
        EditText editText = contentView.findViewById(R.id.et_text);
        TextView statusView = contentView.findViewById(R.id.tv_ex_punch);
        String title = "";
        String hit = "";
        switch (type) {
            case 0:
                // For type 0 the title follows the row type, on-duty or off-duty.
                title = "";
                View vView = contentView.findViewById(R.id.v_v);
                LinearLayout linearLayout = contentView.findViewById(R.id.ll_remark);
                vView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                if (punch.getType() == 0) {
                    title = "上班打卡";
                } else {
                    title = "下班打卡";
                }
                statusView.setBackground(getContext().getDrawable(R.drawable.round_tag_main));
                break;
            case 1:
                title = "迟到打卡";
                hit = "请填写迟到原因";
                break;
            case 2:
                title = "早退打卡";
                hit = "请填写早退原因";
                break;
            case 3:
                title = "外勤打卡";
                hit = "请填写外勤事由";
                break;
        }
        dialogTitleView.setText(title);
        statusView.setText(title);
        punchTimeView.setText("打卡时间 " + punch.getPunchTime());
        editText.setHint(hit);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most 6 uploaded photos; it counts paths already returned by the
                // server, not uploads still running.
                if(imagePaths.size()>=6){
                    ToastUtils.show(getContext(), "最多上传6张图片");
                }else {
                    if (!PermissionUtils.hasCameraPermission(getContext())) {
                        DialogUtils.showPermissionTips(getActivity(), Manifest.permission.CAMERA);
                        // Code 192 brings onRequestPermissionsResult back to openCamera.
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.CAMERA,
                                }, 192);
                        return;
                    }
                    openCamera();
                }
            }
        });
        punchSheetDialog = new BottomSheetDialog(getContext(), R.style.dialog_bg);
        punchSheetDialog.setContentView(contentView);
        punchSheetDialog.setCanceledOnTouchOutside(true);
        punchSheetDialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                punchSheetDialog.dismiss();
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo is required for field punches (3) or when the group sets reqPhoto to 1.
                // Example: a late punch with reqPhoto 0 may be sent with no photo, while a field
                // punch without one shows the toast.
                if (imagePaths.size() == 0 && (type == 3 || punchGroup.getReqPhoto() == 1)) {
                    ToastUtils.show(getContext(), "照片不能为空");
                    return;
                }
                // Field punches are sent with mode 2 and all others with mode 1.
                punch.setMode(type == 3 ? 2L : 1L);
                punch.setRemake(editText.getText() != null ? editText.getText().toString() : null);
                punchSheetDialog.dismiss();
                submitPunch(punch);
            }
        });
    }

    /**
     * Opens a new non-cancelable loading dialog each call and keeps only the newest in
     * loadingDialog. Each show must be closed through that same reference before the next call, or
     * the earlier dialog can no longer be reached.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        //    给Dialog设置自定义布局
        View dialog = View.inflate(getContext(), R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialog);
        loadingDialog = builder.show();
        // A 140dp square window with no background, so only the layout's own content shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140), DensityUtil.dpToPx(140));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    private void openCamera() {
        // Type 2 and the short address are passed to the camera screen; its photo result returns
        // to onActivityResult under code 192.
        Intent intent = new Intent(getContext(), JCamerActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("address", shortAddress);
        startActivityForResult(intent, 192);
    }

    /**
     * Fills place from the latest fix, defaults mode to 1 and joins imagePaths with commas: ["a",
     * "b"] gives "a,b" and an empty list gives "". When isOffWork it creates a record through
     * addPunch with punchTime cleared; otherwise it updates one through updatePunch.
     */
    private void submitPunch(Punch punch) {
        punch.setPlace(address);
        if (punch.getMode() == null) punch.setMode(1L);
        String images = "";
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            String imagePath = imagePaths.get(i);
            if (i == imagePaths.size() - 1) {
                images += imagePath;
            } else {
                images += imagePath + ",";
            }
        }
        params.put("image", images);
        params.put("remark", punch.getRemake());
        params.put("mode", punch.getMode().toString());
        params.put("place", punch.getPlace());
        showLoading();
        punch.setImage(images);
        if (isOffWork) {
            punch.setPunchTime(null);
            addPunch(punch);
        } else {
            updatePunch(punch, params);
        }
    }

    /**
     * Posts the whole Punch as JSON. On success it reloads today's list and clears the rows; since
     * the reload is asynchronous, the area stays empty until the new response renders.
     */
    private void addPunch(Punch punch) {
        HttpUtils.postJsonString("/system/punch/addPunch", JSON.toJSONString(punch), getContext(), new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                if(getActivity()==null)return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        loadPunchList(DateUtil.getTodayDate());
                        punchFlowLayout.removeAllViews();
                    }
                });
            }
        });
    }

    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * timeView stays null until a punchable row is rendered, so the ticks do nothing before then.
     */
    private void updateTimeText() {
        if(timeView==null)return;
        // Shows the device's current time in the default locale, 24-hour with seconds.
        String formattedTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        timeView.setText(formattedTime);
    }

    /**
     * The avatar opens a preview, and the other two buttons open the set or rule screens through
     * the canClick gate. The rule screen gets the loaded group as Gson JSON under "data" when one
     * exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                ImagePreviewHelper.showImagePreview(loginUser.getAvater(),getContext());
                break;
            case R.id.iv_more:
                if (canClick == false) return;
                canClick = false;
                startActivity(new Intent(getContext(), PunchSetActivity.class));
                break;
            case R.id.tv_rule:
                if (canClick == false) return;
                canClick = false;
                Intent intent = new Intent(getContext(), PunchRuleActivity.class);
                if (punchGroup != null) intent.putExtra("data", new Gson().toJson(punchGroup));
                startActivity(intent);
                break;
        }
    }

    /**
     * The server's reply carries the stored file path, which ImageUploadCallback adds to the open
     * dialog.
     */
    public void uploadImage(File file) {
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, getContext(), new ImageUploadCallback(this, getContext()));
    }

    /**
     * A static nested class with an explicit fragment reference; it records the returned path in
     * imagePaths on the callback thread, then posts the thumbnail work to the UI thread if the
     * fragment is still attached.
     */
    private static class ImageUploadCallback extends ResponseCallback {
        private final PunchFragment fragment;
        public ImageUploadCallback(PunchFragment fragment, Context ctx) {
            super(ctx);
            this.fragment = fragment;
        }

        @Override
        public void myRespones(String respones) {
            String filePath = JSON.parseObject(respones).getString("filePath");
            fragment.imagePaths.add(filePath);
            if(fragment.getActivity() == null) return;
            fragment.getActivity().runOnUiThread(new AddUploadedImageTask(this, filePath));
        }
    }

    /**
     * Adds a thumbnail for one uploaded path to the most recently opened dialog's flow layout,
     * with a remove button and a preview on tap.
     */
    private static class AddUploadedImageTask implements Runnable {
        private final ImageUploadCallback uploadCallback;
        private final String filePath;
        public AddUploadedImageTask(ImageUploadCallback uploadCallback, String filePath) {
            this.uploadCallback = uploadCallback;
            this.filePath = filePath;
        }
        @Override
        public void run() {
            View imageItem = View.inflate(uploadCallback.fragment.getContext(), R.layout.item_punch_image, null);
            RoundedImageView imageView = imageItem.findViewById(com.kc.openset.R.id.iv_image);
            uploadCallback.fragment.imageLoader.loadImage(imageView, filePath);
            FrameLayout cancelBtn = imageItem.findViewById(R.id.cancel_image);
            uploadCallback.fragment.imageFlowLayout.addView(imageItem);
            cancelBtn.setOnClickListener(new RemoveImageClickListener(this, imageItem));
            imageView.setOnClickListener(new PreviewUploadedImageListener(this));
        }
    }

    /**
     * Removes the thumbnail and its path; List.remove(Object) drops only the first equal path, so
     * duplicates lose one entry per tap.
     */
    private static class RemoveImageClickListener implements View.OnClickListener {
        private final AddUploadedImageTask task;
        private final View itemView;
        public RemoveImageClickListener(AddUploadedImageTask task, View itemView) {
            this.task = task;
            this.itemView = itemView;
        }
        @Override
        public void onClick(View v) {
            task.uploadCallback.fragment.imageFlowLayout.removeView(itemView);
            task.uploadCallback.fragment.imagePaths.remove(task.filePath);
        }
    }

    /**
     * Opens a preview of the uploaded image by its server path.
     */
    private static class PreviewUploadedImageListener implements View.OnClickListener {
        private final AddUploadedImageTask task;
        public PreviewUploadedImageListener(AddUploadedImageTask task) {
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            ImagePreviewHelper.showImagePreview(task.filePath, task.uploadCallback.fragment.getContext());
        }
    }

}
