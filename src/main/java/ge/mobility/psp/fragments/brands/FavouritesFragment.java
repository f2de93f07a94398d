/*
 * Lists the current user's favourite products. onCreateView sets the action bar title through the
 * homeNavigationCallbacks field it gets from BaseFragment, then calls getFavouritesList. That
 * method fetches the user's favourites from PspService in the background with the fixed arguments
 * "0" and "30". A non-empty result fills the list, an empty one shows an alert from the
 * no_favourites_alert string, and a failed fetch shows a fixed toast. Tapping a row passes that
 * item's product id to onProductClicked.
 */
package ge.mobility.psp.fragments.brands;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.ProductsListListviewAdapter;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FavouritesFragment extends BaseFragment {
	private ListView mFavouritesListview;
	private ProgressBar mProgress;
	private ArrayList<ProductInfo> mFavouritesList;
	private ArrayList<Product> myNewProductsList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mFavouritesView = inflater.inflate(R.layout.fragment_favourites_list, container,false);
		// The title is set only when the view is created, not on resume.
		homeNavigationCallbacks.setActionbarTitle("ფავორიტი პროდუქცია");
		mFavouritesListview = (ListView) mFavouritesView.findViewById(R.id.fragment_favourites_list_listview);
		mProgress = (ProgressBar) mFavouritesView.findViewById(R.id.fragment_favourites_progressBar);
		mFavouritesListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mFavouritesList is assigned together with the adapter, so the tapped position
				// matches the item shown.
				homeNavigationCallbacks.onProductClicked(mFavouritesList.get(position).getProduct_id());	
			}
		});
		getFavouritesList();
		return mFavouritesView;
	}
	/**
	 * Each call starts a new anonymous task. Nothing cancels an earlier one, so two calls close
	 * together can both update the list.
	 */
	public void getFavouritesList(){
		new AsyncTask<Integer, Void, ArrayList<ProductInfo>>() {
			@Override
			protected void onPreExecute() {
				mProgress.setVisibility(View.VISIBLE);
			}
			@Override
			protected ArrayList<ProductInfo> doInBackground(Integer... params) {
				ArrayList<ProductInfo> data = null;
				try {
					// The user id comes from UserProvider's current user, which is read on the
					// background thread just before the request.
					String user_id = UserProvider.getInstance().getUser().getId();
					data = PspService.getInstance().getFavouritesList(user_id, "0", "30").getData();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return data;
			}
			@Override   
			protected void onPostExecute(ArrayList<ProductInfo> result) {
				// null means the request threw one of the caught exceptions. An empty list is a
				// successful answer with no favourites.
				if (result != null){
					mProgress.setVisibility(View.GONE);
					// The list and adapter are only replaced when there is at least one favourite,
					// so an empty answer leaves any earlier adapter in place.
					if(result.size()!=0){
						mFavouritesList = result;
						if(getActivity() != null){
							mFavouritesListview.setAdapter(new ProductsListListviewAdapter(getContext(), R.layout.fragment_products_list_cell_item, result, HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size),true));
						}
					}
                   else if(getActivity() != null){
                    	// Like the non-empty branch above, skipped once the fragment is detached.
                    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    	// The dialog has a single OK button, which only dismisses it.
                    	builder.setMessage(getResources().getString(R.string.no_favourites_alert)).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    		@Override
                    		public void onClick(DialogInterface dialog, int which) {
                    			dialog.dismiss();

                    		}
                    	});
                    	AlertDialog alert = builder.create();
                    	alert.show();
                }
				}
				else{
					// The progress bar is hidden here as well as on success, so it never stays up
					// after a failed fetch.
					Utils.showToast("შეამოწმეთ ინტერნეტ კავშირი", getActivity());
					mProgress.setVisibility(View.GONE);
				}
			}
		}.execute();

	}
}
