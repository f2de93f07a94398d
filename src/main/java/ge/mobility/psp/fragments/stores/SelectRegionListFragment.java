/*
 * Shows the pharmacy regions as a tappable list. onCreateView inflates the layout, wires item
 * clicks and starts a background fetch of the regions. onPostExecute then stores them and fills an
 * adapter with their names in the same order, so list positions match indexes in regions. A tap
 * hands the region id to the host activity, and a failed fetch ends in a no-connection toast.
 */
package ge.mobility.psp.fragments.stores;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Region;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

/**
 * Region picker of the pharmacy list; a picked region opens its cities in CitySearchFragment.
 */
public class SelectRegionListFragment extends BaseFragment {

    private HomeNavigationCallbacks callbacks;
    private ListView regionListView;
    private ProgressBar progress;
    private ArrayList<Region> regions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeNavigationCallbacks, or this cast throws
        // ClassCastException.
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.setActionbarTitle(getString(R.string.stores_select_region));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_region_list, container, false);
        regionListView = (ListView) v.findViewById(R.id.fragment_select_region_list_listview);
        progress = (ProgressBar) v.findViewById(R.id.fragment_select_region_list_progress);

        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes regions directly because the adapter's names were added
                // in the same order. The list only has rows once regions has been set.
                callbacks.openSearchCitiesFragment(regions.get(position).getId());
            }
        });

        // The fetch runs every time the view is created, so a view rebuilt from the back stack
        // loads the regions again.
        getAssyncRegions();
        return v;
    }

    private void getAssyncRegions() {
        new AsyncTask<Void, Void, ArrayList<Region>>() {

            @Override
            protected ArrayList<Region> doInBackground(Void... params) {
                try {
                    return PspService.getInstance().getPharmacyRegionList().getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Region> result) {
                // The task can finish after the fragment is detached. Views and getString are not
                // used then, and the result is dropped.
                if (getActivity() == null)
                    return;
                progress.setVisibility(View.GONE);
                // Null comes from doInBackground when the service call threw. The progress bar is
                // already hidden, so the list stays empty and only the toast is shown.
                if (result == null) {
                    Utils.showToast(getString(R.string.stores_no_connection), getActivity());
                    return;
                }
                regions = result;
                ArrayList<String> names = new ArrayList<String>();
                for (Region region : regions)
                    names.add(region.getName());
                regionListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.cell_for_city_list, R.id.city_name_textview, names));
            }
        }.execute();
    }
}
