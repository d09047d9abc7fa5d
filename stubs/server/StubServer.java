// Stand-in for the program's own server (the PHP scripts under its base URL), which cannot be had
// here. It answers every script by its name, from records kept in memory and seeded from a JSON
// file (stubs/server/seed.json), in the envelope the app reads: Result (1 success, -1 not logged
// in, 0 failure), Message, ResultArr, PageArr and RowUser.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules, by the script's file name (api/dir/NameVerb.php):
 * <ul>
 * <li>api/user/Login.php checks UserName and Password (the MD5 the app sends, or the plain text)
 * against "accounts"; AutoLogin.php and Refresh.php find the account by Token (or RefreshToken);
 * Password.php changes the password; an api/user script named ...Update, ...Upload, ...Change,
 * ...Edit or ...Auth stores its parameters on the logged-in account. These answer with RowUser;
 * other api/user scripts (check codes ...) answer like any other script below.</li>
 * <li>Elsewhere the name minus its verb (List, Page, Search, Detail, Add, Save, Edit, Update,
 * Change, Operation, Del, Delete ...) names a table of "tables": lists page and filter its rows,
 * Detail returns one row, Add/Save add a row, Edit/Update/Change/Operation change the row named by
 * an ...ID parameter, Del/Delete remove it. An "Action" parameter (page, save, del) stands for the
 * verb when the name has none; an "op" parameter (add, delete) stands for it on an ...Operation script;
 * a bare name on a table asked for a page lists it.</li>
 * <li>An add with a payType parameter (a recharge) answers Result 2 with its pay order: targetSys and
 * PayArr.appPayRequest.</li>
 * <li>A script without a verb on a table of replies (rows holding a "Reply") answers the Reply of
 * the row of the user's station whose other fields equal the request's parameters.</li>
 * <li>Any other script answers Result 1 with the table of its name, if any, as ResultArr, merged
 * with its entry in "replies".</li>
 * <li>A Token that matches no account gets Result -1; rows with a StationID are limited to the
 * logged-in account's station.</li>
 * </ul>
 */
