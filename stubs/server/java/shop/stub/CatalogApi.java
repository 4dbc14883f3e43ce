// Stand-in for the shop's web API, which can't be had: the catalogue: categories, product lists, search, hot sale, new products, brands, topics, events.
package shop.stub;

import static shop.stub.ShopServer.fail;
import static shop.stub.ShopServer.obj;
import static shop.stub.ShopServer.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers computed from catalog.json: categories, the style search with its filters, sorts and
 * pages, hot sale, new products by day, the brand directory, topics and events, sales rank, hot
 * brands, hot keywords, and the older command-style calls that arrive at the base address with
 * method=1041 (events), 1013 (a style's questions) or 1051 (a user's questions).
 */
final class CatalogApi {
    /** Rows per page of the style search, the new products and the questions. */
    static final int PAGE = 2;
    /** The price filter's bands in yuan: from, to (inclusive); -1 = no upper end. */
    private static final int[][] BANDS = {{0, 99}, {100, 199}, {200, 299}, {300, -1}};

    private static ShopServer server;
    private static Catalog cat;
    /** The colour filter's values: the stand-in's own code per colour name, in catalogue order. */
    private static final Map<String, String> colourCodes = new LinkedHashMap<>();

    static void register(ShopServer s) {
        server = s;
        cat = s.catalog();
        for (JSONObject c : cat.products.values())
            colourCodes.putIfAbsent(c.optString("color"), String.format("c%02d", colourCodes.size() + 1));
        s.route("product/getcategorylist", CatalogApi::categories);
        s.route("product/SearchStyle", CatalogApi::searchStyle);
        s.route("product/HotKeywords", r -> ok("", obj("word", cat.json.getJSONArray("keywords"))));
        s.route("homepage/gethotsale", CatalogApi::hotSale);
        s.route("homepage/getproductlistbydate", CatalogApi::newProducts);
        s.route("homepage/GetProductListbyTopic", CatalogApi::brandDirectory);
        s.route("homepage/getcontentofpictureid", CatalogApi::pictureContent);
        s.route("homepage/getproductsort", CatalogApi::salesRank);
        s.route("homepage/gethotbrand", CatalogApi::hotBrands);
        s.route("", CatalogApi::command);
    }

    // ---------------------------------------------------------------- categories and search

    /** GET product/getcategorylist: every category with its product count, and the top level's sort numbers. */
    private static Object categories(ShopServer.Req r) throws JSONException {
        JSONArray cate = new JSONArray(), sort = new JSONArray();
        for (JSONObject c : cat.categories.values()) {
            String id = c.getString("id");
            int count = 0;
            for (JSONObject s : cat.styles.values()) if (inCategory(s, id)) count++;
            cate.put(obj("cateid", id, "icon", server.img(c.getString("icon")), "categoryname", c.getString("name"),
                    "parentid", cat.parentOf(id), "productscount", count));
            if (c.has("sort")) sort.put(obj("cateid", id, "categoryname", c.getString("name"), "number", c.getInt("sort")));
        }
        return ok("", obj("cate", cate, "catesort", sort));
    }

    private static boolean inCategory(JSONObject style, String cateid) {
        String c = style.optString("cate");
        return c.equals(cateid) || cateid.equals(cat.parentOf(c));
    }

