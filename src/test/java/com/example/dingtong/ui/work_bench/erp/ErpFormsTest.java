/*
 * Runs the ERP add and edit screens end to end under Robolectric. Each test seeds records over
 * HTTP through TestSupport with the token from signIn, opens a form with open, fills it by tapping
 * rows, pickers and bottom sheets, submits it, then reads the stored record back with first and
 * checks what the server kept. Picker screens go through pick and answer: they take the intent the
 * form started, build that screen with the same intent, let a Consumer act on it, and feed its
 * result back into the form before resuming it. Approvals happen through decide, so later steps
 * that need an approved or refused document can run.
 */
package com.example.dingtong.ui.work_bench.erp;

import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.from;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.json;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.lines;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.show;
import static com.example.dingtong.ui.work_bench.erp.ErpDocumentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.work_bench.apply.AddDeliveryActivity;
import com.example.dingtong.ui.work_bench.apply.AddEngorderActivity;
import com.example.dingtong.ui.work_bench.apply.AddPickingActivity;
import com.example.dingtong.ui.work_bench.apply.AddProwarehouseActivity;
import com.example.dingtong.ui.work_bench.apply.AddReceivedActivity;
import com.example.dingtong.ui.work_bench.apply.AddReconActivity;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.apply.OfferActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import dingtong.saichuang.R;

/** The ERP documents' add and edit forms, filled through their pickers and submitted to the stand-in server. */
@RunWith(AppTestRunner.class)
public class ErpFormsTest {
    /**
     * Static so the count survives JUnit creating a new instance for each test; signIn adds it to
     * a time-based offset to vary the phone number.
     */
    static int users;
    /**
     * Set by signIn before each test and passed to every TestSupport.post, so all seeded records
     * belong to this test's user.
     */
    String token;
    /**
     * Ids from the seeded records; direct posts reuse cusid and contactId so server-made documents
     * match the first customer and contact the pickers show.
     */
    Object companyId, cusid, contactId;

