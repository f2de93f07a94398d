/*
 * Shows the signed-in user's barcode at full size. The code string is read from preferences under
 * "BARCODE" plus the user id. It is drawn as a CODE_128 bitmap into an image view when the view is
 * created.
 */
package ge.mobility.psp.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import ge.mobility.psp.R;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

/**
 * public barcode fragment
 *
 */
public class BarcodeFragment extends BaseFragment{

	private View rootView;
	private ImageView image;
	private TextView label;
	
	/**
	 * The argument bundle is empty; everything shown comes from preferences and the user provider.
	 */
	public static BarcodeFragment newInstance() {
		Bundle args = new Bundle();
		BarcodeFragment fragment = new BarcodeFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.image, null);
		label = (TextView) rootView.findViewById(R.id.image_label);
		label.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		image = (ImageView) rootView.findViewById(R.id.img);

		try {
			
			// Needs a logged-in user, since getUser() is dereferenced. The 500x275 size is taller
			// than the 500x75 strip the home screen draws from the same preference.
			Bitmap bitmap = Utils.encodeAsBitmap(getStringPreference("BARCODE" + UserProvider.getInstance().getUser().getId()), BarcodeFormat.CODE_128, 500, 275);
			image.setImageBitmap(bitmap);

		} catch (WriterException e) {
			// If encoding fails, the image stays empty and only the label is shown.
			e.printStackTrace();
		}
		return rootView;
	}

}
