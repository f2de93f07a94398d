/*
 * Stand-in for the shop's server, used by the tests and by the start command
 *     java -cp <classes>:<android-all jar> ge.mobility.psp.server.ShopServer [port] [seed.json]
 * The loyalty tasks: Card.* (a user's cards, the main card, tickets) and Gift.* (gifts paid with
 * a card's bonus points, the gifts cart, clinics to collect them at, gift orders).
 */
package ge.mobility.psp.server;

import static ge.mobility.psp.server.ShopData.intParam;
import static ge.mobility.psp.server.ShopData.isAny;
import static ge.mobility.psp.server.ShopData.mapOf;
import static ge.mobility.psp.server.ShopData.page;
import static ge.mobility.psp.server.ShopData.str;
import static ge.mobility.psp.server.ShopServer.ok;

import ge.mobility.psp.server.ShopServer.Refusal;
import ge.mobility.psp.server.ShopServer.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardTasks {

    private final ShopData data;

    CardTasks(ShopData data) {
        this.data = data;
    }

    void register(Map<String, Task> tasks) {
        tasks.put("Card.addCard", this::addCard);
        tasks.put("Card.getCardList", this::cardList);
        tasks.put("Card.setMainCard", this::setMainCard);
        tasks.put("Card.deleteCard", this::deleteCard);
        tasks.put("Card.getTicketList", this::tickets);
        tasks.put("Card.getCardInfo", this::cardInfo);
        tasks.put("Gift.getCategoryList", this::giftCategories);
        tasks.put("Gift.getList", this::giftList);
        tasks.put("Gift.getById", this::giftById);
        tasks.put("Gift.getRecommendedGifts", this::recommendedGifts);
        tasks.put("Gift.editCart", this::addGiftToCart);
        tasks.put("Gift.getCartItems", this::giftCart);
        tasks.put("Gift.deleteFromCart", this::deleteGiftFromCart);
        tasks.put("Gift.getRegionList", this::regions);
        tasks.put("Gift.getAreaList", this::areas);
        tasks.put("Gift.getClinicListByAreaId", this::clinics);
        tasks.put("Gift.placeOrder", this::placeGiftOrder);
        tasks.put("Gift.getOrderHistory", this::giftOrderHistory);
        tasks.put("Gift.getOrderById", this::giftOrderById);
    }

    private JSONObject user(JSONObject p) throws Refusal {
        JSONObject user = data.userById(str(p, "userId"));
        if (user == null) {
            throw new Refusal(404, "User not found");
        }
        return user;
    }

    /** A card of the shop's card registry. */
    private JSONObject card(String id) throws Refusal {
        JSONObject card = data.find("cards", id);
        if (card == null) {
            throw new Refusal(404, "Card not found: " + id);
        }
        return card;
    }

    /** A card the user has added. */
    private JSONObject userCard(JSONObject user, String id) throws Refusal {
        JSONObject card = data.find("cards", id);
        if (card == null || !card.optString("user_id").equals(user.optString("id"))) {
            throw new Refusal(404, "The user has no card " + id);
        }
        return card;
    }

    /** A card some user has added, as the gift tasks need. */
    private JSONObject activeCard(String id) throws Refusal {
        JSONObject card = card(id);
        if (isAny(card.optString("user_id"))) {
            throw new Refusal(403, "Card " + id + " is not registered to a user");
        }
        return card;
    }

    // ---- cards ----

    /** Sent: userId, id (card number), pid (personal number of the card holder). */
    private JSONObject addCard(JSONObject p) throws Exception {
        JSONObject user = user(p);
        JSONObject card = card(str(p, "id"));
        if (!card.optString("pid").equals(str(p, "pid"))) {
            throw new Refusal(401, "The personal number does not match the card");
        }
        if (card.optString("user_id").equals(user.optString("id"))) {
            throw new Refusal(409, "The card is already added");
        }
        if (!isAny(card.optString("user_id"))) {
            throw new Refusal(409, "The card is registered to another user");
        }
        boolean first = data.where("cards", "user_id", user.optString("id")).isEmpty();
        card.put("user_id", user.optInt("id"));
        card.put("priority", first ? 1 : 0);
        return ok("Card added", new JSONArray());
    }

    private JSONObject cardList(JSONObject p) throws Exception {
        JSONObject user = user(p);
        JSONArray rows = new JSONArray();
        for (JSONObject card : data.where("cards", "user_id", user.optString("id"))) {
            JSONArray tickets = card.optJSONArray("tickets");
            JSONObject row = new JSONObject();
            row.put("id", card.optString("id"));
            row.put("pid", card.optString("pid"));
            row.put("cl_name", card.optString("cl_name"));
            row.put("userid", card.optString("user_id"));
            row.put("priority", String.valueOf(card.optInt("priority")));
            row.put("bonus", String.valueOf(card.optInt("bonus")));
            row.put("tickets", String.valueOf(tickets == null ? 0 : tickets.length()));
            rows.put(row);
        }
        return ok(rows);
    }

    /** Sent: userId, id; the card gets priority 1, the user's other cards 0. */
    private JSONObject setMainCard(JSONObject p) throws Exception {
        JSONObject user = user(p);
        JSONObject main = userCard(user, str(p, "id"));
        for (JSONObject card : data.where("cards", "user_id", user.optString("id"))) {
            card.put("priority", card == main ? 1 : 0);
        }
        return ok("Main card set", new JSONArray());
    }

    /** Sent: userId, id; the card leaves the user, and the next card becomes main if it was. */
    private JSONObject deleteCard(JSONObject p) throws Exception {
        JSONObject user = user(p);
        JSONObject card = userCard(user, str(p, "id"));
        boolean wasMain = card.optInt("priority") == 1;
        card.put("user_id", 0);
        card.put("priority", 0);
        data.giftCarts.remove(card.optString("id"));
        List<JSONObject> left = data.where("cards", "user_id", user.optString("id"));
        if (wasMain && !left.isEmpty()) {
            left.get(0).put("priority", 1);
        }
        return ok("Card deleted", new JSONArray());
    }

    /** Sent: id (the card). */
    private JSONObject tickets(JSONObject p) throws Exception {
        JSONArray tickets = card(str(p, "id")).optJSONArray("tickets");
        return ok(tickets == null ? new JSONArray() : tickets);
    }

    /** Sent: id (the card); data {"TYP_CARD": type, ...}. */
    private JSONObject cardInfo(JSONObject p) throws Exception {
        JSONObject card = card(str(p, "id"));
        JSONObject row = new JSONObject();
        row.put("CARD_ID", card.optString("id"));
        row.put("TYP_CARD", card.optString("type"));
        row.put("CL_NAME", card.optString("cl_name"));
        row.put("BONUS", String.valueOf(card.optInt("bonus")));
        return ok(row);
    }

    // ---- gifts ----

    private JSONObject giftCategories(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject category : data.table("gift_categories")) {
            rows.put(new JSONObject().put("id", category.optString("id")).put("name", category.optString("name")));
        }
        return ok(rows);
    }

    private JSONObject giftJson(JSONObject gift) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", gift.optString("id"));
        row.put("gift_code", gift.optString("gift_code"));
        row.put("title", gift.optString("title"));
        row.put("image", gift.optString("image"));
        row.put("description", gift.optString("description"));
        row.put("category_id", gift.optString("category_id"));
        row.put("price", String.valueOf(gift.optInt("price")));
        row.put("share_link", gift.optString("share_link"));
        return row;
    }

    /** Sent: categoryId (none for all), start, limit, orderBy ("title" or "price"), orderType. */
    private JSONObject giftList(JSONObject p) throws Exception {
        String categoryId = str(p, "categoryId");
        if (!isAny(categoryId) && data.find("gift_categories", categoryId) == null) {
            throw new Refusal(404, "Gift category not found: " + categoryId);
        }
        List<JSONObject> gifts = new ArrayList<JSONObject>();
        for (JSONObject gift : data.table("gifts")) {
            if (isAny(categoryId) || gift.optString("category_id").equals(categoryId)) {
                gifts.add(gift);
            }
        }
        String orderBy = str(p, "orderBy").length() == 0 ? "title" : str(p, "orderBy");
        if (!orderBy.equals("title") && !orderBy.equals("price") && !orderBy.equals("id")) {
            throw new Refusal(400, "Unknown orderBy: " + orderBy);
        }
        CatalogTasks.sort(gifts, orderBy, !orderBy.equals("title"), CatalogTasks.descending(p));
        JSONArray rows = new JSONArray();
        for (JSONObject gift : page(gifts, intParam(p, "start", 0), intParam(p, "limit", 0))) {
            rows.put(giftJson(gift));
        }
        return ok(rows);
    }

    private JSONObject giftById(JSONObject p) throws Exception {
        JSONObject gift = data.find("gifts", str(p, "id"));
        if (gift == null) {
            throw new Refusal(404, "Gift not found: " + str(p, "id"));
        }
        return ok(new JSONArray().put(giftJson(gift)));
    }

    /** Sent: cardId, limit; the gifts the card's bonus pays for, dearest first. */
    private JSONObject recommendedGifts(JSONObject p) throws Exception {
        JSONObject card = card(str(p, "cardId"));
        int bonus = card.optInt("bonus");
        List<JSONObject> gifts = new ArrayList<JSONObject>();
        for (JSONObject gift : data.table("gifts")) {
            if (gift.optInt("price") <= bonus) {
                gifts.add(gift);
            }
        }
        CatalogTasks.sort(gifts, "price", true, true);
        JSONArray rows = new JSONArray();
        for (JSONObject gift : page(gifts, 0, intParam(p, "limit", 0))) {
            rows.put(giftJson(gift));
        }
        return ok(rows);
    }

    private int cartTotal(Map<String, Integer> cart) {
        int total = 0;
        for (Map.Entry<String, Integer> item : cart.entrySet()) {
            total += data.find("gifts", item.getKey()).optInt("price") * item.getValue();
        }
        return total;
    }

    /**
     * Sent: giftId, cardId, quantity, the change to the gift's quantity in the card's gifts cart
     * (the cart's quantity picker sends e.g. -1 to go from 2 to 1); kept while the bonus covers it.
     */
    private JSONObject addGiftToCart(JSONObject p) throws Exception {
        JSONObject card = activeCard(str(p, "cardId"));
        JSONObject gift = data.find("gifts", str(p, "giftId"));
        if (gift == null) {
            throw new Refusal(404, "Gift not found: " + str(p, "giftId"));
        }
        int quantity = intParam(p, "quantity", 1);
        Map<String, Integer> cart = mapOf(data.giftCarts, card.optString("id"));
        String id = gift.optString("id");
        int before = cart.containsKey(id) ? cart.get(id) : 0;
        if (quantity == 0 || before + quantity < 1) {
            throw new Refusal(400, "Invalid quantity: " + quantity);
        }
        cart.put(id, before + quantity);
        if (cartTotal(cart) > card.optInt("bonus")) {
            if (before == 0) {
                cart.remove(id);
            } else {
                cart.put(id, before);
            }
            throw new Refusal(400, "Not enough bonus points on card " + card.optString("id"));
        }
        return ok("Added to the gifts cart", new JSONArray());
    }

    private JSONObject giftCart(JSONObject p) throws Exception {
        JSONObject card = card(str(p, "cardId"));
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> item : mapOf(data.giftCarts, card.optString("id")).entrySet()) {
            rows.put(giftJson(data.find("gifts", item.getKey())).put("quantity", String.valueOf(item.getValue())));
        }
        return ok(rows);
    }

    private JSONObject deleteGiftFromCart(JSONObject p) throws Exception {
        JSONObject card = card(str(p, "cardId"));
        if (mapOf(data.giftCarts, card.optString("id")).remove(str(p, "giftId")) == null) {
            throw new Refusal(404, "The gift is not in the cart");
        }
        return ok("Removed from the gifts cart", new JSONArray());
    }

    // ---- where gifts are collected ----

    private JSONObject regions(JSONObject p) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject region : data.table("regions")) {
            rows.put(new JSONObject().put("id", region.optString("id")).put("name", region.optString("name")));
        }
        return ok(rows);
    }

    private JSONObject areas(JSONObject p) throws Exception {
        String regionId = str(p, "regionId");
        if (data.find("regions", regionId) == null) {
            throw new Refusal(404, "Region not found: " + regionId);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject area : data.where("areas", "region_id", regionId)) {
            JSONObject row = new JSONObject();
            row.put("id", area.optString("id"));
            row.put("region_id", area.optString("region_id"));
            row.put("name", area.optString("name"));
            row.put("shipping_time", area.optString("shipping_time"));
            rows.put(row);
        }
        return ok(rows);
    }

    private JSONObject clinics(JSONObject p) throws Exception {
        String areaId = str(p, "areaId");
        if (data.find("areas", areaId) == null) {
            throw new Refusal(404, "Area not found: " + areaId);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject clinic : data.where("clinics", "area_id", areaId)) {
            JSONObject row = new JSONObject();
            row.put("id", clinic.optString("id"));
            row.put("area_id", clinic.optString("area_id"));
            row.put("name", clinic.optString("name"));
            row.put("tel", clinic.optString("tel"));
            rows.put(row);
        }
        return ok(rows);
    }

    // ---- gift orders ----

    /** Sent: cardId, clinicId; pays the gifts cart with the card's bonus and records the order. */
    private JSONObject placeGiftOrder(JSONObject p) throws Exception {
        JSONObject card = activeCard(str(p, "cardId"));
        JSONObject clinic = data.find("clinics", str(p, "clinicId"));
        if (clinic == null) {
            throw new Refusal(404, "Clinic not found: " + str(p, "clinicId"));
        }
        Map<String, Integer> cart = mapOf(data.giftCarts, card.optString("id"));
        if (cart.isEmpty()) {
            throw new Refusal(400, "The gifts cart is empty");
        }
        int total = cartTotal(cart);
        if (total > card.optInt("bonus")) {
            throw new Refusal(400, "Not enough bonus points on card " + card.optString("id"));
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> item : cart.entrySet()) {
            items.put(new JSONObject().put("gift_id", item.getKey()).put("quantity", item.getValue())
                    .put("price", data.find("gifts", item.getKey()).optInt("price")));
        }
        int orderId = data.nextId("gift_orders", 5001);
        JSONObject order = new JSONObject();
        order.put("id", orderId);
        order.put("card_id", card.optString("id"));
        order.put("clinic_id", clinic.optString("id"));
        order.put("order_date", ShopData.now());
        order.put("status", "Pending");
        order.put("total_price", total);
        order.put("items", items);
        data.table("gift_orders").add(order);
        card.put("bonus", card.optInt("bonus") - total);
        cart.clear();
        return ok("Gift order " + orderId + " placed", new JSONObject().put("order_id", String.valueOf(orderId)));
    }

    /** Sent: cardId; the card's gift orders, newest first. */
    private JSONObject giftOrderHistory(JSONObject p) throws Exception {
        JSONObject card = card(str(p, "cardId"));
        List<JSONObject> orders = data.where("gift_orders", "card_id", card.optString("id"));
        JSONArray rows = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            JSONObject row = new JSONObject();
            row.put("order_id", order.optString("id"));
            row.put("card_id", order.optString("card_id"));
            row.put("clinic_id", order.optString("clinic_id"));
            row.put("order_date", order.optString("order_date"));
            row.put("status", order.optString("status"));
            row.put("total_price", order.optString("total_price"));
            rows.put(row);
        }
        return ok(rows);
    }

    /** Sent: orderId; data [{"clinic": name, "gifts": [gift with quantity]}]. */
    private JSONObject giftOrderById(JSONObject p) throws Exception {
        JSONObject order = data.find("gift_orders", str(p, "orderId"));
        if (order == null) {
            throw new Refusal(404, "Gift order not found: " + str(p, "orderId"));
        }
        JSONObject clinic = data.find("clinics", order.optString("clinic_id"));
        JSONArray gifts = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject gift = giftJson(data.find("gifts", item.optString("gift_id")));
            gift.put("price", item.optString("price"));
            gift.put("quantity", item.optString("quantity"));
            gifts.put(gift);
        }
        JSONObject row = new JSONObject();
        row.put("order_id", order.optString("id"));
        row.put("clinic", clinic == null ? "" : clinic.optString("name"));
        row.put("order_date", order.optString("order_date"));
        row.put("status", order.optString("status"));
        row.put("total_price", order.optString("total_price"));
        row.put("gifts", gifts);
        return ok(new JSONArray().put(row));
    }
}
