/*
 * Walks a guest from the family tile on the home screen into CategoriesActivity and Medicines,
 * then down to product lists and a product's page. The tests check a category's title and rows,
 * and sorting by price and by name, where a second tap on the same button reverses the order. They
 * also check moving to a sibling category through the categories tab, getting the categories back
 * after the activity is recreated, and that a guest is shown neither cart nor favourites buttons.
 * Rows are read through Shop.rows, so only the visible cells of laid-out rows are compared.
 */
package ge.mobility.psp.products;

import static ge.mobility.psp.products.Shop.rows;
import static ge.mobility.psp.products.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.start.AppSession;

/**
 * From a home tile through the categories to a product list and a product's page, as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowsingTest {

    private AppSession app;

    @Before
    public void openMedicines() throws Exception {
        AppSession.startServer();
        app = Shop.asGuest();
        app.click("fragment_home_layout_family");
        // Checks that the tile opened CategoriesActivity before Medicines is looked for on it.
        assertTrue(app.current() instanceof CategoriesActivity);
        app.click("Medicines");
    }

    private void openHeadache() {
        app.click("Pain Relief");
        app.click("Headache");
    }

    @Test
    public void aCategoryLeadsToItsProductsPage() {
        openHeadache();
        assertEquals("Headache", ((AppCompatActivity) app.current()).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Aspirin 500mg, 20 tablets", "Paracetamol 500mg, 10 tablets"), names());

        app.click("Aspirin 500mg, 20 tablets");

        assertEquals("Aspirin 500mg, 20 tablets", text(app, "fragment_product_detail_product_name"));
        assertEquals("Bayer", text(app, "fragment_product_detail_manufactorer_name"));
        assertEquals("4.50", text(app, "fragment_product_detail_price"));
        assertTrue(text(app, "fragment_product_detail_description").startsWith("Acetylsalicylic acid"));
    }

    @Test
    public void theListSortsByPriceEitherWayThenByName() {
        openHeadache();
        // The first tap on price sorts 1.80 before 4.50 and the second reverses it; the name
        // button then starts from A to Z although price was used last, and its second tap gives Z
        // to A.
        app.click("fragment_products_list_sort_button_by_price");
        assertEquals(Arrays.asList("1.80", "4.50"), prices());
        app.click("fragment_products_list_sort_button_by_price");
        assertEquals(Arrays.asList("4.50", "1.80"), prices());
        app.click("fragment_products_list_sort_button_by_name");
        assertEquals(Arrays.asList("Aspirin 500mg, 20 tablets", "Paracetamol 500mg, 10 tablets"), names());
        app.click("fragment_products_list_sort_button_by_name");
        assertEquals(Arrays.asList("Paracetamol 500mg, 10 tablets", "Aspirin 500mg, 20 tablets"), names());
    }

    @Test
    public void theCategoriesTabShowsASiblingsProductsAndNoneForOneWithSubcategories() {
        app.click("Cold and Flu");
        assertEquals(Collections.singletonList("Coldrex Hot Drink, 10 sachets"), names());

        app.click("fragment_products_list_tab_button_right");
        // tapRow only looks inside this list's rows, since the same category name can also show
        // elsewhere on the screen, where find would take the first match.
        Shop.tapRow(app, "fragment_products_list_tab_listview", "Vitamins");
        assertEquals(Arrays.asList("Multivitamin Complex, 30 capsules", "Vitamin C 1000mg, 20 effervescent tablets"),
                names());

        app.click("fragment_products_list_tab_button_right");
        Shop.tapRow(app, "fragment_products_list_tab_listview", "Pain Relief");
        // Pain Relief holds subcategories such as Headache, so its own product list comes out
        // empty.
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void theCategoriesComeBackAfterTheScreenTurns() {
        // The pages of Medicines are made again by the system; the screen starts at the top.
        app.current().recreate();
        // recreate only queues the rebuild; settle lets it run and lets the new pages load before
        // Medicines is looked up again.
        app.settle();

        app.click("Medicines");

        assertTrue(app.find("Pain Relief") != null);
    }

    @Test
    public void aGuestGetsNeitherCartNorFavouriteButtons() {
        openHeadache();
        // Confirms that both rows are laid out, so the null that follows is not just an empty
        // list.
        assertEquals(2, prices().size());
        assertNull(app.find("fragment_products_list_cell_item_cart_container"));

        app.click("Paracetamol 500mg, 10 tablets");
        // The action buttons only show once the menu has unfolded, so the missing buy and
        // favourites buttons are looked for after opening it.
        Shop.openActions(app);

        assertNull(app.find("fragment_product_detail_buybutton"));
        assertNull(app.find("fragment_product_detail_fab_favourites"));
        assertTrue(app.find("fragment_product_detail_fab_onmap") != null);
    }

    private List<String> prices() {
        return rows(app, "fragment_products_list_listview", "fragment_products_list_cell_item_price");
    }

    private List<String> names() {
        return rows(app, "fragment_products_list_listview", "fragment_products_list_cell_product_name");
    }
}
