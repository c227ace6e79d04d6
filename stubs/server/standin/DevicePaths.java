package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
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
 * Stand-in logic for devices and production (the equipment screens). The machines themselves
 * are not here: what they report (devices, faults, stoppages, production runs with their hourly
 * totals and options, print contents and prints, face devices and their pass records) is posted
 * to "<collection>/add" by an account of the company, as a device or the web console would, and
 * kept per company. Lists filter by the time range, device type, person in charge and search
 * words, and sort by time; every record shows its device's name, number, picture, type and state
 * (100, stopped, until the device reports one).
 * Trends, daily production reports and face device counts are computed from those records.
 */
public class DevicePaths {

    /** list path, collection, time field */
    public static final String[][] LISTS = {
            {"/iot/device/getBusDeviceList", "/iot/device", "purchaseTime"},
            {"/iot/find/hitchList", "/iot/hitch", "hitchTime"},
            {"/iot/hitchRecord/getHaltList", "/iot/halt", "haltTime"},
            {"/iot/produce/getProduceList", "/iot/produce", "productTime"},
            {"/iot/content/getPrintContentList", "/iot/content", "createTime"},
            {"/iot/facedevice/getFaceDeviceList", "/iot/facedevice", "lastLoginTime"},
            {"/iot/facepassrecord/getPassRecordList", "/iot/facepassrecord", "passTime"},
    };

    public static void register() {
        Map<String, StandInServer.Handler> paths = StandInServer.PATHS;
        for (String[] list : LISTS) {
            paths.put(list[0], call -> page(records(call, list[1], list[2]), call.params));
        }
        for (String collection : new String[]{"/iot/device", "/iot/hitch", "/iot/halt", "/iot/produce", "/iot/total", "/iot/content", "/iot/facedevice", "/iot/facepassrecord"}) {
            paths.put(collection + "/add", call -> data("data", report(call, collection)));
        }
        paths.put("/iot/produce/getSevenDayProduceList", call -> data("data", sevenDays(call.params.getInteger("deviceId"))));
        paths.put("/iot/produce/findDeviceProduceList", call -> data("data", sevenDays(call.params.getInteger("deviceId"))));
        paths.put("/iot/produce/getProRecordByDeviceNum", DevicePaths::produceOfDay);
        paths.put("/iot/produce/getProduceOptionsById", call -> {
            JSONObject produce = own(call, "/iot/produce", call.params.getInteger("produceId"));
            return data("data", produce.getJSONArray("options") == null ? new JSONArray() : produce.getJSONArray("options"));
        });
        paths.put("/iot/total/getProTotalList", DevicePaths::hourTotals);
        paths.put("/iot/content/getProTrend", DevicePaths::printTrend);
        paths.put("/iot/report/getProReport", DevicePaths::productionReports);
        paths.put("/iot/report/getBusReportById", call -> data("proReport", own(call, "/iot/report", call.params.getInteger("rId"))));
        paths.put("/iot/facedevice/updateFaceDevice", DevicePaths::updateFaceDevice);
        paths.put("/iot/face-device/imRemoteOpenDoor", DevicePaths::openDoor);
    }

    public static String now() {
        return LocalDateTime.now().format(PunchPaths.TIME);
    }

    /** What a device reports, kept for the company of the account posting it; a device record is its own deviceId. */
    public static JSONObject report(Call call, String collection) {
        JSONObject record = new JSONObject(true);
        record.putAll(call.params);
        record.remove("id");
        record.put("companyId", PunchPaths.companyId(call));
        record = add(collection, record);
        if (collection.equals("/iot/device")) {
            record.put("deviceId", record.getInteger("id"));
        }
        return record;
    }

    public static JSONObject own(Call call, String collection, Integer id) {
        JSONObject record = id == null ? null : table(collection).get(id);
        if (record == null || !Objects.equals(record.getInteger("companyId"), PunchPaths.companyId(call))) {
            throw new Failure(20001, "记录不存在");
        }
        return record;
    }

    /** The record with its device's fields (name, number, picture, type, person in charge) where it names a device. */
    public static JSONObject withDevice(JSONObject record) {
        JSONObject view = new JSONObject(true);
        view.putAll(record);
        JSONObject device = record.getInteger("deviceId") == null ? null : table("/iot/device").get(record.getInteger("deviceId"));
        if (device == null && record.getString("deviceNum") != null) {
            device = deviceByNum(record.getInteger("companyId"), record.getString("deviceNum"));
        }
        if (device != null) {
            Object[] fields = {"deviceId", device.get("id"), "deviceNum", device.get("deviceNum"), "naming", device.get("naming"),
                    "deviceName", device.get("naming"), "deviceImg", device.get("img"), "title", device.get("title"), "typeId", device.get("typeId"),
                    "userId", device.get("userId"), "deviceUserId", device.get("userId"), "userName", device.get("deviceUsername"),
                    "deviceUsername", device.get("deviceUsername"), "devicePlace", device.get("place"),
                    "deviceState", device.get("deviceState") == null ? 100 : device.get("deviceState")};
            for (int i = 0; i < fields.length; i += 2) {
                view.putIfAbsent((String) fields[i], fields[i + 1]);
            }
        }
        return view;
    }

