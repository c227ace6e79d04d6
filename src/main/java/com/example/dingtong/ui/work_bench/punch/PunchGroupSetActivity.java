/*
 * Edits an attendance group, either as a new record or as a change to one passed in as JSON, then
 * posts it to the server and hands it back to the caller. onCreate calls initView, which loads the
 * group, fills the GPS and Wi-Fi adapters and builds the type dialog. Taps in onClick open child
 * screens; their results come back to onActivityResult, keyed by result code, and are written into
 * the shared punchGroup. On submit the name and adapter contents are copied into punchGroup,
 * validateInput checks the required fields, and saveNewGroup or updateGroup sends the group and
 * finishes with result 98 or 99.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.home.chat.LocationActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchGpsAdapter;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchWiFiAdapter;
import com.example.dingtong.ui.work_bench.punch.adapter.WorkPunchTypeAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Dept;
import com.example.dingtong.work.entity.PgUserDept;
import com.example.dingtong.work.entity.WorkClasses;
import com.example.dingtong.work.entity.WorkPunchGps;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.example.dingtong.work.entity.WorkPunchType;
import com.example.dingtong.work.entity.WorkPunchWifi;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ConfirmCallback;

import com.google.gson.reflect.TypeToken;

/**
 * Holds the group being edited in punchGroup for the whole screen. The location lists live in the
 * two adapters until submit copies them back, and clickEnabled stops a second child screen from
 * starting before the first returns.
 */
