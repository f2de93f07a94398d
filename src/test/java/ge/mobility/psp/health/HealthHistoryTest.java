/*
 * Walks the local health history through AppSession: each test signs in and opens the health
 * profile from the drawer. From there it saves the user's own profile, adds or edits family
 * members, or adds, edits and removes records under a section of the history list. Results are
 * checked on screen, by drawing the list's rows through its adapter, and in the local SQLite
 * database, through DataBaseHelper or a direct read-only query. Every record's date is picked as
 * 14 February 2026, so a saved record is found and tapped by the text 14.02.2026.
 */
package ge.mobility.psp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.R;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/**
 * The local health history: the drawer's item opens the health profile (HealthInfo, then
 * HealthProfileFragment with its family members, each opened by a tap), which opens the history
 * list, whose sections add records through AddNewHistoryFragment; a record opens in
 * DetailedHealthHistory.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {

    /**
     * A new session for each test, set up in openHealthProfile and used by every helper.
     */
    private AppSession app;

    /**
     * Order matters: the server starts before the login, the provider's user is cleared before
     * signing in, and the profile editor is open before a test begins.
     */
    @Before
    public void openHealthProfile() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = AppSession.logInSeedUser(false);
        app.pick("nav_history");
        app.click("health_info_edit_profile");
    }

    private void saveMyProfile() {
        // A weight of plain digits, which the form accepts;
        // aWeightWithItsUnitJoinedOnIsMarkedAndNotSaved passes one with a unit instead.
        saveMyProfile("58");
    }

    private void saveMyProfile(String weight) {
        app.type("health_add_member_name_and_surname", "Nino Beridze");
        app.type("health_add_member_year", "1990");
        app.type("health_add_member_day", "5");
        app.type("health_add_member_height", "168");
        app.type("health_add_member_weight", weight);
        // Saves with name, year, day, height and the given weight filled, and no other field
        // touched.
        app.click("fragment_health_profile_save_button");
    }

    private void fillRecord(String name, String doctor) {
        app.type("fragment_add_new_history_name", name);
        // Month counts from 1 here; pickDate lowers it by one for the platform picker.
        HealthSteps.pickDate(app, "fragment_add_new_history_date", 2026, 2, 14);
        app.type("fragment_add_new_history_name_of_doctor", doctor);
        app.type("fragment_add_new_history_clinic", "City clinic");
        app.type("fragment_add_new_history_name_of_action", "Examination");
    }

    /** The history list's rows as shown: section titles and the records' dates and doctors. */
    private List<String> historyRows() {
        // Each row is built through the adapter's getView with no view to reuse, so rows scrolled
        // off screen are included too, unlike getChildAt. A section row carries hh_title and adds
        // its title. A record row carries cell_for_fragment_details_value and adds its date text
        // joined to the doctor, as in "14.02.2026 Dr. Kapanadze". Rows with neither, such as add
        // rows, are left out.
        ListView list = (ListView) app.find("health_history_list");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.hh_title);
            TextView doctor = (TextView) row.findViewById(R.id.cell_for_fragment_details_value);
            if (title != null) {
                rows.add(title.getText().toString());
            } else if (doctor != null) {
                rows.add(((TextView) row.findViewById(R.id.cell_card_list_name_surname)).getText() + " " + doctor.getText());
            }
        }
        return rows;
    }

    /** Taps the "add record" row under this section title. */
    private void addRecordUnder(String section) {
        ListView list = (ListView) app.find("health_history_list");
        // Only laid-out children are searched, and the loop stops one short because the row after
        // the title is the one tapped. A section that is off screen or last on screen throws, just
        // as a missing one does.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.hh_title);
            if (title != null && section.equals(title.getText().toString())) {
                list.getChildAt(i + 1).performClick();
                // Lets the tap's screen change finish before the caller fills the form.
                app.settle();
                return;
            }
        }
        throw new AssertionError("no section " + section);
    }

    private List<HealthHistory> stored(String name) throws Exception {
        // Opens the database with the current activity as context and filters every stored record
        // by title, since other tests' or seeded records may be present. The helper is closed in
        // finally even when a cast fails.
        DataBaseHelper helper = new DataBaseHelper(app.current());
        helper.openDataBase();
        List<HealthHistory> found = new ArrayList<>();
        try {
            for (Object record : helper.getAllHealthHistory()) {
                if (name.equals(((HealthHistory) record).getTitle())) {
                    found.add((HealthHistory) record);
                }
            }
            return found;
        } finally {
            helper.close();
        }
    }

    @Test
    public void aRecordWithAPhotoIsAddedToMyHistoryAndOpens() throws Exception {
        saveMyProfile();
        // Tapped by its shown label rather than an id; this opens the history list from the
        // profile.
        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("ჩემი ისტორია");
        fillRecord("Check-up", "Dr. Kapanadze");
        app.click("fragment_add_new_history_take_picture");
        // A 40 by 30 bitmap under the "data" extra, handed to the current activity as the result
        // of an image capture request, stands for the photo the camera returns.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(app.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        // The result is handled before the thumbnail view can be found.
        app.settle();
        assertNotNull(app.find("health_history_image_view"));
        app.click("fragment_add_new_history_save_button");

        assertTrue(historyRows().contains("14.02.2026 Dr. Kapanadze"));
        // Exactly one image is stored with the record.
        assertEquals(1, stored("Check-up").get(0).getImagesContainer().size());
        app.click("14.02.2026");
        assertEquals("Check-up", HealthSteps.text(app, "fragment_detailed_history_add_new_history_name"));
        assertEquals("City clinic", HealthSteps.text(app, "fragment_detailed_history_add_new_history_clinic"));
        app.click("health_history_image_view");
        // close_popup exists only once the tapped thumbnail opens its enlarged view.
        assertNotNull(app.find("close_popup"));
    }

    /**
     * The own profile is saved first; myHistoryTakesNoRecordBeforeTheProfileIsSaved shows history
     * depends on it. The member form's status Spinner uses the id calculator_drug_count.
     */
    private void addMother() {
        saveMyProfile();
        app.click("add_new_family_member_layout");
        app.choose("calculator_drug_count", "დედა");
        app.type("health_add_member_name_and_surname", "Eka Beridze");
        app.type("health_add_member_year", "1960");
        app.type("health_add_member_day", "3");
        app.type("health_add_member_height", "160");
        app.type("health_add_member_weight", "70");
        app.click("health_add_member_add_button");
        assertNotNull(app.find("Eka Beridze"));
    }

    @Test
    public void aTappedFamilyMemberIsEditedThenRemoved() {
        addMother();
        app.click("Eka Beridze");
        assertEquals("1960", HealthSteps.text(app, "health_add_member_year"));
        app.type("health_add_member_name_and_surname", "Eka Gelashvili");
        // The same add button saves an edit; the old name disappearing shows the member was
        // replaced, not added beside the first.
        app.click("health_add_member_add_button");
        assertNull(app.find("Eka Beridze"));

        app.click("Eka Gelashvili");
        app.click("health_remove_member_button");
        assertNull(app.find("Eka Gelashvili"));
        // The add entry stays after the last member is removed.
        assertNotNull(app.find("add_new_family_member_layout"));
    }

    @Test
    public void aFamilyMembersRecordGoesUnderTheirStatus() throws Exception {
        addMother();

        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("დედა");
        assertEquals("დედა", HealthSteps.text(app, "fragment_add_new_history_title"));
        fillRecord("Cardiogram", "Dr. Abashidze");
        app.click("fragment_add_new_history_save_button");

        List<String> rows = historyRows();
        // The record's row comes directly after its section's title row.
        assertEquals(rows.indexOf("დედა") + 1, rows.indexOf("14.02.2026 Dr. Abashidze"));
        assertEquals("დედა", stored("Cardiogram").get(0).getStatusOfMember());
    }

    @Test
    public void myHistoryTakesNoRecordBeforeTheProfileIsSaved() {
        // With no profile saved, tapping the add row under the user's own section opens nothing
        // and the list stays.
        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("ჩემი ისტორია");

        assertNotNull(app.find("health_history_list"));
        assertNull(app.find("fragment_add_new_history_save_button"));
        // Drawn again, as when the list scrolls, the row stays inactive.
        ListView list = (ListView) app.find("health_history_list");
        // Position 1 is the add row right after the first section title.
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.add_new_record_layout).hasOnClickListeners());
    }

    @Test
    public void myProfileSavedAgainAfterEditingStaysOneRecord() {
        // Three saves, the last after a name change; the query below counts the user's "self"
        // rows, which must stay at 1, so later saves update rather than insert.
        saveMyProfile();
        app.click("fragment_health_profile_save_button");
        app.type("health_add_member_name_and_surname", "Nino Gelashvili");
        app.click("fragment_health_profile_save_button");

        // Reads the database file by name, read-only and without the helper, and closes it in
        // finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.current().getDatabasePath("pspdb.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "family_members", "status_name = ? and user_id = ?",
                    new String[] {"self", UserProvider.getInstance().getUser().getId()}));
        } finally {
            db.close();
        }
    }

    @Test
    public void aWeightWithItsUnitJoinedOnIsMarkedAndNotSaved() {
        saveMyProfile("58kg");

        // The weight field gets an error text and the saved toast never shows.
        assertEquals("შეცდომა", String.valueOf(((TextView) app.find("health_add_member_weight")).getError()));
        assertFalse(ShadowToast.showedToast("დამახსოვრებულია"));
    }

    @Test
    public void aZoomedPhotoStaysOpenWhenTheScreenIsRecreated() {
        saveMyProfile();
        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("ჩემი ისტორია");
        app.click("fragment_add_new_history_take_picture");
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(app.current()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        app.settle();
        app.click("health_history_image_view");
        // Recreating the activity rebuilds the screen; the enlarged photo must come back with it.
        app.current().recreate();
        app.settle();

        assertNotNull(app.find("close_popup"));
    }

    @Test
    public void aRecordWithoutItsRequiredFieldsIsRefused() throws Exception {
        saveMyProfile();
        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("ჩემი ისტორია");
        app.type("fragment_add_new_history_name", "Half done");
        // Only the name is typed, so saving is refused, the form stays open and nothing is stored.
        app.click("fragment_add_new_history_save_button");

        assertTrue(ShadowToast.showedToast("გთხოვთ შეავსოთ ყველა ველი"));
        assertNotNull(app.find("fragment_add_new_history_save_button"));
        assertTrue(stored("Half done").isEmpty());
    }

    @Test
    public void anEditedRecordIsSavedAndARemovedOneLeavesTheList() throws Exception {
        saveMyProfile();
        app.click("ჯანმრთელობის ისტორია");
        addRecordUnder("ჩემი ისტორია");
        fillRecord("Blood test", "Dr. Lomidze");
        app.click("fragment_add_new_history_save_button");

        app.click("14.02.2026");
        // The detail screen's edit icon opens the add form holding this record.
        app.click("detailed_health_edit_image");
        app.type("fragment_add_new_history_name_of_doctor", "Dr. Chkheidze");
        app.click("fragment_add_new_history_save_button");
        assertTrue(historyRows().contains("14.02.2026 Dr. Chkheidze"));
        // The stored record keeps its title and takes the new doctor, so the edit updated it in
        // place.
        assertEquals("Dr. Chkheidze", stored("Blood test").get(0).getDoctorName());

        app.click("edit_health_history");
        // The remove button on the reopened form deletes the record from both the list and the
        // database.
        app.click("fragment_add_new_history_remove_button");
        assertEquals(-1, historyRows().indexOf("14.02.2026 Dr. Chkheidze"));
        assertTrue(stored("Blood test").isEmpty());
    }
}
