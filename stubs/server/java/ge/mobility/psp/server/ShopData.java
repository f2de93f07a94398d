/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * This class loads the seed data and holds everything the app changes, in memory, for one run.
 */
package ge.mobility.psp.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's state. Every array of the seed file is a table of JSON rows (categories, products,
 * users, addresses, cards, orders...), looked up by their "id". Carts, favourites, gift carts and
 * issued SMS codes are kept in maps. Callers hold the ShopData lock (ShopServer.dispatch does).
 */
public class ShopData {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

    /** userId -> productId -> quantity */
    final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();
    /** userId -> productIds */
    final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
    /** cardId -> giftId -> quantity */
    final Map<String, Map<String, Integer>> giftCarts = new HashMap<String, Map<String, Integer>>();
    /** phone -> code sent by User.sendRegistrationSMSCode */
    final Map<String, String> registrationCodes = new HashMap<String, String>();
    /** lower-case email -> code sent by User.resetPassword */
    final Map<String, String> resetCodes = new HashMap<String, String>();
    /** push registration id -> device */
    final Map<String, String> devices = new LinkedHashMap<String, String>();

    private final Random random = new Random();

    /** Loads stubs/server/seed.json relative to the working directory. */
    public ShopData() throws IOException, JSONException {
        this(Paths.get(DEFAULT_SEED));
    }

    public ShopData(Path seedFile) throws IOException, JSONException {
        this(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
    }

    public ShopData(JSONObject seed) throws JSONException {
        this.seed = seed;
        Iterator<String> names = seed.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray rows = seed.optJSONArray(name);
            if (rows != null) {
                List<JSONObject> table = table(name);
                for (int i = 0; i < rows.length(); i++) {
                    // copied, so the seed object itself never changes
                    table.add(new JSONObject(rows.getJSONObject(i).toString()));
                }
            }
        }
    }

    // ---- tables ----

    /** The rows of a table; an unknown name gives a new empty table. */
    public List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The row whose "id" equals id, or null. */
    public JSONObject find(String table, String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        for (JSONObject row : table(table)) {
            if (id.equals(row.optString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals value, compared as strings. */
    public List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (row.optString(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One more than the highest numeric id of the table, and at least first. */
    public int nextId(String table, int first) {
        int next = first;
        for (JSONObject row : table(table)) {
            next = Math.max(next, row.optInt("id") + 1);
        }
        return next;
    }

    // ---- settings ----

    public String apiKey() {
        return seed.optString("api_key", "");
    }

    public String currency() {
        return seed.optString("currency", "GEL");
    }

    public JSONObject payment() {
        JSONObject payment = seed.optJSONObject("payment");
        return payment == null ? new JSONObject() : payment;
    }

    // ---- users ----

    public JSONObject userById(String id) {
        return find("users", id);
    }

    public JSONObject userByEmail(String email) {
        for (JSONObject user : table("users")) {
            if (user.optString("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The code User.sendRegistrationSMSCode sent to phone, or null. */
    public synchronized String registrationCode(String phone) {
        return registrationCodes.get(phone);
    }

    /** The code User.resetPassword sent for email, or null. */
    public synchronized String resetCode(String email) {
        return resetCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The current password of the user with that email, or null. */
    public synchronized String passwordOf(String email) {
        JSONObject user = userByEmail(email);
        return user == null ? null : user.optString("password");
    }

    String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** What the real server would send by SMS is printed instead. */
    void sms(String phone, String text) {
        System.out.println("[shop] SMS to " + phone + ": " + text);
        System.out.flush();
    }

    // ---- catalogue views ----

    public String categoryName(String id) {
        JSONObject category = find("categories", id);
        return category == null ? "" : category.optString("name");
    }

    public String cityName(String id) {
        JSONObject city = find("cities", id);
        return city == null ? "" : city.optString("name_ka");
    }

    /** The product as the list calls return it; price is the given price when not null. */
    public JSONObject productSummary(JSONObject product, Double price) throws JSONException {
        JSONObject manufacturer = find("manufacturers", product.optString("manufacturer_id"));
        JSONObject row = new JSONObject();
        row.put("product_id", product.optString("id"));
        row.put("product_name", product.optString("name"));
        row.put("product_in_stock", product.optString("in_stock"));
        row.put("product_sku", product.optString("sku"));
        row.put("product_thumb_image", product.optString("thumb_image"));
        row.put("product_full_image", product.optString("full_image"));
        row.put("product_currency", currency());
        row.put("product_price", money(price == null ? product.optDouble("price") : price));
        row.put("category_id", product.optString("category_id"));
        row.put("category_name", categoryName(product.optString("category_id")));
        row.put("manufacturer_id", product.optString("manufacturer_id"));
        row.put("manufacturer", manufacturer == null ? "" : manufacturer.optString("name"));
        return row;
    }

    // ---- helpers ----

    /** A request value as a trimmed string; "" when missing or null. */
    public static String str(JSONObject params, String key) {
        if (params == null || params.isNull(key)) {
            return "";
        }
        return params.optString(key).trim();
    }

    /** A request value as an int; def when missing or empty, a refusal when not a number. */
    static int intParam(JSONObject params, String key, int def) throws ShopServer.Refusal {
        String value = str(params, key);
        if (value.length() == 0) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ShopServer.Refusal(400, "Invalid " + key + ": " + value);
        }
    }

    /** A blank value or "0", the app's way of saying "any". */
    static boolean isAny(String value) {
        return value.length() == 0 || value.equals("0");
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static Map<String, Integer> mapOf(Map<String, Map<String, Integer>> maps, String key) {
        Map<String, Integer> map = maps.get(key);
        if (map == null) {
            map = new LinkedHashMap<String, Integer>();
            maps.put(key, map);
        }
        return map;
    }

    static Set<String> setOf(Map<String, Set<String>> sets, String key) {
        Set<String> set = sets.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            sets.put(key, set);
        }
        return set;
    }

    /** rows[start, start + limit); a limit of 0 or less means all. */
    static <T> List<T> page(List<T> rows, int start, int limit) {
        int from = Math.min(Math.max(start, 0), rows.size());
        int to = limit <= 0 ? rows.size() : Math.min(rows.size(), from + limit);
        return new ArrayList<T>(rows.subList(from, to));
    }

    static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }
}
