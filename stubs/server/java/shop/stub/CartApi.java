// Stand-in for the shop's web API, which can't be had: the cart: its lines priced, quantities, removal, promotions and their gifts.
package shop.stub;

import java.util.ArrayList;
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

/**
 * The cart, priced from the catalogue. A guest's cart (userid "0") is what the app sends: sku =
 * "sku|count" joined by "|$", giveaways = "sku_promoteeid_presentindex_presentid_productcode_sel"
 * joined by ","; an entry not of that form, or naming no sku in stock, comes back under
 * offproducts. A logged-in user's cart is kept here: its products in ProductApi.CARTS (where
 * AddSingleProduct puts them), its gifts in {@link #GIFTS}; GetCartInfo merges the lines a guest
 * sent into it. Promotions (catalog.json "promotions"): non-gift lines worth the threshold
 * unlock one gift from the promotion's styles; a promotion's presentindex is its place in that list.
 */
final class CartApi {
    /** A cart line; a gift line names its promotion by presentindex, a normal line has null. */
    static final class Line {
        final String sku, present;
        int amount;

        Line(String sku, int amount, String present) { this.sku = sku; this.amount = amount; this.present = present; }
    }

    /** The gifts of the logged-in users' carts: userid -> presentindex -> sku, one gift per promotion. */
    static final Map<String, LinkedHashMap<String, String>> GIFTS = new HashMap<>();

    private static ShopServer server;

    static void register(ShopServer s) {
        server = s;
        s.route("shopping/GetCartInfo", r -> answer(keep(r, cart(r, true))));
        s.route("shopping/ChangeSingleProduct", CartApi::change);
        s.route("shopping/DeleteSingleProduct", CartApi::delete);
        s.route("shopping/DeleteNotMustPresentFromShoppingCart", r -> {
            List<Line> lines = cart(r, false);
            lines.removeIf(l -> r.get("presentIndex").equals(l.present));
            return answer(keep(r, lines));
        });
        s.route("shopping/PromotionProduct", CartApi::promotionProducts);
        s.route("shopping/AddUserShoppingCartNotMustPresent", CartApi::addPresent);
    }

    // ---------------------------------------------------------------- the cart

    /** The guest's lines from the request, or the user's kept cart (with the sent lines added when merge). */
    private static List<Line> cart(ShopServer.Req r, boolean merge) {
        List<Line> sent = sent(r);
        String user = r.get("userid");
        if (user.isEmpty() || user.equals("0")) return sent;
        List<Line> kept = new ArrayList<>();
        ProductApi.CARTS.getOrDefault(user, new LinkedHashMap<>()).forEach((sku, n) -> kept.add(new Line(sku, n, null)));
        GIFTS.getOrDefault(user, new LinkedHashMap<>()).forEach((index, sku) -> kept.add(new Line(sku, 1, index)));
        if (merge) kept.addAll(sent);
        return kept;
    }

    /** The lines the app sent in sku and giveaways; an entry not of their form has the gift index "". */
    static List<Line> sent(ShopServer.Req r) {
        List<Line> sent = new ArrayList<>();
        if (!r.get("sku").isEmpty()) for (String e : r.get("sku").split("\\|\\$", -1)) {
            String[] p = e.split("\\|", -1);
            sent.add(p.length == 2 && p[1].matches("\\d+") ? new Line(p[0], Integer.parseInt(p[1]), null) : new Line(e, 1, null));
        }
        if (!r.get("giveaways").isEmpty()) for (String e : r.get("giveaways").split(",", -1)) {
            String[] p = e.split("_", -1);
            sent.add(p.length == 6 && p[5].equals("sel") && promotion(p[2]) != null ? new Line(p[0], 1, p[2]) : new Line(e, 1, ""));
        }
        return sent;
    }

    /** Stores a logged-in user's lines (a product's lines added up, a promotion's later gift replacing the earlier). */
    private static List<Line> keep(ShopServer.Req r, List<Line> lines) {
        String user = r.get("userid");
        if (user.isEmpty() || user.equals("0")) return lines;
        LinkedHashMap<String, Integer> products = new LinkedHashMap<>();
        LinkedHashMap<String, String> gifts = new LinkedHashMap<>();
        for (Line l : lines) {
            if (l.present == null) products.merge(l.sku, l.amount, Integer::sum);
            else gifts.put(l.present, l.sku);
        }
        ProductApi.CARTS.put(user, products);
        GIFTS.put(user, gifts);
        return cart(r, false);
    }

