/*
 * Checks, as the seed user, that adding a product to the cart from its page or from a list row
 * raises its quantity on the server by one and shows a toast, and that an out-of-stock product is
 * refused. Every test starts on the Medicines categories opened in the setup and reads the cart
 * back through PspService. The server starts once and keeps its data for the whole process, so the
 * two adding tests compare with the quantity read before the tap, not with a fixed number.
 */
package ge.mobility.psp.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.entities.Product;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.start.AppSession;

/**
 * The logged-in seed user puts products in the cart from a product's page and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {

    private AppSession app;

    @Before
    public void openMedicines() throws Exception {
        AppSession.startServer();
        app = Shop.asSeedUser();
        app.click("fragment_home_layout_family");
        app.click("Medicines");
    }

    /**
     * Quantity on the first cart row, in the list PspService returns for "1", whose product_id
     * matches; 0 when no row matches.
     */
    private static int inTheCart(String productId) {
        for (Product product : PspService.getInstance().getCartItems("1")) {
            if (product.getProduct_id().equals(productId)) {
                return product.getQuantity();
            }
        }
        return 0;
    }

    @Test
    public void aProductAddedFromItsPageIsInTheServersCart() {
        int before = inTheCart("105");
        app.click("Vitamins");
        app.click("Vitamin C 1000mg, 20 effervescent tablets");

        app.click("fragment_product_detail_buybutton");

        assertTrue(ShadowToast.showedToast("თქვენ წარმატებით დაამატეთ პროდუქტი კალათაში"));
        assertEquals(before + 1, inTheCart("105"));
    }

    @Test
    public void theCartButtonOfAListRowAddsOne() {
        int before = inTheCart("104");
        app.click("Cold and Flu");

        app.click("fragment_products_list_cell_item_cart_container");

        assertTrue(ShadowToast.showedToast("თქვენ წარმატებით დაამატეთ პროდუქტი კალათაში"));
        assertEquals(before + 1, inTheCart("104"));
    }

    @Test
    public void anOutOfStockProductIsRefusedWithTheServersMessage() {
        app.click("Vitamins");
        app.click("Multivitamin Complex, 30 capsules");

        app.click("fragment_product_detail_buybutton");

        assertTrue(ShadowToast.showedToast("Multivitamin Complex, 30 capsules is out of stock"));
        assertEquals(0, inTheCart("106"));
        // The refused product's page is still shown after the toast.
        assertTrue(app.find("fragment_product_detail_product_name") != null);
    }
}
