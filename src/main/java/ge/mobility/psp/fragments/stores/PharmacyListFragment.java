/*
 * Shows pharmacies with their distance from the user, in two modes chosen by the arguments.
 * Without MED_STORES, onCreateView titles the screen with the saved city and starts an AsyncTask
 * for that city's stores; with MED_STORES, the passed stores are shown directly and the region
 * button is hidden. Both paths end in onTaskComplete, which keeps the list in stores, fills each
 * store's distance in kilometres when myLocation is known, and sets a fresh PharmacyListAdapter.
 * When location permission is granted later, onRequestPermissionsResult refreshes myLocation and
 * reruns onTaskComplete on the current stores; the map button passes the same location and list to
 * whichever host callback is set.
 */
package ge.mobility.psp.fragments.stores;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.adapters.PharmacyListAdapter;
import ge.mobility.psp.callback.CategoryNavigationCallbacks;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AsyncTaskCompleteListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

/**
 * Pharmacy list. Opened from the home drawer it loads the stores of the city saved by
 * CitySearchFragment (all cities until one is picked); opened by CategoriesActivity.openStoresForPill
 * it shows the stores given in the MED_STORES argument. Distances are computed from the device's
 * last known location when there is one.
 */
public class PharmacyListFragment extends BaseFragment implements AsyncTaskCompleteListener {

    /** Preference keys CitySearchFragment writes the picked city to. */
    static final String CITY_ID_PREFERENCE = "pharmacyCityId";
    static final String CITY_NAME_PREFERENCE = "pharmacyCityName";

    /**
     * One of these two is set in onAttach; code checks homeCallbacks for null to tell the hosts
     * apart.
     */
    private HomeNavigationCallbacks homeCallbacks;
    private CategoryNavigationCallbacks categoryCallbacks;
    private ListView storeListView;
    private ProgressBar progress;
    /**
     * Starts empty, so the map button or a permission grant before the load finishes works on an
     * empty list.
     */
    private ArrayList<Store> stores = new ArrayList<Store>();
    /**
     * Null without permission or a fix; then no distances are computed.
     */
    private Location myLocation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // NewHomeActivity is a HomeNavigationCallbacks, CategoriesActivity a
        // CategoryNavigationCallbacks.
        if (context instanceof HomeNavigationCallbacks)
            homeCallbacks = (HomeNavigationCallbacks) context;
        else
            categoryCallbacks = (CategoryNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the home host gets an action bar title from this screen.
        if (homeCallbacks != null)
            homeCallbacks.setActionbarTitle(getString(R.string.menu_pharmacy));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pharmacy_list, container, false);

        TextView title = (TextView) v.findViewById(R.id.fragment_pharmacy_list_title);
        Button regionButton = (Button) v.findViewById(R.id.fragment_pharmacy_list_region_button);
        Button mapButton = (Button) v.findViewById(R.id.fragment_pharmacy_list_map_button);
        storeListView = (ListView) v.findViewById(R.id.fragment_pharmacy_list_listview);
        progress = (ProgressBar) v.findViewById(R.id.fragment_pharmacy_list_progress);

        title.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        regionButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mapButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

        // The distances need the location; onRequestPermissionsResult shows them once it is granted.
        if (!mayLocate())
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE);
        // Read right away; if permission was only just requested this stays null until the grant
        // arrives.
        myLocation = getLastLocation();

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and location passed are whatever the fields hold at click time, so a
                // click during loading sends the empty list.
                if (homeCallbacks != null)
                    homeCallbacks.openMap(myLocation, false, stores);
                else
                    categoryCallbacks.openMap(myLocation, false, stores);
            }
        });

        // Both keys come in together: the stores for a product and its short name for the title.
        if (getArguments() != null && getArguments().containsKey("MED_STORES")) {
            // The stores that have the product; only the home host has the region picker.
            title.setText(getArguments().getString("PRODUCT_SHORT_NAME"));
            regionButton.setVisibility(View.GONE);
            // Fills the list synchronously here, without the progress bar or a network call.
            onTaskComplete(getArguments().<Store>getParcelableArrayList("MED_STORES"));
        } else {
            String cityName = getStringPreference(CITY_NAME_PREFERENCE);
            // Only this branch sets a click handler, and it uses homeCallbacks without a null
            // check, so it expects the home host.
            title.setText(cityName != null ? cityName : getString(R.string.stores_all_cities));
            regionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeCallbacks.openRegionListFragment();
                }
            });
            String cityId = getStringPreference(CITY_ID_PREFERENCE);
            // Preference values are strings, so the fallback id is a string too, as
            // getPharmacyList takes it.
            getAssyncStores(cityId != null ? cityId : "0");
        }

        return v;
    }

    private void getAssyncStores(final String cityId) {
        new AsyncTask<Void, Void, ArrayList<Store>>() {

            @Override
            protected void onPreExecute() {
                // Shows the bar through the listener method so the adapter's own loads use the
                // same progress bar.
                startProgress();
            }

            @Override
            protected ArrayList<Store> doInBackground(Void... params) {
                try {
                    return PspService.getInstance().getPharmacyList(cityId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Store> result) {
                // Returns when the fragment was detached while the request ran, since its views
                // and resources need it attached.
                if (getActivity() == null)
                    return;
                // Hidden before the branch so the spinner stops whether or not the load succeeded.
                progress.setVisibility(View.GONE);
                if (result != null)
                    onStoresTaskComplete(result);
                else
                    Utils.showToast(getString(R.string.stores_no_connection), getActivity());
            }
        }.execute();
    }

    /**
     * The most recent last known location of the enabled providers, or null without a location
     * permission or a fix.
     */
    private Location getLastLocation() {
        // Returns early because getLastKnownLocation needs one of the location permissions.
        if (!mayLocate())
            return null;
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked for their last fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by timestamp: a fix from ten minutes ago loses to one from a
            // minute ago, whatever their accuracy.
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }

    private boolean mayLocate() {
        // Either permission is enough for a last known location, so a coarse-only grant still
        // counts.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permissions actually held rather than grantResults; on denial nothing changes
        // and distances stay off.
        if (requestCode == NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE && mayLocate()) {
            myLocation = getLastLocation();
            // Reruns on the list already held, so distances appear without a new request; if the
            // load is still running, its result gets them when it arrives.
            onTaskComplete(stores);
        }
    }

    @Override
    public void onTaskComplete(ArrayList<Store> result) {
        // Replaces the list the map button and a later permission grant will use.
        stores = result;
        if (myLocation != null) {
            // distanceBetween writes the distance in metres into element 0; the one array is
            // reused for each store.
            float[] meters = new float[1];
            for (Store store : stores) {
                try {
                    Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                            Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()), meters);
                    // Metres to kilometres as a double: 2500 m becomes 2.5.
                    store.setCurrentDistance(meters[0] / 1000.0);
                } catch (NumberFormatException e) {
                    // No usable coordinates: the distance stays unset.
                }
            }
        }
        // A new adapter each time so the recomputed distances and the current location are shown;
        // this fragment is its listener.
        storeListView.setAdapter(new PharmacyListAdapter(getActivity(), R.layout.cell_pharmacy_list, stores, myLocation, this));
    }

    @Override
    public void onStoresTaskComplete(ArrayList<Store> result) {
        // Loaded stores go down the same path as passed-in ones.
        onTaskComplete(result);
    }

    @Override
    public void onCityTaskComplete(ArrayList<City> cities) {

    }

    @Override
    public void startProgress() {
        // Hidden again in the load's onPostExecute.
        progress.setVisibility(View.VISIBLE);
    }
}
