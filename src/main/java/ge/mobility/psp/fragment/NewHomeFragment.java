/*
 * Builds the home screen. It holds a top row of three category labels sized after the first layout
 * pass, a paged menu with a circle indicator, and either a barcode strip or an activate prompt
 * depending on login state. For a signed-in user it draws a barcode cached in preferences under
 * "BARCODE" plus the user id, and also starts a card list request. The card with priority "1"
 * becomes HomeActivity.mCardId and triggers a card detail request, whose card type completes the
 * barcode string, which is cached and drawn. Navigation and the title go through the host, which
 * must implement HomeNavigationCallbacks.
 */
package ge.mobility.psp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.viewpagerindicator.CirclePageIndicator;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.NewLoginActivity;
import ge.mobility.psp.adapters.ViewPagerAdapter;
import ge.mobility.psp.asyncTasks.CardListTask;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.fragments.card.CardDeatailInterface;
import ge.mobility.psp.fragments.card.CardDetailTAsk;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.CustomViewPager;
import ge.mobility.psp.utils.UIUtils;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

public class NewHomeFragment extends BaseFragment implements CardDeatailInterface{

	private View rootView;
	private TextView labelApotheca, labelActivate, labelFamily, labelBeauty, bottomLabel;
	private CirclePageIndicator mIndicator;
	private ViewPagerAdapter myAdapter;
	private LinearLayout topMenuContainer;
	private HomeNavigationCallbacks callbacks;
	private ImageView mBarImage;
	private RelativeLayout tester, activateContainer;
	private CustomViewPager viewPager;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host without HomeNavigationCallbacks fails here with ClassCastException, before any
		// view exists.
		callbacks = (HomeNavigationCallbacks) context;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so returning from another screen restores this title.
		callbacks.setActionbarTitle("\u10db\u10d7\u10d0\u10d5\u10d0\u10e0\u10d8");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_layout, null);
		
		bottomLabel = (TextView) rootView.findViewById(R.id.fragment_home_layout_botton_label);
		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.fragment_home_viewPager_indicator);
		
		bottomLabel.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		
		labelActivate = (TextView) rootView.findViewById(R.id.fragment_home_layout_activate_label);
		
		topMenuContainer = (LinearLayout) rootView
				.findViewById(R.id.fragment_home_layout_top_menu_container);
		labelApotheca = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_apotheca);
		labelFamily = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_family);
		labelBeauty = (TextView) rootView
				.findViewById(R.id.fragment_home_layout_beauty);
		
		viewPager = (CustomViewPager) rootView.findViewById(R.id.fragment_product_home_bottom_half_viewpager);
		tester = (RelativeLayout) rootView.findViewById(R.id.fragment_home_layout_sizer);
		activateContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_home_no_card_container);
		
		labelApotheca.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		labelFamily.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		labelBeauty.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		labelActivate.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
		
		// A signed-in user is sent to card adding. A guest's activity is finished and the login
		// screen started in its place.
		activateContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UserProvider.getInstance().isUserLoggedIn()){
					callbacks.openAddCard();
				}else {
					Intent intent = new Intent(getContext(),
							NewLoginActivity.class);
					getActivity().finish();
					startActivity(intent);

				}

			}
		});
		
		// The pager pages depend on login state: one set for signed-in users, another for guests,
		// both built by BaseFragment helpers.
		if(UserProvider.getInstance().isUserLoggedIn()){
			myAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), getMenuImageResIdArray());

		}else{
			myAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), getNotAuthenticatedMenu());
		}
		viewPager.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		mIndicator.setFillColor(getResources().getColor(R.color.colorPrimary));
        mIndicator.setStrokeColor(getResources().getColor(R.color.colorPrimary));
		// The pager already has its adapter when the indicator is bound to it.
		mIndicator.setViewPager(viewPager);

		// The root's width is known only after layout, so the top row is sized in a one-shot
		// global layout listener.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Any exception during sizing is swallowed, leaving the row at its
						// layout-defined size.
						try {
							// Removed first, so later layout passes do not resize the row again.
							rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

							int fullWidth = rootView.getWidth();
							int partialWidth = 0;
							if (UIUtils.isTablet(getContext())) {
								// Row height is the width minus four margins (100dp on tablets,
								// 16dp on phones), split in three. For example, a 1080px phone at
								// density 3 gives 48px margins, 1080 - 192 = 888, and a height of
								// 296.
								partialWidth = fullWidth - (int) UIUtils.convertDpToPixel(100, getContext()) * 4;
							} else {
								partialWidth = fullWidth - (int) UIUtils.convertDpToPixel(16, getContext()) * 4;
							}
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fullWidth, partialWidth / 3);
							
							// Only phones get a 25dp top margin.
							if (!UIUtils.isTablet(getContext())) {
								params.setMargins(0, (int)UIUtils.convertDpToPixel(25, getContext()), 0, 0);
							}
							
							topMenuContainer.setLayoutParams(params);
						} catch (Exception e) {
						}
					}
				});

		mBarImage = (ImageView) rootView.findViewById(R.id.fragment_home_barcode);
		
		// Guests see the activate prompt instead of the barcode.
		if(!UserProvider.getInstance().isUserLoggedIn()){
			mBarImage.setVisibility(View.GONE);
			activateContainer.setVisibility(View.VISIBLE);
		}else{
			// The card list is read at each start: without a stored barcode, the barcode appears once
			// the card detail task calls back; either way the main card (HomeActivity.mCardId) is known.
			new CardListTask(getContext(), this, UserProvider.getInstance().getUser().getId()).execute();
			// should check prefs and get the barcode
			if(getStringPreference("BARCODE"+UserProvider.getInstance().getUser().getId())!=null){
				// A stored barcode is drawn straight away.
				try {
					// The strip is shown and the prompt hidden before encoding, so if encoding
					// fails the strip stays visible but empty.
					mBarImage.setVisibility(View.VISIBLE);
					activateContainer.setVisibility(View.GONE);
					
					Log.i("ACTIVATED", getStringPreference("BARCODE"+UserProvider.getInstance().getUser().getId()));
					// 500x75 gives a thin strip; tapping it asks the host to open the barcode
					// fragment.
					mBarImage.setImageBitmap(Utils.encodeAsBitmap(getStringPreference("BARCODE"+UserProvider.getInstance().getUser().getId()), BarcodeFormat.CODE_128, 500, 75));
					mBarImage.setClickable(true);
					mBarImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							callbacks.openBarcodeFragment();
						}
					});
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Shows a barcode in an alert dialog using the shared image layout; any failure is only
	 * logged.
	 */
	private void showBigBarcode(){
		try {
			LayoutInflater inflater = LayoutInflater.from(getActivity());  
			View layout = inflater.inflate(R.layout.image, null);
			AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

			ImageView img = (ImageView) layout.findViewById(R.id.img);
			
			Bitmap original = Utils.encodeAsBitmap(getStringPreference("BARCODE"), BarcodeFormat.CODE_128, 500, 75);
			Matrix matrix = new Matrix();
			matrix.postScale(0, 0);
			matrix.postRotate(90);
			img.setImageBitmap(original);

			alert.setView(layout);
			alert.show(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCardInfoTaskComplete(String mCardType) {
		if(mCardType!=null){
			HomeActivity.mCardType = mCardType;
			try {
				// The string is "0", then the card type, then the main card id chosen in
				// onCardListTaskComplete. For example, type "2" and id "12345" give "0212345".
				String myBarCode = "0"+HomeActivity.mCardType + HomeActivity.mCardId;
				// Cached per user, so the next start can draw it before either task returns.
				setStringPreference("BARCODE"+UserProvider.getInstance().getUser().getId(), myBarCode);
				mBarImage.setImageBitmap(Utils.encodeAsBitmap(getStringPreference("BARCODE"+UserProvider.getInstance().getUser().getId()), BarcodeFormat.CODE_128, 500, 75));
				// This also replaces the activate prompt for a user who had no cached barcode.
				mBarImage.setVisibility(View.VISIBLE);
				activateContainer.setVisibility(View.GONE);
				mBarImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callbacks.openBarcodeFragment();
					}
				});
			} catch (WriterException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onCardListTaskComplete(ArrayList<Card> cards) {
		if(cards!=null&&!cards.isEmpty()){
			for(int i =0;i<cards.size();i++){
				// The first card with priority "1" is the main card; a card with null priority
				// throws here.
				if(cards.get(i).getPriority().equals("1")){
					// The id is stored even without a context. In that case no detail request is
					// made, the loop goes on, and a later priority-1 card overwrites the id.
					HomeActivity.mCardId = cards.get(i).getCard_id();
					if(getContext()!=null){
						new CardDetailTAsk(getContext(), this, cards.get(i).getCard_id()).execute();
						break;
					}
				}
			}
		}
	}
}