    public static JSONObject deviceByNum(Integer companyId, String deviceNum) {
        for (JSONObject device : table("/iot/device").values()) {
            if (Objects.equals(device.getInteger("companyId"), companyId) && Objects.equals(device.getString("deviceNum"), deviceNum)) {
                return device;
            }
        }
        return null;
    }

    public static LocalDateTime at(String text) {
        return PunchPaths.time(text.length() > 19 ? text.substring(0, 19) : text);
    }

    /**
     * The company's records with their devices, in startTime..endTime of the time field (a bare
     * end day counts whole), matching the other parameters, latest first (sort 1: earliest first).
     */
    public static List<JSONObject> records(Call call, String collection, String timeField) {
        Integer companyId = PunchPaths.companyId(call);
        String from = call.params.getString("startTime");
        String to = call.params.getString("endTime");
        JSONObject filters = new JSONObject();
        filters.putAll(call.params);
        for (String key : new String[]{"startTime", "endTime", "sort", "pageNum", "pageSize"}) {
            filters.remove(key);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : table(collection).values()) {
            if (!Objects.equals(record.getInteger("companyId"), companyId)) {
                continue;
            }
            JSONObject view = withDevice(record);
            String time = view.getString(timeField);
            if (time != null && (from != null && !from.isEmpty() && at(time).isBefore(at(from))
                    || to != null && !to.isEmpty() && at(time).isAfter(to.trim().contains(" ") ? at(to) : PunchPaths.day(to).atTime(LocalTime.MAX)))) {
                continue;
            }
            if (StandInServer.matches(view, filters)) {
                found.add(view);
            }
        }
        if (collection.equals("/iot/facedevice")) {
            for (JSONObject device : found) {
                device.put("totalUserCount", count("/iot/facedeviceuser", "mac", device.getString("mac")));
                device.put("totalPassCount", count("/iot/facepassrecord", "bfdMac", device.getString("mac")));
                device.putIfAbsent("online", 0);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparing(record -> record.getString(timeField) == null ? "" : record.getString(timeField));
        found.sort("1".equals(call.params.getString("sort")) ? byTime : byTime.reversed());
        return found;
    }

    public static int count(String collection, String key, String value) {
        int count = 0;
        for (JSONObject record : table(collection).values()) {
            count += value != null && value.equals(record.getString(key)) ? 1 : 0;
        }
        return count;
    }

    public static boolean onDay(String time, LocalDate day) {
        return time != null && at(time).toLocalDate().equals(day);
    }

    /** The device's last seven days, oldest first: the day's runs summed (numbers, beats, hours, power and pause times). */
    public static List<JSONObject> sevenDays(Integer deviceId) {
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate day = LocalDate.now().minusDays(6); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            long number = 0, beats = 0, power = 0, pause = 0;
            double hours = 0;
            for (JSONObject produce : table("/iot/produce").values()) {
                if (Objects.equals(produce.getInteger("deviceId"), deviceId) && onDay(produce.getString("productTime"), day)) {
                    number += produce.getLongValue("produceNumber");
                    beats += produce.getLongValue("beatNum");
                    power += produce.getLongValue("powerTime");
                    pause += produce.getLongValue("pauseTime");
                    hours += produce.getDoubleValue("runTime");
                }
            }
            days.add(data("deviceId", deviceId, "productTime", day.toString(), "produceNumber", number, "beatNum", beats,
                    "runTime", hours, "powerTime", power, "pauseTime", pause));
        }
        return days;
    }

    /** The device's run on the day asked for, under "produce". */
    public static Object produceOfDay(Call call) {
        JSONObject device = deviceByNum(PunchPaths.companyId(call), call.params.getString("deviceNum"));
        LocalDate day = PunchPaths.day(call.params.getString("productTime"));
        for (JSONObject produce : table("/iot/produce").values()) {
            if (device != null && Objects.equals(produce.getInteger("deviceId"), device.getInteger("id")) && onDay(produce.getString("productTime"), day)) {
                return data("produce", withDevice(produce));
            }
        }
        throw new Failure(20001, "当天没有生产记录");
    }

    /** The device's hourly totals within the run's begin and end, in hour order. */
    public static Object hourTotals(Call call) {
        Integer deviceId = call.params.getInteger("deviceId");
        String from = call.params.getString("startTime");
        String to = call.params.getString("endTime");
        List<JSONObject> totals = new ArrayList<>();
        for (JSONObject total : table("/iot/total").values()) {
            String hour = total.getString("hourKey");
            if (Objects.equals(total.getInteger("deviceId"), deviceId) && hour != null
                    && (from == null || !at(hour + ":59:59").isBefore(at(from))) && (to == null || !at(hour + ":00:00").isAfter(at(to)))) {
                totals.add(total);
            }
        }
        totals.sort(Comparator.comparing(total -> total.getString("hourKey")));
        return data("data", totals);
    }

    /** The device's ink used per day over the last seven days, oldest first, from its prints. */
    public static Object printTrend(Call call) {
        Integer companyId = PunchPaths.companyId(call);
        String deviceNum = call.params.getString("deviceNum");
        List<JSONObject> days = new ArrayList<>();
        for (LocalDate day = LocalDate.now().minusDays(6); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            int ink = 0;
            for (JSONObject print : table("/iot/content").values()) {
                if (Objects.equals(print.getInteger("companyId"), companyId) && Objects.equals(print.getString("deviceNum"), deviceNum) && onDay(print.getString("printTime"), day)) {
                    ink += print.getIntValue("inkCount");
                }
            }
            days.add(data("deviceNum", deviceNum, "printTime", day.toString(), "inkCount", ink));
        }
        return data("data", days);
    }

    /**
     * A daily report per device and day with production in startTime..endTime: the day's runs
     * summed. Kept by device and day, so a report keeps its id (rId) and shows the sums of now.
     */
    public static Object productionReports(Call call) {
        Call runs = new Call("/iot/produce/getProduceList");
        runs.userId = call.userId;
        runs.params.put("startTime", call.params.getString("startTime"));
        runs.params.put("endTime", call.params.getString("endTime"));
        List<JSONObject> reports = new ArrayList<>();
        for (JSONObject produce : records(runs, "/iot/produce", "productTime")) {
            String day = at(produce.getString("productTime")).toLocalDate().toString();
            JSONObject report = null;
            for (JSONObject kept : table("/iot/report").values()) {
                if (Objects.equals(kept.getInteger("deviceId"), produce.getInteger("deviceId")) && day.equals(kept.getString("startTime"))) {
                    report = kept;
                }
            }
            if (report == null) {
                report = add("/iot/report", data("companyId", produce.getInteger("companyId"), "deviceId", produce.getInteger("deviceId"), "startTime", day, "endTime", day));
            }
            if (!reports.contains(report)) {
                reports.add(report);
                report.putAll(data("title", produce.getString("naming") + " " + day + " 生产日报", "type", "day", "deviceTypeId", produce.get("typeId"),
                        "deviceTypeName", produce.get("title"), "deviceName", produce.get("naming"), "naming", produce.get("naming"), "deviceNum", produce.get("deviceNum"),
                        "totalProNum", 0L, "totalBeatNum", 0L, "totalPowerTime", 0L, "totalPauseTime", 0L, "totalPauseNum", 0L, "totalRunTime", 0.0));
            }
            report.put("totalProNum", report.getLongValue("totalProNum") + produce.getLongValue("produceNumber"));
            report.put("totalBeatNum", report.getLongValue("totalBeatNum") + produce.getLongValue("beatNum"));
            report.put("totalPowerTime", report.getLongValue("totalPowerTime") + produce.getLongValue("powerTime"));
            report.put("totalPauseTime", report.getLongValue("totalPauseTime") + produce.getLongValue("pauseTime"));
            report.put("totalPauseNum", report.getLongValue("totalPauseNum") + (produce.getLongValue("pauseTime") > 0 ? 1 : 0));
            report.put("totalRunTime", report.getDoubleValue("totalRunTime") + produce.getDoubleValue("runTime"));
        }
        JSONObject filters = without(call.params, "startTime", "endTime", "sort");
        reports.removeIf(report -> !StandInServer.matches(report, filters));
        Comparator<JSONObject> byDay = Comparator.comparing(report -> report.getString("startTime"));
        reports.sort("1".equals(call.params.getString("sort")) ? byDay : byDay.reversed());
        return page(reports, call.params);
    }

    public static JSONObject without(JSONObject params, String... keys) {
        JSONObject filters = new JSONObject();
        filters.putAll(params);
        for (String key : keys) {
            filters.remove(key);
        }
        return filters;
    }

    /** Name, place and type of a face device of the company. */
    public static Object updateFaceDevice(Call call) {
        JSONObject device = own(call, "/iot/facedevice", call.params.getInteger("id"));
        for (String key : new String[]{"name", "palce", "type"}) {
            if (call.params.containsKey(key)) {
                device.put(key, call.params.get(key));
            }
        }
        return data("data", device);
    }

    /** Opens the door of an online face device: the opening is kept as its remote pass (type 1) by the caller. */
    public static Object openDoor(Call call) {
        Integer companyId = PunchPaths.companyId(call);
        String mac = call.params.getString("mac");
        for (JSONObject device : table("/iot/facedevice").values()) {
            if (Objects.equals(device.getInteger("companyId"), companyId) && Objects.equals(device.getString("mac"), mac)) {
                if (device.getIntValue("online") == 0) {
                    throw new Failure(20001, "设备不在线");
                }
                JSONObject member = PunchPaths.member(call.userId, companyId);
                JSONObject user = StandInServer.user(call.userId);
                return data("data", add("/iot/facepassrecord", data("companyId", companyId, "bfdMac", mac, "passTime", now(), "passType", 1, "result", 0,
                        "userId", call.userId, "userName", member != null && member.getString("name") != null ? member.getString("name") : user.getString("nickname"))));
            }
        }
        throw new Failure(20001, "设备不存在");
    }
}
