/*
 * Robolectric tests of gifts bought with the main card's bonus, for the seed user, whose cards are
 * reset before and after each test and who starts on the card screen. The tests go through the
 * gift catalogue, a gift's page, the basket, the city, area and clinic pickers, the final order
 * and the gift history. They compare what is shown with the card, basket and gift_orders data that
 * Loyalty and the server data hold. Calls made straight through Loyalty.serve set up baskets and
 * orders without going through the screens.
 */
package ge.mobility.psp.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CartActivity;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.server.ShopData;
import ge.mobility.psp.start.AppSession;

/**
 * Gifts paid with the main card's bonus: the catalogue, a gift's page, the gift basket, picking
 * the clinic, the order and the gift history.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private AppSession app;

    @Before
    public void logIn() throws Exception {
        AppSession.startServer();
        Loyalty.restoreCards();
        app = AppSession.logInSeedUser(false);
        app.pick("nav_cards");
    }

    @After
    public void restore() throws Exception {
        Loyalty.restoreCards();
        // Removes product 101, which one test puts in the user's shop cart, so that no later test
        // starts with it there.
        Loyalty.serve("Product.deleteFromCart", "userId", Loyalty.USER, "productId", "101");
    }

    /**
     * Reads the text of the view that app.find returns for an id or a text; the cast fails if that
     * view is not a TextView.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The gift titles the catalogue shows, in their order. */
    private List<String> shownGifts() {
        // Only the grid's current children are read, so the list holds the tiles the grid has laid
        // out rather than every gift.
        ViewGroup grid = (ViewGroup) app.find("fragment_gifts_list_gridview");
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.brands_grid_item_brand_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aPlacedGiftOrderIsPaidWithTheBonusAndShownInTheGiftHistory() throws Exception {
        // The bonus is read before the order so the test can check that exactly the basket's 60 is
        // taken off.
        int bonus = Loyalty.card("1001").getInt("bonus");
        app.click("fragment_mycard_gifts");
        app.click("fragment_gifts_list_sort_button_by_price");
        app.click("Lip balm set");
        app.click("fragment_gifts_detail_add");
        app.click("fragment_gifts_detail_tab_button_right");

        // The total line names the card in use and sums the basket; one Lip balm set gives 60.
        assertEquals("ბარათი 1001   ჯამი: 60 ღიმილი", text("fragment_gifts_cart_total"));

        app.click("fragment_gifts_cart_tab_button_right");
        app.click("Vake Family Clinic");
        app.click("fragment_cart_purchase_tab_button_right");
        app.click("fragment_final_purchase_submit");

        // The newest gift order of card 1001 is the one just placed. Its id must appear both in
        // the toast and in the history.
        List<JSONObject> orders = AppSession.startServer().getData().where("gift_orders", "card_id", "1001");
        String order = orders.get(orders.size() - 1).getString("id");
        assertTrue(ShadowToast.showedToast("Gift order " + order + " placed"));
        assertEquals(bonus - 60, Loyalty.card("1001").getInt("bonus"));
        assertEquals(0, Loyalty.basket("1001").length());

        app.pick("nav_settings");
        app.click("fragment_settings_gifts_history");
        app.click("შეკვეთის ნომერი:  # " + order);

        // The history's detail shows the chosen clinic after its label, along with the ordered
        // gift's name.
        assertEquals("მისამართი: Vake Family Clinic", text("fragment_gift_history_detail_clinic"));
        assertEquals("Lip balm set", text("cell_for_gifts_history_giftName"));
    }

    @Test
    public void afterARestartARememberedUsersGiftHistoryListsAnEarlierOrder() throws Exception {
        // An order is placed straight on the server before the restart, so after it the history
        // can only come from the server.
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        String order = Loyalty.serve("Gift.placeOrder", "cardId", "1001", "clinicId", "1")
                .getJSONObject("data").getString("order_id");
        // Logs the seed user in again with true as the flag, making it the remembered user the
        // test's name speaks of.
        app = AppSession.logInSeedUser(true);

        // A new process: no user and no card in memory.
        UserProvider.getInstance().setUser(null);
        HomeActivity.mCardId = null;
        app = new AppSession(IntroActivity.class, new Intent());
        app.pick("nav_settings");
        app.click("fragment_settings_gifts_history");

        // For the remembered user the intro is skipped. The history, reached through the drawer,
        // must list the earlier order even though no card id is held in memory.
        assertNotNull(app.find("შეკვეთის ნომერი:  # " + order));
    }

    @Test
    public void aGiftBeyondTheBonusIsRefusedWithTheServersMessage() throws Exception {
        app.click("fragment_mycard_gifts");
        app.click("Digital thermometer");
        // Ten of this gift cost more than the card's bonus, so the server refuses and its message
        // is shown, with the basket left empty.
        app.choose("fragment_gifts_detail_quantity", "10");
        app.click("fragment_gifts_detail_add");

        assertEquals("Not enough bonus points on card 1001", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Loyalty.basket("1001").length());
    }

    @Test
    public void theBasketsQuantityPickerAndDeleteChangeTheBasket() throws Exception {
        // Two of gift 4 go in the basket on the server, and at 60 each the total shows 120.
        // Choosing 1 makes it 60 both on screen and on the server, and deleting the row makes it 0
        // with an empty basket.
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "2");
        app.click("gifts_cart");

        assertEquals("ბარათი 1001   ჯამი: 120 ღიმილი", text("fragment_gifts_cart_total"));

        app.choose("cell_for_fragment_giftbasket_editnumber", "1");

        assertEquals("ბარათი 1001   ჯამი: 60 ღიმილი", text("fragment_gifts_cart_total"));
        assertEquals("1", Loyalty.basket("1001").getJSONObject(0).getString("quantity"));

        app.click("cell_for_fragment_giftbasket_deletebutton");

        assertEquals("ბარათი 1001   ჯამი: 0 ღიმილი", text("fragment_gifts_cart_total"));
        assertEquals(0, Loyalty.basket("1001").length());
    }

    @Test
    public void anOrderNeedsAGiftInTheBasketAndAClinic() throws Exception {
        app.click("fragment_mycard_gifts");
        app.click("gifts_cart");
        app.click("fragment_gifts_cart_tab_button_right");

        // An empty basket stops the first step with a toast, and the screen stays on the basket.
        assertEquals("საჩუქრების კალათა ცარიელია", ShadowToast.getTextOfLatestToast());
        assertNotNull(app.find("fragment_gifts_cart_tab_button_right"));

        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        // With a gift now in the basket, going back and reopening reloads the basket. The next
        // step needs a clinic, and without one the final screen is not reached.
        app.back();
        app.click("gifts_cart");
        app.click("fragment_gifts_cart_tab_button_right");
        app.click("fragment_cart_purchase_tab_button_right");

        assertEquals("გთხოვთ აირჩიოთ მისამართი", ShadowToast.getTextOfLatestToast());
        assertNull(app.find("fragment_final_purchase_submit"));
    }

    @Test
    public void theCatalogueSortsWithinTheChosenCategoryAndByPriceBothWays() {
        app.click("fragment_mycard_gifts");
        app.click("fragment_gifts_list_tab_button_right");
        app.click("Beauty");
        // Only the chosen category's two gifts show, first sorted by name.
        app.click("fragment_gifts_list_sort_button_by_name");

        assertEquals(Arrays.asList("Hand cream", "Lip balm set"), shownGifts());

        app.click("fragment_gifts_list_sort_button_by_price");

        assertEquals(Arrays.asList("Lip balm set", "Hand cream"), shownGifts());

        // A second tap of the price button reverses the price order.
        app.click("fragment_gifts_list_sort_button_by_price");

        assertEquals(Arrays.asList("Hand cream", "Lip balm set"), shownGifts());
    }

    @Test
    public void anotherCityShowsItsAreasClinics() throws Exception {
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        app.click("gifts_cart");
        app.click("fragment_gifts_cart_tab_button_right");
        ((Spinner) app.find("fragment_cart_purchase_spinner_city")).setSelection(1);
        app.settle();

        assertNotNull(app.find("Kutaisi"));
        assertNull(app.find("Vake Family Clinic"));

        app.click("Kutaisi Central Clinic");
        app.click("fragment_cart_purchase_tab_button_right");

        // The final screen's address names the clinic picked in the second city.
        assertTrue(text("fragment_final_purchase_address").contains("Kutaisi Central Clinic"));
    }

    @Test
    public void aGiftGoesToTheBasketOfTheCardJustMadeMain() throws Exception {
        // Card 1002 is added and then made main through the screens, so a gift added afterwards
        // must land in 1002's basket and be shown in its total line.
        Loyalty.serve("Card.addCard", "userId", Loyalty.USER, "id", "1002", "pid", "01001054321");
        app.pick("nav_cards");
        app.click("1002");
        app.click("fragment_card_details_set_main");
        app.back();
        app.click("fragment_mycard_gifts");
        app.click("fragment_gifts_list_sort_button_by_price");
        app.click("Lip balm set");
        app.click("fragment_gifts_detail_add");
        app.click("fragment_gifts_detail_tab_button_right");

        assertEquals("ბარათი 1002   ჯამი: 60 ღიმილი", text("fragment_gifts_cart_total"));
        assertEquals(1, Loyalty.basket("1002").length());
    }

    @Test
    public void giftsAreOrderedFromTheCartsCardScreenToo() throws Exception {
        // A product is put in the shop cart and a gift in the card's basket before the cart is
        // opened from the drawer header. The gift order is then made from the cart's card screen
        // and must stay inside CartActivity.
        Loyalty.serve("Product.editCart", "userId", Loyalty.USER, "productId", "101", "quantity", "1");
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        app.click("nav_header_new_home_label_cart");
        app.click("cart_change_card_button");
        app.click("fragment_mycard_gifts");
        app.click("Blood test voucher");
        app.click("fragment_gifts_detail_tab_button_right");
        app.click("fragment_gifts_cart_tab_button_right");
        app.click("Vake Family Clinic");
        app.click("fragment_cart_purchase_tab_button_right");

        assertTrue(app.current() instanceof CartActivity);
        assertTrue(text("fragment_final_purchase_address").contains("Vake Family Clinic"));
    }

    /** The quantity the basket of card 1001 holds of the gift. */
    private String quantityInBasket(String giftId) throws Exception {
        // Returns null when the gift is not in the basket; otherwise it returns the quantity as
        // the server's string.
        JSONArray gifts = Loyalty.basket("1001");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getString("id").equals(giftId)) {
                return gifts.getJSONObject(i).getString("quantity");
            }
        }
        return null;
    }

    @Test
    public void aBasketRowScrolledIntoViewShowsAndChangesItsOwnGift() throws Exception {
        JSONObject card = Loyalty.card("1001");
        int bonus = card.getInt("bonus");
        // The bonus is raised so that all nine gifts fit, two each of gifts 1 to 3 and one each of
        // gifts 4 to 6. It is set back in finally whatever the test's outcome.
        card.put("bonus", 5000);
        try {
            for (int gift = 1; gift <= 6; gift++) {
                Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", String.valueOf(gift), "quantity", gift <= 3 ? "2" : "1");
            }
            app.click("gifts_cart");
            ListView list = (ListView) app.find("fragment_gifts_cart_listview");
            // Ten scrolls of 100 pixels push the first rows out, so later rows are built from
            // views the list reuses.
            for (int i = 0; i < 10; i++) {
                list.scrollListBy(100);
            }
            // Stays where it was scrolled to, as after a touch (Robolectric's list is not in touch mode).
            list.setSelection(list.getFirstVisiblePosition());
            app.settle();
            View row = app.find("Digital thermometer");
            // Climbs from the gift's name up to its row, the list's direct child, so the spinner
            // read is that row's own.
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            Spinner quantity = (Spinner) row.findViewById(R.id.cell_for_fragment_giftbasket_editnumber);

            assertEquals("1", quantity.getSelectedItem().toString());

            // Index 2 is quantity 3, since index 0 shows 1. The change must reach gift 6 and leave
            // gift 1 at 2, which ties this row to gift 6.
            quantity.setSelection(2);
            app.settle();

            assertEquals("3", quantityInBasket("6"));
            assertEquals("2", quantityInBasket("1"));
        } finally {
            card.put("bonus", bonus);
        }
    }

    @Test
    public void anOrderIsSentOnceAndARefusalOrALostConnectionIsShown() throws Exception {
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        app.click("gifts_cart");
        app.click("fragment_gifts_cart_tab_button_right");
        app.click("Vake Family Clinic");
        app.click("fragment_cart_purchase_tab_button_right");
        // The order count is taken before the submit, so an order added by a second tap would
        // show.
        int orders = AppSession.startServer().getData().table("gift_orders").size();
        View submit = app.find("fragment_final_purchase_submit");
        // Two taps before the answer is handled must send one order only.
        submit.performClick();
        submit.performClick();
        app.settle();

        assertEquals(orders + 1, AppSession.startServer().getData().table("gift_orders").size());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" placed"));

        // The basket is now empty, so a further submit brings the server's refusal and leaves no
        // progress view.
        app.click("fragment_final_purchase_submit");

        assertEquals("The gifts cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(app.find("fragment_final_purchase_progress"));

        // With the server down, the submit ends in the connection toast, again with no progress
        // view.
        Loyalty.withTheServerDown(() -> app.click("fragment_final_purchase_submit"));

        assertEquals("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", ShadowToast.getTextOfLatestToast());
        assertNull(app.find("fragment_final_purchase_progress"));
    }

    @Test
    public void areasAndClinicsThatFailToLoadLeaveNoneOfTheFormerOnes() throws Exception {
        Loyalty.serve("Gift.editCart", "cardId", "1001", "giftId", "4", "quantity", "1");
        app.click("gifts_cart");
        app.click("fragment_gifts_cart_tab_button_right");
        // With the server down, a new area must clear the clinics it cannot load, and a new city
        // must clear the areas of the former one.
        Loyalty.withTheServerDown(() -> {
            ((Spinner) app.find("fragment_cart_purchase_spinner_area")).setSelection(1);
            app.settle();

            assertEquals("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", ShadowToast.getTextOfLatestToast());
            assertNull(app.find("Vake Family Clinic"));

            ((Spinner) app.find("fragment_cart_purchase_spinner_city")).setSelection(1);
            app.settle();
        });

        assertNull(app.find("Vake-Saburtalo"));
        assertNull(app.find("Didube-Chugureti"));
    }
}
