/*
 * Drives the customer, supplier, contact and follow-up record screens under Robolectric and checks
 * what they store. newManager gives each test a fresh logged-in user with a company of its own;
 * most tests then seed data through TestSupport.post, build screens, tap their views, wait with
 * TestSupport.awaitHttp and read results back from the server. Robolectric only records the
 * activities a screen starts, so forms and pickers are built from those intents and their results
 * fed back with receiveResult, which pickFrom packages. PickedFiles and PickedContent answer the
 * file picker's content URIs, clickRow and layOutAll force rows into existence, and page finds a
 * screen's fragment by class.
 */
package com.example.dingtong.ui.work_bench.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.QueryOnlyProvider;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crm.adapter.CustomerAdapter;
import com.example.dingtong.ui.work_bench.crm.adapter.SuppAdapter;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.crm.fragment.ContactsRecordFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.CusContactsFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.SuppContactsRecordFragment;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.erp.supp.SuppAddRecordActivity;
import com.example.dingtong.ui.work_bench.erp.supp.SuppRecordActivity;
import com.example.dingtong.ui.work_bench.erp.supp.SuppRecordDetailActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSupprecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import standin.StandInServer;

import dingtong.saichuang.R;

/** Customers, their records and comments, through the CRM screens. */
@RunWith(AppTestRunner.class)
public class CrmTest {

    /** A fresh user, logged in, managing a company of his own. */
    public static LoginUser newManager() {
        // The phone is 139 plus nanoTime modulo 10^8, zero-padded to eight digits: nanoTime
        // 12345678901234 gives 78901234 and the number 13978901234. Two managers made in one test,
        // as in the supplier application test, differ unless their nanoTime values share the last
        // eight digits.
        LoginUser user = TestSupport.loginAs("139" + String.format("%08d", System.nanoTime() % 100000000), "secret123");
        JSONObject company = new JSONObject();
        // The user's id in the name keeps each manager's company named apart.
        company.put("name", "测试企业" + user.getId());
        // The create answer is not read; tests that need the company's fields ask for it again.
        TestSupport.post("/work/company/createCompany", company, user.getToken());
        return user;
    }

    /** Lays the list out so that it has rows, then taps the row at position. */
    public static void clickRow(RecyclerView list, int position) {
        // RecyclerView makes no child views until measured and laid out; a fixed 720 by 1280 pass
        // creates the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // getChildAt counts laid-out children, so position matches the adapter position only while
        // the list is unscrolled and the row fits within the 1280-pixel height.
        list.getChildAt(position).performClick();
    }

