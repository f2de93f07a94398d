/*
 * Robolectric tests of the loyalty card screens for the seed user, driven through AppSession while
 * the card data on the test server is read and changed through Loyalty. Cards are reset with
 * Loyalty.restoreCards before and after each test, because the server's data lasts the whole run
 * and tests add, promote and delete card 1002. Some tests set up the server state directly with
 * Loyalty.serve. Each test then checks both the screen and the card's user_id and priority fields
 * on the server.
 */
package ge.mobility.psp.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import ge.mobility.psp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.start.AppSession;

/**
 * The seed user's loyalty cards: the home screen's barcode, adding a card, its details, making it
 * the main card, deleting it and its tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private AppSession app;

    @Before
    public void logIn() throws Exception {
        AppSession.startServer();
        Loyalty.restoreCards();
        app = AppSession.logInSeedUser(false);
    }

    @After
    public void restore() throws Exception {
        Loyalty.restoreCards();
    }

    @Test
    public void anAddedCardIsShownInTheCardList() throws Exception {
        app.pick("nav_cards");
        app.click("+ ბარათის დამატება");
        app.type("fragment_add_card_number", "1002");
        app.type("fragment_add_card_personal_id", "01001054321");
        app.click("fragment_add_card_submit");

        assertTrue(ShadowToast.showedToast("ბარათი დამატებულია"));
        assertNull(app.find("fragment_add_card_submit"));
        assertNotNull(app.find("1002"));
        // A user_id of 1 is the seed user's id, so the card now belongs to that user.
        assertEquals(1, Loyalty.card("1002").getInt("user_id"));
    }

    @Test
    public void aCardMadeMainLosesItsButtonAndIsMainOnTheServer() throws Exception {
        // The card is added on the server directly, so the test can start from its details.
        Loyalty.serve("Card.addCard", "userId", Loyalty.USER, "id", "1002", "pid", "01001054321");
        app.pick("nav_cards");
        app.click("1002");
        app.click("fragment_card_details_set_main");

        assertTrue(ShadowToast.showedToast("Main card set"));
        assertNull(app.find("fragment_card_details_set_main"));
        // Setting 1002 as main gives it priority 1 and drops card 1001 to 0.
        assertEquals(1, Loyalty.card("1002").getInt("priority"));
        assertEquals(0, Loyalty.card("1001").getInt("priority"));
    }

    @Test
    public void aWrongPersonalNumberIsRefusedAndTheFormStays() throws Exception {
        app.pick("nav_cards");
        app.click("+ ბარათის დამატება");
        app.type("fragment_add_card_number", "1002");
        app.type("fragment_add_card_personal_id", "01001099999");
        app.click("fragment_add_card_submit");

        assertEquals("ბარათის დამატება ვერ მოხერხდა", ShadowToast.getTextOfLatestToast());
        assertNotNull(app.find("fragment_add_card_submit"));
        // A refused card keeps user_id 0 and stays unowned.
        assertEquals(0, Loyalty.card("1002").getInt("user_id"));
    }

    @Test
    public void aCardWithoutItsPersonalNumberIsNotSent() throws Exception {
        app.pick("nav_cards");
        app.click("+ ბარათის დამატება");
        app.type("fragment_add_card_number", "1002");
        app.click("fragment_add_card_submit");

        assertEquals("შეავსეთ ყველა ველი", ShadowToast.getTextOfLatestToast());
        // Without a personal number the form stops before sending, so the card stays unowned.
        assertEquals(0, Loyalty.card("1002").getInt("user_id"));
    }

    @Test
    public void deletingACardAsksFirstThenTakesItOffTheList() throws Exception {
        Loyalty.serve("Card.addCard", "userId", Loyalty.USER, "id", "1002", "pid", "01001054321");
        app.pick("nav_cards");
        app.click("1002");
        app.click("fragment_card_details_delete");
        // The first answer to the confirmation keeps the card, both on screen and on the server.
        // The second answer deletes it and returns to the card screen with its gifts button.
        app.click("არა");

        assertNotNull(app.find("fragment_card_details_delete"));
        assertEquals(1, Loyalty.card("1002").getInt("user_id"));

        app.click("fragment_card_details_delete");
        app.click("დიახ");

        assertTrue(ShadowToast.showedToast("Card deleted"));
        assertNotNull(app.find("fragment_mycard_gifts"));
        assertNull(app.find("1002"));
        assertEquals(0, Loyalty.card("1002").getInt("user_id"));
    }

    @Test
    public void theTicketRowListsTheCardsTickets() throws Exception {
        app.pick("nav_cards");
        app.click("1001");
        // The ticket row's label is the card's ticket count followed by a word, so the test builds
        // it from the server data. The ticket list must then show rows titled 1 and 2 and no empty
        // view.
        app.click(Loyalty.card("1001").getJSONArray("tickets").length() + " ბილეთი");

        assertNotNull(app.find("ბილეთები"));
        assertNull(app.find("fragment_ticket_details_empty"));
        assertTrue(app.screen().contains("[cell_for_fragment_details_title] 1\n"));
        assertTrue(app.screen().contains("[cell_for_fragment_details_title] 2\n"));
    }

    @Test
    public void theMainCardsBarcodeOnTheHomeScreenOpensLarge() {
        app.click("fragment_home_barcode");

        assertNotNull(app.find("image_label"));
    }

    @Test
    public void theCardListsLoadingRowGoesWithoutAMainCardOrAConnection() throws Exception {
        // Priority 0 leaves the user without a main card. The list must still show 1001 with no
        // loading footer. A reload with the server down must show the connection toast and also
        // leave no footer.
        Loyalty.card("1001").put("priority", 0);
        app.pick("nav_cards");

        assertNotNull(app.find("1001"));
        assertEquals(0, ((ListView) app.find("new_card_home_fragment_listview")).getFooterViewsCount());

        Loyalty.withTheServerDown(() -> app.pick("nav_cards"));

        assertEquals("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) app.find("new_card_home_fragment_listview")).getFooterViewsCount());
    }

    @Test
    public void tappingTheLoadingRowWhileTheCardsLoadDoesNothing() throws Exception {
        // The server answers only after the tap: the drawer item is picked without waiting.
        synchronized (AppSession.startServer().getData()) {
            ((NavigationView.OnNavigationItemSelectedListener) app.current())
                    .onNavigationItemSelected(app.navigation().getMenu().findItem(R.id.nav_cards));
            // Runs only the work posted on the main thread, so the list is drawn while its load is
            // still unanswered.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) app.find("new_card_home_fragment_listview");
            // The last position is the loading row, and a tap on it must be ignored.
            list.performItemClick(null, list.getCount() - 1, 0);
        }
        // Leaving the synchronized block lets the answer come, and settling then shows card 1001.
        app.settle();

        assertNotNull(app.find("1001"));
    }
}
