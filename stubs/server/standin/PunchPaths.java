/*
 * Registers its handlers in the shared path table, then answers each call from the in-memory
 * tables. Shift rows are written into the punch table when rows() is first asked for a fixed
 * group's work day, so reading a day's list can add rows. A punch fills one of those rows, or adds
 * a free row. dayFigures works out one member's day from the rows. rangeFigures adds up dayFigures
 * over a range of days. The statistics, record lists and reports are all built from those two.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standin.StandInServer.Call;
import static standin.StandInServer.Failure;
import static standin.StandInServer.add;
import static standin.StandInServer.data;
import static standin.StandInServer.page;
import static standin.StandInServer.table;

/**
 * Stand-in logic for attendance (the punch screens). Punch groups are kept per company with
 * their members, shifts (classesList), days (weeks, 0 Sunday to 6 Saturday), places and WiFi. A
 * member's rows for a day of a fixed group are made from its shifts; a punch fills the row open at
 * that time and is late (status 1) after a clock-in's time, early (2) before a clock-out's, field
 * work when sent with mode 2. Flexible groups, and days without rows, take free punches
 * (punchType 1) alternating clock-in and clock-out. Statistics, ranks and weekly and monthly
 * reports are computed from the stored rows and the approved leave, outgoing and business-trip
 * records; a day counts from the group's creation on, and never after today. The company a user
 * works in is the "companyId" on the user's record.
 */
public class PunchPaths {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final String GROUPS = "/system/punch-group";
    public static final String PUNCHES = "/system/punch";
    public static final String REPORTS = "/system/punch-report";

    public static void register() {
        Map<String, StandInServer.Handler> paths = StandInServer.PATHS;
        paths.put("/system/punch-group/addPunchGroup", PunchPaths::addGroup);
        paths.put("/system/punch-group/updatePunchGroup", PunchPaths::updateGroup);
        paths.put("/system/punch-group/getGroupList", call -> page(groups(companyId(call)), call.params));
        paths.put("/system/punch/getPunchList", PunchPaths::punchList);
        paths.put("/system/punch/updatePunch", PunchPaths::punch);
        paths.put("/system/punch/addPunch", PunchPaths::freePunch);
        paths.put("/system/usercompany/updateUserCompany", PunchPaths::noticeSettings);
        paths.put("/system/punch/getPunchDetail", PunchPaths::dayDetail);
        paths.put("/system/punch/getPunchRank", PunchPaths::rank);
        paths.put("/system/punch/getPunchGroupDayStatistics", call -> data("data", dayStatistics(people(call), day(call.params.getString("date")))));
        paths.put("/system/punch-group/getStatisticsGroupList", call -> data("data", groupStatistics(call, day(call.params.getString("date")), null)));
        paths.put("/system/punch-group/getStatisticsGroupListByDates", call -> data("data",
                groupStatistics(call, day(call.params.getString("startDate")), day(call.params.getString("endDate")))));
        paths.put("/system/punch/getStatisAll", PunchPaths::statisAll);
        paths.put("/system/punch/getWorkTimeGroupDate", call -> page(personDays(call, "work"), call.params));
        paths.put("/system/punch/getNeglectWorkRecord", call -> page(personDays(call, "neglect"), call.params));
        paths.put("/system/punch/getBeLateByDate", call -> page(personRows(call, "late"), call.params));
        paths.put("/system/punch/getLeaveEarlyByDate", call -> page(personRows(call, "early"), call.params));
        paths.put("/system/punch/getLackByDate", call -> page(personRows(call, "lack"), call.params));
        paths.put("/system/punch/getOutWorkByDate", call -> page(personRows(call, "field"), call.params));
        paths.put("/system/leaverecord/getLeaveListNotFilter", call -> page(absences(call, 1, call.params.getString("leaveTime"), call.params.getString("endTime"), "userId"), call.params));
        paths.put("/system/outgorecord/getOutgoingListNotFilter", call -> page(absences(call, 2, call.params.getString("egressTime"), call.params.getString("returnTime"), "outsider"), call.params));
        paths.put("/system/evectionrecord/getEvectionListNotFilter", call -> page(absences(call, 3, call.params.getString("evectionTime"), call.params.getString("endTime"), "userId"), call.params));
        paths.put("/system/punch-report/getPunchReportList", PunchPaths::reportList);
        paths.put("/system/punch-report/getPunchReportById", call -> data("data", table(REPORTS).get(call.params.getInteger("id"))));
    }

