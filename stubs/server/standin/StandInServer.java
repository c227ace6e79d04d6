package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: one small program serving, on loopback,
 * the HTTP API that utlis/HttpUtils calls and the TLS chat relay that config/netty/ChatClient
 * talks to (ChatRelay). Addresses come from the app's own setting, src/main/res/values/server.xml.
 * Written for this project from the app's callers; it keeps everything in memory.
 * <p>
 * Every answer is the envelope utlis/ResponseCallback reads: {"success","code","message","data"},
 * code 20000 on success, with "data" an object whose keys the callers read ("data", "total",
 * "user", "filePath", ...). A missing or unknown "token" header answers 1002, the code the app
 * treats as a failed identity check (back to login).
 * <p>
 * Paths with their own logic are in PATHS (area code adds its own there); any other path gets
 * the generic store, chosen by the last path segment: add/save/create stores a record (id
 * assigned), update/edit/set merges by id, delete/remove removes by id or ids, a name with
 * "list" filters and pages (pageNum/page or offset, pageSize/limit) answering "data" and
 * "total", anything else finds one record (by id, or the first one matching the parameters).
 * The collection is the path less its last segment: /erp/cusorder/addCusOrder stores into
 * "/erp/cusorder". Files posted to /file-manager/... are kept and served back under /files/.
 * Run: main() (see README), or ensureStarted() from a test in the same JVM.
 */
public class StandInServer {

    public static final String SETTINGS = "src/main/res/values/server.xml";
    public static final Set<String> PAGING = Set.of("pageNum", "pageSize", "page", "limit", "offset", "size");
    public static final Set<String> SEARCH = Set.of("searchContent", "keyword", "keywords", "search", "searchText");

    /** collection -> id -> record */
    public static final Map<String, Map<Integer, JSONObject>> STORE = new ConcurrentHashMap<>();
    public static final AtomicInteger IDS = new AtomicInteger(1);
    public static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    public static final Map<Integer, String> PASSWORDS = new ConcurrentHashMap<>();
    /** Kept in the system properties so that every Robolectric sandbox of a test run sees the codes sent. */
    @SuppressWarnings("unchecked")
    public static final Map<String, String> CODES = (Map<String, String>) System.getProperties().computeIfAbsent("standin.codes", k -> new ConcurrentHashMap<String, String>());
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** The paths that need no login. */
    public static final Set<String> OPEN = Set.of("/sys/code/sendCode", "/sys/user/login", "/sys/user/register");

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Paths with their own logic; every other path goes to the generic store. */
    public static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();
    /** Paths that answer a stream rather than the envelope; each gets its own context. */
    public static final Map<String, com.sun.net.httpserver.HttpHandler> STREAMS = new ConcurrentHashMap<>();

    static {
        PATHS.put("/sys/code/sendCode", StandInServer::sendCode);
        PATHS.put("/sys/user/register", StandInServer::register);
        PATHS.put("/sys/user/login", StandInServer::login);
        PATHS.put("/sys/user/getUserInfo", call -> data("user", user(call.userId)));
        PATHS.put("/sys/user/logout", call -> {
            TOKENS.remove(call.token);
            return data();
        });
        PATHS.put("/mail/group/getGroupUserCount", call -> data("data", groupMembers(call.params.getInteger("groupId")).size()));
        ChatPaths.register();
        ContactsPaths.register();
        WorkBenchPaths.register();
        CrmPaths.register();
        FindMyPaths.register();
        PunchPaths.register();
        DevicePaths.register();
        // after WorkBenchPaths: an approval decided there moves the ERP document at once
        ErpPaths.register();
    }

