package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Stand-in for the ERP half of the backend (paths under /erp/...), written for this project from
 * the app's callers in ui/work_bench/erp and ui/work_bench/apply. Every document (quote, customer
 * order, delivery, picking, engineering order, production warehousing, purchase request, purchase
 * order, purchase warehousing, sales and supplier reconciliation, sales and purchase invoice,
 * received and supplier payment) is stored per company with its lines in a collection of its own,
 * each line keyed by the parent's number (offerlist.bjnumber, cusorderlist.conumber, ...).
 * Numbers are handed out in sequence per company, day and kind. Adding or editing a document
 * submits it: an approval record goes into /examine/examine (type 12..26, exNumbers = the number)
 * and the document's exId points at it; the document's state follows that record's exstate
 * (approved 1, rejected 2) and /erp/offer/revokeEx takes it back. What lies downstream is computed
 * from the stored lines whenever they are read: delivered, warehoused, reconciled, invoiced,
 * received and paid amounts, the "expect" lists of what is still open, the impstate of a document
 * whose downstream documents exist, and the per-customer and per-supplier statistics.
 * <p>
 * The list screens nothing in the app starts are reached through the work bench menu, routed by
 * menu id in WorkBenchFragment.onItemClick: 2101 CusOrderListActivity, 2301 PuWareingActivity,
 * 2401 PuOrderListActivity and 2801 EngorderActivity (menus the work bench already gives each
 * company), and the records of menus() below (parentId 5100): 5101 OfferListActivity,
 * 5103 DeliveryActivity, 5104 PickingActivity, 5106 ProwarehouseActivity, 5107 PureqListActivity,
 * 5110 ReconActivity, 5111 SaleInvoicActivity, 5112 ReceivedActivity, 5113 SuppReconActivity,
 * 5114 PuInvoicActivity, 5115 SuppPaymentActivity, 5116 CussrActivity, 5117 SuppsrActivity,
 * 5118 ProductActivity, 5119 SuppRecordActivity.
 */
public class ErpPaths {

    /** One kind of document: where it and its lines live and how its fields are named. */
    public static class Doc {
        final String collection, numberField, lineCollection, lineKey, stateField, prefix, amountField, typeName, examineKey;
        final int examineType;

        Doc(String collection, String numberField, String lineCollection, String lineKey, String stateField,
            String prefix, String amountField, int examineType, String typeName, String examineKey) {
            this.collection = collection;
            this.numberField = numberField;
            this.lineCollection = lineCollection;
            this.lineKey = lineKey;
            this.stateField = stateField;
            this.prefix = prefix;
            this.amountField = amountField;
            this.examineType = examineType;
            this.typeName = typeName;
            this.examineKey = examineKey;
        }

        /** The quote counts 0 pending, 1 approved; every other document 1 pending, 2 approved. */
        int pending() {
            return examineType == 12 ? 0 : 1;
        }

        int approved() {
            return examineType == 12 ? 1 : 2;
        }
    }

    public static final Doc OFFER = new Doc("/erp/offer", "number", "/erp/offerlist", "bjnumber", "state", "BJ", "totalAmount", 12, "报价单", "erpOffer");
    public static final Doc CUSORDER = new Doc("/erp/cusorder", "conumber", "/erp/cusorderlist", "conumber", "exastate", "XS", "totalAmount", 13, "销售订单", "erpCusorder");
    public static final Doc PUORDER = new Doc("/erp/puorder", "conumber", "/erp/puorderlist", "conumber", "exastate", "CG", "totalAmount", 14, "采购单", "erpPuorder");
    public static final Doc PUREQ = new Doc("/erp/pureq", "number", "/erp/pureqlist", "panumber", "exstate", "QG", null, 15, "采购需求单", "erpPureq");
    public static final Doc PUWAREING = new Doc("/erp/puwareing", "number", "/erp/puwarelist", "innumber", "exstate", "RK", "totalAmount", 16, "入库单", "erpPuwareing");
    public static final Doc DELIVERY = new Doc("/erp/delivery", "number", "/erp/deliverylist", "oonumber", "exstate", "CK", "totalAmount", 17, "发货申请表", "erpDelivery");
    public static final Doc ENGORDER = new Doc("/erp/engorder", "number", null, null, "exstate", "GC", null, 18, "服务工单", "erpEngorder");
    public static final Doc PICKING = new Doc("/erp/picking", "number", "/erp/picklist", "pcnumber", "exstate", "LL", null, 19, "领料单", "erpPicking");
    public static final Doc RECON = new Doc("/erp/recon", "number", "/erp/recondetail", "ctnumber", "exstate", "DZ", "money", 20, "销售应收对账单", "erpRecon");
    public static final Doc RECEIVED = new Doc("/erp/received", "number", "/erp/redetail", "renumber", "exstate", "SK", "remoney", 21, "销售收款单", "erpReceived");
    public static final Doc INVOICING = new Doc("/erp/invoicing", "number", "/erp/invoicdetail", "cfnumber", "exstate", "KP", "invoiceMoney", 22, "销售开票单", "erpSaleInvoicing");
    public static final Doc SUPRECON = new Doc("/erp/suprecon", "number", "/erp/suprecondetail", "stnumber", "exstate", "GD", "money", 23, "采购应付对账单", "erpSuprecon");
    public static final Doc PROWAREHOUSE = new Doc("/erp/prowarehouse", "number", null, null, "exstate", "SC", null, 24, "产品入库单", "erpProwarehouse");
    public static final Doc SUPPAYMENT = new Doc("/erp/suppayment", "number", "/erp/supPaymentDetail", "panumber", "exstate", "FK", "payMoney", 25, "采购付款单", "erpSupPayment");
    public static final Doc PUINVOICING = new Doc("/erp/puinvoicing", "number", "/erp/puinvoicdetail", "sfnumber", "exstate", "SP", "invoiceMoney", 26, "采购开票单", "erpPuInvoicing");

    public static final List<Doc> DOCS = Arrays.asList(OFFER, CUSORDER, PUORDER, PUREQ, PUWAREING, DELIVERY, ENGORDER,
            PICKING, RECON, RECEIVED, INVOICING, SUPRECON, PROWAREHOUSE, SUPPAYMENT, PUINVOICING);

