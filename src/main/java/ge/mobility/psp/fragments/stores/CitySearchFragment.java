/*
 * Lets the user pick one city of a region from a list filtered by typed text. onCreateView binds a
 * CitySpinnerAdapter to shownCities, hooks the search box to filter, and starts an AsyncTask that
 * fetches the region's cities from PspService. The result replaces cities and goes through filter,
 * so text typed while loading already applies. cities holds the full set and shownCities the
 * visible subset that both the adapter and the click handler index, so shownCities is changed in
 * place and never reassigned.
 */
package ge.mobility.psp.fragments.stores;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.CitySpinnerAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

/**
 * Cities of one region, filtered by the typed text. A pick saves the city in the preferences
 * PharmacyListFragment reads and goes back past the region list to the pharmacy list, which then
 * loads that city's stores.
 */
public class CitySearchFragment extends BaseFragment {

    private HomeNavigationCallbacks callbacks;
    private ListView cityListView;
    private ProgressBar progress;
    private EditText searchText;
    /**
     * Replaced wholesale by the loaded result; filter reads it but never changes it.
     */
    private ArrayList<City> cities = new ArrayList<City>();
    /**
     * The adapter holds this exact list instance, so filter clears and refills it instead of
     * assigning a new one.
     */
    private ArrayList<City> shownCities = new ArrayList<City>();
    private CitySpinnerAdapter adapter;

    /**
     * The framework recreates fragments through the no-argument constructor; the region id then
     * comes back from the saved arguments.
     */
    public CitySearchFragment() {
    }

    /**
     * regionId is the id of the region whose cities are listed; kept in the arguments so a
     * recreated fragment still has it.
     */
    public CitySearchFragment(int regionId) {
        Bundle args = new Bundle();
        args.putInt("REGION_ID", regionId);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.setActionbarTitle(getString(R.string.stores_select_city));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_city_search, container, false);
        searchText = (EditText) v.findViewById(R.id.fragment_city_search_edittext);
        cityListView = (ListView) v.findViewById(R.id.fragment_city_search_listview);
        progress = (ProgressBar) v.findViewById(R.id.fragment_city_search_progress);

        adapter = new CitySpinnerAdapter(getActivity(), R.layout.cell_for_city_list, shownCities);
        cityListView.setAdapter(adapter);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shownCities, not cities, because row positions follow the filtered list.
                City city = shownCities.get(position);
                setStringPreference(PharmacyListFragment.CITY_ID_PREFERENCE, city.getId());
                setStringPreference(PharmacyListFragment.CITY_NAME_PREFERENCE, city.getName_ka());
                // Pops this screen and the region list, back to the pharmacy list.
                getFragmentManager().popBackStack();
                // Each call pops one back stack entry, so this needs the region list to sit
                // directly under this screen on the back stack.
                getFragmentManager().popBackStack();
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after every edit, so the list follows the box as the user types or
                // deletes.
                filter();
            }
        });

        getAssyncCities(getArguments().getInt("REGION_ID"));
        return v;
    }

    /** Shows the cities whose name contains the typed text, ignoring case. */
    private void filter() {
        // Both the query and each city name are lowercased in the default locale, and surrounding
        // spaces in the query are dropped.
        String query = searchText.getText().toString().trim().toLowerCase();
        shownCities.clear();
        for (City city : cities) {
            if (city.getName_ka().toLowerCase().contains(query))
                shownCities.add(city);
        }
        // Tells the adapter its list changed in place so the rows redraw.
        adapter.notifyDataSetChanged();
    }

    private void getAssyncCities(final int regionId) {
        new AsyncTask<Void, Void, ArrayList<City>>() {

            @Override
            protected ArrayList<City> doInBackground(Void... params) {
                try {
                    // Any exception gives null, which onPostExecute treats as a connection
                    // failure.
                    return PspService.getInstance().getStoreCityList(regionId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<City> result) {
                // Returns when the fragment was detached while the request ran, since getString
                // and the views need it attached.
                if (getActivity() == null)
                    return;
                progress.setVisibility(View.GONE);
                if (result == null) {
                    Utils.showToast(getString(R.string.stores_no_connection), getActivity());
                    return;
                }
                // Filtering the new list right away applies whatever the user typed during the
                // load.
                cities = result;
                filter();
            }
        }.execute();
    }
}
