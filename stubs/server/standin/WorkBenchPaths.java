/*
 * Fills StandInServer.PATHS with handlers keyed by request path, so register() has to run before
 * requests are served. Each handler works on in-memory tables reached through table(...), and the
 * companyId on the caller's user record decides which company's rows it reads and stamps. Refused
 * requests throw Failure with code 20001. An approval starts when a submit path stores a record
 * and an /examine/examine application. ensureProcess builds the application's /examine/exprocess
 * steps from the company's type set once, openSteps opens them and files /system/handle to-do
 * entries, and decide writes each /examine/exrecord row, opens the next step or calls finish,
 * which closes the open entries.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static standin.StandInServer.Call;
import static standin.StandInServer.Failure;
import static standin.StandInServer.add;
import static standin.StandInServer.data;
import static standin.StandInServer.generic;
import static standin.StandInServer.ids;
import static standin.StandInServer.intOrNull;
import static standin.StandInServer.page;
import static standin.StandInServer.table;

/**
 * Stand-in logic for the work bench: companies with their members, roles, menus and
 * departments, applications to join, company authentication (paid through Alipay, which the
 * stand-in never reports paid, so it is never granted), approvals moving through the approvers
 * set per type, work reports, the to-do list and the lead monitors. Records are kept per company:
 * the company a user works in is the "companyId" on the user's record, set by creating, joining
 * or switching (/sys/user/refreshToken).
 */
public class WorkBenchPaths {

    /** Menus each new company gets: id, name, section (menuBelong), marketingShow (0: every menu waits behind the company's authentication or trial), component, permission. */
    public static final Object[][] MENUS = {
            {3458L, "认证客户", 0, 0, "crm/autheCustomer/index", "crm:customer:list"},
            {3986L, "客户公海", 0, 0, "crm/cusPublic/index", "crm:customer:list"},
            {2101L, "销售订单", 1, 0, "erp/cusOrderList/index", "erp:cusorderlist:list"},
            {2003L, "设备管理", 2, 0, "iot/device/index", "iot:device:list"},
            {2474L, "故障查询", 2, 0, "iot/hitch/index", "iot:hitch:list"},
            {2764L, "停机记录", 2, 0, "iot/halt/index", "iot:halt:list"},
            {3333L, "人脸设备", 2, 0, "iot/face/index", "iot:face:list"},
            {3356L, "喷墨操作", 2, 0, "iot/inkjet/index", "iot:inkjet:list"},
            {3457L, "合格供应商", 3, 0, "crm/qualifiedSupplier/index", "crm:supplier:list"},
            {2301L, "采购入库", 4, 0, "erp/erppuwareing/index", "erp:puwarelist:list"},
            {2401L, "采购订单", 5, 0, "erp/erppuorderList/index", "erp:puorderlist:list"},
            {2506L, "生产排程", 6, 0, "iot/produce/index", "iot:produce:list"},
            {2770L, "生产报工", 6, 0, "iot/proReport/index", "iot:proreport:list"},
            {2601L, "费用报销", 7, 0, "system/ownfinancexpenserecordAdd/index", "system:expense:list"},
            {2014L, "待办事项", 8, 0, "system/waitHandle/index", "system:waithandle:list"},
            {2015L, "公告管理", 8, 0, "system/Announcement/index", "system:notice:list"},
            {2249L, "地图拓客", 9, 0, "crm/toker/index", "crm:toker:list"},
            {4022L, "线索查询", 9, 0, "crawler/record/index", "crawler:record:list"},
            {4047L, "线索监控", 9, 0, "crawler/monitor/index", "crawler:monitor:list"},
            {2801L, "售后工单", 10, 0, "erp/engOrderList/index", "erp:engorder:list"},
            {5301L, "工作汇报", 8, 0, "system/workReport/index", "system:report:list"},
            {5302L, "审批记录", 8, 0, "system/examineRecord/index", "system:waithandle:list"},
    };

    /** Permission keys of the member role; the manager role holds every key. */
    public static final List<String> MEMBER_PERMISSIONS = Arrays.asList("system:waithandle:list", "system:expense:list",
            "crawler:record:list", "crawler:monitor:list", "crm:toker:list", "system:report:list");
    public static final List<String> MANAGER_PERMISSIONS = new ArrayList<>(Arrays.asList("system:user:list", "system:dept:list",
            "examine:extypes:erplist", "examine:extypes:oalist", "system:waithandle:all", "system:punchstat:list", "system:classes:list",
            "erp:report:listAndName", "erp:cusorderlist:list", "erp:deliverylist:list", "erp:picklist:list", "erp:puorderlist:list",
            "erp:puwarelist:list", "erp:pureq:puorderadd", "erp:pureqlist:puorderlistadd", "erp:managercusorderlist:money",
            "erp:managercusorderlist:price", "erp:managerpuorderlist:money", "erp:managerpuorderlist:price",
            "system:managerdeliverylist:money", "system:managerdeliverylist:price", "system:managerpuwarelist:money",
            "system:managerpuwarelist:price"));

    /** The approval types: code, title, and the collection their record is kept in. */
    public static final Object[][] EXAMINE_TYPES = {
            {1, "外出", "/system/outgorecord"}, {2, "出差", "/system/evectionrecord"}, {3, "加班", "/system/overtimerecord"},
            {4, "请假", "/system/leaverecord"}, {5, "补卡", "/system/punchrepair"}, {6, "费用报销", "/system/expenserecord"},
            {7, "备用金", "/system/imprestrecord"}, {8, "物品领用", "/system/itemuserecord"}, {9, "用章申请", "/system/sealrecord"},
            {10, "用车申请", "/system/vehicleuserecord"}, {11, "物品维修", "/system/itemrepairrecord"}, {12, "报价单", "/erp/offer"},
            {13, "销售订单", "/erp/cusorder"}, {14, "采购订单", "/erp/puorder"}, {15, "采购需求单", "/erp/pureq"},
    };

    /** The paths that submit a record of each approval type. */
    public static final Object[][] SUBMIT_PATHS = {
            {1, "/system/outgorecord/addOutGoingRecord"}, {2, "/system/evectionrecord/addEvectionRecord"},
            {3, "/system/overtimerecord/addOverTimeRecord"}, {4, "/system/leaverecord/addLeaveRecord"},
            {5, "/system/punchrepair/addPunchRepairRecord"}, {6, "/system/expenserecord/addExpenseRecord"},
            {7, "/system/imprestrecord/addImprestRecord"}, {8, "/system/itemuserecord/addItemUse"},
            {9, "/system/sealrecord/addSealRecord"}, {10, "/system/vehicleuserecord/addVehicleUseRecord"},
            {11, "/system/itemrepairrecord/addItemRepairRecord"}, {12, "/erp/offer/addOffer"},
            {13, "/erp/cusorder/addCusOrder"}, {14, "/erp/puorder/addPuOrder"}, {15, "/erp/pureq/addPuReq"},
    };

    /** Paths served by the generic store, with the records kept per company. */
    public static final String[] COMPANY_RECORDS = {
            "/system/account/getCompanyAccountList", "/system/account/addCompanyAccount", "/system/account/updateCompanyAccount",
            "/system/invoice/getCompanyInvoiceList", "/system/invoice/addCompanyInvoice", "/system/invoice/updateCompanyInvoice",
            "/crawler/greeting-message/updateGreetingMessage", "/crawler/greeting-message/removeGreetingMessage",
            "/crawler/greeting-message/getList", "/crawler/dt-record/deleteDtRecord",
            "/crawler/comment-keywords/deleteKeywords", "/crawler/comment-keywords/deleteKeyword",
    };

    public static final SecureRandom RANDOM = new SecureRandom();

    /** The kinds of to-do entry, by type (WorkWaitHandle.type). */
    public static final String[] HANDLE_TYPES = {"审批", "客户", "联系人", "销售订单", "采购订单", "采购申请", "发货单", "采购入库", "客户对账", "供应商对账"};