    // ---- company, members, groups ----

    public static Integer companyId(Call call) {
        JSONObject user = StandInServer.user(call.userId);
        Integer companyId = user == null ? null : user.getInteger("companyId");
        if (companyId == null) {
            throw new Failure(20001, "请先创建或加入公司");
        }
        return companyId;
    }

    public static JSONObject member(Integer userId, Integer companyId) {
        for (JSONObject member : table("/system/usercompany").values()) {
            if (Objects.equals(member.getInteger("userId"), userId) && Objects.equals(member.getInteger("companyId"), companyId)) {
                return member;
            }
        }
        return null;
    }

    public static List<JSONObject> groups(Integer companyId) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject group : table(GROUPS).values()) {
            if (Objects.equals(group.getInteger("companyId"), companyId)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The members a group takes: its persons and the members of its departments. */
    public static List<Integer> groupMembers(JSONObject group) {
        List<Integer> userIds = new ArrayList<>();
        for (Object person : array(group, "personList")) {
            userIds.add(((JSONObject) person).getInteger("userId"));
        }
        for (Object dept : array(group, "deptList")) {
            for (JSONObject member : table("/system/usercompany").values()) {
                if (Objects.equals(member.getInteger("companyId"), group.getInteger("companyId"))
                        && Objects.equals(member.getInteger("deptId"), ((JSONObject) dept).getInteger("id")) && !userIds.contains(member.getInteger("userId"))) {
                    userIds.add(member.getInteger("userId"));
                }
            }
        }
        userIds.removeIf(userId -> userId == null || member(userId, group.getInteger("companyId")) == null);
        return userIds;
    }

    public static JSONArray array(JSONObject record, String key) {
        JSONArray array = record.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject groupOf(Integer userId, Integer companyId) {
        for (JSONObject group : groups(companyId)) {
            if (groupMembers(group).contains(userId)) {
                return group;
            }
        }
        return null;
    }

    public static Object addGroup(Call call) {
        JSONObject group = new JSONObject(true);
        group.putAll(call.params);
        group.remove("id");
        group.put("companyId", companyId(call));
        group.put("createTime", LocalDateTime.now().format(TIME));
        return data("data", add(GROUPS, group));
    }

    /** Merges the group; with effectiveTime 0 today's open rows are made again from the new shifts. */
    public static Object updateGroup(Call call) {
        JSONObject group = table(GROUPS).get(call.params.getInteger("id"));
        if (group == null || !Objects.equals(group.getInteger("companyId"), companyId(call))) {
            throw new Failure(20001, "考勤组不存在");
        }
        List<Integer> before = groupMembers(group);
        call.params.remove("companyId");
        call.params.remove("createTime");
        group.putAll(call.params);
        if (call.params.getIntValue("effectiveTime") == 0) {
            LocalDate today = LocalDate.now();
            table(PUNCHES).values().removeIf(row -> Objects.equals(row.getInteger("punchGroupId"), group.getInteger("id")) && row.getIntValue("punchType") == 0
                    && today.toString().equals(row.getString("createTime")) && row.getString("punchTime") == null && before.contains(row.getInteger("userId")));
            for (Integer userId : groupMembers(group)) {
                if (!storedRows(userId, today).isEmpty() && workDay(group, today)) {
                    addShifts(userId, group, today);
                }
            }
        }
        return data("data", group);
    }

    // ---- a member's rows of a day ----

    public static LocalDate day(String text) {
        return text == null || text.isEmpty() ? LocalDate.now() : LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    public static LocalDateTime time(String text) {
        String[] parts = text.trim().split(" ");
        LocalTime clock = parts.length < 2 ? LocalTime.MIDNIGHT : LocalTime.parse(parts[1].length() == 5 ? parts[1] + ":00" : parts[1]);
        return day(parts[0]).atTime(clock);
    }

    public static LocalDate created(JSONObject group) {
        return group.getString("createTime") == null ? LocalDate.MIN : day(group.getString("createTime"));
    }

    /** A day the group's members work: one of its weeks, from the group's creation on. */
    public static boolean workDay(JSONObject group, LocalDate day) {
        String weeks = group.getString("weeks") == null ? "1,2,3,4,5" : group.getString("weeks");
        return !day.isBefore(created(group)) && Arrays.asList(weeks.split(",")).contains(String.valueOf(day.getDayOfWeek().getValue() % 7));
    }

    public static List<JSONObject> storedRows(Integer userId, LocalDate day) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(PUNCHES).values()) {
            if (Objects.equals(row.getInteger("userId"), userId) && day.toString().equals(row.getString("createTime"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> time(row.getString("requireTime"))).thenComparing(row -> row.getInteger("id")));
        return rows;
    }

    /** The member's rows of the day, the shifts of a fixed group made into rows on a work day up to today. */
    public static List<JSONObject> rows(Integer userId, JSONObject group, LocalDate day) {
        List<JSONObject> rows = storedRows(userId, day);
        if (group == null || group.getIntValue("type") != 0 || day.isAfter(LocalDate.now()) || !workDay(group, day)
                || rows.stream().anyMatch(row -> row.getIntValue("punchType") == 0)) {
            return rows;
        }
        addShifts(userId, group, day);
        return storedRows(userId, day);
    }

    /** A row for each clock-in and clock-out of the group's shifts that the day has not got yet. */
    public static void addShifts(Integer userId, JSONObject group, LocalDate day) {
        for (Object shift : array(group, "classesList")) {
            JSONObject classes = (JSONObject) shift;
            if (classes.getString("workTime") == null || classes.getString("closingTime") == null) {
                continue;
            }
            addRow(userId, group, day, 0, classes.getIntValue("workToday"), classes.getString("workTime"));
            addRow(userId, group, day, 1, classes.getIntValue("closingToday"), classes.getString("closingTime"));
        }
    }

    public static void addRow(Integer userId, JSONObject group, LocalDate day, int type, int nextDay, String clock) {
        LocalDateTime require = day.plusDays(nextDay).atTime(LocalTime.parse(clock));
        for (JSONObject row : storedRows(userId, day)) {
            if (row.getIntValue("type") == type && require.format(TIME).equals(row.getString("requireTime"))) {
                return;
            }
        }
        add(PUNCHES, data("userId", userId, "companyId", group.getInteger("companyId"), "punchGroupId", group.getInteger("id"),
                "punchGroupName", group.getString("name"), "type", type, "punchType", 0, "today", nextDay, "createTime", day.toString(),
                "requireTime", require.format(TIME), "workStatus", workStatus(userId, require)));
    }

    /** 1 on approved leave, 2 out, 3 on a business trip at that time, else 0. */
    public static int workStatus(Integer userId, LocalDateTime at) {
        for (int kind = 1; kind <= 3; kind++) {
            for (JSONObject record : approved(userId, kind)) {
                if (!at.isBefore(start(record, kind)) && !at.isAfter(end(record, kind))) {
                    return kind;
                }
            }
        }
        return 0;
    }

    public static final String[][] ABSENCES = {{}, {"/system/leaverecord", "leaveTime", "endTime", "userId"},
            {"/system/outgorecord", "egressTime", "returnTime", "outsider"}, {"/system/evectionrecord", "evectionTime", "endTime", "userId"}};

    public static LocalDateTime start(JSONObject record, int kind) {
        return time(record.getString(ABSENCES[kind][1]));
    }

    public static LocalDateTime end(JSONObject record, int kind) {
        String end = record.getString(ABSENCES[kind][2]);
        return end == null ? start(record, kind).with(LocalTime.MAX) : end.trim().contains(" ") ? time(end) : day(end).atTime(LocalTime.MAX);
    }

    /** The approved (exstate 1) leave, outgoing or business-trip records of the user; whose they are is the record's user field or its applicant. */
    public static List<JSONObject> approved(Integer userId, int kind) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : table(ABSENCES[kind][0]).values()) {
            Integer owner = record.getInteger(ABSENCES[kind][3]);
            if (owner == null && record.getInteger("exId") != null && table("/examine/examine").get(record.getInteger("exId")) != null) {
                owner = table("/examine/examine").get(record.getInteger("exId")).getInteger("subUid");
            }
            if (record.getIntValue("exstate") == 1 && Objects.equals(owner, userId) && record.getString(ABSENCES[kind][1]) != null) {
                records.add(record);
            }
        }
        return records;
    }

    public static int overlapping(Integer userId, int kind, LocalDate from, LocalDate to) {
        int count = 0;
        for (JSONObject record : approved(userId, kind)) {
            if (!start(record, kind).toLocalDate().isAfter(to) && !end(record, kind).toLocalDate().isBefore(from)) {
                count++;
            }
        }
        return count;
    }

    public static Object punchList(Call call) {
        Integer companyId = companyId(call);
        Integer userId = call.params.containsKey("userId") ? call.params.getInteger("userId") : call.userId;
        JSONObject group = groupOf(userId, companyId);
        return data("data", data("punchList", rows(userId, group, day(call.params.getString("date"))), "punchGroup", group));
    }

    /**
     * Fills the caller's row open now: the first unpunched row of today whose neighbours' times
     * enclose now. Late after a clock-in's time, early before a clock-out's.
     */
    public static Object punch(Call call) {
        Integer companyId = companyId(call);
        JSONObject group = groupOf(call.userId, companyId);
        if (group == null) {
            throw new Failure(20001, "暂未加入考勤组");
        }
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> rows = rows(call.userId, group, LocalDate.now());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            boolean afterPrevious = i == 0 || now.isAfter(time(rows.get(i - 1).getString("requireTime")));
            boolean beforeNext = i == rows.size() - 1 || now.isBefore(time(rows.get(i + 1).getString("requireTime")));
            if (row.getString("punchTime") != null || !afterPrevious || !beforeNext) {
                continue;
            }
            LocalDateTime require = time(row.getString("requireTime"));
            int status = row.getIntValue("workStatus") != 0 ? 0 : row.getIntValue("type") == 0 ? (now.isAfter(require) ? 1 : 0) : (now.isBefore(require) ? 2 : 0);
            return fill(row, call, now, status);
        }
        throw new Failure(20001, "当前没有需要打的卡");
    }

    public static JSONObject fill(JSONObject row, Call call, LocalDateTime now, int status) {
        row.put("punchTime", now.format(TIME));
        row.put("status", status);
        row.put("mode", call.params.getInteger("mode") == null ? 1 : call.params.getInteger("mode"));
        row.put("place", call.params.getString("place"));
        row.put("image", call.params.getString("image"));
        row.put("remake", call.params.containsKey("remark") ? call.params.getString("remark") : call.params.getString("remake"));
        return row;
    }

    /** A punch outside the shifts: clock-in after a clock-out (or first of the day), else clock-out. */
    public static Object freePunch(Call call) {
        Integer companyId = companyId(call);
        JSONObject group = groupOf(call.userId, companyId);
        if (group == null) {
            throw new Failure(20001, "暂未加入考勤组");
        }
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> rows = storedRows(call.userId, now.toLocalDate());
        int type = rows.isEmpty() || rows.get(rows.size() - 1).getIntValue("type") == 1 ? 0 : 1;
        JSONObject row = add(PUNCHES, data("userId", call.userId, "companyId", companyId, "punchGroupId", group.getInteger("id"),
                "punchGroupName", group.getString("name"), "type", type, "punchType", 1, "today", 0, "createTime", now.toLocalDate().toString(),
                "requireTime", now.format(TIME), "workStatus", workStatus(call.userId, now)));
        return data("data", fill(row, call, now, 0));
    }

    /** The caller's own punch reminders (0 on, 1 off). */
    public static Object noticeSettings(Call call) {
        JSONObject member = table("/system/usercompany").get(call.params.getInteger("id"));
        if (member == null || !Objects.equals(member.getInteger("userId"), call.userId)) {
            throw new Failure(20001, "成员不存在");
        }
        for (String key : new String[]{"punchNotice", "punchWeekNotice", "punchMonthNotice"}) {
            if (call.params.containsKey(key)) {
                member.put(key, call.params.getInteger(key));
            }
        }
        return data("data", member);
    }

    // ---- figures of a member's day and range ----

    /**
     * One member's day: hours (clock-in to the next clock-out), late, early, missing (rows passed
     * unpunched on a day with punches), absent (a work day passed with no punch and no leave,
     * outing or trip), field punches, punches made (neglectWorkNum, 0 meaning none).
     */
    public static JSONObject dayFigures(Integer userId, JSONObject group, LocalDate day) {
        JSONObject user = StandInServer.user(userId);
        JSONObject member = member(userId, group.getInteger("companyId"));
        List<JSONObject> rows = rows(userId, group, day);
        LocalDateTime now = LocalDateTime.now();
        int punched = 0, late = 0, early = 0, field = 0, lack = 0;
        double hours = 0;
        LocalDateTime clockIn = null;
        for (JSONObject row : rows) {
            if (row.getString("punchTime") == null) {
                lack += row.getIntValue("workStatus") == 0 && now.isAfter(time(row.getString("requireTime"))) ? 1 : 0;
                continue;
            }
            punched++;
            late += row.getIntValue("status") == 1 ? 1 : 0;
            early += row.getIntValue("status") == 2 ? 1 : 0;
            field += row.getIntValue("mode") == 2 ? 1 : 0;
            if (row.getIntValue("type") == 0) {
                clockIn = time(row.getString("punchTime"));
            } else if (clockIn != null) {
                hours += Duration.between(clockIn, time(row.getString("punchTime"))).toMinutes() / 60.0;
                clockIn = null;
            }
        }
        boolean away = overlapping(userId, 1, day, day) + overlapping(userId, 2, day, day) + overlapping(userId, 3, day, day) > 0;
        boolean absent = punched == 0 && !away && workDay(group, day) && group.getIntValue("type") == 0 && !rows.isEmpty() && lack == rows.size();
        lack = punched == 0 ? 0 : lack;
        JSONObject figures = data("userId", userId, "userName", member != null && member.getString("name") != null ? member.getString("name") : user == null ? null : user.getString("nickname"),
                "userAvatar", user == null ? null : user.getString("avater"), "punchGroupId", group.getInteger("id"), "punchGroupName", group.getString("name"),
                "createTime", day.toString(), "totalWorkTime", Math.round(hours * 10) / 10.0, "beLateNum", late, "leaveEarlyNum", early,
                "lackNum", lack, "outWorkNum", field, "neglectWorkNum", punched, "totalNeglectWorkNum", absent ? 1 : 0,
                "leaveNum", overlapping(userId, 1, day, day), "outgoingNum", overlapping(userId, 2, day, day), "evectionNum", overlapping(userId, 3, day, day));
        figures.put("shouldWork", workDay(group, day) && !day.isAfter(LocalDate.now()) && (group.getIntValue("type") == 1 || !rows.isEmpty()));
        return figures;
    }

    /** The sums of a member's days from..to (never past today); averageWorkTime is per day worked. */
    public static JSONObject rangeFigures(Integer userId, JSONObject group, LocalDate from, LocalDate to) {
        JSONObject sum = null;
        int daysWorked = 0, shouldWork = 0;
        double hours = 0;
        String[] counts = {"beLateNum", "leaveEarlyNum", "lackNum", "outWorkNum", "neglectWorkNum", "totalNeglectWorkNum"};
        LocalDate last = to.isAfter(LocalDate.now()) ? LocalDate.now() : to;
        for (LocalDate day = from; !day.isAfter(last); day = day.plusDays(1)) {
            JSONObject figures = dayFigures(userId, group, day);
            if (sum == null) {
                sum = figures;
            } else {
                for (String key : counts) {
                    sum.put(key, sum.getIntValue(key) + figures.getIntValue(key));
                }
            }
            daysWorked += figures.getIntValue("neglectWorkNum") > 0 ? 1 : 0;
            shouldWork += figures.getBooleanValue("shouldWork") ? 1 : 0;
            hours += figures.getDoubleValue("totalWorkTime");
        }
        if (sum == null) {
            sum = dayFigures(userId, group, from);
            for (String key : counts) {
                sum.put(key, 0);
            }
        }
        sum.remove("createTime");
        sum.remove("shouldWork");
        sum.put("staTime", from.toString());
        sum.put("endTime", to.toString());
        sum.put("totalWorkTime", Math.round(hours * 10) / 10.0);
        sum.put("averageWorkTime", daysWorked == 0 ? 0.0 : Math.round(hours / daysWorked * 10) / 10.0);
        // No days worked leaves totalDays out, so the app shows an average of 0 rather than divide by it.
        sum.put("totalDays", daysWorked == 0 ? null : daysWorked);
        sum.put("workNum", daysWorked);
        sum.put("shouldWorkNum", shouldWork);
        sum.put("leaveNum", overlapping(userId, 1, from, to));
        sum.put("outgoingNum", overlapping(userId, 2, from, to));
        sum.put("evectionNum", overlapping(userId, 3, from, to));
        return sum;
    }

    /** [userId, group] of every member the call covers: its company, narrowed to punchGroupId and userId when given. */
    public static List<Object[]> people(Call call) {
        Integer companyId = companyId(call);
        Integer groupId = call.params.getInteger("punchGroupId");
        Integer userId = call.params.getInteger("userId");
        List<Object[]> people = new ArrayList<>();
        for (JSONObject group : groups(companyId)) {
            if (groupId != null && groupId != 0 && !groupId.equals(group.getInteger("id"))) {
                continue;
            }
            for (Integer member : groupMembers(group)) {
                if ((userId == null || userId.equals(member)) && groupOf(member, companyId) == group) {
                    people.add(new Object[]{member, group});
                }
            }
        }
        return people;
    }

    /** searchType 0: who punched that day, 1: who was due and did not; none: everyone due. */
    public static Object dayDetail(Call call) {
        LocalDate day = day(call.params.getString("date"));
        String searchType = call.params.getString("searchType");
        List<JSONObject> list = new ArrayList<>();
        for (Object[] person : people(call)) {
            JSONObject figures = dayFigures((Integer) person[0], (JSONObject) person[1], day);
            boolean punched = figures.getIntValue("neglectWorkNum") > 0;
            if (!figures.getBooleanValue("shouldWork") && !punched || "0".equals(searchType) && !punched || "1".equals(searchType) && punched) {
                continue;
            }
            list.add(figures);
        }
        return page(list, call.params);
    }

    /** Who clocked in first that day, earliest first. */
    public static Object rank(Call call) {
        LocalDate day = day(call.params.getString("date"));
        List<JSONObject> list = new ArrayList<>();
        for (Object[] person : people(call)) {
            for (JSONObject row : rows((Integer) person[0], (JSONObject) person[1], day)) {
                if (row.getIntValue("type") == 0 && row.getString("punchTime") != null) {
                    JSONObject entry = dayFigures((Integer) person[0], (JSONObject) person[1], day);
                    entry.put("punchTime", row.getString("punchTime"));
                    entry.put("status", row.getIntValue("status"));
                    list.add(entry);
                    break;
                }
            }
        }
        list.sort(Comparator.comparing(entry -> time(entry.getString("punchTime"))));
        return data("data", list);
    }

    /** Counts of people for one day: due, punched, and with each kind of exception; hours averaged over those who punched. */
    public static JSONObject dayStatistics(List<Object[]> people, LocalDate day) {
        int due = 0, punched = 0, late = 0, early = 0, lack = 0, field = 0, absent = 0, leave = 0, out = 0, trip = 0;
        double hours = 0;
        for (Object[] person : people) {
            JSONObject figures = dayFigures((Integer) person[0], (JSONObject) person[1], day);
            boolean did = figures.getIntValue("neglectWorkNum") > 0;
            due += figures.getBooleanValue("shouldWork") || did ? 1 : 0;
            punched += did ? 1 : 0;
            hours += figures.getDoubleValue("totalWorkTime");
            late += figures.getIntValue("beLateNum") > 0 ? 1 : 0;
            early += figures.getIntValue("leaveEarlyNum") > 0 ? 1 : 0;
            lack += figures.getIntValue("lackNum") > 0 ? 1 : 0;
            field += figures.getIntValue("outWorkNum") > 0 ? 1 : 0;
            absent += figures.getIntValue("totalNeglectWorkNum") > 0 ? 1 : 0;
            leave += figures.getIntValue("leaveNum") > 0 ? 1 : 0;
            out += figures.getIntValue("outgoingNum") > 0 ? 1 : 0;
            trip += figures.getIntValue("evectionNum") > 0 ? 1 : 0;
        }
        return data("peopleNum", due, "yesPeopleNum", punched, "workNum", punched, "averageWorkTime", punched == 0 ? 0.0 : Math.round(hours / punched * 10) / 10.0,
                "beLateNum", late, "leaveEarlyNum", early, "lackNum", lack, "outWorkNum", field, "neglectWorkNum", absent,
                "leaveNum", leave, "outgoingNum", out, "evectionNum", trip);
    }

    /** The company's groups, each with the statistics of the day (to == null) or of the range; groups with nobody due get none. */
    public static List<JSONObject> groupStatistics(Call call, LocalDate from, LocalDate to) {
        Integer companyId = companyId(call);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject group : groups(companyId)) {
            List<Object[]> people = new ArrayList<>();
            for (Integer member : groupMembers(group)) {
                if (groupOf(member, companyId) == group) {
                    people.add(new Object[]{member, group});
                }
            }
            JSONObject statistics;
            if (to == null) {
                statistics = dayStatistics(people, from);
            } else {
                int worked = 0;
                double average = 0;
                for (Object[] person : people) {
                    JSONObject figures = rangeFigures((Integer) person[0], group, from, to);
                    worked += figures.getIntValue("workNum") > 0 ? 1 : 0;
                    average += figures.getDoubleValue("averageWorkTime");
                }
                statistics = data("peopleNum", people.size(), "yesPeopleNum", worked, "averageWorkTime", worked == 0 ? 0.0 : Math.round(average / worked * 10) / 10.0);
            }
            JSONObject row = new JSONObject(true);
            row.putAll(group);
            row.put("punchStatistics", statistics.getIntValue("peopleNum") == 0 ? null : statistics);
            list.add(row);
        }
        return list;
    }

    public static Object statisAll(Call call) {
        LocalDate from = day(call.params.getString("startDate"));
        LocalDate to = day(call.params.getString("endDate"));
        List<JSONObject> list = new ArrayList<>();
        for (Object[] person : people(call)) {
            list.add(rangeFigures((Integer) person[0], (JSONObject) person[1], from, to));
        }
        return data("data", list);
    }

    /** The person and the range of a record list (userId, staTime, endTime). */
    public static Object[] person(Call call) {
        Integer companyId = companyId(call);
        Integer userId = call.params.getInteger("userId");
        JSONObject group = groupOf(userId, companyId);
        if (group == null) {
            throw new Failure(20001, "该成员未加入考勤组");
        }
        LocalDate to = day(call.params.getString("endTime"));
        return new Object[]{userId, group, day(call.params.getString("staTime")), to.isAfter(LocalDate.now()) ? LocalDate.now() : to};
    }

    /** The person's days with hours worked ("work") or days absent ("neglect"), latest first. */
    public static List<JSONObject> personDays(Call call, String kind) {
        Object[] person = person(call);
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate day = (LocalDate) person[3]; !day.isBefore((LocalDate) person[2]); day = day.minusDays(1)) {
            JSONObject figures = dayFigures((Integer) person[0], (JSONObject) person[1], day);
            if ("work".equals(kind) ? figures.getIntValue("neglectWorkNum") > 0 : figures.getIntValue("totalNeglectWorkNum") > 0) {
                days.add(figures);
            }
        }
        return days;
    }

    /** The person's rows that were late, early, missed (on a day with punches) or punched as field work, latest first. */
    public static List<JSONObject> personRows(Call call, String kind) {
        Object[] person = person(call);
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> found = new ArrayList<>();
        for (LocalDate day = (LocalDate) person[3]; !day.isBefore((LocalDate) person[2]); day = day.minusDays(1)) {
            List<JSONObject> rows = rows((Integer) person[0], (JSONObject) person[1], day);
            boolean anyPunch = rows.stream().anyMatch(row -> row.getString("punchTime") != null);
            for (JSONObject row : rows) {
                boolean missed = row.getString("punchTime") == null && row.getIntValue("workStatus") == 0 && now.isAfter(time(row.getString("requireTime")));
                if ("late".equals(kind) && row.getIntValue("status") == 1 && row.getString("punchTime") != null
                        || "early".equals(kind) && row.getIntValue("status") == 2 && row.getString("punchTime") != null
                        || "lack".equals(kind) && missed && anyPunch
                        || "field".equals(kind) && row.getIntValue("mode") == 2) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** The person's approved leave (1), outgoing (2) or business trips (3) overlapping the range, each with the day it was made. */
    public static List<JSONObject> absences(Call call, int kind, String from, String to, String userKey) {
        Integer userId = call.params.getInteger(userKey);
        LocalDate first = day(from);
        LocalDate last = day(to);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : approved(userId, kind)) {
            if (!start(record, kind).toLocalDate().isAfter(last) && !end(record, kind).toLocalDate().isBefore(first)) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(record);
                copy.putIfAbsent("createTime", record.getString(ABSENCES[kind][1]));
                found.add(copy);
            }
        }
        return found;
    }

    // ---- weekly (type 0) and monthly (type 1) reports ----

    /**
     * The reports made on a day in startTime..endTime: every member's report of each week and
     * month that has begun, made on its last day or, while it runs, today. Kept by member, type and
     * start, so a report keeps its id and shows the figures of now.
     */
    public static Object reportList(Call call) {
        Integer companyId = companyId(call);
        LocalDate from = day(call.params.getString("startTime"));
        LocalDate to = day(call.params.getString("endTime"));
        LocalDate today = LocalDate.now();
        Integer onlyUser = call.params.getInteger("userId");
        String type = call.params.getString("type");
        String search = call.params.getString("searchContent");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : groups(companyId)) {
            for (Integer userId : groupMembers(group)) {
                if (groupOf(userId, companyId) != group || onlyUser != null && !onlyUser.equals(userId)) {
                    continue;
                }
                for (int kind = 0; kind <= 1; kind++) {
                    if (type != null && !type.isEmpty() && !type.equals(String.valueOf(kind))) {
                        continue;
                    }
                    LocalDate start = kind == 0 ? from.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : from.withDayOfMonth(1);
                    while (!start.isAfter(to) && !start.isAfter(today)) {
                        LocalDate end = kind == 0 ? start.plusDays(6) : start.withDayOfMonth(start.lengthOfMonth());
                        LocalDate made = end.isAfter(today) ? today : end;
                        if (!made.isBefore(from) && !made.isAfter(to) && !end.isBefore(created(group))) {
                            JSONObject report = report(userId, group, kind, start, end, made);
                            if (search == null || search.isEmpty() || report.getString("title").contains(search) || report.getString("punchGroupName").contains(search)) {
                                found.add(report);
                            }
                        }
                        start = kind == 0 ? start.plusWeeks(1) : start.plusMonths(1);
                    }
                }
            }
        }
        Comparator<JSONObject> byMade = Comparator.comparing(report -> report.getString("createTime"));
        found.sort("1".equals(call.params.getString("sort")) ? byMade : byMade.reversed());
        return page(found, call.params);
    }

    public static JSONObject report(Integer userId, JSONObject group, int kind, LocalDate start, LocalDate end, LocalDate made) {
        JSONObject report = null;
        for (JSONObject kept : table(REPORTS).values()) {
            if (Objects.equals(kept.getInteger("userId"), userId) && kept.getIntValue("type") == kind && start.toString().equals(kept.getString("staTime"))) {
                report = kept;
            }
        }
        if (report == null) {
            report = add(REPORTS, data("userId", userId, "type", kind, "staTime", start.toString()));
        }
        LocalDate from = start.isBefore(created(group)) ? created(group) : start;
        JSONObject figures = rangeFigures(userId, group, from, end);
        report.put("companyId", group.getInteger("companyId"));
        report.put("punchGroupId", group.getInteger("id"));
        report.put("punchGroupName", group.getString("name"));
        report.put("userName", figures.getString("userName"));
        report.put("imgpath", figures.getString("userAvatar"));
        report.put("title", figures.getString("userName") + (kind == 0 ? "的考勤周报" : "的考勤月报"));
        report.put("endTime", end.toString());
        report.put("createTime", made.toString());
        report.put("postTime", kind == 0 ? start.toString().replace("-", ".") + "-" + end.toString().replace("-", ".") : start.getYear() + "年" + start.getMonthValue() + "月");
        for (String key : new String[]{"workNum", "shouldWorkNum", "beLateNum", "leaveEarlyNum", "lackNum", "outWorkNum", "leaveNum", "outgoingNum", "evectionNum"}) {
            report.put(key, figures.getIntValue(key));
        }
        report.put("neglectWorkNum", figures.getIntValue("totalNeglectWorkNum"));
        report.put("avgWorkTime", figures.getDoubleValue("averageWorkTime"));
        report.put("fullWork", figures.getIntValue("beLateNum") + figures.getIntValue("leaveEarlyNum") + figures.getIntValue("lackNum")
                + figures.getIntValue("totalNeglectWorkNum") == 0 && figures.getIntValue("workNum") >= figures.getIntValue("shouldWorkNum") ? 1 : 0);
        return report;
    }
}
