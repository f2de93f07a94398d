/*
 * Exercises the seed user's favourites. One is added through the search and a product's action
 * menu, found in the list opened from the drawer and removed there. Two rows are also removed in
 * quick succession, and a product already among the favourites is added again. Each result is
 * checked on the screen and in the list PspService returns, since the server keeps its data
 * between tests, and the last test deletes product 201 again so it is not left behind.
 */
package ge.mobility.psp.products;

import static ge.mobility.psp.products.Shop.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.start.AppSession;

/**
 * The seed user's favourite products: added from a product's page, listed from the drawer,
 * removed from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private AppSession app;

    @Before
    public void logIn() throws Exception {
        AppSession.startServer();
        app = Shop.asSeedUser();
    }

    /**
     * Product ids in the data PspService returns for the call with "1", "0" and "30", in the order
     * of that data.
     */
    private static List<String> favouritesOnTheServer() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ProductInfo product : PspService.getInstance().getFavouritesList("1", "0", "30").getData()) {
            ids.add(product.getProduct_id());
        }
        return ids;
    }

    /**
     * Searches from the home toolbar, opens the named product's page and taps the favourites
     * button, which shows only after openActions has unfolded the menu.
     */
    private void addToFavourites(String keyword, String name) {
        Shop.search(app, "menu_main_search", keyword);
        app.click(name);
        Shop.openActions(app);
        app.click("fragment_product_detail_fab_favourites");
    }

    @Test
    public void aFavouriteIsAddedListedAndRemoved() throws Exception {
        addToFavourites("rice cereal", "Nestle Rice Cereal 200g");
        assertTrue(ShadowToast.showedToast("თქვენ წარმატებით დაამატეთ პროდუქტი ფავორიტებში"));
        assertTrue(favouritesOnTheServer().contains("302"));

        app.pick("nav_favourite_products");
        assertTrue(rows(app, "fragment_favourites_list_listview", "fragment_products_list_cell_product_name")
                .contains("Nestle Rice Cereal 200g"));

        // The remove button of the product's own row.
        View row = app.find("Nestle Rice Cereal 200g");
        // Climbs from the name's TextView to the first ancestor that holds a remove button, which
        // is this product's own row; searching from the list would give the first row's button
        // instead.
        while (row.findViewById(R.id.cell_fabourites_item_remove) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cell_fabourites_item_remove).performClick();
        app.settle();

        assertTrue(ShadowToast.showedToast("თქვენ წარმატებით წაშალეთ პროდუქტი ფავორიტებიდან"));
        assertFalse(rows(app, "fragment_favourites_list_listview", "fragment_products_list_cell_product_name")
                .contains("Nestle Rice Cereal 200g"));
        assertFalse(favouritesOnTheServer().contains("302"));
    }

    @Test
    public void twoFavouritesRemovedQuicklyAreBothGone() throws Exception {
        // Adds two favourites straight on the server, so the list has at least two rows when it
        // opens.
        PspService.getInstance().addTofavourites("401", "1");
        PspService.getInstance().addTofavourites("402", "1");
        app.pick("nav_favourite_products");
        ListView list = (ListView) app.find("fragment_favourites_list_listview");
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The names are read before the taps, because after the removals the same row views can
        // show other products.
        List<String> tapped = Arrays.asList(name(first), name(second));

        // The top two rows, both tapped before the server has answered the first.
        first.findViewById(R.id.cell_fabourites_item_remove).performClick();
        second.findViewById(R.id.cell_fabourites_item_remove).performClick();
        app.settle();

        List<String> shown = rows(app, "fragment_favourites_list_listview", "fragment_products_list_cell_product_name");
        assertFalse(shown.contains(tapped.get(0)));
        assertFalse(shown.contains(tapped.get(1)));
        // Compares with the server's count rather than fixed names, since other tests can leave
        // other favourites behind.
        assertEquals(favouritesOnTheServer().size(), shown.size());
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.fragment_products_list_cell_product_name)).getText().toString();
    }

    @Test
    public void aProductAlreadyAmongTheFavouritesGetsTheErrorToast() throws Exception {
        addToFavourites("effaclar", "Effaclar Purifying Gel 200ml");
        // A second tap on the same button tries to add 201 again; the error toast is expected and
        // 201 stays on the server.
        app.click("fragment_product_detail_fab_favourites");

        assertTrue(ShadowToast.showedToast("მოხდა შეცდომა"));
        assertTrue(favouritesOnTheServer().contains("201"));
        // Takes 201 off the server so the shared data does not keep it for later tests.
        PspService.getInstance().deleteFromFavourites("1", "201");
    }
}
