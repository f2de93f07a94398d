/*
 * Robolectric tests of password recovery, started from the login's forgot link, and of the
 * password change in the settings. Before each test a fresh user with the password first1 is
 * registered straight through the server's dispatch, with the SMS code read from the server data,
 * so no test sees another test's password. The tests drive the screens through AppSession by view
 * id or text. They check the outcome both on screen and in the password the server data stores for
 * the email.
 */
package ge.mobility.psp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.activity.ActivityPasswordRecovery;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.activity.NewLoginActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.server.ShopData;
import ge.mobility.psp.server.ShopServer;
import ge.mobility.psp.start.AppSession;

/** Password recovery from the login and password change from the settings, each on a user of its own. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private ShopData data;
    private String email;

    @Before
    public void newUser() throws Exception {
        ShopServer server = AppSession.startServer();
        data = server.getData();
        UserProvider.getInstance().setUser(null);
        long unique = System.nanoTime() % 100000000L;
        email = "pw" + unique + "@example.com";
        String phone = "57" + unique;
        // The registration code is asked for first, because User.register is given the code the
        // server data stored for this phone; status 200 shows the user now exists.
        server.dispatch("User.sendRegistrationSMSCode", new JSONObject().put("key", data.apiKey()).put("phone", phone));
        JSONObject answer = server.dispatch("User.register", new JSONObject().put("key", data.apiKey())
                .put("email", email).put("name", "Ana").put("surname", "Lomidze").put("password", "first1")
                .put("phone", phone).put("smsCode", data.registrationCode(phone)));
        assertEquals(200, answer.getInt("status"));
    }

    /**
     * No user is in memory here, so the intro still offers its authorisation button. The assertion
     * stops a test early if the forgot link opened any other screen.
     */
    private AppSession openRecovery() {
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_authorisation");
        app.click("login_button_with_password_forgot");
        assertTrue(app.current() instanceof ActivityPasswordRecovery);
        return app;
    }

    @Test
    public void theSmsCodeGetsANewPasswordToLogInWith() {
        AppSession app = openRecovery();
        app.type("fragment_password_recovery_email_field", email);
        app.click("fragment_password_recovery_accept_button");
        // The code field appears only after the server has accepted the email; the unknown-email
        // test checks that it is absent.
        assertNotNull(app.find("fragment_password_recovery_code_field"));

        app.type("fragment_password_recovery_code_field", data.resetCode(email));
        app.click("fragment_password_recovery_accept_button");
        app.click("OK");

        assertTrue(app.current() instanceof NewLoginActivity);
        // The new password can only be read from the server data. It must differ from first1 and
        // must be enough to log in.
        String password = data.passwordOf(email);
        assertTrue(!password.equals("first1"));
        app.type("login_editText_username", email);
        app.type("login_editText_password", password);
        app.click("login_button_enter");
        assertTrue(app.current() instanceof NewHomeActivity);
    }

    @Test
    public void anUnknownEmailShowsTheServersMessageAndAsksForNoCode() {
        AppSession app = openRecovery();
        app.type("fragment_password_recovery_email_field", "nobody@example.com");
        app.click("fragment_password_recovery_accept_button");

        assertTrue(ShadowToast.showedToast("User not found"));
        assertNull(app.find("fragment_password_recovery_code_field"));
    }

    @Test
    public void aWrongCodeKeepsTheOldPassword() {
        AppSession app = openRecovery();
        app.type("fragment_password_recovery_email_field", email);
        app.click("fragment_password_recovery_accept_button");
        // This is any code but the real one: 1111 when the real code is 0000, else 0000, so the
        // two never match.
        app.type("fragment_password_recovery_code_field", data.resetCode(email).equals("0000") ? "1111" : "0000");
        app.click("fragment_password_recovery_accept_button");

        assertTrue(ShadowToast.showedToast("Wrong SMS code"));
        assertTrue(app.current() instanceof ActivityPasswordRecovery);
        assertEquals("first1", data.passwordOf(email));
    }

    /**
     * Logs the fresh user in with first1 and goes through the drawer's settings to the password
     * form.
     */
    private AppSession openPasswordChange() {
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_authorisation");
        app.type("login_editText_username", email);
        app.type("login_editText_password", "first1");
        app.click("login_button_enter");
        app.pick("nav_settings");
        app.click("fragment_settings_password_change");
        return app;
    }

    /** The old password, the new one and its repetition. */
    private static void fillIn(AppSession app, String oldPassword, String password, String repeated) {
        app.type("fragment_password_reset_email_field", oldPassword);
        app.type("fragment_password_reset_password_field", password);
        app.type("fragment_password_reset_repassword_field", repeated);
    }

    @Test
    public void theSettingsChangeThePasswordAndGoBackToTheSettings() {
        AppSession app = openPasswordChange();
        fillIn(app, "first1", "second2", "second2");
        app.click("fragment_password_reset_accept_button");

        // Success is shown by the toast, by the stored password and by the settings button being
        // back on screen.
        assertTrue(ShadowToast.showedToast("თქვენ წარმატებით შეცვალეთ პაროლი"));
        assertEquals("second2", data.passwordOf(email));
        assertNotNull(app.find("fragment_settings_password_change"));
    }

    @Test
    public void unequalNewPasswordsAreNotSent() {
        AppSession app = openPasswordChange();
        fillIn(app, "first1", "second2", "second3");
        app.click("fragment_password_reset_accept_button");

        // The mismatch is caught in the app before anything is sent, so the stored password stays
        // first1.
        assertTrue(ShadowToast.showedToast("ახალი პაროლები არ ემთხვევა"));
        assertEquals("first1", data.passwordOf(email));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndStays() {
        AppSession app = openPasswordChange();
        fillIn(app, "wrong1", "second2", "second2");
        app.click("fragment_password_reset_accept_button");

        assertTrue(ShadowToast.showedToast("The old password is wrong"));
        assertNotNull(app.find("fragment_password_reset_accept_button"));
        assertEquals("first1", data.passwordOf(email));
    }

    @Test
    public void leavingBeforeAWrongOldPasswordIsAnsweredKeepsTheSettings() {
        AppSession app = openPasswordChange();
        fillIn(app, "wrong1", "second2", "second2");
        // The click is made on the view itself and back follows at once, so the settings are left
        // before the server's refusal is handled, as the test's name states. Neither the refusal
        // nor the back step may lose the settings screen or change the password.
        app.find("fragment_password_reset_accept_button").performClick();
        app.back();

        assertNotNull(app.find("fragment_settings_password_change"));
        assertEquals("first1", data.passwordOf(email));
    }
}