    /** A new user with a company, a customer with a contact and two products. */
    @Before
    public void signIn() {
        // Seven fixed digits plus the zero-padded sum, e.g. users 1 and nanoTime % 5000 of 1234
        // give 1235 and "13600001235", so repeated runs rarely reuse a user.
        String phone = "1360000" + String.format("%04d", ++users + (int) (System.nanoTime() % 5000));
        // Logs in (or registers) with that phone and keeps the token for every later request.
        token = TestSupport.loginAs(phone, "erp12345").getToken();
        // The company comes first because both products below are filed under its id; its name
        // carries the phone so each user's company name differs.
        companyId = TestSupport.post("/work/company/createCompany", json("name", "叮通表单" + phone), token).getJSONObject("data").get("id");
        cusid = TestSupport.post("/crm/customer/addCustomer", json("fullname", "华东机电", "alphabetcode", "HDJD"), token).getJSONObject("data").get("id");
        // The contact is tied to the customer just made, and its phone is the number the quote
        // form must show after the contact is picked.
        contactId = TestSupport.post("/crm/contacts/addContacts", json("cusid", cusid, "name", "王经理", "phone", "13800000001"), token)
                .getJSONObject("data").get("id");
        // Two products, F-1 and F-2, which products() later finds by their number in the picker's
        // list.
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "F-1", "purpose", "电机", "speName", "5kW", "unitName", "台"), token);
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "F-2", "purpose", "底座", "speName", "铸铁", "unitName", "件"), token);
    }

    /**
     * Runs the screen through setup() (create, start, resume, visible), then waits for the
     * requests it fires on start so its lists are filled before the test reads them.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.awaitHttp();
        return show(activity);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so asking for
     * a row past what is bound throws NullPointerException here.
     */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = show(activity).findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the form's view (or its open dialog's), lets the screen it starts answer through choose, and hands the answer back to the form. */
    static void pick(Activity form, int viewId, Consumer<Activity> choose) {
        // A view missing from the form is looked up in the latest dialog, e.g. ll_add inside the
        // account or offer-type sheet that the previous tap opened.
        View tapped = show(form).findViewById(viewId);
        (tapped != null ? tapped : ShadowDialog.getLatestDialog().findViewById(viewId)).performClick();
        // Whatever the tap started is answered at once, so each pick expects the tap to start
        // exactly one screen.
        answer(form, choose);
    }

    /** Opens the screen the form has just started, lets it answer through choose, and hands the answer back to the form. */
    static void answer(Activity form, Consumer<Activity> choose) {
        // Takes the oldest intent the form started; if nothing was started this is null and the
        // next line fails.
        Intent started = shadowOf(form).getNextStartedActivity();
        Activity picker;
        try {
            // The picker is built from the intent's own component class and that same intent, so
            // it receives every extra the form put on it.
            picker = open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded turns into a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        choose.accept(picker);
        // Waits for requests the choice started, such as a submit from an edit screen opened as a
        // picker.
        TestSupport.awaitHttp();
        // The picker has to call finish itself; a picker still open means the choice did not go
        // through.
        assertTrue(picker.getClass().getSimpleName() + " answered", picker.isFinishing());
        // receiveResult matches the original intent to the form's pending request, so
        // onActivityResult gets the picker's code and data as on a device.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Resuming the form mirrors the return from the picker; refreshes it starts there are
        // awaited on the next line.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        TestSupport.awaitHttp();
    }

    /** Taps the first row of a picker list (its ll_item where the row has one). */
    static Consumer<Activity> firstRow() {
        return picker -> {
            // Rows whose layout has an ll_item take the click there; other rows are clicked as a
            // whole.
            View row = row(picker, R.id.rc_list, 0), item = row.findViewById(R.id.ll_item);
            (item != null ? item : row).performClick();
        };
    }

    /** Chooses the products numbered so in the product picker. */
    static Consumer<Activity> products(String... numbers) {
        // The cast assumes the tapped view started ProductActivity; any other picker throws
        // ClassCastException.
        return picker -> {
            ProductActivity products = (ProductActivity) picker;
            for (String number : numbers) {
                // Every row with a matching number is tapped, so a number listed twice taps its
                // row twice, and a number not in the list taps nothing.
                for (int i = 0; i < products.productAdapter.getData().size(); i++) {
                    if (number.equals(products.productAdapter.getData().get(i).getNumber())) {
                        row(picker, R.id.rc_list, i).findViewById(R.id.ll_item).performClick();
                    }
                }
            }
            // tv_complete confirms the picks so the picker finishes with them as its result.
            picker.findViewById(R.id.tv_complete).performClick();
        };
    }

    /** A new term or offer type written in AddTermsActivity. */
    static Consumer<Activity> term(String title) {
        // Used as a picker consumer: the new term's title is typed and submitted, and answer then
        // checks the screen finished.
        return form -> {
            ((TextView) form.findViewById(R.id.et_title)).setText(title);
            form.findViewById(R.id.tv_submit).performClick();
        };
    }

    /** Types into the line's fields (view id, text, ...). */
    static void type(Activity form, int position, Object... idsAndTexts) {
        // Arguments are read in pairs of view id and text; an odd count throws
        // ArrayIndexOutOfBoundsException and a non-Integer id throws ClassCastException.
        View line = row(form, R.id.rc_list, position);
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) line.findViewById((Integer) idsAndTexts[i])).setText(idsAndTexts[i + 1].toString());
        }
    }

    /** Taps the first row of a bottom-sheet list opened by the view. */
    static void choose(Activity form, int viewId) {
        // The tap opens the bottom sheet that the latest-dialog lookup on the next line reads.
        form.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recy_list);
        // The sheet's list is not laid out by Robolectric, so it is measured and laid out at a
        // fixed 720 × 1280 to bind its first row before the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Confirms the date the form's date picker opens on (today). */
    static void today(Activity form) {
        // The date picker opens on today, so confirming it without scrolling sets today's date on
        // the form.
        form.findViewById(R.id.ll_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.bigkoo.pickerview.R.id.pickerview_submit).performClick();
    }

    /**
     * Returns element 0 of the data array; the tests rely on the newest record coming first, and
     * an empty array throws.
     */
    JSONObject first(String path, Object... keysAndValues) {
        return TestSupport.post(path, json(keysAndValues), token).getJSONArray("data").getJSONObject(0);
    }

    /** The approver's decision (1 yes, 2 no) on a pending approval. */
    void decide(Object exId, int exstate) {
        // exstate 1 approves and 2 refuses; the remark is fixed because no test reads it.
        TestSupport.post("/examine/examine/update", json("id", exId, "exstate", exstate, "exRemark", "审核"), token);
    }

    /** An approved order of 10 × 25 of which the given quantity is delivered and approved; returns the order line. */
    JSONObject deliveredOfTen(String quantity, String money) {
        // Order total 250 is 10 × 25 on one F-1 line.
        JSONObject order = TestSupport.post("/erp/cusorder/addCusOrder", json("cusid", cusid, "fullname", "华东机电", "opposid", contactId,
                "deliverytime", "2030-01-01", "totalAmount", "250", "products", lines("F-1", 10, 25)), token);
        decide(order.get("exId"), 1);
        // contrast "0" lists order lines still open for delivery; the approved order's line is the
        // first.
        JSONObject orderLine = first("/erp/cusorderlist/getCusOrderList", "contrast", "0");
        // The delivery is built from that line with the caller's quantity and money, then approved
        // at once, e.g. "4" and "100" leave 6 of 10 open.
        decide(TestSupport.post("/erp/delivery/addDelivery", json("cusid", cusid, "fullname", "华东机电", "opposid", contactId,
                "conumber", orderLine.get("conumber"), "products", from(orderLine, "cusorderlistId", "quantity", quantity, "price", "25", "money", money)),
                token).get("exId"), 1);
        return orderLine;
    }

    /**
     * Waits after the tap so the save request and the form's finish have happened before the
     * caller reads the result code.
     */
    static void submit(Activity form) {
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
    }

    @Test
    public void quoteIsWrittenWithProductsTermsAndOfferTypeThenEdited() {
        // An empty intent opens the form for a new quote.
        OfferActivity form = open(OfferActivity.class, new Intent());
        // The number the new form shows is kept so the stored quote and the edit screen can be
        // checked against it.
        String number = text(form, R.id.tv_number);

        pick(form, R.id.ll_cus_name, firstRow());
        pick(form, R.id.ll_contacts, firstRow());
        // The contact's phone from signIn is filled in by picking the contact alone.
        assertEquals("13800000001", text(form, R.id.tv_phone));
        // Opens the account sheet; pick then finds ll_add inside that sheet, writes a new term,
        // and choose selects it as the sheet's first row.
        form.findViewById(R.id.ll_account).performClick();
        pick(form, R.id.ll_add, term("月结30天"));
        choose(form, R.id.ll_account);
        form.findViewById(R.id.ll_offer_type).performClick();
        pick(form, R.id.ll_add, term("设备类"));
        choose(form, R.id.ll_offer_type);
        pick(form, R.id.ll_add_product, products("F-1", "F-2"));
        // Line totals are 25 × 10 = 250 and 5 × 2 = 10, so the stored total is 260.
        type(form, 0, R.id.et_price, "25", R.id.et_num, "10");
        type(form, 1, R.id.et_price, "5", R.id.et_num, "2");
        submit(form);
        // The quote form finishes with 201 for a new quote, where most other forms below finish
        // with 200.
        assertEquals(201, shadowOf(form).getResultCode());

        JSONObject stored = first("/erp/offer/getOfferList", "pageNum", 1);
        assertEquals(number, stored.getString("number"));
        assertEquals("华东机电", stored.getString("fullname"));
        assertEquals(260.0, stored.getDoubleValue("totalAmount"), 0.001);
        assertEquals("设备类", stored.getString("typetitle"));
        assertEquals("月结30天", stored.getString("termstitle"));

        // refused, the quote is opened, edited from its detail screen and submitted again
        decide(stored.get("exId"), 2);
        // The detail screen takes the list record as JSON in the "offer" extra.
        OfferDetailActivity detail = open(OfferDetailActivity.class,
                new Intent().putExtra("offer", first("/erp/offer/getOfferList", "pageNum", 1).toJSONString()));
        assertEquals("审核失败", detail.statusTv.getText().toString());
        // iv_edit starts the edit form, which answer opens with the quote's data; only the first
        // price changes, to 30.
        pick(detail, R.id.iv_edit, edit -> {
            assertEquals(number, text(edit, R.id.tv_number));
            assertEquals("月结30天", text(edit, R.id.tv_account_name));
            type(edit, 0, R.id.et_price, "30");
            submit(edit);
        });
        // After the edit returns, the detail screen shows the pending state again.
        assertEquals("审核中", detail.statusTv.getText().toString());
        stored = first("/erp/offer/getOfferList", "pageNum", 1);
        // One quote in total means the edit saved over the refused quote instead of adding a new
        // one.
        assertEquals(1, TestSupport.post("/erp/offer/getOfferList", json("pageNum", 1), token).getIntValue("total"));
        // 30 × 10 + 5 × 2 = 310, and both lines are kept.
        assertEquals(310.0, stored.getDoubleValue("totalAmount"), 0.001);
        assertEquals(2, stored.getJSONArray("products").size());
        assertEquals(0, stored.getIntValue("state"));
    }

    @Test
    public void customerOrdersAreWrittenFromAnApprovedQuoteAndNew() {
        // The quote is seeded directly and approved so its detail screen offers to turn it into an
        // order.
        JSONObject quote = TestSupport.post("/erp/offer/addOffer", json("cusid", cusid, "fullname", "华东机电", "opposidi", contactId,
                "phoneid", "13800000001", "totalAmount", 250.0, "products", lines("F-1", 10, 25)), token);
        decide(quote.get("exId"), 1);
        OfferDetailActivity detail = open(OfferDetailActivity.class,
                new Intent().putExtra("offer", first("/erp/offer/getOfferList", "pageNum", 1).toJSONString()));
        // The send-order tap opens a confirm dialog, and confirming starts the order form, which
        // answer opens since no form view starts it directly.
        detail.sendOrderLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        answer(detail, order -> {
            assertEquals("华东机电", text(order, R.id.tv_cus_name));
            assertEquals("王经理", text(order, R.id.tv_contacts_name));
            // The first submit has no delivery date and is refused with a toast; the date is set
            // and the second submit goes through.
            submit(order);
            assertEquals("交货日期不能为空", ShadowToast.getTextOfLatestToast());
            today(order);
            submit(order);
        });
        // The quote now shows its generated state, and the new order carries the quote's id,
        // contact, total and line.
        assertEquals("已生成", detail.statusTv.getText().toString());
        JSONObject fromQuote = first("/erp/cusorder/getCusOrderList", "pageNum", 1);
        assertEquals(quote.getIntValue("id"), fromQuote.getIntValue("offerId"));
        assertEquals(contactId, fromQuote.get("opposid"));
        assertEquals(250.0, fromQuote.getDoubleValue("totalAmount"), 0.001);
        assertEquals("F-1", fromQuote.getJSONArray("products").getJSONObject(0).getString("pronumber"));

        // A second order written from scratch through the pickers.
        CusOrderActivity form = orderOfF2();
        String conumber = text(form, R.id.tv_number);
        // 5 × 4 = 20, the total checked below.
        type(form, 0, R.id.et_price, "5", R.id.et_num, "4");
        today(form);
        submit(form);
        assertEquals(200, shadowOf(form).getResultCode());
        JSONObject written = first("/erp/cusorder/getCusOrderList", "pageNum", 1);
        assertEquals(conumber, written.getString("conumber"));
        assertEquals("华东机电", written.getString("fullname"));
        assertEquals(20.0, written.getDoubleValue("totalAmount"), 0.001);
        // Written from scratch, the order has no offerId at all.
        assertEquals(null, written.get("offerId"));
    }

    /** A new sales order for the first customer and contact, with product F-2 on it. */
    private CusOrderActivity orderOfF2() {
        // A new order with the first customer, first contact and the F-2 product picked, leaving
        // price, quantity and date to the caller.
        CusOrderActivity form = open(CusOrderActivity.class, new Intent());
        pick(form, R.id.ll_cus_name, firstRow());
        pick(form, R.id.ll_contacts, firstRow());
        pick(form, R.id.ll_add_product, products("F-2"));
        return form;
    }

    @Test
    public void aLonePointTypedAsAPriceIsRefusedAtSubmitAndThenCompleted() {
        CusOrderActivity form = orderOfF2();
        // A price of "." alone cannot be read as a number, so the submit below is refused with a
        // toast.
        type(form, 0, R.id.et_num, "4", R.id.et_price, ".");
        today(form);
        submit(form);
        assertEquals("请输入正确的价格和数量", ShadowToast.getTextOfLatestToast());
        // ".5" is accepted, and the total is 0.5 × 4 = 2.
        type(form, 0, R.id.et_price, ".5");
        submit(form);
        assertEquals(200, shadowOf(form).getResultCode());
        assertEquals(2.0, first("/erp/cusorder/getCusOrderList", "pageNum", 1).getDoubleValue("totalAmount"), 0.001);
    }

    @Test
    public void aDeliveryIsWrittenFromTheOrdersOpenLinesAndReconciled() {
        // The order is seeded and approved so its line shows among the delivery form's open lines.
        JSONObject order = TestSupport.post("/erp/cusorder/addCusOrder", json("cusid", cusid, "fullname", "华东机电", "opposid", contactId,
                "deliverytime", "2030-01-01", "totalAmount", "250", "products", lines("F-1", 10, 25)), token);
        decide(order.get("exId"), 1);
        AddDeliveryActivity delivery = deliveryOfTheFirstOpenLine();
        // Only the quantity is typed; the form fills the money from the order's price, 4 × 25 =
        // 100.
        type(delivery, 0, R.id.et_num, "4");
        submit(delivery);
        assertEquals(200, shadowOf(delivery).getResultCode());
        JSONObject delivered = first("/erp/delivery/getDeliveryList", "pageNum", 1);
        // The order line id comes from the addCusOrder response and must be the delivery line's
        // cusorderlistId.
        JSONObject orderLine = order.getJSONObject("data").getJSONArray("products").getJSONObject(0);
        JSONObject line = delivered.getJSONArray("products").getJSONObject(0);
        assertEquals(order.getJSONObject("data").getString("conumber"), delivered.getString("conumber"));
        assertEquals(orderLine.get("id"), line.get("cusorderlistId"));
        assertEquals("4", line.getString("quantity"));
        assertEquals(100.0, line.getDoubleValue("money"), 0.001);

        // the approved delivery is reconciled, the form opened as its to-do opens it
        decide(delivered.get("exId"), 1);
        // Type 2 with the delivery as JSON opens the reconciliation as the delivery's to-do would,
        // with the contact filled in.
        AddReconActivity recon = open(AddReconActivity.class, new Intent().putExtra("type", 2).putExtra("delivery", delivered.toJSONString()));
        assertEquals("王经理", text(recon, R.id.tv_contacts_name));
        submit(recon);
        assertEquals(200, shadowOf(recon).getResultCode());
        JSONObject reconciled = first("/erp/recon/getReconList", "pageNum", 1);
        // The reconciliation takes the delivery's 100 and links both the delivery line and the
        // order line.
        assertEquals(100.0, reconciled.getDoubleValue("money"), 0.001);
        assertEquals(line.get("id"), reconciled.getJSONArray("products").getJSONObject(0).get("deliverylistid"));
        assertEquals(orderLine.get("id"), reconciled.getJSONArray("products").getJSONObject(0).get("cusorderlistId"));
    }

    /** The delivery form with the first customer, contact and open order line picked. */
    private AddDeliveryActivity deliveryOfTheFirstOpenLine() {
        // The delivery form with the first customer, contact and open order line; that picker's
        // rows take the click on fl_item.
        AddDeliveryActivity delivery = open(AddDeliveryActivity.class, new Intent());
        pick(delivery, R.id.ll_cus_name, firstRow());
        pick(delivery, R.id.ll_contacts, firstRow());
        pick(delivery, R.id.ll_add_product, expect -> {
            row(expect, R.id.rc_list, 0).findViewById(R.id.fl_item).performClick();
            expect.findViewById(R.id.tv_complete).performClick();
        });
        return delivery;
    }

    @Test
    public void theRestOfAPartlyDeliveredOrderLineIsDeliveredAtItsOwnAmount() {
        // 4 of 10 delivered and approved, leaving 6 open on the line.
        deliveredOfTen("4", "100");

        // the 6 still open are delivered as the form fills them in
        AddDeliveryActivity delivery = deliveryOfTheFirstOpenLine();
        // Nothing is typed: the form fills in the 6 still open at the order price, 6 × 25 = 150.
        submit(delivery);
        assertEquals(200, shadowOf(delivery).getResultCode());
        JSONObject line = first("/erp/delivery/getDeliveryList", "pageNum", 1).getJSONArray("products").getJSONObject(0);
        assertEquals(6.0, line.getDoubleValue("quantity"), 0.001);
        assertEquals(150.0, line.getDoubleValue("money"), 0.001);
    }

    @Test
    public void anEngineeringOrderIsWrittenAndWarehousedFromProductionAndItsPartsArePicked() {
        AddEngorderActivity engorder = open(AddEngorderActivity.class, new Intent());
        // The people picker's rows sit in the ll_content layout, not a list, so the first child's
        // ll_item is clicked.
        pick(engorder, R.id.ll_head, people -> ((ViewGroup) show(people).findViewById(R.id.ll_content)).getChildAt(0)
                .findViewById(R.id.ll_item).performClick());
        pick(engorder, R.id.ll_add_product, products("F-1"));
        type(engorder, 0, R.id.et_num, "3");
        today(engorder);
        submit(engorder);
        assertEquals(200, shadowOf(engorder).getResultCode());
        // Engineering orders store the product number and the quantity as text on the record
        // itself, not in a product list.
        JSONObject written = first("/erp/engorder/getEngorderList", "pageNum", 1);
        assertEquals("F-1", written.getString("pronumber"));
        assertEquals("3", written.getString("quantity"));
        // Approval makes the engineering order available to the warehousing form's picker.
        decide(written.get("exId"), 1);

        AddProwarehouseActivity warehousing = open(AddProwarehouseActivity.class, new Intent());
        // The first approved engineering order is chosen; the form fills its quantity of 3 into
        // the line.
        pick(warehousing, R.id.ll_add_product, orders -> {
            row(orders, R.id.rc_list, 0).findViewById(R.id.ll_item).performClick();
            orders.findViewById(R.id.tv_complete).performClick();
        });
        assertEquals(3.0, Double.parseDouble(((TextView) row(warehousing, R.id.rc_list, 0).findViewById(R.id.et_num)).getText().toString()), 0.001);
        submit(warehousing);
        assertEquals(200, shadowOf(warehousing).getResultCode());
        JSONObject stored = first("/erp/prowarehouse/getProwareList", "pageNum", 1);
        // The warehousing record links back through tonumber to the engineering order's number.
        assertEquals(written.getString("number"), stored.getString("tonumber"));
        assertEquals("F-1", stored.getString("pronumber"));
        assertEquals(3.0, stored.getDoubleValue("receiptQuantity"), 0.001);

        // the base it is built on is picked from the store, with the purpose the picking is for
        AddPickingActivity picking = open(AddPickingActivity.class, new Intent());
        ((TextView) picking.findViewById(R.id.et_remark)).setText("装配F-1");
        pick(picking, R.id.ll_add_product, products("F-2"));
        type(picking, 0, R.id.et_num, "3");
        submit(picking);
        assertEquals(200, shadowOf(picking).getResultCode());
        JSONObject picked = first("/erp/picking/getPickingList", "pageNum", 1);
        assertEquals("装配F-1", picked.getString("remark"));
        assertEquals("F-2", picked.getJSONArray("products").getJSONObject(0).getString("pronumber"));
        assertEquals("3", picked.getJSONArray("products").getJSONObject(0).getString("quantity"));
    }

    @Test
    public void aReconciledSaleIsReceivedInPartAndTheRestFromItsToDo() {
        // The whole order of 10 is delivered for 250, so a reconciliation of 250 can be built from
        // the delivery line.
        JSONObject orderLine = deliveredOfTen("10", "250");
        JSONObject deliveryLine = first("/erp/deliverylist/getDeliveryLists", "contrast", "0");
        // The reconciliation lists the delivery line and its order line and is approved at once.
        decide(TestSupport.post("/erp/recon/addRecon", json("cusid", cusid, "fullname", "华东机电", "money", "250", "products", from(deliveryLine,
                "deliverylistid", "cusorderlistId", orderLine.get("id"), "quantity", "10", "price", "25", "money", "250")), token).get("exId"), 1);

        // a new receipt against the customer's reconciliation, 100 of 250 received
        AddReceivedActivity form = open(AddReceivedActivity.class, new Intent());
        pick(form, R.id.ll_cus_name, firstRow());
        // The first reconciliation is picked, and its line comes in with the whole 250 to receive.
        pick(form, R.id.ll_add_product, firstRow());
        assertEquals(250.0, Double.parseDouble(((TextView) row(form, R.id.rc_list, 0).findViewById(R.id.et_money)).getText().toString()), 0.001);
        type(form, 0, R.id.et_money, "100");
        submit(form);
        // A receipt without a collection type is refused with a toast until choose picks the first
        // type.
        assertEquals("收款类型不能为空", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.ll_type);
        submit(form);
        assertEquals(200, shadowOf(form).getResultCode());
        JSONObject received = first("/erp/received/getReceivedList", "pageNum", 1);
        assertEquals(100.0, received.getDoubleValue("remoney"), 0.001);
        // The reconciliation is still listed as open after 100 of 250 is received.
        JSONObject recon = first("/erp/recon/getReconList", "contrast", "0");

        // the rest from the reconciliation's to-do: the form starts from what is still open
        AddReceivedActivity rest = open(AddReceivedActivity.class, new Intent().putExtra("type", 2).putExtra("recon", recon.toJSONString()));
        assertEquals("华东机电", text(rest, R.id.tv_cus_name));
        assertEquals(150.0, Double.parseDouble(((TextView) row(rest, R.id.rc_list, 0).findViewById(R.id.et_money)).getText().toString()), 0.001);
        choose(rest, R.id.ll_type);
        submit(rest);
        assertEquals(200, shadowOf(rest).getResultCode());
    }

    /** A receipt opened from the approved reconciliation's to-do (type 2), its lines those still open. */
    AddReceivedActivity receiptFromReconciliation() {
        // A reconciliation of 10 × 25 = 250 made straight from products, approved, then opened as
        // a receipt through its to-do.
        decide(TestSupport.post("/erp/recon/addRecon", json("cusid", cusid, "fullname", "华东机电", "money", "250", "products", lines("F-1", 10, 25)), token)
                .get("exId"), 1);
        return open(AddReceivedActivity.class, new Intent().putExtra("type", 2).putExtra("recon", first("/erp/recon/getReconList", "pageNum", 1).toJSONString()));
    }

    @Test
    public void aRemarkTypedOnAReceiptLineIsKept() {
        AddReceivedActivity form = receiptFromReconciliation();
        type(form, 0, R.id.et_remark, "首期款");
        choose(form, R.id.ll_type);
        submit(form);
        JSONObject received = first("/erp/received/getReceivedList", "pageNum", 1);
        // The remark is read back from the receipt's detail lines, found by the receipt's number.
        assertEquals("首期款", first("/erp/redetail/getReceivedDetailList", "renumber", received.getString("number")).getString("remark"));
    }

    @Test
    public void aSecondReconciliationPickedForAReceiptAddsItsLinesToThoseTyped() {
        AddReceivedActivity form = receiptFromReconciliation();
        // The first line's money is changed before a second reconciliation of 2 × 5 = 10 is
        // approved and picked.
        type(form, 0, R.id.et_money, "100");
        decide(TestSupport.post("/erp/recon/addRecon", json("cusid", cusid, "fullname", "华东机电", "money", "10", "products", lines("F-2", 2, 5)), token)
                .get("exId"), 1);
        pick(form, R.id.ll_add_product, firstRow());
        // Picking adds the second reconciliation as a new line, and the 100 typed on the first
        // line stays.
        assertEquals(2, form.receivedAdapter.getData().size());
        assertEquals("100", form.receivedAdapter.getData().get(0).getMoney());
    }

    @Test
    public void thePickingsOfferTypesPageOnToTheLastType() {
        // 19 offer types, more than a single page of the sheet's list holds.
        for (int i = 1; i <= 19; i++) {
            TestSupport.post("/erp/offertype/addOfferType", json("title", "类别" + i), token);
        }
        AddPickingActivity form = open(AddPickingActivity.class, new Intent());
        form.findViewById(R.id.ll_offer_type).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recy_list);
        // The sheet's list is laid out 6000 pixels tall so rows down to its end are bound; the
        // requests that follows starts are awaited before counting all 19.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        TestSupport.awaitHttp();
        assertEquals(19, form.offerTypeAdapter.getData().size());
    }

    @Test
    public void anEditedReceiptKeepsItsCollectionDate() {
        // A receipt with a fixed collection date, seeded directly and then opened for editing with
        // type 1.
        TestSupport.post("/erp/received/addReceived", json("cusid", cusid, "fullname", "华东机电", "retype", 1, "redate", "2024-03-05",
                "remoney", "60", "products", lines("F-1", 1, 60)), token);
        AddReceivedActivity edit = open(AddReceivedActivity.class,
                new Intent().putExtra("type", 1).putExtra("received", first("/erp/received/getReceivedList", "pageNum", 1).toJSONString()));
        assertEquals("2024-03-05", text(edit, R.id.tv_date));
        submit(edit);
        // The edit finishes with 201, and the stored date is the one it was opened with.
        assertEquals(201, shadowOf(edit).getResultCode());
        assertEquals("2024-03-05", first("/erp/received/getReceivedList", "pageNum", 1).getString("redate"));
    }

    @Test
    public void aRefusedOrderAndItsRefusedDeliveryAreEditedFromTheirDetailsKeepingTheirLines() {
        JSONObject order = TestSupport.post("/erp/cusorder/addCusOrder", json("cusid", cusid, "fullname", "华东机电", "opposid", contactId,
                "deliverytime", "2030-01-01 00:00:00", "totalAmount", "250", "products", lines("F-1", 10, 25)), token);
        Object lineId = order.getJSONObject("data").getJSONArray("products").getJSONObject(0).get("id");
        // The order is refused so its detail screen allows editing.
        decide(order.get("exId"), 2);
        CusOrderDetailActivity detail = open(CusOrderDetailActivity.class,
                new Intent().putExtra("cusOrder", first("/erp/cusorder/getCusOrderList", "pageNum", 1).toJSONString()));
        assertEquals("审核失败", detail.tv_status.getText().toString());
        pick(detail, R.id.iv_edit, edit -> {
            assertEquals(order.getJSONObject("data").getString("conumber"), text(edit, R.id.tv_number));
            type(edit, 0, R.id.et_price, "30");
            submit(edit);
        });
        assertEquals("审核中", detail.tv_status.getText().toString());
        JSONObject edited = first("/erp/cusorder/getCusOrderList", "pageNum", 1);
        // The edited order is back in the pending state (exastate 1) at 30 × 10 = 300 with its
        // single original line.
        assertEquals(1, edited.getIntValue("exastate"));
        assertEquals(300.0, edited.getDoubleValue("totalAmount"), 0.001);
        assertEquals(1, edited.getJSONArray("products").size());
        assertEquals(lineId, edited.getJSONArray("products").getJSONObject(0).get("id"));

        // approved, 4 are delivered; the delivery is refused, edited to 6 and submitted again
        decide(edited.get("exId"), 1);
        JSONObject orderLine = first("/erp/cusorderlist/getCusOrderList", "contrast", "0");
        JSONObject delivery = TestSupport.post("/erp/delivery/addDelivery", json("cusid", cusid, "fullname", "华东机电", "opposid", contactId,
                "conumber", orderLine.get("conumber"), "products", from(orderLine, "cusorderlistId", "quantity", "4", "price", "30", "money", "120")), token);
        Object deliveryLineId = delivery.getJSONObject("data").getJSONArray("products").getJSONObject(0).get("id");
        decide(delivery.get("exId"), 2);
        DeliveryDetailActivity shown = open(DeliveryDetailActivity.class,
                new Intent().putExtra("delivery", first("/erp/delivery/getDeliveryList", "pageNum", 1).toJSONString()));
        assertEquals("审核失败", text(shown, R.id.tv_status));
        // The delivery is edited from its detail screen to 6 on the same line.
        pick(shown, R.id.iv_edit, edit -> {
            type(edit, 0, R.id.et_num, "6");
            submit(edit);
        });
        assertEquals("审核中", text(shown, R.id.tv_status));
        JSONObject redelivered = first("/erp/delivery/getDeliveryList", "pageNum", 1);
        // The delivery is pending again (exstate 1), keeps its line id and now carries 6.
        assertEquals(1, redelivered.getIntValue("exstate"));
        assertEquals(deliveryLineId, redelivered.getJSONArray("products").getJSONObject(0).get("id"));
        assertEquals("6", redelivered.getJSONArray("products").getJSONObject(0).getString("quantity"));
    }
}
