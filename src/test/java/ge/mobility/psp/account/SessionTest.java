/*
 * Robolectric tests of what a later start of the app shows after a login with or without
 * remember-me, and after a logout. One test also covers an avatar photo returned to a recreated
 * home. The setup logs nothing in yet: it only fills in the seed user's email and password on the
 * login screen, and each test decides on remember-me before tapping enter. A later start is made
 * as a new AppSession on IntroActivity, after clearing the in-memory user where a fresh process is
 * meant.
 */
package ge.mobility.psp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.BaseActivity;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.activity.NewLoginActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/** Remember-me and logout: what the next start of the app shows. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppSession app;

    @Before
    public void logIn() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_authorisation");
        app.type("login_editText_username", "user@example.com");
        app.type("login_editText_password", "123456");
    }

    @Test
    public void aRememberedUserSkipsTheIntroNextTime() {
        app.click("login_remember_me_text");
        app.click("login_button_enter");
        assertTrue(app.current() instanceof NewHomeActivity);

        // Clearing the in-memory user leaves only what remember-me stored. The next start must
        // still land on the home with user 1, the seed user's name in the header and a logout
        // item.
        UserProvider.getInstance().setUser(null);
        AppSession next = new AppSession(IntroActivity.class, new Intent());

        assertTrue(next.current() instanceof NewHomeActivity);
        assertEquals("1", UserProvider.getInstance().getUser().getId());
        assertEquals("Nino Beridze", ((TextView) next.find("nav_header_new_home_username")).getText().toString());
        assertNotNull(next.navigation().getMenu().findItem(R.id.nav_logout));
    }

    @Test
    public void withoutRememberMeTheIntroShowsAgain() {
        app.click("login_button_enter");
        assertTrue(app.current() instanceof NewHomeActivity);

        AppSession next = new AppSession(IntroActivity.class, new Intent());

        assertTrue(next.current() instanceof IntroActivity);
        assertNotNull(next.find("content_intro_authorisation"));
    }

    @Test
    public void anAvatarPhotoReachesTheHomeMadeAnewWhileTheCameraWasOpen() {
        app.click("login_button_enter");
        app.click("imageView_left");
        app.click("სურათის გადაღება");

        // A new home session stands for the home made anew while the camera was open. The capture
        // result reaches it with a 40 by 30 bitmap in the data extra, and settling lets the avatar
        // be stored in the app preferences.
        AppSession recreated = new AppSession(NewHomeActivity.class, new Intent());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(recreated.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        recreated.settle();

        assertNotNull(recreated.current().getSharedPreferences(BaseActivity.APP_PREFERENCE, Context.MODE_PRIVATE)
                .getString("user_avatar1", null));
    }

    @Test
    public void logoutReturnsToTheLoginAndForgetsTheRememberedUser() {
        app.click("login_remember_me_text");
        app.click("login_button_enter");
        app.pick("nav_logout");

        assertTrue(app.current() instanceof NewLoginActivity);
        assertNull(UserProvider.getInstance().getUser());
        // After logout no user is in memory and the next start shows the intro, so the remembered
        // user is gone too.
        AppSession next = new AppSession(IntroActivity.class, new Intent());
        assertTrue(next.current() instanceof IntroActivity);
    }
}
