/*
 * Drives the equipment screens under Robolectric after seeding records through TestSupport.post
 * and StandInServer. Each test signs in with its own phone and creates a company, which
 * joinCompany stores in Myapplication. It then reports devices, faults, stoppages, production
 * runs, face devices or print contents, builds the activities, and checks titles, chart axis
 * formatters, adapter sizes, toasts and the records the server holds. Screens load asynchronously,
 * so each build is followed by TestSupport.awaitHttp. Chart data can be held back with
 * TestSupport.holdAnswer so that it arrives after setup. The inkjet test also exchanges data with
 * an InkjetPeer over local sockets and polls for its results with await.
 */
package com.example.dingtong.ui.work_bench.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.equipment.face_device.FaceDeviceActivity;
import com.example.dingtong.ui.work_bench.equipment.face_device.FaceDeviceDetailActivity;
import com.example.dingtong.ui.work_bench.equipment.face_device.fragment.FaceUserFragment;
import com.example.dingtong.ui.work_bench.equipment.fragments.ProTotalChartsFragment;
import com.example.dingtong.ui.work_bench.equipment.hitch.HitchFindActivity;
import com.example.dingtong.ui.work_bench.equipment.halt_record.HaltRecordActivity;
import com.example.dingtong.ui.work_bench.equipment.inkjet.DeviceOperateActivity;
import com.example.dingtong.ui.work_bench.equipment.inkjet.DeviceOperateSetActivity;
import com.example.dingtong.ui.work_bench.equipment.pro_report.ProReportActivity;
import com.example.dingtong.ui.work_bench.equipment.pro_report.ProReportDetailActivity;
import com.example.dingtong.ui.work_bench.equipment.scheduling.ProRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import dingtong.saichuang.R;
import formatter.ProduceAxisFormatter;
import standin.InkjetPeer;
import standin.StandInServer;

/** Devices and production: faults, stoppages, production reports and charts, face devices, inkjet printing. */
@RunWith(AppTestRunner.class)
public class EquipmentTest {
    /**
     * Pattern for the timestamps the tests send as hitchTime, haltTime, restoreTime and
     * productTime.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Set by joinCompany and read by report and the tests for the token and the user id. Each test
     * must call joinCompany, directly or through faceDeviceOfNineteen, before anything that posts.
     */
    LoginUser user;

