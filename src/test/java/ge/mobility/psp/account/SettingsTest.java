/*
 * Robolectric tests of the settings checkboxes that choose the home menu's entries, and of the
 * home grid's tiles, for the seed user logged in through AppSession. The home is read through
 * app.screen(), whose entries are matched as the view id in brackets followed by its text.
 */
package ge.mobility.psp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CategoriesActivity;
import ge.mobility.psp.start.AppSession;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppSession app;

    @Before
    public void logIn() throws Exception {
        AppSession.startServer();
        app = AppSession.logInSeedUser(false);
    }

    @Test
    public void anUncheckedMenuEntryLeavesTheHomeMenuAndStaysUnchecked() {
        assertTrue(app.screen().contains("[grid_item_text] ბრენდები"));
        app.pick("nav_settings");
        assertTrue(((CheckBox) app.find("ბრენდები")).isChecked());

        // Clicking the checkbox by its text unchecks it. Returning home through the drawer must
        // then drop the tile, and the settings must keep the box unchecked.
        app.click("ბრენდები");
        app.pick("nav_main");

        assertFalse(app.screen().contains("[grid_item_text] ბრენდები"));
        app.pick("nav_settings");
        assertFalse(((CheckBox) app.find("ბრენდები")).isChecked());
    }

    @Test
    public void anUncheckedTileStaysAwayAfterAnotherActivityStarts() {
        app.pick("nav_settings");
        app.click("ბრენდები");
        app.pick("nav_main");
        app.click("fragment_home_layout_family");
        assertTrue(app.current() instanceof CategoriesActivity);
        app.back();
        app.pick("nav_main");

        assertFalse(app.screen().contains("[grid_item_text] ბრენდები"));
    }

    @Test
    public void aRecycledHomeTileTakesItsOwnTitleAndTarget() {
        GridView grid = (GridView) app.find("gridView1");
        // The second call reuses the first tile as its convert view, as a scrolling grid would.
        // The reused view must take position 1's title and open the pharmacy list when its image
        // is tapped.
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, first, grid);

        assertEquals("აფთიაქები", ((TextView) second.findViewById(R.id.grid_item_text)).getText().toString());
        second.findViewById(R.id.category_grid_item_image).performClick();
        app.settle();
        assertNotNull(app.find("fragment_pharmacy_list_listview"));
    }
}
