/*
 * Shows the home screen: a product search box, a barcode image for the signed-in user's card, and
 * a paged menu whose pages depend on whether HomeActivity.USER_ID is set. The barcode text comes
 * from the BARCODE preference when present. Otherwise CardListTask and then CardDetailTAsk run,
 * calling back into this fragment through CardDeatailInterface, until onCardInfoTaskComplete
 * stores and draws the barcode. Typing two or more validated characters starts searchProduct,
 * whose AsyncTask fills the autocomplete adapter and mProductsList, and a tapped suggestion's
 * product id goes to the HomeNavigationInterface host.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.viewpagerindicator.CirclePageIndicator;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.adapters.SearchListAdapter;
import ge.mobility.psp.adapters.ViewPagerAdapter;
import ge.mobility.psp.asyncTasks.CardListTask;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.fragments.card.CardDeatailInterface;
import ge.mobility.psp.fragments.card.CardDetailTAsk;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.CustomViewPager;
import ge.mobility.psp.utils.StringValidator;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment that contains implementation of Product list Search bar and
 * ViewPager implementation.
 * 
 * and its ability to return corresponding selected product id when user select
 * any search result item.
 * 
 * 
 */
public class HomeFragment extends BaseFragment implements CardDeatailInterface {

	private static String TAG = "HOMEFRAGMENT";

	// ------------------------------------
	// ------- Attributes & Objects -------
	// ------------------------------------

	/**
	 * List that holds all products that has been returned from Server.
	 */
	private ArrayList<Product> mProductsList;

	// ------------------------------------
	// ----------- View elements ----------
	// ------------------------------------

	/**
	 * Autocomplete text view use to search for products.
	 */
	private AutoCompleteTextView productSearch;

	/**
	 * Kept as a field so onCardInfoTaskComplete, which runs after the card tasks finish, can set
	 * the drawn barcode.
	 */
	private ImageView mBarImage;

	// ------------------------------------
	// ------ Listener || Adapter ---------
	// ------------------------------------

	/**
	 * implementation of Navigation Drawer Interface which is responsible for
	 * informing Activity what menu item is selected in navigation drawer in
	 * terms of opening proper Fragments and updating action bar title whenever
	 * needed
	 */
	private HomeNavigationInterface mListener;

	/**
	 * Taken in onAttach and used to toggle the keyboard after a suggestion is picked.
	 */
	private InputMethodManager mInputManager;

	/**
	 * The activity from onAttach; the card tasks and the soft input mode changes use it rather
	 * than getActivity().
	 */
	private Activity mActivity;

	/**
	 * Set to this fragment in onAttach and handed to both card tasks as their callback.
	 */
	private CardDeatailInterface listener;

	List<String> where = new ArrayList<String>();

	// ------------------------------------
	// ----- Life Cycle Callbacks ---------
	// ------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes onCreateOptionsMenu run so the basket and profile items are hidden on this screen.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.mActivity = activity;
			listener = this;

			mListener = ((HomeNavigationInterface) activity);
			mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem itemBasket = menu.findItem(R.id.action_basket);
		MenuItem itemProfile = menu.findItem(R.id.action_health_user_icon);
		itemBasket.setVisible(false);
		itemProfile.setVisible(false);

