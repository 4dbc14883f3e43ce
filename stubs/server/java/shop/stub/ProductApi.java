// Stand-in for the shop's web API, which can't be had: the product page: detail, comments, favourites, questions.
package shop.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static shop.stub.ShopServer.fail;
import static shop.stub.ShopServer.obj;
import static shop.stub.ShopServer.ok;

/** The product page's calls, answered from the catalogue; favourites and the logged-in cart in memory. */
final class ProductApi {
    /** Comments and favourites per page: small, so the catalogue's few comments span pages. */
    static final int PAGE = 2;
    /** The logged-in users' server carts: userid -> sku -> count, in the order added (CartApi reads it). */
    static final Map<String, LinkedHashMap<String, Integer>> CARTS = new HashMap<>();
    /** userid -> favourite product codes, in the order added. */
    private static final Map<String, List<String>> favourites = new HashMap<>();

    static void register(ShopServer s) {
        s.route("product/detail/*", r -> detail(s, r.rest));
        s.route("product/GetProductCommentList", r -> comments(s.catalog(), r));
        s.route("user/AddFavorite", r -> addFavorite(s.catalog(), r));
        s.route("user/GetFavoriteList", r -> favoriteList(s, r));
        s.route("user/DeleteFavorite", r -> favouritesOf(r.get("userid")).remove(r.get("productcode"))
                ? ok("删除成功", null) : fail("收藏夹中没有该商品", "2004"));
        s.route("shopping/AddSingleProduct", r -> addToCart(s.catalog(), r));
    }

    /** A colour's price: its own where given, else its style's. */
    static double price(JSONObject style, JSONObject color) { return color.optDouble("price", style.optDouble("price")); }

    private static List<String> favouritesOf(String userid) { return favourites.computeIfAbsent(userid, u -> new ArrayList<>()); }

    /** GET product/detail/<productcode>: the style of that colour, the opened colour first. */
    private static Object detail(ShopServer s, String code) throws JSONException {
        Catalog c = s.catalog();
        JSONObject style = c.styleOf(code);
        if (style == null) return fail("该商品已下架", "2001");
        JSONArray colors = new JSONArray(), attrs = new JSONArray(), promos = new JSONArray();
        List<JSONObject> all = Catalog.list(style, "colors");
        all.add(0, all.remove(all.indexOf(c.products.get(code))));
        for (JSONObject color : all) {
            JSONArray sizes = new JSONArray(), small = new JSONArray(), big = new JSONArray();
            for (JSONObject z : Catalog.list(color, "sizes"))
                if (z.getInt("stock") > 0) sizes.put(obj("size", z.getString("size"), "sku", z.getString("sku")));
            for (String i : Catalog.strings(color.getJSONArray("imgs"))) {
                small.put(s.img(i));
                big.put(s.img(i + "_big"));
            }
            double price = price(style, color);
            colors.put(obj("productcode", color.getString("code"), "productname", style.getString("name"),
                    "marketprice", money(style.getDouble("marketprice")), "price", money(price), "saleprice", money(price),
                    "gavepoints", Integer.toString((int) price), "imgurl", small.getString(0), "color", color.getString("color"),
                    "isnew", style.optInt("days") <= 7, "isbargain", price * 2 < style.getDouble("marketprice"), "ispoint", false,
                    "stylecount", Integer.toString(all.size()), "sizes", sizes, "smallimages", small, "bigimages", big));
        }
        for (int i = 0; i < style.getJSONArray("attrs").length(); i++) {
            JSONArray a = style.getJSONArray("attrs").getJSONArray(i);
            attrs.put(obj("key", a.getString(0), "value", a.getString(1)));
        }
        for (JSONObject p : Catalog.list(c.json, "promotions")) promos.put(p.getString("name"));
        double look = 0, comfort = 0;
        List<JSONObject> comments = Catalog.list(style, "comments");
        for (JSONObject m : comments) {
            look += m.getDouble("look");
            comfort += m.getDouble("comfort");
        }
        int n = Math.max(1, comments.size());
        return ok("", obj("styleid", style.getString("id"), "colligationscore", score((look + comfort) / 2 / n),
                "appearance", score(look / n), "comfort", score(comfort / n), "styledescription", style.getString("desc"),
                "commcount", Integer.toString(comments.size()), "defaultproducts", colors,
                "sizedetail", style.has("chart") ? sizeChart(c.json.getJSONObject("sizecharts").getJSONObject(style.getString("chart"))) : null,
                "discounts", promos, "styleattributelist", attrs));
    }

