/*
 * Robolectric tests of two drawer screens reached as a guest. Each test starts the shared test
 * server, clears the in-memory user, opens the intro and taps the guest entry. It then picks a
 * drawer item by its id and reads the views that screen shows.
 */
package ge.mobility.psp.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/** The hotline and about screens of the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private AppSession app;

    @Before
    public void enterAsGuest() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_unauthorised_login");
    }

    @Test
    public void theHotlineShowsItsNumberAndATapOpensTheDialer() {
        app.pick("nav_hotline");
        assertEquals("032 000 00 00", ((TextView) app.find("fragment_hotline_label_second")).getText().toString());

        // The tap is checked through the next activity the application started. That must be a
        // dial intent whose tel: URI holds the shown number with its spaces removed, so 032 000 00
        // 00 becomes tel:0320000000.
        app.find("fragment_hotline_call_image_container").performClick();

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0320000000", dial.getDataString());
    }

    @Test
    public void aboutShowsTheAboutUsPage() {
        app.pick("nav_about_app");

        assertEquals("A pharmacy chain with branches across Georgia.",
                ((TextView) app.find("fragment_about_content")).getText().toString().trim());
    }
}
