/*
 * Shows one brand's details and lets the user switch to another exclusive brand. onCreate reads
 * the Brand passed in the arguments, and onCreateView starts two background loads: brandDetailTask
 * fills the logo, banner, title and HTML description, and BrandsAsync fetches the exclusive brands
 * list for the drop-down that the right tab shows and hides. Picking a row runs the detail load
 * again for that brand and replaces the brand_mfId, category id and share link. The left tab and
 * the share button read those fields when tapped. The progress bar covers the main layout from the
 * start of each detail load until its result arrives.
 */
package ge.mobility.psp.fragments.brands;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.BrandsTabMenuAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.BrandDetail;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BrandsDetailsFragment extends BaseFragment {

	private HomeNavigationCallbacks callbacks;
	/**
	 * Holds only the most recent detail task, because startbrandDetailTask overwrites it on every
	 * call.
	 */
	private WeakReference<brandDetailTask> asyncTaskWeakRefBrandDetail;
	private String mCategoryId, mBrand_id,mBrandShareLink;
	/**
	 * Per-instance flag, so it only stops this fragment from calling init twice, even though
	 * imageLoader is a shared singleton.
	 */
	private Boolean isInited = false;
	private ImageView mBrandBanner,mBrandImage;
	private TextView mBrandTitle,mBrandDescription;
	private ProgressBar mProgress;
	private LinearLayout mMainLinear;
	private ListView mTabMenuList;
	private ArrayList<Brand> mBrandsList;
	private LinearLayout mListviewLinear;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	/**
	 * Tracks whether the brands drop-down is showing; the right tab flips it, and picking a row
	 * resets it to false.
	 */
	private Boolean isOpen = false;
	private String mBrandMfId;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement HomeNavigationCallbacks, or this cast throws
		// ClassCastException.
		callbacks = (HomeNavigationCallbacks) context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a "BRAND_OBJECT" parcelable argument; without one getParcelable returns null
		// and the next line throws.
		Brand mCurrentBrand = getArguments().getParcelable("BRAND_OBJECT");
		mBrand_id = mCurrentBrand.getId();
		mBrandMfId = mCurrentBrand.getBrand_mfId();
		mCategoryId = mCurrentBrand.getCategory_id();
		mBrandShareLink = mCurrentBrand.getWeb_url();
		// The listener and loader are set up here, before onCreateView starts the detail task
		// whose onPostExecute uses both.
		animateFirstListener = new AnimateFirstDisplayListener();
		initImageLoader();


	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_brands_detail, container,false);
		mBrandBanner = (ImageView) rootView.findViewById(R.id.fragment_brand_details_brand_banner);
		mBrandImage = (ImageView) rootView.findViewById(R.id.fragment_brands_details_brandImage);
		mBrandDescription = (TextView) rootView.findViewById(R.id.fragment_brand_details_description);
		mBrandTitle = (TextView) rootView.findViewById(R.id.fragment_brands_details_brandName);
		mProgress = (ProgressBar) rootView.findViewById(R.id.fragment_brand_details_progress);
		mMainLinear = (LinearLayout) rootView.findViewById(R.id.fragment_brand_details_main_linear);
		mTabMenuList = (ListView) rootView.findViewById(R.id.fragment_brands_detail_listview);
		mListviewLinear = (LinearLayout) rootView.findViewById(R.id.fragment_brands_list_listview_linear);
		ImageView mShareButton = (ImageView) rootView.findViewById(R.id.fragment_brand_details_share_button);
		Button mLeftTabButton = (Button) rootView.findViewById(R.id.fragment_brands_list_tab_button_left);
		Button mRightTabButton = (Button) rootView.findViewById(R.id.fragment_brands_list_tab_button_right);
		mBrandBanner.setEnabled(false); 
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Reads mBrandShareLink when tapped, so it shares the brand most recently picked
				// from the list.
				shareIntent.putExtra(Intent.EXTRA_TEXT, mBrandShareLink);
				startActivity(Intent.createChooser(shareIntent, "Share..."));

			}
		});
		mTabMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with mBrandsList because the list's adapter is built from that
				// same result in BrandsAsync.onPostExecute, so no row exists before the list is
				// filled.
				startbrandDetailTask(mBrandsList.get(position).getId());
				// Updated after the reload starts so the left tab and share follow the brand picked
				// from the list, not the one passed in the arguments.
				mBrandMfId= mBrandsList.get(position).getBrand_mfId();
				mCategoryId = mBrandsList.get(position).getCategory_id();
				mBrandShareLink = mBrandsList.get(position).getWeb_url();
				mListviewLinear.setVisibility(View.INVISIBLE);
				isOpen = false;
			}
		});
		mRightTabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isOpen){
					mListviewLinear.setVisibility(View.VISIBLE);
					isOpen=true;
				}
				else {
					mListviewLinear.setVisibility(View.INVISIBLE);
					isOpen=false;
				}
			}
		});
		mLeftTabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A brand_mfId of "0" opens products by category id; any other value goes through
				// the two-argument overload with a null first argument.
				if(mBrandMfId.equals("0")){
				callbacks.openProductList(mCategoryId);
				}
				else {
					callbacks.openProductList(null,mBrandMfId);
				}
				mBrandBanner=null;
			}
		});
		mLeftTabButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		mRightTabButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

		// Both loads start on every onCreateView, so recreating the view fetches the detail and
		// the brands list again.
		startbrandDetailTask(mBrand_id);
		new BrandsAsync().execute();
		return rootView;
	}


	/**
	 * Each call builds a fresh task for the given id, hides the main layout and shows the progress
	 * bar until that task's onPostExecute reverses them.
	 */
	private void startbrandDetailTask(String brand_id){
		brandDetailTask task = new brandDetailTask(BrandsDetailsFragment.this,brand_id);
		this.asyncTaskWeakRefBrandDetail = new WeakReference<BrandsDetailsFragment.brandDetailTask>(task);
		mProgress.setVisibility(View.VISIBLE);
		mMainLinear.setVisibility(View.GONE);
		task.execute();
	}
	/**
	 * Fetches the exclusive brands list. Network and JSON errors are printed and give null, which
	 * leaves the drop-down without an adapter.
	 */
	private class BrandsAsync extends AsyncTask<Void,Void,ArrayList<Brand>>{

		@Override
		protected void onPreExecute() {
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
		protected void
		onPostExecute(ArrayList<Brand> result) {
			super.onPostExecute(result);
			if (result != null){
				mBrandsList = result;
				// The list is kept even if the fragment has detached, but the adapter needs an
				// activity context, so it is set only while attached.
				if(getActivity() != null){
					mTabMenuList.setAdapter(new BrandsTabMenuAdapter(getActivity().getApplicationContext(), result));
				}
			}
		}

	}
	/**
	 * Gets its brand id from the constructor rather than from execute's Integer parameters, which
	 * startbrandDetailTask never passes.
	 */
	private class brandDetailTask extends AsyncTask<Integer,Void,BrandDetail>{
		private WeakReference<BrandsDetailsFragment> fragmentWeakRef;
		private String mBrandId;
		private brandDetailTask(BrandsDetailsFragment fragment,String brand_id){
			this.fragmentWeakRef = new WeakReference<BrandsDetailsFragment>(fragment);
			this.mBrandId = brand_id;
		}

		@Override
		protected BrandDetail doInBackground(Integer... arg0) {
			BrandDetail data = null;
			try {
				data = PspService.getInstance().getBrandsDetaisl(mBrandId).getData();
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
		protected void onPostExecute(BrandDetail result) {
			super.onPostExecute(result);
			// When the fetch fails (null), nothing changes, so the progress bar stays visible and
			// the main layout stays hidden.
			if(fragmentWeakRef.get() != null && result != null){
				mProgress.setVisibility(View.GONE);
				mMainLinear.setVisibility(View.VISIBLE);
				// Images are drawn only once the loader is initialized; the title and description
				// below are set either way.
				if(imageLoader.isInited()){
					imageLoader.displayImage(result.getImage(),mBrandImage, HomeActivity.getImageDisplayerOptions(R.dimen.menu_image_size), animateFirstListener);
					// Dimension 0 is passed for the banner, unlike the logo, which uses the menu
					// image size. The left tab drops the banner, so a load still running then skips it.
					if(mBrandBanner != null){
						imageLoader.displayImage(result.getBig_image(),mBrandBanner, HomeActivity.getImageDisplayerOptions(0), animateFirstListener);
					}
				}
				mBrandTitle.setText(result.getTitle());
				// The description arrives as HTML markup and is rendered as styled text rather
				// than shown raw.
				mBrandDescription.setText(Html.fromHtml(result.getContent()));
			}
		}

	}
	public void initImageLoader(){
		if(!isInited ){
			imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
			isInited = true;
		}
	}
}
