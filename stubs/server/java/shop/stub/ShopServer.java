// Stand-in for the shop's web API, which can't be had: a small HTTP server run in-process by tests and the start command.
package shop.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's API calls from the catalogue (catalog.json) and from in-memory state.
 * Add an endpoint: one {@code route(...)} line in the constructor and a handler method.
 */
public final class ShopServer {
    /** One endpoint. Return a JSON answer (see {@link #ok}, {@link #fail}), a {@link Raw} body, or null for 404. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A request: path as sent (no leading "/"), the part after a "prefix/*" route, query + form fields. */
    public static final class Req {
        public final String method, path, rest;
        public final Map<String, String> params;
        Req(String method, String path, String rest, Map<String, String> params) {
            this.method = method; this.path = path; this.rest = rest; this.params = params;
        }
        /** The field's value, "" when missing. */
        public String get(String key) { String v = params.get(key); return v == null ? "" : v; }
    }

    /** A non-JSON answer. */
    public static final class Raw {
        final String type; final byte[] body;
        public Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>(); // lower-case path; "x/*" matches x/...
    private final Catalog catalog = Catalog.load();
    private HttpServer http;
    private String base;

    // In-memory state (later issues add users, addresses, carts, favourites, gift cards, orders).
    private final Map<String, String> uidByDevice = new HashMap<>();
    private long nextUid = 860000000000001L;
    private String latestVersion;
    private int updateMethod;

    private ShopServer() throws JSONException {
        JSONObject v = catalog.json.getJSONObject("version");
        latestVersion = v.getString("latest");
        updateMethod = v.getInt("method");
        route("user/UserActive", this::userActive);
        route("homepage/gethomepage", this::homePage);
        route("user/GetVersion", this::getVersion);
        route("app/*", this::apk);
        route("img/*", this::image);
        FrameApi.register(this);
        CatalogApi.register(this);
        ProductApi.register(this);
        AccountApi.register(this);
        CartApi.register(this);
        CheckoutApi.register(this);
        OrderApi.register(this);
    }

    void route(String path, Handler h) { routes.put(path.toLowerCase(Locale.ROOT), h); }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1 at a free port; all its threads are daemons. */
    public static ShopServer start() {
        ShopServer s;
        try {
            s = new ShopServer();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Exception[] failed = {null};
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
        Thread t = new Thread(() -> {
            try {
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.http.createContext("/", s::serve);
                s.http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "shop-stub");
                    w.setDaemon(true);
                    return w;
                }));
                s.http.start();
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "shop-stub-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null || s.http == null) throw new IllegalStateException("stand-in server did not start", failed[0]);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        System.err.println("[shop] stand-in API at " + s.base);
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String base() { return base; }

    public void stop() { http.stop(0); }

    public Catalog catalog() { return catalog; }

    /** Changes the version user/GetVersion offers; method 2 = forced update. */
    public synchronized void setLatestVersion(String version, int method) { latestVersion = version; updateMethod = method; }

    /** The URL the server gives out for an image name of the catalogue. */
    public String img(String name) { return base + "img/" + name + ".png"; }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(method)) form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            System.err.println("[shop] " + method + " /" + path);
            String key = path.toLowerCase(Locale.ROOT), rest = "";
            Handler h = routes.get(key);
            int best = -1;
            if (h == null) for (Map.Entry<String, Handler> e : routes.entrySet()) { // the longest "prefix/*" route
                String p = e.getKey().substring(0, Math.max(0, e.getKey().length() - 1)); // "" is the base address's route
                if (e.getKey().endsWith("/*") && key.startsWith(p) && p.length() > best) {
                    h = e.getValue();
                    best = p.length();
                    rest = path.substring(best);
                }
            }
            Object out;
            synchronized (this) {
                out = h == null ? null : h.handle(new Req(method, path, rest, params));
            }
            if (out == null) send(ex, 404, "text/plain; charset=UTF-8", ("no such path: /" + path).getBytes(StandardCharsets.UTF_8));
            else if (out instanceof Raw) send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            else send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Adds the fields of a query or form body; the first value of a repeated key wins (sign comes twice). */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    // ---------------------------------------------------------------- answers

