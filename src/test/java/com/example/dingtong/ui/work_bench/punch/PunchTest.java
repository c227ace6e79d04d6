/*
 * Exercises the attendance screens under Robolectric against StandInServer, reached through
 * TestSupport and PunchPaths. Each test makes a fresh user managing a fresh company, saves the
 * membership into the application and grants location permission. It then builds a punch group
 * either through the settings screen or by posting one with addGroup. Location fixes are injected
 * with AMapLocationClient.setTestLocation and cleared after every test, and WiFi is simulated with
 * Robolectric shadows. Because shift computes shift times from the current clock, a clock-in is
 * late or still ahead whenever the test runs; requests are awaited and the main looper idled
 * before views, toasts, result codes or stored rows are checked.
 */
package com.example.dingtong.ui.work_bench.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.work_bench.punch.fragment.GroupSetFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisAllFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisGroupFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisRecordDetailFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisticsFragment;
import com.example.dingtong.work.entity.PgUserDept;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import dingtong.saichuang.R;
import standin.PunchPaths;
import standin.StandInServer;

/** Attendance: groups, punches by GPS and WiFi, late, early, field and photo punches, statistics, reports. */
@RunWith(AppTestRunner.class)
public class PunchTest {
    /**
     * Centre of the office fence used by every group in this test; latitude offsets from it place
     * the injected location inside or outside the 300 m radius.
     */
    static final double OFFICE_LAT = 30.2741, OFFICE_LNG = 120.1551;

    /**
     * Set by joinCompany, which every test calls before using them.
     */
    LoginUser user;
    UserCompany member;

    @After
    public void noTestLocation() {
        // Clears the injected fix after each test, so a later test sees only a location it sets
        // itself.
        AMapLocationClient.setTestLocation(null);
    }