    /** POST shopping/ChangeSingleProduct: skuCode's count set to amount, capped at the stock. */
    private static Object change(ShopServer.Req r) throws JSONException {
        List<Line> lines = cart(r, false);
        for (Line l : lines) if (l.present == null && l.sku.equals(r.get("skuCode"))) {
            l.amount = Integer.parseInt(r.get("amount"));
            if (sellable(l) > 0) l.amount = sellable(l);
            return answer(keep(r, lines));
        }
        return fail("购物车中没有此商品", "NoProduct");
    }

    /** POST shopping/DeleteSingleProduct: skuCode's line removed; with no other product left, the gifts go too. */
    private static Object delete(ShopServer.Req r) throws JSONException {
        List<Line> lines = cart(r, false);
        lines.removeIf(l -> l.present == null && l.sku.equals(r.get("skuCode")));
        if (lines.stream().noneMatch(l -> l.present == null)) lines.clear();
        return answer(keep(r, lines));
    }

    // ---------------------------------------------------------------- pricing

    /** How many of the line the shop can sell now: its count capped at the stock (0 for an unknown sku). */
    private static int sellable(Line l) throws JSONException {
        JSONObject size = server.catalog().skus.get(l.sku);
        return size == null ? 0 : Math.min(l.amount, size.getInt("stock"));
    }

    private static JSONObject styleOfSku(String sku) {
        JSONObject colour = server.catalog().productOf(sku);
        return colour == null ? null : server.catalog().styleOf(colour.optString("code"));
    }

    /** A unit's price (as the product page gives it), or its market price; 0 for an unknown sku. */
    private static double price(String sku, boolean market) {
        JSONObject style = styleOfSku(sku);
        return style == null ? 0 : market ? style.optDouble("marketprice") : ProductApi.price(style, server.catalog().productOf(sku));
    }

    /** Yuan of the non-gift lines the shop can sell, at price or at market price. */
    private static double total(List<Line> lines, boolean market) throws JSONException {
        double sum = 0;
        for (Line l : lines) if (l.present == null) sum += sellable(l) * price(l.sku, market);
        return sum;
    }

    /** The promotion at that presentindex, or null. */
    private static JSONObject promotion(String index) {
        List<JSONObject> all = Catalog.list(server.catalog().json, "promotions");
        return index.matches("\\d{1,3}") && Integer.parseInt(index) < all.size() ? all.get(Integer.parseInt(index)) : null;
    }

    /** Whether the gift line can be had: its promotion's threshold is met and the sku is one of its gifts. */
    static boolean earned(Line gift, double total) throws JSONException {
        JSONObject p = promotion(gift.present), style = styleOfSku(gift.sku);
        return p != null && style != null && total >= p.getDouble("threshold")
                && Catalog.strings(p.getJSONArray("gifts")).contains(style.getString("id"));
    }

    /** The cart as ShopCarJson reads it: gifts, then the other lines under products; the rest under offproducts. */
    private static Object answer(List<Line> lines) throws JSONException {
        double total = total(lines, false), market = total(lines, true);
        JSONArray gifts = new JSONArray(), items = new JSONArray(), off = new JSONArray(), hints = new JSONArray();
        int count = 0, points = 0;
        for (Line l : lines) {
            boolean ok = sellable(l) > 0 && (l.present == null || earned(l, total));
            (!ok ? off : l.present == null ? items : gifts).put(item(l, ok ? sellable(l) : l.amount));
            if (ok) count += sellable(l);
            if (ok && l.present == null) points += sellable(l) * (int) price(l.sku, false);
        }
        for (int i = 0; i < items.length(); i++) gifts.put(items.get(i));
        JSONArray discounts = new JSONArray();
        if (items.length() > 0) {
            for (int i = 0; promotion(Integer.toString(i)) != null; i++) hints.put(hint(i, total, lines));
            discounts.put(kv("共为您节省：", money(market - total)));
            discounts.put(kv("市场价总额：", money(market) + "元"));
        }
        return ok("", obj("productcount", count + "件", "givenpoint", Integer.toString(points),
                "discountedproducttotal", money(total), "products", obj("item", gifts), "offproducts", obj("item", off),
                "discounts", obj("discount", discounts), "promotionproducts", hints));
    }