    /** {"root":{"state":true,"msg":msg,"errorcode":"","data":data}}; data left out when null. */
    public static JSONObject ok(String msg, JSONObject data) { return envelope(true, msg, "", data); }

    /** {"root":{"state":false,"msg":msg,"errorcode":code}} */
    public static JSONObject fail(String msg, String code) { return envelope(false, msg, code, null); }

    public static JSONObject envelope(boolean state, String msg, String code, JSONObject data) {
        JSONObject root = obj("state", state, "msg", msg, "errorcode", code);
        if (data != null) obj(root, "data", data);
        return obj("root", root);
    }

    /** The root object of an answer, to put keys directly under it. */
    public static JSONObject root(JSONObject answer) { return answer.optJSONObject("root"); }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) { return obj(new JSONObject(), kv); }

    /** Adds key, value pairs to o. */
    public static JSONObject obj(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    /** POST user/UserActive: a stable 15-digit uid per deviceid, under root. */
    private Object userActive(Req r) {
        String uid = uidByDevice.computeIfAbsent(r.get("deviceid"), d -> Long.toString(nextUid++));
        JSONObject answer = ok("ok", null);
        obj(root(answer), "uid", uid);
        return answer;
    }

    /** GET homepage/gethomepage: banner topics, brand strip and text list, from the catalogue. */
    private Object homePage(Req r) throws JSONException {
        JSONArray topics = new JSONArray(), brands = new JSONArray(), texts = new JSONArray();
        for (JSONObject t : catalog.topics.values()) {
            topics.put(obj("topicid", t.getString("id"), "name", t.getString("name"), "type", t.getString("type"),
                    "typeid", t.getString("typeid"), "imageurl", img(t.getString("img")), "categoryid", t.optString("cate"),
                    "productcode", t.optString("product"), "keyword", t.optString("keyword")));
        }
        for (JSONObject b : catalog.brands.values()) // the strip shows the brands that have products
            if (catalog.styles.values().stream().anyMatch(s -> s.optString("brand").equals(b.optString("id"))))
                brands.put(obj("brandid", b.getString("id"), "brandname", b.getString("name"), "imageurl", img(b.getString("img"))));
        for (JSONObject t : Catalog.list(catalog.json, "texttopics")) {
            texts.put(obj("id", t.getString("id"), "name", t.getString("name"), "type", "",
                    "imgurl", t.has("img") ? img(t.getString("img")) : "", "interfacepath", "", "cateid", t.optString("cate")));
        }
        return ok("", obj("topics", topics, "brands", brands, "texttopics", texts));
    }

    /** GET user/GetVersion: an update when the app's version is older than the latest, else state false. */
    private Object getVersion(Req r) throws JSONException {
        if (compareVersions(r.get("version"), latestVersion) >= 0) return fail("当前已是最新版本", "0");
        return ok("", obj("updateurl", base + "app/vjia-" + latestVersion + ".apk", "version", latestVersion,
                "updatemess", catalog.json.getJSONObject("version").getString("message"), "updatemethod", updateMethod));
    }

    /** Compares dotted versions part by part as numbers (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] p, int i) {
        String d = i < p.length ? p[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** GET app/vjia-<version>.apk: placeholder bytes. */
    private Object apk(Req r) {
        if (!r.rest.toLowerCase(Locale.ROOT).matches("vjia-[0-9.]+\\.apk")) return null;
        return new Raw("application/vnd.android.package-archive", Placeholders.apk(r.rest));
    }

    /** GET img/<name>.png: a plain placeholder PNG, one colour per name. */
    private Object image(Req r) {
        if (!r.rest.matches("[A-Za-z0-9_-]+\\.png")) return null;
        return new Raw("image/png", Placeholders.png(r.rest.substring(0, r.rest.length() - 4)));
    }
}
