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
import com.example.dingtong.ui.work_bench.crm.CrmTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;

import dingtong.saichuang.R;

/** Issue 6, job 7 and the forms of apply/: personal applications, invoice recognition, a refused form. */
@RunWith(AppTestRunner.class)
public class ApplyTest {

    /** Opens a time row's wheel, turns it to day, hour and minute, and confirms. */
    public static void pick(LeaveActivity form, View row, LocalDate day, int hour, int minute) {
        row.performClick();
        form.timeWheel.setSelectOptions(form.dateValues.indexOf(day.toString()), hour, minute);
        form.timeWheel.getContentContainer().findViewById(com.bigkoo.pickerview.R.id.pickerview_submit).performClick();
    }

    @Test
    public void leaveHoursComeFromTheShiftAndTheLeaveAwaitsApproval() {
        LoginUser user = CrmTest.newManager();
        JSONObject group = JSONObject.parseObject("{\"name\":\"行政组\",\"type\":0,\"weeks\":\"1,2,3,4,5\",\"classesList\":["
                + "{\"workTime\":\"09:00\",\"closingTime\":\"12:00\"},{\"workTime\":\"13:00\",\"closingTime\":\"18:00\"}]}");
        group.put("personList", new JSONArray(Arrays.asList(new JSONObject().fluentPut("userId", user.getId()))));
        TestSupport.post("/system/punch-group/addPunchGroup", group, user.getToken());

        LeaveActivity form = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        form.leaveTypeLayout.performClick();
        CrmTest.clickRow(form.leaveTypeDialog.findViewById(R.id.recy_list), 1);
        assertEquals("事假", form.leaveTypeText.getText().toString());
        // Monday 10:00 to Tuesday 12:00: 2 + 5 hours on Monday, 3 on Tuesday
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(form, form.startTimeLayout, monday, 10, 0);
        pick(form, form.endTimeLayout, monday.plusDays(1), 12, 0);
        TestSupport.awaitHttp();
        assertEquals("10.0", form.durationText.getText().toString());

        form.reasonEdit.setText("家中有事");
        form.submitButton.performClick();
        TestSupport.awaitHttp();
        assertTrue(form.isFinishing());
        JSONObject started = TestSupport.post("/examine/examine/getExList?subUid=" + user.getId(), new JSONObject(), user.getToken());
        JSONObject approval = started.getJSONArray("data").getJSONObject(0);
        assertEquals(4, approval.getIntValue("type"));
        assertEquals(0, approval.getIntValue("exstate"));
        JSONObject leave = TestSupport.post("/system/leaverecord/getLeaveByExId?exId=" + approval.get("exId"), new JSONObject(), user.getToken());
        assertEquals(10.0, leave.getJSONObject("data").getDoubleValue("hourDuration"), 0.001);
    }

    @Test
    public void invoiceIsReadFromTheUploadedFile() throws Exception {
        CrmTest.newManager();
        AddSaleInvoicingActivity form = Robolectric.buildActivity(AddSaleInvoicingActivity.class).setup().get();
        TestSupport.awaitHttp();
        form.invoicing.setInvoicetypeId(1L);
        File invoice = File.createTempFile("invoice", ".txt");
        Files.write(invoice.toPath(), ("电子发票（增值税专用发票）\n发票号码：24332000000012345678\n开票日期：2024年03月05日\n"
                + "购买方名称：杭州精工机械有限公司\n购买方纳税人识别号：91330100MA2B000001\n销售方名称：苏州远航贸易有限公司\n"
                + "合计金额：1000.00\n合计税额：130.00\n价税合计（小写）：1130.00\n开票人：王芳\n").getBytes(StandardCharsets.UTF_8));
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(invoice.getPath())));
        form.onActivityResult(97, Activity.RESULT_OK, picked);
        TestSupport.awaitHttp();
        assertEquals("杭州精工机械有限公司", form.purchaserNameEdit.getText().toString());
        assertEquals("24332000000012345678", form.ticketNumberEdit.getText().toString());
        assertEquals("2024-03-05", form.dateText.getText().toString());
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
        assertEquals(0, shadowOf(form).getResultCode());
    }

    @Test
    public void expenseWithAnInvoiceIsSubmittedWithItsTotal() throws Exception {
        LoginUser user = CrmTest.newManager();
        ExpenseActivity form = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        lay(form.rcList).getChildAt(0).findViewById(R.id.ll_add).performClick();
        for (int row = 0; row < 2; row++) {
            View line = lay(form.rcList).getChildAt(row);
            line.findViewById(R.id.ll_type).performClick();
            CrmTest.clickRow(form.adapter.dialog.findViewById(R.id.recy_list), row);
            form.adapter.getData().get(row).setPayDate("2024-03-0" + (row + 1));
            ((TextView) line.findViewById(R.id.et_amount)).setText(row == 0 ? "300" : "45.5");
            ((TextView) line.findViewById(R.id.et_reason)).setText(row == 0 ? "客户拜访机票" : "出租车");
        }
        assertEquals("345.5", form.tvAmount.getText().toString());
        File invoice = File.createTempFile("ticket", ".pdf");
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
        assertEquals(invoice.getName(), expense.getJSONArray("expenseFiles").getJSONObject(0).getString("fileName"));
    }

    /** Lays a list out so that its rows exist. */
    public static RecyclerView lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }
}
