/*
 * Covers the exclusive brands a guest opens from the drawer item nav_brands. The tests check the
 * brands grid, a brand's page with its name and description, and replacing that page by picking
 * another brand after the right tab button. They also check the products reached through the left
 * tab button, including when that tab is tapped before the newly picked brand's page has loaded.
 */
package ge.mobility.psp.products;

import static ge.mobility.psp.products.Shop.rows;
import static ge.mobility.psp.products.Shop.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.start.AppSession;

/**
 * The exclusive brands from the drawer: the list, a brand's page and its products.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    private AppSession app;

    @Before
    public void openBrands() throws Exception {
        AppSession.startServer();
        app = Shop.asGuest();
        app.pick("nav_brands");
    }

    @Test
    public void theBrandsListOpensABrandsPage() {
        assertEquals(Arrays.asList("La Roche-Posay", "Omron"),
                rows(app, "fragment_brands_home_gridview", "brands_grid_item_brand_name"));

        app.click("La Roche-Posay");

        assertEquals("La Roche-Posay", text(app, "fragment_brands_details_brandName"));
        assertEquals("La Roche-Posay skin care, recommended by dermatologists.",
                text(app, "fragment_brand_details_description"));
    }

    @Test
    public void anotherBrandPickedOnABrandsPageReplacesIt() {
        app.click("La Roche-Posay");
        app.click("fragment_brands_list_tab_button_right");

        app.click("Omron");

        assertEquals("Omron", text(app, "fragment_brands_details_brandName"));
        assertEquals("Omron blood pressure monitors and thermometers.",
                text(app, "fragment_brand_details_description"));
    }

    @Test
    public void theProductsTabTappedWhileAnotherBrandLoadsListsThatBrandsProducts() {
        app.click("La Roche-Posay");
        app.click("fragment_brands_list_tab_button_right");
        ListView brands = (ListView) app.find("fragment_brands_detail_listview");

        // Omron from the list, and the products tab before its page has come.
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        app.find("fragment_brands_list_tab_button_left").performClick();
        // Only here do the looper and the running tasks finish, in whatever order their answers
        // come back, and the products shown must still be Omron's, not those of La Roche-Posay.
        app.settle();

        assertEquals(Arrays.asList("Omron Digital Thermometer", "Omron M3 Blood Pressure Monitor"),
                rows(app, "fragment_products_list_listview", "fragment_products_list_cell_product_name"));
    }

    @Test
    public void theProductsTabListsTheBrandsProducts() {
        app.click("Omron");

        app.click("fragment_brands_list_tab_button_left");

        assertEquals(Arrays.asList("Omron Digital Thermometer", "Omron M3 Blood Pressure Monitor"),
                rows(app, "fragment_products_list_listview", "fragment_products_list_cell_product_name"));
    }
}
