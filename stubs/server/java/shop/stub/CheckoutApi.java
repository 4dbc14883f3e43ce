// Stand-in for the shop's web API, which can't be had: checkout and orders.
package shop.stub;

import java.time.LocalDate;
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

/**
 * The checkout of the lines a logged-in user's app sends (sku and giveaways, as CartApi reads
 * them): dealcart prices them for an address, splits them by the warehouse of each colour
 * (catalog.json "warehouses") and keeps that checkout; createorder turns the kept checkout into
 * one order per split, in {@link #ORDERS}, and takes the ordered lines out of the user's server
 * cart (ProductApi.CARTS and CartApi.GIFTS) where they are in it. Gift cards (catalog.json "giftcards") are bound to a user by
 * CheckAndUpdateGiftCard; a card pays for an order whose goods are worth at least its face value.
 */
final class CheckoutApi {
    /**
     * The orders placed, by userid, oldest first. Each: orderid, userid, date (yyyy-MM-dd), name
     * (warehouse), min, max (delivery days), lines [{sku, amount, price, present}], goods, freight,
     * card (yuan of the gift card spent on it), money (payable), address (the address object as
     * User/GetAddressList gives it), sendtime (its text), cashondelivertype ("1" cash, "2" POS),
     * invoicetitle, invoicetype ("" without invoice), comment, status ("0" placed), group (the
     * first orderid of the createorder that placed it).
     */
    static final Map<String, List<JSONObject>> ORDERS = new LinkedHashMap<>();

    private static final String[] SEND_TIMES = {"工作日、双休日均可送货", "仅工作日送货", "仅双休日、节假日送货"};
    private static final String[] INVOICE_TYPES = {"服装", "家居用品", "鞋包"};
    /** Goods of one split worth this much ship free; others pay FREIGHT. */
    private static final double FREE_FROM = 199, FREIGHT = 10;

    /** A checkout as dealcart priced it, kept for createorder. */
    private static final class Checkout {
        JSONObject address, card;
        final List<Split> splits = new ArrayList<>();
        double cardValue;
    }

    private static final class Split {
        final JSONObject warehouse;
        final List<JSONObject> lines = new ArrayList<>(); // sku, amount, price, present
        double goods;

        Split(JSONObject warehouse) { this.warehouse = warehouse; }

        double freight() { return goods >= FREE_FROM ? 0 : FREIGHT; }
    }

    private static final Map<String, Checkout> kept = new HashMap<>();
    /** userid -> the gift cards bound to it, by upper-case card id. */
    static final Map<String, Map<String, JSONObject>> bound = new HashMap<>();
    /** Card ids (upper case) spent on an order. */
    static final List<String> spent = new ArrayList<>();
    /** sku -> units ordered so far; the catalogue's stock less these is what can still ship. */
    private static final Map<String, Integer> sold = new HashMap<>();
    private static long nextOrder = 20261001;
    private static ShopServer server;

    static void register(ShopServer s) {
        server = s;
        s.route("shopping/dealcart", CheckoutApi::dealCart);
        s.route("shopping/createorder", CheckoutApi::createOrder);
        s.route("shopping/GetValidGiftCardList", CheckoutApi::validCards);
        s.route("shopping/CheckAndUpdateGiftCard", CheckoutApi::bindCard);
    }

    // ---------------------------------------------------------------- checkout

