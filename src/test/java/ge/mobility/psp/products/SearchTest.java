/*
 * Checks the toolbar product search as a guest: a keyword's results, a result opening the
 * product's page inside the activity the search was made from, and a keyword without matches.
 * Shop.search taps the given menu item, then the search button, and types the keyword into
 * search_src_text, and every typed change is settled before the screen is read.
 */
package ge.mobility.psp.products;

import static ge.mobility.psp.products.Shop.rows;
import static ge.mobility.psp.products.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.start.AppSession;

/**
 * The product search of the toolbar, on the home screen and in the categories.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppSession app;

    @Before
    public void startServer() throws Exception {
        AppSession.startServer();
        app = Shop.asGuest();
    }

    @Test
    public void aKeywordFindsTheProductAndOpensItsPage() {
        Shop.search(app, "menu_main_search", "coldrex");
        assertEquals(Collections.singletonList("Coldrex Hot Drink, 10 sachets"),
                rows(app, "fragment_search_listview", "search_list_item_text"));

        app.click("Coldrex Hot Drink, 10 sachets");

        assertTrue(app.current() instanceof NewHomeActivity);
        assertEquals("Coldrex Hot Drink, 10 sachets", text(app, "fragment_product_detail_product_name"));
        assertEquals("12.90", text(app, "fragment_product_detail_price"));
    }

    @Test
    public void aKeywordWithoutMatchesShowsNoResultInsteadOfTheLastOnes() {
        Shop.search(app, "menu_main_search", "omron");
        assertEquals(Arrays.asList("Omron Digital Thermometer", "Omron M3 Blood Pressure Monitor"),
                rows(app, "fragment_search_listview", "search_list_item_text"));

        // Typing into the field that is already open replaces its text; "omronx" matches no
        // product, so the earlier Omron results must not stay on the screen.
        app.type("search_src_text", "omronx");

        assertTrue(app.find("fragment_search_no_result") != null);
        // find skips any view that is not visible, so this null also holds when the results list
        // is hidden rather than removed.
        assertNull(app.find("fragment_search_listview"));
    }

    @Test
    public void theSearchOfTheCategoriesOpensThePageThere() {
        // The beauty tile leads into the categories, whose toolbar has its own search item,
        // categories_search.
        app.click("fragment_home_layout_beauty");
        Shop.search(app, "categories_search", "shampoo");

        app.click("Kerium Anti-Dandruff Shampoo 200ml");

        assertTrue(app.current() instanceof CategoriesActivity);
        assertEquals("Kerium Anti-Dandruff Shampoo 200ml", text(app, "fragment_product_detail_product_name"));
    }
}