    /** The size chart as an HTML table. */
    private static String sizeChart(JSONObject chart) throws JSONException {
        StringBuilder b = new StringBuilder("<html><body><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
        b.append(row("th", chart.getJSONArray("head")));
        for (int i = 0; i < chart.getJSONArray("rows").length(); i++) b.append(row("td", chart.getJSONArray("rows").getJSONArray(i)));
        return b.append("</table></body></html>").toString();
    }

    private static String row(String cell, JSONArray values) {
        StringBuilder b = new StringBuilder("<tr>");
        for (String v : Catalog.strings(values)) b.append('<').append(cell).append('>').append(v).append("</").append(cell).append('>');
        return b.append("</tr>").toString();
    }

    /** GET product/GetProductCommentList: a style's comments, newest first, paged. */
    private static Object comments(Catalog c, ShopServer.Req r) throws JSONException {
        JSONObject style = c.styles.get(r.get("styleid"));
        if (style == null) return fail("该商品已下架", "2001");
        List<JSONObject> all = Catalog.list(style, "comments");
        all.sort((a, b) -> a.optInt("days") - b.optInt("days"));
        JSONArray page = new JSONArray();
        int index = pageIndex(r);
        for (JSONObject m : page(all, index))
            page.put(obj("color", m.getString("color"), "size", m.getString("size"), "date", Catalog.date(m),
                    "from", m.getString("user"), "title", m.getString("title"), "content", obj("text", m.getString("text"))));
        return ok("", obj("total_pages", pages(all.size()), "current_page", index, "total_count", all.size(), "comment", page));
    }

    /** GET user/AddFavorite: once per user and product, under root (state, msg). */
    private static Object addFavorite(Catalog c, ShopServer.Req r) {
        String code = r.get("productcode");
        if (r.get("userid").isEmpty() || !c.products.containsKey(code)) return fail("该商品已下架", "2001");
        List<String> mine = favouritesOf(r.get("userid"));
        if (mine.contains(code)) return fail("该商品已在收藏夹中", "2003");
        mine.add(code);
        return ok("收藏成功", null);
    }

    /** GET user/GetFavoriteList: the user's favourites, newest first, paged. */
    private static Object favoriteList(ShopServer s, ShopServer.Req r) throws JSONException {
        List<String> all = new ArrayList<>(favouritesOf(r.get("userid")));
        Collections.reverse(all);
        JSONArray page = new JSONArray();
        int index = pageIndex(r);
        for (String code : page(all, index)) {
            JSONObject color = s.catalog().products.get(code), style = s.catalog().styleOf(code);
            page.put(obj("productcode", code, "name", style.getString("name"),
                    "price", money(price(style, color)), "marketprice", money(style.getDouble("marketprice")),
                    "imgurl", s.img(color.getJSONArray("imgs").getString(0)), "onlinetime", Catalog.date(style),
                    "colorcount", Integer.toString(style.getJSONArray("colors").length())));
        }
        return ok("", obj("total_pages", Integer.toString(pages(all.size())), "current_page", Integer.toString(index),
                "total_count", all.size(), "product", page));
    }

    /** GET shopping/AddSingleProduct: adds amount of skuCode to the user's server cart, within stock. */
    private static Object addToCart(Catalog c, ShopServer.Req r) {
        JSONObject size = c.skus.get(r.get("skuCode"));
        if (r.get("userid").isEmpty() || size == null) return fail("该商品已下架", "2001");
        LinkedHashMap<String, Integer> cart = CARTS.computeIfAbsent(r.get("userid"), u -> new LinkedHashMap<>());
        int count = cart.getOrDefault(r.get("skuCode"), 0) + Integer.parseInt(r.get("amount"));
        if (count > size.optInt("stock")) return fail("库存不足", "2002");
        cart.put(r.get("skuCode"), count);
        return ok("添加成功", null);
    }

    private static int pageIndex(ShopServer.Req r) { return Math.max(1, Integer.parseInt("0" + r.get("pageindex").trim())); }

    private static int pages(int count) { return (count + PAGE - 1) / PAGE; }

    private static <T> List<T> page(List<T> all, int index) {
        return all.subList(Math.min(all.size(), (index - 1) * PAGE), Math.min(all.size(), index * PAGE));
    }

    private static String money(double yuan) { return String.format(Locale.ROOT, "%.2f", yuan); }

    private static String score(double s) { return String.format(Locale.ROOT, "%.1f", s); }
}
