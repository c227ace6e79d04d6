/*
 * Tests the personal application forms: leave, outing, overtime, trip, imprest, seal, vehicle,
 * item use, item repair, punch repair, sales invoice, quote and expense. Most tests log a manager
 * in, often give them a fixed punch group, and fill a form through its pickers, dialogs and rows.
 * They then submit, wait for HTTP with TestSupport.awaitHttp and expect the form to finish. The
 * stored record is read back from the server by the approval's exId, taken either from getExList
 * or from the approvals screen's started-by-me list. Rejection tests instead expect a toast and a
 * form that stays open. Static helpers turn pickers, set up office hours, lay lists out and find
 * records by approval type.
 */
package com.example.dingtong.ui.work_bench.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.work_bench.apply.adapter.EvectionAdapter;
import com.example.dingtong.ui.work_bench.crm.CrmTest;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import com.example.dingtong.ui.work_bench.examine.OaExamineActivity;
import com.example.dingtong.ui.work_bench.examine.fragment.ExamineListFragment;
import com.example.dingtong.ui.work_bench.punch.PunchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import dingtong.saichuang.R;
import picker.view.TimePickerView;
import pickerview.TimePickerView2;

/** The personal applications through the forms of apply/, invoice recognition, a refused form. */
@RunWith(AppTestRunner.class)
public class ApplyTest {

    /** Opens a time row's wheel (days listed as "yyyy-MM-dd"), turns it to day, hour and minute, and confirms. */
    public static void pick(TimePickerView wheel, List<String> days, View row, LocalDate day, int hour, int minute) {
        // The click opens the wheel, and the options are then set. The day must appear in days,
        // otherwise indexOf yields -1; hour and minute are passed as option positions.
        row.performClick();
        wheel.setSelectOptions(days.indexOf(day.toString()), hour, minute);
        // Tapping the library's submit button confirms the choice the same way a user's tap does.
        wheel.getContentContainer().findViewById(com.bigkoo.pickerview.R.id.pickerview_submit).performClick();
    }

    /** Opens a date row's picker, turns it to the day, and confirms. */
    public static void pickDay(TimePickerView2 picker, View row, LocalDate day) {
        row.performClick();
        Calendar date = Calendar.getInstance();
        // Calendar months count from zero, hence the minus one; hour and minute keep the current
        // time's values.
        date.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.setDate(date);
        picker.getContentContainer().findViewById(com.bigkoo.pickerview.R.id.pickerview_submit).performClick();
    }

    /** A fixed punch group for the user: 09:00-12:00 and 13:00-18:00, Monday to Friday. */
    public static void officeHours(LoginUser user) {
        // Weeks 1 to 5 mean Monday to Friday; the two classes leave a lunch gap from 12:00 to
        // 13:00, which the duration checks rely on.
        JSONObject group = JSONObject.parseObject("{\"name\":\"行政组\",\"type\":0,\"weeks\":\"1,2,3,4,5\",\"classesList\":["
                + "{\"workTime\":\"09:00\",\"closingTime\":\"12:00\"},{\"workTime\":\"13:00\",\"closingTime\":\"18:00\"}]}");
        // personList attaches the user to the group by id.
        group.put("personList", new JSONArray(Arrays.asList(new JSONObject().fluentPut("userId", user.getId()))));
        TestSupport.post("/system/punch-group/addPunchGroup", group, user.getToken());
    }

    /** The applications the approvals screen lists as started by the logged-in user. */
    public static List<ExExamine> startedByMe() {
        // Building the approvals screen starts its list requests, so the launched list is read
        // only after awaitHttp.
        OaExamineActivity approvals = Robolectric.buildActivity(OaExamineActivity.class).setup().get();
        TestSupport.awaitHttp();
        return ((ExamineListFragment) approvals.getSupportFragmentManager().getFragments().get(0)).launchedFragment.adapter.getData();
    }

    /** The stored record of the listed application of this type, read back by its approval. */
    public static JSONObject submitted(List<ExExamine> started, int type, String byExId, LoginUser user) {
        // Returns the first application of the type, so each test files any one type only once.
        for (ExExamine examine : started) {
            if (examine.getType() == type) {
                // The exId goes in the query string with an empty JSON body, and the record is the
                // response's "data".
                return TestSupport.post(byExId + "?exId=" + examine.getExId(), new JSONObject(), user.getToken()).getJSONObject("data");
            }
        }
        throw new AssertionError("no application of type " + type + " started");
    }

