// Stand-in for the shop's web API, which can't be had: the catalogue read from /catalog.json, with look-up indexes.
package shop.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The data file as JSON objects, indexed by id. Objects are those of the file: read them, don't change them. */
public final class Catalog {
    public final JSONObject json;
    /** Every category (top level and children) by id; {@link #parentOf} gives "0" for top-level ones. */
    public final Map<String, JSONObject> categories = new LinkedHashMap<>();
    public final Map<String, String> parents = new LinkedHashMap<>();
    public final Map<String, JSONObject> brands = new LinkedHashMap<>();
    /** Styles by style id; colours ("products", the app's productcode) by code; sizes by sku. */
    public final Map<String, JSONObject> styles = new LinkedHashMap<>();
    public final Map<String, JSONObject> products = new LinkedHashMap<>();
    public final Map<String, JSONObject> skus = new LinkedHashMap<>();
    private final Map<String, JSONObject> styleOfProduct = new LinkedHashMap<>();
    private final Map<String, JSONObject> productOfSku = new LinkedHashMap<>();
    public final Map<String, JSONObject> topics = new LinkedHashMap<>();

    private Catalog(JSONObject json) throws JSONException {
        this.json = json;
        Set<String> images = new HashSet<>();
        for (JSONObject top : list(json, "categories")) {
            put(categories, top, images, top.getString("icon"));
            parents.put(top.getString("id"), "0");
            for (JSONObject c : list(top, "children")) {
                put(categories, c, images, c.getString("icon"));
                parents.put(c.getString("id"), top.getString("id"));
            }
        }
        for (JSONObject b : list(json, "brands")) {
            put(brands, b, images, b.getString("img"));
            check(!categories.containsKey(b.getString("id")), "brand id is also a category id: " + b);
        }
        for (JSONObject s : list(json, "styles")) {
            put(styles, s, images);
            check(parents.containsKey(s.getString("cate")) && brands.containsKey(s.getString("brand"))
                    && json.getJSONObject("sizecharts").has(s.getString("chart"))
                    && s.getDouble("marketprice") > s.getDouble("price"), "style " + s);
            for (JSONObject c : list(s, "colors")) {
                String code = c.getString("code");
                check(products.put(code, c) == null, "product code twice: " + code);
                styleOfProduct.put(code, s);
                for (int i = 0; i < c.getJSONArray("imgs").length(); i++) image(images, c.getJSONArray("imgs").getString(i));
                for (JSONObject z : list(c, "sizes")) {
                    check(skus.put(z.getString("sku"), z) == null, "sku twice: " + z);
                    productOfSku.put(z.getString("sku"), c);
                }
            }
        }
        for (JSONObject t : list(json, "topics")) {
            put(topics, t, images, t.getString("img"));
            check(!t.has("cate") || parents.containsKey(t.getString("cate")) || brands.containsKey(t.getString("cate")), "topic " + t);
            check(!t.has("product") || products.containsKey(t.getString("product")), "topic " + t);
            for (String p : strings(t.optJSONArray("products"))) check(products.containsKey(p), "topic " + t);
        }
        for (JSONObject t : list(json, "texttopics")) {
            if (t.has("img")) image(images, t.getString("img"));
            check(!t.has("cate") || parents.containsKey(t.getString("cate")), "texttopic " + t);
        }
    }

    static Catalog load() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/catalog.json")) {
            if (in == null) throw new IllegalStateException("catalog.json is not on the class path");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new Catalog(new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read catalog.json: " + e, e);
        }
    }

    public String parentOf(String cateid) { return parents.get(cateid); }
    public JSONObject styleOf(String productcode) { return styleOfProduct.get(productcode); }
    public JSONObject productOf(String sku) { return productOfSku.get(sku); }

    /** "yyyy-MM-dd" of a row carrying "days" (days before today). */
    public static String date(JSONObject o) { return LocalDate.now().minusDays(o.optInt("days")).toString(); }

    /** The objects of an array member (none when missing). */
    public static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    public static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static void put(Map<String, JSONObject> m, JSONObject o, Set<String> images, String... imgs) throws JSONException {
        check(m.put(o.getString("id"), o) == null, "id twice: " + o.getString("id"));
        for (String i : imgs) image(images, i);
    }

    private static void image(Set<String> images, String name) {
        check(name.matches("[A-Za-z0-9_-]+") && images.add(name), "image name bad or twice: " + name);
    }

    private static void check(boolean ok, String what) { if (!ok) throw new IllegalStateException("catalog.json: " + what); }
}