		// The title is set through the host each time the menu is built.
		mListener.setActionBar(R.string.action_bar_title);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pan mode lets the keyboard slide the window over the search box instead of resizing it
		// while this screen is shown; onStop switches back to resize mode.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();

		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_home, container, false);
		final CirclePageIndicator mIndicator = (CirclePageIndicator) v.findViewById(R.id.fragment_home_viewPager_indicator);
		TextView searchProductTitleTextView = (TextView) v.findViewById(R.id.fragment_home_search_product_textview);
		TextView familyCardTitleTextView = (TextView) v.findViewById(R.id.fragment_home_my_family_card);
		mBarImage = (ImageView) v.findViewById(R.id.fragment_home_barcode_image);

		// ---------------------------------
		// Check if user is not logged
		if (HomeActivity.USER_ID == null) {
			// Hide card barcode layout
			mBarImage.setVisibility(View.GONE);
			// Else it is logged
		} else {
			// A cached barcode is drawn at once; a missing one starts the card list request, whose
			// result arrives in onCardListTaskComplete.
			if (getStringPreference("BARCODE") == null) {
				new CardListTask(mActivity,listener, HomeActivity.USER_ID).execute();
			} else {
				try {
					Log.i("ACTIVATED",getStringPreference("BARCODE"));
					// The stored text is drawn as a CODE_128 barcode 500 by 75 pixels; an encoding
					// failure only prints the stack trace and leaves the image empty.
					Bitmap bitmap = Utils.encodeAsBitmap(getStringPreference("BARCODE"), BarcodeFormat.CODE_128, 500, 75);
					mBarImage.setImageBitmap(bitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}

		}

		mBarImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no card id known yet, the host opens the add-card screen; otherwise it
				// selects drawer item 8.
				if (HomeActivity.mCardId == null) {
					mListener.openAddCard();
				} else {
					mListener.onNavigationDrawerItemSelected(8);
				}

			}
		});

		productSearch = (AutoCompleteTextView) v.findViewById(R.id.fragment_products_home_autocomplete_search);
		productSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared on every focus change, gained or lost, and is never put
				// back.
				productSearch.setHint("");
			}
		});

		/*
		 * When user has selected any item from list then we should return
		 * appropriate product id number. this is going to be implemented in
		 * setOnItemClickListener
		 * 
		 * */
		productSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String mProductId = null;

				// position indexes mProductsList, which onPostExecute replaces together with the
				// adapter; with no list the host receives a null id.
				if (mProductsList != null && !mProductsList.isEmpty()) {
					mProductId = mProductsList.get(position).getProduct_id();
				}
				productSearch.setText("");
				// Clearing the text above fires onTextChanged with an empty string, which is
				// shorter than 2 characters and starts no search.
				mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				mListener.onSearchItemClicked(mProductId);
			}
		});

		productSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check uses the field's current text passed through StringValidator rather
				// than s. A null or one-character result sends no request, and every keystroke
				// after that starts a new search.
				String validatedProductName = StringValidator.validateString(productSearch.getText().toString());
				Log.i(String.valueOf(s), validatedProductName);
				if (validatedProductName != null && validatedProductName.length() >= 2) {
					searchProduct(validatedProductName);
					Log.i("Done", "Request....=>>>>>>>>>>>");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		productSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only an Enter key event hides the keyboard and consumes the action; actions
				// without a key event return false so the default handling runs.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(productSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				} else {
					return false;
				}
			}
		});

		CustomViewPager mViewPager = (CustomViewPager) v.findViewById(R.id.fragment_product_home_bottom_half_viewpager);
		ViewPagerAdapter mViewPagerAdapter;
		// Signed-in users get the pages from getMenuImageResIdArray, others those from
		// getNotAuthenticatedMenu.
		if (HomeActivity.USER_ID != null) {
			mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), getMenuImageResIdArray());
		} else {
			mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), getNotAuthenticatedMenu());
		}
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPagerAdapter.notifyDataSetChanged();
		// The indicator is bound after the adapter is set so it can count the pages.
		mIndicator.setViewPager(mViewPager);

		searchProductTitleTextView.setTypeface(CustomFontHelper.getCustomFont("header", getActivity().getApplicationContext()));
		familyCardTitleTextView.setTypeface(CustomFontHelper.getCustomFont("header", getActivity().getApplicationContext()));
		productSearch.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
		return v;
	}

	/**
	 * Runs the search off the main thread. Each call starts its own task, so overlapping searches
	 * finish in any order, and the last one to return a non-empty list sets the suggestions.
	 */
	public void searchProduct(final String name) {

		new AsyncTask<Integer, Void, ArrayList<Product>>() {

			@Override
			protected ArrayList<Product> doInBackground(Integer... params) {

				ArrayList<Product> mList = null;

				try {
					// The name is the only filter passed. A JSONException makes the task return
					// null, which onPostExecute ignores.
					mList = PspService.getInstance().searchForProduct2(name, null, null, null, null, null, null).getData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return mList;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(ArrayList<Product> result) {
				super.onPostExecute(result);
				// A task that finishes after the fragment is detached has no context for the
				// adapter, so it stops here.
				if (getActivity() == null) return;
				// The stored list is replaced together with the adapter, only for a non-empty
				// result, so a click reads the list that is shown.
				if (result != null) {
					if (!result.isEmpty()) {
						mProductsList = result;
						productSearch.setAdapter(new SearchListAdapter(getActivity().getApplicationContext(), R.layout.search_list_item, result));
					}
				}
			}

		}.execute();
	}

	@Override
	public void onCardInfoTaskComplete(String cardType) {
		// A null card type leaves the barcode and the preference unset, so the next onCreateView
		// starts the card list request again.
		if (cardType != null) {
			HomeActivity.mCardType = cardType;
			try {
				// The barcode text is "0" followed by the card type and the card id stored by
				// onCardListTaskComplete: type A and id 123 give 0A123. It is saved so later views
				// skip both card tasks.
				setStringPreference("BARCODE", "0"+  HomeActivity.mCardType + HomeActivity.mCardId);
				Bitmap bitmap = Utils.encodeAsBitmap(getStringPreference("BARCODE"), BarcodeFormat.CODE_128, 500, 75);
				mBarImage.setImageBitmap(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCardListTaskComplete(ArrayList<Card> result) {
		// The loop stops at the first card with priority "1" once its detail task starts. Each
		// matching card's id is written to HomeActivity.mCardId before that check, so with
		// mActivity null the last match is kept and no details are fetched.
		if (result != null && !result.isEmpty()) {
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i).getPriority().equals("1")) {
					HomeActivity.mCardId = result.get(i).getCard_id();
					if (mActivity != null) {
						new CardDetailTAsk(mActivity, listener, result.get(i).getCard_id()).execute();
						break;
					}
				}
			}
		}
	}
}
