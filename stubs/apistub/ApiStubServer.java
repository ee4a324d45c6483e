// Stand-in for the service's HTTP API (every endpoint of seo.yiqibao.api.AppApi under /api/, plus
// UpdateInfo.html at the root): a small JDK HttpServer on 127.0.0.1 over an in-memory copy of
// data.json. It checks passwords, issues tokens and checks them on every header call (401 when
// wrong), registers users, pages lists (10 a page), stores scanned flags, news and user changes,
// and computes amount x rate. Uploaded files are kept in memory and served under /files/.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiStubServer implements HttpHandler {
    /** Rows per page of every paged list (inquiries, news, keyword ranks, visit records). */
    public static final int PAGE_SIZE = 10;
    private static final String[] LOGIN_MESSAGES = {"", "登录成功", "用户名或密码错误", "没有登录权限", "账号已锁定", "账号已过期"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();  // atoken -> user name
    private final Map<String, byte[]> files = new HashMap<>();   // name under /files/ -> bytes
    private HttpServer http;

    private ApiStubServer(JsonObject data) {
        this.data = data;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
    }

    public static ApiStubServer start(int port, File dataFile) {
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            ApiStubServer s = new ApiStubServer(new Gson().fromJson(r, JsonObject.class));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return root() + "api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live in-memory data (e.g. for a test to change "update"); lock on this server while changing it. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/apistub/data.json");
        System.out.println(start(port, file).baseUrl());
    }

    private String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- request handling ----

    /** One request: query and form fields together, uploaded files by part name, the caller's name. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String user;

        String get(String k) {
            return p.get(k);
        }

        int num(String k, int def) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Req q = new Req();
            parseForm(uri.getRawQuery(), q.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, q);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), q.p);
            }
            String path = uri.getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), q);
            } else {
                root(ex, path.substring(1));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void root(HttpExchange ex, String path) throws IOException {
        if (path.equals("UpdateInfo.html")) {
            JsonObject u = data.getAsJsonObject("update").deepCopy();
            u.addProperty("url", abs(u.get("url").getAsString()));
            json(ex, u);
        } else if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", files.get(path.substring(6)));
        } else if (path.matches("news/\\d+\\.html") && news(Integer.parseInt(path.replaceAll("\\D", ""))) != null) {
            JsonObject n = news(Integer.parseInt(path.replaceAll("\\D", "")));
            String t = n.get("Title").getAsString();
            String html = "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                    + "</h1>" + n.get("HtmlContent").getAsString() + "</body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String route, Req q) throws Exception {
        switch (route) {  // calls without the header map
            case "user/login":  // a form POST: the password stays out of the URL
                if (ex.getRequestMethod().equals("POST")) json(ex, login(q.get("uname"), q.get("pwd"))); else send(ex, 405, "text/plain", new byte[0]);
                return;
            case "Register/Post": json(ex, register(q.get("username"), q.get("pwd"), q.get("email"))); return;
            case "ExchangeCurrency/Get": json(ex, data.get("currencies")); return;
            case "ExchangeRate/Get": exchange(ex, q); return;
            default:
        }
        String name = ex.getRequestHeaders().getFirst("name");
        String token = ex.getRequestHeaders().getFirst("atoken");
        if (name == null || token == null || !name.trim().equals(tokens.get(token.trim()))) {
            send(ex, 401, "application/json; charset=utf-8",
                    "{\"Message\":\"Authorization has been denied for this request.\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        q.user = name.trim();
        JsonArray inquiries = data.getAsJsonArray("inquiries");
        JsonArray news = data.getAsJsonArray("news");
        switch (route) {
            case "Home/Index": {
                json(ex, obj("TotalCount", inquiries.size(), "ScanCount", unscanned(),  // ScanCount: not yet scanned
                        "RankStatic", series(data.getAsJsonObject("rank1"), "Rank", 7),
                        "PvStatic", series(data.getAsJsonObject("flow30"), "Flow", 7)));
                break;
            }
            case "Inquiry/GetList": json(ex, page(inquiries, q.num("P", 1), this::inquiry)); break;
            case "InquiryDetail/Get": {
                JsonObject i = find(inquiries, "id", q.num("id", 0));
                if (i == null) notFound(ex); else json(ex, inquiry(i));
                break;
            }
            case "InquiryIsScan/Set": {
                JsonObject i = find(inquiries, "id", q.num("id", 0));
                if (i == null) {
                    notFound(ex);
                } else {
                    i.addProperty("IsScan", true);
                    json(ex, 1);
                }
                break;
            }
            case "NewList/Get": json(ex, page(news, q.num("P", 1), this::newsBean)); break;
            case "NewsTotal/Get": json(ex, news.size()); break;
            case "NewsDel/Post": {
                JsonObject n = news(q.num("id", 0));
                json(ex, n != null && news.remove(n) ? 1 : 0);
                break;
            }
            case "CreateNewFile/Post": json(ex, createNews(q)); break;
            case "UserInfo/Set": json(ex, setUserInfo(q)); break;
            case "User/SignOut": json(ex, tokens.remove(token.trim()) != null ? 1 : 0); break;
            case "IPSChart/Get": json(ex, series(data.getAsJsonObject("2".equals(q.get("stype")) ? "flow24" : "flow30"), "Flow", 0)); break;
            case "RankChart/Get": json(ex, series(data.getAsJsonObject("2".equals(q.get("stype")) ? "rank2" : "rank1"), "Rank", 0)); break;
            case "IPSCountryChart/Get": json(ex, shares(data.getAsJsonObject("countries"))); break;
            case "IPSFromChart/Get": json(ex, shares(data.getAsJsonObject("domains"))); break;
            case "RenkDetailWeekChart/Get": json(ex, keywords(q.num("P", 1), q.num("T", 2))); break;
            case "IPSDetails/get": {
                JsonArray rows = new JsonArray();
                boolean pv = q.num("IsPv", 0) == 1;  // PV: every visit; IP: the first visit of an IP that day
                for (JsonElement v : data.getAsJsonArray("visits")) {
                    if (pv || v.getAsJsonObject().get("IsIPDay").getAsBoolean()) rows.add(visit(v.getAsJsonObject()));
                }
                json(ex, slice(rows, q.num("P", 1)));
                break;
            }
            default: notFound(ex);
        }
    }

    // ---- endpoints ----

    private JsonObject login(String name, String pwd) throws Exception {
        JsonObject u = user(name);
        String password = u == null ? null : u.get("password").getAsString();
        // the app URL-encodes the password before Retrofit form-encodes the field, so one more decode may be due
        boolean ok = password != null && pwd != null && (password.equals(pwd) || password.equals(decode(pwd)));
        int state = !ok ? 2 : bool(u, "locked") ? 4 : bool(u, "noRight") ? 3 : bool(u, "expired") ? 5 : 1;
        JsonObject r = obj("state", state, "username", name, "message", LOGIN_MESSAGES[state]);
        if (state == 1) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, name);
            JsonElement appKey = data.get("appKey"), im = u.get("imAccount");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            fill(r, "token", token, "comapny", u.get("company"),
                    "imnodel", obj("Uid", im, "AppKey", appKey, "UnixTime", time,
                            "CheckSum", sha1(appKey.getAsString() + im.getAsString() + time)),
                    "data", obj("OpenId", im, "Token", u.get("imToken"), "AppKey", appKey, "Name", u.get("nick"),
                            "Gender", u.get("gender"), "Img", abs(u.get("avatar").getAsString()), "Description", u.get("sign")));
        }
        return r;
    }

    private int register(String name, String pwd, String email) {
        if (empty(name) || empty(pwd) || empty(email)) return 0;
        if (user(name) != null) return 2;
        data.getAsJsonArray("users").add(obj("name", name, "password", pwd, "nick", name, "company", "",
                "imAccount", "im_" + name, "imToken", UUID.randomUUID().toString().replace("-", ""), "email", email,
                "phone", "", "sign", "", "gender", 0, "avatar", "", "locked", false, "noRight", false, "expired", false));
        return 1;
    }

    private int setUserInfo(Req q) {
        JsonObject u = user(q.user);
        String[][] fields = {{"name", "nick"}, {"sign", "sign"}, {"email", "email"}, {"phone", "phone"}, {"icon", "avatar"}};
        int changed = 0;
        for (String[] f : fields) {
            if (q.get(f[0]) != null) {
                u.addProperty(f[1], q.get(f[0]));
                changed++;
            }
        }
        if (q.get("gender") != null) {
            u.addProperty("gender", Integer.parseInt(q.get("gender").trim()));
            changed++;
        }
        if (q.files.containsKey("icon")) {
            u.addProperty("avatar", "files/" + keep(q, "icon"));
            changed++;
        }
        return changed > 0 ? 1 : 0;
    }

    private int createNews(Req q) {
        String title = q.get("title"), notes = q.get("notes") == null ? "" : q.get("notes");
        if (empty(title)) return 0;
        JsonArray news = data.getAsJsonArray("news");
        int id = 0;
        for (JsonElement n : news) id = Math.max(id, n.getAsJsonObject().get("Id").getAsInt());
        JsonObject n = obj("Id", id + 1, "Title", title, "BriefIntroduct", notes.length() > 60 ? notes.substring(0, 60) : notes,
                "HtmlContent", notes, "CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "CreateUName", q.user, "CateId", q.num("newscate", 0), "TypeName", "",
                "PicPath", q.files.isEmpty() ? "" : "files/" + keep(q, q.files.keySet().iterator().next()));
        JsonArray updated = new JsonArray();  // newest first
        updated.add(n);
        updated.addAll(news);
        data.add("news", updated);
        return 1;
    }

    private void exchange(HttpExchange ex, Req q) throws IOException {
        JsonObject rates = data.getAsJsonObject("rates");
        String from = q.get("from"), to = q.get("to");
        if (from == null || to == null || !rates.has(from) || !rates.has(to)) {
            send(ex, 400, "text/plain", "unknown currency".getBytes(StandardCharsets.UTF_8));
            return;
        }
        double rate = round(rates.get(to).getAsDouble() / rates.get(from).getAsDouble());
        json(ex, obj("amount", round(Double.parseDouble(q.get("amount") == null ? "1" : q.get("amount")) * rate), "curexrate", rate));
    }

    /** FlowBean / RankBean: the values as strings; last > 0 keeps the last days only and moves the start time. */
    private JsonObject series(JsonObject s, String prefix, int last) {
        JsonArray values = new JsonArray();
        int skip = 0;
        for (JsonElement row : s.getAsJsonArray(prefix + "Value")) {
            JsonArray r = row.getAsJsonArray();
            skip = last > 0 ? Math.max(0, r.size() - last) : 0;
            JsonArray out = new JsonArray();
            for (int i = skip; i < r.size(); i++) out.add(r.get(i).getAsString());
            values.add(out);
        }
        String time = s.get(prefix + "Time").getAsString();
        return obj(prefix + "Type", s.get(prefix + "Type"), prefix + "Value", values,
                prefix + "Time", LocalDate.parse(time.substring(0, 10)).plusDays(skip) + time.substring(10));
    }

    /** CountryFlowBean list: poit is the item's share of all IPs, countpoit the same share in percent, "26.85%". */
    private JsonArray shares(JsonObject s) {
        double total = s.get("ipTotal").getAsDouble();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            double share = Math.round(c.get("ipsvalue").getAsInt() / total * 10000) / 10000.0;
            c.addProperty("poit", share);
            c.addProperty("countpoit", String.format("%.2f%%", share * 100));
            out.add(c);
        }
        return out;
    }

    /** KeyWordBean list for engine type t (2-5), page p; 9999 = not ranked. */
    private JsonArray keywords(int p, int t) {
        JsonObject k = data.getAsJsonObject("keywords");
        JsonArray names = k.getAsJsonArray("names");
        JsonArray ranks = k.getAsJsonObject("ranks").getAsJsonArray(String.valueOf(t));
        JsonArray all = new JsonArray();
        for (int i = 0; ranks != null && i < names.size(); i++) {
            all.add(obj("id", i + 1, "name", names.get(i), "RankDate", k.get("RankDate"), "Rank", ranks.get(i)));
        }
        return slice(all, p);
    }

    // ---- beans from the stored rows ----

    private JsonObject inquiry(JsonObject s) {
        JsonObject b = s.deepCopy();
        fill(b, "ProductId", 0, "PagePath", "", "SiteLangId", 1, "IsDelete", false, "CustomerId", 1, "IsScan", false, "IsWaste", false);
        return b;
    }

    private JsonObject newsBean(JsonObject s) {
        JsonObject b = s.deepCopy();
        String created = s.get("CreateTime").getAsString();
        b.addProperty("PicPath", abs(s.get("PicPath").getAsString()));
        b.addProperty("urlpart", root() + "news/" + s.get("Id").getAsInt() + ".html");
        fill(b, "PublisthDate", created, "SiteLangId", 1, "CateId", 0, "EditTime", created, "EditUName", null,
                "IsDelete", false, "DeleteTime", null, "DeleteUName", null, "OrderFlag", 0, "IsTop", false,
                "PageTitle", s.get("Title").getAsString(), "PageKeywords", "", "PageDescription", s.get("BriefIntroduct").getAsString(),
                "Source", null, "IsHaveRelateProduct", false, "SameIdDefaultLang", 0, "flag", true);
        return b;
    }

    private JsonObject visit(JsonObject s) {
        JsonObject b = s.deepCopy();
        String from = s.get("FromUrl").getAsString();
        String domain = from.isEmpty() ? "" : URI.create(from).getHost();
        fill(b, "CusSiteId", 1, "AccessDate", s.get("AccessTime").getAsString().substring(0, 10),
                "IsHaveFromUrl", !from.isEmpty(), "FromDoamin", domain,
                "IsFromThisSite", domain.equals(URI.create(s.get("Url").getAsString()).getHost()),
                "IsFromChina", "中国".equals(s.get("Country").getAsString()));
        return b;
    }

    private JsonObject obj(Object... kv) {
        return fill(new JsonObject(), kv);
    }

    /** Adds the key/value pairs the object doesn't have yet. */
    private JsonObject fill(JsonObject b, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (!b.has((String) kv[i])) b.add((String) kv[i], v == null ? JsonNull.INSTANCE : gson.toJsonTree(v));
        }
        return b;
    }

    // ---- paging and lookups ----

    private JsonArray slice(JsonArray all, int p) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(p, 1) - 1) * PAGE_SIZE; i < all.size() && out.size() < PAGE_SIZE; i++) out.add(all.get(i));
        return out;
    }

    private JsonObject page(JsonArray all, int p, Function<JsonObject, JsonObject> bean) {
        JsonArray items = new JsonArray();
        for (JsonElement e : slice(all, p)) items.add(bean.apply(e.getAsJsonObject()));
        return obj("TotalNum", all.size(), "Items", items, "CurrentPage", Math.max(p, 1),
                "TotalPageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "SearchValue", null);
    }

    private int unscanned() {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("inquiries")) if (!bool(e.getAsJsonObject(), "IsScan")) n++;
        return n;
    }

    private JsonObject user(String name) {
        return name == null ? null : find(data.getAsJsonArray("users"), "name", name);
    }

    private JsonObject news(int id) {
        return find(data.getAsJsonArray("news"), "Id", id);
    }

    private static JsonObject find(JsonArray list, String key, Object value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && String.valueOf(value).equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Stores an uploaded part under a new name in /files/ and returns that name. */
    private String keep(Req q, String part) {
        String original = q.fileNames.get(part);
        String name = "u" + (files.size() + 1) + "-" + (original == null ? part : original.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, q.files.get(part));
        return name;
    }

    private String abs(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : root() + url;
    }

    // ---- protocol helpers ----

    private static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** multipart/form-data: split on the boundary; parts with a filename are files, the rest text fields. */
    private static void parseMultipart(byte[] body, String type, Req q) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);  // one char per byte
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd), value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                q.files.put(name.group(1), bytes);
                q.fileNames.put(name.group(1), file.group(1));
            } else {
                q.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