    @Test
    public void leaveHoursComeFromTheShiftAndTheLeaveAwaitsApproval() {
        LoginUser user = CrmTest.newManager();
        officeHours(user);

        LeaveActivity form = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        form.leaveTypeLayout.performClick();
        // Row 1 of the leave type dialog is the type asserted just below.
        CrmTest.clickRow(form.leaveTypeDialog.findViewById(R.id.recy_list), 1);
        assertEquals("事假", form.leaveTypeText.getText().toString());
        // Monday 10:00 to Tuesday 12:00: 2 + 5 hours on Monday, 3 on Tuesday
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(form.timeWheel, form.dateValues, form.startTimeLayout, monday, 10, 0);
        pick(form.timeWheel, form.dateValues, form.endTimeLayout, monday.plusDays(1), 12, 0);
        TestSupport.awaitHttp();
        // The duration is read only after the pending requests from the time picks have returned;
        // its value follows the shift hours set above.
        assertEquals("10.0", form.durationText.getText().toString());

        form.reasonEdit.setText("家中有事");
        form.submitButton.performClick();
        TestSupport.awaitHttp();
        assertTrue(form.isFinishing());
        // The list is filtered by the user's id, and this is the only application filed in the
        // test, so index 0 is the leave.
        JSONObject started = TestSupport.post("/examine/examine/getExList?subUid=" + user.getId(), new JSONObject(), user.getToken());
        JSONObject approval = started.getJSONArray("data").getJSONObject(0);
        // 4 is the type the leave is filed under, and exstate 0 is the waiting state the test name
        // describes.
        assertEquals(4, approval.getIntValue("type"));
        assertEquals(0, approval.getIntValue("exstate"));
        JSONObject leave = TestSupport.post("/system/leaverecord/getLeaveByExId?exId=" + approval.get("exId"), new JSONObject(), user.getToken());
        assertEquals(10.0, leave.getJSONObject("data").getDoubleValue("hourDuration"), 0.001);
    }

    @Test
    public void aSameDayLeaveOrOutingEndingBeforeItStartsIsNotSent() {
        LoginUser user = CrmTest.newManager();
        officeHours(user);
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        leave.leaveTypeLayout.performClick();
        CrmTest.clickRow(leave.leaveTypeDialog.findViewById(R.id.recy_list), 1);
        // Both times fall on the same Monday, with the end at 10:00 before the start at 14:00.
        pick(leave.timeWheel, leave.dateValues, leave.startTimeLayout, monday, 14, 0);
        pick(leave.timeWheel, leave.dateValues, leave.endTimeLayout, monday, 10, 0);
        TestSupport.awaitHttp();
        leave.reasonEdit.setText("家中有事");
        leave.submitButton.performClick();
        TestSupport.awaitHttp();
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        // The toast appears and the form stays open, so nothing was sent.
        assertFalse(leave.isFinishing());

        // The outing form is checked the same way, with 16:30 to 14:00 on one day.
        OutGoingActivity out = Robolectric.buildActivity(OutGoingActivity.class).setup().get();
        pick(out.timePicker, out.dateValues, out.startTimeLayout, monday, 16, 30);
        pick(out.timePicker, out.dateValues, out.endTimeLayout, monday, 14, 0);
        out.submitView.performClick();
        TestSupport.awaitHttp();
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(out.isFinishing());
    }

