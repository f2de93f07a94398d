/*
 * Robolectric tests of the registration screen opened from the intro: filling the form, agreeing
 * to the rules, asking for the SMS code, entering it in the code dialog and logging in afterwards.
 * Each test builds a unique email and phone and clears the in-memory user. Results are checked
 * both on screen, through toasts, field errors and dialogs, and in the server data, where a user
 * and a registration code can be looked up.
 */
package ge.mobility.psp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.activity.RegistrationActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.server.ShopData;
import ge.mobility.psp.start.AppSession;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private ShopData data;
    private AppSession app;
    /** Each test registers its own user: the server keeps the users of the whole run. */
    private String email;
    private String phone;

    @Before
    public void openRegistration() throws Exception {
        data = AppSession.startServer().getData();
        UserProvider.getInstance().setUser(null);
        // At most eight digits of the nano clock are used; the phone is 59 followed by them, for
        // example 5956789012 for 56789012.
        long unique = System.nanoTime() % 100000000L;
        email = "reg" + unique + "@example.com";
        phone = "59" + unique;
        app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_registration");
        assertTrue(app.current() instanceof RegistrationActivity);
    }

    /**
     * Fills every field but the rules checkbox. The email and phone are read from the fields, so a
     * test can change the phone before calling it.
     */
    private void fillIn(String password, String repeat) {
        app.type("edit_email", email);
        app.type("edit_password", password);
        app.type("edit_password_repeat", repeat);
        app.type("edit_name", "Giorgi");
        app.type("edit_surname", "Kapanadze");
        app.type("edit_phone", phone);
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndThenLogsIn() {
        fillIn("secret5", "secret5");
        app.click("fragment_register_checkbox_agree");
        app.click("button_register");

        // The toast comes once a code has been sent, and the server data then holds that code for
        // this phone.
        assertTrue(ShadowToast.showedToast("მიიღებთ SMS კოდს"));
        String code = data.registrationCode(phone);
        assertNotNull(code);
        app.type("dialog_checkout_code", code);
        app.click("დადასტურება");

        assertTrue(ShadowToast.showedToast("Registration successful"));
        // After the code is accepted the app returns to the intro, and the new user can log in
        // with the typed password. The drawer header then shows the name and surname joined by one
        // space.
        assertTrue(app.current() instanceof IntroActivity);
        assertNotNull(data.userByEmail(email));

        app.click("content_intro_authorisation");
        app.type("login_editText_username", email);
        app.type("login_editText_password", "secret5");
        app.click("login_button_enter");

        assertTrue(app.current() instanceof NewHomeActivity);
        assertEquals("Giorgi Kapanadze", ((TextView) app.find("nav_header_new_home_username")).getText().toString());
    }

    @Test
    public void aRotationDuringTheCodeDialogStillSendsTheCode() {
        fillIn("secret5", "secret5");
        app.click("fragment_register_checkbox_agree");
        app.click("button_register");
        // Recreating the activity while the code dialog is open, then settling, stands for a
        // rotation. The code typed into the dialog afterwards must still be sent, leaving the
        // registration screen current and without its progress bar.
        app.current().recreate();
        app.settle();

        app.type("dialog_checkout_code", data.registrationCode(phone));
        app.click("დადასტურება");

        assertTrue(app.current() instanceof RegistrationActivity);
        assertNull(app.find("register_progress_bar"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNobodyIsRegistered() {
        fillIn("secret5", "secret5");
        app.click("fragment_register_checkbox_agree");
        app.click("button_register");
        String code = data.registrationCode(phone);
        // This is any code but the real one: 1111 when the real code is 0000, else 0000.
        app.type("dialog_checkout_code", code.equals("0000") ? "1111" : "0000");
        app.click("დადასტურება");

        assertTrue(ShadowToast.showedToast("Wrong SMS code"));
        assertTrue(app.current() instanceof RegistrationActivity);
        assertNull(data.userByEmail(email));
    }

    @Test
    public void aPhoneAlreadyRegisteredShowsTheServersMessageAndNoCodeDialog() {
        // The server already holds this phone. Its refusal is shown instead of the code toast, and
        // no dialog opens.
        phone = "555123456";
        fillIn("secret5", "secret5");
        app.click("fragment_register_checkbox_agree");
        app.click("button_register");

        assertTrue(ShadowToast.showedToast("This phone number is already registered"));
        assertFalse(ShadowToast.showedToast("მიიღებთ SMS კოდს"));
        assertNull(app.dialog());
        assertTrue(app.current() instanceof RegistrationActivity);
    }

    @Test
    public void theCodeIsAskedForAlsoWhenNoFieldHasTheFocus() {
        fillIn("secret5", "secret5");
        app.click("fragment_register_checkbox_agree");
        // Even with no focused view, the register tap must still send the code and open the code
        // dialog.
        shadowOf(app.current()).setCurrentFocus(null);
        app.click("button_register");

        assertNotNull(data.registrationCode(phone));
        assertNotNull(app.find("dialog_checkout_code"));
    }

    @Test
    public void withoutAgreeingToTheRulesNoCodeIsSent() {
        fillIn("secret5", "secret5");
        app.click("button_register");

        assertTrue(ShadowToast.showedToast("გთხოვთ გაეცნოთ წესებს და დაეთანხმოთ მას"));
        assertNull(app.dialog());
        // No registration code exists for the phone, so no request reached the server.
        assertNull(data.registrationCode(phone));
    }

    @Test
    public void aShortOrUnrepeatedPasswordIsMarkedAndNothingIsSent() {
        // With abcd repeated as abcde, both password fields are marked while the email field is
        // not, and no code is asked for.
        fillIn("abcd", "abcde");
        app.click("fragment_register_checkbox_agree");
        app.click("button_register");

        assertNotNull(((EditText) app.find("edit_password")).getError());
        assertNotNull(((EditText) app.find("edit_password_repeat")).getError());
        assertNull(((EditText) app.find("edit_email")).getError());
        assertNull(app.dialog());
        assertNull(data.registrationCode(phone));
    }

    @Test
    public void theRulesLinkShowsTheRulesAndBackKeepsTheForm() {
        app.type("edit_email", email);
        app.click("label_first_check");

        // The rules text is found by its content. Back must return to the form with the typed
        // email kept.
        assertNotNull(app.find("We keep your personal data only to process your orders."));
        app.back();
        assertEquals(email, ((EditText) app.find("edit_email")).getText().toString());
    }
}
