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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Rules, by the script's file name (api/dir/NameVerb.php); stubs/server/README.md says them whole.
 * <ul>
 * <li>api/user/Login.php checks UserName and Password (the MD5 the app sends, or the plain text)
 * against "accounts"; AutoLogin.php and Refresh.php find the account by Token (or RefreshToken);
 * Password.php changes the password; an api/user script named ...Update, ...Upload, ...Change,
 * ...Edit or ...Auth stores its parameters on the logged-in account. These answer with RowUser,
 * which carries the account's SessionToken in every answer. A row of a table of "logins" (a worker
 * of 员工管理) is an account of the entry's Role: its add makes it (the row's fields, the user's
 * station), its edit changes it (a password sent as the form's mark "#########" kept), its delete ends it.
 * api/station/Change*.php, ...SettingChange.php and StationLocationUpdate.php store theirs on the
 * account and on every account's copy of its station.</li>
 * <li>Elsewhere the name minus its verb names a table of "tables": lists page and filter its rows
 * (by their fields, keywords, From/To dates of AddTime, a mobile's tail, a member count's Kind),
 * Detail returns one row, Add/Save add a row, Edit/Update/Change/Operation/Check change the row that
 * the parameters name, Del/Delete remove it. An Action, op or Operation word that is a verb stands
 * for a missing or general one; a verb-less script of "records" (by its path, or its path and a
 * parameter's value: ...Receive.php?Type=1) adds a row; an add script's entry gives the fields its
 * new rows get (StationWorkerOperation.php: a worker, RoleName 水站送水员). A verb-less lookup
 * (a ...Num or ...Code, or ...ID fields of dated rows alone) answers the row as the object, Result 0
 * when none; by ...ID fields of undated rows (a customer's goods) it lists them; a list that finds
 * no row answers an empty ResultArr. A table given as an object lists the rows of the table its
 * "_rows" names that meet its conditions, each with the fields given ("=Field" the row's; an object
 * the rows it lists that hold the row's "_by" fields): the goods pickers (StationStockListSearch.php),
 * the lend form's goods and 盘点 (StationStockInventoryList.php, each goods with its pending counts of
 * the stocktaking history as StockRecordList) answer the station's stock; its Detail the first of
 * them that the parameters match, as the object (Result 0 when none): a scanned coupon link
 * (CouponChannelRefereeDetail.php) or WeChat code (MemberQRCodeDetail.php).</li>
 * <li>An add with a payType parameter (a recharge), or to a table of "payOrders" (a collection-code
 * sale, a proxy payment, RechargeAdd.php's recharge), answers Result 2 with its pay order:
 * targetSys and PayArr (the row's fields, its OrderNum, and appPayRequest; a WXPay one also what
 * the app hands WeChat: "wxPay", the app's appid, partnerid and package, and the order's prepayid,
 * noncestr, timestamp and sign). A
 * payment through the pay service (api/umspay/...Pay.php: a scanned pay code) is answered unpaid,
 * Result 0, and records nothing.</li>
 * <li>A script without a verb on a table of replies (rows holding a "Reply") answers the Reply of
 * the row of the user's station whose other fields equal the request's parameters.</li>
 * <li>An "Action" naming an object field of the logged-in account (WeChatInfo) answers that object
 * under its name.</li>
 * <li>An add to a family of "cashOuts" (family: its amount parameter) is a cash-out: the row gets
 * TotalAmount, an OrderNum and a pending Status/StatusName, and the amount leaves the account's
 * available balance (StationMoneyArr Amount1Left and TotalLeft).</li>
 * <li>The families of "dataEnvelope" answer in the newer scripts' envelope: code, msg and data (the
 * rows; on a ...Page script {list, page, size, total}); their pages are asked with "page"/"size".</li>
 * <li>"operations": the fields an Action or Operation word, else the script's name, sets on its row
 * (OrderBack, stopReplace; "=Name" a parameter: OrderSend's worker and holder, StationWorkerTempID,
 * -1 the station's head; "-=Name", "+=Name" take it or add it, more than the field holds refused:
 * a pickup; "=Name Kind" the rows of that kind its list
 * of IDs names: a grid's TemplateWorkers; "@now", "@Name" the user's: a check's reviewer,
 * BucketReturnOfflineCheck's CheckUserName; a parameter given an object of its values sets the
 * value's fields: a grid's AddType Main, Backup, Temporary); a script so
 * named does it to the row it names by ID (TicketPromotionFlagContacted, CreditOrderReturn), else by
 * its ...ID and ...Mobile fields or the names of what they name (AddPickupOrder: the customer's row
 * of the goods), else by another ...ID that is a row's ID (StationGridClearTemplate's GridID), or to
 * each pending row of the station (MemberOrderBucketCheckAll), an api/user one to the account
 * (RealNameAuth);
 * "asks": what a list parameter's value asks of a table's rows (the receiving tabs' Status, the
 * grids' Type by the user, a transfer's receiving stations but the user's; Field@in one of a list,
 * Field@not another value; a field given a value, of every list: the station search's others;
 * "@Role", of every list for a user of that Role: a worker lists the orders he holds);
 * "feeds": the other tables where a table's new row also stands (a new customer's address in the
 * members and family addresses, a cash-out in the money rows, frozen, a purchase order as 进货扣款);
 * "joins": what a table's listed rows take from the first of the rows it gives for them as a table
 * given as an object: a customer of 我的客户 the code of his address at the station (AddressCode,
 * AddressCodeID), as an add or a binding leaves it.
 * A new row marks the row its ...ID names (Is/Has&lt;Part&gt; 1,
 * &lt;Part&gt;Status 0: IsMemberOrderTransmit, HasReply, OwnerStatus). A row changed through a ...ID
 * parameter that names it passes its changed fields on to the rows holding that ID (an address
 * mark's Mark2 to its orders' MemberAddressMark2).</li>
 * <li>The stock ("StationStock", by place: the station or a worker) moves with a worker's receive
 * and return, an approved adjustment, unpack and pack, a row of "stockMoves" (a lend received or
 * sent; "@user": the user's, an order he completes takes its goods), each listed in the stock
 * details; a container's restock takes the user's UserStockNum;
 * StationStockDetail.php answers what a worker still has to return, StationStockDetailByWorker.php
 * what the user holds of a goods, with his station's FloatCompleteOrderNum (完成时库存控制). A void of
 * a worker's receive or return moves it back, once: a row no longer 已审核 (Status 1) is refused,
 * Result 0; a cancelled sent lend returns its stock; a new stock row of a goods takes the goods'
 * GoodsType as its Type.</li>
 * <li>A family of "totals" answers figures counted from a table's rows of the station in the asked
 * dates (or before them, or up to their end), grouped or carried by the rows of its own table: the
 * money report of a day, the tickets of a day or month, each worker's buckets, the stock of a period
 * and a worker's day from the stock details, a big customer's unpaid on-credit orders; a script of
 * "numbers" the next number (SN) of a table.</li>
 * <li>Any other script answers Result 1 with the table of its name, if any, as ResultArr (or under the
 * name "rowsUnder" gives), merged with its entry in "replies" ("{Name}" there: the parameter).</li>
 * <li>A new or changed row gets what its list reads beside the IDs and codes the app sends: the
 * names of its codes ("codeNames": StatusName beside Status), of what its ...ID and ...Mobile fields
 * name in the tables of "nameTables" for the kind their name ends with (GoodsName, NewStationName,
 * EventName, MainUserName, RedPackMemberName; a field of no kind names nothing; a table "accounts"
 * there: the accounts, so a person no worker row holds is named from his account; a worker ID -1:
 * the station's head, its StationUserID), also in its list
 * of goods; XArr from an XList of IDs; a new row's TotalCount and TotalAmount (a goods list's
 * row's Quantity too) from its goods (else the sum of its amounts); a new row of "pays" is paid
 * from the account's balances in turn, which it takes it from (a purchase order: TotalAmount2 and
 * TotalAmount3 from the subsidy, TotalAmount1 from the regular balance); a new row's order number
 * (OrderNum, StationMyOrderNum) where its
 * table's rows have one of their own. A list of goods sent to a table of one goods a row adds a
 * row per goods.</li>
 * <li>A <Table>Statistic family is worked out from <Table>'s records (the buckets each member
 * owes); a list answer's workers carry the open orders they hold (OrderCount, GoodsCount; the
 * StationWorkerTempID -1 the head's), a worker's own row first.</li>
 * <li>A Token that matches no account gets Result -1; rows with a StationID (a family address's
 * stationID) are limited to the logged-in account's station (and its group), but a row named by
 * its Code (an address code, StationScan.php) is found at any station: another's is answered as
 * it stands, neither changed nor deleted, and a binding of it refused, Result 0. A binding (an
 * Action ...Binding, a ...Bind script: MemberAddressCodeBind.php) stamps the user's station and
 * the fields the row holds of what a sent ...ID names (MemberAddressID: the order's address).</li>
 * </ul>
 */
public class StubServer {

    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "ScriptPath", "Token", "AppKind", "Version", "Page", "PageSize", "Size", "page", "size", "Action", "op", "RefreshToken",
            "APIKeyword", "Keyword", "KeyWord", "SearchStr", "SearchKey", "UserKW"));
    /** Parameters whose word a row's text must contain. */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("APIKeyword", "Keyword", "KeyWord", "SearchStr", "SearchKey", "UserKW"));
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList("List", "SearchList", "Search", "Page"));
    /** Verbs of a name that say only "do something": an Action, op or Operation word says what. */
    private static final Set<String> GENERAL_VERBS = new HashSet<>(Arrays.asList("Operation", "Operate", "Change"));
    private static final Map<String, String> PARAM_VERBS = new HashMap<>();
    static {
        for (String word : new String[]{"page", "list"}) PARAM_VERBS.put(word, "List");
        for (String word : new String[]{"add", "addnew", "save", "create"}) PARAM_VERBS.put(word, "Add");
        for (String word : new String[]{"del", "delete"}) PARAM_VERBS.put(word, "Del");
        for (String word : new String[]{"detail", "details", "show"}) PARAM_VERBS.put(word, "Detail");
        for (String word : new String[]{"edit", "update", "change"}) PARAM_VERBS.put(word, "Edit");
    }
    /** Fields that hold IDs (MemberID, stationID, CompanyId, MemberIDList): no text a keyword finds. */
    private static final Pattern ID_FIELD = Pattern.compile(".*I[Dd](List)?");
    private static final Pattern USER_CHANGE = Pattern.compile(".*(Update|Upload|Change|Edit|Auth)\\.php$");
    private static final Pattern SETTING = Pattern.compile("api/station/(Change[A-Za-z]*|[A-Za-z]*SettingChange|StationWorkerChange|StationLocationUpdate)\\.php");
    /** A payment through the pay service (api/umspay/StationScanPay.php: a customer's pay code scanned), which can't be had here. */
    private static final Pattern PAY_SERVICE = Pattern.compile("api/umspay/\\w+Pay\\.php");
    /** A reply's text "{Name}": the request's parameter Name. */
    private static final Pattern PARAMETER = Pattern.compile("\\{(\\w+)}");
    private static final Pattern SCRIPT = Pattern.compile(
            "(?:.*/)?([A-Za-z0-9_]+?)(SearchList|StatusChange|List|Page|Search|Detail|Show|AddNew|Add|Save|Edit|Update|Change|Operation|Operate|Delete|Del|Check|Stocktaking)?\\.php$");

    private final JSONObject seed;
    private final JSONArray accounts;
    private final JSONObject tables;
    private final JSONObject replies;
    private final JSONObject records;
    /** The fields of each table that have held 0: a 0 asked of another field means all rows. */
    private final Map<JSONArray, Set<String>> zeroFields = new IdentityHashMap<>();
    private final JSONObject cashOuts;
    /** Families whose new row the account's balances pay, each into the row's fields given (see pay). */
    private final JSONObject pays;
    /** Tables whose new row is a pay order, answered unpaid as a recharge with a payType is (see payOrder). */
    private final JSONArray payOrders;
    /** What every WXPay pay order hands to WeChat beside its own fields: the app's appid, partnerid, package. */
    private final JSONObject wxPay;
    private final JSONArray dataEnvelope;
    /** What an Action or Operation word sets on the row it acts on (stopReplace: Status 0 ...). */
    private final JSONObject operations;
    /** Per table, what a list parameter's value asks of the rows (TruckUserOrder Status 0: Status 1). */
    private final JSONObject asks;
    /** Per table, the other tables where each new row of it also stands, and the fields it has there. */
    private final JSONObject feeds;
    /** Per table, what its listed rows take from a row of another table holding the same field (a customer: his address's code). */
    private final JSONObject joins;
    private final JSONObject rowsUnder;
    private final JSONObject numbers;
    private final JSONObject totals;
    /** The tables where each kind of thing is named, by kind (Goods, Station ...): see fillNames. */
    private final JSONObject nameTables;
    /** The names of a table's codes, by table and field: a Status of 1 has its StatusName there. */
    private final JSONObject codeNames;
    /** Per table, the moves of the station's stock that its rows make on coming to hold their conditions (a lend received). */
    private final JSONObject stockMoves;
    /** Per table, the accounts its rows are (StationWorker: a worker added in 员工管理 logs in): see keepLogin. */
    private final JSONObject logins;
    private HttpServer http;
    private int requests;

    public StubServer(String seedJson) {
        seed = JSON.parseObject(seedJson, Feature.OrderedField);
        accounts = seed.containsKey("accounts") ? seed.getJSONArray("accounts") : new JSONArray();
        tables = section(seed, "tables");
        replies = section(seed, "replies");
        records = section(seed, "records");
        for (Object table : tables.values()) {
            if (table instanceof JSONArray) heldZero((JSONArray) table, "");
        }
        cashOuts = section(seed, "cashOuts");
        pays = section(seed, "pays");
        payOrders = seed.containsKey("payOrders") ? seed.getJSONArray("payOrders") : new JSONArray();
        wxPay = section(seed, "wxPay");
        dataEnvelope = seed.containsKey("dataEnvelope") ? seed.getJSONArray("dataEnvelope") : new JSONArray();
        operations = section(seed, "operations");
        asks = section(seed, "asks");
        feeds = section(seed, "feeds");
        joins = section(seed, "joins");
        rowsUnder = section(seed, "rowsUnder");
        numbers = section(seed, "numbers");
        totals = section(seed, "totals");
        nameTables = section(seed, "nameTables");
        codeNames = section(seed, "codeNames");
        stockMoves = section(seed, "stockMoves");
        logins = section(seed, "logins");
    }

    /** The seed's section of this name, or an empty one. */
    private static JSONObject section(JSONObject seed, String name) {
        return seed.containsKey(name) ? seed.getJSONObject(name) : new JSONObject();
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
            Matcher family = SCRIPT.matcher(script);
            // Every answer to a logged-in user carries the user, as list screens read it.
            JSONObject account = findAccount("Token", params.get("Token"));
            if (family.matches() && dataEnvelope.contains(family.group(1))) {
                reply = inDataEnvelope(reply, "Page".equals(family.group(2)) && reply.containsKey("PageArr"));
            } else if (account != null && !reply.containsKey("RowUser")) {
                reply = withUser(reply, account);
            }
            // A family of "rowsUnder" carries its rows under the name given (CollectionInfoData: Data).
            if (family.matches() && rowsUnder.containsKey(family.group(1))) reply.put(rowsUnder.getString(family.group(1)), reply.remove("ResultArr"));
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The newer scripts' envelope: code, msg and data (a page's rows under data.list). */
    private static JSONObject inDataEnvelope(JSONObject reply, boolean page) {
        JSONObject data = new JSONObject(true);
        if (page) {
            data.put("list", reply.get("ResultArr"));
            data.put("page", reply.getJSONObject("PageArr").get("ThisPage"));
            data.put("size", reply.getJSONObject("PageArr").get("PageSize"));
            data.put("total", reply.getJSONObject("PageArr").get("TotalCount"));
        }
        JSONObject out = new JSONObject(true);
        out.put("code", reply.get("Result"));
        out.put("msg", reply.get("Message"));
        out.put("data", page ? data : reply.get("ResultArr"));
        return out;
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
        // It stays unpaid, as the pay plugin's stand-in leaves a pay order: nothing is sold or recorded.
        if (PAY_SERVICE.matcher(script).matches()) return envelope(0, "支付未完成");
        // An Action naming an object the account holds (WeChatPay.php Action=WeChatInfo) answers it.
        String action = params.get("Action");
        if (account != null && !isEmpty(action) && account.get(action) instanceof JSONObject) {
            return envelope(1, "").fluentPut(action, account.get(action));
        }
        Matcher m = SCRIPT.matcher(script);
        if (!m.matches()) return envelope(0, "没有这个接口：" + script);
        String name = m.group(1);
        String verb = m.group(2) == null ? "" : m.group(2);
        // A table of the whole name (MemberOrderBucketCheck) is its family: the name has no verb.
        if (tables.containsKey(name + verb)) {
            name += verb;
            verb = "";
        }
        // A <Table><Part>StatusChange.php (StationGridOnlineStatusChange) changes a row of the table it begins with.
        if (verb.equals("StatusChange") && !tables.containsKey(name)) name = tableNaming(name, params, account);
        if (account != null && SETTING.matcher(script).matches()) {
            return setting(script, params, account);
        }
        if (params.containsKey("InventoryStockArr") || params.containsKey("InventoryStock")) {
            return stocktaking(params, account);
        }
        if (name.equals("QRCode")) {
            return envelope(1, "操作成功").fluentPut("CodeImg", qrCode(script, params));
        }
        if (totals.containsKey(name)) return totals(name, params, account);
        if (numbers.containsKey(name)) return nextNumber(numbers.getString(name), account);
        if (name.equals("StationStock") && verb.equals("Detail")) return workerStock(params, account);
        if (name.equals("StationStockDetailByWorker")) return heldGoods(params, account);
        // An Action, op or Operation word that is a verb picks it, where the name has none or a general one.
        String asked = askedVerb(params);
        if (asked != null && (verb.isEmpty() || GENERAL_VERBS.contains(verb))) verb = asked;
        if ((verb.equals("Edit") || verb.equals("Update") || verb.equals("Change")) && "0".equals(params.get("ID"))) {
            verb = "Add";
        }
        // A table keyed "dir/Name" serves api/dir/Name...php before one keyed "Name"; a table that is
        // a string names the table that holds the family's rows. A verb-less script of "records"
        // adds a row to the table it names (with the fields it gives each new row).
        String dir = script.contains("/") ? script.substring(0, script.lastIndexOf('/')) : "";
        String key = dir.substring(dir.lastIndexOf('/') + 1) + "/" + name;
        if (!tables.containsKey(key)) key = name;
        if (tables.get(key) instanceof String) key = tables.getString(key);
        JSONObject fixed = new JSONObject(true);
        String recorded = recordOf(script, params);
        boolean record = verb.isEmpty() && records.containsKey(recorded);
        // An add script's entry gives only the fields each new row gets (StationStockLendAdd.php: Type Send).
        if (records.get(recorded) instanceof JSONObject) {
            fixed.putAll(records.getJSONObject(recorded));
            if (record) key = (String) fixed.remove("_table");
        } else if (record) {
            key = records.getString(recorded);
        }
        Object table = tables.get(key);
        // A table given as an object is listed from the rows of another (a goods picker: the station's stock).
        if (table instanceof JSONObject && LISTS.contains(verb)) return page(view((JSONObject) table, null), params, account);
        // Asked for one (CouponChannelRefereeDetail.php: a scanned coupon link), it answers the first that the parameters match.
        if (table instanceof JSONObject && verb.equals("Detail")) return first(page(view((JSONObject) table, null), params, account));
        if (verb.isEmpty() && table instanceof JSONArray && isReplyTable((JSONArray) table)) {
            return replyRow((JSONArray) table, params, account);
        }
        // A bare family name on a table asked for a page (api/station/StationDeliveryPrice.php) reads its rows.
        if (verb.isEmpty() && table instanceof JSONArray && params.containsKey("Page")) verb = "List";
        boolean creates = verb.equals("Add") || verb.equals("AddNew") || verb.equals("Save") || LISTS.contains(verb);
        if (!(table instanceof JSONArray) && !(table == null && (creates || record))) {
            return other(script, table, params);
        }
        JSONArray rows = table instanceof JSONArray ? (JSONArray) table : new JSONArray();
        tables.put(key, rows);
        if (verb.isEmpty()) {
            // No verb: a row named by the parameters is changed, a record script adds one, and an
            // Action word that is no verb picks the row that carries it.
            if (record) return payOrder(key, params, add(key, rows, params, account, fixed));
            if (operations.containsKey(name)) return operated(name, key, rows, params, account);
            JSONObject row = findRow(rows, params, account, false);
            // Another station's row (a code bound there) is answered as it stands; a binding of it is refused.
            if (row != null && !inStation(row, account) && binds(name, params)) return envelope(0, "该码已绑定其他水站");
            if (row != null) return inStation(row, account) ? edit(name, row, params, account) : withRow(envelope(1, "获取成功"), row);
            row = params.containsKey("Action") ? firstMatch(rows, params, account) : null;
            // A lookup by a ...Num or ...Code that names no row (MemberOrderFundDetails.php?OrderNum=,
            // StationScan.php?Code=) is Result 0.
            if (row == null && asksByNumOrCode(rows, params)) return envelope(0, "记录不存在");
            // Asked by ...ID fields of its dated rows (AddTime) alone (MemberOrderRemarks.php?MemberOrderID=),
            // it answers the newest row that holds them, as the object: none is Result 0. Undated rows
            // (a customer's goods, CreditCustomerGoods.php?MemberID=) are listed below.
            if (row == null && holds(rows, "AddTime") && asksByIdField(rows, params)) return first(page(rows, params, account));
            return row == null ? other(script, page(rows, params, account).get("ResultArr"), params) : withRow(envelope(1, "获取成功"), row);
        }
        switch (verb) {
            case "List": case "SearchList": case "Search": case "Page":
                return key.endsWith("Statistic") && tables.get(key.replaceAll("Statistic$", "")) instanceof JSONArray
                        ? statistic(tables.getJSONArray(key.replaceAll("Statistic$", "")), rows, params, account)
                        : joined(key, page(rows, asked(key, params, account), account));
            case "Detail": case "Show": {
                JSONObject row = findRow(rows, params, account, false);
                return row == null ? envelope(0, "记录不存在") : withRelated(key, row, withRow(envelope(1, "获取成功"), row));
            }
            case "Del": case "Delete": {
                JSONObject row = findRow(rows, params, account, false);
                if (row == null || !inStation(row, account)) return envelope(0, "记录不存在");
                rows.remove(row);
                keepLogin(key, row, account, true);
                return envelope(1, "删除成功");
            }
            case "Add": case "AddNew": case "Save": {
                JSONObject row = findRow(rows, params, account, true);
                if (row != null) return edit(name + verb, row, params, account);
                if (cashOuts.containsKey(key)) fixed.putAll(cashOut(account, params.get(cashOuts.getString(key)), nextId(rows)));
                JSONObject reply = addPerGoods(key, rows, params, account, fixed);
                keepLogin(key, reply.getJSONObject("ResultArr"), account, false);
                markNamed(key, params, account);
                feed(key, reply.getJSONObject("ResultArr"));
                if (key.equals("StationWorkerStock")) {
                    boolean receive = "2".equals(params.get("Kind"));
                    workerStockMoves(toInt(params.get("StationWorkerID"), 0), receive, params.get("OrderArr"), receive ? "领料" : "退料", account);
                }
                return payOrder(key, params, reply);
            }
            default: {
                JSONObject row = findRow(rows, params, account, false);
                if (row == null || !inStation(row, account)) return envelope(0, "记录不存在");
                // An Operation script's Action word that is no verb (acceptReplace) stays on the row it did.
                if (GENERAL_VERBS.contains(verb) && params.containsKey("Action")) row.put("Action", params.get("Action"));
                JSONObject before = (JSONObject) row.clone();
                JSONObject reply = edit(name + verb, row, params, account);
                keepLogin(key, row, account, false);
                complete(key, rows, row, params, account, false);
                passOn(key, row, params, account);
                stockMoves(key, before, row, account);
                return reply;
            }
        }
    }

    /**
     * A row of a table of "logins" (StationWorker) is the account of its ID and the entry's Role: a new
     * row makes it from the entry ("=Field" the row's field, "@Field" the user's: his station), a changed
     * row passes on its "=" fields but a value that is the entry's "_unchanged" (the form's mark of a
     * password left as it was), a removed row ends it. An account of another Role (an owner's) stays.
     */
    private void keepLogin(String key, JSONObject row, JSONObject account, boolean removed) {
        JSONObject entry = logins.getJSONObject(key);
        JSONObject login = entry == null ? null : findAccount("ID", row.getString("ID"));
        if (entry == null || login != null && !entry.getString("Role").equals(login.getString("Role"))) return;
        if (removed) {
            accounts.remove(login);
            return;
        }
        boolean made = login == null;
        if (made) accounts.add(login = new JSONObject(true).fluentPut("ID", row.get("ID")));
        for (Map.Entry<String, Object> e : entry.entrySet()) {
            String value = String.valueOf(e.getValue());
            Object given = value.startsWith("=") ? row.get(value.substring(1)) : value.startsWith("@") ? account.get(value.substring(1)) : e.getValue();
            boolean passed = value.startsWith("=") && !String.valueOf(given).equals(entry.getString("_unchanged"));
            if (passed || made && !value.startsWith("=") && !e.getKey().startsWith("_")) login.put(e.getKey(), given);
        }
    }

    /**
     * A recharge with a pay kind (RechargeAddNew, EventRechargeAdd: payType aliPay or WXPay), or a
     * new row of a table of "payOrders" (AddOrder.php of the collection code, StationReplacePay.php,
     * RechargeAdd.php),
     * is a pay order: Result 2, the channel as targetSys, and as PayArr the stored row's fields (its
     * OrderNum, which the pay-code scan pays) with the row as the pay plugin's appPayRequest. The
     * pay plugin's and the pay service's stand-ins leave it unpaid. Any other add's answer is as it is.
     */
    private JSONObject payOrder(String key, Map<String, String> params, JSONObject added) {
        if (!params.containsKey("payType") && !payOrders.contains(key)) return added;
        JSONObject row = added.getJSONObject("ResultArr");
        JSONObject payArr = ((JSONObject) row.clone()).fluentPut("appPayRequest", row.toJSONString());
        String target = "aliPay".equals(row.getString("payType")) ? "Alipay 2.0" : "WXPay";
        if (target.equals("WXPay")) payArr.putAll(weChatRequest(row));
        return added.fluentPut("Result", 2).fluentPut("PayArr", payArr).fluentPut("targetSys", target);
    }

    /**
     * What a WXPay pay order hands to WeChat (the app's PayReq): the seed's "wxPay" (the app's appid,
     * the merchant's partnerid, package), and for the stored order a prepayid, a noncestr, the
     * timestamp and the sign, the MD5 of those fields in order of their names, as WeChat signs them.
     */
    private JSONObject weChatRequest(JSONObject row) {
        String nonce = md5(row.toJSONString());
        JSONObject request = new JSONObject(new TreeMap<String, Object>());
        request.putAll(wxPay);
        // The prepayid is made up here; WeChat Pay issues it in answer to the merchant's unified
        // order request.
        request.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nonce.substring(0, 20));
        request.put("noncestr", nonce);
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        // WeChat Pay's MD5 sign appends "&key=" and the merchant's API key to this joined text
        // before hashing; this stub hashes the joined fields alone.
        for (Map.Entry<String, Object> e : request.entrySet()) signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        return request.fluentPut("sign", md5(signed.toString()).toUpperCase());
    }

    /** The verb that an Action, op or Operation parameter asks for, or null for a word that is none. */
    private static String askedVerb(Map<String, String> params) {
        for (String key : new String[]{"Action", "op", "Operation"}) {
            String verb = PARAM_VERBS.get(String.valueOf(params.get(key)).toLowerCase());
            if (verb != null) return verb;
        }
        return null;
    }

    /** A new row from the parameters: a new ID, the user's station, the time, a pending status. */
    private JSONObject add(String key, JSONArray rows, Map<String, String> params, JSONObject account, JSONObject fixed) {
        int station = stationOf(account);
        JSONObject row = new JSONObject(true);
        row.put("ID", nextId(rows));
        if (station != 0) row.put("StationID", station);
        row.put("CreateTime", now());
        row.put("AddTime", now());
        if (!rows.isEmpty() && rows.getJSONObject(0).containsKey("Status")) row.put("Status", 0);
        // A table whose rows carry a Code gives the new row one of its own.
        if (!rows.isEmpty() && rows.getJSONObject(0).containsKey("Code")) {
            row.put("Code", String.format("%s%06d", key.replaceAll("[^A-Z]", ""), row.getIntValue("ID")));
        }
        // A table whose rows carry an order number of their own numbers the new row: the rows' letters,
        // today, the ID; in OrderNum, or an ...OrderNum whose stem names no kind of "nameTables"
        // (StationMyOrderNum; MemberOrderNum is a member's order's).
        for (String field : rows.isEmpty() ? Collections.<String>emptySet() : rows.getJSONObject(0).keySet()) {
            if (!field.endsWith("OrderNum") || kindOf(field.replaceAll("OrderNum$", "")) != null) continue;
            row.put(field, String.format("%s%s%04d", rows.getJSONObject(0).getString(field).replaceAll("[^A-Z]", ""),
                    new SimpleDateFormat("yyyyMMdd").format(new Date()), row.getIntValue("ID")));
        }
        // Where the rows carry them: the user who entered the new row and the station.
        if (!rows.isEmpty() && rows.getJSONObject(0).containsKey("Inputer") && account != null) row.put("Inputer", account.getString("Name"));
        if (!rows.isEmpty() && rows.getJSONObject(0).containsKey("StationName") && account != null) {
            row.put("StationName", account.getJSONObject("RowStation").getString("Name"));
        }
        copyParams(params, row);
        // A record's field given as "=Name" takes the new row's field Name (the request's parameter,
        // AddTime), "=Name Field" the Field of the row that Name names (=EventID PayBackAmount: the event's).
        for (Map.Entry<String, Object> e : fixed.entrySet()) {
            String[] value = String.valueOf(e.getValue()).split(" ");
            String name = value[0].replaceFirst("^=", "");
            if (!value[0].startsWith("=")) row.put(e.getKey(), e.getValue());
            else if (value.length == 1) row.put(e.getKey(), row.get(name));
            else row.put(e.getKey(), named(kindOf(name.replaceAll("ID$", "")), row.getString(name), false).get(value[1]));
        }
        complete(key, rows, row, params, account, true);
        rows.add(0, row);
        stockMoves(key, null, row, account);
        // The new row's ID stands at the top as <Table>ID too (MemberAddressID for a new address).
        return withRow(envelope(1, "保存成功"), row).fluentPut(key.substring(key.indexOf('/') + 1) + "ID", row.get("ID"));
    }

    /**
     * Stores the parameters on the row, or does what the script says to it: a ...Check sets its
     * Status from CheckResult (or CheckStatus); some scripts move counts instead.
     */
    private JSONObject edit(String script, JSONObject row, Map<String, String> params, JSONObject account) {
        int quantity = toInt(params.get("Quantity"), 0);
        String operation = String.valueOf(params.get("Operation"));
        switch (script) {
            case "StationWorkerStockCheck":
                // Only a row still 已审核 (Status 1) is voided: a second void is refused and moves nothing.
                if (row.getIntValue("Status") != 1) return envelope(0, "该记录已作废");
                // Voiding reverses the row's moves: a receive's goods go back to the station, a return's to the worker.
                workerStockMoves(row.getIntValue("StationWorkerID"), row.getIntValue("Kind") != 2,
                        row.containsKey("RowList") ? row.getString("RowList") : row.getString("OrderArr"), "作废", account);
                row.put("Status", 2);
                row.put("CancelCheckTime", now());
                return withRow(envelope(1, "操作成功"), row);
            case "StationContainerGoodsStocktaking":
                containerAdjusted(row, quantity - toInt(row.getString("StockNum"), 0), false, account);
                row.put("StockNum", quantity);
                return withRow(envelope(1, "操作成功"), row);
            case "StationContainerGoodsAdd":
                containerAdjusted(row, quantity, true, account);
                row.put("StockNum", toInt(row.getString("StockNum"), 0) + quantity);
                // It draws on the user's own stock of the goods (我的库存).
                row.put("UserStockNum", toInt(row.getString("UserStockNum"), 0) - quantity);
                return withRow(envelope(1, "保存成功"), row);
            case "GoodsUnpack": case "GoodsPack":
                return unpack(row, quantity, script.equals("GoodsPack"), account);
            case "OrderOperation":
                // An accepted order is delivering (the tab of Kind 1), a completed one done (Kind 2).
                if (operation.startsWith("OrderAccept")) row.fluentPut("Status", 2).put("Kind", 1);
                if (operation.equals("OrderComplete")) row.fluentPut("Status", 3).put("Kind", 2);
                break;
            case "MemberOrderDeliveryFeeOperate":
                // Approving sets the floor and moves the row to the set tab; Fail to the discarded tab,
                // out of the pending one (OperateType 2) by a type that no tab asks.
                if (operation.equals("Fail")) row.fluentPut("Status", 3).put("OperateType", 4); else row.put("OperateType", 3);
                break;
            default:
                String result = params.containsKey("CheckResult") ? params.get("CheckResult") : params.get("CheckStatus");
                if (script.endsWith("Check") && result != null) {
                    row.put("Status", toInt(result, 0));
                    // An approved row that names a place of the stock and its goods (an adjustment) moves that stock.
                    if (toInt(result, 0) == 1 && row.containsKey("Place") && row.containsKey("GoodsID")) {
                        moveStock(account, row.getIntValue("StationWorkerID"), row.getString("GoodsID"),
                                (row.getIntValue("Kind") == 1 ? 1 : -1) * row.getIntValue("Quantity"), "库存调整");
                    }
                }
        }
        // A ChangeType (Main, Backup) says whose status the Status is: the row's <ChangeType>...Status (MainUserStatus).
        for (String field : params.containsKey("ChangeType") ? row.keySet() : Collections.<String>emptySet()) {
            if (field.startsWith(params.get("ChangeType")) && field.endsWith("Status")) row.put(field, params.get("Status"));
        }
        copyParams(params, row);
        // A word of "operations" (OrderBack, stopReplace; else the script's name) sets its fields on the row.
        setOperation(operations.getJSONObject(params.containsKey("Action") ? params.get("Action") : params.containsKey("Operation") ? operation : script),
                row, params, account);
        // Binding a row to the station (StationScan.php Action=StationBinding, MemberAddressCodeBind.php) stamps the
        // user's station, and the fields it holds of what a sent ...ID names (MemberAddressID: the address's Address).
        if (binds(script, params) && account != null) {
            for (Map.Entry<String, String> id : params.entrySet()) {
                JSONObject named = id.getKey().endsWith("ID") ? named(kindOf(id.getKey().replaceAll("ID$", "")), id.getValue(), false) : null;
                for (String field : named == null ? Collections.<String>emptySet() : named.keySet()) {
                    if (row.containsKey(field) && !field.equals("ID")) row.put(field, named.get(field));
                }
            }
            row.put("StationID", stationOf(account));
            row.put("StationName", account.getJSONObject("RowStation").getString("Name"));
            row.put("StationBondTime", now());
        }
        return withRow(envelope(1, "操作成功"), row);
    }

    /** Whether a script binds the row it names: an Action ...Binding (StationScan.php) or a ...Bind script. */
    private static boolean binds(String script, Map<String, String> params) {
        return String.valueOf(params.get("Action")).endsWith("Binding") || script.endsWith("Bind");
    }

    /**
     * A list of goods (a JSON list of items holding a Quantity: StationStockLendAdd.php GoodsInfo)
     * sent to a table of one goods a row that holds no such list adds a row per goods, the item's
     * fields under the table's names (Name as GoodsName: the list's first word before it); any
     * other add adds one row.
     */
    private JSONObject addPerGoods(String key, JSONArray rows, Map<String, String> params, JSONObject account, JSONObject fixed) {
        Set<String> columns = columns(rows);
        for (Map.Entry<String, String> list : params.entrySet()) {
            if (!columns.contains("GoodsName") || columns.contains(list.getKey()) || !list.getValue().matches("(?s)\\s*\\[\\s*\\{.*")) continue;
            JSONArray goods = JSON.parseArray(list.getValue());
            if (!goods.getJSONObject(0).containsKey("Quantity")) continue;
            String stem = list.getKey().replaceAll("[A-Z][a-z]*$", "");
            JSONObject reply = null;
            for (int i = 0; i < goods.size(); i++) {
                Map<String, String> one = new LinkedHashMap<>(params);
                one.remove(list.getKey());
                for (Map.Entry<String, Object> field : goods.getJSONObject(i).entrySet()) {
                    String column = columns.contains(field.getKey()) ? field.getKey() : stem + field.getKey();
                    if (columns.contains(column)) one.put(column, String.valueOf(field.getValue()));
                }
                reply = add(key, rows, one, account, fixed);
            }
            return reply;
        }
        return add(key, rows, params, account, fixed);
    }

    /**
     * What a new or changed row's list reads beside the IDs and codes the app sends, as the
     * program's server joins them in: a new row's other ...StationID (OldStationID) is the user's
     * station and its Status the first of its table's codeNames; each code of codeNames gets its
     * name beside it (StatusName); the names of what its IDs name (fillNames), in its goods lists
     * too; XArr from the request's XList or XIDList; a new row's TotalCount and TotalAmount.
     */
    private void complete(String key, JSONArray rows, JSONObject row, Map<String, String> params, JSONObject account, boolean added) {
        Set<String> columns = columns(rows);
        JSONObject codes = codeNames.containsKey(key) ? codeNames.getJSONObject(key) : new JSONObject();
        for (String column : columns) {
            if (added && column.endsWith("StationID") && !row.containsKey(column) && stationOf(account) != 0) row.put(column, stationOf(account));
        }
        if (added && codes.containsKey("Status") && !params.containsKey("Status")) {
            row.put("Status", toInt(codes.getJSONObject("Status").keySet().iterator().next(), 0));
        }
        for (String field : codes.keySet()) {
            String name = codes.getJSONObject(field).getString(String.valueOf(row.get(field)));
            if (name != null && !params.containsKey(field + "Name")) row.put(field + "Name", name);
        }
        for (String field : new ArrayList<>(added ? row.keySet() : params.keySet())) fillNames(row, columns, field, params.keySet(), added);
        if (added) nameGoodsLists(rows, row);
        listedRows(rows, row, params, columns);
        if (added) goodsTotals(row, columns);
        if (added && pays.containsKey(key)) pay(row, pays.getJSONObject(key), account);
    }

    /**
     * A new row of a family of "pays" is paid as the purchase screen pays it: from the account's
     * balances (StationMoneyArr) in the order listed, each paying what it holds of what is left of
     * the row's TotalAmount, which goes into the row's fields given for it and out of the balance
     * and TotalLeft; what none pays is owed (a purchase order: the subsidy, Amount2Left, as
     * TotalAmount2 and as goods money TotalAmount3, then the regular balance, Amount1Left, as
     * TotalAmount1, cash; its "feeds" entry records it as a money row, 进货扣款).
     */
    private static void pay(JSONObject row, JSONObject balances, JSONObject account) {
        JSONObject money = account.getJSONObject("RowStation").getJSONObject("StationMoneyArr");
        BigDecimal rest = row.getBigDecimal("TotalAmount");
        for (String balance : balances.keySet()) {
            BigDecimal paid = rest.min(money.getBigDecimal(balance)).max(BigDecimal.ZERO);
            for (String field : balances.getString(balance).split(" ")) row.put(field, paid);
            money.put(balance, money.getBigDecimal(balance).subtract(paid));
            money.put("TotalLeft", money.getBigDecimal("TotalLeft").subtract(paid));
            rest = rest.subtract(paid);
        }
    }

    /** The items of a new row's goods lists (OrderArr, JSON text as sent) named as their table's rows' items are (GoodsName). */
    private void nameGoodsLists(JSONArray rows, JSONObject row) {
        for (String field : columns(rows)) {
            Set<String> itemColumns = itemColumns(rows, field);
            if (itemColumns.isEmpty() || !String.valueOf(row.get(field)).matches("(?s)\\s*\\[.*")) continue;
            JSONArray items = JSON.parseArray(String.valueOf(row.get(field)));
            row.put(field, items);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (String itemField : new ArrayList<>(item.keySet())) fillNames(item, itemColumns, itemField, new HashSet<>(), true);
            }
        }
    }

    /**
     * XArr of a row whose table's rows hold one, from the request's XList or XIDList of IDs
     * (GoodsList, MemberIDList): the rows they name, each with the ID it was listed by, with the
     * fields the table's items use taken from the named row's X... field (Name from GoodsName).
     */
    private void listedRows(JSONArray rows, JSONObject row, Map<String, String> params, Set<String> columns) {
        for (String list : params.keySet()) {
            String kind = list.replaceAll("(ID)?List$", "");
            if (!list.endsWith("List") || !columns.contains(kind + "Arr") || !nameTables.containsKey(kind)) continue;
            JSONArray items = rowsNamed(kind, params.get(list));
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (String field : itemColumns(rows, kind + "Arr")) {
                    if (!item.containsKey(field) && item.containsKey(kind + field)) item.put(field, item.get(kind + field));
                }
            }
            row.put(kind + "Arr", items);
        }
    }

    /** The rows of the kind that a comma list of IDs names, each with the ID it was listed by. */
    private JSONArray rowsNamed(String kind, String ids) {
        JSONArray items = new JSONArray();
        for (String id : String.valueOf(ids).split(",")) {
            JSONObject found = named(kind, id, false);
            if (found != null) items.add(((JSONObject) found.clone()).fluentPut("ID", id));
        }
        return items;
    }

    /**
     * A field XID (or XMobile) of a row names a thing: the row of that ID (or Mobile) in the tables
     * that "nameTables" gives for the kind its name ends with (GoodsID: Goods, NewStationID:
     * Station, EventID: the recharge events; a kind given as a string, MainUser or RedPack, is named
     * in the tables of the kind it names); a field that ends with no kind names nothing. Each of the
     * row's columns that starts with the field's prefix (New; else the kind: GoodsName, MainUserName)
     * and ends in Name or Mobile, and that the request did not give (nor a new row hold), takes the
     * named row's field of its name less the prefix (NewUserName: UserName), or less the kind too
     * (StationUserName: UserName), else (always, for a kind given as a string) its Name or Mobile. A
     * column of a longer kind (StationWorkerName beside StationID) is that kind's. A StationWorker
     * ID of -1 is the head of the row's station, its StationUserID (站内转发 to the 水站负责人).
     */
    private void fillNames(JSONObject row, Set<String> columns, String field, Set<String> given, boolean added) {
        if (!field.matches("[A-Z][A-Za-z]*[a-z](ID|Mobile)")) return;
        boolean byMobile = field.endsWith("Mobile");
        String stem = field.substring(0, field.length() - (byMobile ? 6 : 2));
        String kind = kindOf(stem);
        JSONObject station = "StationWorker".equals(kind) && "-1".equals(row.getString(field)) ? findStation(row.getIntValue("StationID")) : null;
        JSONObject found = named(kind, station != null ? station.getString("StationUserID") : row.getString(field), byMobile);
        if (found == null) return;
        String prefix = stem.substring(0, stem.length() - kind.length());
        for (String column : columns) {
            if (!column.matches(Pattern.quote(prefix.isEmpty() ? kind : prefix) + "(?=[A-Z]).*(Name|Mobile)") || given.contains(column)
                    || added && !isEmpty(row.getString(column))) continue;
            boolean longer = false;
            for (String each : nameTables.keySet()) longer |= prefix.isEmpty() && each.length() > kind.length() && column.startsWith(each);
            String own = column.substring(prefix.length());
            String bare = own.startsWith(kind) ? own.substring(kind.length()) : own;
            String last = column.endsWith("Name") ? "Name" : "Mobile";
            String from = nameTables.get(kind) instanceof String ? last : found.containsKey(own) ? own : found.containsKey(bare) ? bare : last;
            if (!longer && found.get(from) != null) row.put(column, found.get(from));
        }
    }

    /** The longest kind of "nameTables" that the name ends with (Station of NewStation, StationWorker of StationWorker), or null. */
    private String kindOf(String name) {
        String kind = null;
        for (String each : nameTables.keySet()) {
            if (name.endsWith(each) && (kind == null || each.length() > kind.length())) kind = each;
        }
        return kind;
    }

    /** The row that names this ID (by its <Kind>ID, else its ID) or Mobile, in the tables of the kind (none: in no table). */
    private JSONObject named(String kind, String value, boolean byMobile) {
        if (isEmpty(value) || kind == null) return null;
        if (nameTables.get(kind) instanceof String) kind = nameTables.getString(kind);
        for (Object table : nameTables.getJSONArray(kind)) {
            JSONArray rows = tables.containsKey(table) ? tables.getJSONArray((String) table) : seed.getJSONArray((String) table);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String id = byMobile ? "Mobile" : row.containsKey(kind + "ID") ? kind + "ID" : "ID";
                if (value.equals(row.getString(id))) return row;
            }
        }
        return null;
    }

    /**
     * A new row's TotalCount and TotalAmount (and Quantity, beside its list of goods: an 出入库
     * entry's RowList), where its table's rows hold them and it has none: from its goods (its list
     * of items holding a Quantity, else the row itself), each Quantity at its ArrivalPrice, else at
     * the Price of the goods its GoodsID names; without goods, TotalAmount is the sum of its other
     * amounts that the rows hold (a recharge order's StationPayAmount and PayBackAmount).
     */
    private void goodsTotals(JSONObject row, Set<String> columns) {
        JSONArray items = new JSONArray();
        for (Object value : row.values()) {
            if (value instanceof JSONArray && !((JSONArray) value).isEmpty() && ((JSONArray) value).get(0) instanceof JSONObject
                    && ((JSONArray) value).getJSONObject(0).containsKey("Quantity")) items = (JSONArray) value;
        }
        if (items.isEmpty() && row.containsKey("Quantity")) items.add(row);
        if (items.isEmpty() && columns.contains("TotalAmount") && !row.containsKey("TotalAmount")) {
            BigDecimal sum = null;
            for (String field : columns) {
                if (field.matches(".+(?<!Total)Amount") && row.containsKey(field)) sum = row.getBigDecimal(field).add(sum == null ? BigDecimal.ZERO : sum);
            }
            if (sum != null) row.put("TotalAmount", sum);
        }
        if (items.isEmpty()) return;
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject priced = new JSONObject();
            JSONObject goods = named("Goods", item.getString("GoodsID"), false);
            if (goods != null) priced.putAll(goods);
            priced.putAll(item);
            BigDecimal quantity = new BigDecimal(item.getString("Quantity"));
            String price = priced.containsKey("ArrivalPrice") ? priced.getString("ArrivalPrice") : priced.getString("Price");
            count = count.add(quantity);
            amount = amount.add(quantity.multiply(new BigDecimal(price == null ? "0" : price)));
        }
        for (String field : new String[]{"TotalCount", "Quantity"}) if (columns.contains(field) && !row.containsKey(field)) row.put(field, count);
        if (columns.contains("TotalAmount") && !row.containsKey("TotalAmount")) row.put("TotalAmount", amount);
    }

    /** The fields that the rows hold. */
    private static Set<String> columns(JSONArray rows) {
        Set<String> columns = new LinkedHashSet<>();
        for (int i = 0; i < rows.size(); i++) columns.addAll(rows.getJSONObject(i).keySet());
        return columns;
    }

    /** The fields of the items of the rows' lists under that field (OrderArr's GoodsID, GoodsName ...). */
    private static Set<String> itemColumns(JSONArray rows, String field) {
        Set<String> columns = new LinkedHashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            Object list = rows.getJSONObject(i).get(field);
            for (int j = 0; list instanceof JSONArray && j < ((JSONArray) list).size(); j++) {
                if (((JSONArray) list).get(j) instanceof JSONObject) columns.addAll(((JSONArray) list).getJSONObject(j).keySet());
            }
        }
        return columns;
    }

    /**
     * A <Table>Statistic family (MemberOrderBucketStatistic) is worked out from <Table>'s records:
     * a row per member (MemberID) who owes buckets, with the statistic's fields that the records
     * hold and, in the one they lack (BucketQuantity), the Quantity of the Type 0 (owed) records
     * less the others'; beside the page, TotalMember and TotalMemberBucketCount.
     */
    private JSONObject statistic(JSONArray records, JSONArray template, Map<String, String> params, JSONObject account) {
        Set<String> fields = columns(template);
        Set<String> held = columns(records);
        String owed = null;
        for (String field : fields) if (!held.contains(field) && !field.equals("ID")) owed = field;
        Map<String, JSONObject> byMember = new LinkedHashMap<>();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (!inStation(record, account)) continue;
            JSONObject member = byMember.computeIfAbsent(record.getString("MemberID"), id -> new JSONObject(true));
            for (String field : fields) if (held.contains(field) && !member.containsKey(field)) member.put(field, record.get(field));
            int quantity = toInt(record.getString("Quantity"), 0) * (toInt(record.getString("Type"), 0) == 0 ? 1 : -1);
            member.put(owed, member.getIntValue(owed) + quantity);
        }
        JSONArray rows = new JSONArray();
        int total = 0;
        for (JSONObject member : byMember.values()) {
            if (member.getIntValue(owed) <= 0) continue;
            member.put("ID", rows.size() + 1);
            rows.add(member);
            total += member.getIntValue(owed);
        }
        return page(rows, params, account).fluentPut("TotalMember", rows.size()).fluentPut("TotalMemberBucketCount", total);
    }

    /**
     * Each worker of a list answer with the open orders (Status 1 or 2) they hold (StationWorkerTempID,
     * -1 the head of the order's station, its StationUserID) and their goods: OrderCount, GoodsCount.
     */
    private void countOrders(JSONArray workers) {
        JSONArray orders = tables.getJSONArray("Order");
        for (int i = 0; i < workers.size(); i++) {
            JSONObject worker = (JSONObject) workers.getJSONObject(i).clone();
            int count = 0;
            int goods = 0;
            for (int j = 0; orders != null && j < orders.size(); j++) {
                JSONObject order = orders.getJSONObject(j);
                int status = toInt(order.getString("Status"), 0);
                String holder = order.getString("StationWorkerTempID");
                if ("-1".equals(holder)) holder = findStation(order.getIntValue("StationID")).getString("StationUserID");
                if (!worker.getString("ID").equals(holder) || status < 1 || status > 2) continue;
                count++;
                goods += toInt(order.getString("TotalCount"), 0);
            }
            workers.set(i, worker.fluentPut("OrderCount", count).fluentPut("GoodsCount", goods));
        }
    }

    /**
     * api/station/Change*.php and ...SettingChange.php store their values on the account and on
     * every account's copy of its station (and, for the station's owner, on the station's
     * StationUser... copy of the field); StationWorkerChange.php moves a worker to another station
     * of the group.
     */
    private JSONObject setting(String script, Map<String, String> params, JSONObject account) {
        if (script.endsWith("/StationWorkerChange.php")) {
            JSONObject other = findStation(toInt(params.get("StationID"), 0));
            if (other == null) return envelope(0, "记录不存在");
            account.put("RowStation", other.clone());
            return withUser(envelope(1, "切换成功"), account);
        }
        JSONObject station = account.getJSONObject("RowStation");
        boolean owner = String.valueOf(account.get("ID")).equals(String.valueOf(station.get("StationUserID")));
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (RESERVED.contains(e.getKey())) continue;
            account.put(e.getKey(), e.getValue());
            for (int i = 0; i < accounts.size(); i++) {
                JSONObject copy = accounts.getJSONObject(i).getJSONObject("RowStation");
                if (copy == null || copy.getIntValue("ID") != station.getIntValue("ID")) continue;
                copy.put(e.getKey(), e.getValue());
                // The station's copy of its owner's field (StationUserBankName of BankName) follows it.
                if (owner && copy.containsKey("StationUser" + e.getKey())) copy.put("StationUser" + e.getKey(), e.getValue());
            }
        }
        return withUser(envelope(1, "修改成功"), account);
    }

    /**
     * A cash-out takes its amount from the account's available balance; its row carries what the
     * history shows (TotalAmount, OrderNum) and is pending.
     */
    private static JSONObject cashOut(JSONObject account, String amount, int id) {
        BigDecimal value = new BigDecimal(amount);
        JSONObject money = account.getJSONObject("RowStation").getJSONObject("StationMoneyArr");
        money.put("Amount1Left", money.getBigDecimal("Amount1Left").subtract(value));
        money.put("TotalLeft", money.getBigDecimal("TotalLeft").subtract(value));
        JSONObject fields = new JSONObject(true);
        fields.put("TotalAmount", value);
        fields.put("OrderNum", "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        fields.put("Status", 0);
        fields.put("StatusName", "待审核");
        return fields;
    }

    /**
     * A stocktaking (StationStockInventory.php: InventoryStockArr; ...Single.php: InventoryStock)
     * adds a pending count (Status 0; Kind 1 盘盈, 2 盘亏) of each goods of the station's stock
     * counted to the stocktaking history (StationStockInventoryHistory), where the list
     * (StationStockInventoryList.php) reads each goods' pending counts as its StockRecordList.
     */
    private JSONObject stocktaking(Map<String, String> params, JSONObject account) {
        String counts = params.containsKey("InventoryStockArr") ? params.get("InventoryStockArr") : "[" + params.get("InventoryStock") + "]";
        JSONArray history = tables.getJSONArray("StationStockInventoryHistory");
        JSONArray stock = view(tables.getJSONObject("StationStockInventory"), null);
        for (Object item : JSON.parseArray(counts)) {
            JSONObject count = (JSONObject) item;
            for (Object goods : stock) {
                JSONObject row = (JSONObject) goods;
                if (!inStation(row, account) || !row.getString("GoodsID").equals(count.getString("goodsId"))) continue;
                JSONObject record = new JSONObject(true);
                record.put("ID", nextId(history));
                record.put("StationID", stationOf(account));
                record.put("GoodsID", row.get("GoodsID"));
                record.put("GoodsName", row.get("GoodsName"));
                // The app sends the book stock as quantity and the count as stockQuantity.
                record.put("AccountStockQuantity", count.getIntValue("quantity"));
                record.put("StockTakingQuantity", count.getIntValue("stockQuantity"));
                record.put("GapQuantity", count.getIntValue("stockQuantity") - count.getIntValue("quantity"));
                record.put("Kind", record.getIntValue("GapQuantity") > 0 ? 1 : 2);
                record.put("Status", 0);
                record.put("Inputer", account.getString("Name"));
                record.put("AddTime", now());
                history.add(0, record);
            }
        }
        return envelope(1, "提交成功").fluentPut("ResultArr", new JSONArray());
    }

    /** The longest table that the name begins with and whose row the parameters name (StationGridOnline: StationGrid), else the name. */
    private String tableNaming(String name, Map<String, String> params, JSONObject account) {
        String found = "";
        for (Map.Entry<String, Object> table : tables.entrySet()) {
            if (name.startsWith(table.getKey()) && table.getKey().length() > found.length()
                    && table.getValue() instanceof JSONArray && findRow((JSONArray) table.getValue(), params, account, false) != null) {
                found = table.getKey();
            }
        }
        return found.isEmpty() ? name : found;
    }

    /**
     * The parameters with each value that "asks" gives for the table replaced by the fields it asks
     * of the rows ("@user": the logged-in user's ID, "@station" the user's station): the receiving
     * tabs' Status 0 asks Status 1; a field given a value is asked of every list (the station
     * search's other stations), and "@Role" the fields every list asks for a user of that Role (a
     * worker's orders: those he holds).
     */
    private Map<String, String> asked(String key, Map<String, String> params, JSONObject account) {
        Map<String, String> out = new LinkedHashMap<>(params);
        JSONObject byParam = asks.containsKey(key) ? asks.getJSONObject(key) : new JSONObject();
        for (String param : byParam.keySet()) {
            // A field given a plain value (Station's ID@not @station) is asked of every list of the table.
            JSONObject fields = param.startsWith("@") ? (param.equals("@" + account.getString("Role")) ? byParam.getJSONObject(param) : null)
                    : byParam.get(param) instanceof JSONObject ? byParam.getJSONObject(param).getJSONObject(String.valueOf(params.get(param)))
                    : new JSONObject().fluentPut(param, byParam.get(param));
            if (fields == null) continue;
            out.remove(param);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                out.put(e.getKey(), "@user".equals(e.getValue()) ? account.getString("ID")
                        : "@station".equals(e.getValue()) ? String.valueOf(stationOf(account)) : String.valueOf(e.getValue()));
            }
        }
        return out;
    }

    /**
     * Moves goods into (delta above 0) or out of a place of the station's stock, "StationStock": a
     * worker's (Place 2) or, for a worker of 0 or less, the station's own (Place 1). The movement is
     * listed in the stock details (StationStockListStatisticsNew, Kind 1 in, 2 out).
     */
    private void moveStock(JSONObject account, int worker, String goodsId, int delta, String business) {
        int place = worker > 0 ? 2 : 1;
        JSONArray stock = tables.getJSONArray("StationStock");
        JSONObject held = null;
        JSONObject goods = null;
        for (int i = 0; i < stock.size(); i++) {
            JSONObject row = stock.getJSONObject(i);
            if (!inStation(row, account) || !goodsId.equals(row.getString("GoodsID"))) continue;
            goods = row;
            if (row.getIntValue("Place") == place && (place == 1 || row.getIntValue("StationWorkerID") == worker)) held = row;
        }
        if (held == null) {
            // A goods of no row yet takes its goods' type (GoodsType: 3 company bucket, 4 off-brand bucket).
            JSONObject goodsRow = named("Goods", goodsId, false);
            held = goods == null ? new JSONObject(true).fluentPut("StationID", stationOf(account)).fluentPut("GoodsID", goodsId)
                    .fluentPut("Type", goodsRow == null ? null : goodsRow.get("GoodsType")) : (JSONObject) goods.clone();
            held.fluentPut("ID", nextId(stock)).fluentPut("Place", place).fluentPut("StationWorkerID", Math.max(0, worker))
                    .fluentPut("StationWorkerName", "").put("Quantity", 0);
            // Its worker's and goods' names, as any new row's.
            for (String field : new String[]{"StationWorkerID", "GoodsID"}) fillNames(held, columns(stock), field, new HashSet<>(), true);
            stock.add(held);
        }
        held.put("Quantity", held.getIntValue("Quantity") + delta);
        Map<String, String> movement = new LinkedHashMap<>();
        for (String field : new String[]{"Place", "StationWorkerID", "StationWorkerName", "GoodsID", "GoodsName"}) {
            if (held.containsKey(field)) movement.put(field, held.getString(field));
        }
        movement.put("Quantity", String.valueOf(Math.abs(delta)));
        movement.put("Kind", delta > 0 ? "1" : "2");
        movement.put("Business", business);
        add("StationStockListStatisticsNew", tables.getJSONArray("StationStockListStatisticsNew"), movement, account, new JSONObject());
    }

    /**
     * A worker's receive (StationWorkerStockAdd.php Kind 2) moves its goods (OrderArr) from the
     * station to the worker (StationWorkerID); a return (Kind 1), or a receive voided, moves them back.
     */
    private void workerStockMoves(int worker, boolean receive, String goodsList, String business, JSONObject account) {
        for (Object item : JSON.parseArray(goodsList)) {
            String goods = ((JSONObject) item).getString("GoodsID");
            int quantity = ((JSONObject) item).getIntValue("Quantity");
            moveStock(account, worker, goods, receive ? quantity : -quantity, business);
            moveStock(account, 0, goods, receive ? -quantity : quantity, business);
        }
    }

    /**
     * What a worker (StationStockDetail.php, StationWorkerID) holds, the received less the returned,
     * as the moves leave it in the stock: ResultInArr, what is still to return; ResultOutArr, the
     * same goods offered for the next receive, none asked yet.
     */
    private JSONObject workerStock(Map<String, String> params, JSONObject account) {
        Map<String, String> asked = new HashMap<>();
        asked.put("Place", "2");
        asked.put("StationWorkerID", params.get("StationWorkerID"));
        JSONArray held = new JSONArray();
        JSONArray offered = new JSONArray();
        for (Object row : page(tables.getJSONArray("StationStock"), asked, account).getJSONArray("ResultArr")) {
            JSONObject goods = new JSONObject(true).fluentPut("GoodsID", ((JSONObject) row).get("GoodsID"))
                    .fluentPut("GoodsName", ((JSONObject) row).get("GoodsName")).fluentPut("GoodsType", ((JSONObject) row).get("Type"));
            held.add(((JSONObject) goods.clone()).fluentPut("Quantity", ((JSONObject) row).get("Quantity")));
            offered.add(goods.fluentPut("Quantity", 0));
        }
        return envelope(1, "").fluentPut("ResultOutArr", offered).fluentPut("ResultInArr", held);
    }

    /**
     * What the user holds of one goods (StationStockDetailByWorker.php GoodsID), as
     * StationStockDetail.php works it out, with his station's FloatCompleteOrderNum, the more a
     * completion may take beyond it.
     */
    private JSONObject heldGoods(Map<String, String> params, JSONObject account) {
        JSONObject held = new JSONObject(true).fluentPut("GoodsID", params.get("GoodsID")).fluentPut("Quantity", 0);
        Map<String, String> user = Collections.singletonMap("StationWorkerID", account.getString("ID"));
        for (Object goods : workerStock(user, account).getJSONArray("ResultInArr")) {
            if (((JSONObject) goods).getString("GoodsID").equals(params.get("GoodsID"))) held = (JSONObject) goods;
        }
        held.put("FloatCompleteOrderNum", account.getJSONObject("RowStation").getIntValue("FloatCompleteOrderNum"));
        return envelope(1, "操作成功").fluentPut("ResultArr", held);
    }

    /**
     * Unpacking (GoodsUnpack.php) takes whole cases, Quantity of them, from StockNum and adds their
     * units (the row's Quantity each) to ChildStockNum; packing (GoodsPack.php) takes units, whole
     * cases of them, from ChildStockNum and adds the cases to StockNum. Either moves the station's
     * stock of both goods and adds a row to the history (GoodsUnpackRecord: Type 1 pack, 2 unpack).
     */
    private JSONObject unpack(JSONObject row, int quantity, boolean pack, JSONObject account) {
        int ratio = toInt(row.getString("Quantity"), 1);
        int cases = pack ? quantity / ratio : quantity;
        if ((pack ? quantity : cases) > toInt(row.getString(pack ? "ChildStockNum" : "StockNum"), 0)) return envelope(0, "库存不足");
        int sign = pack ? 1 : -1;
        row.put("StockNum", toInt(row.getString("StockNum"), 0) + sign * cases);
        row.put("ChildStockNum", toInt(row.getString("ChildStockNum"), 0) - sign * cases * ratio);
        moveStock(account, 0, row.getString("ParentGoodsID"), sign * cases, pack ? "打包" : "拆包");
        moveStock(account, 0, row.getString("ChildGoodsID"), -sign * cases * ratio, pack ? "打包" : "拆包");
        Map<String, String> record = new LinkedHashMap<>();
        for (String field : new String[]{"ParentGoodsID", "ParentGoodsName", "ChildGoodsID", "ChildGoodsName"}) record.put(field, row.getString(field));
        record.put("ParentGoodsQuantity", String.valueOf(cases));
        record.put("ChildGoodsQuantity", String.valueOf(cases * ratio));
        record.put("Type", pack ? "1" : "2");
        record.put("StationWorkerID", account.getString("ID"));
        record.put("StationWorkerName", account.getString("Name"));
        add("GoodsUnpackRecord", tables.getJSONArray("GoodsUnpackRecord"), record, account, new JSONObject());
        return withRow(envelope(1, "操作成功"), row);
    }

    /**
     * The next number of the table a script of "numbers" names (MemberSnGet: BigCustomer): the
     * letters of its rows' SN, today's date, and the count of the station's rows plus one.
     */
    private JSONObject nextNumber(String key, JSONObject account) {
        JSONArray rows = tables.getJSONArray(key);
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (inStation(rows.getJSONObject(i), account)) count++;
        }
        String letters = rows.getJSONObject(0).getString("SN").replaceAll("[^A-Z]", "");
        return envelope(1, "").fluentPut("ResultArr", String.format("%s%s%04d", letters, new SimpleDateFormat("yyyyMMdd").format(new Date()), count + 1));
    }

    /**
     * A family of "totals" (MemberOrderCount, MemberOrderTrans, StationStatisticsDaily ...) answers
     * figures of the station's rows of the table its "_rows" names, those holding the conditions that
     * follow the name ("Status=3"), by the asked dates of its "_time" field (Year and Month, a day or
     * month TodayTime, or from FromTime, FromDate or StartDate to ToTime, ToDate or EndDate). A figure
     * is terms joined by " + " or " - ", each "count", "sum Field" or "distinct Field" with conditions
     * ("PayKind=到付", "PayKind!=到付") of the rows within the dates, or with "before" of those before
     * them, "till" up to their end, "ever" of any date; a text with "{Name}" takes the parameter.
     * "_by" groups the rows (one answer row per group, with the group's fields, "PlaceID=Place" naming
     * the rows' Place PlaceID; a group of none but 0 figures and no row within the dates is left
     * out), the request's parameters of its fields ask for some (empty, 0, -1 or 不限: all), and an
     * object of figures inside gives them per group again (GoodsArr). The station's rows of the
     * family's own table, if there is one, carry the figures: the first, or with "_by" each those of
     * its group (BigCustomer: NoPayCount).
     */
    private JSONObject totals(String family, Map<String, String> params, JSONObject account) {
        JSONObject spec = totals.getJSONObject(family);
        String[] source = spec.getString("_rows").split(" ");
        String time = spec.getString("_time");
        String from = params.get("Year") + "-" + params.get("Month");
        String to = from;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().matches("(From|Start|Today)(Time|Date)")) from = e.getValue();
            if (e.getKey().matches("(To|End|Today)(Time|Date)")) to = e.getValue();
        }
        // Each row before (-1), within (0) or after (1) the asked dates; "~" sorts after the time of day.
        Map<JSONObject, Integer> when = new IdentityHashMap<>();
        JSONArray rows = new JSONArray();
        for (Object item : tables.getJSONArray(source[0])) {
            JSONObject row = (JSONObject) item;
            String date = String.valueOf(row.get(time));
            when.put(row, time == null ? 0 : date.compareTo(from) < 0 ? -1 : date.compareTo(to + "~") < 0 ? 0 : 1);
            // A parameter naming a field of "_by" asks for its group (empty, 0, -1 or 不限: all).
            boolean asked = true;
            for (String field : spec.containsKey("_by") ? spec.getString("_by").replaceAll("\\w+=", "").split(" ") : new String[0]) {
                asked &= String.valueOf(params.get(field)).matches("null|0|-1|不限|") || params.get(field).equals(String.valueOf(row.get(field)));
            }
            if (inStation(row, account) && asked && meets(row, source)) rows.add(row);
        }
        JSONArray own = tables.getJSONArray(family);
        if (own == null) return envelope(1, "").fluentPut("ResultArr", figures(spec, rows, params, when));
        JSONObject each = (JSONObject) spec.clone();
        String by = (String) each.remove("_by");
        JSONArray carried = new JSONArray();
        for (Object item : page(own, params, account).getJSONArray("ResultArr")) {
            JSONObject row = (JSONObject) ((JSONObject) item).clone();
            JSONArray group = new JSONArray();
            for (Object counted : rows) {
                if (by == null || group(by, (JSONObject) counted, true).equals(group(by, row, false))) group.add(counted);
            }
            carried.add(row.fluentPutAll((JSONObject) figures(each, group, params, when)));
        }
        return envelope(1, "").fluentPut("ResultArr", by == null ? carried.get(0) : carried);
    }

    /**
     * The rows of a table given as an object: those of the table its "_rows" names that meet its
     * conditions (StationStock Place=1) and, with "_by", hold the fields of that row of (StationID
     * GoodsID), each with the fields given ("=Field": the row's; an object: the rows it gives for
     * the row; else as given).
     */
    private JSONArray view(JSONObject spec, JSONObject of) {
        String[] source = spec.getString("_rows").split(" ");
        String by = spec.getString("_by");
        JSONArray out = new JSONArray();
        for (Object item : tables.getJSONArray(source[0])) {
            JSONObject row = (JSONObject) item;
            if (!meets(row, source) || by != null && !group(by, row, true).equals(group(by, of, false))) continue;
            JSONObject shown = (JSONObject) row.clone();
            for (Map.Entry<String, Object> e : spec.entrySet()) {
                String value = String.valueOf(e.getValue());
                if (e.getValue() instanceof JSONObject) shown.put(e.getKey(), view((JSONObject) e.getValue(), row));
                else if (!e.getKey().startsWith("_")) shown.put(e.getKey(), value.startsWith("=") ? row.get(value.substring(1)) : e.getValue());
            }
            out.add(shown);
        }
        return out;
    }

    /**
     * The listed rows of a table of "joins" take its fields from the first of the rows it gives for
     * them as a table given as an object ("_rows", "_by"), empty where none (a customer of 我的客户:
     * his address's code at the station).
     */
    private JSONObject joined(String key, JSONObject reply) {
        JSONObject spec = joins.getJSONObject(key);
        for (Object listed : spec == null ? new JSONArray() : reply.getJSONArray("ResultArr")) {
            JSONArray found = view(spec, (JSONObject) listed);
            for (String field : spec.keySet()) {
                if (!field.startsWith("_")) ((JSONObject) listed).put(field, found.isEmpty() ? "" : found.getJSONObject(0).get(field));
            }
        }
        return reply;
    }

    /** The row's values of the "_by" fields: by the counted rows' names (Place of "PlaceID=Place"), or the answer's (PlaceID). */
    private static String group(String by, JSONObject row, boolean counted) {
        StringBuilder key = new StringBuilder();
        for (String field : by.split(" ")) key.append(row.get(field.replaceAll(counted ? ".*=" : "=.*", ""))).append('\t');
        return key.toString();
    }

    /** The figures of a spec of "totals" for these rows: one object, or one per group of its "_by". */
    private static Object figures(JSONObject spec, JSONArray rows, Map<String, String> params, Map<JSONObject, Integer> when) {
        if (spec.containsKey("_by")) {
            String by = spec.getString("_by");
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (Object row : rows) groups.computeIfAbsent(group(by, (JSONObject) row, true), g -> new JSONArray()).add(row);
            JSONObject each = (JSONObject) spec.clone();
            each.remove("_by");
            JSONArray out = new JSONArray();
            for (JSONArray group : groups.values()) {
                JSONObject figures = new JSONObject(true);
                for (String field : by.split(" ")) figures.put(field.replaceAll("=.*", ""), group.getJSONObject(0).get(field.replaceAll(".*=", "")));
                JSONObject counted = (JSONObject) figures(each, group, params, when);
                boolean any = false;
                for (Object figure : counted.values()) any |= figure instanceof Number && ((Number) figure).doubleValue() != 0;
                for (Object row : group) any |= when.get(row) == 0;
                if (any) out.add(figures.fluentPutAll(counted));
            }
            return out;
        }
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : spec.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            if (e.getValue() instanceof JSONObject) {
                out.put(e.getKey(), figures((JSONObject) e.getValue(), rows, params, when));
                continue;
            }
            if (((String) e.getValue()).contains("{")) {
                out.put(e.getKey(), filled(e.getValue(), params));
                continue;
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (String term : ((String) e.getValue()).split(" (?=[+-] )")) {
                String[] words = term.replaceFirst("^[+-] ", "").split(" ");
                List<String> scope = Arrays.asList(words);
                BigDecimal figure = BigDecimal.ZERO;
                Set<String> distinct = new HashSet<>();
                for (Object item : rows) {
                    JSONObject row = (JSONObject) item;
                    int at = when.get(row);
                    if (!meets(row, words) || !(scope.contains("ever") || (scope.contains("before") ? at < 0 : scope.contains("till") ? at <= 0 : at == 0))) continue;
                    figure = figure.add(words[0].equals("sum") ? new BigDecimal(row.getString(words[1])) : BigDecimal.ONE);
                    if (words[0].equals("distinct")) distinct.add(row.getString(words[1]));
                }
                if (words[0].equals("distinct")) figure = BigDecimal.valueOf(distinct.size());
                sum = term.startsWith("- ") ? sum.subtract(figure) : sum.add(figure);
            }
            out.put(e.getKey(), sum.stripTrailingZeros().scale() <= 0 ? (Object) sum.intValue() : sum);
        }
        return out;
    }

    /**
     * A new row of a family marks the row of another table that a ...ID parameter names, where the
     * parameter's name (minus ID) ends with the table's name or the table's with it (MemberOrderID:
     * Order, StationMessageID: StationMessage, EventID: StationPresentEvent). With Part the family's
     * words after those it shares with that table, the row's Is<Part> and Has<Part> become 1 and
     * its <Part>Status 0, pending (IsMemberOrderTransmit, HasReply, OwnerStatus).
     */
    private void markNamed(String family, Map<String, String> params, JSONObject account) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String stem = param.getKey().replaceAll("ID$", "");
            if (stem.equals(param.getKey()) || stem.isEmpty() || stem.equals("Station")) continue;
            for (Map.Entry<String, Object> table : tables.entrySet()) {
                String name = table.getKey();
                if (name.equals(family) || !(table.getValue() instanceof JSONArray) || !(stem.endsWith(name) || name.endsWith(stem))) continue;
                JSONObject row = findRow((JSONArray) table.getValue(), Collections.singletonMap("ID", param.getValue()), account, true);
                if (row == null) continue;
                String[] words = family.split("(?=[A-Z])");
                int shared = 0;
                while (shared < words.length && name.startsWith(String.join("", Arrays.copyOfRange(words, 0, shared + 1)))) shared++;
                String part = String.join("", Arrays.copyOfRange(words, shared, words.length));
                for (String flag : new String[]{"Is" + part, "Has" + part}) {
                    if (row.containsKey(flag)) row.put(flag, 1);
                }
                if (row.containsKey(part + "Status")) row.put(part + "Status", 0);
            }
        }
    }

    /**
     * A new row of a table of "feeds" also stands in each table listed there, as a row of its own
     * with the fields given ("{Name}" in a value: the new row's field Name) and the names of what its
     * IDs name (fillNames): a new customer's address (MemberAddress) in the station's members (with
     * the StationName of its station) and family addresses.
     */
    private void feed(String key, JSONObject added) {
        JSONObject targets = feeds.containsKey(key) ? feeds.getJSONObject(key) : new JSONObject();
        for (String target : targets.keySet()) {
            Matcher field = Pattern.compile("\\{(\\w+)\\}").matcher(targets.getJSONObject(target).toJSONString());
            StringBuffer filled = new StringBuffer();
            while (field.find()) {
                String value = JSON.toJSONString(String.valueOf(added.get(field.group(1))));
                field.appendReplacement(filled, Matcher.quoteReplacement(value.substring(1, value.length() - 1)));
            }
            field.appendTail(filled);
            JSONArray rows = tables.getJSONArray(target);
            JSONObject row = new JSONObject(true).fluentPut("ID", nextId(rows));
            row.putAll(JSON.parseObject(filled.toString(), Feature.OrderedField));
            for (String name : new ArrayList<>(row.keySet())) fillNames(row, columns(rows), name, Collections.<String>emptySet(), true);
            rows.add(0, row);
        }
    }

    /**
     * A restock (Kind 3, the quantity added) or a count (Kind 1 盘盈 or 2 盘亏, the difference) of a
     * container's goods is a row of the container's adjust history (StationContainerAdjust).
     */
    private void containerAdjusted(JSONObject goods, int quantity, boolean restock, JSONObject account) {
        JSONArray history = (JSONArray) tables.computeIfAbsent("StationContainerAdjust", table -> new JSONArray());
        JSONObject container = findRow(tables.getJSONArray("StationContainer"), Collections.singletonMap("ID", goods.getString("ContainerID")), account, true);
        JSONObject row = new JSONObject(true);
        row.put("ID", nextId(history));
        row.put("StationID", goods.get("StationID"));
        row.put("ContainerID", goods.get("ContainerID"));
        row.put("ContainerName", container == null ? "" : container.get("Name"));
        row.put("ContainerGoodsID", goods.get("ID"));
        row.put("ContainerGoodsName", goods.get("GoodsName"));
        row.put("Kind", restock ? 3 : quantity > 0 ? 1 : 2);
        row.put("Quantity", Math.abs(quantity));
        row.put("Inputer", account.getString("Name"));
        row.put("AddTime", now());
        history.add(0, row);
    }

    /** The entry of "records" for the request: by its ScriptPath and one of its parameters ("...Receive.php?Type=1"), else by its ScriptPath. */
    private String recordOf(String script, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (records.containsKey(script + "?" + p.getKey() + "=" + p.getValue())) return script + "?" + p.getKey() + "=" + p.getValue();
        }
        return script;
    }

    /**
     * A script named by a word of "operations" does it to the row it names (TicketPromotionFlagContacted.php,
     * BucketImpawnRefundFinish.php), by its ID or else by its fields (namesAsked: AddPickupOrder.php,
     * the customer's row of the goods; none: Result 0) or another ...ID that is a row's ID
     * (StationGridWorkersAdd.php GridId), or, naming none, to each of the station's
     * pending rows (Status 0: MemberOrderBucketCheckAll.php), each then completed as a changed row is
     * (its codes' names). A "-=Name" taking more than its field holds is refused (Result 0).
     */
    private JSONObject operated(String name, String key, JSONArray rows, Map<String, String> params, JSONObject account) {
        JSONObject named = findRow(rows, params, account, true);
        Map<String, String> names = namesAsked(rows, params);
        if (named == null && names.isEmpty()) named = findRow(rows, params, account, false);
        for (Object each : rows) {
            if (named == null && !names.isEmpty() && inStation((JSONObject) each, account) && matches(rows, (JSONObject) each, names)) named = (JSONObject) each;
        }
        if (named == null && !names.isEmpty()) return envelope(0, "记录不存在");
        for (Map.Entry<String, Object> e : operations.getJSONObject(name).entrySet()) {
            String value = String.valueOf(e.getValue());
            if (named != null && value.startsWith("-=") && toInt(params.get(value.substring(2)), 0) > named.getIntValue(e.getKey())) {
                return envelope(0, "数量不足");
            }
        }
        for (Object each : new ArrayList<>(rows)) {
            JSONObject row = (JSONObject) each;
            if (named == null ? !inStation(row, account) || !"0".equals(row.getString("Status")) : row != named) continue;
            edit(name, row, params, account);
            complete(key, rows, row, params, account, false);
        }
        return named == null ? envelope(1, "操作成功") : withRow(envelope(1, "操作成功"), named);
    }

    /**
     * The fields by which a request names a row without its ID: its ...ID and ...Mobile parameters
     * that every row holds, and the names of what they name where the rows hold those instead
     * (AddPickupOrder.php GoodsID: the goods' GoodsName).
     */
    private Map<String, String> namesAsked(JSONArray rows, Map<String, String> params) {
        Set<String> columns = columns(rows);
        for (Object row : rows) columns.retainAll(((JSONObject) row).keySet());
        JSONObject probe = new JSONObject();
        for (String field : params.keySet()) if (field.matches(".+(ID|Mobile)")) probe.put(field, params.get(field));
        for (String field : new ArrayList<>(probe.keySet())) fillNames(probe, columns, field, Collections.<String>emptySet(), true);
        Map<String, String> names = new LinkedHashMap<>();
        for (String field : probe.keySet()) if (columns.contains(field)) names.put(field, probe.getString(field));
        return names;
    }

    /**
     * Sets a word's fields of "operations" on the row (or the account): a value "=Name" is the
     * request's parameter Name, and stands among the parameters as the field, so that it is named
     * as a sent field is (OrderSend: StationWorkerID from Data, and the worker's name); "-=Name" and
     * "+=Name" take it from the field or add it (a pickup's Quantity from UnUsed to Used); "=Name
     * Kind" the rows of that kind of "nameTables" that the parameter's list of IDs names (a grid's
     * TemplateWorkers); "@now" is the time and "@Field" the user's field ("@Name"). A parameter given
     * an object of its values sets the fields of the value sent (AddType Main: MainUserID).
     */
    private void setOperation(JSONObject sets, JSONObject row, Map<String, String> params, JSONObject account) {
        for (Map.Entry<String, Object> e : sets == null ? new JSONObject().entrySet() : sets.entrySet()) {
            String value = String.valueOf(e.getValue());
            String[] words = value.split(" ");
            if (e.getValue() instanceof JSONObject) {
                setOperation(((JSONObject) e.getValue()).getJSONObject(params.get(e.getKey())), row, params, account);
                continue;
            }
            if (words.length == 2 && value.startsWith("=") && nameTables.containsKey(words[1])) {
                row.put(e.getKey(), rowsNamed(words[1], params.get(words[0].substring(1))));
                continue;
            }
            if (value.startsWith("=")) params.put(e.getKey(), params.get(value.substring(1)));
            row.put(e.getKey(), value.startsWith("=") ? params.get(e.getKey()) : value.matches("[-+]=.+")
                    ? row.getIntValue(e.getKey()) + (value.startsWith("-") ? -1 : 1) * toInt(params.get(value.substring(2)), 0) : value.equals("@now") ? now()
                    : value.startsWith("@") ? account.get(value.substring(1)) : e.getValue());
        }
    }

    /**
     * A row changed through a ...ID parameter that names it (MemberAddressMarkOperation.php
     * MemberAddressID) stands with the changed fields in the rows of other tables that hold that
     * ID, in their fields of the ID's stem and the field (an order's MemberAddressMark2 takes Mark2).
     */
    private void passOn(String key, JSONObject changed, Map<String, String> params, JSONObject account) {
        for (Map.Entry<String, String> id : params.entrySet()) {
            String stem = id.getKey().replaceAll("ID$", "");
            if (stem.equals(id.getKey()) || stem.isEmpty() || !id.getValue().equals(changed.getString("ID"))) continue;
            for (Map.Entry<String, Object> table : tables.entrySet()) {
                if (table.getKey().equals(key) || !(table.getValue() instanceof JSONArray)) continue;
                for (Object each : (JSONArray) table.getValue()) {
                    JSONObject row = (JSONObject) each;
                    if (!inStation(row, account) || !id.getValue().equals(row.getString(id.getKey()))) continue;
                    for (String field : params.keySet()) {
                        if (row.containsKey(stem + field)) row.put(stem + field, params.get(field));
                    }
                }
            }
        }
    }

    /**
     * A row of a table of "stockMoves" that comes to hold a move's conditions ("in Type=Receive
     * Status=1": a lend received; "out Type=Send": one sent) moves its Quantity of its goods into
     * or out of the station's own stock ("@user": the user's, an order he completes), the move's
     * name its Business. A row that names its goods only (a lend's GoodsName) moves the goods of
     * that name in the stock; a row with a list of goods (an order's OrderArr) moves each of them.
     */
    private void stockMoves(String key, JSONObject before, JSONObject row, JSONObject account) {
        JSONObject moves = stockMoves.containsKey(key) ? stockMoves.getJSONObject(key) : new JSONObject();
        for (String business : moves.keySet()) {
            String[] words = moves.getString(business).split(" ");
            if (!meets(row, words) || before != null && meets(before, words)) continue;
            int worker = Arrays.asList(words).contains("@user") ? account.getIntValue("ID") : 0;
            for (Object item : row.containsKey("OrderArr") ? JSON.parseArray(row.getString("OrderArr")) : Collections.singletonList(row)) {
                String goods = ((JSONObject) item).getString("GoodsID");
                for (Object held : tables.getJSONArray("StationStock")) {
                    if (goods == null && ((JSONObject) item).getString("GoodsName").equals(((JSONObject) held).getString("GoodsName"))) goods = ((JSONObject) held).getString("GoodsID");
                }
                moveStock(account, worker, goods, (words[0].equals("in") ? 1 : -1) * ((JSONObject) item).getIntValue("Quantity"), business);
            }
        }
    }

    /** Whether the row holds the conditions among the words ("Field=value", "Field!=value"). */
    private static boolean meets(JSONObject row, String[] words) {
        for (String word : words) {
            int eq = word.indexOf('=');
            if (eq < 0) continue;
            boolean not = word.charAt(eq - 1) == '!';
            String value = String.valueOf(row.get(word.substring(0, not ? eq - 1 : eq)));
            if (value.equals(word.substring(eq + 1)) == not) return false;
        }
        return true;
    }

    /** A QR code of the script and its parameters, as a Base64 PNG (the collection code's picture). */
    private static String qrCode(String script, Map<String, String> params) {
        StringBuilder content = new StringBuilder(script);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!RESERVED.contains(e.getKey())) content.append(content.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A station as an account holds it. */
    private JSONObject findStation(int id) {
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject station = accounts.getJSONObject(i).getJSONObject("RowStation");
            if (station != null && station.getIntValue("ID") == id) return station;
        }
        return null;
    }

    /**
     * A shown row stands as Row<Table> too (RowStationMessage), and beside it the newest row of each
     * table <Table><Part> that names it by <Table>ID, as Row<Table><Part> with Has<Part> 1
     * (RowStationMessageReply, HasReply).
     */
    private JSONObject withRelated(String key, JSONObject row, JSONObject reply) {
        String table = key.substring(key.indexOf('/') + 1);
        reply.put("Row" + table, row.clone());
        for (String other : tables.keySet()) {
            if (!other.startsWith(table) || other.equals(table) || !(tables.get(other) instanceof JSONArray)) continue;
            JSONArray rows = tables.getJSONArray(other);
            for (int i = 0; i < rows.size(); i++) {
                if (String.valueOf(row.get("ID")).equals(rows.getJSONObject(i).getString(table + "ID"))) {
                    reply.put("Row" + other, rows.getJSONObject(i));
                    reply.put("Has" + other.substring(table.length()), 1);
                    break;
                }
            }
        }
        return reply;
    }

    /** The first row a list found, as the object; none is Result 0. */
    private static JSONObject first(JSONObject list) {
        JSONArray found = list.getJSONArray("ResultArr");
        return found.isEmpty() ? envelope(0, "记录不存在") : withRow(envelope(1, "获取成功"), found.getJSONObject(0));
    }

    /** The row as ResultArr, its plain fields at the top as well (some screens read them there). */
    private static JSONObject withRow(JSONObject reply, JSONObject row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!(e.getValue() instanceof JSON) && !reply.containsKey(e.getKey())) reply.put(e.getKey(), e.getValue());
        }
        return reply.fluentPut("ResultArr", row);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject userScript(String name, Map<String, String> params, JSONObject account) {
        if (name.equals("Login.php")) {
            JSONObject user = findAccount("UserName", params.get("UserName"));
            if (user == null) user = findAccount("Mobile", params.get("UserName"));
            if (isEmpty(params.get("UserName")) || user == null || !passwordMatches(user, params.get("Password"))) {
                return envelope(0, "用户名或密码错误");
            }
            if (isEmpty(user.getString("Token"))) user.put("Token", UUID.randomUUID().toString().replace("-", ""));
            copyIfPresent(params, user, "ALiDeviceID");
            return withUser(envelope(1, "登录成功"), user);
        }
        boolean own = name.equals("AutoLogin.php") || name.equals("Refresh.php") || name.equals("Password.php")
                || USER_CHANGE.matcher(name).matches();
        if (!own) return other("api/user/" + name, null, params);
        if (account == null) return envelope(-1, "登录已失效，请重新登录");
        if (name.equals("Password.php")) {
            if (!passwordMatches(account, params.get("PasswordOld"))) return envelope(0, "原密码不正确");
            account.put("Password", params.get("PasswordNew"));
            return withUser(envelope(1, "修改成功"), account);
        }
        if (USER_CHANGE.matcher(name).matches()) copyParams(params, account);
        // Its name's word of "operations" sets its fields on the account (RealNameAuth: RealNameStatus 1, under review).
        setOperation(operations.getJSONObject(name.replace(".php", "")), account, params, account);
        JSONObject reply = envelope(1, "");
        if (replies.containsKey("api/user/" + name)) reply.putAll(replies.getJSONObject("api/user/" + name));
        return withUser(reply, account);
    }

    /** Scripts that are neither a list nor an operation on a table. */
    private JSONObject other(String script, Object table, Map<String, String> params) {
        JSONObject reply = envelope(1, "操作成功");
        if (table != null) reply.put("ResultArr", table);
        if (replies.containsKey(script)) reply.putAll((JSONObject) filled(replies.getJSONObject(script), params));
        return reply;
    }

    /** A reply's text "{Name}" takes the request's parameter Name (GetCebPayToken.php: its payer's CEBSN). */
    private static Object filled(Object reply, Map<String, String> params) {
        if (reply instanceof JSONObject) {
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) reply).entrySet()) out.put(e.getKey(), filled(e.getValue(), params));
            return out;
        }
        if (!(reply instanceof String)) return reply;
        Matcher m = PARAMETER.matcher((String) reply);
        StringBuffer text = new StringBuffer();
        while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(params.get(m.group(1)))));
        return m.appendTail(text).toString();
    }

    /** A table of replies: its rows hold a "Reply" (money kinds, a truck's position). */
    private static boolean isReplyTable(JSONArray rows) {
        return !rows.isEmpty() && rows.getJSONObject(0).containsKey("Reply");
    }

    /**
     * A verb-less script on a table of replies answers the Reply of the row of the user's station
     * whose other fields all equal the request's parameters (Kind, TruckUserID ...);
     * with no such row, Result 1 and an empty ResultArr.
     */
    private static JSONObject replyRow(JSONArray rows, Map<String, String> params, JSONObject account) {
        JSONObject reply = envelope(1, "");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean asked = inStation(row, account);
            for (String field : row.keySet()) {
                if (!field.equals("Reply") && !field.equals("StationID")
                        && !String.valueOf(row.get(field)).equals(params.get(field))) asked = false;
            }
            if (asked) {
                reply.putAll(row.getJSONObject("Reply"));
                return reply;
            }
        }
        return reply.fluentPut("ResultArr", new JSONArray());
    }

    private JSONObject page(JSONArray rows, Map<String, String> params, JSONObject account) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (inStation(row, account) && matches(rows, row, params)) found.add(row);
        }
        int page = Math.max(1, toInt(params.containsKey("Page") ? params.get("Page") : params.get("page"), 1));
        int size = toInt(params.containsKey("PageSize") ? params.get("PageSize")
                : params.containsKey("Size") ? params.get("Size") : params.get("size"), 20);
        if (size <= 0) size = 20;
        int totalPage = Math.max(1, (found.size() + size - 1) / size);
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) slice.add(found.get(i));
        JSONObject pageArr = new JSONObject(true);
        pageArr.put("ThisPage", page);
        pageArr.put("TotalPage", totalPage);
        pageArr.put("TotalCount", found.size());
        pageArr.put("PageSize", size);
        JSONObject reply = envelope(1, "").fluentPut("ResultArr", slice).fluentPut("PageArr", pageArr);
        besides(reply, rows, found, account);
        bondCounts(reply, rows, found);
        return reply;
    }

    /**
     * Rows bound by a <Name>BondTime (address codes: StationBondTime, MemberBondTime) are counted
     * beside them as <Name>Count (StationCount, MemberCount): the rows found that are bound so.
     */
    private static void bondCounts(JSONObject reply, JSONArray rows, JSONArray found) {
        for (String field : columns(rows)) {
            if (!field.endsWith("BondTime")) continue;
            int count = 0;
            for (int i = 0; i < found.size(); i++) {
                if (!isEmpty(found.getJSONObject(i).getString(field))) count++;
            }
            reply.put(field.substring(0, field.length() - "BondTime".length()) + "Count", count);
        }
    }

    /**
     * What a list answer carries beside its rows, from the tables: the station's workers
     * (StationWorkerArr, StationWorkerArrNew; for a worker, his own row first); for rows of goods,
     * their orders and counts by goods (OrderStatisticList); for rows of members (IsLost), their
     * counts (Statistics).
     */
    private void besides(JSONObject reply, JSONArray rows, JSONArray found, JSONObject account) {
        JSONArray workers = new JSONArray();
        JSONArray all = tables.getJSONArray("StationWorker");
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject worker = all.getJSONObject(i);
            boolean own = account != null && "StationWorker".equals(account.getString("Role")) && worker.getIntValue("ID") == account.getIntValue("ID");
            if (inStation(worker, account)) workers.add(own ? 0 : workers.size(), worker);
        }
        countOrders(workers);
        reply.put("StationWorkerArr", workers);
        reply.put("StationWorkerArrNew", workers);
        Map<String, JSONObject> byGoods = new LinkedHashMap<>();
        for (int i = 0; i < found.size(); i++) {
            JSONObject row = found.getJSONObject(i);
            if (!row.containsKey("GoodsName") || !row.containsKey("OrderNum")) continue;
            JSONObject item = byGoods.computeIfAbsent(row.getString("GoodsName"), goods -> new JSONObject(true)
                    .fluentPut("GoodsName", goods).fluentPut("Unit", row.getString("Unit"))
                    .fluentPut("OrderCount", 0).fluentPut("GoodsCount", 0));
            item.put("OrderCount", item.getIntValue("OrderCount") + 1);
            item.put("GoodsCount", item.getIntValue("GoodsCount") + toInt(row.getString("Quantity"), 0));
        }
        if (!byGoods.isEmpty()) reply.put("OrderStatisticList", new JSONArray(new ArrayList<>(byGoods.values())));
        if (rows.isEmpty() || !rows.getJSONObject(0).containsKey("IsLost")) return;
        int[] counts = new int[7];
        for (int i = 0; i < rows.size(); i++) {
            for (int kind = 1; kind <= 7; kind++) {
                if (inStation(rows.getJSONObject(i), account) && ofKind(rows.getJSONObject(i), kind)) counts[kind - 1]++;
            }
        }
        String[] names = {"TotalNum", "TodayAddNum", "ThisMonthAddNum", "LastMonthAddNum", "ActiveNum", "WastageNum", "LatentNum"};
        JSONObject statistics = new JSONObject(true);
        for (int i = 0; i < names.length; i++) statistics.put(names[i], counts[i]);
        reply.put("Statistics", statistics);
    }

    /**
     * Whether a member row (IsLost) is one that the count of this Kind counts (我的客户): 1 all, 2
     * added today, 3 this month, 4 last month, 5 active (IsLost 0), 6 lost (1), 7 potential (2).
     */
    private static boolean ofKind(JSONObject row, int kind) {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String[] added = {"", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SimpleDateFormat("yyyy-MM").format(new Date()),
                new SimpleDateFormat("yyyy-MM").format(last.getTime())};
        return kind < 5 ? String.valueOf(row.get("AddTime")).startsWith(added[kind - 1])
                : Math.min(2, Math.max(0, row.getIntValue("IsLost"))) == kind - 5;
    }

    /**
     * A parameter filters when the row has that field: equal text (a ...Mobile: the field ends with
     * it), or "Field@like" for contains, "Field@not" for another value. A keyword parameter (Keyword,
     * SearchStr, UserKW ...) asks for a row whose text contains it; FromTime/ToTime or FromDate/ToDate
     * for rows added within them;
     * a Kind asked of members (IsLost) for the members its count counts. Empty or -1 filters
     * nothing, nor does a 0 in a field where no row of the table has held 0 (the app's "all").
     */
    private boolean matches(JSONArray rows, JSONObject row, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (isEmpty(value) || value.equals("-1")) continue;
            if (KEYWORDS.contains(key)) {
                if (!containsText(row, value)) return false;
            } else if (RESERVED.contains(key)) {
                continue;
            } else if ((key.equals("Year") || key.equals("Time") && !row.containsKey(key)) && row.containsKey("AddTime")) {
                // A year (an order's), or a day or month (Time) asked of rows without one: those added then.
                if (!String.valueOf(row.get("AddTime")).startsWith(value)) return false;
            } else if (key.matches("(From|To)(Time|Date)") && !row.containsKey(key) && row.containsKey("AddTime")) {
                // A date range asked of rows without those fields: those added within it ("~" sorts
                // after the time of day: the rows of the last day are in).
                int order = String.valueOf(row.get("AddTime")).compareTo(key.startsWith("From") ? value : value + "~");
                if (key.startsWith("From") ? order < 0 : order > 0) return false;
            } else if (key.equals("Kind") && row.containsKey("IsLost") && !row.containsKey(key)) {
                // A count's Kind asked of members (我的客户): the members that count counts.
                if (!ofKind(row, toInt(value, 1))) return false;
            } else if (key.endsWith("Mobile") && row.containsKey(key)) {
                // A mobile asks for the rows whose mobile ends with it: the whole number or a tail (4位手机尾号).
                if (!String.valueOf(row.get(key)).endsWith(value)) return false;
            } else if (key.endsWith("@like")) {
                String field = row.getString(key.substring(0, key.length() - 5));
                if (field != null && !field.contains(value)) return false;
            } else if (key.endsWith("@not")) {
                if (value.equals(String.valueOf(row.get(key.substring(0, key.length() - 4))))) return false;
            } else if (key.endsWith("@in")) {
                // One of a list ("3,4").
                if (!Arrays.asList(value.split(",")).contains(String.valueOf(row.get(key.substring(0, key.length() - 3))))) return false;
            } else if (row.containsKey(key) && !(row.get(key) instanceof JSON)
                    && !value.equals(String.valueOf(row.get(key))) && !(value.equals("0") && !heldZero(rows, key))) {
                return false;
            }
        }
        return true;
    }

    /** Whether a text field of the row contains the word: a string, not an ID (MemberIDList) nor a number. */
    private static boolean containsText(JSONObject row, String word) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getValue() instanceof String && !ID_FIELD.matcher(e.getKey()).matches() && ((String) e.getValue()).contains(word)) return true;
        }
        return false;
    }

    /** Whether a row of the table holds, or has held since the seed, 0 in that field. */
    private boolean heldZero(JSONArray rows, String key) {
        Set<String> fields = zeroFields.computeIfAbsent(rows, table -> new HashSet<>());
        for (int i = 0; i < rows.size(); i++) {
            for (Map.Entry<String, Object> e : rows.getJSONObject(i).entrySet()) {
                if ("0".equals(String.valueOf(e.getValue()))) fields.add(e.getKey());
            }
        }
        return fields.contains(key);
    }

    /**
     * Whether the parameters (but StationID) are ...ID fields of the rows alone: a lookup. Asked with
     * other filters too (a period, a place), the script is a list.
     */
    private static boolean asksByIdField(JSONArray rows, Map<String, String> params) {
        boolean asked = false;
        for (String key : params.keySet()) {
            if (RESERVED.contains(key) || key.equals("StationID")) continue;
            if (!key.endsWith("ID") || key.equals("ID") || !holds(rows, key)) return false;
            asked = true;
        }
        return asked;
    }

    /** Whether a ...Num parameter is a field of the rows, or a ...Code parameter asks for their Code. */
    private static boolean asksByNumOrCode(JSONArray rows, Map<String, String> params) {
        for (String key : params.keySet()) {
            if ((key.endsWith("Num") || key.endsWith("Code")) && holds(rows, key.endsWith("Code") ? "Code" : key)) return true;
        }
        return false;
    }

    private static boolean holds(JSONArray rows, String field) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).containsKey(field)) return true;
        }
        return false;
    }

    /** The first row that carries the Action word asked for and matches the other parameters. */
    private JSONObject firstMatch(JSONArray rows, Map<String, String> params, JSONObject account) {
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (inStation(row, account) && params.get("Action").equals(row.getString("Action")) && matches(rows, row, params)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row that the parameters name: by an "ID"/"id" parameter (all that an add looks at), else
     * by a ...Num parameter equal to the row's field of that name or a ...Code parameter (Code,
     * AddressCode) equal to its Code, of any station, else by any other ...ID parameter equal to a
     * row's ID. Only a row of the station is changed or deleted.
     */
    private static JSONObject findRow(JSONArray rows, Map<String, String> params, JSONObject account, boolean onlyId) {
        for (int pass = 0; pass < 3; pass++) {
            for (String key : params.keySet()) {
                boolean id = key.equalsIgnoreCase("ID");
                boolean named = key.endsWith("Num") || key.endsWith("Code");
                boolean otherId = (key.endsWith("ID") || key.endsWith("Id")) && !id && !key.equals("StationID");
                if (!(pass == 0 ? id : onlyId ? false : pass == 1 ? named : otherId && !params.containsKey("ID"))) continue;
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Object field = row.get(pass != 1 ? "ID" : key.endsWith("Code") ? "Code" : key);
                    // A row that holds another value of that ...ID (a customer's goods by MemberID) is not named.
                    boolean other = pass == 2 && row.containsKey(key) && !String.valueOf(row.get(key)).equals(params.get(key));
                    // A code (an address code) is found whichever station it is bound to.
                    boolean seen = inStation(row, account) || pass == 1 && key.endsWith("Code");
                    if (seen && !other && String.valueOf(field).equals(params.get(key))) return row;
                }
            }
        }
        return null;
    }

    /**
     * Parameters become fields; Base64 images and other long values are not kept. A field that
     * holds JSON (a list or an object) takes a parameter of JSON text as JSON.
     */
    private static void copyParams(Map<String, String> params, JSONObject row) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (RESERVED.contains(e.getKey()) || e.getKey().contains("@") || e.getValue().length() > 1000) continue;
            if (e.getKey().equalsIgnoreCase("ID") && row.containsKey("ID")) continue;
            boolean json = row.get(e.getKey()) instanceof JSON && e.getValue().matches("(?s)\\s*[\\[{].*");
            row.put(e.getKey(), json ? JSON.parse(e.getValue()) : e.getValue());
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

    /** The account as RowUser, with its session token (for the web pages) in every answer that carries it. */
    private static JSONObject withUser(JSONObject reply, JSONObject account) {
        // The web pages' session token: Base64 text, with the "+" the app rewrites for a URL.
        if (isEmpty(account.getString("SessionToken"))) account.put("SessionToken", "S+" + account.getString("Token"));
        JSONObject user = new JSONObject(true);
        user.putAll(account);
        user.remove("Password");
        return reply.fluentPut("RowUser", user);
    }

    private static int stationOf(JSONObject account) {
        if (account == null || account.getJSONObject("RowStation") == null) return 0;
        return account.getJSONObject("RowStation").getIntValue("ID");
    }

    /**
     * Rows with a StationID (or the app's stationID: a family address) are limited to the user's
     * station; a StationID of 0 is no station's (an unbound code), and a row whose GroupID is the
     * user's station's group is the group's.
     */
    private static boolean inStation(JSONObject row, JSONObject account) {
        int station = stationOf(account);
        int own = toInt(row.containsKey("StationID") ? row.getString("StationID") : row.getString("stationID"), 0);
        if (station == 0 || own == 0 || own == station) {
            return true;
        }
        String group = account.getJSONObject("RowStation").getString("GroupID");
        return !isEmpty(group) && group.equals(row.getString("GroupID"));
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
