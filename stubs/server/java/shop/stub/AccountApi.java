// Stand-in for the shop's web API, which can't be had: accounts: users, login, register, addresses.
package shop.stub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static shop.stub.ShopServer.fail;
import static shop.stub.ShopServer.obj;
import static shop.stub.ShopServer.ok;

/**
 * Users registered by e-mail and password, and their addresses, in memory. Other stand-in classes
 * look a user (and the consignee chosen for checkout) up with {@link #user(String)}.
 */
final class AccountApi {
    /** A registered user. */
    static final class User {
        final String id, name, password;
        String level = "普通会员";
        int point;
        /** By addressid, in the order added; each holds the keys User/GetAddressList answers with. */
        final Map<String, JSONObject> addresses = new LinkedHashMap<>();
        /** The addressid chosen for checkout (shopping/InsertOrUpdateAddressee), or null. */
        String consigneeId;

        User(String id, String name, String password) { this.id = id; this.name = name; this.password = password; }

        /** The chosen consignee's address, or null. */
        JSONObject consignee() { return consigneeId == null ? null : addresses.get(consigneeId); }
    }

    /** Cities where the courier also takes cards (status 2: cash or POS); elsewhere cash on delivery (1). */
    private static final Set<String> POS_CITIES = new HashSet<>(Arrays.asList("北京市", "上海市", "广州市", "深圳市"));
    private static final String[] ADDRESS_KEYS = {"fullname", "province", "city", "area", "addressdetail", "post", "phone", "mobile"};

    private static final Map<String, User> byName = new HashMap<>(), byId = new HashMap<>();
    private static long nextUser = 10001, nextAddress = 501;

    static void register(ShopServer s) {
        s.route("user/getuserlogin", AccountApi::login);
        s.route("user/getuserregister", AccountApi::signUp);
        s.route("user/getuserinfo", r -> userAnswer(byId.get(r.get("userId"))));
        s.route("User/GetAddressList", AccountApi::addressList);
        s.route("User/AddAddress", AccountApi::addAddress);
        s.route("user/EditAddress", AccountApi::editAddress);
        s.route("user/DeleteAddress", AccountApi::deleteAddress);
        s.route("shopping/InsertOrUpdateAddressee", AccountApi::chooseConsignee);
    }

    /** The user with that id, or null. */
    static User user(String userid) { return byId.get(userid); }

    private static Object userAnswer(User u) {
        if (u == null) return fail("用户不存在", "1003");
        return ok("", obj("userid", u.id, "name", u.name, "class", u.level, "point", Integer.toString(u.point)));
    }

    /** POST user/getuserlogin: username (e-mail) and password. */
    private static Object login(ShopServer.Req r) {
        User u = byName.get(r.get("username").toLowerCase());
        if (u == null || !u.password.equals(r.get("password"))) return fail("用户名或密码错误", "1001");
        return userAnswer(u);
    }

    /** POST user/getuserregister: a new user, logged in; a name already taken is refused. */
    private static Object signUp(ShopServer.Req r) {
        String name = r.get("username");
        if (byName.containsKey(name.toLowerCase())) return fail("该邮箱已被注册", "1002");
        User u = new User(Long.toString(nextUser++), name, r.get("password"));
        byName.put(name.toLowerCase(), u);
        byId.put(u.id, u);
        return userAnswer(u);
    }

    /** GET User/GetAddressList: the user's addresses. */
    private static Object addressList(ShopServer.Req r) {
        User u = byId.get(r.get("userid"));
        if (u == null) return fail("用户不存在", "1003");
        return ok("", obj("address", new JSONArray(u.addresses.values())));
    }

    /** GET User/AddAddress: a new address with a new numeric id. */
    private static Object addAddress(ShopServer.Req r) throws JSONException {
        User u = byId.get(r.get("userid"));
        if (u == null) return fail("用户不存在", "1003");
        String id = Long.toString(nextAddress++);
        JSONObject a = fill(obj("addressid", id), r);
        u.addresses.put(id, a);
        return ok("添加成功", obj("addressid", id, "status", a.getInt("status"), "title", "添加成功"));
    }

    /** GET user/EditAddress: replaces the fields of one of the user's addresses. */
    private static Object editAddress(ShopServer.Req r) {
        User u = byId.get(r.get("userid"));
        JSONObject a = u == null ? null : u.addresses.get(r.get("addressid"));
        if (a == null) return fail("收货地址不存在", "1005");
        fill(a, r);
        return ok("修改成功", null);
    }

    /** GET user/DeleteAddress: answers with a message, as the app reads no data. */
    private static Object deleteAddress(ShopServer.Req r) {
        User u = byId.get(r.get("userid"));
        String id = r.get("addressid");
        if (u == null || u.addresses.remove(id) == null) return fail("收货地址不存在", "1005");
        if (id.equals(u.consigneeId)) u.consigneeId = null;
        return ok("删除成功", null);
    }

    /** GET shopping/InsertOrUpdateAddressee: remembers the address as the user's consignee for checkout. */
    private static Object chooseConsignee(ShopServer.Req r) throws JSONException {
        User u = byId.get(r.get("userid"));
        JSONObject a = u == null ? null : u.addresses.get(r.get("addressid"));
        if (a == null) return fail("收货地址不存在", "1005");
        u.consigneeId = a.getString("addressid");
        return ok("", obj("addressid", Long.parseLong(u.consigneeId), "status", a.getInt("status"), "title", "收货地址已更新"));
    }

    /** Copies the address fields of the request into a, and its status from the city. */
    private static JSONObject fill(JSONObject a, ShopServer.Req r) {
        for (String k : ADDRESS_KEYS) obj(a, k, r.get(k));
        return obj(a, "status", POS_CITIES.contains(r.get("city")) ? 2 : 1);
    }
}