public class StubServer {

    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "ScriptPath", "Token", "AppKind", "Version", "Page", "PageSize", "Size", "Action", "op", "RefreshToken"));
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList("List", "SearchList", "Search", "Page"));
    private static final Pattern USER_CHANGE = Pattern.compile(".*(Update|Upload|Change|Edit|Auth)\\.php$");
    private static final Pattern SCRIPT = Pattern.compile(
            "(?:.*/)?([A-Za-z0-9_]+?)(SearchList|StatusChange|List|Page|Search|Detail|AddNew|Add|Save|Edit|Update|Change|Operation|Operate|Delete|Del)?\\.php$");

    private final JSONObject seed;
    private final JSONArray accounts;
    private final JSONObject tables;
    private final JSONObject replies;
    private HttpServer http;
    private int requests;

    public StubServer(String seedJson) {
        seed = JSON.parseObject(seedJson, Feature.OrderedField);
        accounts = seed.containsKey("accounts") ? seed.getJSONArray("accounts") : new JSONArray();
        tables = seed.containsKey("tables") ? seed.getJSONObject("tables") : new JSONObject();
        replies = seed.containsKey("replies") ? seed.getJSONObject("replies") : new JSONObject();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file; see getPort(). */
    public static StubServer start(int port, String seedFile) throws IOException {
        StubServer server = new StubServer(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** How many requests have been answered. */
    public synchronized int requestCount() {
        return requests;
    }

    public void stop() {
        http.stop(0);
    }

    /** java server.StubServer [port] [seed.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seedFile = args.length > 1 ? args[1] : "stubs/server/seed.json";
        StubServer server = start(port, seedFile);
        System.out.println("StubServer listening on " + server.getBaseUrl() + " (port " + server.getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        String script = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        JSONObject reply;
        synchronized (this) {
            requests++;
            reply = answer(script, params);
            // Every answer to a logged-in user carries the user, as list screens read it.
            JSONObject account = findAccount("Token", params.get("Token"));
            if (account != null && !reply.containsKey("RowUser")) reply = withUser(reply, account);
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The reply to one request, by the script's name. */
    JSONObject answer(String script, Map<String, String> params) {
        String token = params.containsKey("RefreshToken") ? params.get("RefreshToken") : params.get("Token");
        JSONObject account = findAccount("Token", token);
        if (script.startsWith("api/user/")) {
            return userScript(script.substring("api/user/".length()), params, account);
        }
        if (!isEmpty(token) && account == null) {
            return envelope(-1, "登录已失效，请重新登录");
        }
        Matcher m = SCRIPT.matcher(script);
        if (!m.matches()) return envelope(0, "没有这个接口：" + script);
        String name = m.group(1);
        String verb = m.group(2) == null ? "" : m.group(2);
        String action = params.containsKey("Action") ? params.get("Action").toLowerCase() : "";
        if (verb.isEmpty() && !action.isEmpty()) {
            verb = action.equals("page") || action.equals("list") ? "List" : action.startsWith("del") ? "Del"
                    : action.equals("detail") ? "Detail" : "Save";
        }
        // An "op" parameter (add, delete) picks the verb of an ...Operation script.
        String op = params.containsKey("op") ? params.get("op").toLowerCase() : "";
        if ((verb.isEmpty() || verb.startsWith("Operat")) && (op.equals("add") || op.startsWith("del"))) {
            verb = op.equals("add") ? "Add" : "Del";
        }
        Object table = tables.get(name);
        if (m.group(2) == null && table instanceof JSONArray && isReplyTable((JSONArray) table)) {
            return replyRow((JSONArray) table, params, stationOf(account));
        }
        // A bare family name on a table asked for a page (api/station/StationDeliveryPrice.php) reads its rows.
        if (verb.isEmpty() && table instanceof JSONArray && params.containsKey("Page")) verb = "List";
        boolean creates = verb.equals("Add") || verb.equals("AddNew") || verb.equals("Save") || LISTS.contains(verb);
        if (!(table instanceof JSONArray) && !(table == null && creates)) {
            return other(script, table);
        }
        JSONArray rows = table instanceof JSONArray ? (JSONArray) table : new JSONArray();
        tables.put(name, rows);
        int station = stationOf(account);
        switch (verb) {
            case "List": case "SearchList": case "Search": case "Page":
                return page(rows, params, station);
            case "Detail": {
                JSONObject row = findRow(rows, params, station);
                return row == null ? envelope(0, "记录不存在") : envelope(1, "").fluentPut("ResultArr", row);
            }
            case "Del": case "Delete": {
                JSONObject row = findRow(rows, params, station);
                if (row == null) return envelope(0, "记录不存在");
                rows.remove(row);
                return envelope(1, "删除成功");
            }
            case "Add": case "AddNew": case "Save": {
                JSONObject row = findRow(rows, params, station);
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("ID", nextId(rows));
                    if (station != 0) row.put("StationID", station);
                    row.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    rows.add(0, row);
                }
                copyParams(params, row);
                if (params.containsKey("payType")) return payOrder(row, params.get("payType"));
                return envelope(1, "保存成功").fluentPut("ResultArr", row);
            }
            default: {
                JSONObject row = findRow(rows, params, station);
                if (row == null) return envelope(0, "记录不存在");
                copyParams(params, row);
                return envelope(1, "操作成功").fluentPut("ResultArr", row);
            }
        }
    }

    /**
     * A recharge with a pay kind (RechargeAddNew, EventRechargeAdd: payType aliPay or WXPay) is a
     * pay order: Result 2, the channel as targetSys, and the stored row as the pay plugin's
     * PayArr.appPayRequest. The UnionPay stand-in leaves it unpaid.
     */
    private static JSONObject payOrder(JSONObject row, String payType) {
        JSONObject payArr = new JSONObject(true).fluentPut("appPayRequest", row.toJSONString());
        return envelope(2, "").fluentPut("targetSys", "aliPay".equals(payType) ? "Alipay 2.0" : "WXPay")
                .fluentPut("PayArr", payArr);
    }

    private JSONObject userScript(String name, Map<String, String> params, JSONObject account) {
        if (name.equals("Login.php")) {
            JSONObject user = findAccount("UserName", params.get("UserName"));
            if (user == null) user = findAccount("Mobile", params.get("UserName"));
            if (isEmpty(params.get("UserName")) || user == null || !passwordMatches(user, params.get("Password"))) {
                return envelope(0, "用户名或密码错误");
            }
            if (isEmpty(user.getString("Token"))) user.put("Token", UUID.randomUUID().toString().replace("-", ""));
            // The web pages' session token: Base64 text, with the "+" the app rewrites for a URL.
            if (isEmpty(user.getString("SessionToken"))) user.put("SessionToken", "S+" + user.getString("Token"));
            copyIfPresent(params, user, "ALiDeviceID");
            return withUser(envelope(1, "登录成功"), user);
        }
        boolean own = name.equals("AutoLogin.php") || name.equals("Refresh.php") || name.equals("Password.php")
                || USER_CHANGE.matcher(name).matches();
        if (!own) return other("api/user/" + name, null);
        if (account == null) return envelope(-1, "登录已失效，请重新登录");
        if (name.equals("Password.php")) {
            if (!passwordMatches(account, params.get("PasswordOld"))) return envelope(0, "原密码不正确");
            account.put("Password", params.get("PasswordNew"));
            return withUser(envelope(1, "修改成功"), account);
        }
        if (USER_CHANGE.matcher(name).matches()) copyParams(params, account);
        JSONObject reply = envelope(1, "");
        if (replies.containsKey("api/user/" + name)) reply.putAll(replies.getJSONObject("api/user/" + name));
        return withUser(reply, account);
    }

    /** Scripts that are neither a list nor an operation on a table. */
    private JSONObject other(String script, Object table) {
        JSONObject reply = envelope(1, "");
        if (table != null) reply.put("ResultArr", table);
        if (replies.containsKey(script)) reply.putAll(replies.getJSONObject(script));
        return reply;
    }

    /** A table of replies: its rows hold a "Reply" (daily reports, money kinds, a truck's position). */
    private static boolean isReplyTable(JSONArray rows) {
        return !rows.isEmpty() && rows.getJSONObject(0).containsKey("Reply");
    }

    /**
     * A verb-less script on a table of replies answers the Reply of the row of the user's station
     * whose other fields all equal the request's parameters (TodayTime, Kind, TruckUserID ...);
     * with no such row, nothing beside Result 1.
     */
    private static JSONObject replyRow(JSONArray rows, Map<String, String> params, int station) {
        JSONObject reply = envelope(1, "");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean asked = inStation(row, station);
            for (String field : row.keySet()) {
                if (!field.equals("Reply") && !field.equals("StationID")
                        && !String.valueOf(row.get(field)).equals(params.get(field))) asked = false;
            }
            if (asked) {
                reply.putAll(row.getJSONObject("Reply"));
                return reply;
            }
        }
        return reply;
    }

    private JSONObject page(JSONArray rows, Map<String, String> params, int station) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (inStation(row, station) && matches(row, params)) found.add(row);
        }
        int page = Math.max(1, toInt(params.get("Page"), 1));
        int size = toInt(params.containsKey("PageSize") ? params.get("PageSize") : params.get("Size"), 20);
        if (size <= 0) size = 20;
        int totalPage = Math.max(1, (found.size() + size - 1) / size);
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) slice.add(found.get(i));
        JSONObject pageArr = new JSONObject(true);
        pageArr.put("ThisPage", page);
        pageArr.put("TotalPage", totalPage);
        pageArr.put("TotalCount", found.size());
        pageArr.put("PageSize", size);
        return envelope(1, "").fluentPut("ResultArr", slice).fluentPut("PageArr", pageArr);
    }

    /** A parameter filters when the row has that field: equal text, or "Field@like" for contains. */
    private static boolean matches(JSONObject row, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (RESERVED.contains(key) || isEmpty(value) || value.equals("-1")) continue;
            if (key.endsWith("@like")) {
                String field = row.getString(key.substring(0, key.length() - 5));
                if (field != null && !field.contains(value)) return false;
            } else if (row.containsKey(key) && !(row.get(key) instanceof JSON)
                    && !value.equals(String.valueOf(row.get(key)))) {
                return false;
            }
        }
        return true;
    }

    /** The row named by an "ID"/"id" parameter or by any other ...ID parameter equal to a row's ID. */
    private static JSONObject findRow(JSONArray rows, Map<String, String> params, int station) {
        for (String key : params.keySet()) {
            if (!(key.equals("id") || key.endsWith("ID") || key.endsWith("Id")) || key.equals("StationID")) continue;
            if (!key.equalsIgnoreCase("ID") && params.containsKey("ID")) continue;
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (inStation(row, station) && String.valueOf(row.get("ID")).equals(params.get(key))) return row;
            }
        }
        return null;
    }

    /** Parameters become fields; Base64 images and other long values are not kept. */
    private static void copyParams(Map<String, String> params, JSONObject row) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (RESERVED.contains(e.getKey()) || e.getKey().contains("@") || e.getValue().length() > 1000) continue;
            if (e.getKey().equalsIgnoreCase("ID") && row.containsKey("ID")) continue;
            row.put(e.getKey(), e.getValue());
        }
    }

    private static void copyIfPresent(Map<String, String> params, JSONObject row, String key) {
        if (!isEmpty(params.get(key))) row.put(key, params.get(key));
    }

    private JSONObject findAccount(String field, String value) {
        if (isEmpty(value)) return null;
        for (int i = 0; i < accounts.size(); i++) {
            if (value.equals(accounts.getJSONObject(i).getString(field))) return accounts.getJSONObject(i);
        }
        return null;
    }

    private static boolean passwordMatches(JSONObject account, String given) {
        String stored = account.getString("Password");
        return stored != null && given != null && (given.equals(stored) || given.equalsIgnoreCase(md5(stored)));
    }

    private static JSONObject withUser(JSONObject reply, JSONObject account) {
        JSONObject user = new JSONObject(true);
        user.putAll(account);
        user.remove("Password");
        return reply.fluentPut("RowUser", user);
    }

    private static int stationOf(JSONObject account) {
        if (account == null || account.getJSONObject("RowStation") == null) return 0;
        return account.getJSONObject("RowStation").getIntValue("ID");
    }

    private static boolean inStation(JSONObject row, int station) {
        return station == 0 || !row.containsKey("StationID") || toInt(row.getString("StationID"), 0) == station;
    }

    private static int nextId(JSONArray rows) {
        int max = 0;
        for (Iterator<Object> it = rows.iterator(); it.hasNext(); ) {
            max = Math.max(max, toInt(String.valueOf(((JSONObject) it.next()).get("ID")), 0));
        }
        return max + 1;
    }

    private static JSONObject envelope(int result, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("Result", result);
        reply.put("Message", message);
        return reply;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
