package com.example.dingtong.ui.work_bench.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crm.adapter.CustomerAdapter;
import com.example.dingtong.ui.work_bench.crm.adapter.SuppAdapter;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.ErpSupp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import dingtong.saichuang.R;

/** Issue 6, job 6: customers, their records and comments, through the CRM screens. */
@RunWith(AppTestRunner.class)
public class CrmTest {

    /** A fresh user, logged in, managing a company of his own. */
    public static LoginUser newManager() {
        LoginUser user = TestSupport.loginAs("139" + String.format("%08d", System.nanoTime() % 100000000), "secret123");
        JSONObject company = new JSONObject();
        company.put("name", "测试企业" + user.getId());
        TestSupport.post("/work/company/createCompany", company, user.getToken());
        return user;
    }

    /** Lays the list out so that it has rows, then taps the row at position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(position).performClick();
    }

    @Test
    public void addedCustomerIsListedWithItsIndustry() {
        newManager();
        ActivityController<AddCustomerActivity> add = Robolectric.buildActivity(AddCustomerActivity.class).setup();
        TestSupport.awaitHttp();
        AddCustomerActivity form = add.get();
        assertTrue(((TextView) form.findViewById(R.id.tv_cus_id)).getText().toString().startsWith("KH"));
        ((TextView) form.findViewById(R.id.et_cus_name)).setText("杭州精工机械有限公司");
        ((TextView) form.findViewById(R.id.et_alphabetcode)).setText("HZJG");
        ((TextView) form.findViewById(R.id.et_admin_pro)).setText("数控机床");
        form.findViewById(R.id.ll_industry).performClick();
        clickRow(form.industryDialog.findViewById(R.id.recy_list), 0);
        assertEquals("制造业", ((TextView) form.findViewById(R.id.tv_industry)).getText().toString());

        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        CustomerActivity list = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("客户列表（1）", ((TextView) list.findViewById(R.id.tv_view_title)).getText().toString());
        BusCustomer shown = ((CustomerAdapter) ((RecyclerView) list.findViewById(R.id.rc_list)).getAdapter()).getData().get(0);
        assertEquals("杭州精工机械有限公司", shown.getFullname());
        assertEquals("制造业", shown.getSuppsetTitle());
    }

    @Test
    public void commentOnARecordIsKeptAndCounted() {
        LoginUser user = newManager();
        JSONObject customer = new JSONObject();
        customer.put("fullname", "苏州远航贸易有限公司");
        customer = TestSupport.post("/crm/customer/addCustomer", customer, user.getToken()).getJSONObject("data");
        JSONObject record = new JSONObject();
        record.put("cusid", customer.get("id"));
        record.put("content", "上门拜访，确认了报价");
        record = TestSupport.post("/crm/record/addRecord", record, user.getToken()).getJSONObject("data");

        Intent open = new Intent().putExtra("record", record.toJSONString());
        CusRecordDetailActivity detail = Robolectric.buildActivity(CusRecordDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("苏州远航贸易有限公司", ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
        detail.findViewById(R.id.tv_tips).performClick();
        detail.inputDialog.inputEditText.setText("下周跟进合同");
        detail.inputDialog.confirmView.performClick();
        TestSupport.awaitHttp();
        assertEquals(1, detail.commentAdapter.getData().size());

        CusRecordDetailActivity again = Robolectric.buildActivity(CusRecordDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("评论 (1)", again.commentTotalText.getText().toString());
        assertEquals("下周跟进合同", again.commentAdapter.getData().get(0).getContent());
    }

    @Test
    public void placeFoundAroundMeBecomesACustomer() {
        LoginUser user = newManager();
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        // the company the work bench stores on opening
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        app.saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        AMapLocation here = new AMapLocation(fix);
        here.setAoiName("西湖文化广场");
        here.setAddress("杭州市下城区中山北路");
        here.setCity("杭州市");
        AMapLocationClient.setTestLocation(here);

        TokerActivity map = Robolectric.buildActivity(TokerActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView places = map.findViewById(R.id.recy_list);
        assertEquals("西湖文化广场", map.adapter.getData().get(0).getTitle());
        places.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        places.layout(0, 0, 720, 1280);
        places.getChildAt(0).findViewById(R.id.ll_add_crm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();

        JSONObject customers = TestSupport.post("/crm/customer/getCustomerList", new JSONObject(), user.getToken());
        assertEquals("西湖文化广场", customers.getJSONArray("data").getJSONObject(0).getString("fullname"));
    }

    @Test
    public void applyingAsQualifiedSupplierNeedsACertifiedCompany() {
        LoginUser other = newManager();
        JSONObject target = TestSupport.post("/work/company/getCompany", new JSONObject(), other.getToken()).getJSONObject("data");
        LoginUser user = newManager();
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        JSONObject member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken());
        app.saveCompanyInfoToDb(JSON.parseObject(member.getString("data"), UserCompany.class));
        // the company as the company search hands it to the detail screen
        JSONObject found = new JSONObject();
        found.put("companyId", target.get("id"));
        found.put("companyName", target.getString("name"));
        Intent open = new Intent().putExtra("supplier", found.toJSONString());
        AutheCustomerDetailActivity detail = Robolectric.buildActivity(AutheCustomerDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        detail.findViewById(R.id.ll_req_supp).performClick();
        TestSupport.awaitHttp();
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
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        SuppActivity suppliers = Robolectric.buildActivity(SuppActivity.class, pick).setup().get();
        TestSupport.awaitHttp();
        RecyclerView rows = suppliers.findViewById(R.id.rc_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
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
        assertEquals(1, shown.getContactsCount().intValue());
    }
}
