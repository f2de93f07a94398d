/*
 * Drives the seed user's cart screen and checks both what it shows and what PspService reports for
 * user "1". Each test fills the cart straight through PspService, logs in, opens the cart, then
 * taps or chooses in it. The static helpers fillCart, openCart and text are also used by the
 * checkout tests in this package.
 */
package ge.mobility.psp.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.activity.CartActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.start.AppSession;

/**
 * The cart of the seed user: its items, their quantities, removing them and the total.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private AppSession app;

    @Before
    public void startServer() throws Exception {
        AppSession.startServer();
    }

    /**
     * Makes the seed user's cart hold just these products (id, quantity, id, quantity...), through
     * the calls the product page's buy makes.
     */
    static void fillCart(String... idsAndQuantities) throws Exception {
        // Emptying the cart first keeps items left by an earlier test out of the totals and
        // quantities.
        PspService.getInstance().updateCart("1", new ArrayList<Product>());
        for (int i = 0; i < idsAndQuantities.length; i += 2) {
            // Arguments come in id and quantity pairs; an odd count makes the last read run past
            // the end of the array.
            PspService.getInstance().addToCart(idsAndQuantities[i], idsAndQuantities[i + 1], "1");
        }
    }

    /**
     * Logs the seed user in from the launcher and opens the cart from the drawer's header.
     */
    static AppSession openCart() {
        AppSession app = AppSession.logInSeedUser(false);
        app.click("nav_header_new_home_label_cart");
        assertTrue(app.current() instanceof CartActivity);
        return app;
    }

    static String text(AppSession app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Returns 0 when the product is not in the cart, which is how the removal test checks that an
     * item is gone.
     */
    private static int quantityInTheCart(String productId) {
        for (Product product : PspService.getInstance().getCartItems("1")) {
            if (product.getProduct_id().equals(productId)) {
                return product.getQuantity();
            }
        }
        return 0;
    }

    @Test
    public void changingAQuantityChangesTheTotalAndTheCart() throws Exception {
        fillCart("101", "2", "103", "1");
        app = openCart();
        assertNotNull(app.find("Aspirin 500mg, 20 tablets"));
        // With 101 at quantity 2 and 103 at 1 the total is 10.8; moving 101 to 3 gives 15.3, so
        // each unit of 101 adds 4.5 and 103 costs 1.8.
        assertEquals("10.8", text(app, "cart_total_price"));

        // The first quantity spinner found is the row of product 101, as the checks below show.
        app.choose("cell_cart_item_number_of_items_spinner", "3");

        assertEquals("15.3", text(app, "cart_total_price"));
        assertEquals(3, quantityInTheCart("101"));
        assertEquals(1, quantityInTheCart("103"));
    }

    @Test
    public void theQuantityListOffersTheWholeStock() throws Exception {
        int stock = AppSession.startServer().getData().find("products", "202").optInt("in_stock");
        fillCart("202", "1");
        app = openCart();

        // Choosing the full stock count works only if the list runs up to it; the count comes from
        // the server's product record, and optInt gives 0 if the field is absent.
        app.choose("cell_cart_item_number_of_items_spinner", String.valueOf(stock));

        assertEquals(stock, quantityInTheCart("202"));
    }

    @Test
    public void removingAnItemLowersTheTotalAndRemovingTheLastClosesTheCart() throws Exception {
        fillCart("101", "2", "103", "1");
        app = openCart();

        // The first remove button belongs to 101, so 2 × 4.5 = 9.0 comes off 10.8, leaving 1.8.
        app.click("cell_cart_item_remove");
        app.click("კი");
        assertEquals("1.8", text(app, "cart_total_price"));
        assertEquals(0, quantityInTheCart("101"));

        app.click("cell_cart_item_remove");
        app.click("კი");
        assertTrue(app.current() instanceof NewHomeActivity);
        assertTrue(PspService.getInstance().getCartItems("1").isEmpty());
    }

    @Test
    public void anEmptyCartSaysSoAndItsOkClosesTheCart() throws Exception {
        fillCart();
        app = openCart();
        assertEquals("კალათა ცარიელია", text(app, "alertTitle"));

        app.click("OK");

        assertTrue(app.current() instanceof NewHomeActivity);
    }
}
