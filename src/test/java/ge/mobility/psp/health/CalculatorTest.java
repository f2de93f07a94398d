/*
 * Drives the medicine calculator through AppSession against a test server, either signed in or
 * after the intro's unauthorised entry. Each test opens the calculator from the drawer and fills
 * the same course through fillCourse. It then taps the sum button to check the pill count, or the
 * receipt button to check the reminder form that opens prefilled from those fields.
 */
package ge.mobility.psp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/**
 * The medicine calculator (the drawer's calculator item, signed in or not): the count of pills a
 * course needs, and its values carried into a new reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Runs before every test. The server must be up before any session logs in. Clearing the user
     * held by the UserProvider instance keeps a sign-in from one test out of the next.
     */
    @Before
    public void server() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
    }

    /**
     * Returns the same session so a caller can wrap the login call in it and keep going in one
     * expression.
     */
    private static AppSession openCalculator(AppSession app) {
        app.pick("nav_calculator");
        return app;
    }

    /**
     * Fills all six fields, text and spinners alike, so the sum and receipt buttons get a complete
     * course; anIncompleteCourseIsRefusedWithoutACount leaves four of them out.
     */
    private static void fillCourse(AppSession app) {
        app.type("calculator_drug_name", "Amoxicillin");
        app.type("calculator_drug_count", "1");
        app.choose("calculator_day_or_what", "კვირა");
        app.type("calculator_number_of_one_take", "2");
        app.type("calculator_take_in_day_count", "3");
        app.choose("calculator_drug_multiply", "დღეგამოშვებით");
    }

    @Test
    public void aWeekEveryOtherDayTwoPillsThreeTimesADayNeeds24() {
        AppSession app = openCalculator(AppSession.logInSeedUser(false));
        fillCourse(app);
        // From the course's numbers, 2 pills times 3 takes is 6 a day, so the expected 24 is four
        // days of taking in the chosen period.
        app.click("calculator_sum_button");

        assertEquals("24 ცალი", HealthSteps.text(app, "calculator_drugs_final_count"));
    }

    @Test
    public void aSignedOutUserGetsTheCountButNoReceiptButton() {
        // The signed-out path starts at IntroActivity with an empty intent and taps the
        // unauthorised entry before reaching the drawer.
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_unauthorised_login");
        openCalculator(app);
        fillCourse(app);
        app.click("calculator_sum_button");

        assertEquals("24 ცალი", HealthSteps.text(app, "calculator_drugs_final_count"));
        // find returns null for a view that isn't laid out, so the count appears but the receipt
        // button is absent for a signed-out user.
        assertNull(app.find("calculator_add_receipt_button"));
    }

    @Test
    public void toReceiptOpensANewReminderWithTheCalculatedCourse() {
        AppSession app = openCalculator(AppSession.logInSeedUser(false));
        fillCourse(app);
        // No sum tap comes first: the reminder form takes its values straight from the
        // calculator's fields.
        app.click("calculator_add_receipt_button");

        assertEquals("Amoxicillin", HealthSteps.text(app, "add_receipt_medicine_name"));
        assertEquals("1", HealthSteps.text(app, "days_count"));
        // The reminder screen uses the id calculator_drug_count for a Spinner, where the
        // calculator used it for a text field, so this reads the period carried over.
        assertEquals("კვირა", ((Spinner) app.find("calculator_drug_count")).getSelectedItem());
        assertEquals("დღეგამოშვებით", ((Spinner) app.find("add_new_receipt_spinner_multiply")).getSelectedItem());
        assertEquals("2", ((Spinner) app.find("raodenoba_ert_migebaze")).getSelectedItem());
        // Three time fields, one for each of the 3 takes a day typed in the calculator.
        assertEquals(3, HealthSteps.timeFields(app).size());
    }

    @Test
    public void anIncompleteCourseIsRefusedWithoutACount() {
        AppSession app = openCalculator(AppSession.logInSeedUser(false));
        app.type("calculator_drug_name", "Amoxicillin");
        app.type("calculator_drug_count", "10");
        // Only the name and count are given, so the sum is refused with a toast and no result row
        // is drawn.
        app.click("calculator_sum_button");

        assertTrue(ShadowToast.showedToast("გთხოვთ შეავსოთ ყველა ველი"));
        assertNull(app.find("calculator_drugs_final_count"));
    }
}
