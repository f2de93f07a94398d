/*
 * Checks that a guest entering from the intro screen lands on NewHomeActivity with the three home
 * tiles and a drawer that offers login but not logout.
 */
package ge.mobility.psp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.provider.UserProvider;

@RunWith(RobolectricTestRunner.class)
public class ShopStartTest {

    @Before
    public void server() throws Exception {
        // Clears any user left on the shared UserProvider instance by an earlier test, since a
        // signed-in user would change the drawer.
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
    }

    @Test
    public void guestEntryShowsTheHomeTilesAndTheGuestDrawer() {
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_unauthorised_login");

        assertTrue(app.current() instanceof NewHomeActivity);
        assertNotNull(app.find("fragment_home_layout_apotheca"));
        assertNotNull(app.find("fragment_home_layout_family"));
        assertNotNull(app.find("fragment_home_layout_beauty"));
        assertNotNull(app.navigation().getMenu().findItem(R.id.nav_login));
        // Menu.findItem gives null for an id that is not in the menu, so this asserts logout is
        // absent.
        assertEquals(null, app.navigation().getMenu().findItem(R.id.nav_logout));
    }
}
