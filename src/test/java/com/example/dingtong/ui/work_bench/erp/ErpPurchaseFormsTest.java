/*
 * Drives the purchase screens end to end under Robolectric, from request through order,
 * warehousing, reconciliation, invoice and payment. Each test seeds records by posting to the
 * server endpoints, opens a form activity, fills it through pickers and dialogs, submits it, and
 * reads the saved documents back through list endpoints. Those reads check the amounts and the ids
 * that link each line to the line it came from. Picker round trips follow a fixed order: the
 * form's click starts an activity for result, pick builds that picker from the sent intent, the
 * test chooses rows, and answer delivers the picker's result to the paused form and resumes it.
 * TestSupport.awaitHttp follows every step that sends a request, so assertions see the finished
 * response.
 */
package com.example.dingtong.ui.work_bench.erp;

import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.json;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.show;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.work_bench.apply.AddPuInvoicingActivity;
import com.example.dingtong.ui.work_bench.apply.AddPuWareingActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppPaymentActivity;
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.apply.PuOrderActivity;
import com.example.dingtong.ui.work_bench.apply.PuReqActivity;
import com.example.dingtong.ui.work_bench.crm.CrmTest;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.PuOrderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

/** The purchase forms filled in through their screens and pickers, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ErpPurchaseFormsTest {
    final ErpDocumentsTest documents = new ErpDocumentsTest();

    /** A manager with a company, a purchase category and a product in its archive. */
    @Before
    public void signIn() {
        // Must come first because both posts below send documents.token.
        documents.signIn();
        // The only category added, so row 0 of the category dialog is this one, and its title is
        // what the forms later show in tv_offer_type_name.
        TestSupport.post("/erp/offertype/addOfferType", json("title", "原材料"), documents.token);
        // Product number GB-1 is the number the lines built with ErpDocumentsTest.lines refer to,
        // and its purpose value is what a request line copies as its purpose.
        TestSupport.post("/erp/product/addProduct", json("companyid", documents.companyId, "number", "GB-1", "name", "钢板", "purpose", "钢板",
                "speName", "Q235", "speidName", "Q235", "unitName", "张"), documents.token);
    }

    /** The supplier of the purchase documents, with one contact. */
    JSONObject supplier() {
        // The created supplier comes back under "data"; its id is the supid that orders,
        // warehousings and statements are filed under.
        JSONObject supplier = TestSupport.post("/erp/supp/addSupp", json("fullname", "苏州华东钢材"), documents.token).getJSONObject("data");
        // The contact's phone is what the warehousing form must show after this contact is picked.
        TestSupport.post("/erp/suppcontacts/addContacts", json("suid", supplier.get("id"), "name", "周经理", "phone", "13812340000"), documents.token);
        return supplier;
    }

    /** The picker screen the form started for a result, run on the intent the form sent (answer() hands its result back). */
    static <T extends Activity> T pick(Activity form, Class<T> picker) {
        // peek leaves the pending start in place, so answer can still take it later with getNext;
        // pick therefore has to be called before answer for the same start.
        Intent sent = shadowOf(form).peekNextStartedActivityForResult().intent;
        // Fails early if the click opened some other screen than the expected picker.
        assertEquals(picker.getName(), sent.getComponent().getClassName());
        // Building from the form's own intent hands the picker the extras the form put in, such as
        // a supplier id that filters its list.
        T screen = Robolectric.buildActivity(picker, sent).setup().get();
        // The picker loads its rows over HTTP, so they exist only after this wait.
        TestSupport.awaitHttp();
        return show(screen);
    }

    /** The form, left for the picker, gets the picker's result and comes back to the front. */
    static void answer(ActivityController<? extends Activity> form, Activity picker) {
        // Pausing first mirrors the form being behind the picker, so onActivityResult runs before
        // onResume as it would on a device.
        form.pause();
        // getNext consumes the pending start that pick only peeked at, so each pick and answer
        // pair handles exactly one start.
        Intent sent = shadowOf(form.get()).getNextStartedActivityForResult().intent;
        // Passes back whatever result code and data the picker set, under the request code carried
        // by the sent intent.
        shadowOf(form.get()).receiveResult(sent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.resume();
    }

    /**
     * Forms and pickers alike keep their main list under rc_list; the screen is passed through
     * show before the list is looked up.
     */
    static RecyclerView rows(Activity screen) {
        return show(screen).findViewById(R.id.rc_list);
    }

    /**
     * Only works on a bound row: findViewHolderForAdapterPosition returns null for a position not
     * laid out, so a row must exist, for example after a picker result, before anything is typed
     * into it.
     */
    static void type(Activity form, int row, int field, String text) {
        ((TextView) rows(form).findViewHolderForAdapterPosition(row).itemView.findViewById(field)).setText(text);
    }

    @Test
    public void purchaseRequestIsWrittenWithPickedProductsAndTypedQuantitiesThenEdited() {
        ActivityController<PuReqActivity> shown = Robolectric.buildActivity(PuReqActivity.class).setup();
        PuReqActivity form = shown.get();
        TestSupport.awaitHttp();
        // The number is generated when the form opens; it is kept to find the saved request and
        // its lines later.
        String number = text(form, R.id.tv_number);
        form.findViewById(R.id.ll_offer_type).performClick();
        // Row 0 is the single category added in signIn.
        CrmTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 0);
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));

        form.findViewById(R.id.ll_add_product).performClick();
        ProductActivity products = pick(form, ProductActivity.class);
        // Selecting the first row marks it, and tv_complete then returns the marked products as
        // the picker's result.
        rows(products).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        products.findViewById(R.id.tv_complete).performClick();
        answer(shown, products);
        // Typed only after answer, since the product row appears in the form's list only once the
        // picker result arrives.
        type(form, 0, R.id.et_num, "5");

        // the purpose is required
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // The first submit without a remark is refused with this toast and nothing is saved; the
        // second submit below has the remark.
        assertEquals("申请用途不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_remark)).setText("生产备料");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // A new request ends the form with result code 200.
        assertEquals(200, shadowOf(form).getResultCode());

        // The request is the first on page 1 because it is the only one created.
        JSONObject request = documents.first("/erp/pureq/getPuReqList", "pageNum", 1);
        assertEquals(number, request.getString("number"));
        assertEquals("生产备料", request.getString("remark"));
        JSONObject line = documents.first("/erp/pureqlist/getPureqLists", "panumber", number);
        assertEquals("GB-1", line.getString("pronumber"));
        // The line's purpose is copied from the product's purpose field set in signIn.
        assertEquals("钢板", line.getString("purpose"));
        assertEquals("5", line.getString("quantity"));

        // the pending request is opened and edited: its line is loaded back, the new quantity replaces the old
        ActivityController<PureqDetailActivity> opened = Robolectric.buildActivity(PureqDetailActivity.class,
                new Intent().putExtra("pureq", request.toJSONString())).setup();
        TestSupport.awaitHttp();
        // iv_edit is read as a field of the detail activity; its click starts PuReqActivity for
        // result, which pick then builds.
        opened.get().iv_edit.performClick();
        PuReqActivity edit = pick(opened.get(), PuReqActivity.class);
        type(edit, 0, R.id.et_num, "8");
        edit.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // Editing ends the form with 201 rather than the 200 of a new request.
        assertEquals(201, shadowOf(edit).getResultCode());
        answer(opened, edit);
        // The detail passes the edit's 201 on to its own caller.
        assertEquals(201, shadowOf(opened.get()).getResultCode());
        // Still one request: the edit replaced the existing record instead of adding a second.
        assertEquals(1, TestSupport.post("/erp/pureq/getPuReqList", json("pageNum", 1), documents.token).getIntValue("total"));
        assertEquals("8", documents.first("/erp/pureqlist/getPureqLists", "panumber", number).getString("quantity"));
    }

    @Test
    public void approvedRequestIsOrderedFromItsDetailWithAPickedSupplierPriceAndDate() {
        supplier();
        // The product's id is read from the archive so the order line can be checked against it.
        Object productId = documents.first("/erp/product/getProductList", "number", "GB-1").get("id");
        JSONArray requested = ErpDocumentsTest.lines("GB-1", 5, 0);
        // proId is set by hand on the request line so the order line built from it must carry the
        // same id.
        requested.getJSONObject(0).put("proId", productId);
        JSONObject request = TestSupport.post("/erp/pureq/addPuReq", json("theme", "备料", "typeid", 1, "typeTitle", "原材料",
                "products", requested), documents.token);
        // Decision 1 on the request's approval, which makes it a request ready to order.
        documents.decide(request.get("exId"), 1);
        // Opened by id with type 3, so the detail loads the request itself instead of receiving it
        // as JSON.
        PureqDetailActivity detail = Robolectric.buildActivity(PureqDetailActivity.class, new Intent()
                .putExtra("type", 3).putExtra("puReqId", request.getIntValue("id"))).setup().get();
        TestSupport.awaitHttp();
        detail.ll_send_order.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The confirmed dialog starts the order form with type 2, meaning it is filled from this
        // request.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("type", 0));
        ActivityController<PuOrderActivity> shown = Robolectric.buildActivity(PuOrderActivity.class, started).setup();
        PuOrderActivity form = shown.get();
        TestSupport.awaitHttp();
        // The order form takes the category from the request.
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));

        form.findViewById(R.id.ll_cus_name).performClick();
        SuppActivity suppliers = pick(form, SuppActivity.class);
        // The only supplier, added by supplier(), is the first row.
        rows(suppliers).getChildAt(0).findViewById(R.id.ll_item).performClick();
        answer(shown, suppliers);
        form.findViewById(R.id.ll_date).performClick();
        // Submitting the date picker unchanged accepts its preset date.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerview_submit).performClick();
        type(form, 0, R.id.et_num, "5");
        // 5 at 20 gives the 100.0 total asserted below.
        type(form, 0, R.id.et_price, "20");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject order = documents.first("/erp/puorder/getPuOrderList", "pageNum", 1);
        assertEquals("苏州华东钢材", order.getString("fullname"));
        // The order is linked back to the request it was made from.
        assertEquals(request.getString("id"), order.getString("pureqId"));
        assertEquals(100.0, order.getDoubleValue("totalAmount"), 0.001);
        JSONObject requestLine = documents.first("/erp/pureqlist/getPureqLists", "panumber", request.getJSONObject("data").getString("number"));
        JSONObject line = documents.first("/erp/puorderlist/getPuorderLists", "conumber", order.getString("conumber"));
        // Each order line is linked to the request line it came from, by that line's id.
        assertEquals(requestLine.getString("id"), line.getString("pureqlistId"));
        assertEquals("GB-1", line.getString("pronumber"));
        assertEquals(String.valueOf(productId), line.getString("proId"));
        assertEquals("5", line.getString("quantity"));
    }

    @Test
    public void aRequestOpenedFromItsRowIsReloadedAfterItsOrderIsWritten() {
        JSONObject request = TestSupport.post("/erp/pureq/addPuReq", json("theme", "备料", "typeid", 1, "typeTitle", "原材料",
                "products", ErpDocumentsTest.lines("GB-1", 5, 0)), documents.token);
        documents.decide(request.get("exId"), 1);
        PureqDetailActivity detail = Robolectric.buildActivity(PureqDetailActivity.class, new Intent()
                .putExtra("pureq", documents.first("/erp/pureq/getPuReqList", "pageNum", 1).toJSONString())).setup().get();
        TestSupport.awaitHttp();
        detail.ll_send_order.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the order form comes back with 200 and the request is loaded again, not reported gone
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 200, null);
        TestSupport.awaitHttp();
        assertFalse(detail.isFinishing());
        // The request's number, shown again after the reload, proves the detail refreshed from the
        // server.
        assertEquals(request.getJSONObject("data").getString("number"), text(detail, R.id.tv_number));
    }

    @Test
    public void aChosenLineTappedTwiceOnItsDeleteIsDroppedOnce() {
        JSONObject supplier = supplier();
        // An approved order of 10 GB-1 at 20, which the awaiting-warehousing picker lists for this
        // supplier.
        documents.approved("/erp/puorder/addPuOrder", json("supid", supplier.get("id"), "fullname", "苏州华东钢材", "totalAmount", "200"),
                ErpDocumentsTest.lines("GB-1", 10, 20));
        ExpectPuWareingActivity waiting = Robolectric.buildActivity(ExpectPuWareingActivity.class, new Intent().putExtra("type", 1)
                .putExtra("supid", supplier.getLongValue("id"))).setup().get();
        TestSupport.awaitHttp();
        // Marks the first order line as chosen, so the chosen dialog opened next has one row.
        rows(waiting).getChildAt(0).findViewById(R.id.fl_item).performClick();
        waiting.findViewById(R.id.ll_selected).performClick();
        View chosen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's window is measured and laid out by hand, 720 wide and up to 2000 high,
        // because its list binds no view holders until laid out.
        chosen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        chosen.layout(0, 0, 720, chosen.getMeasuredHeight());
        View delete = ((RecyclerView) chosen.findViewById(R.id.recy_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del);
        delete.performClick();
        // The second tap on the same delete must change nothing, so the count reads 0 and not
        // below.
        delete.performClick();
        assertEquals("已选：0", text(waiting, R.id.tv_number));
    }

    @Test
    public void orderIsWarehousedThroughThePickersAndTheWarehousingReconciled() {
        JSONObject supplier = supplier();
        // The order's total of 200 is its 10 at 20.
        documents.approved("/erp/puorder/addPuOrder", json("supid", supplier.get("id"), "fullname", "苏州华东钢材", "typeid", 1, "typeTitle", "原材料",
                "totalAmount", "200"), ErpDocumentsTest.lines("GB-1", 10, 20));
        // The order line with contrast 0 and state 2 is the one the warehousing picker offers.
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
        // Contact rows take the click on the row itself, unlike supplier rows, which take it on
        // ll_item.
        rows(contacts).getChildAt(0).performClick();
        answer(shown, contacts);
        // Picking the contact fills in the phone of the contact made in supplier().
        assertEquals("13812340000", text(form, R.id.tv_phone));
        form.findViewById(R.id.ll_add_product).performClick();
        // This picker lists the order lines still waiting to be received for the chosen supplier.
        ExpectPuWareingActivity waiting = pick(form, ExpectPuWareingActivity.class);
        rows(waiting).getChildAt(0).findViewById(R.id.fl_item).performClick();
        waiting.findViewById(R.id.tv_complete).performClick();
        answer(shown, waiting);
        // The category is taken from the picked order.
        assertEquals("原材料", text(form, R.id.tv_offer_type_name));
        // 4 of the ordered 10 at price 20 makes the 80.0 total asserted below.
        type(form, 0, R.id.et_num, "4");
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject warehousing = documents.first("/erp/puwareing/getPuWareingList", "pageNum", 1);
        // The warehousing records the number of the order it received against.
        assertEquals(orderLine.getString("conumber"), warehousing.getString("ponumber"));
        assertEquals(80.0, warehousing.getDoubleValue("totalAmount"), 0.001);
        JSONObject stored = documents.first("/erp/puwarelist/getPuWareingList", "innumber", warehousing.getString("number"));
        // Each stored line points back at its order line by id.
        assertEquals(orderLine.getString("id"), stored.getString("puorderlistId"));
        assertEquals(4.0, stored.getDoubleValue("puwhq"), 0.001);

        // once approved, the warehousing is reconciled as the pending-work list opens the form for it
        documents.decide(warehousing.get("exId"), 1);
        // Type 2 with the warehousing as JSON opens the statement form already filled from that
        // warehousing.
        AddSuppReconActivity recon = Robolectric.buildActivity(AddSuppReconActivity.class, new Intent().putExtra("type", 2)
                .putExtra("puwareing", documents.first("/erp/puwareing/getPuWareingList", "pageNum", 1).toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("苏州华东钢材", text(recon, R.id.tv_cus_name));
        recon.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(recon).getResultCode());
        JSONObject reconciled = documents.first("/erp/suprecon/getReconList", "pageNum", 1);
        // The statement's money equals the warehousing's 80, that is 4 at 20.
        assertEquals(80.0, reconciled.getDoubleValue("money"), 0.001);
        JSONObject reconLine = documents.first("/erp/suprecondetail/getReconDetailList", "stnumber", reconciled.getString("number"));
        // The statement line points at the stored warehousing line and keeps its quantity of 4.
        assertEquals(stored.getString("id"), reconLine.getString("warehouseDetailId"));
        assertEquals(4.0, reconLine.getDoubleValue("quantity"), 0.001);
    }

    @Test
    public void reconciledPurchaseIsInvoicedAndPaidInPartThroughThePickers() {
        JSONObject supplier = supplier();
        Object supid = supplier.get("id");
        // The order is 10 at 20, 200 in all.
        documents.approved("/erp/puorder/addPuOrder", json("supid", supid, "fullname", "苏州华东钢材", "totalAmount", "200"), ErpDocumentsTest.lines("GB-1", 10, 20));
        JSONObject orderLine = documents.first("/erp/puorderlist/getPuorderLists", "contrast", "0", "state", "2");
        // The warehousing is built from the order line, its id carried as puorderlistId, receiving
        // all 10 at 20.
        documents.approved("/erp/puwareing/addPuwareing", json("supid", supid, "fullname", "苏州华东钢材", "ponumber", orderLine.get("conumber")),
                ErpDocumentsTest.from(orderLine, "puorderlistId", "puwhq", "10", "price", "20", "money", "200"));
        JSONObject storedLine = documents.first("/erp/puwarelist/getPuWareingList", "contrast", "0");
        // The statement is built from the stored line, its id as warehouseDetailId, keeping the
        // order line id alongside.
        documents.approved("/erp/suprecon/addRecon", json("supid", supid, "fullname", "苏州华东钢材", "money", "200"), ErpDocumentsTest.from(storedLine,
                "warehouseDetailId", "puorderlistId", orderLine.get("id"), "quantity", "10", "price", "20", "money", "200"));
        // The statement line still to be invoiced, expect 1, is the one the invoice picker offers.
        JSONObject reconLine = documents.first("/erp/suprecondetail/getReconDetailList", "expect", "1");

        // the supplier's invoice for the reconciled line, the line picked from those still to be invoiced
        ActivityController<AddPuInvoicingActivity> invoiceForm = Robolectric.buildActivity(AddPuInvoicingActivity.class).setup();
        AddPuInvoicingActivity invoice = invoiceForm.get();
        TestSupport.awaitHttp();
        invoice.findViewById(R.id.ll_cus_name).performClick();
        SuppActivity invoiced = pick(invoice, SuppActivity.class);
        rows(invoiced).getChildAt(0).findViewById(R.id.ll_item).performClick();
        answer(invoiceForm, invoiced);
        invoice.findViewById(R.id.ll_add_product).performClick();
        // This picker lists statement lines not yet invoiced for the chosen supplier.
        ExpectPuInvoiceDetailActivity open = pick(invoice, ExpectPuInvoiceDetailActivity.class);
        rows(open).getChildAt(0).findViewById(R.id.fl_item).performClick();
        open.findViewById(R.id.tv_complete).performClick();
        answer(invoiceForm, open);
        ((TextView) invoice.findViewById(R.id.et_purchaserName)).setText("叮通测试");
        ((TextView) invoice.findViewById(R.id.et_ticket_number)).setText("04400001");
        ((TextView) invoice.findViewById(R.id.et_tax_number)).setText("91320500MA1X");
        // Submitting the date picker unchanged accepts its preset invoice date.
        invoice.findViewById(R.id.ll_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerview_submit).performClick();
        invoice.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(invoice).getResultCode());
        JSONObject bill = documents.first("/erp/puinvoicing/getPuInvoiceList", "pageNum", 1);
        // The invoice covers the whole 200 of the picked statement line.
        assertEquals(200.0, bill.getDoubleValue("invoiceMoney"), 0.001);
        // The invoice line is linked to the statement line it bills.
        assertEquals(reconLine.getString("id"), documents.first("/erp/puinvoicdetail/getInvoiceDetailList", "sfnumber", bill.getString("number"))
                .getString("reconDetailId"));

        ActivityController<AddSuppPaymentActivity> shown = Robolectric.buildActivity(AddSuppPaymentActivity.class).setup();
        AddSuppPaymentActivity form = shown.get();
        TestSupport.awaitHttp();
        form.findViewById(R.id.ll_cus_name).performClick();
        SuppActivity suppliers = pick(form, SuppActivity.class);
        rows(suppliers).getChildAt(0).findViewById(R.id.ll_item).performClick();
        answer(shown, suppliers);
        form.findViewById(R.id.ll_add_product).performClick();
        // This picker lists the chosen supplier's statements that can still be paid.
        SuppReconActivity statements = pick(form, SuppReconActivity.class);
        rows(statements).getChildAt(0).performClick();
        answer(shown, statements);
        // An extra wait, as the form loads the picked statement's lines over HTTP after the
        // result.
        TestSupport.awaitHttp();
        // 150 of the 200 owed makes this a part payment.
        type(form, 0, R.id.et_money, "150");
        form.findViewById(R.id.ll_type).performClick();
        // Picks the payment type in row 1 of the type dialog.
        CrmTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 1);
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(200, shadowOf(form).getResultCode());

        JSONObject payment = documents.first("/erp/suppayment/getSuppPaymentList", "pageNum", 1);
        assertEquals(150.0, payment.getDoubleValue("payMoney"), 0.001);
        JSONObject paid = documents.first("/erp/supPaymentDetail/getSuppPaymentDetailList", "panumber", payment.getString("number"));
        // The payment line is linked both to the statement line and to the order line behind it.
        assertEquals(reconLine.getString("id"), paid.getString("reconDetailId"));
        assertEquals(orderLine.getString("id"), paid.getString("puorderlistId"));
    }

    /** A payment opened from a statement's to-do (type 2), its lines those still unpaid. */
    ActivityController<AddSuppPaymentActivity> payment() {
        ActivityController<AddSuppPaymentActivity> shown = Robolectric.buildActivity(AddSuppPaymentActivity.class, new Intent().putExtra("type", 2)
                .putExtra("recon", documents.first("/erp/suprecon/getReconList", "pageNum", 1).toJSONString())).setup();
        TestSupport.awaitHttp();
        return shown;
    }

    @Test
    public void aRemarkTypedOnAPaymentLineIsKept() {
        Object supid = supplier().get("id");
        documents.approved("/erp/suprecon/addRecon", json("supid", supid, "fullname", "苏州华东钢材", "money", "200"), ErpDocumentsTest.lines("GB-1", 10, 20));
        AddSuppPaymentActivity form = payment().get();
        // The remark is typed on the payment line itself, not on the form, and must be saved on
        // that line.
        type(form, 0, R.id.et_remark, "首期款");
        form.findViewById(R.id.ll_type).performClick();
        // Picks the payment type in row 1, as the part-payment test does, before submitting.
        CrmTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 1);
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        JSONObject payment = documents.first("/erp/suppayment/getSuppPaymentList", "pageNum", 1);
        assertEquals("首期款", documents.first("/erp/supPaymentDetail/getSuppPaymentDetailList", "panumber", payment.getString("number")).getString("remark"));
    }

    @Test
    public void aSecondStatementPickedForAPaymentAddsItsLinesToThoseTyped() {
        Object supid = supplier().get("id");
        documents.approved("/erp/suprecon/addRecon", json("supid", supid, "fullname", "苏州华东钢材", "money", "200"), ErpDocumentsTest.lines("GB-1", 10, 20));
        ActivityController<AddSuppPaymentActivity> shown = payment();
        AddSuppPaymentActivity form = shown.get();
        // An amount typed before the next pick, which the added lines must not overwrite.
        type(form, 0, R.id.et_money, "150");
        // A second statement of 3 GB-2 at 10, added after the form opened, so only the picker can
        // bring it in.
        documents.approved("/erp/suprecon/addRecon", json("supid", supid, "fullname", "苏州华东钢材", "money", "30"), ErpDocumentsTest.lines("GB-2", 3, 10));
        form.findViewById(R.id.ll_add_product).performClick();
        SuppReconActivity statements = pick(form, SuppReconActivity.class);
        rows(statements).getChildAt(0).performClick();
        answer(shown, statements);
        TestSupport.awaitHttp();
        // One line from the statement the form opened with plus one from the picked statement.
        assertEquals(2, form.productAdapter.getData().size());
        // The 150 typed on the first line is kept after the new lines are added.
        assertEquals("150", form.productAdapter.getData().get(0).getMoney());
    }

    /** The supplier statistics, rebuilt by the system (e.g. on rotation): their pages come back without their host's callbacks. */
    @Test
    public void supplierStatisticsSurviveRecreation() {
        JSONObject supplier = supplier();
        documents.approved("/erp/puorder/addPuOrder", json("supid", supplier.get("id"), "fullname", "苏州华东钢材", "totalAmount", "200"),
                ErpDocumentsTest.lines("GB-1", 10, 20));
        // The first supplier's order line, as JSON, is what the statistics screen opens on.
        String order = documents.first("/erp/puorderlist/getPuorderLists", "contrast", "0").toJSONString();
        // A second supplier with its own order, so the order page has another supplier's order to
        // leave out.
        JSONObject other = TestSupport.post("/erp/supp/addSupp", json("fullname", "无锡精工"), documents.token).getJSONObject("data");
        documents.approved("/erp/puorder/addPuOrder", json("supid", other.get("id"), "fullname", "无锡精工", "totalAmount", "50"),
                ErpDocumentsTest.lines("GB-1", 1, 50));
        ActivityController<SupsrDetailActivity> shown = Robolectric.buildActivity(SupsrDetailActivity.class, new Intent()
                .putExtra("puorderlist", order)).setup();
        TestSupport.awaitHttp();
        // Recreating rebuilds the activity and its fragments from saved state, as a rotation
        // would.
        shown.recreate();
        TestSupport.awaitHttp();
        show(shown.get());
        TestSupport.awaitHttp();
        assertEquals("采购统计", text(shown.get(), R.id.tv_view_title));
        // the order page still lists only this supplier's order
        for (Fragment page : shown.get().getSupportFragmentManager().getFragments()) {
            // Only the order page currently visible is checked; other PuOrderListFragment
            // instances are skipped.
            if (page instanceof PuOrderListFragment && page.getUserVisibleHint()) {
                // Exactly one row: the recreated page still filters by the opened supplier and
                // leaves out the other supplier's order.
                assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.rc_list)).getAdapter()).getData().size());
            }
        }
    }
}