    /** POST shopping/dealcart: the sent lines priced for the address (the sent one, else the first usable). */
    private static Object dealCart(ShopServer.Req r) throws JSONException {
        AccountApi.User u = AccountApi.user(r.get("userid"));
        if (u == null) return fail("请先登录", "NoUser");
        List<CartApi.Line> sent = CartApi.sent(r);
        LinkedHashMap<String, Integer> products = new LinkedHashMap<>();
        for (CartApi.Line l : sent) if (l.present == null && server.catalog().skus.containsKey(l.sku)) products.merge(l.sku, l.amount, Integer::sum);
        if (products.isEmpty()) return fail("您的购物车是空的", "EmptyCart");
        List<JSONObject> addresses = new ArrayList<>(u.addresses.values());
        Collections.reverse(addresses); // newest first
        Checkout c = new Checkout();
        c.address = u.addresses.get(r.get("addressid"));
        if (c.address == null || !usable(c.address))
            c.address = addresses.stream().filter(CheckoutApi::usable).findFirst().orElse(null);

        JSONArray stockouts = new JSONArray();
        Map<String, Split> byWarehouse = new LinkedHashMap<>();
        double goods = 0;
        for (Map.Entry<String, Integer> e : products.entrySet()) {
            int n = Math.min(e.getValue(), available(e.getKey()));
            if (n <= 0) {
                stockouts.put(sku(e.getKey(), e.getValue(), null));
                continue;
            }
            JSONObject line = obj("sku", e.getKey(), "amount", n, "price", price(e.getKey()), "present", "");
            split(byWarehouse, e.getKey()).lines.add(line);
            goods += n * price(e.getKey());
        }
        JSONArray discounts = new JSONArray();
        List<JSONObject> promotions = Catalog.list(server.catalog().json, "promotions");
        for (CartApi.Line g : sent) {
            if (g.present == null || g.present.isEmpty() || !CartApi.earned(g, goods) || available(g.sku) <= 0) continue;
            split(byWarehouse, g.sku).lines.add(obj("sku", g.sku, "amount", 1, "price", 0.0, "present", g.present));
            discounts.put(kv(promotions.get(Integer.parseInt(g.present)).getString("name"), "", g.present));
        }
        c.splits.addAll(byWarehouse.values());
        for (Split s : c.splits) for (JSONObject l : s.lines) s.goods += l.getInt("amount") * l.getDouble("price");

        JSONObject card = card(u, r.get("cardid"));
        if (card != null && card.getString("password").equals(r.get("cardpassword")) && goods >= card.getDouble("value")) {
            c.card = card;
            c.cardValue = card.getDouble("value");
        }
        if (c.address != null && !c.splits.isEmpty()) kept.put(u.id, c);
        else kept.remove(u.id);

        JSONArray splits = new JSONArray(), addressList = new JSONArray(), times = new JSONArray(), types = new JSONArray();
        double freight = 0, left = c.cardValue;
        for (Split s : c.splits) {
            JSONArray skus = new JSONArray();
            for (JSONObject l : s.lines) skus.put(sku(l.getString("sku"), l.getInt("amount"), l));
            double off = Math.min(left, s.goods + s.freight());
            left -= off;
            freight += s.freight();
            splits.put(obj("min", s.warehouse.getString("min"), "max", s.warehouse.getString("max"), "name", s.warehouse.getString("name"),
                    "skus", skus, "priceinfo", prices(s.goods, s.freight(), off)));
        }
        for (JSONObject a : addresses) addressList.put(a);
        for (int i = 0; i < SEND_TIMES.length; i++) times.put(obj("sendtimesid", Integer.toString(i + 1), "sendtimestimedesc", SEND_TIMES[i]));
        for (int i = 0; i < INVOICE_TYPES.length; i++) types.put(obj("key", INVOICE_TYPES[i], "value", Integer.toString(i + 1)));
        return ok("", obj("ordercount", Integer.toString(c.address == null ? 0 : c.splits.size()), "usermoney", "0.00",
                "usecard", c.card == null ? 0 : 1, "sendtimes", times, "typelist", types, "addresslist", addressList,
                "splittype", obj("isshow", "0", "item", new JSONArray()), "stockouts", stockouts, "splitorder", splits,
                "priceinfo", prices(goods, freight, c.cardValue), "discount", obj("discount", discounts)));
    }

