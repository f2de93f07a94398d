/*
 * Taps the pharmacies button on a product's page as a guest, once from each activity that hosts
 * the page. From the home search, NewHomeActivity shows a pharmacy list titled with the product.
 * From the categories, a product that no pharmacy has leaves CategoriesActivity on the product's
 * page and shows a toast.
 */
package ge.mobility.psp.products;

import static ge.mobility.psp.products.Shop.rows;
import static ge.mobility.psp.products.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.start.AppSession;

/**
 * A product page's "pharmacies" button: the pharmacies that have the product, on either host.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductStoresTest {

    private AppSession app;

    @Before
    public void startServer() throws Exception {
        AppSession.startServer();
        app = Shop.asGuest();
    }

    @Test
    public void aProductFoundFromHomeListsItsPharmacies() {
        Shop.search(app, "menu_main_search", "nan optipro");
        app.click("NAN Optipro 1 Infant Formula 400g");
        Shop.openActions(app);

        app.click("fragment_product_detail_fab_onmap");

        assertTrue(app.current() instanceof NewHomeActivity);
        assertEquals("NAN Optipro 1 Infant Formula 400g", text(app, "fragment_pharmacy_list_title"));
        // Texts of the cell_pharmacy_list_store_number views, compared in the order the list shows
        // its rows.
        assertEquals(Arrays.asList("აფთიაქი ვაკე", "აფთიაქი საბურთალო", "აფთიაქი ბათუმი"),
                rows(app, "fragment_pharmacy_list_listview", "cell_pharmacy_list_store_number"));
    }

    @Test
    public void aProductWithoutPharmaciesSaysItIsNotFound() {
        app.click("fragment_home_layout_family");
        app.click("Medicines");
        app.click("Vitamins");
        app.click("Multivitamin Complex, 30 capsules");
        Shop.openActions(app);

        app.click("fragment_product_detail_fab_onmap");

        assertTrue(app.current() instanceof CategoriesActivity);
        assertTrue(ShadowToast.showedToast("პროდუქტი ვერ მოიძებნა"));
        // The product's page is still shown after the toast, so its name is found.
        assertTrue(app.find("fragment_product_detail_product_name") != null);
    }
}
