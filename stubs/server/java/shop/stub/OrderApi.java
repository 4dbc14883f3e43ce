// Stand-in for the shop's web API, which can't be had: my orders, cancelling, gift cards.
package shop.stub;

import java.time.LocalDate;
import java.util.ArrayList;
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
 * The user's orders as checkout placed them (CheckoutApi.ORDERS): listed by month or cancelled,
 * in detail, and cancelled with a reason (catalog.json "cancelreasons") together with the other
 * orders of their split group, i.e. the orders one createorder made (their "group"). The user's
 * gift cards are those bound in CheckoutApi; User/GiftCardBind binds as checkout does.
 */
final class OrderApi {
    /** Orders listed per page. */
    private static final int PAGE = 2;
    private static final String CANCELLED = "-1";
    private static ShopServer server;

    static void register(ShopServer s) {
        server = s;
        s.route("Order/GetOrderList", OrderApi::list);
        s.route("Order/GetOrderDetail", OrderApi::detail);
        s.route("Order/GetCancelReason", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : Catalog.list(server.catalog().json, "cancelreasons"))
                a.put(obj("reasonid", c.getString("id"), "reasonname", c.getString("name")));
            return ok("", obj("cancelreason", a));
        });
        s.route("Order/CancelOrder", OrderApi::cancel);
        s.route("user/getusergiftcard", OrderApi::giftCards);
        s.route("User/GiftCardBind", CheckoutApi::bindCard);
    }

    private static List<JSONObject> ordersOf(String userid) {
        return CheckoutApi.ORDERS.getOrDefault(userid, List.of());
    }

    private static JSONObject order(String userid, String orderid) {
        for (JSONObject o : ordersOf(userid)) if (o.optString("orderid").equals(orderid)) return o;
        return null;
    }

    /** The orders one createorder made with o, o among them. */
    private static List<JSONObject> group(String userid, JSONObject o) {
        List<JSONObject> group = new ArrayList<>();
        for (JSONObject x : ordersOf(userid)) if (x.optString("group").equals(o.optString("group"))) group.add(x);
        return group;
    }

    private static boolean cancelled(JSONObject o) { return CANCELLED.equals(o.optString("status")); }

    /** GET Order/GetOrderList: type 1 this month, 2 before this month, 3 cancelled; newest first, paged. */
    private static Object list(ShopServer.Req r) throws JSONException {
        String type = r.get("type");
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject o : ordersOf(r.get("userid"))) {
            boolean thisMonth = !LocalDate.parse(o.getString("date")).isBefore(month);
            if (type.equals("3") ? cancelled(o) : !cancelled(o) && (type.equals("1") ? thisMonth : type.equals("2") && !thisMonth))
                shown.add(0, o);
        }
        int pages = (shown.size() + PAGE - 1) / PAGE, index = Math.max(1, Integer.parseInt("0" + r.get("pageindex").trim()));
        JSONArray page = new JSONArray();
        for (JSONObject o : shown.subList(Math.min(shown.size(), (index - 1) * PAGE), Math.min(shown.size(), index * PAGE))) {
            List<JSONObject> group = group(r.get("userid"), o);
            List<String> ids = new ArrayList<>();
            for (JSONObject g : group) ids.add(g.getString("orderid"));
            JSONArray products = new JSONArray();
            for (JSONObject l : lines(o))
                products.put(obj("suitname", styleOf(l).getString("name"), "appimgpath", image(l),
                        "productcount", l.optString("amount"), "price", money(l.getDouble("price"))));
            page.put(obj("orderid", o.getString("orderid"), "orderstatus", status(o), "posttime", o.getString("date"),
                    "totalprice", "￥" + o.getString("money"), "iscancel", !cancelled(o),
                    "fathercode", group.get(0) == o ? "0" : ids.get(0), "relationcode", String.join(",", ids), "product", products));
        }
        return ok("", obj("total_pages", pages, "total_count", shown.size(), "current_page", index, "order", page));
    }

    /** GET Order/GetOrderDetail: consignee, detail, totals, products and tracks of one order. */
    private static Object detail(ShopServer.Req r) throws JSONException {
        JSONObject o = order(r.get("userid"), r.get("orderid"));
        if (o == null) return fail("订单不存在", "NoOrder");
        JSONObject a = o.getJSONObject("address");
        JSONArray products = new JSONArray(), tracks = new JSONArray();
        for (JSONObject l : lines(o)) {
            JSONObject size = server.catalog().skus.get(l.getString("sku")), colour = server.catalog().productOf(l.getString("sku"));
            products.put(obj("suitname", styleOf(l).getString("name"), "appimgpath", image(l), "size", size.getString("size"),
                    "productcount", l.optString("amount"), "price", money(l.getDouble("price")), "color", colour.getString("color"),
                    "unit", "件", "productcode", colour.getString("code")));
        }
        tracks.put(obj("deliveryrecord", "您的订单已提交，等待配货", "deliverytime", o.getString("date")));
        if (cancelled(o)) tracks.put(obj("deliveryrecord", "订单已取消：" + o.optString("reason"), "deliverytime", o.optString("canceldate")));
        String mobile = a.optString("mobile");
        return ok("", obj(
                "addresse", obj("addressee", a.optString("fullname"), "phoneno", mobile.isEmpty() ? a.optString("phone") : mobile,
                        "address", a.optString("province") + a.optString("city") + a.optString("area") + a.optString("addressdetail"),
                        "postalcode", a.optString("post")),
                "detail", obj("deliverytype", "快递送货上门", "paytype", o.getString("cashondelivertype").equals("2") ? "货到付款 - pos机支付" : "货到付款 - 现金支付",
                        "ordermakedtime", o.getString("date"), "goodssendouttime", "", "hasinvoice", !o.optString("invoicetype").isEmpty(),
                        "invoicetitle", o.optString("invoicetitle"), "deliveryrequire", o.getString("sendtime"),
                        "expandinfo", o.optString("comment"), "transferday", o.optString("min"), "max", o.optString("max")),
                "totals", obj("totalprice", o.getString("goods"), "preferentialprice", o.getString("card"), "freightprice", o.getString("freight"),
                        "paidprice", o.getString("card"), "paidpoint", "0", "realtotalprice", o.getString("money")),
                "product", products, "tracks", tracks));
    }

    /** POST Order/CancelOrder (orderId, userId, reasonId, reasonMark): the order and the rest of its split group. */
    private static Object cancel(ShopServer.Req r) throws JSONException {
        JSONObject o = order(r.get("userId"), r.get("orderId"));
        if (o == null) return fail("订单不存在", "NoOrder");
        if (cancelled(o)) return fail("订单" + o.getString("orderid") + "已取消，不能再次取消", "CannotCancel");
        String reason = null;
        for (JSONObject c : Catalog.list(server.catalog().json, "cancelreasons")) if (c.getString("id").equals(r.get("reasonId"))) reason = c.getString("name");
        if (reason == null) return fail("请选择取消原因", "NoReason");
        for (JSONObject g : group(r.get("userId"), o))
            if (!cancelled(g)) obj(g, "status", CANCELLED, "reason", reason, "canceldate", LocalDate.now().toString());
        return ok("订单已取消", null);
    }

    /** GET user/getusergiftcard: the cards bound to the user, oldest first, paged; isused 0 usable, 1 used, 2 expired. */
    private static Object giftCards(ShopServer.Req r) throws JSONException {
        List<JSONObject> cards = new ArrayList<>(CheckoutApi.bound.getOrDefault(r.get("userid"), Map.of()).values());
        int size = Math.max(1, Integer.parseInt("0" + r.get("pagesize").trim()));
        int pages = (cards.size() + size - 1) / size, index = Math.max(1, Integer.parseInt("0" + r.get("pageindex").trim()));
        LocalDate today = LocalDate.now();
        JSONArray page = new JSONArray();
        for (JSONObject c : cards.subList(Math.min(cards.size(), (index - 1) * size), Math.min(cards.size(), index * size))) {
            LocalDate start = today.minusDays(c.getInt("start")), end = today.minusDays(c.getInt("end"));
            String used = CheckoutApi.spent.contains(c.getString("id").toUpperCase(Locale.ROOT)) ? "1" : today.isAfter(end) || today.isBefore(start) ? "2" : "0";
            page.put(obj("cardid", c.getString("id"), "cardpassword", c.getString("password"), "isused", used,
                    "starttime", start.toString(), "endtime", end.toString(), "note", c.getString("note"),
                    "validinfodesc", "有效期至" + end, "monoey", "￥" + money(c.getDouble("value"))));
        }
        return ok("", obj("total_pages", Integer.toString(pages), "total_count", Integer.toString(cards.size()),
                "current_page", Integer.toString(index), "giftcard", page));
    }

    private static List<JSONObject> lines(JSONObject o) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject styleOf(JSONObject line) {
        return server.catalog().styleOf(server.catalog().productOf(line.optString("sku")).optString("code"));
    }

    private static String image(JSONObject line) throws JSONException {
        return server.img(server.catalog().productOf(line.getString("sku")).getJSONArray("imgs").getString(0));
    }

    private static String money(double yuan) { return String.format(Locale.ROOT, "%.2f", yuan); }

    /** The status text of an order. */
    private static String status(JSONObject o) { return cancelled(o) ? "已取消" : "待配货"; }
}