    /** POST shopping/createorder: one order per split of the kept checkout. */
    private static Object createOrder(ShopServer.Req r) throws JSONException {
        AccountApi.User u = AccountApi.user(r.get("userid"));
        Checkout c = u == null ? null : kept.get(u.id);
        String time = r.get("deliveryTimeId"), pay = r.get("cashondelivertype");
        boolean invoice = r.get("isuse").equals("1");
        if (c == null || !c.address.getString("addressid").equals(r.get("addressid")) || !time.matches("\\d")
                || Integer.parseInt(time) >= SEND_TIMES.length || !(pay.equals("1") || pay.equals("2") && c.address.getInt("status") == 2)
                || invoice && (r.get("title").trim().isEmpty() || !List.of(INVOICE_TYPES).contains(r.get("type"))))
            return fail("订单信息不完整，请重新结算", "UnCompleteInfo");
        JSONArray out = new JSONArray();
        List<JSONObject> mine = ORDERS.computeIfAbsent(u.id, k -> new ArrayList<>());
        double left = c.cardValue;
        LinkedHashMap<String, Integer> products = ProductApi.CARTS.getOrDefault(u.id, new LinkedHashMap<>());
        String group = Long.toString(nextOrder);
        for (Split s : c.splits) {
            double off = Math.min(left, s.goods + s.freight());
            left -= off;
            String id = Long.toString(nextOrder++);
            String money = money(s.goods + s.freight() - off);
            mine.add(obj("orderid", id, "userid", u.id, "date", LocalDate.now().toString(), "name", s.warehouse.getString("name"),
                    "min", s.warehouse.getString("min"), "max", s.warehouse.getString("max"), "lines", new JSONArray(s.lines),
                    "goods", money(s.goods), "freight", money(s.freight()), "card", money(off), "money", money,
                    "address", new JSONObject(c.address.toString()), "sendtime", SEND_TIMES[Integer.parseInt(time)],
                    "cashondelivertype", pay, "invoicetitle", invoice ? r.get("title") : "", "invoicetype", invoice ? r.get("type") : "",
                    "comment", r.get("comment"), "status", "0", "group", group));
            out.put(obj("orderid", id, "name", s.warehouse.getString("name"), "min", s.warehouse.getString("min"),
                    "max", s.warehouse.getString("max"), "money", money));
            for (JSONObject l : s.lines) {
                String sku = l.getString("sku");
                sold.merge(sku, l.getInt("amount"), Integer::sum);
                if (!l.getString("present").isEmpty()) CartApi.GIFTS.getOrDefault(u.id, new LinkedHashMap<>()).remove(l.getString("present"), sku);
                else if (products.merge(sku, -l.getInt("amount"), Integer::sum) <= 0) products.remove(sku);
            }
        }
        if (c.card != null) spent.add(c.card.getString("id").toUpperCase(Locale.ROOT));
        kept.remove(u.id);
        return ok("", obj("ordercount", Integer.toString(out.length()), "usecard", c.card == null ? 0 : 1, "splitorder", out));
    }

    private static boolean usable(JSONObject address) {
        int status = address.optInt("status");
        return status == 1 || status == 2;
    }

    /** Units of the sku that can still ship. */
    private static int available(String sku) {
        JSONObject size = server.catalog().skus.get(sku);
        return size == null ? 0 : size.optInt("stock") - sold.getOrDefault(sku, 0);
    }

    private static double price(String sku) {
        JSONObject colour = server.catalog().productOf(sku);
        return ProductApi.price(server.catalog().styleOf(colour.optString("code")), colour);
    }

    /** The split of the warehouse the sku's colour ships from, made when new. */
    private static Split split(Map<String, Split> byWarehouse, String sku) {
        String code = server.catalog().productOf(sku).optString("code");
        for (JSONObject w : Catalog.list(server.catalog().json, "warehouses"))
            if (Catalog.strings(w.optJSONArray("products")).contains(code))
                return byWarehouse.computeIfAbsent(w.optString("id"), k -> new Split(w));
        throw new IllegalStateException("catalog.json: no warehouse ships " + code);
    }

    /** A line as DealCentreJson reads it (amount under "amout"); line null for a line that can't ship. */
    private static JSONObject sku(String sku, int amount, JSONObject line) throws JSONException {
        JSONObject size = server.catalog().skus.get(sku), colour = server.catalog().productOf(sku);
        JSONObject style = server.catalog().styleOf(colour.getString("code"));
        boolean present = line != null && !line.getString("present").isEmpty();
        double price = price(sku);
        JSONObject p = present ? Catalog.list(server.catalog().json, "promotions").get(Integer.parseInt(line.getString("present"))) : null;
        return obj("sku", sku, "amout", Integer.toString(amount), "productname", style.getString("name"), "size", size.getString("size"),
                "color", colour.getString("color"), "price", money(price), "ispresent", present,
                "promoteename", p == null ? "" : p.getString("name"), "promoteeid", p == null ? "" : p.getString("id"),
                "imageurl", server.img(colour.getJSONArray("imgs").getString(0)), "givenpoint", Integer.toString(present ? 0 : (int) price * amount),
                "discountedsubtotal", money(present ? 0 : price * amount), "discount", "");
    }