    /**
     * Logs in with the phone, creates a company named after it, reads back the membership record
     * and stores it in the application, so screens built afterwards act for that company. The
     * order matters: the membership lookup uses the token from the login and follows the company
     * creation. A distinct phone per test keeps one test's company and records out of another
     * test's counts.
     */
    void joinCompany(String phone) {
        user = TestSupport.loginAs(phone, "pw123456");
        TestSupport.post("/work/company/createCompany", JSON.parseObject("{\"name\":\"设备公司" + phone + "\"}"), user.getToken());
        UserCompany member = JSON.parseObject(TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken()).getString("data"), UserCompany.class);
        ((Myapplication) RuntimeEnvironment.getApplication()).saveCompanyInfo(member);
    }

    /** What a device reports to the server for the company. */
    JSONObject report(String collection, String json) {
        // Posts the JSON to the collection's add path with the user's token and returns the data
        // object of the reply. For example, it returns the created device, whose id the later
        // reports link to.
        return TestSupport.post(collection + "/add", JSON.parseObject(json), user.getToken()).getJSONObject("data");
    }

    JSONObject lineDevice() {
        // One line-body device; the id in the returned data links hitches, halts and production
        // reports to it.
        return report("/iot/device", "{\"naming\":\"一号线\",\"deviceNum\":\"D-001\",\"typeId\":1,\"title\":\"线体\"}");
    }

    static String ago(int days) {
        // The current time minus whole days, formatted with TIME. ago(0) is now, and ago(3) is the
        // same time of day three days earlier.
        return LocalDateTime.now().minusDays(days).format(TIME);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so it
        // gives up after about 5 seconds of sleep. Work posted from socket threads reaches the UI
        // only when the looper is idled.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop runs callbacks posted during the last sleep. The assertion
        // then fails if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static void layOut(RecyclerView list) {
        // A RecyclerView that was never measured and laid out has no children, so
        // findViewHolderForAdapterPosition would return null. An exact 720 × 1280 pass binds the
        // first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    static String title(Activity activity) {
        // Reads the shared title bar, where the list screens show their name followed by an item
        // count.
        return ((TextView) activity.findViewById(R.id.tv_view_title)).getText().toString();
    }

    @Test
    public void todaysFaultsAndStoppagesAreListedWithTheirDevice() {
        joinCompany("13900060001");
        JSONObject device = lineDevice();
        // One fault now and one three days ago on the same device. The fault list title must count
        // 1, so only today's fault is listed.
        report("/iot/hitch", "{\"deviceId\":" + device.get("id") + ",\"hitchTime\":\"" + ago(0) + "\",\"description\":\"电机过热\"}");
        report("/iot/hitch", "{\"deviceId\":" + device.get("id") + ",\"hitchTime\":\"" + ago(3) + "\",\"description\":\"皮带断裂\"}");
        // A stoppage that starts and ends now, which gives the stoppage list a count of one.
        report("/iot/halt", "{\"deviceId\":" + device.get("id") + ",\"haltTime\":\"" + ago(0) + "\",\"restoreTime\":\"" + ago(0) + "\",\"description\":\"换模\"}");

        HitchFindActivity faults = Robolectric.buildActivity(HitchFindActivity.class).setup().get();
        // The list loads over HTTP after setup, so the title is checked only once the pending
        // calls are done.
        TestSupport.awaitHttp();
        assertEquals("故障记录（1）", title(faults));
        HaltRecordActivity stoppages = Robolectric.buildActivity(HaltRecordActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("停机记录（1）", title(stoppages));
    }

    @Test
    public void todaysProductionMakesADailyReportAndTheSevenDayChart() {
        joinCompany("13900060002");
        JSONObject device = lineDevice();
        // Two runs of the same device on the same day. The report list title expects 1, so the
        // runs form one daily report rather than one report per run.
        report("/iot/produce", "{\"deviceId\":" + device.get("id") + ",\"productTime\":\"" + ago(0) + "\",\"produceNumber\":120,\"beatNum\":30,\"runTime\":2.5}");
        report("/iot/produce", "{\"deviceId\":" + device.get("id") + ",\"productTime\":\"" + ago(0) + "\",\"produceNumber\":80,\"beatNum\":20,\"runTime\":1.5}");

        ProReportActivity reports = Robolectric.buildActivity(ProReportActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("生产报告（1）", title(reports));

        // The detail screen takes the device as JSON in the device extra, copied from the record
        // StandInServer holds under the new id.
        Intent detail = new Intent().putExtra("device", JSON.toJSONString(StandInServer.table("/iot/device").get(device.getInteger("id"))));
        // the seven days are answered once the screen is up, as over a real network
        String sevenDays = "/iot/produce/getSevenDayProduceList";
        // Counting this latch down after setup returns releases the seven-day answer.
        CountDownLatch shown = new CountDownLatch(1);
        StandInServer.Handler answer = TestSupport.holdAnswer(sevenDays, shown);
        DeviceDetailActivity screen;
        try {
            screen = Robolectric.buildActivity(DeviceDetailActivity.class, detail).setup().get();
            shown.countDown();
            TestSupport.awaitHttp();
        } finally {
            // Puts the handler that holdAnswer returned back under the path in finally. The path
            // then answers as before even if setup throws.
            StandInServer.PATHS.put(sevenDays, answer);
        }
        // The x axis must still use ProduceAxisFormatter after the data arrived late.
        assertTrue(screen.productionChartFragment.chart.getXAxis().getValueFormatter() instanceof ProduceAxisFormatter);
        // The seven days are indexed 0 to 6. Index 6 is the last day and must print as today's
        // month and day, two digits each, joined by a dash.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")),
                screen.productionChartFragment.chart.getXAxis().getValueFormatter().getFormattedValue(6));
    }

    /** Whether one of the screen's chart tabs draws times (its left axis in minutes or hours). */
    static boolean showsTimes(androidx.fragment.app.FragmentActivity screen) {
        // Any fragment that is not a ProTotalChartsFragment yields an empty string, which ends
        // with neither letter and is skipped. The value 2 is formatted only to read the unit
        // suffix.
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            String axis = page instanceof ProTotalChartsFragment ? ((ProTotalChartsFragment) page).chart.getAxisLeft().getValueFormatter().getFormattedValue(2) : "";
            if (axis.endsWith("m") || axis.endsWith("h")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the step with the chart data held back until it is done, as over a real network. */
    static void chartDataAfter(Runnable step) {
        // Both chart paths wait on the same latch, so neither answers until the step has returned.
        String[] paths = {"/iot/produce/getSevenDayProduceList", "/iot/total/getProTotalList"};
        CountDownLatch done = new CountDownLatch(1);
        StandInServer.Handler[] answers = {TestSupport.holdAnswer(paths[0], done), TestSupport.holdAnswer(paths[1], done)};
        try {
            step.run();
            // Released only after step.run, so the screen receives its data after setup or
            // recreate has finished; awaitHttp then lets the answers arrive.
            done.countDown();
            TestSupport.awaitHttp();
        } finally {
            StandInServer.PATHS.put(paths[0], answers[0]);
            StandInServer.PATHS.put(paths[1], answers[1]);
        }
    }

    @Test
    public void theRunTrendChartsStillShowTimesAfterTheScreensAreRecreated() {
        joinCompany("13900060008");
        JSONObject device = lineDevice();
        report("/iot/produce", "{\"deviceId\":" + device.get("id") + ",\"productTime\":\"" + ago(0) + "\",\"produceNumber\":120,\"beatNum\":30,\"runTime\":2.5}");
        // hourKey is the first 13 characters of ago(0): the date and hour part of the TIME
        // pattern. diffMaxRunTime supplies the running time for the hourly totals.
        report("/iot/total", "{\"deviceId\":" + device.get("id") + ",\"hourKey\":\"" + ago(0).substring(0, 13) + "\",\"diffTotalProNum\":120,\"diffMaxRunTime\":90}");
        // The run and the daily report are read back from the server, so the screens get the same
        // records the lists would pass them.
        JSONObject run = TestSupport.post("/iot/produce/getProduceList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        JSONObject daily = TestSupport.post("/iot/report/getProReport", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // Each of the three screens is set up and then recreated, with the chart data held back
        // both times. Each must still have a tab whose axis shows times afterwards.
        for (ActivityController<? extends androidx.fragment.app.FragmentActivity> screen : java.util.Arrays.asList(
                Robolectric.buildActivity(DeviceDetailActivity.class, new Intent().putExtra("device", JSON.toJSONString(StandInServer.table("/iot/device").get(device.getInteger("id"))))),
                Robolectric.buildActivity(ProReportDetailActivity.class, new Intent().putExtra("proReport", daily.toJSONString())),
                Robolectric.buildActivity(ProRecordActivity.class, new Intent().putExtra("type", 1).putExtra("produce", run.toJSONString())))) {
            chartDataAfter(screen::setup);
            chartDataAfter(screen::recreate);
            // The screen's class name is the assertion message, so a failure names which of the
            // three screens it was.
            assertTrue(screen.get().getClass().getSimpleName(), showsTimes(screen.get()));
        }
    }

    /** The company's only face device, opened from the list. */
    static FaceDeviceDetailActivity openFaceDevice() {
        // Returns only the activity, for tests that never recreate the screen.
        return faceDeviceScreen().get();
    }

    static ActivityController<FaceDeviceDetailActivity> faceDeviceScreen() {
        // Row 0 is opened, so the company is expected to have only the one face device reported by
        // the test.
        FaceDeviceActivity list = Robolectric.buildActivity(FaceDeviceActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView rows = list.findViewById(R.id.rc_list);
        // Without this layout pass the click below would find no view holder for row 0.
        layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen is built from the intent the row click started, so it gets whatever
        // extras the list passes. The controller is returned so that tests can recreate the
        // screen.
        ActivityController<FaceDeviceDetailActivity> door = Robolectric.buildActivity(FaceDeviceDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TestSupport.awaitHttp();
        return door;
    }

    @Test
    public void aFaceDevicesUsersAreListedAgainAfterTheScreenIsRecreated() {
        joinCompany("13900060009");
        report("/iot/facedevice", "{\"name\":\"前门\",\"mac\":\"11:22:33:44:55:77\",\"type\":1,\"online\":1}");
        // Syncs the signed-in user onto the device by its mac, giving the device exactly one user
        // to list.
        TestSupport.post("/iot/face-device/imSyncPerson", JSON.parseObject("{\"mac\":\"11:22:33:44:55:77\",\"ids\":\"" + user.getId() + "\"}"), user.getToken());
        ActivityController<FaceDeviceDetailActivity> door = faceDeviceScreen();
        // After recreate the fragment must load its users again. awaitHttp waits for that load
        // before the count of 1 is checked.
        door.recreate();
        TestSupport.awaitHttp();
        assertEquals(1, door.get().userFragment.adapter.getData().size());
    }

    /** A face device with 19 of the company's people on it, one more than a page, opened. */
    FaceDeviceDetailActivity faceDeviceOfNineteen(String phone) {
        joinCompany(phone);
        // The phone string doubles as the mac, which gives each test using this helper a device of
        // its own.
        report("/iot/facedevice", "{\"name\":\"大门\",\"mac\":\"" + phone + "\",\"type\":1,\"online\":1}");
        for (int i = 0; i < 19; i++) {
            // Members and device links go straight into StandInServer tables, not through the HTTP
            // paths. They get user ids 990000 to 990018 and names ending in 0 to 18.
            StandInServer.add("/system/usercompany", StandInServer.data("companyId", StandInServer.user(user.getId()).get("companyId"), "userId", 990000 + i, "name", "工人" + i));
            StandInServer.add("/iot/facedeviceuser", StandInServer.data("mac", phone, "userId", 990000 + i));
        }
        return openFaceDevice();
    }

    @Test
    public void aFaceDeviceUserPageThatFailedLoadsWhenScrolledAgain() {
        FaceUserFragment users = faceDeviceOfNineteen("13900060010").userFragment;
        // 18 of the 19 people arrive on the first load.
        assertEquals(18, users.adapter.getData().size());
        String path = "/system/personnelfiles/getUserCompanyList";
        // The first loadMore runs while the list path fails. The plain loadMore after it must
        // request the same page again, so the list grows to 19 rather than staying at 18.
        TestSupport.failing(path, () -> users.loadMore());
        users.loadMore();
        TestSupport.awaitHttp();
        assertEquals(19, users.adapter.getData().size());
    }

    @Test
    public void aPersonTakenOffAFaceDeviceLeavesItsListAfterAllPagesWereShown() {
        FaceDeviceDetailActivity door = faceDeviceOfNineteen("13900060011");
        // Loads the second page, so all 19 people are shown before one is removed.
        door.userFragment.loadMore();
        TestSupport.awaitHttp();
        TestSupport.post("/iot/facedeviceuser/removeFaceUser", JSON.parseObject("{\"mac\":\"13900060011\",\"ids\":\"990000\"}"), user.getToken());
        // as the removal screen reports back
        door.onActivityResult(203, 199, null);
        TestSupport.awaitHttp();
        // 19 people minus the removed user 990000 leaves 18, and the name ending in 0 must be
        // gone.
        assertEquals(18, door.userFragment.adapter.getData().size());
        assertTrue(door.userFragment.adapter.getData().stream().noneMatch(person -> "工人0".equals(person.getName())));
    }

    @Test
    public void anOnlineFaceDeviceOpensItsDoorAndKeepsTheRemotePass() {
        joinCompany("13900060003");
        report("/iot/facedevice", "{\"name\":\"前门\",\"mac\":\"11:22:33:44:55:66\",\"type\":1,\"online\":1}");
        FaceDeviceDetailActivity door = openFaceDevice();
        // Opening the door first asks for confirmation in a dialog; only the confirm tap sends the
        // command.
        door.findViewById(R.id.ll_open_door).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals("命令发送成功", ShadowToast.getTextOfLatestToast());
        // A sent command leaves a pass record carrying the device's mac in bfdMac.
        assertTrue(StandInServer.table("/iot/facepassrecord").values().stream().anyMatch(p -> "11:22:33:44:55:66".equals(p.getString("bfdMac"))));
    }

    @Test
    public void anOfflineFaceDeviceIsNotAskedToOpen() {
        joinCompany("13900060004");
        report("/iot/facedevice", "{\"name\":\"后门\",\"mac\":\"66:55:44:33:22:11\",\"type\":1,\"online\":0}");
        FaceDeviceDetailActivity door = openFaceDevice();
        door.findViewById(R.id.ll_open_door).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // For a device reported with online 0, the screen shows the offline toast and sends
        // nothing, so no pass record has its mac.
        assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.table("/iot/facepassrecord").values().stream().noneMatch(p -> "66:55:44:33:22:11".equals(p.getString("bfdMac"))));
    }

    @Test
    public void aFaceDeviceWhoseTypeIsNotSetYetIsListedAndOpened() {
        joinCompany("13900060006");
        // The report has no type key. The list must still show the device, and the detail screen
        // leaves the type text empty.
        report("/iot/facedevice", "{\"name\":\"侧门\",\"mac\":\"22:33:44:55:66:77\",\"online\":1}");
        FaceDeviceDetailActivity door = openFaceDevice();
        assertEquals("侧门", ((TextView) door.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("", ((TextView) door.findViewById(R.id.tv_device_type)).getText().toString());
    }

    static void editInLatestDialog(String text) {
        // Types the text into the latest dialog's input and confirms; both settings buttons use
        // this edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void labelsGoToThePrinterAtTheSetAddressAndContentToTheHandHeldPrinter() throws Exception {
        joinCompany("13900060005");
        // One print content; the label is built from its unit code, section number and content.
        report("/iot/content", "{\"batchNumber\":\"B240901\",\"content\":\"Q235B 10*2000 B240901\",\"material\":\"Q235B\",\"size\":\"10*2000\",\"sectionNumber\":\"S1\",\"unitCode\":\"U1\"}");
        InkjetPeer peer = new InkjetPeer();
        // The peer listens on the loopback address as the label printer, and the settings below
        // point the app at the same address.
        peer.startLabelPrinter("127.0.0.1", 5000);
        try {
            DeviceOperateSetActivity settings = Robolectric.buildActivity(DeviceOperateSetActivity.class).setup().get();
            settings.findViewById(R.id.butUpdate).performClick();
            editInLatestDialog("127.0.0.1");
            // The count entered here, 3, is appended to the label after a comma.
            settings.findViewById(R.id.butUpdateCount).performClick();
            editInLatestDialog("3");

            ActivityController<DeviceOperateActivity> controller = Robolectric.buildActivity(DeviceOperateActivity.class).setup();
            DeviceOperateActivity operate = controller.get();
            TestSupport.awaitHttp();
            RecyclerView contents = operate.findViewById(R.id.recy_list);
            layOut(contents);
            // Selecting row 0 picks the content that the print and send buttons use.
            contents.findViewHolderForAdapterPosition(0).itemView.performClick();
            operate.findViewById(R.id.butPrintTag).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // The label arrives on a socket thread, so the test polls for it.
            await(() -> !peer.labels.isEmpty());
            // The label is unitCode, sectionNumber and content joined by spaces, then a comma and
            // the count. Here that is U1, S1, the content, and ,3.
            assertEquals("U1 S1 Q235B 10*2000 B240901,3", peer.labels.get(0));

            // The peer now connects to the app as the hand-held printer. The status text changes
            // once the app sees the connection.
            peer.connectHandHeld("127.0.0.1", 8080);
            TextView status = operate.findViewById(R.id.tv_client_status);
            await(() -> "已连接".equals(status.getText().toString()));
            operate.findViewById(R.id.butSend).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // The peer counts exactly one search before the send, and the content arrives without
            // unit, section or count.
            assertEquals(1, peer.searches);
            assertEquals("Q235B 10*2000 B240901", peer.contents.get(0));
            peer.close();
            // Closing the peer must switch the status text back to the not-connected text.
            await(() -> "未连接".equals(status.getText().toString()));
            // The screen is taken through pause, stop and destroy after the peer has closed.
            controller.pause().stop().destroy();
        } finally {
            // Also runs on failure, so a failed assertion does not leave the peer's sockets open
            // for later tests.
            peer.close();
        }
    }

    @Test
    public void aSavedPrinterAddressIsOfferedAgainAndKept() {
        joinCompany("13900060007");
        DeviceOperateSetActivity settings = Robolectric.buildActivity(DeviceOperateSetActivity.class).setup().get();
        settings.findViewById(R.id.butUpdate).performClick();
        editInLatestDialog("127.0.0.1");
        // The second tap opens the dialog again; confirming without typing must keep the saved
        // address.
        settings.findViewById(R.id.butUpdate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The address is stored per user, under the user id followed by _printIP, in the screen's
        // settings store.
        assertEquals("127.0.0.1", settings.settingsStore.getString(user.getId() + "_printIP", null));
    }
}