    @Test
    public void addedCustomerIsListedWithItsIndustry() {
        newManager();
        // The wait comes before reading the customer code, which must start with KH.
        ActivityController<AddCustomerActivity> add = Robolectric.buildActivity(AddCustomerActivity.class).setup();
        TestSupport.awaitHttp();
        AddCustomerActivity form = add.get();
        assertTrue(((TextView) form.findViewById(R.id.tv_cus_id)).getText().toString().startsWith("KH"));
        ((TextView) form.findViewById(R.id.et_cus_name)).setText("杭州精工机械有限公司");
        ((TextView) form.findViewById(R.id.et_alphabetcode)).setText("HZJG");
        ((TextView) form.findViewById(R.id.et_admin_pro)).setText("数控机床");
        form.findViewById(R.id.ll_industry).performClick();
        // industryDialog is a field of the form; its row 0 is 制造业, as the next assertion shows.
        clickRow(form.industryDialog.findViewById(R.id.recy_list), 0);
        assertEquals("制造业", ((TextView) form.findViewById(R.id.tv_industry)).getText().toString());

        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // A successful save sets result code 200 and finishes the form.
        assertEquals(200, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        CustomerActivity list = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        TestSupport.awaitHttp();
        // A fresh list screen loads from the server; its title carries the customer count in
        // full-width brackets.
        assertEquals("客户列表（1）", ((TextView) list.findViewById(R.id.tv_view_title)).getText().toString());
        BusCustomer shown = ((CustomerAdapter) ((RecyclerView) list.findViewById(R.id.rc_list)).getAdapter()).getData().get(0);
        assertEquals("杭州精工机械有限公司", shown.getFullname());
        // The industry travels in suppsetTitle, the same field the detail screens show as the
        // type.
        assertEquals("制造业", shown.getSuppsetTitle());
    }

    @Test
    public void customerDetailShowsItsIndustryAsItsType() {
        LoginUser user = newManager();
        JSONObject customer = new JSONObject();
        customer.put("fullname", "金华宏达五金有限公司");
        customer.put("mainproduct", "门锁");
        customer.put("suppsetTitle", "制造业");
        TestSupport.post("/crm/customer/addCustomer", customer, user.getToken());
        // as the customer list hands it on
        customer = TestSupport.post("/crm/customer/getCustomerList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // The detail reads the customer from a JSON string extra named customer.
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, new Intent().putExtra("customer", customer.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        // requireView throws if detailFragment has no view, so this also checks the fragment was
        // built with the screen.
        assertEquals("制造业", ((TextView) detail.detailFragment.requireView().findViewById(R.id.cus_type)).getText().toString());
    }

    @Test
    public void supplierDetailShowsItsIndustryAsItsType() {
        LoginUser user = newManager();
        JSONObject supplier = new JSONObject();
        supplier.put("fullname", "义乌鼎盛包装有限公司");
        supplier.put("mainproduct", "纸箱");
        supplier.put("suppsetTitle", "制造业");
        TestSupport.post("/erp/supp/addSupp", supplier, user.getToken());
        // as the supplier list hands it on
        supplier = TestSupport.post("/erp/supp/getSuppList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // The supplier screen takes its extra under supp and shows the type on baseFragment's
        // cus_type.
        SuppDetailActivity detail = Robolectric.buildActivity(SuppDetailActivity.class, new Intent().putExtra("supp", supplier.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("制造业", ((TextView) detail.baseFragment.requireView().findViewById(R.id.cus_type)).getText().toString());
    }

    @Test
    public void commentOnARecordIsKeptAndCounted() {
        LoginUser user = newManager();
        JSONObject customer = new JSONObject();
        customer.put("fullname", "苏州远航贸易有限公司");
        // The addCustomer answer's data holds the id that the record's cusid links to.
        customer = TestSupport.post("/crm/customer/addCustomer", customer, user.getToken()).getJSONObject("data");
        JSONObject record = new JSONObject();
        record.put("cusid", customer.get("id"));
        record.put("content", "上门拜访，确认了报价");
        record = TestSupport.post("/crm/record/addRecord", record, user.getToken()).getJSONObject("data");

        // The same intent opens the screen twice; the second screen can only show the comment if
        // it was stored.
        Intent open = new Intent().putExtra("record", record.toJSONString());
        CusRecordDetailActivity detail = Robolectric.buildActivity(CusRecordDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("苏州远航贸易有限公司", ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
        // tv_tips opens inputDialog; its confirm view sends the typed comment.
        detail.findViewById(R.id.tv_tips).performClick();
        detail.inputDialog.inputEditText.setText("下周跟进合同");
        detail.inputDialog.confirmView.performClick();
        TestSupport.awaitHttp();
        assertEquals(1, detail.commentAdapter.getData().size());

        CusRecordDetailActivity again = Robolectric.buildActivity(CusRecordDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        // commentTotalText on the reopened screen shows the count loaded from the server.
        assertEquals("评论 (1)", again.commentTotalText.getText().toString());
        assertEquals("下周跟进合同", again.commentAdapter.getData().get(0).getContent());
    }

    @Test
    public void placeFoundAroundMeBecomesACustomer() {
        LoginUser user = newManager();
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        // the company the work bench stores on opening
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        // data is read as text and parsed into UserCompany, then saved in the app as the work
        // bench would.
        app.saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        // Location permissions are granted so the map screen may ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        AMapLocation here = new AMapLocation(fix);
        here.setAoiName("西湖文化广场");
        here.setAddress("杭州市下城区中山北路");
        here.setCity("杭州市");
        // setTestLocation gives this fix, with its AOI name, address and city, to the location
        // client the map screen uses.
        AMapLocationClient.setTestLocation(here);

        TokerActivity map = Robolectric.buildActivity(TokerActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView places = map.findViewById(R.id.recy_list);
        // The first place listed is titled with the fix's AOI name.
        assertEquals("西湖文化广场", map.adapter.getData().get(0).getTitle());
        places.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        places.layout(0, 0, 720, 1280);
        // Row 0's ll_add_crm asks for confirmation; the dialog's tv_confirm then adds the place as
        // a customer.
        places.getChildAt(0).findViewById(R.id.ll_add_crm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();

        JSONObject customers = TestSupport.post("/crm/customer/getCustomerList", new JSONObject(), user.getToken());
        // The new customer's fullname is the place's title.
        assertEquals("西湖文化广场", customers.getJSONArray("data").getJSONObject(0).getString("fullname"));
    }

    @Test
    public void searchTappedBeforeTheFirstFixLeavesTheMapOpen() {
        newManager();
        // A null test location leaves the screen without a fix when the search is tapped.
        AMapLocationClient.setTestLocation(null);
        TokerActivity map = Robolectric.buildActivity(TokerActivity.class).setup().get();
        TestSupport.awaitHttp();
        map.searchInput.setText("五金");
        map.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        // With no fix the search is not run: lastQuery stays null and no places are listed.
        assertNull(map.lastQuery);
        assertTrue(map.adapter.getData().isEmpty());
    }

    @Test
    public void applyingAsQualifiedSupplierNeedsACertifiedCompany() {
        LoginUser other = newManager();
        // The other manager's company is the target; user, made second, is the one whose company
        // is stored in the app.
        JSONObject target = TestSupport.post("/work/company/getCompany", new JSONObject(), other.getToken()).getJSONObject("data");
        LoginUser user = newManager();
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        app.saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        // the company as the company search hands it to the detail screen
        JSONObject found = new JSONObject();
        // companyId and companyName are read by the detail screen from the supplier extra.
        found.put("companyId", target.get("id"));
        found.put("companyName", target.getString("name"));
        Intent open = new Intent().putExtra("supplier", found.toJSONString());
        ActivityController<AutheCustomerDetailActivity> screen = Robolectric.buildActivity(AutheCustomerDetailActivity.class, open).setup();
        TestSupport.awaitHttp();
        // a rotation
        screen.recreate();
        // Waits so the recreated screen's own requests finish before the tap.
        TestSupport.awaitHttp();
        // recreate replaces the activity, so the screen is taken from the controller again.
        AutheCustomerDetailActivity detail = screen.get();
        detail.findViewById(R.id.ll_req_supp).performClick();
        TestSupport.awaitHttp();
        // The applying company is not certified, so the tap only shows this toast and the server's
        // supplier table stays empty.
        assertEquals("企业认证之后才能申请合格供应商", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.table("/system/supplier").size());
    }

    @Test
    public void supplierContactPickedFromTheSupplierListIsCounted() {
        LoginUser user = newManager();
        JSONObject supplier = new JSONObject();
        supplier.put("fullname", "宁波东海钢材有限公司");
        TestSupport.post("/erp/supp/addSupp", supplier, user.getToken());

        AddSuppContactsActivity form = Robolectric.buildActivity(AddSuppContactsActivity.class).setup().get();
        form.findViewById(R.id.ll_cus_name).performClick();
        // The customer row of the contact form starts SuppActivity for a result; the picker is
        // built from that intent.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        SuppActivity suppliers = Robolectric.buildActivity(SuppActivity.class, pick).setup().get();
        TestSupport.awaitHttp();
        RecyclerView rows = suppliers.findViewById(R.id.rc_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // The picker's result code and intent are handed back to the form by hand, which fills
        // tv_cus_name.
        shadowOf(form).receiveResult(pick, shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        assertEquals("宁波东海钢材有限公司", ((TextView) form.findViewById(R.id.tv_cus_name)).getText().toString());
        ((TextView) form.findViewById(R.id.et_name)).setText("陈经理");
        ((TextView) form.findViewById(R.id.et_phone)).setText("13905740000");
        form.findViewById(R.id.rb_man).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertTrue(form.isFinishing());

        SuppActivity list = Robolectric.buildActivity(SuppActivity.class).setup().get();
        TestSupport.awaitHttp();
        ErpSupp shown = ((SuppAdapter) ((RecyclerView) list.findViewById(R.id.rc_list)).getAdapter()).getData().get(0);
        // The supplier list counts the new contact in contactsCount.
        assertEquals(1, shown.getContactsCount().intValue());
    }

    @Test
    public void supplierAddedAndEditedThenARecordWithItsContactAddedAndEdited() {
        LoginUser user = newManager();
        // The controller is kept so the list can be paused and resumed later.
        ActivityController<SuppActivity> shown = Robolectric.buildActivity(SuppActivity.class).setup();
        SuppActivity list = shown.get();
        TestSupport.awaitHttp();
        list.findViewById(R.id.more).performClick();
        // The more button starts AddSuppActivity for a result; its intent opens the form.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddSuppActivity form = Robolectric.buildActivity(AddSuppActivity.class, add.intent).setup().get();
        TestSupport.awaitHttp();
        // The supplier code on a new form starts with GYS.
        assertTrue(form.suppIdView.getText().toString().startsWith("GYS"));
        form.nameEdit.setText("绍兴恒丰纺织有限公司");
        form.alphabetEdit.setText("SXHF");
        form.mainProductEdit.setText("涤纶面料");
        form.submitView.performClick();
        TestSupport.awaitHttp();
        // The form's result goes back to the list, which reloads; the new supplier is row 0.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestSupport.awaitHttp();
        assertEquals("绍兴恒丰纺织有限公司", ((SuppAdapter) ((RecyclerView) list.findViewById(R.id.rc_list)).getAdapter()).getData().get(0).getFullname());

        // edited from its detail screen, with a level picked
        shown.pause().resume();
        // After the pause and resume, row 0's ll_item opens the supplier detail for a result.
        ExamineTest.clickRow(list.findViewById(R.id.rc_list), 0, R.id.ll_item);
        SuppDetailActivity detail = Robolectric.buildActivity(SuppDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        TestSupport.awaitHttp();
        // editView starts the same AddSuppActivity for a result, this time on the stored supplier.
        detail.editView.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(AddSuppActivity.class, edit.intent).setup().get();
        TestSupport.awaitHttp();
        form.nameEdit.setText("绍兴恒丰纺织集团");
        form.levelLayout.performClick();
        // levelDialog's row 0 is the level stored as 核心供应商, checked against the server below.
        clickRow(form.levelDialog.findViewById(R.id.recy_list), 0);
        form.submitView.performClick();
        TestSupport.awaitHttp();
        // The form's result reaches the detail, which then shows the new name.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("绍兴恒丰纺织集团", detail.companyNameView.getText().toString());
        JSONObject kept = TestSupport.post("/erp/supp/getSuppList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("核心供应商", kept.getString("tlevelTitle"));

        // a record of a call with its contact
        JSONObject contact = new JSONObject();
        // suid links the contact to the supplier just read back.
        contact.put("suid", kept.get("id"));
        contact.put("name", "孙经理");
        contact.put("phone", "13857500000");
        TestSupport.post("/erp/suppcontacts/addContacts", contact, user.getToken());
        ActivityController<SuppRecordActivity> listed = Robolectric.buildActivity(SuppRecordActivity.class).setup();
        SuppRecordActivity records = listed.get();
        TestSupport.awaitHttp();
        records.findViewById(R.id.more).performClick();
        ShadowActivity.IntentForResult write = shadowOf(records).getNextStartedActivityForResult();
        ActivityController<SuppAddRecordActivity> writing = Robolectric.buildActivity(SuppAddRecordActivity.class, write.intent).setup();
        // pickFrom taps ll_cus_name, answers with supplier row 0 through its ll_item and hands the
        // result back; the next call does the same with contact row 0.
        pickFrom(writing, R.id.ll_cus_name, SuppActivity.class, 0, R.id.ll_item);
        pickFrom(writing, R.id.ll_contacts, SuppContactsActivity.class, 0, View.NO_ID);
        SuppAddRecordActivity record = writing.get();
        // Picking the contact fills the record form with its phone.
        assertEquals("13857500000", ((TextView) record.findViewById(R.id.tv_phone)).getText().toString());
        record.findViewById(R.id.ll_type).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 1);
        ((TextView) record.findViewById(R.id.et_content)).setText("确认面料交期");
        record.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        shadowOf(records).receiveResult(write.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        TestSupport.awaitHttp();
        // The title counts the list's records after it reloads.
        assertEquals("联系记录（1）", ((TextView) records.findViewById(R.id.tv_view_title)).getText().toString());
        kept = TestSupport.post("/erp/supprecord/getRecordList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // The stored record comes back with the contact's name and the supplier's edited fullname.
        assertEquals("孙经理", kept.getString("name"));
        assertEquals("绍兴恒丰纺织集团", kept.getString("fullname"));

        // and edited from its detail screen, which offers editing to the record's follower
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        ((Myapplication) RuntimeEnvironment.getApplication()).saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        // The list is paused and resumed again, then row 0 itself opens the record's detail for a
        // result.
        listed.pause().resume();
        ExamineTest.clickRow(records.findViewById(R.id.rc_list), 0, View.NO_ID);
        SuppRecordDetailActivity shownRecord = Robolectric.buildActivity(SuppRecordDetailActivity.class, shadowOf(records).getNextStartedActivityForResult().intent).setup().get();
        TestSupport.awaitHttp();
        shownRecord.editView.performClick();
        // editView opens popupWindow; its tv_edit item starts the record form for a result.
        shownRecord.popupWindow.getContentView().findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult change = shadowOf(shownRecord).getNextStartedActivityForResult();
        record = Robolectric.buildActivity(SuppAddRecordActivity.class, change.intent).setup().get();
        // The form opens filled with the record's current content.
        assertEquals("确认面料交期", ((TextView) record.findViewById(R.id.et_content)).getText().toString());
        ((TextView) record.findViewById(R.id.et_content)).setText("面料交期改到月底");
        record.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        shadowOf(shownRecord).receiveResult(change.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        // Once the form's result arrives, the record detail sets result code 200 for the screen
        // that opened it.
        assertEquals(200, shadowOf(shownRecord).getResultCode());
        kept = TestSupport.post("/erp/supprecord/getRecordList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("面料交期改到月底", kept.getString("content"));
        // The edit keeps the contact's name on the record.
        assertEquals("孙经理", kept.getString("name"));
    }

    @Test
    public void supplierRecordEditedKeepsItsContactTime() {
        LoginUser user = newManager();
        JSONObject supplier = new JSONObject();
        supplier.put("fullname", "宁波东海钢材有限公司");
        supplier = TestSupport.post("/erp/supp/addSupp", supplier, user.getToken()).getJSONObject("data");
        JSONObject contact = new JSONObject();
        contact.put("suid", supplier.get("id"));
        contact.put("name", "孙经理");
        contact = TestSupport.post("/erp/suppcontacts/addContacts", contact, user.getToken()).getJSONObject("data");
        JSONObject record = new JSONObject();
        record.put("suid", supplier.get("id"));
        record.put("opposidi", contact.get("id"));
        record.put("type", 1);
        record.put("content", "确认面料交期");
        // A fixed recordtime is stored so the edit can be checked against it exactly.
        record.put("recordtime", "2024-05-06 09:30");
        record.put("recordFiles", new JSONArray());
        record = TestSupport.post("/erp/supprecord/addRecord", record, user.getToken()).getJSONObject("data");

        SuppAddRecordActivity form = Robolectric.buildActivity(SuppAddRecordActivity.class,
                new Intent().putExtra("type", 1).putExtra("record", record.toJSONString())).setup().get();
        // type 1 and the record extra open the form on the stored record, which is submitted
        // unchanged.
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        JSONObject kept = TestSupport.post("/erp/supprecord/getRecordList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("确认面料交期", kept.getString("content"));
        // The time comes back exactly as stored: the edit must not overwrite it.
        assertEquals("2024-05-06 09:30", kept.getString("recordtime"));
    }

    @Test
    public void supplierRecordEditedFromTheSupplierScreenIsShownEdited() {
        LoginUser user = newManager();
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        ((Myapplication) RuntimeEnvironment.getApplication()).saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        JSONObject supplier = new JSONObject();
        supplier.put("fullname", "丽水青瓷工艺有限公司");
        TestSupport.post("/erp/supp/addSupp", supplier, user.getToken());
        supplier = TestSupport.post("/erp/supp/getSuppList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        JSONObject contact = new JSONObject();
        contact.put("suid", supplier.get("id"));
        contact.put("name", "叶经理");
        contact = TestSupport.post("/erp/suppcontacts/addContacts", contact, user.getToken()).getJSONObject("data");
        JSONObject record = new JSONObject();
        record.put("suid", supplier.get("id"));
        record.put("opposidi", contact.get("id"));
        record.put("type", 1);
        record.put("content", "确认样品颜色");
        record.put("recordFiles", new JSONArray());
        TestSupport.post("/erp/supprecord/addRecord", record, user.getToken());

        SuppDetailActivity detail = Robolectric.buildActivity(SuppDetailActivity.class, new Intent().putExtra("supp", supplier.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        // page finds the detail's SuppContactsRecordFragment; its rc_list holds the seeded record.
        RecyclerView records = page(detail, SuppContactsRecordFragment.class).requireView().findViewById(R.id.rc_list);
        ExamineTest.clickRow(records, 0, View.NO_ID);
        // The row tap starts the record detail with a plain start; its intent is reused to hand
        // the detail's result back.
        Intent open = shadowOf(detail).getNextStartedActivity();
        SuppRecordDetailActivity shownRecord = Robolectric.buildActivity(SuppRecordDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        shownRecord.editView.performClick();
        shownRecord.popupWindow.getContentView().findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult change = shadowOf(shownRecord).getNextStartedActivityForResult();
        SuppAddRecordActivity form = Robolectric.buildActivity(SuppAddRecordActivity.class, change.intent).setup().get();
        ((TextView) form.findViewById(R.id.et_content)).setText("样品改为天青色");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        shadowOf(shownRecord).receiveResult(change.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Results go back in order, form to record detail, then record detail to the supplier
        // screen, whose record list then shows the edited content.
        shadowOf(detail).receiveResult(open, shadowOf(shownRecord).getResultCode(), shadowOf(shownRecord).getResultIntent());
        assertEquals("样品改为天青色", ((ErpSupprecord) ((BaseQuickAdapter<?, ?>) records.getAdapter()).getItem(0)).getContent());
    }

    /** The system's file picker as the app reads it: a picked file's path and name, by content URI. */
    public static class PickedFiles extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row is built whatever projection is asked: DATA is the URI's path and
            // DISPLAY_NAME its last segment, so a URI with path /a/b.txt gives path /a/b.txt and
            // name b.txt.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA, OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getPath(), uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as plain text.
            return "text/plain";
        }
    }

    /** Starts the picker that the view opens, lets it answer with its row at position, and hands the answer back as the form returns. */
    static void pickFrom(ActivityController<? extends Activity> form, int view, Class<? extends Activity> picker, int row, int rowView) {
        // The tapped view must start an activity for a result, or reading its intent on the next
        // line fails.
        form.get().findViewById(view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form.get()).getNextStartedActivityForResult();
        // The form is paused while the picker is in front.
        form.pause();
        Activity screen = Robolectric.buildActivity(picker, pick.intent).setup().get();
        TestSupport.awaitHttp();
        // ExamineTest.clickRow taps the picker's row, with rowView naming the view inside it.
        ExamineTest.clickRow(screen.findViewById(R.id.rc_list), row, rowView);
        // The result is delivered before resume, the order Android uses when a started activity
        // returns.
        shadowOf(form.get()).receiveResult(pick.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        form.resume();
    }

    @Test
    public void customerEditedAndFilteredByIndustryThenAContactAndARecordWithAFileAdded() throws Exception {
        LoginUser user = newManager();
        // Both customers share alphabetcode and main product; only the name tells them apart.
        for (String name : new String[]{"温州立信电器有限公司", "台州海润塑业有限公司"}) {
            JSONObject customer = new JSONObject();
            customer.put("fullname", name);
            customer.put("alphabetcode", "KH");
            customer.put("mainproduct", "开关");
            TestSupport.post("/crm/customer/addCustomer", customer, user.getToken());
        }

        // edited from its detail screen: another name, an industry and the person in charge
        CustomerActivity list = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        TestSupport.awaitHttp();
        // Row 1 is the first customer added, 温州立信电器, as the form's name shows below.
        ExamineTest.clickRow(list.findViewById(R.id.rc_list), 1, R.id.ll_item);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        TestSupport.awaitHttp();
        detail.findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, edit.intent).setup().get();
        TestSupport.awaitHttp();
        assertEquals("温州立信电器有限公司", ((TextView) form.findViewById(R.id.et_cus_name)).getText().toString());
        ((TextView) form.findViewById(R.id.et_cus_name)).setText("温州立信电气股份有限公司");
        ((TextView) form.findViewById(R.id.et_charge)).setText("周总");
        form.findViewById(R.id.ll_industry).performClick();
        // Row 2 of the industry dialog is 信息技术, the industry the filter finds later.
        clickRow(form.industryDialog.findViewById(R.id.recy_list), 2);
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("温州立信电气股份有限公司", detail.tvCompanyName.getText().toString());
        assertEquals("周总", detail.tvopersonincharge.getText().toString());

        // the industry filter of the list finds it alone
        list = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        TestSupport.awaitHttp();
        TypeScreen industries = list.findViewById(R.id.typeScreen);
        // The filter is set on TypeScreen's adapter directly; position 3 there is the industry
        // picked as row 2 in the form, as the asserted 信息技术 shows.
        industries.adapter.setSelectedPosition(3);
        // The popup's tv_submit applies the selection and reloads the list.
        industries.popupWindow.getContentView().findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("客户列表（1）", ((TextView) list.findViewById(R.id.tv_view_title)).getText().toString());
        assertEquals("信息技术", ((CustomerAdapter) ((RecyclerView) list.findViewById(R.id.rc_list)).getAdapter()).getData().get(0).getSuppsetTitle());

        // a contact of it, the customer picked from the list
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        TestSupport.awaitHttp();
        contacts.findViewById(R.id.iv_add).performClick();
        // iv_add starts the contact form with a plain start; the controller is kept for pickFrom.
        ActivityController<AddCusContactsActivity> adding = Robolectric.buildActivity(AddCusContactsActivity.class, shadowOf(contacts).getNextStartedActivity()).setup();
        // Row 1 is still the edited customer, now named 温州立信电气股份有限公司.
        pickFrom(adding, R.id.ll_cus_name, CustomerActivity.class, 1, R.id.ll_item);
        AddCusContactsActivity contact = adding.get();
        assertEquals("温州立信电气股份有限公司", contact.cusNameView.getText().toString());
        contact.nameEdit.setText("周立信");
        contact.phoneEdit.setText("13957700000");
        contact.manRadio.performClick();
        contact.submitView.performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(contact).getResultCode());

        // a follow-up record with that contact and a file picked from the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PickedFiles is registered under picked.files, the authority of the URI handed back
        // below.
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        // The quote is written in the cache dir so the path the provider reports points at a
        // readable file.
        File quote = new File(RuntimeEnvironment.getApplication().getCacheDir(), "报价单.txt");
        try (FileOutputStream out = new FileOutputStream(quote)) {
            out.write("开关 100 只，单价 12 元".getBytes("UTF-8"));
        }
        ActivityController<CusAddRecordActivity> writing = Robolectric.buildActivity(CusAddRecordActivity.class).setup();
        pickFrom(writing, R.id.ll_cus_name, CustomerActivity.class, 1, R.id.ll_item);
        // Contact row 0 is 周立信, the only contact, whose phone fills the record form.
        pickFrom(writing, R.id.ll_contacts, ContactsActivity.class, 0, View.NO_ID);
        CusAddRecordActivity record = writing.get();
        assertEquals("13957700000", record.phoneText.getText().toString());
        record.typeLayout.performClick();
        clickRow(record.typeDialog.findViewById(R.id.recy_list), 1);
        record.contentEdit.setText("电话沟通报价，对方要求下周送样");
        record.addFileLayout.performClick();
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        // The attach button asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The URI's path is the quote's full path, so PickedFiles reports that path and the name
        // 报价单.txt.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(new Uri.Builder().scheme("content").authority("picked.files").path(quote.getPath()).build()));
        TestSupport.awaitHttp();
        // The picked file appears as the one row in fileListLayout.
        assertEquals(1, record.fileListLayout.getChildCount());
        record.submitText.performClick();
        TestSupport.awaitHttp();
        assertTrue(record.isFinishing());

        JSONObject kept = TestSupport.post("/crm/record/getRecordList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("周立信", kept.getString("name"));
        assertEquals("报价单.txt", kept.getJSONArray("recordFiles").getJSONObject(0).getString("fileName"));
        String url = kept.getJSONArray("recordFiles").getJSONObject(0).getString("filePath");
        // filePath's last segment keys the uploaded bytes in StandInServer.FILES, so a path ending
        // /files/abc reads FILES.get("abc"); they must equal what was written.
        assertEquals("开关 100 只，单价 12 元", new String(StandInServer.FILES.get(url.substring(url.lastIndexOf('/') + 1)), "UTF-8"));
    }

    @Test
    public void contactMarkedAsAWomanIsSaved() {
        LoginUser user = newManager();
        JSONObject customer = new JSONObject();
        customer.put("fullname", "嘉兴锦程服饰有限公司");
        customer = TestSupport.post("/crm/customer/addCustomer", customer, user.getToken()).getJSONObject("data");

        AddCusContactsActivity contact = Robolectric.buildActivity(AddCusContactsActivity.class).setup().get();
        contact.findViewById(R.id.ll_cus_name).performClick();
        // The customer picker is answered directly with result code 200 and the customer as a JSON
        // string, without building it.
        shadowOf(contact).receiveResult(shadowOf(contact).getNextStartedActivityForResult().intent, 200, new Intent().putExtra("customer", customer.toJSONString()));
        contact.nameEdit.setText("沈丽");
        contact.phoneEdit.setText("13957300000");
        contact.womanRadio.performClick();
        contact.submitView.performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(contact).getResultCode());
        JSONObject kept = TestSupport.post("/crm/contacts/getContactsList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // womanRadio stores sex as 0.
        assertEquals(Integer.valueOf(0), kept.getInteger("sex"));
    }

    @Test
    public void recordEditedKeepsItsTimeAndLosesOnlyTheAttachmentsRemoved() {
        LoginUser user = newManager();
        JSONObject customer = new JSONObject();
        customer.put("fullname", "湖州宏远建材有限公司");
        customer = TestSupport.post("/crm/customer/addCustomer", customer, user.getToken()).getJSONObject("data");
        JSONObject record = new JSONObject();
        record.put("cusid", customer.get("id"));
        // opposidi is a fixed contact id; no contact is created for it.
        record.put("opposidi", 1);
        record.put("type", 1);
        record.put("content", "电话确认交货日期");
        record.put("recordtime", "2025-03-03 09:30");
        JSONObject image = new JSONObject();
        // fileType 0 lands in imageListLayout and fileType 1 in fileListLayout, as the removals
        // below show.
        image.put("fileType", 0);
        image.put("fileName", "样品.jpg");
        image.put("filePath", "http://127.0.0.1:18080/files/sample.jpg");
        JSONObject file = new JSONObject();
        file.put("fileType", 1);
        file.put("fileName", "报价单.txt");
        file.put("filePath", "http://127.0.0.1:18080/files/quote.txt");
        record.put("recordFiles", new JSONArray(java.util.Arrays.asList(image, file)));
        record = TestSupport.post("/crm/record/addRecord", record, user.getToken()).getJSONObject("data");

        // The image is removed first, then the file listed after it.
        Intent open = new Intent().putExtra("type", 1).putExtra("record", record.toJSONString());
        CusAddRecordActivity edit = Robolectric.buildActivity(CusAddRecordActivity.class, open).setup().get();
        // The image goes first through its cancel_image; the file, child 0 of its own list, goes
        // next.
        edit.imageListLayout.getChildAt(0).findViewById(R.id.cancel_image).performClick();
        edit.fileListLayout.getChildAt(0).findViewById(R.id.iv_del).performClick();
        edit.submitText.performClick();
        TestSupport.awaitHttp();
        assertTrue(edit.isFinishing());
        JSONObject kept = TestSupport.post("/crm/record/getRecordList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        // Submitting keeps the stored time and leaves no attachments.
        assertEquals("2025-03-03 09:30", kept.getString("recordtime"));
        assertTrue(kept.getJSONArray("recordFiles").isEmpty());
    }

    /** A picker whose provider gives a file's name and content but no path, as many do. */
    public static class PickedContent extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA, OpenableColumns.DISPLAY_NAME});
            // DATA is null here, so the app gets no path and has to read the content through
            // openFile.
            cursor.addRow(new Object[]{null, uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // openFile opens the file at the URI's path read-only; that is the content the app
            // reads.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Lays every row of the list out, the load-more footer too. */
    static void layOutAll(RecyclerView list) {
        // An UNSPECIFIED height lets the list grow to all its rows, so the footer is bound as well
        // and can ask for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measured height is used so no row is clipped.
        list.layout(0, 0, 720, list.getMeasuredHeight());
    }

    @Test
    public void aCustomerPageThatFailedLoadsWhenItsFooterIsTapped() {
        LoginUser user = newManager();
        // 19 customers: the first page holds 18, so the 19th needs page 2.
        for (int i = 1; i <= 19; i++) {
            JSONObject customer = new JSONObject();
            customer.put("fullname", "常州第" + i + "机床厂");
            TestSupport.post("/crm/customer/addCustomer", customer, user.getToken());
        }
        CustomerActivity list = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView rows = list.findViewById(R.id.rc_list);
        CustomerAdapter adapter = (CustomerAdapter) rows.getAdapter();
        assertEquals(18, adapter.getData().size());

        String path = "/crm/customer/getCustomerList";
        // the footer comes into view and asks for page 2, which fails
        TestSupport.failing(path, () -> layOutAll(rows));
        layOutAll(rows);
        // The footer sits at adapter position 18, right after the 18 rows; tapping it asks for
        // page 2 again, now answered.
        rows.findViewHolderForAdapterPosition(18).itemView.performClick();
        layOutAll(rows);
        TestSupport.awaitHttp();
        assertEquals(19, adapter.getData().size());
    }

    @Test
    public void aSupplierRecordPageThatFailedLoadsWhenScrolledAgain() {
        LoginUser user = newManager();
        JSONObject supplier = new JSONObject();
        supplier.put("fullname", "绍兴天成印染有限公司");
        TestSupport.post("/erp/supp/addSupp", supplier, user.getToken());
        // as the supplier list hands it on
        supplier = TestSupport.post("/erp/supp/getSuppList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        for (int i = 1; i <= 19; i++) {
            JSONObject record = new JSONObject();
            record.put("suid", supplier.get("id"));
            record.put("type", 1);
            record.put("content", "第" + i + "次联系");
            record.put("recordFiles", new JSONArray());
            TestSupport.post("/erp/supprecord/addRecord", record, user.getToken());
        }
        SuppDetailActivity detail = Robolectric.buildActivity(SuppDetailActivity.class, new Intent().putExtra("supp", supplier.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        SuppContactsRecordFragment records = page(detail, SuppContactsRecordFragment.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.requireView().findViewById(R.id.rc_list)).getAdapter();
        // The fragment's first page holds 18 of the 19 records.
        assertEquals(18, adapter.getData().size());

        String path = "/erp/supprecord/getRecordList";
        // the page scrolled to its end asks for page 2, which fails
        TestSupport.failing(path, () -> records.loadMore());
        records.loadMore();
        TestSupport.awaitHttp();
        assertEquals(19, adapter.getData().size());
    }

    @Test
    public void aFilePickedWithoutAPathIsAttachedToARecord() throws Exception {
        newManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PickedContent.class, "picked.content");
        File quote = new File(RuntimeEnvironment.getApplication().getCacheDir(), "样品清单.txt");
        try (FileOutputStream out = new FileOutputStream(quote)) {
            out.write("插座 20 只".getBytes("UTF-8"));
        }
        CusAddRecordActivity record = Robolectric.buildActivity(CusAddRecordActivity.class).setup().get();
        record.addFileLayout.performClick();
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        // PickedContent gives no path, so this checks the file is still attached from the content
        // stream.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(new Uri.Builder().scheme("content").authority("picked.content").path(quote.getPath()).build()));
        TestSupport.awaitHttp();
        assertEquals(1, record.fileListLayout.getChildCount());
    }

    /** The first page of the given kind on a screen. */
    static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity screen, Class<T> kind) {
        // Fragments are checked in the manager's order; the first instance of kind is returned, or
        // null when there is none.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        return null;
    }

    @Test
    public void aCustomersContactsAndAContactsRecordsAreShownAgainAfterTheirScreensAreRecreated() {
        LoginUser user = newManager();
        JSONObject customer = TestSupport.post("/crm/customer/addCustomer", new JSONObject().fluentPut("fullname", "宁波东海电器有限公司"),
                user.getToken()).getJSONObject("data");
        JSONObject contact = TestSupport.post("/crm/contacts/addContacts", new JSONObject().fluentPut("cusid", customer.get("id"))
                .fluentPut("name", "陈经理"), user.getToken()).getJSONObject("data");
        TestSupport.post("/crm/record/addRecord", new JSONObject().fluentPut("cusid", customer.get("id")).fluentPut("opposidi", contact.get("id"))
                .fluentPut("content", "确认交货期"), user.getToken());
        // The customer is read back from the list so the extra carries the fields the list gives,
        // not just those posted.
        customer = TestSupport.post("/crm/customer/getCustomerList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        ActivityController<CustomerDetailActivity> detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("customer", customer.toJSONString())).setup();
        ActivityController<CusContactsDetailActivity> person = Robolectric.buildActivity(CusContactsDetailActivity.class,
                new Intent().putExtra("contacts", contact.toJSONString())).setup();
        TestSupport.awaitHttp();
        // Both screens are recreated, as on a rotation; their controllers then hold new
        // activities.
        detail.recreate();
        person.recreate();
        TestSupport.awaitHttp();
        // The new screens must reload: the contact shows in CusContactsFragment's adapter and the
        // record in ContactsRecordFragment's records.
        assertEquals("陈经理", page(detail.get(), CusContactsFragment.class).adapter.getData().get(0).getName());
        assertEquals("确认交货期", page(person.get(), ContactsRecordFragment.class).records.get(0).getContent());
    }

    @Test
    public void aSuppliersRecordsAreShownAgainAfterItsScreensAreRecreated() {
        LoginUser user = newManager();
        JSONObject supplier = TestSupport.post("/erp/supp/addSupp", new JSONObject().fluentPut("fullname", "台州永固阀门有限公司"),
                user.getToken()).getJSONObject("data");
        JSONObject contact = TestSupport.post("/erp/suppcontacts/addContacts", new JSONObject().fluentPut("suid", supplier.get("id"))
                .fluentPut("name", "林经理"), user.getToken()).getJSONObject("data");
        TestSupport.post("/erp/supprecord/addRecord", new JSONObject().fluentPut("suid", supplier.get("id")).fluentPut("opposidi", contact.get("id"))
                .fluentPut("type", 1).fluentPut("content", "确认阀门口径").fluentPut("recordFiles", new JSONArray()), user.getToken());
        // as the supplier and contact lists hand them on
        supplier = TestSupport.post("/erp/supp/getSuppList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        contact = TestSupport.post("/erp/suppcontacts/getContactsList", new JSONObject(), user.getToken()).getJSONArray("data").getJSONObject(0);
        ActivityController<SuppDetailActivity> detail = Robolectric.buildActivity(SuppDetailActivity.class,
                new Intent().putExtra("supp", supplier.toJSONString())).setup();
        ActivityController<SuppContactsDetailActivity> person = Robolectric.buildActivity(SuppContactsDetailActivity.class,
                new Intent().putExtra("contacts", contact.toJSONString())).setup();
        TestSupport.awaitHttp();
        detail.recreate();
        person.recreate();
        TestSupport.awaitHttp();
        // The supplier detail and the contact detail each hold a SuppContactsRecordFragment, and
        // each must show the seeded record after recreation.
        for (androidx.fragment.app.FragmentActivity screen : new androidx.fragment.app.FragmentActivity[]{detail.get(), person.get()}) {
            RecyclerView records = page(screen, SuppContactsRecordFragment.class).requireView().findViewById(R.id.rc_list);
            assertEquals("确认阀门口径", ((ErpSupprecord) ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().get(0)).getContent());
        }
    }
}