    /** Order-file types the detail screens list by number (OrderFileFragment's second argument). */
    public static final Map<Doc, Integer> FILE_TYPES = Map.ofEntries(Map.entry(OFFER, 0), Map.entry(CUSORDER, 1),
            Map.entry(PUORDER, 2), Map.entry(DELIVERY, 3), Map.entry(PUWAREING, 4), Map.entry(RECON, 5),
            Map.entry(INVOICING, 6), Map.entry(RECEIVED, 7), Map.entry(PUREQ, 11), Map.entry(PUINVOICING, 12),
            Map.entry(ENGORDER, 13), Map.entry(SUPPAYMENT, 15), Map.entry(SUPRECON, 16), Map.entry(PICKING, 17));

    /** Parameters with a meaning of their own, left out of the field-by-field match. */
    public static final Set<String> SPECIAL = Set.of("startTime", "endTime", "sort", "contrast", "expect", "expectInvoice",
            "total", "dataInt", "getCusorder", "searchContent", "searchValue", "fullname", "cusId");

    public static final Map<String, AtomicInteger> SEQUENCES = new ConcurrentHashMap<>();
    public static final String EXAMINE = "/examine/examine";
    public static final String HANDLE = "/system/handle";

    public static void register() {
        Map<String, StandInServer.Handler> p = StandInServer.PATHS;
        // numbers
        p.put("/erp/offer/getOfferNumber", call -> number(call, OFFER));
        for (Doc doc : Arrays.asList(CUSORDER, PUORDER, PUREQ, PUWAREING, DELIVERY, PICKING, RECON, RECEIVED, INVOICING, SUPRECON, SUPPAYMENT, PUINVOICING)) {
            p.put(doc.collection + "/getConumber", call -> number(call, doc));
        }
        p.put("/erp/cusorderlist/getEngCoNumber", call -> number(call, ENGORDER));
        // submit: add and edit
        String[][] saves = {{"/erp/offer/addOffer", "/erp/offer/updateOffer"}, {"/erp/cusorder/addCusOrder", "/erp/cusorder/updateCusOrder"},
                {"/erp/puorder/addPuOrder", "/erp/puorder/updatePuOrder"}, {"/erp/pureq/addPuReq", "/erp/pureq/updatePuReq"},
                {"/erp/puwareing/addPuwareing", "/erp/puwareing/updatePuWareing"}, {"/erp/delivery/addDelivery", "/erp/delivery/updateDelivery"},
                {"/erp/engorder/addEngorder", "/erp/engorder/updateEngorder"}, {"/erp/picking/addPicking", "/erp/picking/updatePicking"},
                {"/erp/recon/addRecon", "/erp/recon/updateRecon"}, {"/erp/received/addReceived", "/erp/received/updateReceived"},
                {"/erp/invoicing/addSaleInvoice", "/erp/invoicing/updateSaleInvoice"}, {"/erp/suprecon/addRecon", "/erp/suprecon/updateRecon"},
                {"/erp/prowarehouse/addProwarehouse", "/erp/prowarehouse/updateEngorder"}, {"/erp/suppayment/addSuppPayment", "/erp/suppayment/updateSuppPayment"},
                {"/erp/puinvoicing/addPuInvoice", "/erp/puinvoicing/updatePuinvoice"}};
        for (int i = 0; i < saves.length; i++) {
            Doc doc = DOCS.get(i);
            p.put(saves[i][0], call -> save(call, doc, false));
            p.put(saves[i][1], call -> save(call, doc, true));
        }
        // document lists and one document by its approval
        String[][] reads = {{"getOfferList", "getOfferByExId"}, {"getCusOrderList", "getCusorderByExId"}, {"getPuOrderList", "getPuorderByExId"},
                {"getPuReqList", "getPuReqByExId"}, {"getPuWareingList", "getPuWareingByExId"}, {"getDeliveryList", "getDeliveryByExId"},
                {"getEngorderList", "getEngOrderByExId"}, {"getPickingList", "getPickingByExId"}, {"getReconList", "getReconByExId"},
                {"getReceivedList", "getReceivedByExId"}, {"getIMSaleInvoicingList", "imGetSaleInvoiceByExId"}, {"getReconList", "getSuppReconByExId"},
                {"getProwareList", "getProwarehouseByExId"}, {"getSuppPaymentList", "getIMSuppPaymentByExID"}, {"getPuInvoiceList", "getIMPuInvoiceByExId"}};
        for (int i = 0; i < reads.length; i++) {
            Doc doc = DOCS.get(i);
            p.put(doc.collection + "/" + reads[i][0], call -> documents(call, doc));
            p.put(doc.collection + "/" + reads[i][1], call -> StandInServer.data("data", byExId(call, doc)));
        }
        p.put("/erp/pureq/getPuReqById", call -> StandInServer.data("data", full(PUREQ, own(call, PUREQ, StandInServer.table(PUREQ.collection).get(call.params.getInteger("id"))))));
        p.put("/erp/offer/revokeEx", ErpPaths::revoke);
        for (String path : Arrays.asList("/erp/pureq", "/erp/engorder", "/erp/picking", "/erp/prowarehouse")) {
            p.put(path + "/getAllSaleList", call -> people(call, doc(path)));
        }
        p.put("/erp/supp/getAllSaleList", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject supp : company(call, "/erp/supp")) {
                out.add(StandInServer.data("userId", supp.get("id"), "name", supp.getString("fullname")));
            }
            return StandInServer.data("data", out);
        });
        // lines of one document, and the open ("expect") lines the next document is made from
        p.put("/erp/offerlist/getOfferLists", call -> lines(call, OFFER, null));
        p.put("/erp/cusorderlist/getCusOrderList", call -> lines(call, CUSORDER, line -> {
            String contrast = call.params.getString("contrast");
            if ("0".equals(contrast)) {
                return approved(CUSORDER, parent(CUSORDER, line)) && num(line.get("undeliveredQuantity")) > 0;
            }
            return !"-1".equals(contrast) || num(line.get("undelivery")) > 0;
        }));
        p.put("/erp/deliverylist/getDeliveryLists", call -> lines(call, DELIVERY, line -> !"0".equals(call.params.getString("contrast"))
                || approved(DELIVERY, parent(DELIVERY, line)) && num(line.get("quantity")) > num(line.get("quantitySum"))));
        p.put("/erp/deliverylist/getList", call -> lines(call, DELIVERY, line -> approved(DELIVERY, parent(DELIVERY, line))));
        p.put("/erp/deliverylist/getUnReconList", call -> lines(call, DELIVERY, line -> approved(DELIVERY, parent(DELIVERY, line))
                && num(line.get("quantity")) > num(line.get("quantitySum"))));
        p.put("/erp/recondetail/getReconDetailList", call -> lines(call, RECON, line -> open(call, RECON, line, "reMoney", "invoicMoney")));
        p.put("/erp/recondetail/getCussrReconList", call -> lines(call, RECON, line -> approved(RECON, parent(RECON, line))));
        p.put("/erp/recondetail/getCussrUnInvoiceList", call -> lines(call, RECON, line -> approved(RECON, parent(RECON, line))
                && num(line.get("money")) > num(line.get("invoicMoney"))));
        p.put("/erp/recondetail/getCussrUnReceviceList", call -> lines(call, RECON, line -> approved(RECON, parent(RECON, line))
                && num(line.get("money")) > num(line.get("reMoney"))));
        p.put("/erp/invoicdetail/getSaleInvoiceDetailList", call -> lines(call, INVOICING, null));
        p.put("/erp/invoicdetail/getCussrInvoiceList", call -> {
            // the statistics screen sends the customer's id under "cusorderId"
            call.params.put("cusid", call.params.remove("cusorderId"));
            return lines(call, INVOICING, line -> approved(INVOICING, parent(INVOICING, line)));
        });
        p.put("/erp/redetail/getReceivedDetailList", call -> lines(call, RECEIVED, null));
        p.put("/erp/redetail/getCussrReceivedList", call -> lines(call, RECEIVED, line -> approved(RECEIVED, parent(RECEIVED, line))));
        p.put("/erp/picklist/getPickingLists", call -> lines(call, PICKING, null));
        p.put("/erp/pureqlist/getPureqLists", call -> lines(call, PUREQ, null));
        p.put("/erp/puorderlist/getPuorderLists", call -> lines(call, PUORDER, line -> !"0".equals(call.params.getString("contrast"))
                || approved(PUORDER, parent(PUORDER, line)) && num(line.get("notwhq")) > 0));
        p.put("/erp/puorderlist/selectIMTwoSupsrlist", call -> lines(call, PUORDER, line -> approved(PUORDER, parent(PUORDER, line))));
        p.put("/erp/puorderlist/selectIMTwoSupPuorderlist", call -> lines(call, PUORDER, line -> approved(PUORDER, parent(PUORDER, line))
                && num(line.get("notwhq")) > 0));
        p.put("/erp/puwarelist/getPuWareingList", call -> lines(call, PUWAREING, line -> !"0".equals(call.params.getString("contrast"))
                || approved(PUWAREING, parent(PUWAREING, line)) && num(line.get("quantity")) > num(line.get("quantitySum"))));
        p.put("/erp/puwarelist/selectIMTwoDelivery", call -> lines(call, PUWAREING, line -> approved(PUWAREING, parent(PUWAREING, line))));
        p.put("/erp/puwarelist/selectIMTwoNotRecondetail", call -> lines(call, PUWAREING, line -> approved(PUWAREING, parent(PUWAREING, line))
                && num(line.get("quantity")) > num(line.get("quantitySum"))));
        p.put("/erp/suprecondetail/getReconDetailList", call -> lines(call, SUPRECON, line -> open(call, SUPRECON, line, "payMoney", "invoicMoney")));
        p.put("/erp/suprecondetail/selectIMTwoErpSuprecondetail", call -> lines(call, SUPRECON, line -> approved(SUPRECON, parent(SUPRECON, line))));
        p.put("/erp/suprecondetail/selectIMTwoNotPuInvoic", call -> lines(call, SUPRECON, line -> approved(SUPRECON, parent(SUPRECON, line))
                && num(line.get("money")) > num(line.get("invoicMoney"))));
        p.put("/erp/suprecondetail/selectIMTwoNotPaymentDetail", call -> lines(call, SUPRECON, line -> approved(SUPRECON, parent(SUPRECON, line))
                && num(line.get("money")) > num(line.get("payMoney"))));
        p.put("/erp/puinvoicdetail/getInvoiceDetailList", call -> lines(call, PUINVOICING, null));
        p.put("/erp/puinvoicdetail/selsectIMTwoPuInvoicdetail", call -> lines(call, PUINVOICING, line -> approved(PUINVOICING, parent(PUINVOICING, line))));
        p.put("/erp/supPaymentDetail/getSuppPaymentDetailList", call -> lines(call, SUPPAYMENT, null));
        p.put("/erp/supPaymentDetail/selectIMTwoSupPaymentDetail", call -> lines(call, SUPPAYMENT, line -> approved(SUPPAYMENT, parent(SUPPAYMENT, line))));
        // statistics per customer and per supplier
        p.put("/erp/cusorderlist/getIMCussr", call -> statistics(call, CUSORDER, "cusid", new String[][]{
                {"orderAmount", "money"}, {"delivery", "deliveredMoney"}, {"undelivery", "undelivery"}, {"reconciled", "reconciled"},
                {"unreconciled", "unreconciled"}, {"invoice", "invoice"}, {"uninvoice", "uninvoice"}, {"received", "received"}, {"unreceived", "unreceived"}}));
        p.put("/erp/puorderlist/getIMSupsr", call -> statistics(call, PUORDER, "supid", new String[][]{
                {"orderAmount", "money"}, {"warehousing", "warehousing"}, {"unwarehousing", "unwarehousing"}, {"reconciled", "reconciled"},
                {"unreconciled", "unreconciled"}, {"invoiceSum", "invoiceSum"}, {"uninvoiceSum", "uninvoiceSum"}, {"paymentSum", "paymentSum"},
                {"unpaymentSum", "unpaymentSum"}}));
        // terms and offer types are each company's own
        for (String path : Arrays.asList("/erp/terms/addTerms", "/erp/terms/getTermsList", "/erp/offertype/addOfferType",
                "/erp/offertype/getTypeList", "/erp/offertype/getSaleTypeList")) {
            p.put(path, call -> {
                call.params.put("companyid", companyOf(call));
                return StandInServer.generic(call);
            });
        }
        // products
        p.put("/erp/product/getProductList", ErpPaths::products);
        p.put("/erp/product/updateProImage", call -> {
            JSONObject product = StandInServer.table("/erp/product").get(call.params.getInteger("id"));
            if (product == null) {
                throw new StandInServer.Failure(20001, "产品不存在");
            }
            product.put("imgpath", call.params.getString("imgpath"));
            return StandInServer.data("data", product, "filePath", product.getString("imgpath"));
        });
        // approvals: a decision on an ERP document's approval moves the document too
        StandInServer.Handler decide = p.getOrDefault(EXAMINE + "/update", StandInServer::generic);
        p.put(EXAMINE + "/update", call -> {
            Object answer = decide.handle(call);
            JSONObject examine = StandInServer.table(EXAMINE).get(call.params.getInteger("id"));
            Doc doc = examine == null ? null : byType(examine.getIntValue("type"));
            if (doc != null) {
                for (JSONObject record : StandInServer.table(doc.collection).values()) {
                    follow(doc, record);
                }
            }
            return answer;
        });
        menus();
    }

    /** The work bench menu records of the ERP screens that nothing else starts (see the class comment). */
    public static void menus() {
        Object[][] menus = {{5101, "报价管理", 1, "erp:cusorderlist:list"}, {5103, "销售出库", 1, "erp:deliverylist:list"},
                {5104, "领料单", 6, "erp:picklist:list"}, {5106, "产品入库", 6, "erp:picklist:list"},
                {5107, "采购申请", 5, "erp:puorderlist:list"}, {5110, "销售对账", 1, "erp:deliverylist:list"},
                {5111, "销售开票", 1, "erp:deliverylist:list"}, {5112, "销售收款", 1, "erp:deliverylist:list"},
                {5113, "采购对账", 4, "erp:puwarelist:list"}, {5114, "采购开票", 4, "erp:puwarelist:list"},
                {5115, "采购付款", 4, "erp:puwarelist:list"}, {5116, "销售统计", 1, "erp:report:listAndName"},
                {5117, "采购统计", 5, "erp:report:listAndName"}, {5118, "产品管理", 6, "erp:cusorderlist:list"},
                {5119, "供应商跟进", 5, "erp:puorderlist:list"}};
        StandInServer.add("/system/menu", StandInServer.data("menuId", 5100, "menuName", "进销存", "parentId", 0, "orderNum", 6,
                "menuType", "M", "visible", "0", "status", "0", "phoneShow", 1, "marketingShow", 0));
        for (int i = 0; i < menus.length; i++) {
            StandInServer.add("/system/menu", StandInServer.data("menuId", menus[i][0], "menuName", menus[i][1], "parentId", 5100,
                    "parentName", "进销存", "menuBelong", menus[i][2], "perms", menus[i][3], "orderNum", i + 1, "menuType", "C",
                    "visible", "0", "status", "0", "phoneShow", 1, "marketingShow", 0, "component", "erp/" + menus[i][0] + "/index"));
        }
    }

    // ---- who is asking ----

    public static JSONObject user(StandInServer.Call call) {
        JSONObject user = StandInServer.user(call.userId);
        return user == null ? new JSONObject() : user;
    }

    public static long companyOf(StandInServer.Call call) {
        Object company = user(call).get("companyId");
        return company == null ? 0 : StandInServer.intOrNull(company);
    }

    /** The records of a collection that belong to the caller's company. */
    public static List<JSONObject> company(StandInServer.Call call, String collection) {
        List<JSONObject> found = new ArrayList<>();
        long company = companyOf(call);
        for (JSONObject record : StandInServer.table(collection).values()) {
            if (record.getLongValue("companyid") == company) {
                found.add(record);
            }
        }
        return found;
    }

    public static JSONObject own(StandInServer.Call call, Doc doc, JSONObject record) {
        return record != null && record.getLongValue("companyid") == companyOf(call) ? record : null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- numbers ----

    /** The next number of this kind for the caller's company today: prefix, date, three digits. */
    public static Object number(StandInServer.Call call, Doc doc) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String key = companyOf(call) + doc.prefix + day;
        int next = SEQUENCES.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
        return StandInServer.data("data", doc.prefix + day + String.format("%03d", next));
    }

    // ---- submit, edit, revoke, approve ----

    /** Stores the document with its lines and files and submits it for approval; an edit replaces it and submits again. */
    public static Object save(StandInServer.Call call, Doc doc, boolean edit) {
        JSONObject fields = new JSONObject(true);
        fields.putAll(call.params);
        Object products = fields.remove("products");
        fields.remove("exExamine");
        JSONObject user = user(call);
        JSONObject record;
        if (edit) {
            record = own(call, doc, StandInServer.table(doc.collection).get(fields.getInteger("id")));
            if (record == null) {
                throw new StandInServer.Failure(20001, "单据不存在");
            }
            record.putAll(fields);
        } else {
            String number = fields.getString(doc.numberField);
            if (number == null || number.isEmpty()) {
                fields.put(doc.numberField, ((JSONObject) number(call, doc)).getString("data"));
            }
            fields.put("companyid", companyOf(call));
            fields.put("userId", call.userId);
            fields.put("userName", user.getString("nickname"));
            fields.put("username", user.getString("nickname"));
            fields.put("userAvatar", user.getString("avater"));
            fields.put("createtime", now());
            record = StandInServer.add(doc.collection, fields);
        }
        String number = record.getString(doc.numberField);
        if (doc == OFFER) {
            record.putIfAbsent("bjnumber", number);
            record.putIfAbsent("cratetime", record.getString("createtime"));
            record.putIfAbsent("biddername", record.getString("userName"));
            record.putIfAbsent("bidderid", call.userId);
            // the form sends the terms by id; the quote shows them (and an edit or order starts from them) by title
            JSONObject terms = record.get("termsid") == null ? null : StandInServer.table("/erp/terms").get(record.getInteger("termsid"));
            record.put("termstitle", terms == null ? null : terms.getString("title"));
        }
        // the quote and order forms send the customer's contact by id (opposidi, opposid); the documents show the name
        Integer contactId = StandInServer.intOrNull(record.get(doc == OFFER ? "opposidi" : doc == CUSORDER ? "opposid" : "-"));
        JSONObject contact = contactId == null ? null : StandInServer.table(CrmPaths.CONTACTS).get(contactId);
        if (contact != null) {
            record.put("contactsName", contact.getString("name"));
        }
        if (doc == CUSORDER || doc == PUORDER) {
            record.putIfAbsent("ordertime", record.getString("createtime"));
        }
        if (doc == ENGORDER || doc == PROWAREHOUSE) {
            fillProduct(record, record.getInteger("proid"));
        }
        if (products instanceof JSONArray) {
            // an edit keeps the lines it sends back by id (what was made from them still points there) and drops the rest
            List<Integer> kept = new ArrayList<>();
            Object companyId = record.get("companyid");
            for (Object line : (JSONArray) products) {
                kept.add(((JSONObject) line).getInteger("id"));
            }
            StandInServer.table(doc.lineCollection).values().removeIf(line -> Objects.equals(number, line.getString(doc.lineKey))
                    && Objects.equals(line.get("companyid"), companyId) && !(edit && kept.contains(line.getInteger("id"))));
            for (Object line : (JSONArray) products) {
                JSONObject stored = new JSONObject(true);
                stored.putAll((JSONObject) line);
                Integer lineId = StandInServer.intOrNull(stored.remove("id"));
                stored.put(doc.lineKey, number);
                stored.put("companyid", record.get("companyid"));
                stored.putIfAbsent("number", stored.getString("pronumber"));
                stored.putIfAbsent("pronumber", stored.getString("number"));
                if (doc == PUWAREING && stored.get("puwhq") != null) {
                    // a warehousing line's quantity is what it stores (ErpPuwarelist.getQuantity reads puwhq; its quantity field stays "0")
                    stored.put("quantity", stored.getString("puwhq"));
                }
                JSONObject existing = lineId == null ? null : StandInServer.table(doc.lineCollection).get(lineId);
                if (edit && existing != null && number.equals(existing.getString(doc.lineKey))) {
                    StandInServer.update(doc.lineCollection, lineId, stored);
                } else {
                    StandInServer.add(doc.lineCollection, stored);
                }
            }
        }
        saveFiles(doc, record, fields);
        record.put(doc.stateField, doc.pending());
        submit(call, doc, record);
        return StandInServer.data("data", full(doc, record), "id", record.get("id"), "exId", record.get("exId"));
    }

    /** The file a form uploaded (filepath/fileName, or an engineering order's erpOrderFiles) is listed under the number. */
    public static void saveFiles(Doc doc, JSONObject record, JSONObject fields) {
        List<JSONObject> files = new ArrayList<>();
        String path = fields.getString("filepath") != null ? fields.getString("filepath") : fields.getString("filePath");
        if (path != null && !path.isEmpty()) {
            files.add(StandInServer.data("filepath", path, "filename", fields.getString("fileName"), "filetitle", fields.getString("filetitle")));
        }
        JSONArray orderFiles = fields.getJSONArray("erpOrderFiles");
        for (int i = 0; orderFiles != null && i < orderFiles.size(); i++) {
            files.add(orderFiles.getJSONObject(i));
        }
        String number = record.getString(doc.numberField);
        for (JSONObject file : files) {
            JSONObject stored = new JSONObject(true);
            stored.putAll(file);
            stored.remove("id");
            stored.put("number", number);
            stored.putIfAbsent("type", FILE_TYPES.get(doc));
            stored.put("companyid", record.get("companyid"));
            stored.put("uploadid", record.get("userId"));
            stored.put("uploadName", record.getString("userName"));
            stored.put("userAvatar", record.getString("userAvatar"));
            stored.put("uploadtime", now());
            stored.putIfAbsent("cratetime", now());
            StandInServer.add("/erp/orderfile", stored);
        }
    }

    /** A new approval record, pending, for the submitter's company; the document points at it by exId. */
    public static void submit(StandInServer.Call call, Doc doc, JSONObject record) {
        Integer previous = record.getInteger("exId");
        if (previous != null) {
            StandInServer.table(EXAMINE).remove(previous);
        }
        JSONObject user = user(call);
        JSONObject examine = StandInServer.add(EXAMINE, StandInServer.data("type", doc.examineType, "typeName", doc.typeName,
                "exNumbers", record.getString(doc.numberField), "subUid", call.userId, "subUsername", user.getString("nickname"),
                "subUserAvater", user.getString("avater"), "uid", call.userId, "companyId", record.get("companyid"),
                "exstate", 0, "isfinal", 0, "isTreat", 0, "subTime", now()));
        examine.put("exId", examine.get("id"));
        record.put("exId", examine.get("id"));
        examine.put(doc.examineKey, full(doc, record));
    }

    /** MyRevokeExView: type is the approval type (12..26), id the document's id. A pending document goes back to -1. */
    public static Object revoke(StandInServer.Call call) {
        Doc doc = byType(call.params.getIntValue("type"));
        JSONObject record = doc == null ? null : own(call, doc, StandInServer.table(doc.collection).get(call.params.getInteger("id")));
        if (record == null) {
            throw new StandInServer.Failure(20001, "单据不存在");
        }
        follow(doc, record);
        if (record.getIntValue(doc.stateField) != doc.pending()) {
            throw new StandInServer.Failure(20001, "当前状态不能撤销");
        }
        record.put(doc.stateField, -1);
        Integer exId = record.getInteger("exId");
        if (exId != null) {
            StandInServer.table(EXAMINE).remove(exId);
        }
        return StandInServer.data("data", full(doc, record));
    }

    /** A pending document takes the decision of its approval record: 1 approves it, 2 rejects it (state 3). */
    public static void follow(Doc doc, JSONObject record) {
        if (record.getIntValue(doc.stateField) != doc.pending() || record.getInteger("exId") == null) {
            return;
        }
        JSONObject examine = StandInServer.table(EXAMINE).get(record.getInteger("exId"));
        int decision = examine == null ? 0 : examine.getIntValue("exstate");
        if (decision == 2) {
            record.put(doc.stateField, 3);
        } else if (decision == 1) {
            record.put(doc.stateField, doc.approved());
            handles(doc, record);
        }
        if (decision != 0) {
            // the approval shows the document as it now stands
            examine.put(doc.examineKey, full(doc, record));
        }
    }

    /** The to-do items an approved document leaves for whoever makes the next one (WaitHandleFragment's types). */
    public static void handles(Doc doc, JSONObject record) {
        Object[][] next = doc == CUSORDER ? new Object[][]{{3, "销售订单", "erpCusorder"}}
                : doc == PUORDER ? new Object[][]{{4, "采购订单", "erpPuorder"}}
                : doc == PUREQ ? new Object[][]{{5, "采购申请", "erpPureq"}}
                : doc == DELIVERY ? new Object[][]{{6, "发货单", "erpDelivery"}}
                : doc == PUWAREING ? new Object[][]{{7, "采购入库", "erpPuwareing"}}
                : doc == RECON ? new Object[][]{{8, "客户对账", "erpRecon"}, {10, "客户对账", "erpRecon"}}
                : doc == SUPRECON ? new Object[][]{{9, "供应商对账", "erpSuprecon"}, {11, "供应商对账", "erpSuprecon"}}
                : new Object[0][];
        for (Object[] item : next) {
            StandInServer.add(HANDLE, StandInServer.data("type", item[0], "typeTitle", item[1], "name", record.getString("userName"),
                    "userAvatar", record.getString("userAvatar"), "content", doc.typeName + " " + record.getString(doc.numberField),
                    "status", 0, "createTime", now(), "userId", record.get("userId"), "companyId", record.get("companyid"),
                    item[2], full(doc, record)));
        }
    }

    public static Doc byType(int type) {
        for (Doc doc : DOCS) {
            if (doc.examineType == type) {
                return doc;
            }
        }
        return null;
    }

    public static Doc doc(String collection) {
        for (Doc doc : DOCS) {
            if (doc.collection.equals(collection)) {
                return doc;
            }
        }
        return null;
    }

    // ---- reading documents ----

    public static boolean active(Doc doc, JSONObject record) {
        int state = record == null ? -1 : record.getIntValue(doc.stateField);
        return state != -1 && state != 3;
    }

    public static boolean approved(Doc doc, JSONObject record) {
        if (record == null) {
            return false;
        }
        follow(doc, record);
        int state = record.getIntValue(doc.stateField);
        return doc == OFFER ? state == 1 || state == 2 || state == 4
                : doc == CUSORDER ? state == 2 || state == 4 || state == 5 : state == 2;
    }

    public static Object byExId(StandInServer.Call call, Doc doc) {
        Integer exId = call.params.getInteger("exId");
        for (JSONObject record : company(call, doc.collection)) {
            if (Objects.equals(exId, record.getInteger("exId"))) {
                return full(doc, record);
            }
        }
        return null;
    }

    /** The document as the screens read it: its approval followed, its downstream state computed, its lines under "products". */
    public static JSONObject full(Doc doc, JSONObject record) {
        if (record == null) {
            return null;
        }
        follow(doc, record);
        JSONObject out = new JSONObject(true);
        out.putAll(record);
        List<JSONObject> lines = doc.lineCollection == null ? new ArrayList<>() : linesOf(doc, record);
        if (doc.lineCollection != null) {
            out.put("products", lines);
        }
        if (doc == OFFER && approved(OFFER, record)) {
            boolean ordered = false;
            for (JSONObject order : StandInServer.table(CUSORDER.collection).values()) {
                ordered |= Objects.equals(order.getInteger("offerId"), record.getInteger("id")) && active(CUSORDER, order);
            }
            out.put("state", ordered ? 2 : 1);
        } else if (doc == CUSORDER) {
            out.put("impstate", progress(lines, "quantity", "dequantity"));
        } else if (doc == PUORDER) {
            out.put("impstate", progress(lines, "quantity", "whq"));
        } else if (doc == PUREQ) {
            out.put("pustate", progress(lines, "quantity", "purchased"));
        } else if (doc == DELIVERY || doc == PUWAREING) {
            out.put("impstate", progress(lines, "quantity", "quantitySum") == 0 ? 0 : 1);
        } else if (doc == ENGORDER) {
            double receipt = 0;
            for (JSONObject stored : StandInServer.table(PROWAREHOUSE.collection).values()) {
                if (Objects.equals(stored.getString("tonumber"), record.getString("number")) && active(PROWAREHOUSE, stored)
                        && Objects.equals(stored.get("companyid"), record.get("companyid"))) {
                    receipt += num(stored.get("receiptQuantity") != null ? stored.get("receiptQuantity") : stored.get("productionQuantity"));
                }
            }
            out.put("receiptQuantity", text(receipt));
            out.put("impstate", receipt == 0 ? 0 : receipt >= num(record.get("quantity")) ? 1 : 2);
        }
        if (doc == RECON || doc == SUPRECON) {
            double money = sum(lines, "money");
            double settled = sum(lines, doc == RECON ? "reMoney" : "payMoney");
            out.put("moneySum", money);
            out.put("receivedSum", settled);
            out.put("unreceivedSum", money - settled);
            out.put("invoicMoney", sum(lines, "invoicMoney"));
        }
        return out;
    }

    /** 0 nothing done yet, 1 every line done, 2 some. */
    public static int progress(List<JSONObject> lines, String wanted, String done) {
        double all = sum(lines, wanted), finished = sum(lines, done);
        return finished <= 0 ? 0 : finished >= all ? 1 : 2;
    }

    public static Object documents(StandInServer.Call call, Doc doc) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject match = plain(call.params);
        for (JSONObject record : company(call, doc.collection)) {
            JSONObject shown = full(doc, record);
            if (doc == ENGORDER && "1".equals(call.params.getString("expect"))
                    && !(approved(ENGORDER, record) && num(shown.get("receiptQuantity")) < num(record.get("quantity")))) {
                continue;
            }
            if ("0".equals(call.params.getString("contrast")) && (doc == RECON || doc == SUPRECON)
                    && !(approved(doc, record) && num(shown.get("unreceivedSum")) > 0)) {
                continue;
            }
            if (StandInServer.matches(shown, match) && inRange(call, record) && searched(call, shown)) {
                found.add(shown);
            }
        }
        sort(found, call.params.getString("sort"), doc.amountField);
        JSONObject page = StandInServer.page(found, call.params);
        double amount = doc.amountField == null ? 0 : sum(found, doc.amountField);
        page.put("totalAmount", amount);
        // the invoice lists show the summed invoice amount and tax
        page.put("totalInvoice", StandInServer.data("invoiceMoney", text(amount), "invoiceTax", text(sum(found, "invoiceTax"))));
        return page;
    }

    /** The parameters compared field by field with a record (the special ones taken out). */
    public static JSONObject plain(JSONObject params) {
        JSONObject match = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (!SPECIAL.contains(param.getKey()) && !"false".equals(String.valueOf(param.getValue()))) {
                match.put(param.getKey(), param.getValue());
            }
        }
        return match;
    }

    /** startTime and endTime bound the record's creation day (both compared as yyyy-MM-dd). */
    public static boolean inRange(StandInServer.Call call, JSONObject record) {
        String day = day(record.getString("createtime"));
        String start = day(call.params.getString("startTime")), end = day(call.params.getString("endTime"));
        return day == null || (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0);
    }

    public static String day(String time) {
        return time == null || time.length() < 10 ? null : time.substring(0, 10);
    }

    /** searchContent / searchValue / fullname: any field of the record (lines included) holds the text. */
    public static boolean searched(StandInServer.Call call, JSONObject shown) {
        for (String key : Arrays.asList("searchContent", "searchValue", "fullname")) {
            String want = call.params.getString(key);
            if (want != null && !want.isEmpty() && !JSON.toJSONString(shown).contains(want)) {
                return false;
            }
        }
        return true;
    }

    /** sort 0 newest first (the default), 1 oldest first, 2 largest amount first, 3 smallest first. */
    public static void sort(List<JSONObject> found, String sort, String amountField) {
        Comparator<JSONObject> byId = Comparator.comparing(record -> record.getIntValue("id"));
        Comparator<JSONObject> byAmount = Comparator.comparing(record -> num(amountField == null ? null : record.get(amountField)));
        Comparator<JSONObject> order = "1".equals(sort) ? byId : "2".equals(sort) ? byAmount.reversed()
                : "3".equals(sort) ? byAmount : byId.reversed();
        found.sort(order);
    }

    /** Distinct creators of this kind of document, for the people filter ({userId, name}). */
    public static Object people(StandInServer.Call call, Doc doc) {
        Map<Object, JSONObject> people = new LinkedHashMap<>();
        for (JSONObject record : company(call, doc.collection)) {
            people.putIfAbsent(record.get("userId"), StandInServer.data("userId", record.get("userId"), "name", record.getString("userName")));
        }
        return StandInServer.data("data", new ArrayList<>(people.values()));
    }

    // ---- lines ----

    public static JSONObject parent(Doc doc, JSONObject line) {
        String number = line.getString(doc.lineKey);
        for (JSONObject record : StandInServer.table(doc.collection).values()) {
            if (Objects.equals(number, record.getString(doc.numberField)) && Objects.equals(record.get("companyid"), line.get("companyid"))) {
                return record;
            }
        }
        return null;
    }

    public static List<JSONObject> linesOf(Doc doc, JSONObject record) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : StandInServer.table(doc.lineCollection).values()) {
            if (Objects.equals(line.getString(doc.lineKey), record.getString(doc.numberField))
                    && Objects.equals(line.get("companyid"), record.get("companyid"))) {
                lines.add(line(doc, line, record));
            }
        }
        return lines;
    }

    /**
     * The lines of the caller's company that match the parameters (their own fields, the parent's
     * fields they carry, the day range and search) and the extra rule of the path.
     */
    public static Object lines(StandInServer.Call call, Doc doc, Predicate<JSONObject> rule) {
        if (call.params.containsKey("cusId")) {
            call.params.put("cusid", call.params.get("cusId"));
        }
        List<JSONObject> found = new ArrayList<>();
        JSONObject match = plain(call.params);
        long company = companyOf(call);
        for (JSONObject stored : StandInServer.table(doc.lineCollection).values()) {
            JSONObject record = parent(doc, stored);
            if (stored.getLongValue("companyid") != company || record == null) {
                continue;
            }
            JSONObject line = line(doc, stored, record);
            if ((rule == null || rule.test(line)) && StandInServer.matches(line, match) && inRange(call, record) && searched(call, line)) {
                found.add(line);
            }
        }
        sort(found, call.params.getString("sort"), "money");
        return StandInServer.page(found, call.params);
    }

    /** recondetail / suprecondetail: "expect" keeps lines still to be paid, "expectInvoice" lines still to be invoiced. */
    public static boolean open(StandInServer.Call call, Doc doc, JSONObject line, String paid, String invoiced) {
        if ("1".equals(call.params.getString("expect")) || "0".equals(call.params.getString("expect"))) {
            return approved(doc, parent(doc, line)) && num(line.get("money")) > num(line.get(paid));
        }
        if (call.params.containsKey("expectInvoice")) {
            return approved(doc, parent(doc, line)) && num(line.get("money")) > num(line.get(invoiced));
        }
        return true;
    }

    /** One line as the screens read it: the parent's fields it is shown with, and what has been done with it downstream. */
    public static JSONObject line(Doc doc, JSONObject stored, JSONObject record) {
        follow(doc, record);
        JSONObject line = new JSONObject(true);
        for (String key : Arrays.asList("cusid", "supid", "fullname", "shortname", "typeid", "typeTitle", "userAvatar", "userName",
                "username", "contactsName", "ordertime", "detime", "recontime", "reqtime", "paytime", "redate", "createtime",
                "requid", "receuid", "reuserid", "puid", "ppid", "drawerId", "drawerName", "consigid", "shipper", "conumber", "ponumber")) {
            if (record.containsKey(key)) {
                line.put(key, record.get(key));
            }
        }
        line.putAll(stored);
        line.put("exstate", record.get(doc.stateField));
        line.put("state", record.get(doc.stateField));
        line.putIfAbsent("biddername", record.getString("userName"));
        line.putIfAbsent("bidderid", record.get("userId"));
        line.putIfAbsent("bidderName", record.getString("userName"));
        line.put("cusId", line.get("cusid"));
        Object id = stored.get("id");
        double money = num(stored.get("money")), quantity = num(stored.get("quantity"));
        if (doc == CUSORDER) {
            line.put("cusorderId", record.get("id"));
            double delivered = done(DELIVERY, "cusorderlistId", id, "quantity");
            double deliveredMoney = done(DELIVERY, "cusorderlistId", id, "money");
            double reconciled = done(RECON, "cusorderlistId", id, "money");
            double invoiced = done(INVOICING, "cusorderlistId", id, "money");
            double received = done(RECEIVED, "cusorderlistId", id, "money");
            line.put("dequantity", text(delivered));
            line.put("undeliveredQuantity", quantity - delivered);
            line.put("orderAmount", money);
            line.put("deliveredMoney", deliveredMoney);
            line.put("undelivery", Math.max(0, money - deliveredMoney));
            line.put("reconciled", reconciled);
            line.put("unreconciled", Math.max(0, money - reconciled));
            line.put("invoice", invoiced);
            line.put("uninvoice", Math.max(0, money - invoiced));
            line.put("received", received);
            line.put("unreceived", Math.max(0, money - received));
            line.put("restate", delivered >= quantity ? 1 : 0);
        } else if (doc == DELIVERY) {
            double reconciled = done(RECON, "deliverylistid", id, "quantity");
            line.put("quantitySum", text(reconciled));
            line.put("moneySum", done(RECON, "deliverylistid", id, "money"));
            line.put("restate", reconciled >= quantity ? 1 : 0);
        } else if (doc == RECON) {
            double received = done(RECEIVED, "reconDetailId", id, "money");
            double invoiced = done(INVOICING, "reconDetailId", id, "money");
            line.put("reMoney", text(received));
            line.put("receivedSum", received);
            line.put("invoicMoney", text(invoiced));
            line.put("invoicSum", invoiced);
            line.put("moneySum", money);
            line.put("invoicState", invoiced >= money ? 1 : 0);
        } else if (doc == PUREQ) {
            double purchased = done(PUORDER, "pureqlistId", id, "quantity");
            line.put("purchased", (long) purchased);
            line.put("pustate", purchased <= 0 ? 0 : purchased >= quantity ? 1 : 2);
        } else if (doc == PUORDER) {
            double warehoused = done(PUWAREING, "puorderlistId", id, "quantity");
            double warehousedMoney = done(PUWAREING, "puorderlistId", id, "money");
            double reconciled = done(SUPRECON, "puorderlistId", id, "money");
            double invoiced = done(PUINVOICING, "puorderlistId", id, "money");
            double paid = done(SUPPAYMENT, "puorderlistId", id, "money");
            line.put("whq", text(warehoused));
            line.put("notwhq", text(Math.max(0, quantity - warehoused)));
            line.put("orderAmount", money);
            line.put("warehousing", warehousedMoney);
            line.put("unwarehousing", Math.max(0, money - warehousedMoney));
            line.put("reconciled", reconciled);
            line.put("unreconciled", Math.max(0, money - reconciled));
            line.put("invoiceSum", invoiced);
            line.put("uninvoiceSum", Math.max(0, money - invoiced));
            line.put("paymentSum", paid);
            line.put("unpaymentSum", Math.max(0, money - paid));
        } else if (doc == PUWAREING) {
            double reconciled = done(SUPRECON, "warehouseDetailId", id, "quantity");
            line.put("quantitySum", text(reconciled));
            line.put("moneySum", text(done(SUPRECON, "warehouseDetailId", id, "money")));
            line.put("restate", reconciled >= quantity ? 1 : 0);
        } else if (doc == SUPRECON) {
            double paid = done(SUPPAYMENT, "reconDetailId", id, "money");
            double invoiced = done(PUINVOICING, "reconDetailId", id, "money");
            line.put("payMoney", text(paid));
            line.put("invoicMoney", text(invoiced));
            line.put("moneySum", money);
            line.put("invoicState", invoiced >= money ? 1 : 0);
        }
        return line;
    }

    /** The sum of a field over the lines of active documents of this kind that point at the given line. */
    public static double done(Doc doc, String link, Object id, String field) {
        double total = 0;
        for (JSONObject line : StandInServer.table(doc.lineCollection).values()) {
            if (id != null && Objects.equals(String.valueOf(id), String.valueOf(line.get(link))) && active(doc, parent(doc, line))) {
                total += num(line.get(field));
            }
        }
        return total;
    }

    // ---- statistics ----

    /**
     * One row per customer (or supplier) over the approved orders' lines in the day range, with the
     * amounts summed as pairs {row field, line field}; "totalRow" sums every row.
     */
    public static Object statistics(StandInServer.Call call, Doc doc, String partyField, String[][] sums) {
        Map<Object, JSONObject> rows = new LinkedHashMap<>();
        JSONObject totalRow = new JSONObject(true);
        String keyword = call.params.getString("fullname");
        for (JSONObject stored : company(call, doc.lineCollection)) {
            JSONObject record = parent(doc, stored);
            if (!approved(doc, record) || !inRange(call, record)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !String.valueOf(record.getString("fullname")).contains(keyword)) {
                continue;
            }
            JSONObject line = line(doc, stored, record);
            JSONObject row = rows.computeIfAbsent(record.get(partyField), k -> StandInServer.data(partyField, record.get(partyField),
                    "fullname", record.getString("fullname"), "biddername", record.getString("userName"),
                    "bidderName", record.getString("userName"), "userAvatar", record.getString("userAvatar")));
            for (String[] pair : sums) {
                row.put(pair[0], row.getDoubleValue(pair[0]) + num(line.get(pair[1])));
                totalRow.put(pair[0], totalRow.getDoubleValue(pair[0]) + num(line.get(pair[1])));
            }
        }
        for (String[] pair : sums) {
            totalRow.putIfAbsent(pair[0], 0.0);
        }
        List<JSONObject> all = new ArrayList<>(rows.values());
        JSONObject page = StandInServer.page(all, call.params);
        page.put("totalRow", totalRow);
        return page;
    }

    // ---- products ----

    public static Object products(StandInServer.Call call) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject match = plain(call.params);
        long company = companyOf(call);
        for (JSONObject product : StandInServer.table("/erp/product").values()) {
            // a company's own products, and those kept for every company (no companyid)
            boolean own = product.get("companyid") == null || product.getLongValue("companyid") == company;
            if (own && StandInServer.matches(product, match) && searched(call, product)) {
                found.add(product);
            }
        }
        sort(found, call.params.getString("sort"), "price");
        return StandInServer.page(found, call.params);
    }

    /** An engineering order or production warehousing names its product by proid; the screens show the product's fields. */
    public static void fillProduct(JSONObject record, Integer productId) {
        JSONObject product = productId == null ? null : StandInServer.table("/erp/product").get(productId);
        if (product != null) {
            record.putIfAbsent("pronumber", product.getString("number"));
            record.putIfAbsent("purpose", product.getString("purpose"));
            record.putIfAbsent("speName", product.getString("speName"));
            record.putIfAbsent("unit", product.getString("unitName"));
            record.putIfAbsent("sysProduct", product);
        }
    }

    // ---- numbers in text ----

    public static double num(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String text(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static double sum(List<JSONObject> records, String field) {
        double total = 0;
        for (JSONObject record : records) {
            total += num(record.get(field));
        }
        return total;
    }
}
