/*
 * Shows the products screen: three category labels in a top row whose height is computed from the
 * screen width once the first layout pass is done. The sizing uses the same arithmetic as the home
 * screen. The host must implement HomeNavigationCallbacks, and it gets a fixed action bar title on
 * each resume.
 */
package ge.mobility.psp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.UIUtils;

public class NewProductsFragment extends BaseFragment{
	
	private View rootView;
	private TextView labelApotheca, labelFamily, labelBeauty;
	private LinearLayout topMenuContainer;
	private HomeNavigationCallbacks callbacks;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails early with ClassCastException if the host lacks the interface.
		callbacks = (HomeNavigationCallbacks)context;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		callbacks.setActionbarTitle("\u10de\u10e0\u10dd\u10d3\u10e3\u10e5\u10e2\u10d4\u10d1\u10d8");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmen_new_products, null);
		topMenuContainer = (LinearLayout) rootView
				.findViewById(R.id.fragment_home_layout_top_menu_container);
		labelApotheca = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_apotheca);
		labelFamily = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_family);
		labelBeauty = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_beauty);

		labelApotheca.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		labelFamily.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		labelBeauty.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

		// The width is only known after layout, so sizing waits for the first global layout.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Any exception, such as a missing context after detaching, is swallowed
						// and the row keeps its layout-defined size.
						try {
							// Removed before measuring, so later layout passes leave the row
							// alone.
							rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

							int fullWidth = rootView.getWidth();
							int partialWidth = 0;
							if (UIUtils.isTablet(getContext())) {
								partialWidth = fullWidth - (int) UIUtils.convertDpToPixel(100, getContext()) * 4;
							} else {
								partialWidth = fullWidth - (int) UIUtils.convertDpToPixel(16, getContext()) * 4;
							}
							// Height is (width - 4 x margin) / 3 with integer division. For
							// example, a 720px phone at density 2 has 32px margins, 720 - 128 =
							// 592, and a height of 197.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fullWidth, partialWidth / 3);
							
							if (!UIUtils.isTablet(getContext())) {
								// Phones get an extra 25dp top margin; tablets get none.
								params.setMargins(0, (int)UIUtils.convertDpToPixel(25, getContext()), 0, 0);
							}
							
							topMenuContainer.setLayoutParams(params);
						} catch (Exception e) {
						}
					}
				});
		return rootView;
	}
	
}