    /** A line as ShopCarJson reads it; a gift is free. */
    private static JSONObject item(Line l, int amount) throws JSONException {
        JSONObject size = server.catalog().skus.get(l.sku), colour = server.catalog().productOf(l.sku), style = styleOfSku(l.sku);
        JSONObject p = l.present == null ? null : promotion(l.present);
        double price = price(l.sku, false);
        return obj("productcode", colour == null ? "" : colour.getString("code"), "sku", l.sku,
                "discountedsubtotal", money(l.present == null ? amount * price : 0), "discountnote", "",
                "productname", style == null ? "此商品已下架" : style.getString("name"), "size", size == null ? "" : size.getString("size"),
                "amount", Integer.toString(amount), "color", colour == null ? "" : colour.getString("color"), "price", money(price),
                "ispresent", l.present != null, "promoteename", p == null ? "" : p.getString("name"),
                "promoteeid", p == null ? "" : p.getString("id"), "presentindex", l.present == null ? "" : l.present,
                "presentid", p == null ? "" : p.getString("present"),
                "imageurl", colour == null ? "" : server.img(colour.getJSONArray("imgs").getString(0)), "willpresent", "");
    }

    /** The promotion at index as the cart's hints read it; willpresent = whole yuan still missing (0 when met). */
    private static JSONObject hint(int index, double total, List<Line> lines) throws JSONException {
        JSONObject p = promotion(Integer.toString(index));
        String chosen = "";
        for (Line l : lines) if (Integer.toString(index).equals(l.present)) chosen = l.sku;
        return obj("promoteeid", p.getString("id"), "promoteename", p.getString("name"), "presentid", p.getString("present"),
                "index", index, "selectid", "", "selectsku", chosen,
                "willpresent", (int) Math.max(0, Math.ceil(p.getDouble("threshold") - total)), "givenpointsubtotal", 0);
    }

    private static JSONObject kv(String k, String v) { return obj("k", k, "v", v, "amount", "", "ispresent", false, "presentindex", ""); }

    private static String money(double yuan) { return String.format(Locale.ROOT, "%.2f", yuan); }

    // ---------------------------------------------------------------- gifts

    /** POST shopping/PromotionProduct: the promotion's gifts (colours and sizes in stock) and what the cart still misses. */
    private static Object promotionProducts(ShopServer.Req r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject p = promotion(r.get("index"));
        if (p != null && p.getString("id").equals(r.get("promoteeid"))) {
            List<Line> lines = cart(r, false);
            JSONArray products = new JSONArray();
            for (String id : Catalog.strings(p.getJSONArray("gifts"))) products.put(gift(server.catalog().styles.get(id)));
            JSONObject h = hint(Integer.parseInt(r.get("index")), total(lines, false), lines);
            out.put(obj(h, "state", h.getInt("willpresent") == 0 ? "1" : "0", "productlist", products));
        }
        return ok("", obj("promotionproducts", out));
    }

    /** A gift style as SalePromotionJson reads it: its colours with the sizes in stock. */
    private static JSONObject gift(JSONObject style) throws JSONException {
        JSONArray colours = new JSONArray();
        for (JSONObject colour : Catalog.list(style, "colors")) {
            JSONArray sizes = new JSONArray();
            for (JSONObject z : Catalog.list(colour, "sizes")) if (z.getInt("stock") > 0) sizes.put(obj("size", z.getString("size"), "sku", z.getString("sku")));
            String img = server.img(colour.getJSONArray("imgs").getString(0));
            if (sizes.length() > 0) colours.put(obj("productcode", colour.getString("code"), "styleid", style.getInt("id"), "salesflag", 1,
                    "image", img, "listimages", img, "color", colour.getString("color"), "colorurl", img, "sizelist", sizes));
        }
        JSONObject first = Catalog.list(style, "colors").get(0);
        return obj("productcode", first.getString("code"), "productname", style.getString("name"),
                "oldprice", "￥" + money(style.getDouble("marketprice")), "brandid", style.getInt("brand"),
                "price", "￥" + money(ProductApi.price(style, first)), "unit", "件", "isoptional", true, "stylelist", colours);
    }

    /** POST shopping/AddUserShoppingCartNotMustPresent: a logged-in user's gift; it replaces that promotion's earlier one. */
    private static Object addPresent(ShopServer.Req r) throws JSONException {
        List<Line> lines = cart(r, false);
        Line gift = new Line(r.get("sku"), 1, r.get("presentIndex"));
        JSONObject p = promotion(gift.present);
        if (p == null || !p.getString("id").equals(r.get("presentPromoteeId"))) return fail("此促销活动已结束", "NoPromotion");
        if (sellable(gift) == 0) return fail("此赠品已经下架，请选择其它赠品", "NoPresent");
        if (!earned(gift, total(lines, false))) return fail("商品额度不够，请继续购买商品吧。", "NotEnough");
        lines.add(gift);
        keep(r, lines);
        return ok("赠品已加入购物车", null);
    }
}