public class PunchGroupSetActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backIcon;
    public RecyclerView wifiRecyclerView;
    public PunchWiFiAdapter wifiAdapter;
    public RecyclerView gpsRecyclerView;
    public PunchGpsAdapter gpsAdapter;
    public LinearLayout timeSetLayout;
    public LinearLayout addWifiLayout, addGpsLayout, chargeNameLayout;
    public TextView groupNameText;
    public TextView chargeNameText;
    public TextView numberText;
    public LinearLayout personnelLayout;
    public LinearLayout gpsListLayout;
    public LinearLayout wifiListLayout;
    public LinearLayout gpsLayout;
    public LinearLayout wifiLayout;
    public ImageView gpsIcon;
    public ImageView wifiIcon;
    public LinearLayout groupNameLayout;
    public TextView submitText;
    public UserCompany userCompany;
    /**
     * The one group object every handler reads and writes. It is created empty for type 0 or
     * parsed from the "punchGroup" extra otherwise, and it is serialized as is for both the
     * request body and the returned extra.
     */
    public WorkPunchGroup punchGroup;
    public TextView classesNumberText;
    public Myapplication myApplication;
    public TextView viewTitle;
    public int type;//0:新增 1:修改

    public TextView typeText;
    public LinearLayout typeLayout;
    public BottomSheetDialog typeDialog;
    public Switch photoSwitch;
    public Switch holidaySwitch;
    /**
     * Set false just before a child screen is started and back to true in onResume, so a quick
     * second tap cannot start the same screen twice. It starts false until the first onResume.
     */
    public boolean clickEnabled;
    /**
     * Caches the schedule for each punch type under the keys "0-weeks", "0-classes" and "1-weeks".
     * Switching type in the dialog and back then restores what was set for that type instead of
     * losing it.
     */
    public Map<String, Object> tempValues;
    /**
     * Replaced on every showLoadingDialog call; the request callbacks dismiss whichever dialog it
     * holds at that moment.
     */
    public AlertDialog loadingDialog;

    /**
     * Runs validateInput first, so an incomplete group only shows that method's toast and nothing
     * is sent.
     */
    public final void saveNewGroup() {
        if (!validateInput()) return;
        // The name, GPS points and Wi-Fi entries are copied in here because the adapters, not
        // punchGroup, hold the edited lists; GPS picks from onActivityResult only ever reach
        // gpsAdapter.
        punchGroup.setName(groupNameText.getText().toString().trim());
        punchGroup.setPunchGpsList(gpsAdapter.getData());
        punchGroup.setWifiList(wifiAdapter.getData());
        showLoadingDialog();
        HttpUtils.postJsonStringSecure("/system/punch-group/addPunchGroup", new Gson().toJson(punchGroup), PunchGroupSetActivity.this, new ResponseCallback(PunchGroupSetActivity.this) {
            @Override
            public void myRespones(String jsonStr) {
                super.myRespones(jsonStr);
                loadingDialog.dismiss();
                Intent intent = new Intent();
                // On success the whole group goes back as JSON under "punchGroup" with result code
                // 98, while updateGroup uses 99 for the same extra.
                intent.putExtra("punchGroup", new Gson().toJson(punchGroup));
                PunchGroupSetActivity.this.setResult(98, intent);
                finish();
            }

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
                // On failure the screen still closes but sets no result, so the caller gets the
                // default canceled result and no group data.
                finish();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each call shows at
     * most one toast: name, charge person, schedule (type 0 only), then locations for the chosen
     * way. Name and charge person are read from the displayed TextViews, not from punchGroup.
     */
    public final boolean validateInput() {
        if (groupNameText.getText().toString().trim().length() == 0) {
            ToastUtils.show(PunchGroupSetActivity.this, "考勤组名称不能为空");
            return false;
        }
        if (chargeNameText.getText().toString().trim().length() == 0) {
            ToastUtils.show(PunchGroupSetActivity.this, "考勤组负责人不能为空");
            return false;
        }
        // Only fixed-time groups (type 0) need at least one classes entry; a type 1 group passes
        // with no classes at all.
        if (this.punchGroup.getType() == 0) {
            if (punchGroup.getClassesList() == null || punchGroup.getClassesList().size() == 0) {
                ToastUtils.show(PunchGroupSetActivity.this, "考勤时间不能为空");
                return false;
            }
        }
        // Way 0 requires at least one GPS point. Any other way value falls to the else branch and
        // requires at least one Wi-Fi entry. Only the list for the chosen way is checked.
        if (punchGroup.getWay() == 0) {
            if (gpsAdapter.getData().size() == 0) {
                ToastUtils.show(PunchGroupSetActivity.this, "考勤位置不能为空");
                return false;
            }
        } else {
            if (wifiAdapter.getData().size() == 0) {
                ToastUtils.show(PunchGroupSetActivity.this, "考勤WIFI不能为空");
                return false;
            }
        }
        return true;
    }


    /**
     * Only way 1 shows the Wi-Fi tick and list. A null way or any other value shows the GPS side,
     * so a new group whose way is unset starts on GPS.
     */
    public final void updateWayView() {
        if (this.punchGroup == null) return;
        if (this.punchGroup.getWay() != null && this.punchGroup.getWay() == 1) {
            wifiIcon.setVisibility(View.VISIBLE);
            gpsIcon.setVisibility(View.GONE);
            gpsListLayout.setVisibility(View.GONE);
            wifiListLayout.setVisibility(View.VISIBLE);
        } else {
            wifiIcon.setVisibility(View.GONE);
            gpsIcon.setVisibility(View.VISIBLE);
            gpsListLayout.setVisibility(View.VISIBLE);
            wifiListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the comma-separated day codes in weeks into a label, with 0 as Sunday through 6 as
     * Saturday; for example "1,3,5" becomes 每周一，周三，周五打卡. An unknown code still adds a bare 周. A
     * null or empty weeks string leaves the label untouched, so earlier text such as 未设置 stays.
     */
    public final void refreshWeeksText() {
        if (StringUtils.isNotEmpty(punchGroup.getWeeks())) {
            String[] weeks = punchGroup.getWeeks().split(",");
            String weakStr = "";
            for (int i = 0; i < weeks.length; i++) {
                String dayStr;
                switch (weeks[i]) {
                    case "0":
                        dayStr = "日";
                        break;
                    case "1":
                        dayStr = "一";
                        break;
                    case "2":
                        dayStr = "二";
                        break;
                    case "3":
                        dayStr = "三";
                        break;
                    case "4":
                        dayStr = "四";
                        break;
                    case "5":
                        dayStr = "五";
                        break;
                    case "6":
                        dayStr = "六";
                        break;
                    default:
                        dayStr = "";
                        break;
                }
                // The last day gets no trailing full-width comma; every other day is followed by
                // one.
                if (i == weeks.length - 1) {
                    weakStr = weakStr + "周" + dayStr;
                } else {
                    weakStr = weakStr + "周" + dayStr + "，";
                }
            }
            classesNumberText.setText("每" + weakStr + "打卡");
        }
    }

    /**
     * Builds the bottom sheet once, from initView; the ll_type tap only shows it. The two
     * WorkPunchType entries sit at positions 0 and 1, matching their type values, which is why
     * punchGroup.getType() can be passed straight in as the selected position.
     */
    public final void initTypeDialog() {
        List<WorkPunchType> typeList = Arrays.asList(new WorkPunchType(0, "固定时间上下班", "说明：所有人按照相同的时间打卡", "适用：办公室坐班，例如朝九晚五"), new WorkPunchType(1, "不固定时间上下班", "说明：上下班时间不固定，可随时打卡", "适用：销售、计时工等"));
        View view = View.inflate(PunchGroupSetActivity.this, R.layout.dialog_list, null);
        ImageView itemBack = view.findViewById(R.id.dialog_close);
        RecyclerView recy_list = view.findViewById(R.id.recy_list);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("考勤类型");
        typeDialog = new BottomSheetDialog(PunchGroupSetActivity.this, R.style.GroupListTheme);
        typeDialog.setContentView(view);
        typeDialog.setCanceledOnTouchOutside(true);
        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(PunchGroupSetActivity.this));
        WorkPunchTypeAdapter typeAdapter = new WorkPunchTypeAdapter();
        recy_list.setAdapter(typeAdapter);
        typeAdapter.setNewData(typeList);
        typeAdapter.setSelectPosition(punchGroup.getType());
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setSelectPosition(position);
                WorkPunchType workPunchType = typeAdapter.getItem(position);
                typeText.setText(workPunchType.getTitle());
                // Switching type discards the current weeks and classes and resets the label. It
                // then reloads only what tempValues holds for the new type, so each type keeps its
                // own schedule while the screen is open.
                punchGroup.setWeeks(null);
                punchGroup.setClassesList(null);
                punchGroup.setType(workPunchType.getType());
                typeDialog.dismiss();
                classesNumberText.setText("未设置");
                if (punchGroup.getType() == 0) {
                    // tempValues is created in initView after this dialog is built, but this
                    // listener only runs on a tap, after initView has finished.
                    punchGroup.setWeeks((String) tempValues.get("0-weeks"));
                    punchGroup.setClassesList((List<WorkClasses>) tempValues.get("0-classes"));
                    if (punchGroup.getClassesList() != null && punchGroup.getClassesList().size() > 0) {
                        classesNumberText.setText(punchGroup.getClassesList().size() + "个上下班时间");
                    }
                } else {
                    // For type 1 only weeks are restored; with no cached weeks, refreshWeeksText
                    // does nothing and the label stays 未设置.
                    punchGroup.setWeeks((String) tempValues.get("1-weeks"));
                    refreshWeeksText();
                }
            }
        });
    }

    /**
     * Shows a blocking spinner that the back key cannot cancel, so the request callbacks in
     * saveNewGroup and updateGroup are its only way out. The window is fixed at 140 by 140 dp and
     * its background is cleared, so only the layout is drawn.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PunchGroupSetActivity.this);
        View view = View.inflate(PunchGroupSetActivity.this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Does not validate; onClick runs validateInput before showing the tips dialog whose choices
     * call this. It copies the same fields as saveNewGroup and posts to the update endpoint. On
     * success it returns result code 99 with the group JSON; on error it closes without a result.
     */
    public final void updateGroup() {
        punchGroup.setName(groupNameText.getText().toString().trim());
        punchGroup.setPunchGpsList(gpsAdapter.getData());
        punchGroup.setWifiList(wifiAdapter.getData());
        showLoadingDialog();
        HttpUtils.postJsonStringSecure("/system/punch-group/updatePunchGroup", new Gson().toJson(punchGroup), PunchGroupSetActivity.this, new ResponseCallback(PunchGroupSetActivity.this) {
            @Override
            public void myRespones(String jsonStr) {
                super.myRespones(jsonStr);
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("punchGroup", new Gson().toJson(punchGroup));
                PunchGroupSetActivity.this.setResult(99, intent);
                finish();
            }

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Binds every view and listener, then creates both adapters before the group is loaded,
     * because the loaded lists go straight into them. After loading it sets the switches, builds
     * the type dialog and seeds tempValues.
     */
    public final void initView() {
        typeText = findViewById(R.id.tv_type);
        typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        holidaySwitch = findViewById(R.id.sw_holiday);
        photoSwitch = findViewById(R.id.sw_req_photo);
        viewTitle = findViewById(R.id.tv_view_title);
        classesNumberText = findViewById(R.id.tv_classes_number);
        gpsListLayout = findViewById(R.id.ll_gps_list);
        wifiListLayout = findViewById(R.id.ll_wifi_list);
        gpsIcon = findViewById(R.id.im_gps);
        wifiIcon = findViewById(R.id.im_wifi);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        addWifiLayout = findViewById(R.id.ll_add_wifi);
        addWifiLayout.setOnClickListener(this);
        addGpsLayout = findViewById(R.id.ll_add_gps);
        addGpsLayout.setOnClickListener(this);
        groupNameLayout = findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        groupNameText = findViewById(com.kc.openset.R.id.tv_name);
        chargeNameText = findViewById(R.id.tv_charge_name);
        numberText = findViewById(R.id.tv_number);
        personnelLayout = findViewById(R.id.ll_punch_personnel);
        personnelLayout.setOnClickListener(this);
        timeSetLayout = findViewById(R.id.ll_time_set);
        timeSetLayout.setOnClickListener(this);
        gpsLayout = findViewById(R.id.ll_gps);
        gpsLayout.setOnClickListener(this);
        wifiLayout = findViewById(R.id.ll_wifi);
        wifiLayout.setOnClickListener(this);
        chargeNameLayout = findViewById(R.id.ll_charge_name);
        chargeNameLayout.setOnClickListener(this);
        ///////////wifi 列表
        wifiRecyclerView = findViewById(R.id.rl_wifi_list);
        gpsRecyclerView = findViewById(R.id.rl_gps_list);
        gpsRecyclerView.setLayoutManager(new LinearLayoutManager(PunchGroupSetActivity.this));
        gpsAdapter = new PunchGpsAdapter();
        gpsRecyclerView.setAdapter(gpsAdapter);
        gpsRecyclerView.setNestedScrollingEnabled(false);
        wifiRecyclerView.setLayoutManager(new LinearLayoutManager(PunchGroupSetActivity.this));
        wifiAdapter = new PunchWiFiAdapter(PunchGroupSetActivity.this, null);
        wifiAdapter.setType(1);
        wifiRecyclerView.setAdapter(wifiAdapter);
        wifiRecyclerView.setNestedScrollingEnabled(false);

        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, so the screen opens in add mode with an empty
        // WorkPunchGroup.
        type = intent.getIntExtra("type", 0);
        if (type == 0) {
            punchGroup = new WorkPunchGroup();
        } else {
            viewTitle.setText("修改考勤组");
            punchGroup = new Gson().fromJson(intent.getStringExtra("punchGroup"), WorkPunchGroup.class);
            // When parsing yields null, the screen shows a toast, finishes and returns before any
            // later step touches punchGroup.
            if (punchGroup == null) {
                ToastUtils.show(PunchGroupSetActivity.this, "传参错误");
                finish();
                return;
            } else {
                groupNameText.setText(punchGroup.getName());
                chargeNameText.setText(punchGroup.getChargeName());
                // Builds the member summary: 2 departments and 3 people give 2个部门,3名人员, one side
                // alone gives just that part, and neither gives 未设置.
                String personText = "";
                if (punchGroup.getDeptList() != null && punchGroup.getDeptList().size() > 0) {
                    personText = punchGroup.getDeptList().size() + "个部门";
                }
                if (punchGroup.getDeptList() != null && punchGroup.getDeptList().size() > 0 && punchGroup.getPersonList() != null && punchGroup.getPersonList().size() > 0) {
                    personText += ",";
                }
                if (punchGroup.getPersonList() != null && punchGroup.getPersonList().size() > 0) {
                    personText += (punchGroup.getPersonList().size() + "名人员");
                }
                if ((punchGroup.getPersonList() == null || punchGroup.getPersonList().size() == 0) && ((punchGroup.getDeptList() == null || punchGroup.getDeptList().size() == 0))) {
                    personText = "未设置";
                }
                numberText.setText(personText);
                if (punchGroup.getClassesList() == null || punchGroup.getClassesList().size() == 0) {
                    classesNumberText.setText("未设置");
                } else {
                    classesNumberText.setText(punchGroup.getClassesList().size() + "个上下班时间");
                }
            }
        }
        updateWayView();
        if (punchGroup.getPunchGpsList() != null) {
            gpsAdapter.setNewData(punchGroup.getPunchGpsList());
        }
        if (punchGroup.getWifiList() != null) {
            wifiAdapter.setNewData(punchGroup.getWifiList());
        }

        // A stored value of 0 turns a switch off and anything else turns it on; submit writes back
        // 1 or 0.
        holidaySwitch.setChecked(punchGroup.getHoliday() != 0);
        photoSwitch.setChecked(punchGroup.getReqPhoto() != 0);
        initTypeDialog();
        tempValues = new HashMap<>();
        // Seeds the cache only for the loaded type, so the dialog can bring these values back
        // after the user tries the other type. A type 1 group also gets its type label and weekday
        // text set here.
        if (punchGroup.getType() == 0) {
            tempValues.put("0-weeks", punchGroup.getWeeks());
            tempValues.put("0-classes", punchGroup.getClassesList());
        } else {
            tempValues.put("1-weeks", punchGroup.getWeeks());
            typeText.setText("不固定时间上下班");
            refreshWeeksText();
        }
    }

    /**
     * Dispatches on resultCode, not requestCode, so each child screen is recognised by the code it
     * sets as its result. Any other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 991:
                if (data == null) return;
                // The chosen person sets both the displayed name and punchGroup's uid, with the
                // user id converted through its string form to a long.
                UserCompany userCompany = new Gson().fromJson(data.getStringExtra("userCompany"), UserCompany.class);
                punchGroup.setChargeName(userCompany.getName());
                punchGroup.setUid(Long.parseLong(userCompany.getUserId().toString()));
                chargeNameText.setText(userCompany.getName());
                break;
            case 796:
                if (data == null) return;
                String wifiList = data.getStringExtra("wifiList");
                if (wifiList != null) {
                    Type listType = new TypeToken<List<WorkPunchWifi>>() {
                    }.getType();
                    List<WorkPunchWifi> list = new Gson().fromJson(wifiList, listType);
                    // The returned Wi-Fi list replaces punchGroup's list and is appended to the
                    // adapter. Submit later overwrites punchGroup's list with the adapter
                    // contents.
                    punchGroup.setWifiList(list);
                    wifiAdapter.addData(list);
                }
                break;
            case 797:
                if (data == null) return;
                String gpsStr = data.getStringExtra("workPunchGps");
                if (gpsStr != null) {
                    // A single GPS point goes only into gpsAdapter; punchGroup receives the points
                    // when submit copies the adapter data.
                    WorkPunchGps workPunchGps = new Gson().fromJson(gpsStr, WorkPunchGps.class);
                    gpsAdapter.addData(workPunchGps);
                }
                break;
            case 798:
                if (data == null) return;
                String iList = data.getStringExtra("classesList");
                String weeks = data.getStringExtra("weeks");
                String workTime = data.getStringExtra("workTime");
                String workOvertime = data.getStringExtra("workOvertime");
                // weeks, workTime and workOvertime are stored as returned, so a missing extra sets
                // them to null. Classes are replaced only when their extra is present.
                punchGroup.setWeeks(weeks);
                punchGroup.setWorkTime(workTime);
                punchGroup.setWorkOvertime(workOvertime);
                if (iList != null) {
                    Type listType = new TypeToken<List<WorkClasses>>() {
                    }.getType();
                    List<WorkClasses> list = new Gson().fromJson(iList, listType);
                    this.punchGroup.setClassesList(list);
                    classesNumberText.setText(list.size() + "个上下班时间");
                }
                // The new schedule is cached under the current type, so switching type in the
                // dialog and back does not lose it.
                if (punchGroup.getType() == 0) {
                    tempValues.put("0-classes", punchGroup.getClassesList());
                    tempValues.put("0-weeks", punchGroup.getWeeks());
                } else {
                    tempValues.put("1-weeks", punchGroup.getWeeks());
                    refreshWeeksText();
                }
                break;
            case 799:
                // Reads the selection from the list shared through the application object, which
                // the personnel tap filled before launching. It needs no Intent data, so this case
                // has no null check.
                List<PgUserDept> userDeptList = myApplication.getDeptList();
                List<UserCompany> userList = new ArrayList<>();
                List<Dept> deptList = new ArrayList<>();
                for (PgUserDept userDept : userDeptList) {
                    // An entry with a deptId becomes a department even if it also has a userId;
                    // only entries without a deptId are checked for a user.
                    if (userDept.getDeptId() != null) {
                        Dept dept = new Dept();
                        dept.setId(userDept.getDeptId());
                        dept.setTitle(userDept.getDeptName());
                        deptList.add(dept);
                    } else if (userDept.getUserId() != null) {
                        UserCompany company = new UserCompany();
                        company.setUserId(userDept.getUserId());
                        company.setUserAvatar(userDept.getUserAvatar());
                        company.setName(userDept.getUserName());
                        userList.add(company);
                    }
                }
                punchGroup.setPersonList(userList);
                punchGroup.setDeptList(deptList);
                String personText = "";
                if (punchGroup.getDeptList() != null && punchGroup.getDeptList().size() > 0) {
                    personText = punchGroup.getDeptList().size() + "个部门";
                }
                if (punchGroup.getDeptList() != null && punchGroup.getDeptList().size() > 0 && punchGroup.getPersonList() != null && punchGroup.getPersonList().size() > 0) {
                    personText += ",";
                }
                if (punchGroup.getPersonList() != null && punchGroup.getPersonList().size() > 0) {
                    personText += punchGroup.getPersonList().size() + "名人员";
                }
                // Same summary rule as in initView; for example, 1 department and 2 people give
                // 1个部门,2名人员.
                numberText.setText(personText);
                break;
            default:
                break;
        }
    }

    /**
     * Taps that open a child screen check and clear clickEnabled first. The back, type, submit,
     * way and name taps do not, since they stay on this screen or close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            // Passes the current schedule and type to the time screen. Classes are sent only when
            // non-empty; weeks, type and both time fields are sent even when null.
            case R.id.ll_time_set://工作时间
                if (!clickEnabled) return;
                clickEnabled = false;
                Intent intent = new Intent(PunchGroupSetActivity.this, PunchTimeSetActivity.class);
                if (punchGroup.getClassesList() != null && punchGroup.getClassesList().size() > 0) {
                    intent.putExtra("classesList", new Gson().toJson(punchGroup.getClassesList()));
                }
                intent.putExtra("weeks", punchGroup.getWeeks());
                intent.putExtra("type", punchGroup.getType());
                intent.putExtra("workTime", punchGroup.getWorkTime());
                intent.putExtra("workOvertime", punchGroup.getWorkOvertime());
                startActivityForResult(intent, 778);
                break;
            case R.id.tv_submit:
                // Switch states are written into punchGroup here at submit, not when toggled.
                punchGroup.setHoliday(holidaySwitch.isChecked() ? 1 : 0);
                punchGroup.setReqPhoto(photoSwitch.isChecked() ? 1 : 0);
                // Add mode validates inside saveNewGroup. Edit mode validates before the tips
                // dialog, so the dialog never appears for an incomplete group. Its first choice
                // sets effectiveTime 0 and its second sets 1 before sending.
                if (type == 0) {
                    saveNewGroup();
                } else {
                    if (!validateInput()) return;
                    DialogUtils.showTipsDialog(PunchGroupSetActivity.this, new ConfirmCallback() {
                        @Override
                        public void onFirstChoice() {
                            punchGroup.setEffectiveTime(0);
                            updateGroup();
                        }

                        @Override
                        public void onSecondChoice() {
                            punchGroup.setEffectiveTime(1);
                            updateGroup();
                        }
                    });

                }
                break;
            case R.id.ll_add_wifi:
                if (!clickEnabled) return;
                clickEnabled = false;
                intent = new Intent(PunchGroupSetActivity.this, PunchWIFIActivity.class);
                // Existing entries are sent only when punchGroup's Wi-Fi list is non-null. What is
                // sent is the adapter contents, which may include entries added since.
                if (punchGroup.getWifiList() != null) {
                    intent.putExtra("wifiList", new Gson().toJson(wifiAdapter.getData()));
                }
                startActivityForResult(intent, 796);
                break;
            case R.id.ll_add_gps:
                if (!clickEnabled) return;
                clickEnabled = false;
                // Launches the location picker with type 1; in this class a single point is read
                // back under result code 797.
                intent = new Intent(PunchGroupSetActivity.this, LocationActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_punch_personnel:
                if (!clickEnabled) return;
                clickEnabled = false;
                intent = new Intent(PunchGroupSetActivity.this, DeptManagerActivity.class);
                intent.putExtra("companyId", userCompany.getCompanyId());
                intent.putExtra("title", userCompany.getCompanyName());
                intent.putExtra("type", 4);
                // Flattens the current people and departments into one PgUserDept list on the
                // application object. Case 799 in onActivityResult reads that same list back when
                // the picker returns.
                List<PgUserDept> list = new ArrayList<>();
                if (punchGroup.getPersonList() != null) {
                    for (UserCompany userItem : punchGroup.getPersonList()) {
                        PgUserDept deptUser = new PgUserDept();
                        deptUser.setUserAvatar(userItem.getUserAvatar());
                        deptUser.setUserName(userItem.getName());
                        deptUser.setUserId(userItem.getUserId());
                        list.add(deptUser);
                    }
                }
                if (punchGroup.getDeptList() != null) {
                    for (Dept dept : punchGroup.getDeptList()) {
                        PgUserDept userDept = new PgUserDept();
                        userDept.setDeptName(dept.getTitle());
                        userDept.setDeptId(dept.getId());
                        list.add(userDept);
                    }
                }
                myApplication.setDeptList(list);
                startActivityForResult(intent, 799);
                break;
            case R.id.ll_charge_name://考勤组负责人
                if (!clickEnabled) return;
                clickEnabled = false;
                // Opens the people picker with type 1 for the charge person; its choice is read
                // back under result code 991.
                Intent responseIntent = new Intent(PunchGroupSetActivity.this, DeptManagerActivity.class);
                responseIntent.putExtra("companyId", userCompany.getCompanyId());
                responseIntent.putExtra("title", userCompany.getCompanyName());
                responseIntent.putExtra("type", 1);
                startActivityForResult(responseIntent, 991);
                break;
            case R.id.ll_gps:
                // Changing the way keeps both lists; validateInput only checks the one for the
                // selected way.
                punchGroup.setWay(0);
                updateWayView();
                break;
            case R.id.ll_wifi:
                punchGroup.setWay(1);
                updateWayView();
                break;
            case R.id.ll_group_name:
                showDialog();
                break;
        }
    }

    /**
     * The content view must be set before initView's findViewById calls. userCompany is loaded
     * here because the personnel and charge-person taps read its company id and name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(PunchGroupSetActivity.this, true, R.color.light_gray);
        setContentView(R.layout.activity_punch_group_set);
        WatermarkHelper.getInstance().addWatermark(PunchGroupSetActivity.this);
        myApplication = (Myapplication) getApplication();
        userCompany = myApplication.getCompanyInfo();
        initView();
    }

    /**
     * Re-enables child-screen taps each time the screen returns to the foreground, including after
     * a launched screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
    }

    /**
     * Prefills the editor with punchGroup's name, which for a new group stays unset until a name
     * is confirmed here.
     */
    public void showDialog(){
        String groupName = punchGroup.getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(PunchGroupSetActivity.this,R.layout.alert_edit_dialog,null);
        final TextView title = view.findViewById(R.id.tv_title);
        final TextView content = view.findViewById(R.id.tv_content);
        final EditText contentInputText = view.findViewById(R.id.et_content);
        final TextView cancel = view.findViewById(R.id.tv_cancel);
        final TextView confirm = view.findViewById(R.id.tv_confirm);
        title.setText("考勤组名称");
        content.setVisibility(View.GONE);
        contentInputText.setText(groupName);

        builder.setView(view);

        final Dialog dialog = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every newline and space, not just those at the ends, so " Sales Team "
                // becomes SalesTeam. An empty result is accepted here and rejected only by
                // validateInput at submit.
                String editContent = contentInputText.getText().toString().replace("\n","").replace(" ","");
                punchGroup.setName(editContent);
                groupNameText.setText(editContent);
                dialog.dismiss();
            }
        });
    }
}
