/*
 * Exercises the ERP screens under Robolectric. Each test creates its data by posting JSON with
 * TestSupport.post, approves documents through decide where needed, then builds list, detail and
 * statistics activities. It checks title counts, totals, adapter contents, toasts and whether the
 * screen finishes. signIn runs before every test and gives it a fresh user, token and company, so
 * counts such as a title's （1） see only that test's documents. The helpers json, lines and from
 * build request bodies; approved and first chain documents along the sales and purchase flows;
 * show lays out a screen so its list rows can be tapped or read.
 */
package com.example.dingtong.ui.work_bench.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PropartsListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

/** The ERP documents through their screens, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ErpDocumentsTest {
    /**
     * Counter shared by all tests in the JVM. signIn increments it so that phones differ even when
     * the time part repeats.
     */
    static int users;
    /**
     * Token of the user signed in by signIn; every post in the test sends it.
     */
    String token;
    /**
     * Id of the company signIn created, read from the reply's data; products are added under it.
     */
    Object companyId;

    /** A new user with a company of his own: he submits the documents and, as the manager, approves them. */
    @Before
    public void signIn() {
        // Builds the phone as 1379000 plus four digits: the counter plus nanoTime modulo 5000. For
        // example, counter 1 and remainder 1234 give 1235. A new phone means a new user, so no
        // other test's documents are seen.
        String phone = "1379000" + String.format("%04d", ++users + (int) (System.nanoTime() % 5000));
        token = TestSupport.loginAs(phone, "erp12345").getToken();
        // The new company belongs to this user, so the documents the test adds later belong to it
        // too.
        companyId = TestSupport.post("/work/company/createCompany", json("name", "叮通测试" + phone), token).getJSONObject("data").get("id");
    }

    static JSONObject json(Object... keysAndValues) {
        // The true flag makes fastjson keep the keys in insertion order.
        JSONObject json = new JSONObject(true);
        // Arguments alternate key and value. An odd count fails with an index error on the missing
        // last value, and a non-String key fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    static JSONArray lines(Object... numberQuantityPrice) {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < numberQuantityPrice.length; i += 3) {
            // Money is quantity times price, parsed as doubles and sent as a string. For example,
            // 10 and 25 give 250.0.
            double money = Double.parseDouble(numberQuantityPrice[i + 1].toString()) * Double.parseDouble(numberQuantityPrice[i + 2].toString());
            // Each triple becomes one product line. The description is built from the number, and
            // the spec and unit are fixed.
            lines.add(json("pronumber", numberQuantityPrice[i], "purpose", "产品" + numberQuantityPrice[i], "spe", "标准",
                    "unitName", "件", "quantity", numberQuantityPrice[i + 1], "price", numberQuantityPrice[i + 2], "money", String.valueOf(money)));
        }
        return lines;
    }

    static <T extends Activity> T show(T activity) {
        // Measures the whole window at 720 wide and 6000 tall, so long screens lay out all their
        // views and list rows, which can then be found and clicked.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 6000);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tapRow(Activity activity, int row) {
        // Lays the screen out first; without that the list has no view holders and the click would
        // hit null.
        RecyclerView list = show(activity).findViewById(R.id.rc_list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The approver's yes (or no) on a pending approval, as MyExView sends it. */
    void decide(Object exId, int exstate) {
        // Reads the pending list first, then updates the approval with the given state and a
        // remark. The tests pass 1 to approve.
        TestSupport.post("/examine/examine/getOffsetNoExList", json("pageNum", 1), token);
        TestSupport.post("/examine/examine/update", json("id", exId, "exstate", exstate, "exRemark", "同意"), token);
    }

    /** What the image picker hands back for one new 40 × 40 picture. */
    static Intent pickedPicture(String name) throws java.io.IOException {
        // A real PNG file is written so the upload has a file to read. The intent carries its path
        // as the only entry of select_result.
        java.io.File picture = java.io.File.createTempFile(name, ".png");
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(picture.getPath());
        return new Intent().putStringArrayListExtra("select_result", chosen);
    }

    @Test
    public void quoteIsListedOpenedAndRevoked() {
        JSONObject offer = json("cusid", 7, "fullname", "华东机电", "contactsName", "王经理", "totalAmount", 250.0,
                "products", lines("P-001", 10, 25));
        // The number comes from the add reply and is later compared with the detail screen's
        // number field.
        String number = TestSupport.post("/erp/offer/addOffer", offer, token).getJSONObject("data").getString("number");

        OfferListActivity list = Robolectric.buildActivity(OfferListActivity.class).setup().get();
        TestSupport.awaitHttp();
        // One quote in the new company gives a count of one. The total, 10 × 25, shows as text
        // containing 250.
        assertEquals("报价列表（1）", text(list, R.id.tv_view_title));
        assertTrue(text(list, R.id.tv_total_amount).contains("250"));

        tapRow(list, 0);
        // The row tap starts OfferDetailActivity, and its intent is replayed to build the detail
        // screen.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), opened.getComponent().getClassName());
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, opened).setup().get();
        TestSupport.awaitHttp();
        assertEquals(number, text(detail, R.id.tv_number));
        assertEquals("审核中", detail.statusTv.getText().toString());
        assertEquals(1, detail.offerListFragment.adapter.getData().size());

        // Revoking asks for confirmation. After the confirm, the status text changes and the
        // server record's state becomes -1.
        detail.findViewById(R.id.ll_revoke).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals("已撤销", detail.statusTv.getText().toString());
        assertEquals(-1, TestSupport.post("/erp/offer/getOfferList", json("pageNum", 1), token)
                .getJSONArray("data").getJSONObject(0).getIntValue("state"));
    }

    @Test
    public void orderIsApprovedAndDeliveredInParts() {
        JSONObject order = json("cusid", 8, "fullname", "华南五金", "opposid", 3, "contactsName", "李工", "deliverytime", "2030-01-01",
                "totalAmount", "100.0", "products", lines("P-002", 10, 10));
        String conumber = TestSupport.post("/erp/cusorder/addCusOrder", order, token).getJSONObject("data").getString("conumber");

        // the approver opens the order from his pending approvals and agrees
        JSONObject pending = TestSupport.post("/examine/examine/getOffsetNoExList", json("pageNum", 1), token).getJSONArray("data").getJSONObject(0);
        // Opens the order as an approver would: type 2, with the pending approval row and its
        // position.
        Intent approval = new Intent(RuntimeEnvironment.getApplication(), CusOrderDetailActivity.class)
                .putExtra("type", 2).putExtra("position", 0).putExtra("examine", pending.toJSONString());
        CusOrderDetailActivity detail = Robolectric.buildActivity(CusOrderDetailActivity.class, approval).setup().get();
        TestSupport.awaitHttp();
        assertEquals(conumber, detail.cusOrder.getConumber());
        // In this approver mode the approval view is visible. Its confirm opens a dialog whose
        // submit sends the decision.
        assertEquals(View.VISIBLE, detail.ex_view.getVisibility());
        detail.ex_view.findViewById(R.id.ll_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // After the decision the screen sets result code 235.
        assertEquals(235, shadowOf(detail).getResultCode());

        // a delivery of 4 of its 10
        JSONObject line = TestSupport.post("/erp/cusorderlist/getCusOrderList", json("contrast", "0"), token).getJSONArray("data").getJSONObject(0);
        JSONArray delivered = lines("P-002", 4, 10);
        // Links the delivery line to the order line, so the 4 pieces count against that line's 10.
        delivered.getJSONObject(0).put("cusorderlistId", line.get("id"));
        Object exId = TestSupport.post("/erp/delivery/addDelivery", json("cusid", 8, "fullname", "华南五金", "opposid", 3, "conumber", conumber,
                "cusorderId", line.get("cusorderId"), "detime", "2030-01-02", "products", delivered), token).get("exId");
        // The delivery is approved before the order is reopened, since only then is it expected to
        // show in the order's delivery state.
        decide(exId, 1);
        // Reopens the order from its list record, so the status and delivery state come from the
        // server after the delivery.
        CusOrderDetailActivity partlyDelivered = Robolectric.buildActivity(CusOrderDetailActivity.class, new Intent().putExtra("cusOrder",
                TestSupport.post("/erp/cusorder/getCusOrderList", json("pageNum", 1), token).getJSONArray("data").getJSONObject(0).toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("已审核", partlyDelivered.tv_status.getText().toString());
        // 4 of 10 delivered must show the partly-delivered text.
        assertEquals("部分生成出库", partlyDelivered.tv_delivery_state.getText().toString());
    }

    @Test
    public void engineeringOrderWaitingForWarehousingAndPickingAreListed() {
        JSONObject product = TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "M-100", "purpose", "控制柜", "speName", "标准型",
                "unitName", "台", "price", "800"), token).getJSONObject("data");
        // The engineering order refers to the product by id. After approval it must appear in the
        // waiting list opened with type 1.
        JSONObject engorder = TestSupport.post("/erp/engorder/addEngorder", json("proid", product.get("id"), "quantity", "3",
                "deliverytime", "2030-02-01"), token);
        decide(engorder.get("exId"), 1);

        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), EngorderActivity.class).putExtra("type", 1);
        EngorderActivity list = Robolectric.buildActivity(EngorderActivity.class, waiting).setup().get();
        TestSupport.awaitHttp();
        assertEquals(1, list.adapter.getData().size());
        assertEquals("M-100", list.adapter.getData().get(0).getPronumber());

        // A picking of 2 pieces of M-100 at price 0 is added without a decide call. Its list row
        // is then checked for exstate 1.
        TestSupport.post("/erp/picking/addPicking", json("products", lines("M-100", 2, 0)), token);
        PickingActivity picking = Robolectric.buildActivity(PickingActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals(1, picking.adapter.getData().size());
        assertEquals(Long.valueOf(1), picking.adapter.getData().get(0).getExstate());
    }

    /** An approved document of this path, its lines made from the given upstream lines (link field set to each one's id). */
    JSONObject approved(String path, JSONObject document, JSONArray lines) {
        // Overwrites any products already in the document. The add reply must carry exId for the
        // approval to find it.
        document.put("products", lines);
        JSONObject added = TestSupport.post(path, document, token);
        decide(added.get("exId"), 1);
        return added;
    }

    static JSONArray from(JSONObject upstream, String link, Object... keysAndValues) {
        JSONObject line = json(keysAndValues);
        // The link field gets the upstream line's id, chaining each document to the line it
        // follows.
        line.put(link, upstream.get("id"));
        // putIfAbsent keeps a pronumber passed in the pairs and otherwise copies the upstream one.
        line.putIfAbsent("pronumber", upstream.getString("pronumber"));
        JSONArray lines = new JSONArray();
        lines.add(line);
        return lines;
    }

    JSONObject first(String path, Object... keysAndValues) {
        // Posts the filter and returns row 0 of the data. An empty result throws an index error
        // rather than returning null.
        return TestSupport.post(path, json(keysAndValues), token).getJSONArray("data").getJSONObject(0);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Built without extras, then awaited so the title and totals reflect the loaded list.
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestSupport.awaitHttp();
        return activity;
    }

    @Test
    public void salesAreReconciledInvoicedAndReceived() {
        // An order of 10 × 10 = 100 is approved; its line becomes the upstream line of the
        // delivery.
        approved("/erp/cusorder/addCusOrder", json("cusid", 9, "fullname", "华北重工", "opposid", 4, "totalAmount", "100"), lines("S-1", 10, 10));
        JSONObject orderLine = first("/erp/cusorderlist/getCusOrderList", "contrast", "0");
        approved("/erp/delivery/addDelivery", json("cusid", 9, "fullname", "华北重工", "conumber", orderLine.get("conumber")),
                from(orderLine, "cusorderlistId", "quantity", "10", "price", "10", "money", "100"));
        // An approved delivery that nothing has reconciled yet gives one line waiting for
        // reconciliation.
        assertEquals("待对账明细（1）", text(open(ExpectReconDetailActivity.class), R.id.tv_view_title));

        JSONObject deliveryLine = first("/erp/deliverylist/getDeliveryLists", "contrast", "0");
        // The reconciliation line links to the delivery line and also carries the order line's id.
        approved("/erp/recon/addRecon", json("cusid", 9, "fullname", "华北重工", "money", "100"),
                from(deliveryLine, "deliverylistid", "cusorderlistId", orderLine.get("id"), "quantity", "10", "price", "10", "money", "100"));
        assertEquals("销售待开票明细（1）", text(open(ExpectInvoiceDetailActivity.class), R.id.tv_view_title));

        // expectInvoice 1 returns reconciliation lines waiting for an invoice. The invoice and the
        // receipt both link to this line.
        JSONObject reconLine = first("/erp/recondetail/getReconDetailList", "expectInvoice", "1");
        approved("/erp/invoicing/addSaleInvoice", json("cusid", 9, "fullname", "华北重工", "invoiceMoney", "100", "invoiceTax", "13"),
                from(reconLine, "reconDetailId", "cusorderlistId", orderLine.get("id"), "money", "100"));
        // Receiving 60 of the invoiced 100 makes the receipt list total 60.
        approved("/erp/received/addReceived", json("cusid", 9, "fullname", "华北重工", "remoney", "60"),
                from(reconLine, "reconDetailId", "cusorderlistId", orderLine.get("id"), "money", "60"));
        SaleInvoicActivity invoices = open(SaleInvoicActivity.class);
        assertEquals("销售开票（1）", text(invoices, R.id.tv_view_title));
        assertTrue(text(invoices, R.id.tv_invoice_amount).contains("100"));
        assertTrue(text(open(ReceivedActivity.class), R.id.tv_total_amount).contains("60"));

        CussrActivity statistics = open(CussrActivity.class);
        assertEquals("销售统计（1）", text(statistics, R.id.tv_view_title));
        // The statistics total is the order amount, 100.
        assertTrue(text(statistics, R.id.tv_total_amount).contains("100"));
    }

    @Test
    public void purchasesAreReconciledInvoicedAndPaid() {
        // A purchase order of 20 × 10 = 200. Its line is read with contrast 0 and state 2.
        approved("/erp/puorder/addPuOrder", json("supid", 5, "fullname", "宁波铸件", "totalAmount", "200"), lines("B-1", 20, 10));
        JSONObject orderLine = first("/erp/puorderlist/getPuorderLists", "contrast", "0", "state", "2");
        approved("/erp/puwareing/addPuwareing", json("supid", 5, "fullname", "宁波铸件", "ponumber", orderLine.get("conumber"), "totalAmount", "200"),
                from(orderLine, "puorderlistId", "puwhq", "20", "price", "10", "money", "200"));
        assertEquals("待对账明细（1）", text(open(ExpectSuppReconDetailActivity.class), R.id.tv_view_title));

        JSONObject storedLine = first("/erp/puwarelist/getPuWareingList", "contrast", "0");
        // The supplier reconciliation links to the stored line through warehouseDetailId.
        approved("/erp/suprecon/addRecon", json("supid", 5, "fullname", "宁波铸件", "money", "200"),
                from(storedLine, "warehouseDetailId", "puorderlistId", orderLine.get("id"), "quantity", "20", "price", "10", "money", "200"));
        assertEquals("采购待开票明细（1）", text(open(ExpectPuInvoiceDetailActivity.class), R.id.tv_view_title));

        JSONObject reconLine = first("/erp/suprecondetail/getReconDetailList", "expectInvoice", "1");
        approved("/erp/puinvoicing/addPuInvoice", json("supid", 5, "fullname", "宁波铸件", "invoiceMoney", "200", "invoiceTax", "26"),
                from(reconLine, "reconDetailId", "puorderlistId", orderLine.get("id"), "money", "200"));
        // Paying 150 of the 200 makes the payment list total 150.
        approved("/erp/suppayment/addSuppPayment", json("supid", 5, "fullname", "宁波铸件", "payMoney", "150"),
                from(reconLine, "reconDetailId", "puorderlistId", orderLine.get("id"), "money", "150"));
        assertEquals("采购开票（1）", text(open(PuInvoicActivity.class), R.id.tv_view_title));
        assertTrue(text(open(SuppPaymentActivity.class), R.id.tv_total_amount).contains("150"));

        SuppsrActivity statistics = open(SuppsrActivity.class);
        assertEquals("采购统计（1）", text(statistics, R.id.tv_view_title));
        assertTrue(text(statistics, R.id.tv_total_amount).contains("200"));
    }

    @Test
    public void aPaymentShowsTheSuppliersAccountNameAndNumber() {
        // No approval is made. The detail screen must show the account name and number from the
        // record it is opened with.
        TestSupport.post("/erp/suppayment/addSuppPayment", json("supid", 5, "fullname", "宁波铸件", "payMoney", "150",
                "reAccount", "宁波铸件有限公司", "reAccnumber", "6222020200112233"), token);
        SuppPaymentDetailActivity detail = Robolectric.buildActivity(SuppPaymentDetailActivity.class, new Intent()
                .putExtra("supPayment", first("/erp/suppayment/getSuppPaymentList", "pageNum", 1).toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("宁波铸件有限公司", text(detail, R.id.tv_account_name));
        assertEquals("6222020200112233", text(detail, R.id.tv_account_number));
    }

    @Test
    public void productsAreSearchedShownWithPartsAndGetAnImage() throws Exception {
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "N-1", "purpose", "螺栓", "speName", "M8", "unitName", "个"), token);
        // The cabinet's reply data is kept for its id; the bolt is referred to only by its number
        // in the part.
        JSONObject cabinet = TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "N-2", "purpose", "控制柜",
                "speName", "标准型", "unitName", "台"), token).getJSONObject("data");
        // A part of type 0 that links the bolt to the cabinet through equipmentId.
        TestSupport.post("/erp/proparts/addParts", json("equipmentId", cabinet.get("id"), "type", 0, "quantity", "4",
                "sysProduct", json("number", "N-1", "purpose", "螺栓", "speName", "M8", "typeName", "标准件")), token);

        ProductActivity list = open(ProductActivity.class);
        assertEquals(2, list.productAdapter.getData().size());
        ((TextView) list.findViewById(R.id.et_content)).setText("控制柜");
        // The search reloads the list filtered by the typed text, leaving only the cabinet.
        list.findViewById(R.id.tv_search).performClick();
        TestSupport.awaitHttp();
        assertEquals(1, list.productAdapter.getData().size());
        show(list);
        ((RecyclerView) list.findViewById(R.id.rc_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());

        // the picked image is uploaded and becomes the product's picture
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, opened).setup().get();
        // Delivers the picked picture as the activity result for request code 97. The upload must
        // set the product's imgpath to a path containing /files/.
        detail.onActivityResult(97, Activity.RESULT_OK, pickedPicture("cabinet"));
        TestSupport.awaitHttp();
        String image = first("/erp/product/getProductList", "searchContent", "控制柜").getString("imgpath");
        assertTrue(image, image != null && image.contains("/files/"));

        // the engineering order of the product shows its parts
        JSONObject engorder = TestSupport.post("/erp/engorder/addEngorder", json("proid", cabinet.get("id"), "quantity", "1"), token).getJSONObject("data");
        EngorderDetailActivity parts = Robolectric.buildActivity(EngorderDetailActivity.class,
                new Intent().putExtra("engorder", engorder.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        PropartsListFragment mechanical = null;
        // Keeps the first PropartsListFragment found. The test expects that one to list the bolt.
        for (androidx.fragment.app.Fragment fragment : parts.getSupportFragmentManager().getFragments()) {
            if (mechanical == null && fragment instanceof PropartsListFragment) {
                mechanical = (PropartsListFragment) fragment;
            }
        }
        // The part's number is read through its sysProduct.
        assertEquals("N-1", mechanical.adapter.getData().get(0).getSysProduct().getNumber());
    }

    @Test
    public void anEngineeringOrdersPartsAreShownAgainAfterTheScreenIsRecreated() {
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "N-1", "purpose", "螺栓", "speName", "M8", "unitName", "个"), token);
        JSONObject cabinet = TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "N-2", "purpose", "控制柜",
                "unitName", "台"), token).getJSONObject("data");
        TestSupport.post("/erp/proparts/addParts", json("equipmentId", cabinet.get("id"), "type", 0, "quantity", "4",
                "sysProduct", json("number", "N-1", "purpose", "螺栓", "speName", "M8")), token);
        JSONObject engorder = TestSupport.post("/erp/engorder/addEngorder", json("proid", cabinet.get("id"), "quantity", "1"), token).getJSONObject("data");
        org.robolectric.android.controller.ActivityController<EngorderDetailActivity> screen = Robolectric.buildActivity(EngorderDetailActivity.class,
                new Intent().putExtra("engorder", engorder.toJSONString())).setup();
        TestSupport.awaitHttp();
        // Recreate rebuilds the fragments, and the second awaitHttp lets them reload before the
        // first parts tab is checked.
        screen.recreate();
        TestSupport.awaitHttp();
        PropartsListFragment mechanical = null;
        for (androidx.fragment.app.Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (mechanical == null && fragment instanceof PropartsListFragment) {
                mechanical = (PropartsListFragment) fragment;
            }
        }
        assertEquals("N-1", mechanical.adapter.getData().get(0).getSysProduct().getNumber());
    }

    /** The first row's title on a product's record tab, once the tab has loaded. */
    static String firstRecord(androidx.fragment.app.Fragment tab) {
        // The tab's view must already be laid out by show, so that row 0 has a view holder.
        RecyclerView list = tab.getView().findViewById(R.id.rc_list);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pro_name)).getText().toString();
    }

    @Test
    public void aProductsRecordsAreTitledByTheirNumbersWithoutPricePermission() {
        JSONObject product = TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "R-1", "purpose", "阀门", "unitName", "个"),
                token).getJSONObject("data");
        // An order, a delivery, a purchase order and a warehousing for R-1, each approved, give
        // one record on each tab.
        approved("/erp/cusorder/addCusOrder", json("cusid", 9, "fullname", "华北重工", "opposid", 4, "totalAmount", "10"), lines("R-1", 1, 10));
        JSONObject sold = first("/erp/cusorderlist/getCusOrderList", "contrast", "0");
        approved("/erp/delivery/addDelivery", json("cusid", 9, "fullname", "华北重工", "conumber", sold.get("conumber")),
                from(sold, "cusorderlistId", "quantity", "1", "price", "10", "money", "10"));
        approved("/erp/puorder/addPuOrder", json("supid", 5, "fullname", "宁波铸件", "totalAmount", "10"), lines("R-1", 1, 10));
        JSONObject bought = first("/erp/puorderlist/getPuorderLists", "contrast", "0", "state", "2");
        approved("/erp/puwareing/addPuwareing", json("supid", 5, "fullname", "宁波铸件", "ponumber", bought.get("conumber")),
                from(bought, "puorderlistId", "puwhq", "1", "price", "10", "money", "10"));

        // a member who may see the four record lists, but not their prices or amounts
        ((com.example.dingtong.Myapplication) RuntimeEnvironment.getApplication()).setPermissions(java.util.Arrays.asList(
                "erp:cusorderlist:list", "erp:puorderlist:list", "erp:deliverylist:list", "erp:puwarelist:list"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product", product.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        show(detail);
        // Each tab must title its row with the document number: conumber for order and purchase
        // lines, oonumber for delivery lines and innumber for warehousing lines.
        assertEquals(sold.getString("conumber"), firstRecord(detail.orderFragment));
        assertEquals(bought.getString("conumber"), firstRecord(detail.purchaseFragment));
        assertEquals(first("/erp/deliverylist/getDeliveryLists", "contrast", "0").getString("oonumber"), firstRecord(detail.deliveryFragment));
        assertEquals(first("/erp/puwarelist/getPuWareingList", "contrast", "0").getString("innumber"), firstRecord(detail.warehousingFragment));
    }

    @Test
    public void aProductsDeliveryAndPickingRecordsAreShownAgainAfterTheScreenIsRecreated() {
        JSONObject product = TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "R-2", "purpose", "阀门", "unitName", "个"),
                token).getJSONObject("data");
        approved("/erp/cusorder/addCusOrder", json("cusid", 9, "fullname", "华北重工", "opposid", 4, "totalAmount", "10"), lines("R-2", 1, 10));
        JSONObject sold = first("/erp/cusorderlist/getCusOrderList", "contrast", "0");
        approved("/erp/delivery/addDelivery", json("cusid", 9, "fullname", "华北重工", "conumber", sold.get("conumber")),
                from(sold, "cusorderlistId", "quantity", "1", "price", "10", "money", "10"));
        // A picking line for R-2 with no decide call. The picking tab relies on the picklist
        // permission set next.
        TestSupport.post("/erp/picking/addPicking", json("products", lines("R-2", 1, 0)), token);
        ((com.example.dingtong.Myapplication) RuntimeEnvironment.getApplication()).setPermissions(java.util.Arrays.asList("erp:deliverylist:list", "erp:picklist:list"));
        org.robolectric.android.controller.ActivityController<ProductDetailActivity> screen = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product", product.toJSONString())).setup();
        TestSupport.awaitHttp();
        screen.recreate();
        TestSupport.awaitHttp();
        show(screen.get());
        // The expected numbers come from the server lists filtered by pronumber R-2.
        assertEquals(first("/erp/deliverylist/getDeliveryLists", "pronumber", "R-2").getString("oonumber"), firstRecord(screen.get().deliveryFragment));
        assertEquals(first("/erp/picklist/getPickingLists", "pronumber", "R-2").getString("pcnumber"), firstRecord(screen.get().pickingFragment));
    }

    @Test
    public void anUploadedImageStaysWithTheProductTappedWhenAnotherRowIsOpened() throws Exception {
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "U-1", "purpose", "阀门", "unitName", "个"), token);
        TestSupport.post("/erp/product/addProduct", json("companyid", companyId, "number", "U-2", "purpose", "泵体", "unitName", "个"), token);
        // Grants the storage permissions before the image on a row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProductActivity list = open(ProductActivity.class);
        // The order of the two products in the list is not assumed. valveRow is 0 or 1, and 1 -
        // valveRow is the other row.
        int valveRow = "U-1".equals(list.productAdapter.getData().get(0).getNumber()) ? 0 : 1;
        RecyclerView rows = show(list).findViewById(R.id.rc_list);
        rows.findViewHolderForAdapterPosition(valveRow).itemView.findViewById(R.id.iv_image).performClick();

        // while U-1's image uploads, the user opens U-2's details
        list.onActivityResult(97, Activity.RESULT_OK, pickedPicture("valve"));
        // The other row is opened before awaitHttp, so the upload completes after a second product
        // was tapped. The image must still go to U-1, and U-2's imgpath must stay null.
        rows.findViewHolderForAdapterPosition(1 - valveRow).itemView.findViewById(R.id.ll_item).performClick();
        TestSupport.awaitHttp();

        String valve = first("/erp/product/getProductList", "searchContent", "阀门").getString("imgpath");
        assertTrue(valve, valve != null && valve.contains("/files/"));
        assertEquals(null, first("/erp/product/getProductList", "searchContent", "泵体").getString("imgpath"));
    }

    @Test
    public void aTermWithoutNameIsRefusedAndAGoneDocumentClosesItsScreen() {
        // Counts the terms before the empty submit; the count must be unchanged afterwards.
        int terms = TestSupport.post("/erp/terms/getTermsList", json(), token).getIntValue("total");
        AddTermsActivity form = Robolectric.buildActivity(AddTermsActivity.class).setup().get();
        form.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("条款名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(terms, TestSupport.post("/erp/terms/getTermsList", json(), token).getIntValue("total"));
        // A refused form stays open.
        assertTrue(!form.isFinishing());

        // an approval opened after its quote was edited and submitted again: the screen says so and closes
        JSONObject offer = TestSupport.post("/erp/offer/addOffer", json("cusid", 7, "fullname", "华东机电", "products", lines("P-9", 1, 1)), token);
        JSONObject pending = first("/examine/examine/getOffsetNoExList", "pageNum", 1);
        // Editing and resubmitting the quote after the pending row was read leaves that row out of
        // date.
        TestSupport.post("/erp/offer/updateOffer", json("id", offer.get("id"), "fullname", "华东机电集团", "products", lines("P-9", 2, 1)), token);
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class, new Intent()
                .putExtra("type", 2).putExtra("position", 0).putExtra("examine", pending.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // The out-of-date approval must show the not-found toast, and the screen must finish.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anApprovalNumberTheServerDoesNotKnowClosesTheDocumentScreens() {
        // Opens five detail screens, each in type 1 with an approval number the server has no
        // document for. Each must show the same toast and finish.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(CusOrderDetailActivity.class, DeliveryDetailActivity.class, EngorderDetailActivity.class,
                OfferDetailActivity.class, PureqDetailActivity.class)) {
            Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("type", 1).putExtra("exNumbers", "SP-404")).setup().get();
            TestSupport.awaitHttp();
            assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void aCustomersSalesStatisticsShowTheirLinesAgainAfterTheScreenIsRecreated() {
        approved("/erp/cusorder/addCusOrder", json("cusid", 9, "fullname", "华北重工", "opposid", 4, "totalAmount", "100"), lines("S-1", 10, 10));
        Intent statistics = new Intent().putExtra("cusorderlist", json("cusid", 9, "fullname", "华北重工").toJSONString())
                .putExtra("startDate", "2000-01-01").putExtra("endDate", "2099-12-31");
        org.robolectric.android.controller.ActivityController<CussrDetailActivity> screen =
                Robolectric.buildActivity(CussrDetailActivity.class, statistics).setup();
        TestSupport.awaitHttp();
        screen.recreate();
        TestSupport.awaitHttp();
        // After recreate, the order fragment must list the single approved order line.
        assertEquals(1, screen.get().orderFragment.adapter.getData().size());
    }

    @Test
    public void aQuotesApprovalStepsAreShownAgainAfterTheScreenIsRecreated() {
        // A quote added without decide still has approval steps to show.
        TestSupport.post("/erp/offer/addOffer", json("cusid", 7, "fullname", "华东机电", "products", lines("P-1", 1, 1)), token);
        org.robolectric.android.controller.ActivityController<OfferDetailActivity> screen = Robolectric.buildActivity(OfferDetailActivity.class,
                new Intent().putExtra("offer", first("/erp/offer/getOfferList", "pageNum", 1).toJSONString())).setup();
        TestSupport.awaitHttp();
        screen.recreate();
        TestSupport.awaitHttp();
        ExRecordFragment steps = null;
        // Keeps the last ExRecordFragment found, since the loop has no break.
        for (androidx.fragment.app.Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExRecordFragment) {
                steps = (ExRecordFragment) fragment;
            }
        }
        // At least one approval step must be listed after recreate.
        assertTrue(steps.adapter.getData().size() > 0);
    }
}
