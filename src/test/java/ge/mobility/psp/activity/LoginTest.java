/*
 * Robolectric tests of the login screen, reached from the intro with no user in memory. The seed
 * user's correct password leads to the home, and a wrong one keeps the login screen.
 */
package ge.mobility.psp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.R;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppSession app;

    @Before
    public void openLogin() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_authorisation");
        assertTrue(app.current() instanceof NewLoginActivity);
    }

    @Test
    public void theSeedUserLogsInAndIsSeenAsLoggedIn() {
        // These are the seed user's credentials, also used by the session tests.
        app.type("login_editText_username", "user@example.com");
        app.type("login_editText_password", "123456");
        app.click("login_button_enter");

        assertTrue(app.current() instanceof NewHomeActivity);
        // A successful login sets HomeActivity's static USER_ID to the seed user's id 1. It also
        // gives the drawer a logout item and a header name starting with Nino.
        assertEquals("1", HomeActivity.USER_ID);
        assertNotNull(app.navigation().getMenu().findItem(R.id.nav_logout));
        TextView name = (TextView) app.navigation().getHeaderView(0).findViewById(R.id.nav_header_new_home_username);
        assertTrue(name.getText().toString().startsWith("Nino"));
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginWithTheServersMessage() {
        app.type("login_editText_username", "user@example.com");
        app.type("login_editText_password", "wrong");
        app.click("login_button_enter");

        assertTrue(app.current() instanceof NewLoginActivity);
        // After the refusal no user is in memory, and the toast carries the server's own message.
        assertEquals(null, UserProvider.getInstance().getUser());
        assertTrue(ShadowToast.showedToast("Wrong password"));
    }
}