    /** The price lines: goods, freight, the gift card where one is spent, and last the payable total. */
    private static JSONArray prices(double goods, double freight, double card) {
        JSONArray a = new JSONArray();
        a.put(kv("商品金额", money(goods), ""));
        a.put(kv("运费", money(freight), ""));
        if (card > 0) a.put(kv("礼品卡", "-" + money(card), ""));
        a.put(kv("应付总额", money(goods + freight - card), ""));
        return a;
    }

    private static JSONObject kv(String k, String v, String present) {
        return obj("k", k, "v", v, "amount", "", "ispresent", !present.isEmpty(), "presentindex", present);
    }

    private static String money(double yuan) { return String.format(Locale.ROOT, "%.2f", yuan); }

    // ---------------------------------------------------------------- gift cards

    /** The card with that id (any case), or null. */
    private static JSONObject card(String id) {
        for (JSONObject c : Catalog.list(server.catalog().json, "giftcards")) if (c.optString("id").equalsIgnoreCase(id.trim())) return c;
        return null;
    }

    /** The user's bound card with that id (any case), unspent and within its dates, or null. */
    private static JSONObject card(AccountApi.User u, String id) {
        JSONObject c = bound.getOrDefault(u.id, Map.of()).get(id.trim().toUpperCase(Locale.ROOT));
        return c != null && valid(c) ? c : null;
    }

    private static boolean valid(JSONObject c) {
        LocalDate today = LocalDate.now();
        return !spent.contains(c.optString("id").toUpperCase(Locale.ROOT)) && !today.isBefore(today.minusDays(c.optInt("start")))
                && !today.isAfter(today.minusDays(c.optInt("end")));
    }

    /** GET shopping/GetValidGiftCardList: the user's bound cards that the kept checkout can use, paged. */
    private static Object validCards(ShopServer.Req r) throws JSONException {
        AccountApi.User u = AccountApi.user(r.get("userid"));
        if (u == null) return fail("请先登录", "NoUser");
        Checkout c = kept.get(u.id);
        double goods = 0;
        if (c != null) for (Split s : c.splits) goods += s.goods;
        List<JSONObject> usable = new ArrayList<>();
        for (JSONObject card : bound.getOrDefault(u.id, Map.of()).values())
            if (valid(card) && goods >= card.getDouble("value")) usable.add(card);
        int size = Math.max(1, Integer.parseInt("0" + r.get("pagesize").trim()));
        int pages = (usable.size() + size - 1) / size, index = Math.max(1, Integer.parseInt("0" + r.get("pageindex").trim()));
        JSONArray page = new JSONArray();
        LocalDate today = LocalDate.now();
        for (JSONObject card : usable.subList(Math.min(usable.size(), (index - 1) * size), Math.min(usable.size(), index * size)))
            page.put(obj("cardid", card.getString("id"), "cardpassword", card.getString("password"), "isused", "0", "isusednew", "1",
                    "starttime", today.minusDays(card.getInt("start")).toString(), "endtime", today.minusDays(card.getInt("end")).toString(),
                    "note", card.getString("note"), "validinfodesc", "有效期至" + today.minusDays(card.getInt("end")),
                    "monoey", "￥" + money(card.getDouble("value"))));
        return ok("", obj("total_pages", Integer.toString(pages), "total_count", Integer.toString(usable.size()),
                "current_page", Integer.toString(index), "giftcard", page));
    }

    /** POST shopping/CheckAndUpdateGiftCard: binds a card to the user when the number and CardPassword match. */
    static Object bindCard(ShopServer.Req r) throws JSONException {
        AccountApi.User u = AccountApi.user(r.get("userid"));
        if (u == null) return fail("请先登录", "NoUser");
        JSONObject card = card(r.get("cardid"));
        if (card == null || !card.getString("password").equals(r.get("CardPassword"))) return fail("礼品卡卡号或密码错误", "CardError");
        String id = card.getString("id").toUpperCase(Locale.ROOT);
        if (!valid(card)) return ok("", obj("result", "0", "note", spent.contains(id) ? "该礼品卡已使用" : "该礼品卡不在有效期内"));
        for (Map.Entry<String, Map<String, JSONObject>> e : bound.entrySet())
            if (!e.getKey().equals(u.id) && e.getValue().containsKey(id)) return ok("", obj("result", "0", "note", "该礼品卡已被其他用户绑定"));
        bound.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(id, card);
        return ok("", obj("result", "1", "note", card.getString("note"), "monoey", Integer.toString(card.getInt("value"))));
    }
}
