/*
 * Checks the local SQLite store on the prebuilt database: family members, self info and health
 * history are written and read back, including a health history row written with no images value.
 * Setup puts user "7" into UserProvider before the helper is made, then creates and opens the
 * database; teardown closes it and clears the user.
 */
package ge.mobility.psp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ge.mobility.psp.entities.FamilyMember;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.entities.HhImages;
import ge.mobility.psp.entities.User;
import ge.mobility.psp.provider.UserProvider;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private DataBaseHelper helper;

    @Before
    public void openPrebuiltDatabase() throws Exception {
        User user = new User();
        user.setId("7");
        // Health history reads take no user argument; the only row they return in these tests is
        // user 7's, the id set here.
        UserProvider.getInstance().setUser(user);
        helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        helper.openDataBase();
    }

    @After
    public void close() {
        helper.close();
        // Clearing the user keeps id 7 out of later tests.
        UserProvider.getInstance().setUser(null);
    }

    @Test
    public void familyMemberAndHealthHistoryAreReadBack() throws Exception {
        helper.insertFamilyMember("7", "Nino Beridze", "daughter", 2010, 4, 12, 140, 35);
        // A member under user 8 is stored too, so the count of 1 below shows the read keeps only
        // the user id passed.
        helper.insertFamilyMember("8", "Other User", "son", 2012, 1, 1, 120, 25);
        helper.insertSelfInfo("7", 0, "Me", 1980, 1, 1, 180, 80, true);

        List<FamilyMember> members = helper.getAllFamilyMembers("7");
        assertEquals(1, members.size());
        assertEquals("Nino Beridze", members.get(0).getNameAndSurname());
        assertEquals(4, members.get(0).getMonthofBirth());
        assertEquals(140, members.get(0).getHeightInCm());
        assertEquals("Me", helper.getSelfInfo().getNameAndSurname());

        ArrayList<HhImages> images = new ArrayList<HhImages>();
        HhImages image = new HhImages();
        image.setOriginal("/files/PSP/x-ray.jpg");
        images.add(image);
        helper.insertHealthHistory("X-ray", "01.02.2026", "Dr. Kapanadze", "City clinic", "Chest X-ray",
                7, "daughter", "no findings", images);
        // This record belongs to user 8 and must not come back in the list below.
        helper.insertHealthHistory("Other", "01.02.2026", "Dr. A", "B", "C", 8, "son", "", images);

        List<Object> history = helper.getAllHealthHistory();
        assertEquals(1, history.size());
        HealthHistory record = (HealthHistory) history.get(0);
        assertEquals("X-ray", record.getTitle());
        assertEquals("Dr. Kapanadze", record.getDoctorName());
        assertEquals("/files/PSP/x-ray.jpg", record.getImagesContainer().get(0).getOriginal());
    }

    @Test
    public void aHealthHistoryRowFromBeforeTheImagesColumnIsReadWithNoImages() throws Exception {
        // Opens the file the helper uses on a second connection to write a row with no images
        // value.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("pspdb.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO health_history (name, date, user_id, status_of_member) VALUES (?, ?, ?, ?)",
                new Object[] {"Old visit", "01.02.2015", 7, "daughter"});
        db.close();

        List<Object> history = helper.getAllHealthHistory();
        assertEquals(1, history.size());
        assertEquals("Old visit", ((HealthHistory) history.get(0)).getTitle());
        // Such a row reads back with an empty image list instead of failing.
        assertTrue(((HealthHistory) history.get(0)).getImagesContainer().isEmpty());
    }
}