    /** A new user managing a new company, its membership kept as the app keeps it. */
    void joinCompany(String phone) {
        user = TestSupport.loginAs(phone, "pw123456");
        TestSupport.post("/work/company/createCompany", JSON.parseObject("{\"name\":\"考勤公司" + phone + "\"}"), user.getToken());
        // The membership is read back from the server and kept through saveCompanyInfo; its
        // getCompanyId and getId are used later for direct lookups.
        member = JSON.parseObject(TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken()).getString("data"), UserCompany.class);
        ((Myapplication) RuntimeEnvironment.getApplication()).saveCompanyInfo(member);
        // Location permissions are granted up front, so screens that ask for a fix do not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** One shift: clock-in minutesToIn from now, clock-out two hours on, every day of the week. */
    public static JSONArray shift(int minutesToIn) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime in = now.plusMinutes(minutesToIn);
        // A clock-in that would fall on another day is pulled back to today's midnight. At 23:50
        // with +30 it would be 00:20 tomorrow, so it becomes 00:00 today with clock-out 02:00; at
        // 00:10 with -30 it would be 23:40 yesterday and also becomes 00:00.
        if (!in.toLocalDate().equals(now.toLocalDate())) {
            in = now.toLocalDate().atStartOfDay();
        }
        LocalDateTime out = in.plusHours(2);
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
        // closingToday is 1 only when the clock-out passes midnight. For example, at 23:00 with
        // +30 the clock-in is 23:30 and the clock-out 01:30, flagged 1; workToday is always 0.
        return JSONArray.parseArray("[{\"workTime\":\"" + in.format(clock) + "\",\"workToday\":0,\"closingTime\":\"" + out.format(clock)
                + "\",\"closingToday\":" + (out.toLocalDate().isAfter(now.toLocalDate()) ? 1 : 0) + "}]");
    }

    /** A group of the user, as PunchGroupSetActivity posts it. */
    JSONObject addGroup(int way, JSONArray classes, Integer... others) {
        // Fixed fields cover every weekday 0 to 6, no holiday rule and no required photo. way
        // picks the method, and the tests pass 0 for the GPS fence and 1 for WiFi.
        JSONObject group = JSON.parseObject("{\"name\":\"研发考勤\",\"type\":0,\"weeks\":\"0,1,2,3,4,5,6\",\"holiday\":0,\"reqPhoto\":0}");
        group.put("way", way);
        group.put("classesList", classes);
        // The user is always a member of the group; others adds more people by user id.
        JSONArray persons = JSONArray.parseArray("[{\"userId\":" + user.getId() + "}]");
        for (Integer other : others) {
            persons.add(JSON.parseObject("{\"userId\":" + other + "}"));
        }
        group.put("personList", persons);
        // One 300 m fence around the office and one WiFi entry whose mac is the BSSID that the
        // WiFi test connects to.
        group.put("punchGpsList", JSONArray.parseArray("[{\"title\":\"总部\",\"latitude\":" + OFFICE_LAT + ",\"longitude\":" + OFFICE_LNG + ",\"distance\":300}]"));
        group.put("wifiList", JSONArray.parseArray("[{\"wifiName\":\"DT-Office\",\"mac\":\"aa:bb:cc:dd:ee:ff\"}]"));
        // Returns the created group from data; its id is what the statistics screens receive.
        return TestSupport.post("/system/punch-group/addPunchGroup", group, user.getToken()).getJSONObject("data");
    }

    static void at(double lat, double lng) {
        // Builds a fix at the given point with fixed address fields; AMapLocationClient reports it
        // until noTestLocation clears it.
        AMapLocation fix = new AMapLocation(new Location("gps"));
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setAoiName("园区");
        fix.setAddress("浙江省杭州市园区");
        AMapLocationClient.setTestLocation(fix);
    }

    static PunchActivity openPunchScreen() {
        // setup runs create through resume; awaiting requests and idling then let the punch flow
        // rows be built from the group and today's punches.
        PunchActivity activity = Robolectric.buildActivity(PunchActivity.class).setup().get();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row holding the open punch button. */
    static View openRow(Activity activity) {
        // Returns the first row whose ll_un_punch is visible, which the tests take as the next
        // punch to make; null when no row shows it.
        ViewGroup rows = activity.findViewById(R.id.ll_punch_flow);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.ll_un_punch).getVisibility() == View.VISIBLE) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static List<JSONObject> rows(Integer userId) {
        // Today's punch rows for the user, read from the server's storage without going through
        // the app.
        return PunchPaths.storedRows(userId, LocalDate.now());
    }

    static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void groupMadeOnTheSettingsScreenTakesLateAndEarlyPunchesInsideTheFence() {
        joinCompany("13900050001");
        ActivityController<PunchGroupSetActivity> controller = Robolectric.buildActivity(PunchGroupSetActivity.class).setup();
        PunchGroupSetActivity set = controller.get();
        // The typed name contains a space, and the saved name is later expected without it.
        set.findViewById(R.id.ll_group_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("总部 考勤");
        clickInLatestDialog(R.id.tv_confirm);
        set.findViewById(R.id.ll_charge_name).performClick();
        // The person picker is not run; its result is delivered by hand with the member as the
        // chosen person.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), 991, new Intent().putExtra("userCompany", JSON.toJSONString(member)));
        // Pausing and resuming surround each delivered result the way leaving and returning to the
        // screen would.
        controller.pause().resume();
        set.findViewById(R.id.ll_time_set).performClick();
        // shift(-30) puts the clock-in half an hour ago, so the first punch is late, and the
        // clock-out 90 minutes ahead, so the second is early.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), 798,
                new Intent().putExtra("classesList", shift(-30).toJSONString()).putExtra("weeks", "0,1,2,3,4,5,6"));
        controller.pause().resume();
        set.findViewById(R.id.ll_add_gps).performClick();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), 797, new Intent().putExtra("workPunchGps",
                "{\"title\":\"总部\",\"latitude\":" + OFFICE_LAT + ",\"longitude\":" + OFFICE_LNG + ",\"distance\":300}"));
        controller.pause().resume();
        set.findViewById(R.id.ll_punch_personnel).performClick();
        // the picker hands its choice back through the application's shared list
        PgUserDept me = new PgUserDept();
        me.setUserId(user.getId());
        me.setUserName("我");
        ((Myapplication) RuntimeEnvironment.getApplication()).setDeptList(Collections.singletonList(me));
        // The personnel result carries a null intent; the screen takes the choice from the
        // application's dept list set just above.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), 799, null);
        set.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // The settings screen sets result 98 after the group is saved.
        assertEquals(98, shadowOf(set).getResultCode());
        JSONObject group = PunchPaths.groupOf(user.getId(), member.getCompanyId());
        assertEquals("总部考勤", group.getString("name"));

        // about 250 m from the office, inside its 300 m fence
        at(OFFICE_LAT + 0.00225, OFFICE_LNG);
        PunchActivity punch = openPunchScreen();
        View row = openRow(punch);
        assertEquals("已进入考勤范围：总部", ((TextView) row.findViewById(R.id.tv_range_tips)).getText().toString());
        row.findViewById(R.id.tv_punch).performClick();
        // A late punch asks for confirmation in a dialog, and tv_ex_punch confirms it.
        assertEquals("迟到打卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        clickInLatestDialog(R.id.tv_ex_punch);
        TestSupport.awaitHttp();
        ViewGroup flow = punch.findViewById(R.id.ll_punch_flow);
        assertEquals("迟到", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        // the clock-out is open now, two hours before its time
        openRow(punch).findViewById(R.id.tv_punch).performClick();
        assertEquals("早退打卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        clickInLatestDialog(R.id.tv_ex_punch);
        TestSupport.awaitHttp();
        // The clock-out is the second row of the flow, now marked early.
        assertEquals("早退", ((TextView) flow.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());

        punch.findViewById(R.id.tv_rule).performClick();
        PunchRuleActivity rule = Robolectric.buildActivity(PunchRuleActivity.class, shadowOf(punch).getNextStartedActivity()).setup().get();
        // One shift a day gives the once-a-day rule text, and the group's fence gives GPS as the
        // method.
        assertEquals("每天1次上下班", ((TextView) rule.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("GPS", ((TextView) rule.findViewById(R.id.punch_way)).getText().toString());
    }

    @Test
    public void groupWithoutANameIsRefused() {
        joinCompany("13900050002");
        PunchGroupSetActivity set = Robolectric.buildActivity(PunchGroupSetActivity.class).setup().get();
        // With no name entered, submit is refused locally: a toast appears, the screen stays open
        // and no group is stored.
        set.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("考勤组名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertNull(PunchPaths.groupOf(user.getId(), member.getCompanyId()));
    }

    @Test
    public void connectedToTheGroupsWifiAPunchBeforeTheShiftIsOnTime() {
        joinCompany("13900050003");
        // way 1 with shift(30) puts the clock-in half an hour ahead, so punching now is on time
        // and no confirmation dialog appears.
        addGroup(1, shift(30));
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected WiFi, and its BSSID equals the mac in
        // addGroup's wifiList; no location fix is set, so the range comes from WiFi alone.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        View row = openRow(openPunchScreen());
        assertEquals("已进入考勤范围：DT-Office", ((TextView) row.findViewById(R.id.tv_range_tips)).getText().toString());
        row.findViewById(R.id.tv_punch).performClick();
        TestSupport.awaitHttp();
        // Row 0 is today's clock-in, and a non-null punchTime shows the punch was stored.
        JSONObject clockIn = rows(user.getId()).get(0);
        assertNotNull(clockIn.getString("punchTime"));
    }

    @Test
    public void aFailedLocationFixLeavesThePunchInsideTheFence() {
        joinCompany("13900050008");
        addGroup(0, shift(30));
        at(OFFICE_LAT + 0.00225, OFFICE_LNG);
        PunchActivity punch = openPunchScreen();
        assertEquals("已进入考勤范围：总部", ((TextView) openRow(punch).findViewById(R.id.tv_range_tips)).getText().toString());

        // no signal: the next fix carries an error code and no position
        AMapLocation failed = new AMapLocation(new Location("gps"));
        // The error code is set on a fix with no position, and idling six seconds of main-looper
        // time gives the client a chance to deliver it. The range text must stay as the last good
        // fix left it.
        failed.setErrorCode(12);
        AMapLocationClient.setTestLocation(failed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("已进入考勤范围：总部", ((TextView) openRow(punch).findViewById(R.id.tv_range_tips)).getText().toString());
    }

    @Test
    public void outsideTheFenceAFieldPunchNeedsAPhoto() throws Exception {
        joinCompany("13900050004");
        addGroup(0, shift(30));
        // 0.05 degrees of latitude is about 5.5 km, far outside the 300 m fence, so the punch
        // becomes a field punch.
        at(OFFICE_LAT + 0.05, OFFICE_LNG);
        PunchActivity punch = openPunchScreen();
        View row = openRow(punch);
        assertEquals("未进入考勤范围", ((TextView) row.findViewById(R.id.tv_range_tips)).getText().toString());
        row.findViewById(R.id.tv_punch).performClick();
        assertEquals("外勤打卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        clickInLatestDialog(R.id.tv_ex_punch);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming without a photo is refused, and the clock-in row keeps a null punchTime.
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(rows(user.getId()).get(0).getString("punchTime"));

        // the photo the camera screen hands back (result 98, "type" image, "res" its path)
        File photo = new File(punch.getCacheDir(), "punch.png");
        // An 8 × 8 PNG written to the cache directory is the photo handed back below.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The punch fragment's result handler is called directly with request 192 and result 98;
        // requests are awaited before the still-open dialog is confirmed again.
        punch.punchFragment.onActivityResult(192, 98, new Intent().putExtra("type", "image").putExtra("res", photo.getPath()));
        TestSupport.awaitHttp();
        clickInLatestDialog(R.id.tv_ex_punch);
        TestSupport.awaitHttp();
        JSONObject clockIn = rows(user.getId()).get(0);
        // The stored field punch carries mode 2, and its image URL ends in a file name the server
        // holds.
        assertEquals(2, clockIn.getIntValue("mode"));
        assertTrue(StandInServer.FILES.containsKey(clockIn.getString("image").substring(clockIn.getString("image").lastIndexOf('/') + 1)));
        ViewGroup flow = punch.findViewById(R.id.ll_punch_flow);
        assertEquals("外勤", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_outside)).getText().toString());
    }

    /** A late clock-in made through the server, as the punch screen makes it. */
    JSONObject latePunch() {
        JSONObject group = addGroup(0, shift(-30));
        // The day's list is requested before updatePunch, as the punch screen does; with
        // shift(-30) the clock-in lands 30 minutes after its time.
        TestSupport.post("/system/punch/getPunchList", JSON.parseObject("{\"date\":\"" + LocalDate.now() + "\"}"), user.getToken());
        TestSupport.post("/system/punch/updatePunch?mode=1&place=总部", new JSONObject(), user.getToken());
        return group;
    }

    @Test
    public void dayStatisticsRankTheClockInAndShowThePersonsLateness() {
        joinCompany("13900050005");
        JSONObject group = latePunch();
        // The group's id and today's date choose the day the statistics show.
        Intent day = new Intent().putExtra("punchGroupId", group.getLongValue("id")).putExtra("date", LocalDate.now().toString());
        ActivityController<PunchDetailActivity> screen = Robolectric.buildActivity(PunchDetailActivity.class, day).setup();
        TestSupport.awaitHttp();
        // a rotation: the tabs are built again for the same group and day
        screen.recreate();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        PunchDetailActivity detail = screen.get();
        // After recreation the rank tab still holds the one clock-in, and the titles count one
        // attended and none absent.
        assertEquals(1, detail.rankFragment.adapter.getData().size());
        assertEquals("已出勤(1)", detail.pagerAdapter.getPageTitle(1).toString());
        assertEquals("未出勤(0)", detail.pagerAdapter.getPageTitle(2).toString());

        // userId goes in as a long here, while the statistics detail screens below receive it as a
        // string.
        Intent person = new Intent().putExtra("userId", user.getId().longValue()).putExtra("date", LocalDate.now().toString());
        PunchStatisPersonActivity statis = Robolectric.buildActivity(PunchStatisPersonActivity.class, person).setup().get();
        TestSupport.awaitHttp();
        ViewGroup figures = statis.findViewById(R.id.ll_list);
        // Child 1 of ll_list is the late figure, one occurrence.
        assertEquals("迟到：1次", ((TextView) figures.getChildAt(1)).getText().toString());
    }

    @Test
    public void weekStatisticsAndReportsCountTheLateDay() {
        joinCompany("13900050006");
        JSONObject group = latePunch();
        // position 1 opens the second tab of the group statistics for the group the late punch was
        // made in.
        Intent week = new Intent().putExtra("position", 1).putExtra("punchGroupId", group.getLongValue("id")).putExtra("title", "研发考勤");
        PunchGroupStatisDetailActivity statis = Robolectric.buildActivity(PunchGroupStatisDetailActivity.class, week).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.awaitHttp();
        // One person was late in the period shown.
        assertEquals("1人", ((TextView) statis.findViewById(R.id.tv_beLateNum)).getText().toString());

        PunchReportActivity reports = Robolectric.buildActivity(PunchReportActivity.class).setup().get();
        TestSupport.awaitHttp();
        // The report heading counts two reports.
        assertEquals("考勤报告（2）", reports.tv.getText().toString());
        // The list is measured and laid out so that row 0 has a view holder to tap.
        reports.rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        reports.rv.layout(0, 0, 720, 1280);
        reports.rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        PunchReportDetailActivity report = Robolectric.buildActivity(PunchReportDetailActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_be_late_num)).getText().toString());
        // The first report shows one late day and is marked as not full attendance.
        assertEquals("未全勤", ((TextView) report.findViewById(R.id.tv_full_work)).getText().toString());
    }

    @Test
    public void rangeStatisticsOpenAgainAfterTheScreenIsRecreated() {
        joinCompany("13900050009");
        latePunch();
        String today = LocalDate.now().toString();
        // The range statistics for today are fetched directly and passed to the screen as JSON in
        // the punchList extra.
        JSONArray people = TestSupport.post("/system/punch/getStatisAll?startDate=" + today + "&endDate=" + today, new JSONObject(), user.getToken()).getJSONArray("data");
        Intent range = new Intent().putExtra("punchList", people.toJSONString()).putExtra("startDate", today).putExtra("endDate", today)
                .putExtra("type", 1).putExtra("title", "周统计");
        ActivityController<PunchStatisAllActivity> controller = Robolectric.buildActivity(PunchStatisAllActivity.class, range).setup();
        // a rotation: the tabs come back from the saved state
        controller.recreate();
        // The heading turns each date's dashes into dots, with the same date on both sides for a
        // one-day range.
        assertEquals(today.replace("-", ".") + " - " + today.replace("-", ".") + " 统计结果",
                ((TextView) controller.get().findViewById(R.id.tv_tips)).getText().toString());
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // Only the visible page is checked, because ViewPager also keeps neighbouring pages
            // added; that page must list the one person.
            if (page instanceof StatisAllFragment && page.getUserVisibleHint()) {
                assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.ll_list)).getChildCount());
            }
        }

        // the person's detail, opened on the late tab as the range tab opens it, rotated too
        Intent person = new Intent().putExtra("userId", user.getId().toString()).putExtra("staTime", today).putExtra("endTime", today).putExtra("position", 1);
        ActivityController<PunchStatisDetailActivity> detail = Robolectric.buildActivity(PunchStatisDetailActivity.class, person).setup();
        TestSupport.awaitHttp();
        detail.recreate();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        StatisRecordDetailFragment shown = null;
        for (Fragment page : detail.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof StatisRecordDetailFragment && page.getUserVisibleHint()) {
                shown = (StatisRecordDetailFragment) page;
            }
        }
        // If no page were visible after recreation, shown would stay null and this line would
        // throw instead of failing the assertion.
        assertEquals(1, shown.adapter.getData().size());
    }

    @Test
    public void aGroupsWeekListsItsPeopleAgainAfterTheScreenIsRecreated() {
        joinCompany("13900050031");
        JSONObject group = latePunch();
        Intent week = new Intent().putExtra("position", 1).putExtra("punchGroupId", group.getLongValue("id")).putExtra("title", "研发考勤");
        ActivityController<PunchGroupStatisDetailActivity> screen = Robolectric.buildActivity(PunchGroupStatisDetailActivity.class, week).setup();
        TestSupport.awaitHttp();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.awaitHttp();
        // llList holds one person after recreation.
        assertEquals(1, screen.get().llList.getChildCount());
    }

    @Test
    public void theAttendanceScreenRecreatedShowsOnePageAndItsTeamStatisticsListTheGroup() {
        joinCompany("13900050032");
        latePunch();
        ActivityController<PunchActivity> screen = Robolectric.buildActivity(PunchActivity.class).setup();
        TestSupport.awaitHttp();
        screen.get().navView.setSelectedItemId(R.id.statistics);
        shadowOf(Looper.getMainLooper()).idle();
        // Team statistics are page 1 of the statistics tab's own pager.
        screen.get().statisticsFragment.viewPager.setCurrentItem(1);
        TestSupport.awaitHttp();
        // a rotation, and the statistics tab chosen again
        screen.recreate();
        // One child in the layout container means the recreated screen did not stack a new page
        // over the restored one.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.layout)).getChildCount());
        screen.get().navView.setSelectedItemId(R.id.statistics);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        int teams = 0;
        // Team pages are child fragments of StatisticsFragment; each must list the one group, and
        // at least one must be found.
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof StatisticsFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof StatisGroupFragment) {
                        assertEquals(1, ((StatisGroupFragment) page).punchGroupLayout.getChildCount());
                        teams++;
                    }
                }
            }
        }
        assertTrue(teams > 0);
    }

    @Test
    public void onAndroid7TheDayStatisticsOpenWithoutTheRanking() {
        joinCompany("13900050014");
        JSONObject group = latePunch();
        Intent day = new Intent().putExtra("punchGroupId", group.getLongValue("id")).putExtra("date", LocalDate.now().toString());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to API 25, so code that branches on it takes the Android 7 path; finally
        // restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, day).setup().get();
            TestSupport.awaitHttp();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("已出勤(1)", detail.pagerAdapter.getPageTitle(1).toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aPersonsOutingShowsItsReturnAndATripItsStart() {
        joinCompany("13900050015");
        String today = LocalDate.now().toString();
        // Rows go straight into the server's tables: an outing from 09:00 to 11:00 and a trip from
        // 08:00 to 18:00 today, both with exstate 1.
        StandInServer.add("/system/outgorecord", JSON.parseObject("{\"outsider\":" + user.getId() + ",\"exstate\":1,\"egressTime\":\"" + today + " 09:00:00\",\"returnTime\":\"" + today + " 11:00:00\"}"));
        StandInServer.add("/system/evectionrecord", JSON.parseObject("{\"userId\":" + user.getId() + ",\"exstate\":1,\"evectionTime\":\"" + today + " 08:00:00\",\"endTime\":\"" + today + " 18:00:00\"}"));
        // position 7 opens the outing tab; the trip is tab 8.
        Intent person = new Intent().putExtra("userId", user.getId().toString()).putExtra("staTime", today).putExtra("endTime", today).putExtra("position", 7);
        PunchStatisDetailActivity detail = Robolectric.buildActivity(PunchStatisDetailActivity.class, person).setup().get();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        MyFragmentPagerAdapter tabs = (MyFragmentPagerAdapter) detail.mViewPager.getAdapter();
        // The outing row shows its return time as the punch time, and the trip row shows its start
        // as the required time.
        assertEquals(today + " 11:00:00", ((StatisRecordDetailFragment) tabs.getItem(7)).adapter.getData().get(0).getPunchTime());
        assertEquals(today + " 08:00:00", ((StatisRecordDetailFragment) tabs.getItem(8)).adapter.getData().get(0).getRequireTime());
    }

    @Test
    public void aDayPickedAndCancelledLeavesTheDayTheDetailOpens() {
        joinCompany("13900050010");
        JSONObject group = addGroup(0, shift(30));
        String today = LocalDate.now().toString();
        Intent day = new Intent().putExtra("position", 0).putExtra("punchGroupId", group.getLongValue("id")).putExtra("date", today).putExtra("title", "研发考勤");
        PunchGroupStatisDetailActivity statis = Robolectric.buildActivity(PunchGroupStatisDetailActivity.class, day).setup().get();
        TestSupport.awaitHttp();
        View page = statis.dayFragment.getView();
        // Yesterday is dialled into the date picker and then cancelled, so the detail opened
        // afterwards must still carry today's date.
        page.findViewById(R.id.ll_time_picker).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        clickInLatestDialog(R.id.tc_cancel);
        page.findViewById(R.id.fl_detail).performClick();
        assertEquals(today, shadowOf(statis).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void theLateTabCountsEveryLatePerson() {
        // The colleague's account exists before the company is made; joinCompany then sets user to
        // the manager.
        LoginUser colleague = TestSupport.loginAs("13900050011", "pw123456");
        joinCompany("13900050012");
        JSONObject join = JSON.parseObject("{\"companyId\":" + member.getCompanyId() + ",\"name\":\"同事\"}");
        // The colleague applies with its own token, and the manager adds it with the application
        // id.
        join.put("applyId", TestSupport.post("/work/apply-company/addApplyCompany", join, colleague.getToken()).getJSONObject("data").getIntValue("id"));
        join.put("userId", colleague.getId());
        TestSupport.post("/sys/user-company/addUserCompany", join, user.getToken());
        JSONObject group = addGroup(0, shift(-30), colleague.getId());
        // Both people request the day's list and then punch with their own tokens, each half an
        // hour late.
        for (String token : new String[]{user.getToken(), colleague.getToken()}) {
            TestSupport.post("/system/punch/getPunchList", JSON.parseObject("{\"date\":\"" + LocalDate.now() + "\"}"), token);
            TestSupport.post("/system/punch/updatePunch?mode=1&place=总部", new JSONObject(), token);
        }
        Intent day = new Intent().putExtra("punchGroupId", group.getLongValue("id")).putExtra("date", LocalDate.now().toString());
        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, day).setup().get();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idle();
        // The late tab title counts both people.
        assertEquals("迟到 (2)", detail.checkedInFragment.beLateTab.getText().toString());
    }

    @Test
    public void aGroupTappedWhileTheListReloadsOpensThatGroup() {
        joinCompany("13900050013");
        addGroup(0, shift(30));
        PunchActivity punch = openPunchScreen();
        punch.navView.setSelectedItemId(R.id.set);
        TestSupport.awaitHttp();
        GroupSetFragment groups = (GroupSetFragment) punch.punchSetFragment.pagerAdapter.getItem(1);
        // holdAnswer makes the group-list request wait on the latch, so the reload stays in flight
        // while the row is tapped; the handler it returns is put back in finally.
        CountDownLatch reload = new CountDownLatch(1);
        StandInServer.Handler answer = TestSupport.holdAnswer("/system/punch-group/getGroupList", reload);
        try {
            // a new group comes back from the settings screen; the list reloads from page 1
            groups.onActivityResult(98, 98, new Intent().putExtra("punchGroup", "{\"name\":\"新考勤\"}"));
            groups.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            groups.recyclerView.layout(0, 0, 720, 1280);
            // Row 0 still shows the existing group while the reload is held.
            groups.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        } finally {
            // Releasing the latch and awaiting requests let the held reload finish before the
            // assertion and before the next test.
            reload.countDown();
            StandInServer.PATHS.put("/system/punch-group/getGroupList", answer);
            TestSupport.awaitHttp();
        }
        // The started settings screen carries the tapped group, not the one from the pending
        // result.
        assertEquals("研发考勤", JSON.parseObject(shadowOf(punch).getNextStartedActivity().getStringExtra("punchGroup")).getString("name"));
    }

    @Test
    public void turningOffThePunchReminderIsKeptForTheMember() {
        joinCompany("13900050007");
        PunchActivity punch = openPunchScreen();
        punch.navView.setSelectedItemId(R.id.set);
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder starts on; one click turns it off, after which the member's stored
        // punchNotice is 1.
        Switch reminder = punch.findViewById(R.id.sw_push_success);
        assertTrue(reminder.isChecked());
        reminder.performClick();
        TestSupport.awaitHttp();
        assertEquals(1, StandInServer.table("/system/usercompany").get(member.getId()).getIntValue("punchNotice"));
    }
}
