/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * The shopping tasks: the cart, favourites, shipping options, Product.placeOrder and the order
 * history (User.getOrderHistory, User.getOrderById).
 */
package ge.mobility.psp.server;

import static ge.mobility.psp.server.ShopData.intParam;
import static ge.mobility.psp.server.ShopData.mapOf;
import static ge.mobility.psp.server.ShopData.money;
import static ge.mobility.psp.server.ShopData.page;
import static ge.mobility.psp.server.ShopData.round;
import static ge.mobility.psp.server.ShopData.setOf;
import static ge.mobility.psp.server.ShopData.str;
import static ge.mobility.psp.server.ShopServer.ok;

import ge.mobility.psp.server.ShopServer.Refusal;
import ge.mobility.psp.server.ShopServer.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CartTasks {

    private final ShopData data;

    CartTasks(ShopData data) {
        this.data = data;
    }

    void register(Map<String, Task> tasks) {
        tasks.put("Product.getCartItems", this::cartItems);
        tasks.put("Product.editCart", this::addToCart);
        tasks.put("Product.updateCart", this::updateCart);
        tasks.put("Product.deleteFromCart", this::deleteFromCart);
        tasks.put("Product.addToFavorites", this::addFavourite);
        tasks.put("Product.getFavoriteList", this::favourites);
        tasks.put("Product.deleteFromFavorites", this::deleteFavourite);
        tasks.put("Product.getShippingOptionsList", this::shippingOptions);
        tasks.put("Product.placeOrder", this::placeOrder);
        tasks.put("User.getOrderHistory", this::orderHistory);
        tasks.put("User.getOrderById", this::orderById);
    }

    private JSONObject user(JSONObject p, String key) throws Refusal {
        JSONObject user = data.userById(str(p, key));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        return user;
    }

    private JSONObject product(String id) throws Refusal {
        JSONObject product = data.find("products", id);
        if (product == null) {
            throw new Refusal(404, "Product not found: " + id);
        }
        return product;
    }

    private static void checkStock(JSONObject product, int quantity) throws Refusal {
        int stock = product.optInt("in_stock");
        if (quantity > stock) {
            throw new Refusal(400, stock == 0 ? product.optString("name") + " is out of stock"
                    : "Only " + stock + " of " + product.optString("name") + " in stock");
        }
    }

    // ---- cart ----

    /** Each item is {"quantity": int, "product": [product]}. */
    private JSONObject cartItems(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> item : mapOf(data.carts, userId).entrySet()) {
            JSONObject product = data.find("products", item.getKey());
            rows.put(new JSONObject().put("quantity", item.getValue())
                    .put("product", new JSONArray().put(data.productSummary(product, null))));
        }
        return ok(rows);
    }

    /** Sent: userId, productId, quantity; adds quantity to what the cart holds. */
    private JSONObject addToCart(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        JSONObject product = product(str(p, "productId"));
        int quantity = intParam(p, "quantity", 1);
        if (quantity < 1) {
            throw new Refusal(400, "Invalid quantity: " + quantity);
        }
        Map<String, Integer> cart = mapOf(data.carts, userId);
        String id = product.optString("id");
        int total = (cart.containsKey(id) ? cart.get(id) : 0) + quantity;
        checkStock(product, total);
        cart.put(id, total);
        return ok("Added to the cart", new JSONArray());
    }

    /** Sent: userId, productArray {productId: "quantity"} (an empty array for an empty cart); replaces the cart. */
    private JSONObject updateCart(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
        JSONObject items = p.optJSONObject("productArray");
        JSONArray list = p.optJSONArray("productArray");
        if (items == null && (list == null || list.length() > 0)) {
            throw new Refusal(400, "Invalid productArray");
        }
        if (items != null) {
            Iterator<String> ids = items.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject product = product(id);
                int quantity = intParam(items, id, 0);
                if (quantity < 0) {
                    throw new Refusal(400, "Invalid quantity: " + quantity);
                }
                if (quantity > 0) {
                    checkStock(product, quantity);
                    cart.put(id, quantity);
                }
            }
        }
        data.carts.put(userId, cart);
        return ok("Cart updated", new JSONArray());
    }

    private JSONObject deleteFromCart(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        if (mapOf(data.carts, userId).remove(str(p, "productId")) == null) {
            throw new Refusal(404, "The product is not in the cart");
        }
        return ok("Removed from the cart", new JSONArray());
    }

    // ---- favourites ----

    private JSONObject addFavourite(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        String productId = product(str(p, "productId")).optString("id");
        if (!setOf(data.favourites, userId).add(productId)) {
            throw new Refusal(409, "The product is already in favourites");
        }
        return ok("Added to favourites", new JSONArray());
    }

    /** Sent: userId, start, limit. */
    private JSONObject favourites(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        List<String> ids = new ArrayList<String>(setOf(data.favourites, userId));
        JSONArray rows = new JSONArray();
        for (String id : page(ids, intParam(p, "start", 0), intParam(p, "limit", 0))) {
            rows.put(data.productSummary(data.find("products", id), null));
        }
        return ok(rows);
    }

    private JSONObject deleteFavourite(JSONObject p) throws Exception {
        String userId = user(p, "userId").optString("id");
        if (!setOf(data.favourites, userId).remove(str(p, "productId"))) {
            throw new Refusal(404, "The product is not in favourites");
        }
        return ok("Removed from favourites", new JSONArray());
    }

    // ---- checkout ----

    /** The options whose price range holds amount, the cart's total. */
    private JSONObject shippingOptions(JSONObject p) throws Exception {
        double amount = amount(str(p, "amount"));
        JSONArray rows = new JSONArray();
        for (JSONObject option : data.table("shipping_options")) {
            if (applies(option, amount)) {
                JSONObject row = new JSONObject();
                row.put("shipping_rate_id", option.optInt("id"));
                row.put("shipping_rate_name", option.optString("name"));
                row.put("shipping_rate_value", money(option.optDouble("value", 0)));
                row.put("shipping_rate_price_from", option.optDouble("price_from", 0));
                row.put("shipping_rate_price_to", option.optDouble("price_to", 0));
                rows.put(row);
            }
        }
        return ok(rows);
    }

    private static double amount(String value) throws Refusal {
        try {
            double amount = Double.parseDouble(value);
            if (amount >= 0 && !Double.isInfinite(amount)) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(400, "Invalid amount: " + value);
    }

    private static boolean applies(JSONObject option, double amount) {
        return amount >= option.optDouble("price_from", 0) && amount <= option.optDouble("price_to", 0);
    }

    /**
     * Sent: userInfoId (the delivery address), shippingOptionId, userId, comment. Orders the whole
     * cart: checks stock, takes it, records the order as pending ("P") and empties the cart. The
     * answer is what the app posts to the bank's page; PurchaseAmt is in tetri.
     */
    private JSONObject placeOrder(JSONObject p) throws Exception {
        JSONObject user = user(p, "userId");
        String userId = user.optString("id");
        Map<String, Integer> cart = mapOf(data.carts, userId);
        if (cart.isEmpty()) {
            throw new Refusal(400, "The cart is empty");
        }
        JSONObject address = data.find("addresses", str(p, "userInfoId"));
        if (address == null) {
            throw new Refusal(404, "Delivery address not found: " + str(p, "userInfoId"));
        }
        if (!address.optString("user_id").equals(userId)) {
            throw new Refusal(403, "The delivery address belongs to another user");
        }
        JSONObject option = data.find("shipping_options", str(p, "shippingOptionId"));
        if (option == null) {
            throw new Refusal(404, "Shipping option not found: " + str(p, "shippingOptionId"));
        }

        double subtotal = 0;
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> item : cart.entrySet()) {
            JSONObject product = product(item.getKey());
            checkStock(product, item.getValue());
            double price = product.optDouble("price");
            subtotal += price * item.getValue();
            items.put(new JSONObject().put("product_id", item.getKey())
                    .put("quantity", item.getValue()).put("price", price));
        }
        subtotal = round(subtotal);
        if (!applies(option, subtotal)) {
            throw new Refusal(400, option.optString("name") + " is not available for an order of "
                    + money(subtotal));
        }
        for (Map.Entry<String, Integer> item : cart.entrySet()) {
            JSONObject product = data.find("products", item.getKey());
            product.put("in_stock", product.optInt("in_stock") - item.getValue());
        }

        double shipping = option.optDouble("value", 0);
        double total = round(subtotal + shipping);
        int orderId = data.nextId("orders", 1001);
        JSONObject order = new JSONObject();
        order.put("id", orderId);
        order.put("user_id", user.optInt("id"));
        order.put("items", items);
        order.put("subtotal", subtotal);
        order.put("shipping_option_id", option.optInt("id"));
        order.put("shipping", shipping);
        order.put("total", total);
        order.put("address", address.optString("address") + ", " + data.cityName(address.optString("city_id")));
        order.put("comment", str(p, "comment"));
        order.put("order_date", ShopData.now());
        order.put("paydate", "");
        order.put("status", "P");
        order.put("status_name", "Pending");
        data.table("orders").add(order);
        cart.clear();

        JSONObject payment = data.payment();
        JSONObject form = new JSONObject();
        form.put("order_id", String.valueOf(orderId));
        form.put("url", payment.optString("url"));
        form.put("method", payment.optString("method", "POST"));
        form.put("PurchaseDesc", String.valueOf(orderId));
        form.put("PurchaseAmt", String.valueOf(Math.round(total * 100)));
        form.put("CountryCode", payment.optString("CountryCode"));
        form.put("CurrencyCode", payment.optString("CurrencyCode"));
        form.put("MerchantName", payment.optString("MerchantName"));
        form.put("MerchantURL", payment.optString("MerchantURL"));
        form.put("MerchantCity", payment.optString("MerchantCity"));
        form.put("MerchantID", payment.optString("MerchantID"));
        form.put("xDDDSProxy.Language", payment.optString("Language", "EN"));
        return ok("Order " + orderId + " placed", form);
    }

    // ---- order history ----

    /** The user's orders, newest first. */
    private JSONObject orderHistory(JSONObject p) throws Exception {
        String userId = user(p, "id").optString("id");
        List<JSONObject> orders = data.where("orders", "user_id", userId);
        JSONArray rows = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            JSONObject row = new JSONObject();
            row.put("order_id", order.optInt("id"));
            row.put("order_total", order.optDouble("total"));
            row.put("order_date", order.optString("order_date"));
            row.put("paydate", order.optString("paydate"));
            row.put("address", order.optString("address"));
            row.put("order_status", order.optString("status"));
            row.put("order_status_name", order.optString("status_name"));
            rows.put(row);
        }
        return ok(rows);
    }

    /** {"products": [{"quantity": "2", "product": [product at the price paid]}], ...}. */
    private JSONObject orderById(JSONObject p) throws Exception {
        JSONObject order = data.find("orders", str(p, "orderId"));
        if (order == null) {
            throw new Refusal(404, "Order not found: " + str(p, "orderId"),
                    new JSONObject().put("products", new JSONArray()));
        }
        JSONArray products = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = product(item.optString("product_id"));
            products.put(new JSONObject().put("quantity", item.optString("quantity"))
                    .put("product", new JSONArray().put(data.productSummary(product, item.optDouble("price")))));
        }
        JSONObject row = new JSONObject();
        row.put("order_id", order.optInt("id"));
        row.put("order_total", order.optDouble("total"));
        row.put("shipping", order.optDouble("shipping"));
        row.put("order_date", order.optString("order_date"));
        row.put("paydate", order.optString("paydate"));
        row.put("address", order.optString("address"));
        row.put("order_status", order.optString("status"));
        row.put("order_status_name", order.optString("status_name"));
        row.put("products", products);
        return ok(row);
    }
}