    public static void register() {
        Map<String, StandInServer.Handler> paths = StandInServer.PATHS;
        // work bench, companies and switching
        paths.put("/sys/user/refreshToken", WorkBenchPaths::refreshToken);
        paths.put("/system/role/getUserPermissions", call -> new JSONArray(new ArrayList<>(permissions(call.userId))));
        paths.put("/system/menu/getPhoneMenuList", WorkBenchPaths::menuList);
        paths.put("/system/usercompany/getUserCompanyById", call -> data("data", currentMember(call) == null ? null : memberView(currentMember(call))));
        paths.put("/system/company/getChildCompanyList", WorkBenchPaths::companyList);
        paths.put("/system/company/reqOnTrial", call -> {
            throw new Failure(20001, "试用开通需由平台审核，暂不能开通");
        });
        paths.put("/system/company/noticeOnTrial", WorkBenchPaths::noticeManager);
        paths.put("/work/company/createCompany", WorkBenchPaths::createCompany);
        paths.put("/work/company/getCompany", call -> data("data", requireCompany(call)));
        paths.put("/work/company/findCompanyById", call -> data("data", company(call.params.getInteger("companyId"))));
        paths.put("/work/company/getCompanyData", call -> data("data", company(call.params.getInteger("companyId"))));
        paths.put("/work/company/updateCompany", call -> data("data", updateCompany(call, "name", "systemNickname", "logo", "website", "introduction", "phone", "alphabetcode", "scale")));
        paths.put("/work/company/updateCompanyIndustry", call -> {
            updateCompany(call, "industry", "reamrk", "province", "city", "area");
            return data("data", requireCompany(call).fluentPut("updateIndustry", 1));
        });
        paths.put("/work/company/changerManager", WorkBenchPaths::changeManager);
        paths.put("/work/company/dissolveCompany", WorkBenchPaths::dissolveCompany);
        paths.put("/work/company/advanceDissolveCompany", WorkBenchPaths::advanceDissolve);
        paths.put("/work/company/revokeDissolveCompany", call -> {
            JSONObject company = requireManagedCompany(call);
            company.put("isDeleted", 0);
            company.remove("deletedTime");
            company.remove("deleteReason");
            return data("data", company);
        });
        paths.put("/system/company/searchJoinCompany", call -> data("data", findCompany(call.params.getString("searchValue"))));
        paths.put("/system/company/searchCompanyList", call -> page(searchCompanies(call.params.getString("searchValue")), call.params));
        paths.put("/work/company/inviteJoinCompanyByPhoneNum", WorkBenchPaths::invite);
        // joining
        paths.put("/work/apply-company/addApplyCompany", WorkBenchPaths::applyJoin);
        paths.put("/work/apply-company/getApplyCompanyList", call -> page(applies(call), call.params));
        paths.put("/work/apply-company/updateApplyCompany", WorkBenchPaths::answerApply);
        paths.put("/work/apply-company/deleteApplyCompany", call -> data("data", table("/work/apply-company").remove(call.params.getInteger("id")) == null ? 0 : 1));
        // members and departments
        paths.put("/sys/user-company/addUserCompany", WorkBenchPaths::addMember);
        paths.put("/sys/user-company/updateUserCompany", WorkBenchPaths::updateMember);
        paths.put("/sys/user-company/deleteCompanyUser", WorkBenchPaths::removeMember);
        paths.put("/sys/user-company/getDeptAndUserList", WorkBenchPaths::deptAndUsers);
        paths.put("/system/usercompany/searchUserCompany", call -> page(searchMembers(call), call.params));
        paths.put("/system/role/getRoleList", call -> page(roles(requireCompanyId(call)), call.params));
        paths.put("/work/dept/addDept", WorkBenchPaths::addDept);
        paths.put("/work/dept/updateDept", call -> data("data", StandInServer.update("/work/dept", dept(call).getInteger("id"), fields(call.params, "title", "pid", "chargerId", "chargerName", "remark"))));
        paths.put("/work/dept/deleteDept", WorkBenchPaths::deleteDept);
        // authentication
        paths.put("/sys/settings/getAuthePrice", call -> data("oldPrice", 1998.0, "newPrice", 998.0));
        paths.put("/system/enterprise/addWorkEnterpriseInformation", call -> data("data", saveEnterprise(call)));
        paths.put("/system/enterprise/updateWorkEnterpriseInformation", call -> data("data", saveEnterprise(call)));
        paths.put("/system/enterprise/getAutheInfoAndEquity", call -> data("workEnterpriseInformation", enterprise(requireCompanyId(call)),
                "equityList", equities()));
        paths.put("/system/enterprise/verifyAmount", WorkBenchPaths::verifyAmount);
        paths.put("/sys/user-company/companyAuthe", call -> {
            requireManagedCompany(call);
            throw new Failure(20001, paidOrder(requireCompanyId(call)) ? "认证信息审核中" : "请先支付认证费用");
        });
        // approvals
        // The areas owning these forms may register their own submit; when one of them has
        // already, its answer is kept and only a record left without an approval gets one.
        for (Object[] submit : SUBMIT_PATHS) {
            int type = (Integer) submit[0];
            StandInServer.Handler owner = paths.get((String) submit[1]);
            paths.put((String) submit[1], call -> {
                if (owner != null) {
                    return owner.handle(call);
                }
                JSONObject record = add(call.collection, withCompany(call));
                return data("data", submitForApproval(call, type, call.collection, record), "id", record.get("id"), "exId", record.get("exId"));
            });
        }
        paths.put("/examine/extypes/getExTypesList", call -> data("data", exTypes()));
        paths.put("/examine/extypeset/getExTypeSetById", call -> data("data", typeSet(requireCompanyId(call), call.params.getInteger("typeId"))));
        paths.put("/examine/extypeset/updateExTypeSet", WorkBenchPaths::saveTypeSet);
        paths.put("/examine/examine/getExList", call -> page(examines(call, false), call.params));
        paths.put("/examine/examine/getOffsetNoExList", call -> page(examines(call, true), call.params));
        paths.put("/examine/exrecord/getMyYes", call -> page(decisions(call), call.params));
        paths.put("/examine/examine/getExByNum", call -> data("data", examineByNumber(call)));
        paths.put("/examine/exprocess/getExProcessAddSub", call -> data("data", process(call.params.getInteger("exId"))));
        paths.put("/examine/examine/update", WorkBenchPaths::decide);
        // the approval records (ExamineActivity's tabs and ExDetailActivity), read from the same applications
        paths.put("/work/examine/findExamineList", call -> page(records(call), call.params));
        paths.put("/work/examine/updateExamine", WorkBenchPaths::decide);
        paths.put("/work/examine/failExamine", call -> {
            call.params.put("exstate", 2);
            return decide(call);
        });
        // to-do list
        paths.put("/system/handle/getWaitHandleList", call -> page(waitHandles(call), call.params));
        paths.put("/system/handle/getWaitHandleUsers", WorkBenchPaths::handleStarters);
        paths.put("/system/usercompany/getAllSaleList", call -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject member : members(requireCompanyId(call))) {
                people.add(data("userId", member.get("userId"), "name", member.get("name")));
            }
            return data("data", people);
        });
        paths.put("/examine/extypes/getExTypes", call -> {
            List<JSONObject> types = new ArrayList<>();
            for (Object[] t : EXAMINE_TYPES) {
                types.add(data("userId", t[0], "name", t[1]));
            }
            return data("data", types);
        });
        paths.put("/system/handle/getWaitHandleType", call -> {
            List<JSONObject> types = new ArrayList<>();
            for (int i = 0; i < HANDLE_TYPES.length; i++) {
                types.add(data("userId", i, "name", HANDLE_TYPES[i]));
            }
            return data("data", types);
        });
        paths.put("/system/handle/updateWaitHandle", call -> data("data", StandInServer.update("/system/handle", ownHandle(call).getInteger("id"), fields(call.params, "status"))));
        paths.put("/system/handle/deleteWaitHandle", call -> data("data", table("/system/handle").remove(ownHandle(call).getInteger("id")) == null ? 0 : 1));
        // work reports
        paths.put("/erp/work-report/addWorkReport", WorkBenchPaths::addReport);
        paths.put("/erp/work-report/updateReport", call -> {
            JSONObject report = table("/erp/work-report").get(call.params.getInteger("id"));
            if (report == null || !Objects.equals(report.getInteger("userId"), call.userId)) {
                throw new Failure(20001, "只能修改自己的汇报");
            }
            return data("data", StandInServer.update("/erp/work-report", report.getInteger("id"), call.params));
        });
        paths.put("/erp/work-report/getWorkReport", call -> page(reports(call), call.params));
        paths.put("/erp/work-report/getWorkReportById", call -> data("data", table("/erp/work-report").get(call.params.getInteger("id"))));
        // lead monitors
        paths.put("/crawler/dy-info/addMonitor", WorkBenchPaths::addMonitor);
        paths.put("/crawler/dy-info/getDyUserInfo", WorkBenchPaths::monitorFromLink);
        paths.put("/crawler/dy-info/removeMonitor", call -> {
            JSONObject monitor = monitor(call, call.params.getString("secUid"));
            return data("data", monitor == null ? 0 : table("/crawler/dy-info").remove(monitor.getInteger("id")) == null ? 0 : 1);
        });
        paths.put("/crawler/dy-info/getMonitorList", call -> {
            JSONObject page = page(StandInServer.list("/crawler/dy-info", withCompany(call)), call.params);
            // How many comments were gathered under the account's videos, and how many of them match the user's keywords.
            for (Object row : page.getJSONArray("data")) {
                JSONObject monitor = (JSONObject) row;
                Call comments = new Call("/crawler/platform-comment/getCommentList");
                comments.userId = call.userId;
                comments.params.put("secUid", monitor.getString("secUid"));
                List<JSONObject> all = commentsOf(comments);
                monitor.put("allCusNum", (long) all.size());
                List<String> words = new ArrayList<>();
                for (JSONObject keyword : keywords(comments, true)) {
                    words.add(keyword.getString("content"));
                }
                monitor.put("preciseCusNum", all.stream().filter(c -> words.stream().anyMatch(w -> String.valueOf(c.getString("content")).contains(w))).count());
            }
            return page;
        });
        paths.put("/crawler/dy-info/getMonitorSecUids", call -> {
            List<String> secUids = new ArrayList<>();
            for (JSONObject monitor : StandInServer.list("/crawler/dy-info", withCompany(new Call("/crawler/dy-info/list"), call).params)) {
                secUids.add(monitor.getString("secUid"));
            }
            return data("data", secUids);
        });
        paths.put("/crawler/dy-info/updateMonitorStatus", call -> {
            JSONObject monitor = monitor(call, call.params.getString("secUid"));
            return data("data", monitor == null ? null : StandInServer.update("/crawler/dy-info", monitor.getInteger("id"), fields(call.params, "status")));
        });
        paths.put("/crawler/greeting-message/getRandomList", WorkBenchPaths::randomGreetings);
        paths.put("/crawler/greeting-message/addGreetingMessage", call -> data("data", stamped(call, "/crawler/greeting-message")));
        paths.put("/crawler/dt-record/addDtRecord", WorkBenchPaths::addRecord);
        paths.put("/crawler/dt-record/getDtRecordList", WorkBenchPaths::recordList);
        paths.put("/crawler/platform-comment/getCommentList", WorkBenchPaths::commentList);
        paths.put("/crawler/platform-comment/getIpAddressStats", WorkBenchPaths::ipAddressStats);
        paths.put("/crawler/comment-keywords/addKeywords", call -> data("data", stamped(call, "/crawler/comment-keywords").fluentPut("status", 1)));
        paths.put("/crawler/comment-keywords/getKeywordsList", call -> data("data", keywords(call, false)));
        paths.put("/crawler/comment-keywords/getMonitorKeywords", call -> data("data", keywords(call, true)));
        for (String path : COMPANY_RECORDS) {
            paths.put(path, call -> {
                withCompany(call);
                return generic(call);
            });
        }
    }

    // ---- users, members and the current company ----

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static Integer companyIdOf(Integer userId) {
        JSONObject user = StandInServer.user(userId);
        return user == null ? null : user.getInteger("companyId");
    }

    public static JSONObject company(Integer id) {
        JSONObject company = id == null ? null : table("/work/company").get(id);
        return company == null || company.getIntValue("isDeleted") == 2 ? null : company;
    }

    public static JSONObject member(Integer userId, Integer companyId) {
        for (JSONObject member : table("/system/usercompany").values()) {
            if (Objects.equals(member.getInteger("userId"), userId) && Objects.equals(member.getInteger("companyId"), companyId)) {
                return member;
            }
        }
        return null;
    }

    public static JSONObject currentMember(Call call) {
        Integer companyId = companyIdOf(call.userId);
        return company(companyId) == null ? null : member(call.userId, companyId);
    }

    public static Integer requireCompanyId(Call call) {
        JSONObject member = currentMember(call);
        if (member == null) {
            throw new Failure(20001, "请先创建或加入公司");
        }
        return member.getInteger("companyId");
    }

    public static JSONObject requireCompany(Call call) {
        return company(requireCompanyId(call));
    }

    public static boolean isManager(Integer userId, JSONObject company) {
        return company != null && Objects.equals(company.getInteger("userId"), userId);
    }

    public static JSONObject requireManagedCompany(Call call) {
        JSONObject company = requireCompany(call);
        if (!isManager(call.userId, company)) {
            throw new Failure(20001, "只有企业负责人可以操作");
        }
        return company;
    }

    /** The call's params with the current company stamped, so that records are stored and listed per company. */
    public static JSONObject withCompany(Call call) {
        call.params.put("companyId", requireCompanyId(call));
        return call.params;
    }

    public static Call withCompany(Call target, Call from) {
        target.params.putAll(from.params);
        target.params.put("companyId", requireCompanyId(from));
        return target;
    }

    public static JSONObject fields(JSONObject params, String... keys) {
        JSONObject picked = new JSONObject(true);
        for (String key : keys) {
            if (params.containsKey(key)) {
                picked.put(key, params.get(key));
            }
        }
        return picked;
    }

    /** The member as the app keeps it (UserCompany): the membership with its company's fields. */
    public static JSONObject memberView(JSONObject member) {
        JSONObject company = company(member.getInteger("companyId"));
        JSONObject user = StandInServer.user(member.getInteger("userId"));
        JSONObject view = new JSONObject(true);
        view.putAll(member);
        view.put("companyName", company.getString("name"));
        view.put("companyNum", company.getString("number"));
        view.put("companyLogo", company.getString("logo"));
        view.put("companyManagerId", company.getInteger("userId"));
        view.put("systemNickname", company.getString("systemNickname"));
        view.put("website", company.getString("website"));
        view.put("legalPerson", company.getString("legalPerson"));
        view.put("uscCode", company.getString("uscCode"));
        view.put("introduction", company.getString("introduction"));
        view.put("authe", company.getIntValue("authe"));
        view.put("autheState", company.getIntValue("autheState"));
        view.put("expireTime", company.getString("expireTime"));
        view.put("onTrialState", company.getIntValue("onTrialState"));
        view.put("onTrialTime", company.getString("onTrialTime"));
        view.put("userAvatar", user == null ? null : user.getString("avater"));
        // Punch reminders are on (0) until the member turns them off; the settings screen reads all three.
        for (String notice : new String[]{"punchNotice", "punchWeekNotice", "punchMonthNotice"}) {
            view.putIfAbsent(notice, 0);
        }
        return view;
    }

    public static List<JSONObject> members(Integer companyId) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject member : table("/system/usercompany").values()) {
            if (Objects.equals(member.getInteger("companyId"), companyId)) {
                members.add(memberView(member));
            }
        }
        return members;
    }

    public static List<JSONObject> roles(Integer companyId) {
        List<JSONObject> roles = new ArrayList<>();
        for (JSONObject role : table("/system/role").values()) {
            if (Objects.equals(role.getInteger("companyId"), companyId)) {
                roles.add(role);
            }
        }
        return roles;
    }

    /** The permission keys of the user's role in the current company; a manager holds them all. */
    public static List<String> permissions(Integer userId) {
        Integer companyId = companyIdOf(userId);
        JSONObject company = company(companyId);
        JSONObject member = member(userId, companyId);
        List<String> keys = new ArrayList<>();
        if (company == null || member == null) {
            return keys;
        }
        if (isManager(userId, company)) {
            keys.addAll(MANAGER_PERMISSIONS);
            for (Object[] menu : MENUS) {
                keys.add((String) menu[5]);
            }
            return keys;
        }
        JSONObject role = member.getInteger("roleId") == null ? null : table("/system/role").get(member.getInteger("roleId"));
        if (role != null) {
            keys.addAll(role.getJSONArray("perms").toJavaList(String.class));
        }
        return keys;
    }

    /** A new token (the old one stays valid for requests still on their way) whose user works in the company asked for, when the user belongs to it, else in the one kept. */
    public static Object refreshToken(Call call) {
        JSONObject user = StandInServer.user(call.userId);
        Integer companyId = call.params.getInteger("companyId");
        if (companyId != null && company(companyId) != null && member(call.userId, companyId) != null) {
            user.put("companyId", companyId);
        }
        applyCompanyToUser(user);
        String token = UUID.randomUUID().toString();
        StandInServer.TOKENS.put(token, call.userId);
        JSONObject withToken = new JSONObject(true);
        withToken.putAll(user);
        withToken.put("token", token);
        withToken.put("permissionList", permissions(call.userId));
        return data("user", withToken);
    }

    /** Keeps the user's company fields in step with the company the user works in. */
    public static void applyCompanyToUser(JSONObject user) {
        Integer companyId = user.getInteger("companyId");
        JSONObject company = company(companyId);
        if (company == null || member(user.getInteger("id"), companyId) == null) {
            user.remove("companyId");
            user.remove("companyName");
            user.remove("companyManagerId");
            return;
        }
        user.put("companyName", company.getString("name"));
        user.put("companyManagerId", company.getInteger("userId"));
    }

    /** The company's menus and the ones every company has (no companyId), less directories (menuType M) and those whose permission the user lacks. */
    public static Object menuList(Call call) {
        JSONObject member = currentMember(call);
        List<JSONObject> menus = new ArrayList<>();
        if (member == null) {
            return data("data", menus);
        }
        List<String> keys = permissions(call.userId);
        for (JSONObject menu : table("/system/menu").values()) {
            boolean ours = menu.get("companyId") == null || Objects.equals(menu.getInteger("companyId"), member.getInteger("companyId"));
            if (ours && !"M".equals(menu.getString("menuType")) && (menu.getString("perms") == null || keys.contains(menu.getString("perms")))) {
                menus.add(menu);
            }
        }
        menus.sort(Comparator.comparing(menu -> menu.getIntValue("orderNum")));
        return data("data", menus);
    }

    public static Object companyList(Call call) {
        List<JSONObject> companies = new ArrayList<>();
        for (JSONObject member : table("/system/usercompany").values()) {
            JSONObject company = Objects.equals(member.getInteger("userId"), call.userId) ? company(member.getInteger("companyId")) : null;
            if (company != null) {
                companies.add(company);
            }
        }
        return data("data", companies, "currentCompanyId", currentMember(call) == null ? null : companyIdOf(call.userId));
    }

    /** The manager is told of the request as a to-do entry. */
    public static Object noticeManager(Call call) {
        JSONObject company = requireCompany(call);
        JSONObject user = StandInServer.user(call.userId);
        addHandle(company.getInteger("id"), company.getInteger("userId"), -1, "0".equals(call.params.getString("type")) ? "试用开通" : "企业认证",
                user.getString("nickname"), user.getString("avater"), user.getString("nickname") + "请求开通" + ("0".equals(call.params.getString("type")) ? "试用" : "企业认证"), null);
        return data();
    }

    // ---- companies ----

    public static Object createCompany(Call call) {
        String name = call.params.getString("name");
        if (name == null || name.trim().isEmpty()) {
            throw new Failure(20001, "企业名称不能为空");
        }
        JSONObject user = StandInServer.user(call.userId);
        JSONObject company = add("/work/company", fields(call.params, "name", "industry", "scale", "alphabetcode", "introduction", "province", "city", "area", "logo", "website"));
        company.put("userId", call.userId);
        company.put("systemNickname", name);
        company.put("number", String.format("%06d", 100000 + company.getIntValue("id")));
        company.put("phone", user.getString("username"));
        company.put("authe", 0);
        company.put("onTrialState", 0);
        company.put("isDeleted", 0);
        company.put("updateIndustry", 0);
        company.put("createTime", now());
        Integer companyId = company.getInteger("id");
        for (Object[] menu : MENUS) {
            add("/system/menu", data("companyId", companyId, "menuId", menu[0], "menuName", menu[1], "menuBelong", menu[2],
                    "marketingShow", menu[3], "component", menu[4], "perms", menu[5], "orderNum", table("/system/menu").size(), "phoneShow", 1));
        }
        List<String> all = new ArrayList<>(MANAGER_PERMISSIONS);
        JSONObject managerRole = add("/system/role", data("companyId", companyId, "roleName", "管理员", "perms", all));
        managerRole.put("roleId", managerRole.get("id"));
        JSONObject memberRole = add("/system/role", data("companyId", companyId, "roleName", "普通成员", "perms", MEMBER_PERMISSIONS));
        memberRole.put("roleId", memberRole.get("id"));
        add("/system/usercompany", data("userId", call.userId, "companyId", companyId, "name", user.getString("nickname"),
                "roleId", managerRole.get("id"), "roleName", "管理员"));
        user.put("companyId", companyId);
        applyCompanyToUser(user);
        return data("data", company);
    }

    public static JSONObject updateCompany(Call call, String... keys) {
        JSONObject company = requireManagedCompany(call);
        company.putAll(fields(call.params, keys));
        if (call.params.containsKey("name")) {
            for (JSONObject user : table("/sys/user").values()) {
                applyCompanyToUser(user);
            }
        }
        return company;
    }

    /** The manager hands the company to another member, confirmed with the manager's own password. */
    public static Object changeManager(Call call) {
        JSONObject company = requireManagedCompany(call);
        checkPassword(call, call.params.getString("password"));
        Integer userId = call.params.getInteger("userId");
        if (member(userId, company.getInteger("id")) == null) {
            throw new Failure(20001, "该用户不是企业成员");
        }
        company.put("userId", userId);
        for (JSONObject user : table("/sys/user").values()) {
            applyCompanyToUser(user);
        }
        return data("data", company);
    }

    public static void checkPassword(Call call, String password) {
        if (!StandInServer.same(StandInServer.PASSWORDS.get(call.userId), password)) {
            throw new Failure(20001, "密码错误");
        }
    }

    /** Dissolving starts a 7 day wait, which the manager may end at once or revoke. */
    public static Object dissolveCompany(Call call) {
        JSONObject company = requireManagedCompany(call);
        checkPassword(call, call.params.getString("password"));
        company.put("isDeleted", 1);
        company.put("deleteReason", call.params.getString("deleteReason"));
        company.put("deletedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
        return data("data", company);
    }

    public static Object advanceDissolve(Call call) {
        JSONObject company = requireManagedCompany(call);
        if (company.getIntValue("isDeleted") != 1 || !Objects.equals(company.getInteger("id"), call.params.getInteger("companyId"))) {
            throw new Failure(20001, "企业未在注销中");
        }
        company.put("isDeleted", 2);
        company.put("deletedTime", now());
        table("/system/usercompany").values().removeIf(member -> Objects.equals(member.getInteger("companyId"), company.getInteger("id")));
        for (JSONObject user : table("/sys/user").values()) {
            applyCompanyToUser(user);
        }
        return data("data", company);
    }

    /** By company number, else by exact name. */
    public static JSONObject findCompany(String value) {
        for (JSONObject company : table("/work/company").values()) {
            if (company(company.getInteger("id")) != null && value != null
                    && (value.equals(company.getString("number")) || value.equals(company.getString("name")))) {
                return company;
            }
        }
        return null;
    }

    public static List<JSONObject> searchCompanies(String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject company : table("/work/company").values()) {
            if (company(company.getInteger("id")) != null && (value == null || String.valueOf(company.getString("name")).contains(value)
                    || value.equals(company.getString("number")))) {
                found.add(company);
            }
        }
        return found;
    }

    /** An invited user finds the invitation in the to-do list. */
    public static Object invite(Call call) {
        JSONObject company = requireCompany(call);
        JSONObject invited = StandInServer.userByName(call.params.getString("phone"));
        if (invited == null) {
            throw new Failure(20001, "该手机号未注册");
        }
        if (member(invited.getInteger("id"), company.getInteger("id")) != null) {
            throw new Failure(20001, "该用户已是企业成员");
        }
        JSONObject user = StandInServer.user(call.userId);
        addHandle(company.getInteger("id"), invited.getInteger("id"), -1, "企业邀请", user.getString("nickname"), user.getString("avater"),
                user.getString("nickname") + "邀请您加入" + company.getString("name") + "，企业编码" + company.getString("number"), null);
        return data();
    }

    // ---- joining ----

    public static Object applyJoin(Call call) {
        Integer companyId = call.params.getInteger("companyId");
        JSONObject company = company(companyId);
        if (company == null) {
            throw new Failure(20001, "企业不存在");
        }
        if (member(call.userId, companyId) != null) {
            throw new Failure(20001, "您已是该企业成员");
        }
        for (JSONObject apply : table("/work/apply-company").values()) {
            if (Objects.equals(apply.getInteger("userId"), call.userId) && Objects.equals(apply.getInteger("companyId"), companyId) && apply.getIntValue("status") == 0) {
                throw new Failure(20001, "已提交申请，请等待审核");
            }
        }
        JSONObject user = StandInServer.user(call.userId);
        JSONObject apply = add("/work/apply-company", data("userId", call.userId, "companyId", companyId, "name", call.params.getString("name"),
                "companyName", company.getString("name"), "userAvatar", user.getString("avater"), "status", 0,
                "remark", call.params.getString("remark"), "createTime", now()));
        return data("data", apply);
    }

    /** The applications to the company the manager works in. */
    public static List<JSONObject> applies(Call call) {
        Integer companyId = requireCompanyId(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject apply : table("/work/apply-company").values()) {
            if (Objects.equals(apply.getInteger("companyId"), companyId)) {
                found.add(apply);
            }
        }
        java.util.Collections.reverse(found);
        return found;
    }

    public static Object answerApply(Call call) {
        JSONObject apply = table("/work/apply-company").get(call.params.getInteger("id"));
        if (apply == null || !Objects.equals(apply.getInteger("companyId"), requireCompanyId(call))) {
            throw new Failure(20001, "申请不存在");
        }
        apply.putAll(fields(call.params, "status", "refuse"));
        return data("data", apply);
    }

    /** Adding a member, mostly by agreeing to an application: the applicant joins with the department and role chosen. */
    public static Object addMember(Call call) {
        Integer companyId = call.params.getInteger("companyId");
        if (!Objects.equals(companyId, requireCompanyId(call))) {
            throw new Failure(20001, "无权操作该企业");
        }
        Integer userId = call.params.getInteger("userId");
        if (StandInServer.user(userId) == null) {
            throw new Failure(20001, "用户不存在");
        }
        if (member(userId, companyId) != null) {
            throw new Failure(20001, "该用户已是企业成员");
        }
        JSONObject member = add("/system/usercompany", fields(call.params, "userId", "companyId", "name", "deptId", "deptName", "roleId", "roleName", "postId", "applyId"));
        JSONObject apply = table("/work/apply-company").get(call.params.getInteger("applyId"));
        if (apply != null) {
            apply.put("status", 1);
        }
        JSONObject user = StandInServer.user(userId);
        if (company(user.getInteger("companyId")) == null) {
            user.put("companyId", companyId);
            applyCompanyToUser(user);
        }
        return data("data", member);
    }

    public static JSONObject ownMember(Call call) {
        JSONObject member = table("/system/usercompany").get(call.params.getInteger("id"));
        if (member == null || !Objects.equals(member.getInteger("companyId"), requireCompanyId(call))) {
            throw new Failure(20001, "成员不存在");
        }
        return member;
    }

    public static Object updateMember(Call call) {
        JSONObject member = ownMember(call);
        member.putAll(fields(call.params, "name", "deptId", "deptName", "roleId", "roleName", "postId", "punchNotice", "punchWeekNotice", "punchMonthNotice"));
        return data("data", member);
    }

    public static Object removeMember(Call call) {
        JSONObject member = ownMember(call);
        if (isManager(member.getInteger("userId"), company(member.getInteger("companyId")))) {
            throw new Failure(20001, "不能移除企业负责人");
        }
        table("/system/usercompany").remove(member.getInteger("id"));
        applyCompanyToUser(StandInServer.user(member.getInteger("userId")));
        return data("data", 1);
    }

    /** One level of the organisation: the departments under deptId (0 for the top) and the members placed there. */
    public static Object deptAndUsers(Call call) {
        Integer companyId = call.params.getInteger("companyId") != null && call.params.getIntValue("companyId") != 0
                ? call.params.getInteger("companyId") : requireCompanyId(call);
        if (member(call.userId, companyId) == null) {
            throw new Failure(20001, "无权查看该企业");
        }
        int deptId = call.params.getIntValue("deptId");
        List<JSONObject> depts = new ArrayList<>();
        for (JSONObject dept : table("/work/dept").values()) {
            if (Objects.equals(dept.getInteger("companyId"), companyId) && dept.getIntValue("pid") == deptId) {
                JSONObject view = new JSONObject(true);
                view.putAll(dept);
                view.put("personnelCount", countMembers(companyId, dept.getInteger("id")));
                depts.add(view);
            }
        }
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject member : members(companyId)) {
            if (member.getIntValue("deptId") == deptId) {
                users.add(member);
            }
        }
        return data("deptList", depts, "userCompanyList", users);
    }

    /** Members of the department and of every department under it. */
    public static int countMembers(Integer companyId, Integer deptId) {
        int count = 0;
        for (JSONObject member : table("/system/usercompany").values()) {
            count += Objects.equals(member.getInteger("companyId"), companyId) && Objects.equals(member.getInteger("deptId"), deptId) ? 1 : 0;
        }
        for (JSONObject dept : table("/work/dept").values()) {
            if (Objects.equals(dept.getInteger("pid"), deptId)) {
                count += countMembers(companyId, dept.getInteger("id"));
            }
        }
        return count;
    }

    public static List<JSONObject> searchMembers(Call call) {
        String value = call.params.getString("searchValue");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject member : members(requireCompanyId(call))) {
            if (value == null || String.valueOf(member.getString("name")).contains(value) || String.valueOf(member.getString("deptName")).contains(value)) {
                found.add(member);
            }
        }
        return found;
    }

    public static Object addDept(Call call) {
        Integer companyId = requireCompanyId(call);
        String title = call.params.getString("title");
        if (title == null || title.trim().isEmpty()) {
            throw new Failure(20001, "部门名称不能为空");
        }
        int pid = call.params.getIntValue("pid");
        JSONObject parent = table("/work/dept").get(pid);
        JSONObject dept = add("/work/dept", fields(call.params, "title", "chargerId", "chargerName", "remark"));
        dept.put("pid", pid);
        dept.put("parentDeptName", parent == null ? company(companyId).getString("name") : parent.getString("title"));
        dept.put("companyId", companyId);
        dept.put("companyName", company(companyId).getString("name"));
        // The app reads a department's createTime as a Date (Gson): ISO 8601 with its zone.
        dept.put("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
        return data("data", dept);
    }

    public static JSONObject dept(Call call) {
        JSONObject dept = table("/work/dept").get(call.params.getInteger("id"));
        if (dept == null || !Objects.equals(dept.getInteger("companyId"), requireCompanyId(call))) {
            throw new Failure(20001, "部门不存在");
        }
        return dept;
    }

    /** The department goes, with the ones under it; their members stay in the company, in no department. */
    public static Object deleteDept(Call call) {
        List<Integer> gone = new ArrayList<>();
        gone.add(dept(call).getInteger("id"));
        for (int i = 0; i < gone.size(); i++) {
            for (JSONObject dept : table("/work/dept").values()) {
                if (Objects.equals(dept.getInteger("pid"), gone.get(i))) {
                    gone.add(dept.getInteger("id"));
                }
            }
        }
        for (Integer id : gone) {
            table("/work/dept").remove(id);
        }
        for (JSONObject member : table("/system/usercompany").values()) {
            if (gone.contains(member.getInteger("deptId"))) {
                member.remove("deptId");
                member.remove("deptName");
            }
        }
        return data("data", gone.size());
    }

    // ---- authentication ----

    public static JSONObject enterprise(Integer companyId) {
        for (JSONObject info : table("/system/enterprise").values()) {
            if (Objects.equals(info.getInteger("companyId"), companyId)) {
                return info;
            }
        }
        return null;
    }

    /** The details wait for the fee: state 0 until an order of the company is paid. */
    public static JSONObject saveEnterprise(Call call) {
        Integer companyId = requireManagedCompany(call).getInteger("id");
        JSONObject info = enterprise(companyId);
        JSONObject fields = new JSONObject(true);
        fields.putAll(call.params);
        fields.remove("id");
        fields.remove("state");
        fields.remove("remittance");
        fields.remove("expireTime");
        fields.put("companyId", companyId);
        if (info == null) {
            info = add("/system/enterprise", fields);
        } else {
            info.putAll(fields);
        }
        info.put("state", 0);
        return info;
    }

    public static List<JSONObject> equities() {
        List<JSONObject> equities = new ArrayList<>();
        String[] names = {"企业认证标识", "无限制成员数量", "审批流程", "进销存管理", "设备管理", "线索监控"};
        for (int i = 0; i < names.length; i++) {
            equities.add(data("id", i + 1, "title", names[i]));
        }
        return equities;
    }

    public static boolean paidOrder(Integer companyId) {
        for (JSONObject order : table("/sys/order").values()) {
            if (Objects.equals(order.getInteger("companyId"), companyId) && order.getBooleanValue("paid")) {
                return true;
            }
        }
        return false;
    }

    /** The amount remitted to the company's account is only sent once the fee is paid; until then nothing can be verified. */
    public static Object verifyAmount(Call call) {
        Integer companyId = requireManagedCompany(call).getInteger("id");
        JSONObject info = enterprise(companyId);
        if (info == null || info.getIntValue("state") != 1 || info.getDouble("remittance") == null) {
            throw new Failure(20001, "认证费用未支付，暂无打款信息");
        }
        Double given = null;
        try {
            given = Double.valueOf(call.params.getString("remittance"));
        } catch (NumberFormatException | NullPointerException e) {
            given = null;
        }
        if (given == null || Math.abs(given - info.getDouble("remittance")) > 0.001) {
            throw new Failure(20001, "打款金额不正确");
        }
        return data("data", info.getString("expireTime"));
    }

    // ---- approvals ----

    public static String typeTitle(int type) {
        for (Object[] t : EXAMINE_TYPES) {
            if ((Integer) t[0] == type) {
                return (String) t[1];
            }
        }
        return null;
    }

    public static List<JSONObject> exTypes() {
        List<JSONObject> types = new ArrayList<>();
        for (Object[] t : EXAMINE_TYPES) {
            types.add(data("id", t[0], "type", t[0], "title", t[1], "category", (Integer) t[0] > 11 ? 1 : 0));
        }
        return types;
    }

    /** The approvers set for the type in the company (empty until the manager sets them). */
    public static JSONObject typeSet(Integer companyId, Integer typeId) {
        for (JSONObject set : table("/examine/extypeset").values()) {
            if (Objects.equals(set.getInteger("companyId"), companyId) && Objects.equals(set.getInteger("typeId"), typeId)) {
                return set;
            }
        }
        JSONObject company = company(companyId);
        JSONObject manager = StandInServer.user(company.getInteger("userId"));
        return data("typeId", typeId, "companyId", companyId, "rejectHandle", 0, "emptyuserHandle", 1, "multiuserHandle", 0,
                "exuserNumbers", 0, "exTypeUserList", new JSONArray(), "finalUsername", manager.getString("nickname"), "finalAvatar", manager.getString("avater"));
    }

    public static Object saveTypeSet(Call call) {
        JSONObject company = requireManagedCompany(call);
        Integer companyId = company.getInteger("id");
        Integer typeId = call.params.getInteger("typeId");
        if (typeTitle(typeId == null ? 0 : typeId) == null) {
            throw new Failure(20001, "审批类型不存在");
        }
        JSONArray users = new JSONArray();
        JSONArray given = call.params.getJSONArray("exTypeUserList");
        for (int i = 0; given != null && i < given.size(); i++) {
            Integer uid = given.getJSONObject(i).getInteger("uid");
            JSONObject member = member(uid, companyId);
            if (member == null) {
                throw new Failure(20001, "审批人不是企业成员");
            }
            JSONObject user = StandInServer.user(uid);
            users.add(data("typeId", typeId, "uid", uid, "numbers", i, "companyId", companyId, "typeTitle", typeTitle(typeId),
                    "userName", member.getString("name"), "userAvatar", user.getString("avater")));
        }
        JSONObject set = typeSet(companyId, typeId);
        if (!set.containsKey("id")) {
            set = add("/examine/extypeset", set);
        }
        set.putAll(fields(call.params, "rejectHandle", "emptyuserHandle", "multiuserHandle", "rejectAssigner"));
        set.put("exTypeUserList", users);
        set.put("exuserNumbers", users.size());
        return data("data", set);
    }

    /**
     * Starts the approval of a record of one of the 15 types: an application (exstate 0) for the
     * record, which the approvers of its type then decide (see ensureProcess). The record gets the
     * application's id (exId), number and state. Other areas' submit paths may call this with
     * their stored record; an /examine/examine record they add themselves gets the same process
     * the first time it is read.
     */
    public static JSONObject submitForApproval(Call call, int type, String collection, JSONObject record) {
        Integer companyId = requireCompanyId(call);
        JSONObject user = StandInServer.user(call.userId);
        JSONObject examine = add("/examine/examine", data("type", type, "typeName", typeTitle(type), "companyId", companyId,
                "companyName", company(companyId).getString("name"), "subUid", call.userId, "subUsername", memberName(call.userId, companyId),
                "subUserAvater", user.getString("avater"), "subTime", now(), "exstate", 0, "isfinal", 0, "isTreat", 0,
                "collection", collection, "recordId", record.get("id")));
        Integer exId = examine.getInteger("id");
        examine.put("exId", exId);
        examine.put("exNumbers", "SP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", exId));
        record.put("exId", exId);
        record.put("exNumbers", examine.getString("exNumbers"));
        ensureProcess(examine);
        record.put("exstate", examine.getInteger("exstate"));
        return record;
    }

    /**
     * Gives a pending application its process once: a step per approver set for its type, in
     * order, the first open (all open when they decide together). With no approver the type's
     * setting decides: pass at once (emptyuserHandle 0) or go to the company's manager.
     */
    public static synchronized void ensureProcess(JSONObject examine) {
        if (examine.getBooleanValue("processed")) {
            return;
        }
        examine.put("processed", true);
        Integer companyId = examine.getInteger("companyId");
        if (examine.getIntValue("exstate") != 0 || company(companyId) == null) {
            return;
        }
        JSONObject set = typeSet(companyId, examine.getInteger("type"));
        examine.put("multiuserHandle", set.getIntValue("multiuserHandle"));
        examine.put("rejectHandle", set.getIntValue("rejectHandle"));
        examine.put("rejectAssigner", set.getInteger("rejectAssigner"));
        if (examine.getString("typeName") == null) {
            examine.put("typeName", typeTitle(examine.getIntValue("type")));
        }
        List<Integer> approvers = new ArrayList<>();
        for (Object u : set.getJSONArray("exTypeUserList")) {
            approvers.add(((JSONObject) u).getInteger("uid"));
        }
        if (approvers.isEmpty()) {
            if (set.getIntValue("emptyuserHandle") == 0) {
                finish(examine, 1, now());
                return;
            }
            approvers.add(company(companyId).getInteger("userId"));
        }
        for (int i = 0; i < approvers.size(); i++) {
            add("/examine/exprocess", data("exId", examine.getInteger("id"), "uid", approvers.get(i), "userName", memberName(approvers.get(i), companyId),
                    "exUserAvater", StandInServer.user(approvers.get(i)).getString("avater"), "isfinal", i == approvers.size() - 1 ? 1 : 0,
                    "exstate", -1, "numbers", i, "companyId", companyId));
        }
        // The first approvers have had it since it was submitted.
        openSteps(examine, examine.getString("subTime") != null ? examine.getString("subTime") : now());
    }

    /** Every application of the company has its process, so that the lists and to-do entries show them. */
    public static synchronized void ensureProcesses(Integer companyId) {
        for (JSONObject examine : table("/examine/examine").values()) {
            if (Objects.equals(examine.getInteger("companyId"), companyId)) {
                ensureProcess(examine);
            }
        }
    }

    public static String memberName(Integer userId, Integer companyId) {
        JSONObject member = member(userId, companyId);
        JSONObject user = StandInServer.user(userId);
        return member != null && member.getString("name") != null ? member.getString("name") : user == null ? null : user.getString("nickname");
    }

    public static List<JSONObject> steps(Integer exId) {
        List<JSONObject> steps = new ArrayList<>();
        for (JSONObject step : table("/examine/exprocess").values()) {
            if (Objects.equals(step.getInteger("exId"), exId)) {
                steps.add(step);
            }
        }
        steps.sort(Comparator.comparing(step -> step.getIntValue("numbers")));
        return steps;
    }

    /** Opens the next waiting step (every waiting step when the approvers decide together) and gives each a to-do entry. */
    public static void openSteps(JSONObject examine, String time) {
        boolean together = examine.getIntValue("multiuserHandle") == 1;
        for (JSONObject step : steps(examine.getInteger("id"))) {
            if (step.getIntValue("exstate") == -1) {
                step.put("exstate", 0);
                examine.put("uid", step.getInteger("uid"));
                examine.put("exUsername", step.getString("userName"));
                examine.put("isfinal", step.getIntValue("isfinal"));
                addHandle(examine.getInteger("companyId"), step.getInteger("uid"), 0, examine.getString("typeName"), examine.getString("subUsername"),
                        examine.getString("subUserAvater"), examine.getString("subUsername") + "提交的" + examine.getString("typeName") + "待审批", examineRow(examine, step.getInteger("uid")))
                        .put("createTime", time);
                if (!together) {
                    return;
                }
            }
        }
    }

    /** The application as an approver sees it (ExExamine): exUid tells whether it waits for this user. */
    public static JSONObject examineRow(JSONObject examine, Integer userId) {
        JSONObject row = new JSONObject(true);
        row.putAll(examine);
        row.remove("collection");
        row.remove("recordId");
        row.remove("processed");
        boolean waiting = false;
        for (JSONObject step : steps(examine.getInteger("id"))) {
            waiting |= step.getIntValue("exstate") == 0 && Objects.equals(step.getInteger("uid"), userId);
        }
        row.put("exUid", waiting && examine.getIntValue("exstate") == 0);
        return row;
    }

    public static boolean inRange(JSONObject row, String key, Call call) {
        String time = row.getString(key);
        String start = call.params.getString("startTime");
        String end = call.params.getString("endTime");
        return time == null || ((start == null || start.isEmpty() || time.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0));
    }

    public static boolean searched(JSONObject row, Call call) {
        String search = call.params.getString("searchData");
        Integer type = intOrNull(call.params.get("type"));
        Integer subUid = intOrNull(call.params.get("subUid"));
        return (search == null || search.isEmpty() || JSON.toJSONString(row).contains(search)) && (type == null || type == 0 || type.equals(row.getInteger("type")))
                && (subUid == null || subUid.equals(row.getInteger("subUid")));
    }

    /** Started by the user (subUid given), or waiting for the user's decision (waiting). */
    public static List<JSONObject> examines(Call call, boolean waiting) {
        Integer companyId = requireCompanyId(call);
        ensureProcesses(companyId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject examine : table("/examine/examine").values()) {
            JSONObject row = examineRow(examine, call.userId);
            if (Objects.equals(examine.getInteger("companyId"), companyId) && (waiting ? row.getBooleanValue("exUid") : call.params.get("subUid") != null)
                    && searched(row, call) && inRange(row, "subTime", call)) {
                found.add(row);
            }
        }
        java.util.Collections.reverse(found);
        return found;
    }

    /** What the user has decided: one row per decision, its id the decision's and exId the application's. */
    public static List<JSONObject> decisions(Call call) {
        Integer companyId = requireCompanyId(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject decision : table("/examine/exrecord").values()) {
            JSONObject examine = table("/examine/examine").get(decision.getInteger("exId"));
            if (examine != null && Objects.equals(decision.getInteger("uid"), call.userId) && Objects.equals(examine.getInteger("companyId"), companyId)) {
                JSONObject row = examineRow(examine, call.userId);
                row.putAll(decision);
                if (searched(row, call) && inRange(row, "subTime", call)) {
                    found.add(row);
                }
            }
        }
        java.util.Collections.reverse(found);
        return found;
    }

    public static JSONObject examineByNumber(Call call) {
        Integer companyId = requireCompanyId(call);
        ensureProcesses(companyId);
        String number = call.params.getString("exNumbers");
        for (JSONObject examine : table("/examine/examine").values()) {
            if (Objects.equals(examine.getInteger("companyId"), companyId) && Objects.equals(examine.getString("exNumbers"), number)) {
                return examineRow(examine, call.userId);
            }
        }
        return null;
    }

    /**
     * The approval records (Examine) of the company: with exid, a row for each application waiting
     * for that approver (exstate 0) and one for each decision the approver made (its exstate and
     * exRemark); without, the applications as they stand. subid keeps those its user started,
     * exstate those in that state, notStatus those not in it.
     */
    public static List<JSONObject> records(Call call) {
        Integer companyId = requireCompanyId(call);
        ensureProcesses(companyId);
        Integer approver = intOrNull(call.params.get("exid"));
        Integer starter = intOrNull(call.params.get("subid"));
        Integer state = intOrNull(call.params.get("exstate"));
        Integer notState = intOrNull(call.params.get("notStatus"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject examine : table("/examine/examine").values()) {
            if (!Objects.equals(examine.getInteger("companyId"), companyId) || (starter != null && !starter.equals(examine.getInteger("subUid")))) {
                continue;
            }
            if (approver == null) {
                rows.add(record(examine, examine.getInteger("uid"), examine.getString("exUsername"), examine.getIntValue("exstate"), null));
                continue;
            }
            if (examineRow(examine, approver).getBooleanValue("exUid")) {
                rows.add(record(examine, approver, memberName(approver, companyId), 0, null));
            }
            for (JSONObject decision : table("/examine/exrecord").values()) {
                if (Objects.equals(decision.getInteger("exId"), examine.getInteger("id")) && approver.equals(decision.getInteger("uid"))) {
                    rows.add(record(examine, approver, decision.getString("exUsername"), decision.getIntValue("exstate"), decision.getString("exRemark")));
                }
            }
        }
        rows.removeIf(row -> (state != null && !state.equals(row.getInteger("exstate"))) || (notState != null && notState.equals(row.getInteger("exstate"))));
        java.util.Collections.reverse(rows);
        return rows;
    }

    /**
     * An application as an approval record: who started it and when, its number, kind and the
     * record's remark; for an ERP document also its customer or supplier, contact, type and terms.
     * ordertype is the document's number prefix ("SK" receipts, "FK" payments), "SP" for the rest.
     */
    public static JSONObject record(JSONObject examine, Integer approver, String approverName, int state, String opinion) {
        ErpPaths.Doc doc = ErpPaths.byType(examine.getIntValue("type"));
        List<JSONObject> records = recordsOf(examine);
        JSONObject source = doc != null && examine.getJSONObject(doc.examineKey) != null ? examine.getJSONObject(doc.examineKey)
                : records.isEmpty() ? new JSONObject() : records.get(0);
        String subTime = examine.getString("subTime");
        return data("id", examine.get("id"), "typename", examine.get("typeName"), "ordernumber", examine.get("exNumbers"),
                "ordertype", doc == null ? "SP" : doc.prefix, "exid", approver, "exname", approverName, "exstate", state, "exRemark", opinion,
                "subid", examine.get("subUid"), "subname", examine.get("subUsername"), "subtime", subTime == null ? null
                        : FindMyPaths.isoTime(java.time.LocalDateTime.parse(subTime.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()),
                "remark", source.getString(source.containsKey("remark") ? "remark" : "reason"),
                "cusname", source.get("cusid") == null ? null : source.get("fullname"), "suppname", source.get("supid") == null ? null : source.get("fullname"),
                "contactsName", source.get("contactsName"), "contactsPhone", source.get("telphone"), "coType", source.get("typeTitle"),
                "setMethod", source.get("termsTitle"));
    }

    /** The submitter first, then each approver's step, and a closing step once the application has passed. */
    public static List<JSONObject> process(Integer exId) {
        JSONObject examine = table("/examine/examine").get(exId);
        List<JSONObject> rows = new ArrayList<>();
        if (examine == null) {
            return rows;
        }
        ensureProcess(examine);
        rows.add(data("exId", exId, "uid", examine.get("subUid"), "userName", examine.get("subUsername"), "exUserAvater", examine.get("subUserAvater"),
                "exstate", 1, "isfinal", 0, "numbers", -1, "exTime", examine.get("subTime"), "companyId", examine.get("companyId")));
        rows.addAll(steps(exId));
        if (examine.getIntValue("exstate") == 1) {
            rows.add(data("exId", exId, "userName", null, "exstate", -2, "isfinal", 0, "exTime", examine.get("exTime"), "companyId", examine.get("companyId"),
                    "totalTime", examine.get("exTime")));
        }
        return rows;
    }

    /**
     * An approver's decision (exstate 1 agree, 2 reject, with exRemark). Agreeing moves on to the
     * next approver (sequential) or waits for the others (together); after the last the
     * application passes. Rejecting ends it, or with rejectHandle 1 returns it to the previous
     * approver, or with 2 hands it to the appointed approver.
     */
    public static synchronized Object decide(Call call) {
        Integer exId = call.params.getInteger("exId") != null ? call.params.getInteger("exId") : call.params.getInteger("id");
        JSONObject examine = table("/examine/examine").get(exId);
        if (examine == null || !Objects.equals(examine.getInteger("companyId"), requireCompanyId(call))) {
            throw new Failure(20001, "审批不存在");
        }
        ensureProcess(examine);
        JSONObject step = null;
        for (JSONObject s : steps(exId)) {
            if (s.getIntValue("exstate") == 0 && Objects.equals(s.getInteger("uid"), call.userId)) {
                step = s;
            }
        }
        if (step == null || examine.getIntValue("exstate") != 0) {
            throw new Failure(20001, "该审批已处理或无需您审批");
        }
        int decision = call.params.getIntValue("exstate");
        if (decision != 1 && decision != 2) {
            throw new Failure(20001, "审批结果不正确");
        }
        String time = now();
        step.put("exstate", decision);
        step.put("exRemark", call.params.getString("exRemark"));
        step.put("exTime", time);
        add("/examine/exrecord", data("exId", exId, "uid", call.userId, "exUsername", step.getString("userName"), "exstate", decision,
                "exRemark", call.params.getString("exRemark"), "exTime", time, "isTreat", 1));
        closeHandles(exId, call.userId);
        List<JSONObject> steps = steps(exId);
        if (decision == 1) {
            boolean allDone = true;
            for (JSONObject s : steps) {
                allDone &= s.getIntValue("exstate") == 1;
            }
            boolean together = examine.getIntValue("multiuserHandle") == 1;
            if (allDone) {
                finish(examine, 1, time);
            } else if (!together) {
                openSteps(examine, time);
            }
        } else {
            int rejectHandle = examine.getIntValue("rejectHandle");
            int index = steps.indexOf(step);
            if (rejectHandle == 1 && index > 0) {
                for (JSONObject s : steps.subList(index - 1, steps.size())) {
                    s.put("exstate", -1);
                }
                openSteps(examine, time);
            } else if (rejectHandle == 2 && examine.getInteger("rejectAssigner") != null && !examine.getInteger("rejectAssigner").equals(call.userId)) {
                Integer assigner = examine.getInteger("rejectAssigner");
                add("/examine/exprocess", data("exId", exId, "uid", assigner, "userName", memberName(assigner, examine.getInteger("companyId")),
                        "exUserAvater", StandInServer.user(assigner).getString("avater"), "isfinal", 1, "exstate", -1, "numbers", steps.size(),
                        "companyId", examine.getInteger("companyId")));
                for (JSONObject s : steps) {
                    s.put("isfinal", 0);
                }
                openSteps(examine, time);
            } else {
                for (JSONObject s : steps) {
                    if (s.getIntValue("exstate") == 0) {
                        s.put("exstate", -1);
                    }
                }
                finish(examine, 2, time);
            }
        }
        return data("data", examineRow(examine, call.userId));
    }

    /** The application and its record take the final state; the other approvers' open entries close. */
    public static void finish(JSONObject examine, int state, String time) {
        examine.put("exstate", state);
        examine.put("exTime", time);
        // ERP documents keep their own state fields, which ErpPaths moves from the application.
        for (JSONObject record : recordsOf(examine)) {
            if (!String.valueOf(examine.getString("collection")).startsWith("/erp/") && examine.getIntValue("type") < 12) {
                record.put("exstate", state);
            }
        }
        closeHandles(examine.getInteger("id"), null);
    }

    /** The record an application is about: the one it was submitted with, else the one of its type's collection that points at it. */
    public static List<JSONObject> recordsOf(JSONObject examine) {
        List<JSONObject> records = new ArrayList<>();
        String collection = examine.getString("collection");
        for (Object[] t : EXAMINE_TYPES) {
            if (collection == null && t[0].equals(examine.getInteger("type"))) {
                collection = (String) t[2];
            }
        }
        if (collection == null) {
            return records;
        }
        for (JSONObject record : table(collection).values()) {
            if (Objects.equals(record.getInteger("id"), examine.getInteger("recordId")) || Objects.equals(record.getInteger("exId"), examine.getInteger("id"))) {
                records.add(record);
            }
        }
        return records;
    }

    // ---- to-do list ----

    public static JSONObject addHandle(Integer companyId, Integer userId, int type, String typeTitle, String name, String avatar, String content, JSONObject examine) {
        return add("/system/handle", data("companyId", companyId, "userId", userId, "type", type, "typeTitle", typeTitle, "name", name,
                "userAvatar", avatar, "content", content, "status", 0, "createTime", now(), "examine", examine,
                "startUserId", examine == null ? null : examine.get("subUid")));
    }

    /** The people whose applications or documents are in the user's to-do list. */
    public static Object handleStarters(Call call) {
        Map<String, JSONObject> people = new java.util.TreeMap<>();
        Call every = new Call(call.path);
        every.userId = call.userId;
        for (JSONObject handle : waitHandles(every)) {
            if (handle.getString("name") != null) {
                people.putIfAbsent(handle.getString("name"), data("userId", handle.get("startUserId"), "name", handle.getString("name")));
            }
        }
        return data("data", new ArrayList<>(people.values()));
    }

    /** The to-do entries of an application close once it is decided (for one approver, or for all). */
    public static void closeHandles(Integer exId, Integer userId) {
        for (JSONObject handle : table("/system/handle").values()) {
            JSONObject examine = handle.getJSONObject("examine");
            if (examine != null && Objects.equals(examine.getInteger("id"), exId) && handle.getIntValue("status") != 1
                    && (userId == null || Objects.equals(handle.getInteger("userId"), userId))) {
                handle.put("status", 1);
                handle.put("examine", examineRow(table("/examine/examine").get(exId), handle.getInteger("userId")));
            }
        }
    }

    public static List<JSONObject> waitHandles(Call call) {
        Integer companyId = companyIdOf(call.userId);
        ensureProcesses(companyId);
        Integer status = intOrNull(call.params.get("status"));
        Integer type = intOrNull(call.params.get("type"));
        String search = call.params.getString("searchValue");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject handle : table("/system/handle").values()) {
            JSONObject examine = handle.getJSONObject("examine");
            boolean gone = handle.getIntValue("type") == 0 && examine != null && !table("/examine/examine").containsKey(examine.getInteger("id"));
            if (!gone && Objects.equals(handle.getInteger("userId"), call.userId) && (handle.get("companyId") == null || Objects.equals(handle.getInteger("companyId"), companyId))
                    && (status == null || status == handle.getIntValue("status")) && (type == null || type == handle.getIntValue("type"))
                    && (search == null || search.isEmpty() || JSON.toJSONString(handle).contains(search)) && inRange(handle, "createTime", call)) {
                found.add(handle);
            }
        }
        java.util.Collections.reverse(found);
        return found;
    }

    public static JSONObject ownHandle(Call call) {
        JSONObject handle = table("/system/handle").get(call.params.getInteger("id"));
        if (handle == null || !Objects.equals(handle.getInteger("userId"), call.userId)) {
            throw new Failure(20001, "待办不存在");
        }
        return handle;
    }

    // ---- work reports ----

    public static Object addReport(Call call) {
        Integer companyId = requireCompanyId(call);
        JSONObject report = add("/erp/work-report", withCompany(call));
        report.put("userId", call.userId);
        report.put("userName", memberName(call.userId, companyId));
        report.put("createTime", now());
        return data("data", report);
    }

    /** The reports of the company the user may read: the user's own and those sent to the user; "uid" narrows to one author. */
    public static List<JSONObject> reports(Call call) {
        Integer companyId = requireCompanyId(call);
        Integer uid = intOrNull(call.params.get("uid"));
        Integer author = intOrNull(call.params.get("userId"));
        Integer reportType = intOrNull(call.params.get("reportType"));
        String search = call.params.getString("searchValue");
        boolean all = permissions(call.userId).contains("erp:report:listAndName");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : table("/erp/work-report").values()) {
            JSONArray sendIds = report.getJSONArray("sendIds");
            boolean readable = all || Objects.equals(report.getInteger("userId"), call.userId) || (sendIds != null && sendIds.contains(call.userId));
            if (Objects.equals(report.getInteger("companyId"), companyId) && readable && (uid == null || uid.equals(report.getInteger("userId")))
                    && (author == null || author.equals(report.getInteger("userId"))) && (reportType == null || reportType.equals(report.getInteger("reportType")))
                    && (search == null || search.isEmpty() || JSON.toJSONString(report).contains(search)) && inRange(report, "createTime", call)) {
                found.add(report);
            }
        }
        if (!"1".equals(call.params.getString("sort"))) {
            java.util.Collections.reverse(found);
        }
        return found;
    }

    // ---- lead monitors ----

    public static JSONObject monitor(Call call, String secUid) {
        Integer companyId = requireCompanyId(call);
        for (JSONObject monitor : table("/crawler/dy-info").values()) {
            if (Objects.equals(monitor.getInteger("companyId"), companyId) && Objects.equals(monitor.getString("secUid"), secUid)) {
                return monitor;
            }
        }
        return null;
    }

    public static Object addMonitor(Call call) {
        String secUid = call.params.getString("secUid");
        if (secUid == null || secUid.trim().isEmpty()) {
            throw new Failure(20001, "链接中没有找到用户");
        }
        if (monitor(call, secUid) != null) {
            throw new Failure(20001, "该账号已在监控中");
        }
        // The account's profile figures come from the platform, which can't be reached here: they stay 0.
        JSONObject monitor = add("/crawler/dy-info", data("secUid", secUid, "companyId", requireCompanyId(call), "status", 1,
                "createTime", now(), "userId", call.userId, "totalFavorited", 0L, "followingCount", 0L, "followerCount", 0L,
                "platformFollowersCount", 0L, "awemeCount", 0L));
        return data("data", monitor);
    }

    /**
     * A monitor from a pasted share link: the account is the one in the link's /user/ path. The
     * platform can't be reached from here, so a short link (which only the platform resolves) and
     * the account's profile details stay unknown.
     */
    public static Object monitorFromLink(Call call) {
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://\\S+/user/([A-Za-z0-9_\\-]+)").matcher(String.valueOf(call.params.getString("shareUrl")));
        if (!link.find()) {
            throw new Failure(20001, "解析连接失败");
        }
        JSONObject monitor = monitor(call, link.group(1));
        if (monitor == null) {
            call.params.put("secUid", link.group(1));
            monitor = ((JSONObject) addMonitor(call)).getJSONObject("data");
        }
        return data("data", monitor);
    }

    /** Greeting messages of the company in a random order, as many as asked. */
    public static Object randomGreetings(Call call) {
        List<JSONObject> greetings = new ArrayList<>(StandInServer.list("/crawler/greeting-message", withCompany(new Call("/crawler/greeting-message/list"), call).params));
        java.util.Collections.shuffle(greetings, RANDOM);
        Integer size = intOrNull(call.params.get("pageSize"));
        return data("data", size == null ? greetings : greetings.subList(0, Math.min(size, greetings.size())), "total", greetings.size());
    }


    /** A record of the company, stamped with who made it and when. */
    public static JSONObject stamped(Call call, String collection) {
        JSONObject user = StandInServer.user(call.userId);
        JSONObject record = add(collection, withCompany(call));
        record.put("userId", call.userId);
        record.put("username", memberName(call.userId, record.getInteger("companyId")));
        record.put("userAvatar", user.getString("avater"));
        record.put("createTime", now());
        return record;
    }

    /** A lead search: the platform and keywords to look for. Nothing crawls here, so it waits (status 0) with no leads found. */
    public static Object addRecord(Call call) {
        String keywords = call.params.getString("keywords");
        if (keywords == null || keywords.trim().isEmpty()) {
            throw new Failure(20001, "请输入关键词");
        }
        JSONObject record = stamped(call, "/crawler/dt-record");
        record.put("status", 0);
        record.put("clueCount", comments(record.getInteger("companyId"), "recordId", record.getString("id")).size());
        record.put("videoCount", 0);
        return data("data", record);
    }

    /** The company's lead searches on a platform (searchMy=1: the user's own), with how many the user made and how many of those are done. */
    public static Object recordList(Call call) {
        Integer companyId = requireCompanyId(call);
        String keywords = call.params.getString("keywords");
        String platform = call.params.getString("platform");
        boolean mine = "1".equals(call.params.getString("searchMy"));
        List<JSONObject> found = new ArrayList<>();
        int count = 0;
        int complete = 0;
        for (JSONObject record : table("/crawler/dt-record").values()) {
            if (!Objects.equals(record.getInteger("companyId"), companyId)) {
                continue;
            }
            if (Objects.equals(record.getInteger("userId"), call.userId)) {
                count++;
                complete += record.getIntValue("status") == 1 ? 1 : 0;
            }
            if ((!mine || Objects.equals(record.getInteger("userId"), call.userId)) && (platform == null || platform.isEmpty() || platform.equals(record.getString("platform")))
                    && (keywords == null || keywords.isEmpty() || String.valueOf(record.getString("keywords")).contains(keywords))) {
                record.put("clueCount", comments(companyId, "recordId", record.getString("id")).size());
                found.add(record);
            }
        }
        java.util.Collections.reverse(found);
        return page(found, call.params).fluentPut("count", count).fluentPut("completeCount", complete);
    }

    /** The comments gathered for the company, by search (recordId) or by monitored account (secUid). */
    public static List<JSONObject> comments(Integer companyId, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : table("/crawler/platform-comment").values()) {
            if (Objects.equals(comment.getInteger("companyId"), companyId) && value != null && value.equals(comment.getString(key))) {
                found.add(comment);
            }
        }
        return found;
    }

    public static List<JSONObject> commentsOf(Call call) {
        Integer companyId = requireCompanyId(call);
        List<JSONObject> found = call.params.getString("secUid") != null ? comments(companyId, "creatorSecUid", call.params.getString("secUid"))
                : comments(companyId, "recordId", call.params.getString("recordId"));
        // The precise customers (searchType 1): the comments that hold one of the user's keywords in use.
        if ("1".equals(call.params.getString("searchType"))) {
            List<String> words = keywordsInUse(call);
            found.removeIf(comment -> words.stream().noneMatch(word -> String.valueOf(comment.getString("content")).contains(word)));
        }
        return found;
    }

    /** Comments filtered by area and words, with the keywords they were matched on. */
    public static Object commentList(Call call) {
        String ip = call.params.getString("ipAddress");
        String search = call.params.getString("keywords");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : commentsOf(call)) {
            if ((ip == null || ip.isEmpty() || ip.equals(comment.getString("ipAddress")))
                    && (search == null || search.isEmpty() || String.valueOf(comment.getString("content")).contains(search))) {
                found.add(comment);
            }
        }
        return page(found, call.params).fluentPut("keywordsList", keywordsInUse(call));
    }

    public static List<String> keywordsInUse(Call call) {
        List<String> words = new ArrayList<>();
        for (JSONObject keyword : keywords(call, true)) {
            if (keyword.getIntValue("status") == 1) {
                words.add(keyword.getString("content"));
            }
        }
        return words;
    }

    /** How many of the comments come from each area. */
    public static Object ipAddressStats(Call call) {
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JSONObject comment : commentsOf(call)) {
            if (comment.getString("ipAddress") != null) {
                counts.merge(comment.getString("ipAddress"), 1, Integer::sum);
            }
        }
        List<JSONObject> stats = new ArrayList<>();
        counts.forEach((ip, num) -> stats.add(data("ipAddress", ip, "num", num)));
        return data("data", stats);
    }

    /** The user's keywords of a type in the company; for monitoring, newest first. */
    public static List<JSONObject> keywords(Call call, boolean monitor) {
        Integer companyId = requireCompanyId(call);
        Integer type = intOrNull(call.params.get("type"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject keyword : table("/crawler/comment-keywords").values()) {
            if (Objects.equals(keyword.getInteger("companyId"), companyId) && Objects.equals(keyword.getInteger("userId"), call.userId)
                    && (type == null || type.equals(keyword.getInteger("type")))) {
                found.add(keyword);
            }
        }
        if (monitor) {
            java.util.Collections.reverse(found);
        }
        return found;
    }
}
