package com.example.dingtong.ui.work_bench.erp;

import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.json;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.show;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.work_bench.apply.AddPuWareingActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.apply.PuOrderActivity;
import com.example.dingtong.ui.work_bench.apply.PuReqActivity;
import com.example.dingtong.ui.work_bench.crm.CrmTest;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

/** The purchase forms (issue 6, jobs 3 and 4) filled in through their screens and pickers, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ErpPurchaseFormsTest {
    final ErpDocumentsTest documents = new ErpDocumentsTest();

    /** A manager with a company, a purchase category and a product in its archive. */
    @Before
    public void signIn() {
        documents.signIn();
        TestSupport.post("/erp/offertype/addOfferType", json("title", "原材料"), documents.token);
        TestSupport.post("/erp/product/addProduct", json("companyid", documents.companyId, "number", "GB-1", "name", "钢板", "purpose", "钢板",
                "speName", "Q235", "speidName", "Q235", "unitName", "张"), documents.token);
    }

    /** The supplier of the purchase documents, with one contact. */
    JSONObject supplier() {
        JSONObject supplier = TestSupport.post("/erp/supp/addSupp", json("fullname", "苏州华东钢材"), documents.token).getJSONObject("data");
        TestSupport.post("/erp/suppcontacts/addContacts", json("suid", supplier.get("id"), "name", "周经理", "phone", "13812340000"), documents.token);
        return supplier;
    }

    /** The picker screen the form started for a result, run on the intent the form sent (answer() hands its result back). */
    static <T extends Activity> T pick(Activity form, Class<T> picker) {
        Intent sent = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), sent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, sent).setup().get();
        TestSupport.awaitHttp();
        return show(screen);
    }

    /** The form, left for the picker, gets the picker's result and comes back to the front. */
    static void answer(ActivityController<? extends Activity> form, Activity picker) {
        form.pause();
        Intent sent = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        shadowOf(form.get()).receiveResult(sent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.resume();
    }

    static RecyclerView rows(Activity screen) {
        return show(screen).findViewById(R.id.rc_list);
    }

    static void type(Activity form, int row, int field, String text) {
        ((TextView) rows(form).findViewHolderForAdapterPosition(row).itemView.findViewById(field)).setText(text);
    }

    @Test
    public void purchaseRequestIsWrittenWithPickedProductsAndTypedQuantities() {
        ActivityController<PuReqActivity> shown = Robolectric.buildActivity(PuReqActivity.class).setup();
        PuReqActivity form = shown.get();
        TestSupport.awaitHttp();
        String number = text(form, R.id.tv_number);
        form.findViewById(R.id.ll_offer_type).performClick();
        CrmTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 0);
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));

        form.findViewById(R.id.ll_add_product).performClick();
        ProductActivity products = pick(form, ProductActivity.class);
        rows(products).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        products.findViewById(R.id.tv_complete).performClick();
        answer(shown, products);
        type(form, 0, R.id.et_num, "5");

        // the purpose is required
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("申请用途不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_remark)).setText("生产备料");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject request = documents.first("/erp/pureq/getPuReqList", "pageNum", 1);
        assertEquals(number, request.getString("number"));
        assertEquals("生产备料", request.getString("remark"));
        JSONObject line = documents.first("/erp/pureqlist/getPureqLists", "panumber", number);
        assertEquals("GB-1", line.getString("pronumber"));
        assertEquals("钢板", line.getString("purpose"));
        assertEquals("5", line.getString("quantity"));
    }

    @Test
    public void approvedRequestIsOrderedFromItsDetailWithAPickedSupplierPriceAndDate() {
        supplier();
        JSONObject request = TestSupport.post("/erp/pureq/addPuReq", json("theme", "备料", "typeid", 1, "typeTitle", "原材料",
                "products", ErpDocumentsTest.lines("GB-1", 5, 0)), documents.token);
        documents.decide(request.get("exId"), 1);
        PureqDetailActivity detail = Robolectric.buildActivity(PureqDetailActivity.class, new Intent()
                .putExtra("type", 3).putExtra("puReqId", request.getIntValue("id"))).setup().get();
        TestSupport.awaitHttp();
        detail.ll_send_order.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("type", 0));
        ActivityController<PuOrderActivity> shown = Robolectric.buildActivity(PuOrderActivity.class, started).setup();
        PuOrderActivity form = shown.get();
        TestSupport.awaitHttp();
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));

        form.findViewById(R.id.ll_cus_name).performClick();
        SuppActivity suppliers = pick(form, SuppActivity.class);
        rows(suppliers).getChildAt(0).findViewById(R.id.ll_item).performClick();
        answer(shown, suppliers);
        form.findViewById(R.id.ll_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerview_submit).performClick();
        type(form, 0, R.id.et_num, "5");
        type(form, 0, R.id.et_price, "20");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject order = documents.first("/erp/puorder/getPuOrderList", "pageNum", 1);
        assertEquals("苏州华东钢材", order.getString("fullname"));
        assertEquals(request.getString("id"), order.getString("pureqId"));
        assertEquals(100.0, order.getDoubleValue("totalAmount"), 0.001);
        JSONObject requestLine = documents.first("/erp/pureqlist/getPureqLists", "panumber", request.getJSONObject("data").getString("number"));
        JSONObject line = documents.first("/erp/puorderlist/getPuorderLists", "conumber", order.getString("conumber"));
        assertEquals(requestLine.getString("id"), line.getString("pureqlistId"));
        assertEquals("GB-1", line.getString("pronumber"));
        assertEquals("5", line.getString("quantity"));
    }

    @Test
    public void orderIsWarehousedThroughThePickersAndTheWarehousingReconciled() {
        JSONObject supplier = supplier();
        documents.approved("/erp/puorder/addPuOrder", json("supid", supplier.get("id"), "fullname", "苏州华东钢材", "typeid", 1, "typeTitle", "原材料",
                "totalAmount", "200"), ErpDocumentsTest.lines("GB-1", 10, 20));
        JSONObject orderLine = documents.first("/erp/puorderlist/getPuorderLists", "contrast", "0", "state", "2");

        ActivityController<AddPuWareingActivity> shown = Robolectric.buildActivity(AddPuWareingActivity.class).setup();
        AddPuWareingActivity form = shown.get();
        TestSupport.awaitHttp();
        form.findViewById(R.id.ll_cus_name).performClick();
        SuppActivity suppliers = pick(form, SuppActivity.class);
        rows(suppliers).getChildAt(0).findViewById(R.id.ll_item).performClick();
        answer(shown, suppliers);
        form.findViewById(R.id.ll_contacts).performClick();
        SuppContactsActivity contacts = pick(form, SuppContactsActivity.class);
        rows(contacts).getChildAt(0).performClick();
        answer(shown, contacts);
        assertEquals("13812340000", text(form, R.id.tv_phone));
        form.findViewById(R.id.ll_add_product).performClick();
        ExpectPuWareingActivity waiting = pick(form, ExpectPuWareingActivity.class);
        rows(waiting).getChildAt(0).findViewById(R.id.fl_item).performClick();
        waiting.findViewById(R.id.tv_complete).performClick();
        answer(shown, waiting);
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));
        type(form, 0, R.id.et_num, "4");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject warehousing = documents.first("/erp/puwareing/getPuWareingList", "pageNum", 1);
        assertEquals(orderLine.getString("conumber"), warehousing.getString("ponumber"));
        assertEquals(80.0, warehousing.getDoubleValue("totalAmount"), 0.001);
        JSONObject stored = documents.first("/erp/puwarelist/getPuWareingList", "innumber", warehousing.getString("number"));
        assertEquals(orderLine.getString("id"), stored.getString("puorderlistId"));
        assertEquals(4.0, stored.getDoubleValue("puwhq"), 0.001);

        // once approved, the warehousing is reconciled as the pending-work list opens the form for it
        documents.decide(warehousing.get("exId"), 1);
        assertEquals("4", documents.first("/erp/puorderlist/getPuorderLists", "conumber", orderLine.getString("conumber")).getString("whq"));
        AddSuppReconActivity recon = Robolectric.buildActivity(AddSuppReconActivity.class, new Intent().putExtra("type", 2)
                .putExtra("puwareing", documents.first("/erp/puwareing/getPuWareingList", "pageNum", 1).toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("苏州华东钢材", text(recon, R.id.tv_cus_name));
        recon.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(recon).getResultCode());
        JSONObject reconciled = documents.first("/erp/suprecon/getReconList", "pageNum", 1);
        assertEquals(80.0, reconciled.getDoubleValue("money"), 0.001);
        JSONObject reconLine = documents.first("/erp/suprecondetail/getReconDetailList", "stnumber", reconciled.getString("number"));
        assertEquals(stored.getString("id"), reconLine.getString("warehouseDetailId"));
        assertEquals(4.0, reconLine.getDoubleValue("quantity"), 0.001);
    }
}