    public static String baseUrl;
    public static String chatHost;
    public static int chatPort;
    public static HttpServer http;
    public static ChatRelay chat;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server: HTTP " + baseUrl + ", chat TLS " + chatHost + ":" + chatPort);
    }

    /** Starts both halves once per JVM; when another process already serves the ports, leaves it be. */
    public static synchronized void ensureStarted() {
        if (http != null) {
            return;
        }
        try {
            start();
        } catch (BindException e) {
            System.out.println("stand-in server: ports already in use, taking it as running");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void start() throws Exception {
        String settings = new String(Files.readAllBytes(new File(SETTINGS).toPath()), StandardCharsets.UTF_8);
        baseUrl = setting(settings, "string", "server_base_url");
        chatHost = setting(settings, "string", "chat_server_host");
        chatPort = Integer.parseInt(setting(settings, "integer", "chat_server_port"));
        URI base = URI.create(baseUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", StandInServer::exchange);
        STREAMS.forEach(server::createContext);
        server.setExecutor(Executors.newCachedThreadPool());
        ChatRelay relay = new ChatRelay();
        relay.start(chatHost, chatPort);
        server.start();
        http = server;
        chat = relay;
    }

    public static String setting(String xml, String type, String name) {
        Matcher m = Pattern.compile("<" + type + " name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException(name + " missing in " + SETTINGS);
        }
        return m.group(1).trim();
    }

    /** One request: what the handlers see. */
    public static class Call {
        public final String path;
        public final String collection;
        public final String action;
        public final JSONObject params = new JSONObject();
        public final Map<String, JSONObject> files = new LinkedHashMap<>();
        public String token;
        public Integer userId;
        public Object body;
        public String message = "成功";

        public Call(String path) {
            this.path = path;
            int slash = path.lastIndexOf('/');
            this.collection = path.substring(0, slash);
            this.action = path.substring(slash + 1);
        }
    }

    /** An answer sent as its bare text, without the envelope (a caller that reads the whole body). */
    public static class Raw {
        public final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** An answer other than 20000. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] file = FILES.get(path.substring("/files/".length()));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }
        JSONObject reply = new JSONObject(true);
        byte[] raw = null;
        try {
            Call call = new Call(path);
            readParams(call, exchange);
            call.token = String.valueOf(exchange.getRequestHeaders().getFirst("token"));
            call.userId = TOKENS.get(call.token);
            if (call.userId == null && !OPEN.contains(path)) {
                throw new Failure(1002, "身份校验失败，请重新登录");
            }
            Handler handler = PATHS.get(path);
            Object data = handler != null ? handler.handle(call) : generic(call);
            raw = data instanceof Raw ? ((Raw) data).text.getBytes(StandardCharsets.UTF_8) : null;
            reply.put("success", true);
            reply.put("code", 20000);
            reply.put("message", call.message);
            reply.put("data", data);
        } catch (Failure f) {
            reply.put("success", false);
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("success", false);
            reply.put("code", 20001);
            reply.put("message", String.valueOf(e));
        }
        byte[] out = raw != null ? raw : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** Query string, form fields, JSON object fields and multipart fields all become params. */
    public static void readParams(Call call, HttpExchange exchange) throws IOException {
        putForm(call.params, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            readMultipart(call, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            putForm(call.params, new String(body, StandardCharsets.UTF_8));
        } else {
            call.body = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (call.body instanceof JSONObject) {
                call.params.putAll((JSONObject) call.body);
            }
        }
    }

    public static void putForm(JSONObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void readMultipart(Call call, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0 && body.length > at + mark.length + 1 && body[at + mark.length] != '-') {
            int headStart = at + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headEnd + 4);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String field = name.find() ? name.group(1) : "file";
            if (fileName.find()) {
                call.files.put(field, saveFile(fileName.group(1), content));
            } else {
                call.params.put(field, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    public static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file and answers where it is served. */
    public static JSONObject saveFile(String fileName, byte[] content) {
        int dot = fileName.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : fileName.substring(dot));
        FILES.put(name, content);
        String url = baseUrl + "/files/" + name;
        return data("filePath", url, "fileUrl", url, "fileSize", content.length, "fileName", fileName);
    }

    public static JSONObject data(Object... keysAndValues) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    // ---- the generic store ----

    public static Map<Integer, JSONObject> table(String collection) {
        return STORE.computeIfAbsent(collection, c -> new ConcurrentSkipListMap<>());
    }

    public static Object generic(Call call) {
        String action = call.action.toLowerCase();
        if (call.path.startsWith("/file-manager/")) {
            if (call.files.isEmpty()) {
                throw new Failure(20001, "没有上传文件");
            }
            return call.files.values().iterator().next();
        }
        if (action.matches("(add|save|create|insert).*")) {
            Integer id = call.params.getInteger("id");
            if (action.contains("orupdate") && id != null && table(call.collection).containsKey(id)) {
                return data("data", update(call.collection, id, call.params), "id", id);
            }
            JSONObject record = add(call.collection, call.params);
            return data("data", record, "id", record.get("id"));
        }
        if (action.matches("(update|edit|modify|set).*")) {
            Integer id = findId(call);
            return data("data", id == null ? null : update(call.collection, id, call.params));
        }
        if (action.matches("(delete|remove).*")) {
            List<Integer> ids = call.params.containsKey("ids") ? ids(call.params.get("ids")) : Collections.singletonList(findId(call));
            int removed = 0;
            for (Integer id : ids) {
                removed += id != null && table(call.collection).remove(id) != null ? 1 : 0;
            }
            return data("data", removed);
        }
        if (action.contains("list")) {
            return page(list(call.collection, call.params), call.params);
        }
        Integer id = findId(call);
        if (id != null && table(call.collection).containsKey(id)) {
            return data("data", table(call.collection).get(id));
        }
        List<JSONObject> found = list(call.collection, call.params);
        return data("data", found.isEmpty() ? null : found.get(0));
    }

    public static JSONObject add(String collection, Map<String, Object> fields) {
        JSONObject record = new JSONObject(true);
        record.putAll(fields);
        int id = IDS.getAndIncrement();
        record.put("id", id);
        table(collection).put(id, record);
        return record;
    }

    /** Merges the fields into the record with this id, making it when there is none. */
    public static JSONObject update(String collection, int id, Map<String, Object> fields) {
        JSONObject record = table(collection).computeIfAbsent(id, k -> new JSONObject(true));
        record.putAll(fields);
        record.put("id", id);
        return record;
    }

    /** The id a request names: "id", else "<thing>Id" for getThingById, else the one "...Id" param the collection holds. */
    public static Integer findId(Call call) {
        Matcher m = Pattern.compile("[a-z]+([A-Z]\\w*?)By[Ii]d").matcher(call.action);
        List<String> keys = new ArrayList<>(Arrays.asList("id", m.matches() ? Character.toLowerCase(m.group(1).charAt(0)) + m.group(1).substring(1) + "Id" : "id"));
        for (String key : call.params.keySet()) {
            if (key.endsWith("Id")) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            Integer id = intOrNull(call.params.get(key));
            if (id != null && (key.equals("id") || table(call.collection).containsKey(id))) {
                return id;
            }
        }
        return null;
    }

    /** Records matching every parameter that they hold (numbers equal, text contained); search words match any field. */
    public static List<JSONObject> list(String collection, JSONObject params) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : table(collection).values()) {
            if (matches(record, params)) {
                found.add(record);
            }
        }
        Collections.reverse(found);
        return found;
    }

    public static boolean matches(JSONObject record, JSONObject params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String want = param.getValue() == null ? "" : String.valueOf(param.getValue());
            if (want.isEmpty() || PAGING.contains(param.getKey())) {
                continue;
            }
            if (SEARCH.contains(param.getKey())) {
                if (!JSON.toJSONString(record.values()).contains(want)) {
                    return false;
                }
            } else if (record.containsKey(param.getKey())) {
                String have = String.valueOf(record.get(param.getKey()));
                if (intOrNull(want) != null ? !have.equals(want) : !have.contains(want)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** {"data": one page, "total": all}; pages from pageNum or page (from 1) or offset, sized by pageSize or limit. */
    public static JSONObject page(List<JSONObject> all, JSONObject params) {
        Integer size = intOrNull(params.containsKey("pageSize") ? params.get("pageSize") : params.containsKey("limit") ? params.get("limit") : params.get("size"));
        Integer page = intOrNull(params.containsKey("pageNum") ? params.get("pageNum") : params.get("page"));
        Integer offset = intOrNull(params.get("offset"));
        int from = offset != null ? offset : page != null ? (page - 1) * (size == null ? 10 : size) : 0;
        int to = size == null && page == null && offset == null ? all.size() : from + (size == null ? 10 : size);
        from = Math.max(0, Math.min(from, all.size()));
        return data("data", new ArrayList<>(all.subList(from, Math.max(from, Math.min(to, all.size())))), "total", all.size());
    }

    public static Integer intOrNull(Object value) {
        try {
            return value == null ? null : Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A list of ids sent as a JSON array, an array text, or "1,2,3". */
    public static List<Integer> ids(Object value) {
        List<Integer> ids = new ArrayList<>();
        String text = value instanceof JSONArray ? ((JSONArray) value).toJSONString() : String.valueOf(value);
        for (String part : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (intOrNull(part) != null) {
                ids.add(intOrNull(part));
            }
        }
        return ids;
    }

    // ---- login, register, codes ----

    public static Object sendCode(Call call) {
        String phone = call.params.getString("phone");
        String code = String.format("%06d", new Random().nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("stand-in server: SMS code for " + phone + " (" + call.params.getString("type") + "): " + code);
        return data();
    }

    /** The last code sent to this phone, as the console shows it. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    public static boolean same(String kept, String given) {
        return kept != null && kept.equals(given);
    }

    public static JSONObject userByName(String username) {
        for (JSONObject user : table("/sys/user").values()) {
            if (Objects.equals(user.getString("username"), username)) {
                return user;
            }
        }
        return null;
    }

    /** The stored user as JSON text, or null: for tests, which load their own fastjson. */
    public static String userJson(String username) {
        JSONObject user = userByName(username);
        return user == null ? null : user.toJSONString();
    }

    public static JSONObject user(Integer id) {
        return table("/sys/user").get(id);
    }

    public static Object register(Call call) {
        String username = call.params.getString("username");
        if (username == null || !same(CODES.get(username), call.params.getString("code"))) {
            throw new Failure(20001, "验证码错误");
        }
        if (userByName(username) != null) {
            throw new Failure(20001, "该手机号已注册");
        }
        JSONObject user = add("/sys/user", data("username", username, "nickname", username,
                "dtNum", "dt" + username, "loginNumber", 0, "realNameAuthe", 0, "authe", 0, "msgNotice", 1, "noticeDetail", 1));
        // the password is kept from the JSON body only, never from the address, where logs keep it
        if (call.body instanceof JSONObject && ((JSONObject) call.body).getString("password") != null) {
            PASSWORDS.put(user.getInteger("id"), ((JSONObject) call.body).getString("password"));
        }
        CODES.remove(username);
        call.message = "注册成功";
        return data();
    }

    /** loginType "password" or "code"; answers the user with a new token. */
    public static Object login(Call call) {
        JSONObject user = userByName(call.params.getString("username"));
        String loginType = call.params.getString("loginType");
        boolean byCode = "code".equals(loginType);
        if (user == null || !(byCode ? same(CODES.get(user.getString("username")), call.params.getString("code"))
                : same(PASSWORDS.get(user.getInteger("id")), call.params.getString("password")))) {
            throw new Failure(20001, user == null ? "用户不存在" : byCode ? "验证码错误" : "密码错误");
        }
        if (byCode) {
            CODES.remove(user.getString("username"));
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user.getInteger("id"));
        user.put("loginNumber", user.getIntValue("loginNumber") + 1);
        JSONObject withToken = new JSONObject(true);
        withToken.putAll(user);
        withToken.put("token", token);
        return data("user", withToken);
    }

    // ---- groups: their members are who the chat relay sends group messages to ----

    public static int addGroupUsers(Integer groupId, List<Integer> userIds) {
        for (Integer userId : userIds) {
            if (!groupMembers(groupId).contains(userId)) {
                JSONObject user = user(userId);
                add("/mail/group-user", data("groupId", groupId, "userId", userId,
                        "nickname", user == null ? null : user.getString("nickname"), "avater", user == null ? null : user.getString("avater"),
                        "top", 0, "normal", 0, "showNickname", 1));
            }
        }
        return userIds.size();
    }

    public static List<Integer> groupMembers(Integer groupId) {
        List<Integer> members = new ArrayList<>();
        for (JSONObject groupUser : table("/mail/group-user").values()) {
            if (Objects.equals(groupUser.getInteger("groupId"), groupId)) {
                members.add(groupUser.getInteger("userId"));
            }
        }
        return members;
    }
}