    @Test
    public void overtimeGoingOutAndATripAreSubmittedAndListedAsStartedByMe() {
        LoginUser user = CrmTest.newManager();
        officeHours(user);
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));

        // Overtime from 17:00: the server ends it at the day's end (no later shift); picked to 19:30, less the shift's hour till 18:00.
        OverTimeActivity overtime = Robolectric.buildActivity(OverTimeActivity.class).setup().get();
        pick(overtime.timePicker, overtime.dates, overtime.startTimeLayout, monday, 17, 0);
        TestSupport.awaitHttp();
        // The end is filled in by the server as the same day's 23:59, which is why awaitHttp comes
        // before this check.
        assertEquals(monday + " 23:59", overtime.endTimeText.getText().toString());
        pick(overtime.timePicker, overtime.dates, overtime.endTimeLayout, monday, 19, 30);
        TestSupport.awaitHttp();
        // 17:00 to 19:30 is 2.5 hours, and the hour still inside the shift up to 18:00 comes off:
        // 2.5 - 1 = 1.5.
        assertEquals("1.5", overtime.durationText.getText().toString());
        overtime.locationEdit.setText("总装车间");
        overtime.reasonEdit.setText("赶交付");
        overtime.scheduleEdit.setText("80");
        overtime.submitText.performClick();
        TestSupport.awaitHttp();
        assertTrue(overtime.isFinishing());

        OutGoingActivity out = Robolectric.buildActivity(OutGoingActivity.class).setup().get();
        pick(out.timePicker, out.dateValues, out.startTimeLayout, monday, 14, 0);
        pick(out.timePicker, out.dateValues, out.endTimeLayout, monday, 16, 30);
        // 14:00 to 16:30 lies inside the afternoon class, so 2.5 hours are shown, and they are
        // read without waiting for HTTP.
        assertEquals("2.5", out.timeView.getText().toString());
        out.placeEdit.setText("客户现场");
        out.reasonEdit.setText("拜访客户");
        out.submitView.performClick();
        TestSupport.awaitHttp();
        assertTrue(out.isFinishing());

        // A trip from Tuesday 08:00 to Wednesday 20:00 by train, its places from the address wheels.
        EvectionActivity trip = Robolectric.buildActivity(EvectionActivity.class).setup().get();
        RecyclerView trips = trip.findViewById(R.id.rc_list);
        EvectionAdapter adapter = (EvectionAdapter) trips.getAdapter();
        // The list is laid out again before each row lookup, so the child read is the current row
        // after the last pick.
        pick(adapter.timePicker, adapter.dateValues, lay(trips).getChildAt(0).findViewById(R.id.ll_start_time), monday.plusDays(1), 8, 0);
        pick(adapter.timePicker, adapter.dateValues, lay(trips).getChildAt(0).findViewById(R.id.ll_end_time), monday.plusDays(2), 20, 0);
        String[][] places = {{"浙江省", "杭州市", "西湖区"}, {"上海市", "上海市", "浦东新区"}};
        int[] placeRows = {R.id.ll_start_place, R.id.ll_end_place};
        for (int i = 0; i < 2; i++) {
            lay(trips).getChildAt(0).findViewById(placeRows[i]).performClick();
            // The address wheels are set to province, city and district before confirming; the
            // stored record joins the three with spaces.
            adapter.addressPicker.getWheelLayout().setDefaultValue(places[i][0], places[i][1], places[i][2]);
            adapter.addressPicker.getOkView().performClick();
        }
        lay(trips).getChildAt(0).findViewById(R.id.ll_traffic).performClick();
        // Transport row 1 is stored as transportation 1.
        CrmTest.clickRow(adapter.transportDialog.findViewById(R.id.recy_list), 1);
        View row = lay(trips).getChildAt(0);
        assertEquals("1.5", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        ((TextView) row.findViewById(R.id.et_reason)).setText("驻场调试");
        trip.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertTrue(trip.isFinishing());

        List<ExExamine> started = startedByMe();
        // Three applications are listed: overtime, outing and trip.
        assertEquals(3, started.size());
        // 3, 1 and 2 are the types the overtime, outing and trip are filed under, each read
        // through its own by-exId endpoint.
        JSONObject overtimeRecord = submitted(started, 3, "/system/overtimerecord/getOvertimeRecordByExId", user);
        assertEquals(monday + " 19:30", overtimeRecord.getString("endTime"));
        assertEquals(1.5, overtimeRecord.getDoubleValue("duration"), 0.001);
        assertEquals("总装车间", overtimeRecord.getString("location"));
        JSONObject outRecord = submitted(started, 1, "/system/outgorecord/getPhoneOutGoingByExId", user);
        assertEquals(monday + " 14:00", outRecord.getString("egressTime"));
        assertEquals("客户现场", outRecord.getString("location"));
        JSONObject tripRecord = submitted(started, 2, "/system/evectionrecord/getEvectionRecordByExId", user);
        assertEquals(1.5, tripRecord.getDoubleValue("duration"), 0.001);
        JSONObject leg = tripRecord.getJSONArray("tripList").getJSONObject(0);
        assertEquals("浙江省 杭州市 西湖区", leg.getString("departPlace"));
        assertEquals("上海市 上海市 浦东新区", leg.getString("dest"));
        assertEquals(1, leg.getIntValue("transportation"));
        assertEquals("驻场调试", leg.getString("reason"));
    }

    @Test
    public void moneyItemAndPunchApplicationsAreSubmittedAndListedAsStartedByMe() {
        // people[0] is the manager who files everything here; people[1] is the member later picked
        // as the car's user.
        LoginUser[] people = ExamineTest.companyWithMember("13700000961", "13700000962");
        LoginUser user = people[0];
        ExamineTest.workAs(user);
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));

        ImprestActivity imprest = Robolectric.buildActivity(ImprestActivity.class).setup().get();
        imprest.etAmount.setText("2000");
        pickDay(imprest.timePicker, imprest.llReturnTime, monday);
        imprest.etReason.setText("差旅备用");
        imprest.tvSubmit.performClick();
        TestSupport.awaitHttp();
        assertTrue(imprest.isFinishing());

        SealActivity seal = Robolectric.buildActivity(SealActivity.class).setup().get();
        pickDay(seal.pvCustomTime, seal.sealTimeLayout, monday);
        seal.sealTypeLayout.performClick();
        // Row 2 of the seal type dialog is stored as sealType 2.
        CrmTest.clickRow(seal.typeDialog.findViewById(R.id.recy_list), 2);
        seal.reasonEdit.setText("签订采购合同");
        seal.submitTv.performClick();
        TestSupport.awaitHttp();
        assertTrue(seal.isFinishing());

        // The car's users come from the people picker, which keeps its ticks in the application as it leaves.
        VehicleActivity vehicle = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        vehicle.userLayout.performClick();
        // The users row starts the people picker. The test builds that activity from the same
        // intent, ticks the member, completes, and passes the picker's result intent back under
        // that intent.
        Intent pick = shadowOf(vehicle).getNextStartedActivity();
        ActivityController<DeptManagerActivity> picker = Robolectric.buildActivity(DeptManagerActivity.class, pick).setup();
        TestSupport.awaitHttp();
        ExamineTest.tick(picker.get(), "成员13700000962");
        picker.get().findViewById(R.id.tv_complete).performClick();
        picker.pause();
        shadowOf(vehicle).receiveResult(pick, 799, shadowOf(picker.get()).getResultIntent());
        assertEquals("成员13700000962", vehicle.userText.getText().toString());
        pick(vehicle.timePicker, vehicle.dates, vehicle.startTimeLayout, monday, 9, 0);
        pick(vehicle.timePicker, vehicle.dates, vehicle.endTimeLayout, monday, 17, 0);
        vehicle.destinationEdit.setText("萧山机场");
        vehicle.reasonEdit.setText("接客户");
        vehicle.submitButton.performClick();
        TestSupport.awaitHttp();
        assertTrue(vehicle.isFinishing());

        ItemUseActivity use = Robolectric.buildActivity(ItemUseActivity.class).setup().get();
        TestSupport.awaitHttp();
        // The use number is filled in over HTTP when the form opens and is kept to compare with
        // the stored record.
        String number = use.numberText.getText().toString();
        assertTrue(number.startsWith("LY"));
        pickDay(use.timePicker, use.useTimeLayout, monday);
        // The first item line is filled with name, count and reason, and stored as the first entry
        // of products.
        View line = lay(use.recyclerView).getChildAt(0);
        ((TextView) line.findViewById(R.id.et_item_name)).setText("笔记本电脑");
        ((TextView) line.findViewById(R.id.et_num)).setText("2");
        ((TextView) line.findViewById(R.id.et_reason)).setText("新员工入职");
        use.submitText.performClick();
        TestSupport.awaitHttp();
        assertTrue(use.isFinishing());

        ItemRepairActivity repair = Robolectric.buildActivity(ItemRepairActivity.class).setup().get();
        repair.itemNameEdit.setText("打印机");
        repair.expectCostEdit.setText("300");
        repair.locationEdit.setText("三楼前台");
        repair.faultDescribeEdit.setText("卡纸");
        repair.submitText.performClick();
        TestSupport.awaitHttp();
        assertTrue(repair.isFinishing());

        // A clock-in half an hour late today is offered for repair at its required time.
        JSONObject group = JSONObject.parseObject("{\"name\":\"研发考勤\",\"type\":0,\"weeks\":\"0,1,2,3,4,5,6\"}");
        group.put("classesList", PunchTest.shift(-30));
        group.put("personList", new JSONArray(Arrays.asList(new JSONObject().fluentPut("userId", user.getId()))));
        TestSupport.post("/system/punch-group/addPunchGroup", group, user.getToken());
        // mode=1 clocks in now; the response's requireTime and id are later compared with the
        // repair form and the stored wpId.
        JSONObject late = TestSupport.post("/system/punch/updatePunch?mode=1&place=总部", new JSONObject(), user.getToken());
        PunchRepairActivity punch = Robolectric.buildActivity(PunchRepairActivity.class).setup().get();
        punch.llExceptionDate.performClick();
        // Confirming the date dialog unchanged keeps its current day, which is today's late
        // clock-in.
        punch.dateDialog.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        assertEquals("当月第1次补卡", punch.tvTips.getText().toString());
        // The shown punch time equals the first 16 characters of the required time.
        assertEquals(late.getString("requireTime").substring(0, 16), punch.tvPunchTime.getText().toString());
        punch.etReason.setText("忘带手机");
        punch.tvSubmit.performClick();
        TestSupport.awaitHttp();
        assertTrue(punch.isFinishing());

        List<ExExamine> started = startedByMe();
        // Six applications: imprest, seal, vehicle, item use, item repair and punch repair.
        assertEquals(6, started.size());
        JSONObject imprestRecord = submitted(started, 7, "/system/imprestrecord/getImrImprestByExId", user);
        assertEquals("2000", imprestRecord.getString("amount"));
        assertEquals(monday.toString(), imprestRecord.getString("returnTime"));
        JSONObject sealRecord = submitted(started, 9, "/system/sealrecord/getImrSealRecordByExId", user);
        assertEquals(2, sealRecord.getIntValue("sealType"));
        assertEquals(monday.toString(), sealRecord.getString("sealTime"));
        JSONObject vehicleRecord = submitted(started, 10, "/system/vehicleuserecord/getVehicleRecordByExId", user);
        assertEquals(people[1].getId(), vehicleRecord.getJSONArray("userIds").getInteger(0));
        // 09:00 to 17:00 is stored as a duration of 8.0.
        assertEquals(8.0, vehicleRecord.getDoubleValue("duration"), 0.001);
        assertEquals("萧山机场", vehicleRecord.getString("destination"));
        JSONObject useRecord = submitted(started, 8, "/system/itemuserecord/selectItemUseExId", user);
        assertEquals(number, useRecord.getString("number"));
        assertEquals("笔记本电脑", useRecord.getJSONArray("products").getJSONObject(0).getString("article"));
        assertEquals("2", useRecord.getJSONArray("products").getJSONObject(0).getString("number"));
        JSONObject repairRecord = submitted(started, 11, "/system/itemrepairrecord/getImrItemRepairRecordByExId", user);
        assertEquals("三楼前台", repairRecord.getString("location"));
        JSONObject punchRecord = submitted(started, 5, "/system/punchrepair/getRepairByExId", user);
        // The repair points to the late punch through wpId.
        assertEquals(late.getInteger("id"), punchRecord.getInteger("wpId"));
        assertEquals(1, punchRecord.getIntValue("punchStatus"));
        assertEquals("忘带手机", punchRecord.getString("rpReason"));
    }

    @Test
    public void invoiceIsReadFromTheUploadedFile() throws Exception {
        CrmTest.newManager();
        AddSaleInvoicingActivity form = Robolectric.buildActivity(AddSaleInvoicingActivity.class).setup().get();
        TestSupport.awaitHttp();
        // The invoice type is set on the model before the upload, as the recognised fields are
        // checked against this form.
        form.invoicing.setInvoicetypeId(1L);
        File invoice = File.createTempFile("invoice", ".txt");
        // The plain text lines carry the labels the recognition reads: the number, the issue date,
        // the buyer and the totals.
        Files.write(invoice.toPath(), ("电子发票（增值税专用发票）\n发票号码：24332000000012345678\n开票日期：2024年03月05日\n"
                + "购买方名称：杭州精工机械有限公司\n购买方纳税人识别号：91330100MA2B000001\n销售方名称：苏州远航贸易有限公司\n"
                + "合计金额：1000.00\n合计税额：130.00\n价税合计（小写）：1130.00\n开票人：王芳\n").getBytes(StandardCharsets.UTF_8));
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(invoice.getPath())));
        // onActivityResult is called directly with request code 97 and a select_result path list,
        // the shape the file picker returns.
        form.onActivityResult(97, Activity.RESULT_OK, picked);
        TestSupport.awaitHttp();
        assertEquals("杭州精工机械有限公司", form.purchaserNameEdit.getText().toString());
        assertEquals("24332000000012345678", form.ticketNumberEdit.getText().toString());
        // The date written in Chinese form is shown as yyyy-MM-dd.
        assertEquals("2024-03-05", form.dateText.getText().toString());
        // The total comes from the tax-inclusive line: 1000.00 + 130.00 = 1130.00.
        assertEquals(1130.0, form.invoicing.getTotalAmount(), 0.001);
    }

    @Test
    public void quoteWithoutProductsIsNotSent() {
        CrmTest.newManager();
        OfferActivity form = Robolectric.buildActivity(OfferActivity.class).setup().get();
        TestSupport.awaitHttp();
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // 0 is RESULT_CANCELED, so no result was set.
        assertEquals(0, shadowOf(form).getResultCode());
    }

    @Test
    public void expenseWithAnInvoiceIsSubmittedWithItsTotal() throws Exception {
        LoginUser user = CrmTest.newManager();
        ExpenseActivity form = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        // ll_add on the first row adds a second expense row.
        lay(form.rcList).getChildAt(0).findViewById(R.id.ll_add).performClick();
        for (int row = 0; row < 2; row++) {
            View line = lay(form.rcList).getChildAt(row);
            line.findViewById(R.id.ll_type).performClick();
            // Each row takes the expense type whose dialog position equals its own index.
            CrmTest.clickRow(form.adapter.dialog.findViewById(R.id.recy_list), row);
            // The pay date is set on the row's data directly instead of through a picker.
            form.adapter.getData().get(row).setPayDate("2024-03-0" + (row + 1));
            ((TextView) line.findViewById(R.id.et_amount)).setText(row == 0 ? "300" : "45.5");
            ((TextView) line.findViewById(R.id.et_reason)).setText(row == 0 ? "客户拜访机票" : "出租车");
        }
        // 300 + 45.5 = 345.5, summed as the amounts are typed.
        assertEquals("345.5", form.tvAmount.getText().toString());
        File invoice = File.createTempFile("ticket", ".pdf");
        // A file holding only an invoice number is enough for it to be listed in files.
        Files.write(invoice.toPath(), "发票号码：24332000000099990001".getBytes(StandardCharsets.UTF_8));
        form.onActivityResult(97, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(invoice.getPath()))));
        TestSupport.awaitHttp();
        assertEquals(1, form.files.size());

        form.tvSubmit.performClick();
        TestSupport.awaitHttp();
        assertTrue(form.isFinishing());
        JSONObject approval = TestSupport.post("/examine/examine/getExList?subUid=" + user.getId(), new JSONObject(), user.getToken())
                .getJSONArray("data").getJSONObject(0);
        assertEquals(6, approval.getIntValue("type"));
        JSONObject expense = TestSupport.post("/system/expenserecord/getExpenseByExId?exId=" + approval.get("exId"), new JSONObject(), user.getToken())
                .getJSONObject("data");
        assertEquals(345.5, expense.getDoubleValue("amount"), 0.001);
        // The stored expense file keeps the uploaded file's name.
        assertEquals(invoice.getName(), expense.getJSONArray("expenseFiles").getJSONObject(0).getString("fileName"));
    }

    /** Lays a list out so that its rows exist. */
    public static RecyclerView lay(RecyclerView list) {
        // Width is exactly 720 and height at most 1280; the layout then uses the measured height,
        // so the rows that fit get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }
}
