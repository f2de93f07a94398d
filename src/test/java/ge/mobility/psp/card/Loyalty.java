package ge.mobility.psp.card;


import org.json.JSONArray;
import org.json.JSONObject;

import ge.mobility.psp.server.ShopServer;
import ge.mobility.psp.start.AppSession;

/**
 * What the card and gift tests share: the seed user's loyalty cards as the seed has them (1001
 * main, 1002 free to add, empty gift baskets), set through the stand-in server.
 */
final class Loyalty {

    /**
     * The seed user's id, passed as userId to every card and gift task here.
     */
    static final String USER = "1";

    private Loyalty() {
    }

    /** Runs a server task as PspService sends it. */
    static JSONObject serve(String task, String... keysAndValues) throws Exception {
        ShopServer server = AppSession.startServer();
        JSONObject params = new JSONObject().put("key", server.getData().apiKey());
        // Arguments are read as key, value pairs. An odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return server.dispatch(task, params);
    }

    /**
     * Takes the steps while the stand-in server is down, as on a lost connection; then it is up
     * again.
     */
    static void withTheServerDown(Runnable steps) throws Exception {
        ShopServer server = AppSession.startServer();
        // The port is read before stopping, so the server comes back on the same one.
        int port = server.getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server.start(port);
        }
    }

    static JSONObject card(String id) throws Exception {
        return AppSession.startServer().getData().find("cards", id);
    }

    /** The gifts in the card's basket, each with its quantity. */
    static JSONArray basket(String cardId) throws Exception {
        return serve("Gift.getCartItems", "cardId", cardId).getJSONArray("data");
    }

    /**
     * Brings the seed state back: card 1002 deleted, 1001 main, and every gift removed from 1001's
     * basket.
     */
    static void restoreCards() throws Exception {
        serve("Card.deleteCard", "userId", USER, "id", "1002");
        serve("Card.setMainCard", "userId", USER, "id", "1001");
        JSONArray gifts = basket("1001");
        for (int i = 0; i < gifts.length(); i++) {
            serve("Gift.deleteFromCart", "cardId", "1001", "giftId", gifts.getJSONObject(i).getString("id"));
        }
    }
}
