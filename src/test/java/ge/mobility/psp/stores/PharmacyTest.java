/*
 * Drives the pharmacy screen as a guest. Before each test, the app enters from the intro and opens
 * the pharmacies from the drawer. pickCity chooses a place the way a user does: region button,
 * region row, search field, then the city's row. The tests check the list, title, distances, call
 * intents and map markers. Markers come from the map's private field by reflection, after the map
 * fragment hands its GoogleMap to a callback.
 */
package ge.mobility.psp.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.fragment.MapFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

@RunWith(RobolectricTestRunner.class)
public class PharmacyTest {

    /**
     * Rebuilt before each test, so no screen state carries over; only the server and UserProvider
     * are shared.
     */
    private AppSession app;

    @Before
    public void openPharmacies() throws Exception {
        AppSession.startServer();
        UserProvider.getInstance().setUser(null);
        app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_unauthorised_login");
        app.pick("nav_pharmacy");
    }

    /**
     * Counts every adapter item, not just the rows laid out on screen.
     */
    private List<String> shownPharmacies() {
        ListView list = (ListView) app.find("fragment_pharmacy_list_listview");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Store) list.getAdapter().getItem(i)).getName_ka());
        }
        return names;
    }

    /**
     * Region and city are clicked by their shown text; an empty typed string leaves the region's
     * whole city list in place.
     */
    private void pickCity(String region, String typed, String city) {
        app.click("fragment_pharmacy_list_region_button");
        app.click(region);
        app.type("fragment_city_search_edittext", typed);
        app.click(city);
    }

    @Test
    public void aPickedRegionAndCityShowThatCitysPharmacies() {
        assertEquals("ყველა ქალაქი", ((TextView) app.find("fragment_pharmacy_list_title")).getText().toString());
        // Before any pick, the default title shows and all four pharmacies are listed.
        assertEquals(4, shownPharmacies().size());

        pickCity("Imereti", "ქუთ", "ქუთაისი");

        assertEquals("ქუთაისი", ((TextView) app.find("fragment_pharmacy_list_title")).getText().toString());
        assertEquals(List.of("აფთიაქი ქუთაისი"), shownPharmacies());
        // find returns the first address cell, which is the only row here.
        assertEquals("3 Rustaveli St, Kutaisi", ((TextView) app.find("cell_pharmacy_list_store_address")).getText().toString());
    }

    @Test
    public void typingFiltersTheRegionsCities() {
        app.click("fragment_pharmacy_list_region_button");
        app.click("Imereti");
        assertTrue(app.find("ქუთაისი") != null && app.find("ზესტაფონი") != null);

        // A prefix of one city's name hides the other, so find gives null for it.
        app.type("fragment_city_search_edittext", "ზეს");

        assertNull(app.find("ქუთაისი"));
        assertTrue(app.find("ზესტაფონი") != null);
    }

    @Test
    public void aCityWithoutPharmaciesShowsAnEmptyListAndIsRemembered() {
        pickCity("Imereti", "", "ზესტაფონი");
        assertEquals(0, shownPharmacies().size());

        // Leaving and reopening the pharmacy screen must keep the last city, even one with no
        // pharmacies.
        app.pick("nav_main");
        app.pick("nav_pharmacy");

        assertEquals("ზესტაფონი", ((TextView) app.find("fragment_pharmacy_list_title")).getText().toString());
        assertEquals(0, shownPharmacies().size());
    }

    @Test
    public void theAskedLocationPermissionOnceGrantedGivesEachPharmacyItsDistance() {
        // Without the location permission the distance shows a question mark.
        assertEquals("? კმ", ((TextView) app.find("cell_pharmacy_list_store_distance")).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(app.current()).getLastRequestedPermission();
        // Masked because the support library puts a fragment's index in the upper 16 bits of a
        // fragment's request code; the low 16 bits hold the code the app asked with.
        assertEquals(NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE, asked.requestCode & 0xffff);

        // Grant first and give GPS a last known position, so the list has a location to measure
        // from once the result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.70);
        here.setLongitude(44.80);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The unmasked code is passed back so the activity can route it. Only the first requested
        // permission is reported granted.
        app.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        app.settle();
        // Any number is accepted here; the exact value is checked for a known city below.
        assertTrue(((TextView) app.find("cell_pharmacy_list_store_distance")).getText().toString().matches("[0-9.]+ კმ"));

        pickCity("Tbilisi", "", "თბილისი");

        // Vake is 3.79 km from here; the list cuts the number to five characters.
        assertEquals("3.793 კმ", ((TextView) app.find("cell_pharmacy_list_store_distance")).getText().toString());
    }

    @Test
    public void aRowsPhoneAsksForTheCallPermissionThenCallsThePharmacy() {
        pickCity("Imereti", "", "ქუთაისი");
        // The first tap, without permission, only asks for CALL_PHONE and starts nothing.
        app.find("cell_pharmacy_list_call_image").performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(app.current()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(asked.requestedPermissions));
        // Compared without the mask used for the location request, so this code must match as
        // given.
        assertEquals(NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE, asked.requestCode);
        assertNull(shadowOf(app.current()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same tap starts ACTION_CALL with the row's phone number.
        app.find("cell_pharmacy_list_call_image").performClick();

        Intent call = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+995 431 20 00 03", call.getDataString());
    }

    private List<Object> markers() {
        // The map replaces the pharmacy list in the home container.
        Fragment map = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.content_new_home_container);
        assertTrue(map instanceof MapFragment);
        SupportMapFragment google = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.mapContaineraaaa);
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final GoogleMap[] ready = new GoogleMap[1];
        google.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        // getMapAsync only posts the callback to the main looper, so ready[0] stays null until
        // that post runs.
        app.settle();
        // Reads the map's private markers list by name; renaming that field breaks this helper.
        return ReflectionHelpers.getField(ready[0], "markers");
    }

    @Test
    public void theMapShowsAMarkerPerPharmacyOfTheCity() {
        pickCity("Tbilisi", "", "თბილისი");
        app.click("fragment_pharmacy_list_map_button");

        List<Object> markers = markers();
        assertEquals(2, markers.size());
        // Each marker is titled with its store's address, in list order.
        assertEquals("12 Chavchavadze Ave, Tbilisi", ReflectionHelpers.getField(markers.get(0), "title"));
        assertEquals("5 Pekini Ave, Tbilisi", ReflectionHelpers.getField(markers.get(1), "title"));
    }

    @Test
    public void aRowsMapButtonShowsOnlyThatPharmacy() {
        pickCity("Imereti", "", "ქუთაისი");
        // A row's own map button limits the map to that row's pharmacy.
        app.click("cell_pharmacy_list_map_image");

        List<Object> markers = markers();
        assertEquals(1, markers.size());
        assertEquals("3 Rustaveli St, Kutaisi", ReflectionHelpers.getField(markers.get(0), "title"));
    }
}
