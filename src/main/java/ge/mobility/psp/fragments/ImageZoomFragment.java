/*
 * Shows one image, whose URL comes from the ZOOM_IMAGE_URL argument, using the shared ImageLoader
 * singleton. The image is requested only when the loader is already initialised. initImageLoader
 * sets it up with a default configuration when it is not.
 */
package ge.mobility.psp.fragments;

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
import ge.mobility.psp.utils.AnimateFirstDisplayListener;

public class ImageZoomFragment extends BaseFragment{

	private String URL;
	private ImageLoader imageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = ImageLoader.getInstance();
		// getArguments must return a bundle here, so the fragment has to be created with its
		// arguments set.
		URL = getArguments().getString("ZOOM_IMAGE_URL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_alert_image_zoom, container, false);
		ImageView imageZoom = (ImageView) view.findViewById(R.id.custom_alert_image);
		
		AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
		// An uninitialised loader leaves the image view empty.
		if (imageLoader.isInited()) {
			imageLoader.displayImage(URL, imageZoom, HomeActivity.getImageDisplayerOptions(0), animateFirstDisplayListener);
		}
		return view;
	}
	
	public void initImageLoader(){
		// Initialisation is skipped when the loader is already set up or the fragment has no
		// activity.
		if (!imageLoader.isInited() && getActivity() != null) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
		}
	}
}
