package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CRM half of the backend and the personal applications, written for this
 * project from the app's callers in ui/work_bench/crm, ui/work_bench/apply and config/my_view:
 * <ul>
 * <li>customers (/crm/customer), their contacts (/crm/contacts) and follow-up records
 * (/crm/record) with files, kept per company; customer and supplier numbers in sequence; the
 * counts a customer or contact shows (contacts, records, last contact, quotes, orders and their
 * amount) computed from what is stored;</li>
 * <li>suppliers (/erp/supp), their contacts (/erp/suppcontacts) and records (/erp/supprecord), the
 * same way; the category dictionaries (/crm/cuscategory, /erp/suppset) by pid;</li>
 * <li>comments on a record (/erp/comment): top-level comments paged with their first replies,
 * replies paged per root comment;</li>
 * <li>certified customers (the companies certified on the platform) and qualified suppliers: an
 * application to a company with its contacts and files, approved or refused by that company;</li>
 * <li>the personal applications (/system/leaverecord, overtimerecord, ...): each stored as the
 * applicant's and submitted for approval as the work bench does (types 1..11); a leave's and an
 * overtime's working hours computed from the applicant's punch group (its shifts and days);</li>
 * <li>the regions of the province/city filter, from the app's own address data;</li>
 * <li>/file-manager/RecognizeInvoice and RecognizeBusinessLicense: the fields read from the text
 * the uploaded file holds (an e-invoice's XML or text, a PDF's text, a picture's text chunks);
 * a file without them is refused.</li>
 * </ul>
 * The screens nothing in the app starts are reached through the work bench menu; the menu
 * records of menus() below carry these ids, for WorkBenchFragment.onItemClick to route:
 * 5201 CustomerActivity, 5202 ContactsActivity, 5203 CusRecordActivity, 5204 SuppActivity,
 * 5205 SuppContactsActivity, 5206 TokerListActivity, 5207 LeaveActivity, 5208 OverTimeActivity,
 * 5209 OutGoingActivity, 5210 EvectionActivity, 5211 ExpenseActivity, 5212 ImprestActivity,
 * 5213 SealActivity, 5214 VehicleActivity, 5215 ItemUseActivity, 5216 ItemRepairActivity,
 * 5217 PunchRepairActivity; and the ones WorkBenchFragment already routes (menus the work bench
 * gives each company): 2249 TokerActivity, 3458 AutheCustomerActivity (certified customers),
 * 3457 AutheCustomerActivity type 1 (qualified suppliers). Certification is paid and never
 * granted here, so no company is certified: both lists stay empty and applying is refused.
 */
public class CrmPaths {

    public static final String CUSTOMER = "/crm/customer";
    public static final String CONTACTS = "/crm/contacts";
    public static final String RECORD = "/crm/record";
    public static final String SUPP = "/erp/supp";
    public static final String SUPP_CONTACTS = "/erp/suppcontacts";
    public static final String SUPP_RECORD = "/erp/supprecord";
    public static final String COMMENT = "/erp/comment";
    public static final String QUALIFIED = "/system/supplier";
    public static final String QUALIFIED_CONTACTS = "/system/contacts";
    public static final String QUALIFIED_FILES = "/system/suppFile";
    public static final Map<String, AtomicInteger> SEQUENCES = new ConcurrentHashMap<>();
    public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The category dictionaries the forms and filters read, by pid; kept per company once asked for. */
    public static final Object[][] CATEGORIES = {
            {"/crm/cuscategory", 6, new String[]{"制造业", "批发零售", "信息技术", "建筑工程"}},
            {"/crm/cuscategory", 7, new String[]{"重要客户", "普通客户", "一般客户"}},
            {"/crm/cuscategory", 8, new String[]{"电话营销", "客户介绍", "展会", "网络推广"}},
            {"/crm/cuscategory", 9, new String[]{"潜在客户", "意向客户", "成交客户", "流失客户"}},
            {"/erp/suppset", 5, new String[]{"原材料", "零部件", "设备", "服务"}},
            {"/erp/suppset", 6, new String[]{"核心供应商", "普通供应商", "备选供应商"}},
            {"/erp/suppset", 7, new String[]{"主动开发", "同行推荐", "展会", "网络"}},
            {"/erp/suppset", 8, new String[]{"洽谈中", "合作中", "暂停合作"}}};

    public static void register() {
        Map<String, StandInServer.Handler> p = StandInServer.PATHS;
        // customers, their contacts and records
        p.put("/crm/customer/getCusId", call -> StandInServer.data("data", number(call, "KH")));
        p.put("/crm/customer/addCustomer", call -> StandInServer.data("data", addParty(call, CUSTOMER, "custerid", "KH", call.params)));
        p.put("/crm/customer/addCustomerBatch", call -> {
            List<JSONObject> added = new ArrayList<>();
            for (Object customer : (JSONArray) call.body) {
                added.add(addParty(call, CUSTOMER, "custerid", "KH", (JSONObject) customer));
            }
            return StandInServer.data("data", added);
        });
        p.put("/crm/customer/updateCustomer", call -> StandInServer.data("data", update(call, CUSTOMER)));
        p.put("/crm/customer/getCustomerList", call -> parties(call, CUSTOMER, CONTACTS, RECORD, "cusid"));
        p.put("/crm/customer/getAllSaleList", call -> salespeople(call, CUSTOMER));
        p.put("/crm/contacts/addContacts", call -> StandInServer.data("data", addContact(call, CONTACTS, CUSTOMER, "cusid", "cusName")));
        p.put("/crm/contacts/updateContacts", call -> StandInServer.data("data", update(call, CONTACTS)));
        p.put("/crm/contacts/getContactsList", call -> contacts(call, CONTACTS, RECORD, "cusid"));
        p.put("/crm/record/addRecord", call -> StandInServer.data("data", addRecord(call, RECORD, CUSTOMER, CONTACTS, "cusid")));
        p.put("/crm/record/updateRecord", call -> StandInServer.data("data", update(call, RECORD)));
        p.put("/crm/record/getRecordList", call -> records(call, RECORD));
        p.put("/crm/record/getRecordById", call -> StandInServer.data("data", own(call, RECORD, call.params.getInteger("id"))));
        // suppliers, their contacts and records
        p.put("/erp/supp/getSuppId", call -> StandInServer.data("data", number(call, "GYS")));
        p.put("/erp/supp/addSupp", call -> StandInServer.data("data", addParty(call, SUPP, "suppid", "GYS", call.params)));
        p.put("/erp/supp/updateSupp", call -> StandInServer.data("data", update(call, SUPP)));
        p.put("/erp/supp/getSuppList", call -> parties(call, SUPP, SUPP_CONTACTS, SUPP_RECORD, "suid"));
        p.put("/erp/suppcontacts/addContacts", call -> StandInServer.data("data", addContact(call, SUPP_CONTACTS, SUPP, "suid", "suppName")));
        p.put("/erp/suppcontacts/updateContacts", call -> StandInServer.data("data", update(call, SUPP_CONTACTS)));
        p.put("/erp/suppcontacts/getContactsList", call -> contacts(call, SUPP_CONTACTS, SUPP_RECORD, "suid"));
        p.put("/erp/supprecord/addRecord", call -> StandInServer.data("data", addRecord(call, SUPP_RECORD, SUPP, SUPP_CONTACTS, "suid")));
        p.put("/erp/supprecord/getRecordList", call -> records(call, SUPP_RECORD));
        // the category dictionaries
        for (String collection : new String[]{"/crm/cuscategory", "/erp/suppset"}) {
            p.put(collection + "/getList", call -> StandInServer.page(categories(call, collection, call.params.getInteger("pid")), call.params));
        }
        p.put("/crm/cuscategory/getCusType", call -> choices(call, "/crm/cuscategory"));
        p.put("/erp/suppset/getSuppType", call -> choices(call, "/erp/suppset"));
        // comments
        p.put(COMMENT + "/addWorkComment", CrmPaths::addComment);
        p.put(COMMENT + "/getCommentList", CrmPaths::comments);
        // certified customers and qualified suppliers
        p.put(QUALIFIED + "/getSupplierList", CrmPaths::certifiedCompanies);
        p.put(QUALIFIED + "/addQualifiedSupplier", CrmPaths::applySupplier);
        p.put(QUALIFIED + "/getWorkQualifiedSupplierList", call -> StandInServer.page(filter(call, applications(call, "companyId")), call.params));
        p.put(QUALIFIED + "/exSupplierState", CrmPaths::decideSupplier);
        p.put("/system/contacts/getQualifiedSupplierContactsList", call -> StandInServer.page(StandInServer.list(QUALIFIED_CONTACTS,
                StandInServer.data("wpsId", call.params.get("wpsId"))), call.params));
        p.put("/system/suppFile/getQualifiedSupplierFileList", call -> StandInServer.page(StandInServer.list(QUALIFIED_FILES,
                StandInServer.data("wqsId", call.params.get("wqsId"))), call.params));
        // personal applications
        for (Object[] application : WorkBenchPaths.SUBMIT_PATHS) {
            if ((Integer) application[0] <= 11) {
                p.put((String) application[1], call -> apply(call, application));
            }
        }
        p.put("/system/classes/getLeaveHour", call -> StandInServer.data("data", leave(call)[1]));
        p.put("/system/classes/getLeaveDays", call -> {
            double[] leave = leave(call);
            return StandInServer.data("days", (int) leave[0], "hours", leave[1]);
        });
        p.put("/system/overtimerecord/getImTodayEndTimeHour", CrmPaths::overtimeEnd);
        p.put("/system/itemuserecord/setAdminItemUseRecordNumber", call -> new StandInServer.Raw(number(call, "LY")));
        p.put("/system/punch/getRepairList", CrmPaths::repairList);
        p.put("/system/adminOfferingType/getAdminOfferingTypes", call -> StandInServer.page(company(call, "/system/adminOfferingType"), call.params));
        p.put("/system/china/getChinaList", CrmPaths::regions);
        // recognition of uploaded documents
        p.put("/file-manager/RecognizeInvoice", CrmPaths::recognizeInvoice);
        p.put("/file-manager/RecognizeBusinessLicense", CrmPaths::recognizeLicense);
        menus();
    }

    /**
     * The work bench menu records of the screens that nothing else starts (see the class comment),
     * in the work bench's shape: section (menuBelong) and the permission a member needs (none
     * for one's own applications).
     */
    public static void menus() {
        Object[][] menus = {{5201, "客户管理", 0, "crm:customer:list"}, {5202, "客户联系人", 0, "crm:customer:list"},
                {5203, "客户跟进", 0, "crm:customer:list"}, {5204, "供应商管理", 3, "crm:supplier:list"},
                {5205, "供应商联系人", 3, "crm:supplier:list"}, {5206, "拓客列表", 9, "crm:toker:list"}, {5207, "请假", 8, null},
                {5208, "加班", 8, null}, {5209, "外出", 8, null}, {5210, "出差", 8, null}, {5211, "报销", 7, null},
                {5212, "备用金", 7, null}, {5213, "用章用印", 8, null}, {5214, "用车", 8, null}, {5215, "物品领用", 8, null},
                {5216, "物品报修", 8, null}, {5217, "补卡", 8, null}};
        for (int i = 0; i < menus.length; i++) {
            StandInServer.add("/system/menu", StandInServer.data("menuId", menus[i][0], "menuName", menus[i][1], "parentId", 5200,
                    "menuBelong", menus[i][2], "perms", menus[i][3], "orderNum", 100 + i, "menuType", "C", "visible", "0", "status", "0",
                    "phoneShow", 1, "marketingShow", 0, "component", "crm/" + menus[i][0] + "/index"));
        }
    }

    // ---- who is asking (the company is the "companyId" on the user's record, as for the ERP documents) ----

    public static long companyOf(StandInServer.Call call) {
        return ErpPaths.companyOf(call);
    }

    /** The records of a collection that belong to the caller's company, newest first. */
    public static List<JSONObject> company(StandInServer.Call call, String collection) {
        List<JSONObject> found = ErpPaths.company(call, collection);
        found.sort(Comparator.comparing((JSONObject record) -> record.getIntValue("id")).reversed());
        return found;
    }

    public static JSONObject own(StandInServer.Call call, String collection, Integer id) {
        JSONObject record = id == null ? null : StandInServer.table(collection).get(id);
        return record != null && record.getLongValue("companyid") == companyOf(call) ? record : null;
    }

    /** The next number of this kind for the caller's company today: prefix, date, three digits. */
    public static String number(StandInServer.Call call, String prefix) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int next = SEQUENCES.computeIfAbsent(companyOf(call) + prefix + day, k -> new AtomicInteger()).incrementAndGet();
        return prefix + day + String.format("%03d", next);
    }

    /** Fields as sent, less what the server keeps itself. */
    public static JSONObject fields(JSONObject sent, String... dropped) {
        JSONObject fields = new JSONObject(true);
        fields.putAll(sent);
        for (String key : dropped) {
            fields.remove(key);
        }
        return fields;
    }

    /** Merges the fields sent into the caller's company's record with that id. */
    public static JSONObject update(StandInServer.Call call, String collection) {
        JSONObject record = own(call, collection, call.params.getInteger("id"));
        if (record == null) {
            throw new StandInServer.Failure(20001, "记录不存在");
        }
        record.putAll(fields(call.params, "id", "companyid", "userId"));
        return record;
    }

    // ---- customers and suppliers ----

    /** A customer or supplier of the caller's company, numbered when the form sent no number. */
    public static JSONObject addParty(StandInServer.Call call, String collection, String numberField, String prefix, JSONObject sent) {
        if (isEmpty(sent.getString("fullname"))) {
            throw new StandInServer.Failure(20001, "名称不能为空");
        }
        JSONObject fields = fields(sent, "id");
        if (isEmpty(fields.getString(numberField))) {
            fields.put(numberField, number(call, prefix));
        }
        JSONObject user = ErpPaths.user(call);
        fields.put("companyid", companyOf(call));
        fields.put("userId", call.userId);
        fields.put("userName", user.getString("nickname"));
        fields.put("username", user.getString("nickname"));
        fields.put("userAvatar", user.getString("avater"));
        fields.putIfAbsent("coSalseid", call.userId);
        fields.put("createtime", ErpPaths.now());
        return StandInServer.add(collection, fields);
    }

    /** A page of the company's customers or suppliers, filtered, sorted, each with its counts. */
    public static Object parties(StandInServer.Call call, String collection, String contacts, String records, String link) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject party : company(call, collection)) {
            if (contains(party.getString("fullname"), call.params.getString("fullname"))
                    && same(party.get("custtypeid"), call.params.get("custtypeid")) && same(party.get("coSalseid"), call.params.get("coSalseid"))) {
                found.add(counted(call, party, contacts, records, link));
            }
        }
        String sort = call.params.getString("sort");
        Comparator<JSONObject> order = Comparator.comparing((JSONObject party) -> String.valueOf(party.get(
                "2".equals(sort) || "3".equals(sort) ? "maxOrderDate" : "createtime")));
        found.sort("0".equals(sort) || "2".equals(sort) || sort == null ? order.reversed() : order);
        return StandInServer.page(found, call.params);
    }

    /** The counts a customer or supplier shows, from its stored contacts, records, quotes and orders. */
    public static JSONObject counted(StandInServer.Call call, JSONObject party, String contacts, String records, String link) {
        Object id = party.get("id");
        party.put("contactsCount", StandInServer.list(contacts, StandInServer.data(link, id)).size());
        List<JSONObject> done = StandInServer.list(records, StandInServer.data(link, id));
        party.put("recordCount", done.size());
        party.put("lastTime", done.stream().map(record -> record.getString("recordtime")).filter(Objects::nonNull).max(String::compareTo).orElse(null));
        boolean customer = "cusid".equals(link);
        List<JSONObject> orders = StandInServer.list(customer ? "/erp/cusorder" : "/erp/puorder", StandInServer.data(customer ? "cusid" : "supid", id));
        party.put(customer ? "cusOrderCount" : "suppOrderCount", orders.size());
        party.put("offerCount", customer ? StandInServer.list("/erp/offer", StandInServer.data("cusid", id)).size() : 0);
        double amount = 0;
        String last = null;
        for (JSONObject order : orders) {
            for (JSONObject line : StandInServer.list(customer ? "/erp/cusorderlist" : "/erp/puorderlist", StandInServer.data("conumber", order.getString("conumber")))) {
                amount += number(line.get("amount")) != 0 ? number(line.get("amount")) : number(line.get("quantity")) * number(line.get("price"));
            }
            String time = order.getString("ordertime") != null ? order.getString("ordertime") : order.getString("createtime");
            last = time != null && (last == null || time.compareTo(last) > 0) ? time : last;
        }
        party.put("orderAmount", amount);
        party.put("maxOrderDate", last);
        return party;
    }

    /** The salespeople the company's customers are assigned to, once each (SaleScreen). */
    public static Object salespeople(StandInServer.Call call, String collection) {
        Map<Object, JSONObject> people = new java.util.LinkedHashMap<>();
        for (JSONObject party : company(call, collection)) {
            JSONObject salesman = StandInServer.user(StandInServer.intOrNull(party.get("coSalseid")));
            if (salesman != null) {
                people.putIfAbsent(salesman.get("id"), StandInServer.data("coSalseid", salesman.get("id"), "userName", salesman.getString("nickname")));
            }
        }
        return StandInServer.data("data", new ArrayList<>(people.values()));
    }

    public static JSONObject addContact(StandInServer.Call call, String collection, String parties, String link, String nameField) {
        JSONObject party = own(call, parties, call.params.getInteger(link));
        if (party == null) {
            throw new StandInServer.Failure(20001, "请选择所属客户");
        }
        JSONObject fields = fields(call.params, "id");
        JSONObject user = ErpPaths.user(call);
        fields.put(nameField, party.getString("fullname"));
        fields.put("companyid", companyOf(call));
        fields.putIfAbsent("coSalseid", call.userId);
        fields.put("coSalseName", user.getString("nickname"));
        fields.put("userAvatar", user.getString("avater"));
        fields.put("createTime", ErpPaths.now());
        return StandInServer.add(collection, fields);
    }

    /** A page of the company's contacts (of one customer or supplier when asked), with their record counts. */
    public static Object contacts(StandInServer.Call call, String collection, String records, String link) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject contact : company(call, collection)) {
            if (same(contact.get(link), call.params.get(link)) && same(contact.get("coSalseid"), call.params.get("coSalseid"))
                    && searched(contact, call.params.getString("searchContent")) && inRange(contact.getString("createTime"), call.params)) {
                contact.put("recordCount", StandInServer.list(records, StandInServer.data("opposidi", contact.get("id"))).size());
                found.add(contact);
            }
        }
        if ("1".equals(call.params.getString("sort"))) {
            found.sort(Comparator.comparing((JSONObject contact) -> contact.getIntValue("id")));
        }
        return StandInServer.page(found, call.params);
    }

    /** A follow-up record of a customer or supplier; the names shown with it are taken from what it points at. */
    public static JSONObject addRecord(StandInServer.Call call, String collection, String parties, String contacts, String link) {
        JSONObject party = own(call, parties, call.params.getInteger(link));
        if (party == null) {
            throw new StandInServer.Failure(20001, "请选择客户");
        }
        JSONObject fields = fields(call.params, "id");
        JSONObject contact = own(call, contacts, fields.getInteger("opposidi"));
        JSONObject user = ErpPaths.user(call);
        fields.put("fullname", party.getString("fullname"));
        fields.put("shortname", party.getString("shortname"));
        fields.put("custerid", party.getString("custerid"));
        if (contact != null) {
            fields.put("name", contact.getString("name"));
            fields.put("contactsName", contact.getString("name"));
            fields.put("phone", contact.getString("phone"));
            fields.put("telephone", contact.getString("telephone"));
        }
        fields.put("companyid", companyOf(call));
        fields.putIfAbsent("followuid", call.userId);
        fields.put("userName", user.getString("nickname"));
        fields.put("username", user.getString("nickname"));
        fields.put("userAvatar", user.getString("avater"));
        fields.putIfAbsent("recordtime", ErpPaths.now());
        return StandInServer.add(collection, fields);
    }

    /** A page of the company's records, filtered and sorted, with how many the follower wrote this week, month, year and in all. */
    public static Object records(StandInServer.Call call, String collection) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : company(call, collection)) {
            if (same(record.get("cusid"), call.params.get("cusid")) && same(record.get("suid"), call.params.get("suid"))
                    && same(record.get("opposidi"), call.params.get("opposidi")) && same(record.get("followuid"), call.params.get("followuid"))
                    && searched(record, call.params.getString("searchContent")) && inRange(record.getString("recordtime"), call.params)) {
                found.add(record);
            }
        }
        Comparator<JSONObject> order = Comparator.comparing((JSONObject record) -> String.valueOf(record.get("recordtime")));
        found.sort("1".equals(call.params.getString("sort")) ? order : order.reversed());
        LocalDate today = LocalDate.now();
        for (JSONObject record : found) {
            int week = 0, month = 0, year = 0, total = 0;
            for (JSONObject other : company(call, collection)) {
                if (!Objects.equals(other.get("followuid"), record.get("followuid")) || other.getString("recordtime") == null) {
                    continue;
                }
                LocalDate day = LocalDate.parse(other.getString("recordtime").substring(0, 10));
                total++;
                year += day.getYear() == today.getYear() ? 1 : 0;
                month += day.getYear() == today.getYear() && day.getMonth() == today.getMonth() ? 1 : 0;
                week += !day.isAfter(today) && day.isAfter(today.minusDays(today.getDayOfWeek().getValue())) ? 1 : 0;
            }
            record.put("weekNumber", week);
            record.put("monthNumber", month);
            record.put("yearNumber", year);
            record.put("totalNumber", total);
        }
        return StandInServer.page(found, call.params);
    }

    /** The company's entries of one dictionary, made from CATEGORIES the first time the company asks. */
    public static List<JSONObject> categories(StandInServer.Call call, String collection, Integer pid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : company(call, collection)) {
            if (Objects.equals(entry.getInteger("pid"), pid)) {
                found.add(entry);
            }
        }
        for (Object[] dictionary : CATEGORIES) {
            if (found.isEmpty() && dictionary[0].equals(collection) && dictionary[1].equals(pid)) {
                for (String title : (String[]) dictionary[2]) {
                    found.add(StandInServer.add(collection, StandInServer.data("pid", pid, "title", title, "companyid", companyOf(call))));
                }
            }
        }
        found.sort(Comparator.comparing((JSONObject entry) -> entry.getIntValue("id")));
        return found;
    }

    /** A dictionary as the filter grids read it: {userId: the entry's id, name: its title}. */
    public static Object choices(StandInServer.Call call, String collection) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject entry : categories(call, collection, call.params.getInteger("pid"))) {
            out.add(StandInServer.data("userId", entry.get("id"), "name", entry.getString("title")));
        }
        return StandInServer.data("data", out);
    }

    // ---- comments ----

    public static Object addComment(StandInServer.Call call) {
        JSONObject fields = fields(call.params, "id", "busRecord", "workReport", "erpSupprecord", "childCommentList");
        if (isEmpty(fields.getString("content"))) {
            throw new StandInServer.Failure(20001, "评论内容不能为空");
        }
        JSONObject user = ErpPaths.user(call);
        JSONObject replied = StandInServer.user(StandInServer.intOrNull(fields.get("replyId")));
        fields.put("userId", call.userId);
        fields.put("userName", user.getString("nickname"));
        fields.put("userAvatar", user.getString("avater"));
        fields.put("replyName", replied == null ? null : replied.getString("nickname"));
        fields.put("companyId", companyOf(call));
        fields.putIfAbsent("pid", 0);
        fields.put("createTime", ErpPaths.now());
        JSONObject comment = StandInServer.add(COMMENT, fields);
        return StandInServer.data("data", comment, "id", comment.get("id"));
    }

    /**
     * pid 0: a page of the content's top-level comments, each with its reply count and first two
     * replies; any other pid: a page of that comment's replies. Comments the app already shows
     * (notIds) are left out; offset and pageSize page the rest.
     */
    public static Object comments(StandInServer.Call call) {
        Integer pid = StandInServer.intOrNull(call.params.get("pid"));
        List<Integer> shown = StandInServer.ids(call.params.get("notIds"));
        List<JSONObject> found = new ArrayList<>();
        int all = 0;
        for (JSONObject comment : StandInServer.table(COMMENT).values()) {
            boolean onContent = pid == null || pid == 0 ? same(comment.get("contentId"), call.params.get("contentId"))
                    && same(comment.get("type"), call.params.get("type")) : false;
            all += onContent ? 1 : 0;
            if (Objects.equals(comment.getInteger("pid"), pid == null ? 0 : pid) && (pid != null && pid != 0 || onContent)
                    && !shown.contains(comment.getInteger("id"))) {
                found.add(comment);
            }
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject comment : found) {
            JSONObject copy = fields(comment);
            if (pid == null || pid == 0) {
                List<JSONObject> replies = StandInServer.list(COMMENT, StandInServer.data("pid", comment.get("id")));
                replies.sort(Comparator.comparing((JSONObject reply) -> reply.getIntValue("id")));
                copy.put("replyCount", replies.size());
                copy.put("childCommentList", replies.subList(0, Math.min(2, replies.size())));
            }
            page.add(copy);
        }
        if (pid != null && pid != 0) {
            page.sort(Comparator.comparing((JSONObject reply) -> reply.getIntValue("id")));
            // the first two replies came with their root comment
            page = page.subList(Math.min(2, page.size()), page.size());
        } else {
            page.sort(Comparator.comparing((JSONObject comment) -> comment.getIntValue("id")).reversed());
        }
        JSONObject answer = StandInServer.page(page, call.params);
        answer.put("totalCount", all);
        return answer;
    }

    // ---- certified customers and qualified suppliers ----

    /** The companies certified on the platform (authe 1), each with the state of the caller's company's application to it. */
    public static Object certifiedCompanies(StandInServer.Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject company : StandInServer.table("/work/company").values()) {
            if (company.getIntValue("authe") != 1) {
                continue;
            }
            Object companyId = company.get("companyId") != null ? company.get("companyId") : company.get("id");
            JSONObject shown = StandInServer.data("id", companyId, "companyId", companyId, "companyName", company.getString("name"),
                    "logo", company.getString("logo"), "uscc", company.getString("uscCode"), "legalPerson", company.getString("legalPerson"),
                    "address", company.getString("address"), "introduction", company.getString("introduction"),
                    "expireTime", company.getString("expireTime"), "createTime", company.getString("createTime"));
            for (JSONObject application : applications(call, "supplierId")) {
                if (same(application.get("companyId"), companyId)) {
                    shown.put("state", application.get("state"));
                }
            }
            found.add(shown);
        }
        return StandInServer.page(filter(call, found), call.params);
    }

    /** The applications the caller's company made (supplierId) or received (companyId). */
    public static List<JSONObject> applications(StandInServer.Call call, String side) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject application : StandInServer.table(QUALIFIED).values()) {
            if (application.getLongValue(side) == companyOf(call)) {
                found.add(application);
            }
        }
        return found;
    }

    public static List<JSONObject> filter(StandInServer.Call call, List<JSONObject> found) {
        found.removeIf(record -> !searched(record, call.params.getString("searchValue")));
        return found;
    }

    /** The caller's company applies to be a qualified supplier of another; its contacts and files are kept with the application. */
    public static Object applySupplier(StandInServer.Call call) {
        Integer target = StandInServer.intOrNull(call.params.get("companyId"));
        if (target == null || target == companyOf(call)) {
            throw new StandInServer.Failure(20001, "不能申请为本公司的合格供应商");
        }
        for (JSONObject application : applications(call, "supplierId")) {
            if (same(application.get("companyId"), target) && application.getIntValue("state") != 3) {
                throw new StandInServer.Failure(20001, "您已申请过该公司");
            }
        }
        JSONObject fields = fields(call.params, "id", "contacts", "files", "state");
        JSONObject own = null;
        for (JSONObject company : StandInServer.table("/work/company").values()) {
            Object id = company.get("companyId") != null ? company.get("companyId") : company.get("id");
            own = same(id, companyOf(call)) ? company : own;
        }
        fields.put("supplierId", companyOf(call));
        fields.put("supplierName", own == null ? null : own.getString("name"));
        fields.put("state", 0);
        fields.put("createTime", ErpPaths.now());
        JSONObject application = StandInServer.add(QUALIFIED, fields);
        JSONArray contacts = call.params.getJSONArray("contacts");
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            JSONObject contact = fields(contacts.getJSONObject(i), "id");
            contact.put("wpsId", application.get("id"));
            contact.put("createTime", ErpPaths.now());
            StandInServer.add(QUALIFIED_CONTACTS, contact);
        }
        JSONArray files = call.params.getJSONArray("files");
        for (int i = 0; files != null && i < files.size(); i++) {
            JSONObject file = fields(files.getJSONObject(i), "id");
            file.put("wqsId", application.get("id"));
            file.put("companyId", companyOf(call));
            StandInServer.add(QUALIFIED_FILES, file);
        }
        return StandInServer.data("data", application);
    }

    /** The company applied to approves (1) or refuses (2) a pending application, with a remark. */
    public static Object decideSupplier(StandInServer.Call call) {
        JSONObject application = StandInServer.table(QUALIFIED).get(call.params.getInteger("id"));
        if (application == null || application.getLongValue("companyId") != companyOf(call)) {
            throw new StandInServer.Failure(20001, "暂无审核对象");
        }
        if (application.getIntValue("state") != 0) {
            throw new StandInServer.Failure(20001, "该申请已处理");
        }
        application.put("state", call.params.getInteger("state"));
        application.put("remark", call.params.getString("remark"));
        application.put("exTime", ErpPaths.now());
        return StandInServer.data("data", application);
    }

    // ---- personal applications ----

    /**
     * Stores the application as the applicant's, with what the server works out itself (a
     * business trip's span and days, an expense's total), and submits it for approval as the work
     * bench does (WorkBenchPaths.submitForApproval: an /examine/examine record of its type, which
     * its approvers then decide; the application gets its exId, number and state).
     */
    public static Object apply(StandInServer.Call call, Object[] application) {
        JSONObject user = ErpPaths.user(call);
        JSONObject fields = fields(call.params, "id", "exExamine", "exId", "exstate");
        fields.put("userId", call.userId);
        fields.put("uid", call.userId);
        fields.put("userName", user.getString("nickname"));
        fields.put("createTime", ErpPaths.now());
        String collection = ((String) application[1]).substring(0, ((String) application[1]).lastIndexOf('/'));
        if (collection.endsWith("/evectionrecord")) {
            trips(fields);
        }
        if (collection.endsWith("/expenserecord")) {
            double amount = 0;
            JSONArray details = fields.getJSONArray("expenseDetails");
            for (int i = 0; details != null && i < details.size(); i++) {
                amount += number(details.getJSONObject(i).get("amount"));
            }
            fields.put("amount", String.valueOf(amount));
        }
        fields.put("companyId", WorkBenchPaths.requireCompanyId(call));
        JSONObject record = StandInServer.add(collection, fields);
        WorkBenchPaths.submitForApproval(call, (Integer) application[0], collection, record);
        return StandInServer.data("data", record, "id", record.get("id"), "exId", record.get("exId"));
    }

    /** A business trip runs from its first trip's start to its last trip's end; its duration is the trips' days summed. */
    public static void trips(JSONObject record) {
        JSONArray trips = record.getJSONArray("tripList");
        double days = 0;
        for (int i = 0; trips != null && i < trips.size(); i++) {
            JSONObject trip = trips.getJSONObject(i);
            trip.put("tripNum", i + 1);
            days += number(trip.get("duration"));
            String start = trip.getString("tripTime"), end = trip.getString("endTime");
            if (start != null && (record.getString("evectionTime") == null || start.compareTo(record.getString("evectionTime")) < 0)) {
                record.put("evectionTime", start);
            }
            if (end != null && (record.getString("endTime") == null || end.compareTo(record.getString("endTime")) > 0)) {
                record.put("endTime", end);
            }
        }
        record.put("duration", Math.round(days * 10) / 10.0);
    }

    /** The caller's punch group (PunchPaths: the one listing him or his department). */
    public static JSONObject punchGroup(StandInServer.Call call) {
        JSONObject group = PunchPaths.groupOf(call.userId, PunchPaths.companyId(call));
        if (group == null) {
            throw new StandInServer.Failure(20001, "您还没有加入考勤组，无法计算时长");
        }
        return group;
    }

    /** The shifts of one day of the caller's fixed group, each [start, end) (an end "next day" lies on the day after). */
    public static List<LocalDateTime[]> shifts(JSONObject group, LocalDate day) {
        List<LocalDateTime[]> periods = new ArrayList<>();
        JSONArray classes = group.getJSONArray("classesList");
        for (int i = 0; PunchPaths.workDay(group, day) && classes != null && i < classes.size(); i++) {
            JSONObject shift = classes.getJSONObject(i);
            if (shift.getString("workTime") != null && shift.getString("closingTime") != null) {
                periods.add(new LocalDateTime[]{day.plusDays(shift.getIntValue("workToday")).atTime(LocalTime.parse(shift.getString("workTime"))),
                        day.plusDays(shift.getIntValue("closingToday")).atTime(LocalTime.parse(shift.getString("closingTime")))});
            }
        }
        return periods;
    }

    /**
     * {work days touched, working hours (to one decimal)} between startDate and endDate
     * ("yyyy-MM-dd HH:mm"), from the caller's group: the parts of a fixed group's shifts the
     * range covers; for a flexible group (type 1) the range's part of each work day, at most its
     * work time ("H:mm").
     */
    public static double[] leave(StandInServer.Call call) {
        LocalDateTime from = LocalDateTime.parse(call.params.getString("startDate"), MINUTE);
        LocalDateTime to = LocalDateTime.parse(call.params.getString("endDate"), MINUTE);
        if (to.isBefore(from)) {
            throw new StandInServer.Failure(20001, "结束时间不能早于开始时间");
        }
        JSONObject group = punchGroup(call);
        String[] length = String.valueOf(group.getString("workTime")).split(":");
        long flexible = length.length == 2 ? Long.parseLong(length[0]) * 60 + Long.parseLong(length[1]) : 0;
        int days = 0;
        long minutes = 0;
        for (LocalDate day = from.toLocalDate().minusDays(1); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
            List<LocalDateTime[]> periods = shifts(group, day);
            if (group.getIntValue("type") != 0 && PunchPaths.workDay(group, day)) {
                periods.add(new LocalDateTime[]{day.atStartOfDay(), day.plusDays(1).atStartOfDay()});
            }
            long onDay = 0;
            for (LocalDateTime[] period : periods) {
                LocalDateTime start = period[0].isAfter(from) ? period[0] : from;
                LocalDateTime end = period[1].isBefore(to) ? period[1] : to;
                onDay += Math.max(0, java.time.Duration.between(start, end).toMinutes());
            }
            onDay = group.getIntValue("type") != 0 ? Math.min(onDay, flexible) : onDay;
            days += onDay > 0 ? 1 : 0;
            minutes += onDay;
        }
        return new double[]{days, Math.round(minutes / 6.0) / 10.0};
    }

    /** Overtime begun at overtimeTime runs until the caller's next working period that day, or to the day's end. */
    public static Object overtimeEnd(StandInServer.Call call) {
        LocalDateTime from = LocalDateTime.parse(call.params.getString("overtimeTime"), MINUTE);
        LocalDateTime end = from.toLocalDate().atTime(23, 59);
        for (LocalDateTime[] period : shifts(punchGroup(call), from.toLocalDate())) {
            end = period[0].isAfter(from) && period[0].isBefore(end) ? period[0] : end;
        }
        return StandInServer.data("data", end.format(MINUTE));
    }

    /**
     * The caller's punches of one day ("yyyy-M-d"; a fixed group's rows made as the punch screen
     * makes them), a punch not made counting as missed (status 3) unless he was away, each with
     * the state of its repair (exState: 1 asked, 2 granted, else 0); and how many punch repairs
     * he asked for in that month.
     */
    public static Object repairList(StandInServer.Call call) {
        LocalDate day = PunchPaths.day(call.params.getString("createTime"));
        List<JSONObject> punches = new ArrayList<>();
        for (JSONObject punch : PunchPaths.rows(call.userId, PunchPaths.groupOf(call.userId, PunchPaths.companyId(call)), day)) {
            JSONObject row = (JSONObject) punch.clone();
            row.put("status", punch.get("punchTime") != null ? punch.getIntValue("status") : punch.getIntValue("workStatus") != 0 ? 0 : 3);
            row.put("exState", 0);
            for (JSONObject repair : StandInServer.table("/system/punchrepair").values()) {
                int state = same(repair.get("wpId"), punch.get("id")) ? repair.getIntValue("exstate") : -1;
                row.put("exState", state == 0 || state == 1 ? state + 1 : row.getIntValue("exState"));
            }
            punches.add(row);
        }
        int repairs = 0;
        for (JSONObject repair : StandInServer.table("/system/punchrepair").values()) {
            repairs += same(repair.get("userId"), call.userId) && String.valueOf(repair.get("createTime")).startsWith(day.toString().substring(0, 7)) ? 1 : 0;
        }
        return StandInServer.data("data", punches, "prCount", repairs);
    }

    // ---- regions ----

    /**
     * The regions under pid (0: the provinces) from the app's own address data
     * (src/main/assets/address.json): a province's id is its place times 10000, a city's its
     * province's plus its place times 100, a district's its city's plus its place. The data holds
     * no AMap city codes, so a cityCode asked for finds nothing.
     */
    public static Object regions(StandInServer.Call call) throws java.io.IOException {
        List<JSONObject> found = new ArrayList<>();
        Integer pid = StandInServer.intOrNull(call.params.get("pid"));
        JSONArray provinces = JSON.parseArray(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/address.json")), StandardCharsets.UTF_8));
        for (int i = 0; pid != null && i < provinces.size(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            int provinceId = (i + 1) * 10000;
            found.add(pid == 0 ? StandInServer.data("id", provinceId, "name", province.getString("name")) : null);
            JSONArray cities = province.getJSONArray("city");
            for (int j = 0; j < cities.size(); j++) {
                int cityId = provinceId + (j + 1) * 100;
                found.add(pid == provinceId ? StandInServer.data("id", cityId, "name", cities.getJSONObject(j).getString("name")) : null);
                JSONArray areas = cities.getJSONObject(j).getJSONArray("area");
                for (int k = 0; k < areas.size(); k++) {
                    found.add(pid == cityId ? StandInServer.data("id", cityId + k + 1, "name", areas.getString(k)) : null);
                }
            }
        }
        found.removeIf(Objects::isNull);
        return StandInServer.data("data", found);
    }

    // ---- recognition of uploaded documents ----

    /** The text an uploaded file holds: the file read as UTF-8, which finds the text of XML, plain text, PDF text and picture text chunks. */
    public static String text(StandInServer.Call call) {
        if (call.files.isEmpty()) {
            throw new StandInServer.Failure(20001, "没有上传文件");
        }
        JSONObject file = call.files.values().iterator().next();
        String url = file.getString("filePath");
        byte[] content = StandInServer.FILES.get(url.substring(url.lastIndexOf('/') + 1));
        return new String(content, StandardCharsets.UTF_8);
    }

    /** The value after a label ("发票号码：12345678", "<InvoiceNumber>12345678</InvoiceNumber>"), or null. */
    public static String field(String text, String... labels) {
        for (String label : labels) {
            Matcher m = Pattern.compile(label + "\\s*(?:[:：]|>)\\s*([^<\\r\\n]+?)\\s*(?:<|\\r|\\n|$)").matcher(text);
            if (m.find()) {
                return m.group(1).trim();
            }
        }
        return null;
    }

    public static double money(String text, String... labels) {
        String value = field(text, labels);
        return value == null ? 0 : Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
    }

    public static Object recognizeInvoice(StandInServer.Call call) {
        String text = text(call);
        JSONObject invoice = StandInServer.data("filePath", call.files.values().iterator().next().getString("filePath"),
                "title", field(text, "发票名称", "标题", "InvoiceTitle"),
                "invoiceType", field(text, "发票类型", "InvoiceType"),
                "invoiceCode", field(text, "发票代码", "InvoiceCode"),
                "invoiceNumber", field(text, "发票号码", "InvoiceNumber"),
                "invoiceDate", field(text, "开票日期", "IssueDate"),
                "purchaserName", field(text, "购买方名称", "购方名称", "BuyerName"),
                "purchaserTaxNumber", field(text, "购买方纳税人识别号", "购方税号", "BuyerTaxID"),
                "sellerName", field(text, "销售方名称", "销方名称", "SellerName"),
                "sellerTaxNumber", field(text, "销售方纳税人识别号", "销方税号", "SellerTaxID"),
                "invoiceAmountPreTax", money(text, "合计金额", "TotalAmount"),
                "invoiceTax", money(text, "合计税额", "TotalTax"),
                "totalAmount", money(text, "价税合计（小写）", "价税合计\\(小写\\)", "TotalAmountWithTax"),
                "totalAmountInWords", field(text, "价税合计（大写）", "价税合计\\(大写\\)", "TotalAmountInWords"),
                "drawer", field(text, "开票人", "Drawer"));
        if (invoice.getString("invoiceNumber") == null) {
            throw new StandInServer.Failure(20001, "未识别到发票信息");
        }
        return StandInServer.data("data", invoice);
    }

    public static Object recognizeLicense(StandInServer.Call call) {
        String text = text(call);
        String valid = field(text, "营业期限");
        Matcher dates = Pattern.compile("(\\d{4})\\D?(\\d{2})\\D?(\\d{2})").matcher(valid == null ? "" : valid);
        List<String> found = new ArrayList<>();
        while (dates.find()) {
            found.add(dates.group(1) + dates.group(2) + dates.group(3));
        }
        JSONObject license = StandInServer.data("filePath", call.files.values().iterator().next().getString("filePath"),
                "companyName", field(text, "名称"), "creditCode", field(text, "统一社会信用代码"), "legalPerson", field(text, "法定代表人"),
                "businessAddress", field(text, "住所", "经营场所"), "businessScope", field(text, "经营范围"),
                "validFromDate", found.isEmpty() ? null : found.get(0), "validToDate", found.size() < 2 ? null : found.get(1));
        if (license.getString("creditCode") == null) {
            throw new StandInServer.Failure(20001, "识别失败，请上传正确营业执照图片");
        }
        return StandInServer.data("data", license);
    }

    // ---- small helpers ----

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A filter that was not given matches everything; numbers compare by value. */
    public static boolean same(Object have, Object want) {
        return want == null || String.valueOf(want).isEmpty() || String.valueOf(want).equals(String.valueOf(have));
    }

    public static boolean contains(String have, String want) {
        return isEmpty(want) || have != null && have.contains(want);
    }

    public static boolean searched(JSONObject record, String words) {
        return isEmpty(words) || record.values().toString().contains(words);
    }

    public static boolean inRange(String time, JSONObject params) {
        String start = params.getString("startTime"), end = params.getString("endTime");
        return (isEmpty(start) || time != null && time.compareTo(start) >= 0) && (isEmpty(end) || time != null && time.substring(0, Math.min(10, time.length())).compareTo(end.substring(0, Math.min(10, end.length()))) <= 0);
    }

    public static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
