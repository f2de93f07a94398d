/*
 * Shows one banner image out of a list passed in through the arguments. A tap asks the host to
 * open the product list for that banner's getMf_id value. newInstance is the way to create the
 * fragment: it stores the list and this page's position in the argument bundle that onCreateView
 * reads back. The image is loaded through the Universal Image Loader singleton, which
 * initImageLoader sets up from the attached activity.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.entities.Banner;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class BannerFragment extends BaseFragment {

	private ImageView mBannerImage;
	private Activity mActivity;

	private HomeNavigationInterface buttonListener;

	/**
	 * This flag tracks initialisation for this instance only and does not consult the loader's own
	 * state.
	 */
	private Boolean isInited = false;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The host must implement HomeNavigationInterface, or this cast throws ClassCastException.
		buttonListener = (HomeNavigationInterface) activity;
	}
	
	public final static BannerFragment newInstance(ArrayList<Banner> banners, int position){
		BannerFragment fragment = new BannerFragment();			
		// The capacity of 2 matches the two entries put below.
		Bundle bundle = new Bundle(2);
		bundle.putInt("POSITION", position);
		bundle.putParcelableArrayList("BANNERS", banners);
		fragment.setArguments(bundle);
		return fragment;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	 	final View view = inflater.inflate(R.layout.fragment_banner_layout, container, false);
		
		final ArrayList<Banner> banners = getArguments().getParcelableArrayList("BANNERS");
		
		mBannerImage = (ImageView) view.findViewById(R.id.fragment_banner_product_image);
		mBannerImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The position is read from the arguments when the tap happens, and getMf_id is
				// passed as the second argument with a null first.
				buttonListener.openProductList(null, banners.get(getArguments().getInt("POSITION")).getMf_id());
			}
		});
		initImageLoader();
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		// A position outside the list's size throws IndexOutOfBoundsException here.
		String url = banners.get(getArguments().getInt("POSITION"))
				.getBig_image();
		imageLoader
				.displayImage(url, mBannerImage, HomeActivity.getImageDisplayerOptions(0), animateFirstListener);
		return view;
	}

	/**
	 * onAttach must have run first, since the configuration is built from mActivity.
	 */
	public void initImageLoader(){
		if (!isInited) {
			// init image loader
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mActivity);
			imageLoader.init(configuration);
			isInited = true;
		}
	}
}
