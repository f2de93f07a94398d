/*
 * Shows the exclusive brands as a grid. onCreateView starts BrandsAsync, which shows a progress
 * bar while it fetches the list from PspService. On success it fills the grid; on failure it shows
 * a fixed toast. Tapping a cell hands the matching Brand to the host's openBrandDetails. The
 * action bar title is set again on every resume.
 */
package ge.mobility.psp.fragments.brands;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.BrandsGridviewAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BrandsHomeFragment extends BaseFragment {
	private ArrayList<Brand> mBrandsList;
	private GridView myGridView;
	private HomeNavigationCallbacks mButtonListener;
	private ProgressBar mProgress;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement HomeNavigationCallbacks, or this cast throws
		// ClassCastException.
		mButtonListener = (HomeNavigationCallbacks) context;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, not once, so the fixed title is applied again each time this
		// fragment comes back into view.
		mButtonListener.setActionbarTitle("ექსკლუზიური ბრენდები");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragments_brands_home_layout, container,false);
		myGridView = (GridView) rootView.findViewById(R.id.fragment_brands_home_gridview);
		mProgress = (ProgressBar) rootView.findViewById(R.id.fragment_brands_home_progress);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// mBrandsList and the grid adapter come from the same result, so the tapped
				// position indexes the right Brand.
				mButtonListener.openBrandDetails(mBrandsList.get(position));
			}
		});
		new BrandsAsync().execute();
		return rootView;
	}


	private class BrandsAsync extends AsyncTask<Void,Void,ArrayList<Brand>>{

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the fetch, hiding the grid until results
			// are ready.
			mProgress.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Brand> doInBackground(Void... params) {
			ArrayList<Brand> data = null;
			try {
				data = PspService.getInstance().getExclusiveBrands().getData();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<Brand> result) {
			super.onPostExecute(result);
			// An empty but non-null list still counts as success and shows an empty grid; only a
			// null result, from a caught network or JSON error, gives the toast.
			if (result != null){
				mBrandsList = result;
				// If the fragment detached during the fetch, the list is stored but no view is
				// touched.
				if(getActivity() != null){
					mProgress.setVisibility(View.GONE);
					myGridView.setVisibility(View.VISIBLE);
					myGridView.setAdapter(new BrandsGridviewAdapter(getActivity().getApplicationContext(), result));
				}
			}
			else{
				Utils.showToast("შეამოწმეთ ინტერნეტ კავშირი",getActivity());
			}
		}

	}

}
