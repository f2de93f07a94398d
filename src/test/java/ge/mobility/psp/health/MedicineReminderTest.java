/*
 * Exercises medicine reminders through AppSession: each test signs in, opens the reminder list
 * from the drawer and mostly fills the new-reminder form through fillNewReminder before saving or
 * reopening it. Scheduled alarms are read from Robolectric's shadow AlarmManager and matched to a
 * reminder by the MESSAGE extra of their saved intent. Stored reminders are read from the local
 * database through DataBaseHelper. The last test fires an alarm, reads the posted notification and
 * follows its content intent to the login screen.
 */
package ge.mobility.psp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.activity.NewLoginActivity;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.Receipt;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/**
 * Medicine reminders: the drawer's reminder item lists them, AddNewReceipt adds and edits one and
 * schedules its alarms, the list deletes one and cancels them. An alarm's notification opens the
 * login with the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineReminderTest {

    /**
     * A new session for each test, set up in openReminders.
     */
    private AppSession app;

    /**
     * The server starts and the provider's user is cleared before the login, so each test begins
     * on an empty reminder list of its own.
     */
    @Before
    public void openReminders() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = AppSession.logInSeedUser(false);
        app.pick("nav_health_history");
    }

    /** Fills the new-reminder form with one take a day at 9:30, two pills each, alert on. */
    private void fillNewReminder(String name, String medicine) {
        app.click("fragment_receipts_add_button");
        app.type("add_receipt_name_of_receipt", name);
        HealthSteps.pickDate(app, "add_new_receipt_starting_date", 2026, 3, 1);
        // An end in 2099 keeps the reminder unfinished, unlike the 2020 course in
        // aFinishedReminderIsMarkedAndOpensReadOnly.
        HealthSteps.pickDate(app, "add_new_receipt_ending_date", 2099, 3, 10);
        app.type("add_receipt_medicine_name", medicine);
        app.choose("raodenoba_ert_migebaze", "2");
        app.choose("add_new_receipt_spinner_take_day", "1");
        // The take count is chosen first because the time fields are read from the layout it
        // fills; slot 0 is the one field for one take a day.
        HealthSteps.pickTime(app, 0, 9, 30);
        app.click("checkBox1");
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(String medicine) {
        // Scans every alarm on the application's AlarmManager and keeps those whose saved intent
        // carries this medicine name as MESSAGE; an empty list means none is scheduled.
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (medicine.equals(intent.getStringExtra("MESSAGE"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** The stored reminders of the user with this name. */
    private List<Receipt> stored(String name) throws Exception {
        // Matches on the reminder's name, not the medicine; the helper is closed in finally even
        // if reading fails.
        DataBaseHelper helper = new DataBaseHelper(app.current());
        helper.openDataBase();
        List<Receipt> found = new ArrayList<>();
        try {
            for (Receipt receipt : helper.getAllReceipts()) {
                if (name.equals(receipt.getReceiptName())) {
                    found.add(receipt);
                }
            }
            return found;
        } finally {
            helper.close();
        }
    }

    @Test
    public void anAddedReminderIsListedWithItsDailyAlarmAndDeletingItCancelsTheAlarm() {
        fillNewReminder("Flu course", "Aspirin");
        app.click("fragment_add_new_receipt_save_button");

        assertEquals("Flu course", HealthSteps.text(app, "cell_receipt_name"));
        assertEquals("Aspirin", HealthSteps.text(app, "cell_receipt_medicine"));
        // Both dates are shown day first with dots and joined by " - ".
        assertEquals("01.03.2026 - 10.03.2099", HealthSteps.text(app, "cell_receipt_dates"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmsFor("Aspirin");
        assertEquals(1, alarms.size());
        // One alarm for the one daily take, repeating every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        // The per-take choice of 2 is carried as MEDICINE_QUANTITY; the -1 default makes a missing
        // extra fail.
        assertEquals(2, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("MEDICINE_QUANTITY", -1));

        app.click("cell_receipt_delete_button");
        // Confirms the delete dialog by its button text.
        app.click("წაშლა");

        assertNull(app.find("Flu course"));
        // The empty view replaces the list once its only reminder is gone.
        assertNotNull(app.find("fragment_receipts_empty"));
        assertTrue(alarmsFor("Aspirin").isEmpty());
    }

    @Test
    public void anOpenedReminderShowsItsTimesAndSavesTheChanges() throws Exception {
        fillNewReminder("Cold", "Paracetamol");
        app.click("fragment_add_new_receipt_save_button");

        app.click("Cold");
        // The stored 9:30 comes back with no leading zero on the hour.
        assertEquals("9:30", HealthSteps.timeFields(app).get(0).getText().toString());
        assertEquals("Paracetamol", HealthSteps.text(app, "add_receipt_medicine_name"));
        app.type("add_receipt_name_of_receipt", "Cold, second week");
        app.choose("raodenoba_ert_migebaze", "3");
        app.click("checkBox1");
        app.click("fragment_add_new_receipt_save_button");

        assertEquals("Cold, second week", HealthSteps.text(app, "cell_receipt_name"));
        // The rename updated the one stored reminder instead of adding a second, and its one alarm
        // now carries the new quantity of 3.
        assertEquals(1, stored("Cold, second week").size());
        assertTrue(stored("Cold").isEmpty());
        assertEquals(1, alarmsFor("Paracetamol").size());
        assertEquals(3, shadowOf(alarmsFor("Paracetamol").get(0).operation).getSavedIntent().getIntExtra("MEDICINE_QUANTITY", -1));
    }

    @Test
    public void anOpenedRemindersNewEndIsCountedFromItsStoredStart() {
        fillNewReminder("Spring", "Aspirin");
        app.click("fragment_add_new_receipt_save_button");

        app.click("Spring");
        HealthSteps.pickDate(app, "add_new_receipt_ending_date", 2026, 3, 5);

        assertEquals("05.03.2026", HealthSteps.text(app, "add_new_receipt_ending_date"));
        // From 1 March to 5 March gives 4, the end minus the stored start, not counting both ends.
        assertEquals("4", HealthSteps.text(app, "days_count"));
    }

    @Test
    public void aChangedStartIsShownWhileTheEndIsEmpty() {
        app.click("fragment_receipts_add_button");
        HealthSteps.pickDate(app, "add_new_receipt_starting_date", 2026, 3, 1);
        // A second start picked while no end is set replaces the shown one.
        HealthSteps.pickDate(app, "add_new_receipt_starting_date", 2026, 3, 5);

        assertEquals("05.03.2026", HealthSteps.text(app, "add_new_receipt_starting_date"));
    }

    @Test
    public void aReminderWithACountLeftOnItsLabelIsRefused() throws Exception {
        fillNewReminder("No count", "Ibuprofen");
        // Choosing the spinner's label item counts as no quantity, so saving is refused.
        app.choose("raodenoba_ert_migebaze", "რ-ბა 1 მიღებაზე");
        app.click("fragment_add_new_receipt_save_button");

        assertTrue(ShadowToast.showedToast("გთხოვთ შეავსოთ ყველა ველი"));
        assertNotNull(app.find("fragment_add_new_receipt_save_button"));
        assertTrue(stored("No count").isEmpty());
    }

    @Test
    public void leavingWhileTheMedicineSearchRunsKeepsTheApp() {
        app.click("fragment_receipts_add_button");
        ((TextView) app.find("add_receipt_medicine_name")).setText("Asp");
        app.back();

        assertNotNull(app.find("fragment_receipts_add_button"));
    }

    @Test
    public void aReminderWithoutItsTimeIsRefusedAndNothingIsStored() throws Exception {
        fillNewReminder("No time", "Ibuprofen");
        // Two takes a day with only slot 0 timed leaves the second time empty.
        app.choose("add_new_receipt_spinner_take_day", "2");
        HealthSteps.pickTime(app, 0, 8, 0);
        app.click("fragment_add_new_receipt_save_button");

        assertTrue(ShadowToast.showedToast("გთხოვთ მიუთითოთ დროები"));
        assertNotNull(app.find("fragment_add_new_receipt_save_button"));
        assertTrue(stored("No time").isEmpty());
        // The refusal stores nothing and schedules no alarm.
        assertTrue(alarmsFor("Ibuprofen").isEmpty());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        app.click("fragment_receipts_add_button");
        HealthSteps.pickDate(app, "add_new_receipt_starting_date", 2026, 3, 10);
        HealthSteps.pickDate(app, "add_new_receipt_ending_date", 2026, 3, 1);

        assertTrue(ShadowToast.showedToast("გთხოვთ ამოირჩიოთ სწორი თარიღები"));
        // The refused end clears the day count to an empty string.
        assertEquals("", HealthSteps.text(app, "days_count"));
    }

    @Test
    public void aFinishedReminderIsMarkedAndOpensReadOnly() throws Exception {
        app.click("fragment_receipts_add_button");
        app.type("add_receipt_name_of_receipt", "Last winter");
        HealthSteps.pickDate(app, "add_new_receipt_starting_date", 2020, 1, 1);
        HealthSteps.pickDate(app, "add_new_receipt_ending_date", 2020, 1, 5);
        app.type("add_receipt_medicine_name", "Vitamin C");
        app.choose("raodenoba_ert_migebaze", "1");
        app.choose("add_new_receipt_spinner_take_day", "1");
        HealthSteps.pickTime(app, 0, 20, 0);
        app.click("fragment_add_new_receipt_save_button");

        // 1 to 5 January 2020 stores a course of "4", the same end-minus-start count; the past end
        // gets the list's finished label.
        assertEquals("4", stored("Last winter").get(0).getMedicineData().getCourseLengthNumber());
        assertNotNull(app.find("დასრულებული"));
        app.click("Last winter");

        // A finished reminder opens without a save button and with its name and time fields
        // disabled.
        assertNull(app.find("fragment_add_new_receipt_save_button"));
        View name = app.find("add_receipt_name_of_receipt");
        assertFalse(name.isEnabled());
        assertFalse(HealthSteps.timeFields(app).get(0).isEnabled());
    }

    @Test
    public void theAlarmsNotificationOpensTheLoginWithTheMedicineAndItsQuantity() throws Exception {
        fillNewReminder("Evening", "Omeprazole");
        app.click("fragment_add_new_receipt_save_button");

        Context context = RuntimeEnvironment.getApplication();
        // Firing the alarm delivers its pending intent; settle lets the receiver post the
        // notification.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmsFor("Omeprazole").get(0));
        app.settle();
        // The notification is read at index 0 of the manager's posted ones.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Omeprazole", shadowOf(notification).getContentTitle());
        // Sending the content intent opens NewLoginActivity, whose dialog shows the medicine and
        // the quantity line with 2, the per-take count.
        notification.contentIntent.send();
        app.settle();

        assertTrue(app.current() instanceof NewLoginActivity);
        String message = ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals("Omeprazole\nმიიღეთ 2 ცალი", message);
    }
}