    /**
     * GET product/SearchStyle: the styles of a category or brand (cateid) or matching keyWord,
     * narrowed by brandid, co and sp, sorted by st (0 newest, 2 sales, 3 price up, 4 price down),
     * page pi, with the facets of the result.
     */
    private static Object searchStyle(ShopServer.Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : cat.styles.values()) if (wanted(s, r)) found.add(s);
        found.sort(switch (r.get("st")) {
            case "2" -> Comparator.comparingInt((JSONObject s) -> -s.optInt("sales"));
            case "3" -> Comparator.comparingDouble((JSONObject s) -> s.optDouble("price"));
            case "4" -> Comparator.comparingDouble((JSONObject s) -> -s.optDouble("price"));
            default -> Comparator.comparingInt((JSONObject s) -> s.optInt("days"));
        });
        JSONArray styles = new JSONArray();
        int pi = page(r.get("pi"));
        for (JSONObject s : page(found, pi)) styles.put(style(s));
        return ok("", obj("total_count", Integer.toString(found.size()), "total_pages", pages(found.size()), "current_page", pi,
                "styles", styles, "categoryattrlist", facets(found)));
    }

    private static boolean wanted(JSONObject s, ShopServer.Req r) {
        if (r.params.containsKey("cateid") && !(s.optString("brand").equals(r.get("cateid")) || inCategory(s, r.get("cateid")))) return false;
        String word = r.get("keyWord").trim();
        if (r.params.containsKey("keyWord") && (word.isEmpty() || !(s.optString("name").contains(word)
                || cat.categories.get(s.optString("cate")).optString("name").contains(word)
                || cat.brands.get(s.optString("brand")).optString("name").contains(word)))) return false;
        if (!r.get("brandid").isEmpty() && !s.optString("brand").equals(r.get("brandid"))) return false;
        if (!r.get("co").isEmpty() && !colours(s).contains(colourName(r.get("co")))) return false;
        return r.get("sp").isEmpty() || bandValue(s).equals(r.get("sp"));
    }

    private static List<String> colours(JSONObject style) {
        List<String> out = new ArrayList<>();
        for (JSONObject c : Catalog.list(style, "colors")) out.add(c.optString("color"));
        return out;
    }

    private static String colourName(String code) {
        for (Map.Entry<String, String> e : colourCodes.entrySet()) if (e.getValue().equals(code)) return e.getKey();
        return null;
    }

    /** The price band a style's price is in, as the filter value "100-199" ("300-" for the last). */
    private static String bandValue(JSONObject style) {
        for (int[] b : BANDS) if (style.optDouble("price") >= b[0] && (b[1] < 0 || style.optDouble("price") <= b[1]))
            return b[0] + "-" + (b[1] < 0 ? "" : b[1]);
        return "";
    }

    /** The result's brands, colours and price bands, each with its number of styles. */
    private static JSONArray facets(List<JSONObject> found) throws JSONException {
        Map<String, Integer> brands = new LinkedHashMap<>(), colours = new LinkedHashMap<>(), bands = new LinkedHashMap<>();
        for (String b : cat.brands.keySet()) brands.put(b, 0);
        for (String c : colourCodes.keySet()) colours.put(c, 0);
        for (int[] b : BANDS) bands.put(b[0] + "-" + (b[1] < 0 ? "" : b[1]), 0);
        for (JSONObject s : found) {
            brands.merge(s.optString("brand"), 1, Integer::sum);
            for (String c : colours(s)) colours.merge(c, 1, Integer::sum);
            bands.merge(bandValue(s), 1, Integer::sum);
        }
        JSONArray b = new JSONArray(), c = new JSONArray(), p = new JSONArray(), out = new JSONArray();
        for (Map.Entry<String, Integer> e : brands.entrySet()) if (e.getValue() > 0)
            b.put(obj("itemname", cat.brands.get(e.getKey()).getString("name"), "itemvalue", e.getKey(), "totalproducts", e.getValue()));
        for (Map.Entry<String, Integer> e : colours.entrySet()) if (e.getValue() > 0)
            c.put(obj("itemname", e.getKey(), "itemvalue", colourCodes.get(e.getKey()), "totalproducts", e.getValue()));
        for (Map.Entry<String, Integer> e : bands.entrySet()) if (e.getValue() > 0)
            p.put(obj("itemname", e.getKey().endsWith("-") ? e.getKey().replace("-", "元以上") : e.getKey() + "元",
                    "itemvalue", e.getKey(), "totalproducts", e.getValue()));
        if (b.length() > 0) out.put(obj("attributekey", "brandid", "itemlist", b));
        if (c.length() > 0) out.put(obj("attributekey", "productcolor", "itemlist", c));
        if (p.length() > 0) out.put(obj("attributekey", "sprice", "itemlist", p));
        return out;
    }

    /** A style row of the search: its first colour stands for it; the scores are its comments' averages. */
    private static JSONObject style(JSONObject s) throws JSONException {
        JSONArray colours = new JSONArray();
        for (JSONObject c : Catalog.list(s, "colors"))
            colours.put(obj("color", c.getString("color"), "imgurl", image(c), "productid", c.getString("code")));
        List<JSONObject> comments = Catalog.list(s, "comments");
        double look = 0, comfort = 0;
        for (JSONObject c : comments) {
            look += c.optInt("look") / (double) comments.size();
            comfort += c.optInt("comfort") / (double) comments.size();
        }
        JSONObject first = Catalog.list(s, "colors").get(0);
        return obj("styleid", s.getString("id"), "colligationscore", (int) Math.round((look + comfort) / 2),
                "appearance", (int) Math.round(look), "comfort", (int) Math.round(comfort),
                "defaultproduct", obj("productcode", first.getString("code"), "productname", s.getString("name"),
                        "marketprice", money(s, "marketprice"), "price", money(s, "price"), "saleprice", money(s, "price"),
                        "stylecount", Integer.toString(colours.length()), "imgurl", image(first), "isnew", s.optInt("days") < 7,
                        "isbargain", s.getDouble("price") * 2 <= s.getDouble("marketprice"), "ispoint", false),
                "stylecolors", colours);
    }

    // ---------------------------------------------------------------- home page lists

    /** GET homepage/gethotsale: the catalogue's hot-sale categories, each with its styles by sales. */
    private static Object hotSale(ShopServer.Req r) throws JSONException {
        JSONArray cates = new JSONArray();
        for (String id : Catalog.strings(cat.json.getJSONArray("hotsale"))) {
            JSONArray products = new JSONArray();
            for (JSONObject s : bySales(id)) {
                JSONObject first = Catalog.list(s, "colors").get(0);
                products.put(obj("productcode", Long.parseLong(first.getString("code")), "name", s.getString("name"),
                        "price", money(s, "marketprice"), "saleprice", money(s, "price"), "imgurl", image(first),
                        "colorcount", s.getJSONArray("colors").length()));
            }
            cates.put(obj("id", Integer.parseInt(id), "name", cat.categories.get(id).getString("name"), "product", products));
        }
        return ok("", obj("cates", cates));
    }

    /** The styles of a category (all when null), best-selling first. */
    private static List<JSONObject> bySales(String cateid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : cat.styles.values()) if (cateid == null || inCategory(s, cateid)) out.add(s);
        out.sort(Comparator.comparingInt((JSONObject s) -> -s.optInt("sales")));
        return out;
    }

    /** GET homepage/getproductlistbydate: whatDate -1 today, -2 yesterday, m earlier; page pageIndex. */
    private static Object newProducts(ShopServer.Req r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : cat.styles.values()) {
            int days = s.optInt("days");
            if (r.get("whatDate").equals("-1") ? days == 0 : r.get("whatDate").equals("-2") ? days == 1 : r.get("whatDate").equals("m") && days > 1)
                found.add(s);
        }
        found.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("days")));
        int pi = page(r.get("pageIndex"));
        JSONArray products = new JSONArray();
        for (JSONObject s : page(found, pi)) {
            JSONObject first = Catalog.list(s, "colors").get(0);
            String colours = Integer.toString(s.getJSONArray("colors").length());
            products.put(obj("productcode", first.getString("code"), "name", s.getString("name"), "marketprice", money(s, "marketprice"),
                    "price", money(s, "price"), "stylecount", colours, "imgurl", image(first), "onlinetime", Catalog.date(s), "colorcount", colours));
        }
        LocalDate today = LocalDate.now();
        return ok("", obj("day", obj("today", today.toString(), "yesterday", today.minusDays(1).toString(), "before", today.minusDays(2).toString()),
                "productlist", obj("total_pages", pages(found.size()), "current_page", pi, "total_count", found.size(), "product", products)));
    }

    /** GET homepage/GetProductListbyTopic: the brands grouped by initial letter, A to Z. */
    private static Object brandDirectory(ShopServer.Req r) throws JSONException {
        Map<String, JSONArray> groups = new TreeMap<>();
        for (JSONObject b : cat.brands.values())
            groups.computeIfAbsent(b.getString("letter"), k -> new JSONArray())
                    .put(obj("brandid", b.getString("id"), "brandname", b.getString("name"), "imageurl", server.img(b.getString("img"))));
        JSONArray firstcode = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet())
            firstcode.put(obj("code", e.getKey(), "count", e.getValue().length(), "brand", e.getValue()));
        return ok("", obj("firstcode", firstcode));
    }

    /** GET or POST homepage/getcontentofpictureid: the products of a topic or an event (pictureId). */
    private static Object pictureContent(ShopServer.Req r) throws JSONException {
        JSONObject topic = cat.topics.get(r.get("pictureId"));
        for (JSONObject e : Catalog.list(cat.json, "events")) if (e.getString("id").equals(r.get("pictureId"))) topic = e;
        if (topic == null) return fail("该专题已结束", "1");
        JSONArray products = new JSONArray();
        for (String code : Catalog.strings(topic.optJSONArray("products"))) {
            JSONObject s = cat.styleOf(code), colour = cat.products.get(code);
            products.put(obj("productcode", code, "productname", s.getString("name"),
                    "price", String.format(Locale.ROOT, "%.2f", ProductApi.price(s, colour)),
                    "marketprice", money(s, "marketprice"), "imgurl", image(colour)));
        }
        return ok("", obj("product", products));
    }

    /** GET homepage/getproductsort: the ten best-selling styles. */
    private static Object salesRank(ShopServer.Req r) throws JSONException {
        JSONArray products = new JSONArray();
        for (JSONObject s : bySales(null).subList(0, Math.min(10, cat.styles.size()))) {
            JSONObject first = Catalog.list(s, "colors").get(0);
            products.put(obj("productcode", first.getString("code"), "productname", s.getString("name"), "price", money(s, "price"),
                    "marketprice", money(s, "marketprice"), "imgurl", image(first)));
        }
        return ok("", obj("product", products));
    }

    /** GET homepage/gethotbrand: the brands that have products, by their styles' sales. */
    private static Object hotBrands(ShopServer.Req r) throws JSONException {
        Map<String, Integer> sales = new LinkedHashMap<>();
        for (JSONObject s : cat.styles.values()) sales.merge(s.optString("brand"), s.optInt("sales"), Integer::sum);
        List<String> ids = new ArrayList<>(sales.keySet());
        ids.sort(Comparator.comparingInt(id -> -sales.get(id)));
        JSONArray brands = new JSONArray();
        for (String id : ids) {
            JSONObject b = cat.brands.get(id);
            brands.put(obj("brandid", id, "brandname", b.getString("name"), "imageurl", server.img(b.getString("img"))));
        }
        return ok("", obj("brand", brands));
    }

    // ---------------------------------------------------------------- command-style calls

    /** The base address: method=1041 the events, 1013 a style's questions, 1051 the user's questions. */
    private static Object command(ShopServer.Req r) throws JSONException {
        switch (r.get("method")) {
        case "1041":
            JSONArray events = new JSONArray();
            for (JSONObject e : Catalog.list(cat.json, "events"))
                events.put(obj("id", e.getString("id"), "name", e.getString("name"), "typeid", e.getString("typeid"),
                        "typename", e.getString("typename"), "imageurl", server.img(e.getString("img")), "brandid", e.optString("brand"),
                        "categoryid", e.optString("cate"), "keyword", e.optString("keyword"), "productid", e.optString("product")));
            return ok("", obj("events", events));
        case "1013":
            return questions(r, "style", r.get("styleid"));
        case "1051":
            AccountApi.User u = AccountApi.user(r.get("userid"));
            return u == null ? fail("请先登录", "1003") : questions(r, "user", u.name);
        default:
            return null;
        }
    }

    /** The questions whose key has that value, newest first, page pageindex. */
    private static Object questions(ShopServer.Req r, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : Catalog.list(cat.json, "questions")) if (q.getString(key).equalsIgnoreCase(value)) found.add(q);
        found.sort(Comparator.comparingInt((JSONObject q) -> q.optInt("days")));
        int pi = page(r.get("pageindex"));
        JSONArray out = new JSONArray();
        for (JSONObject q : page(found, pi)) {
            JSONArray answers = new JSONArray();
            for (int i = 0; i < q.getJSONArray("answers").length(); i++) {
                JSONArray a = q.getJSONArray("answers").getJSONArray(i);
                answers.put(obj("answername", a.getString(0), "answertext", a.getString(1), "answertime", LocalDate.now().minusDays(a.getInt(2)).toString()));
            }
            out.put(obj("title", q.getString("title"), "asktext", q.getString("text"), "askname", q.getString("user").replaceAll("@.*", ""),
                    "date", Catalog.date(q), "answers", answers));
        }
        return ok("", obj("total_pages", pages(found.size()), "current_page", pi, "questions", out));
    }

    // ---------------------------------------------------------------- helpers

    private static int page(String pi) { return pi.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(pi) : 1; }

    private static int pages(int rows) { return (rows + PAGE - 1) / PAGE; }

    private static <T> List<T> page(List<T> rows, int pi) {
        return rows.subList(Math.min(rows.size(), (pi - 1) * PAGE), Math.min(rows.size(), pi * PAGE));
    }

    private static String money(JSONObject o, String key) { return String.format(Locale.ROOT, "%.2f", o.optDouble(key)); }

    /** The main picture of a colour. */
    private static String image(JSONObject colour) { return server.img(colour.optJSONArray("imgs").optString(0)); }
}
