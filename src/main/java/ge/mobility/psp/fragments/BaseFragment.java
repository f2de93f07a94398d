/*
 * Common base for the app's fragments that keeps app settings in one private SharedPreferences
 * file and applies the saved language to the app's resources. onCreate calls setupPreferences,
 * which fills in "en" and "nbg" when no language or favourite bank is saved, and saves the stored
 * values again otherwise. getIntPreference returns -1 for a missing key, and the menu builders
 * depend on that to leave items out. The class also provides a reusable blocking progress dialog
 * and, when attached to NewHomeActivity, a HomeNavigationCallbacks reference for subclasses.
 */
package ge.mobility.psp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuCompat;
import android.view.MenuInflater;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.callback.HomeNavigationCallbacks;

import java.util.ArrayList;
import java.util.Locale;

public class BaseFragment extends Fragment {
	public static final String APP_PREFERENCE = "AppPreferenceFile";
	private ProgressDialog pDialog;
	/**
	 * This stays null unless the host is a NewHomeActivity, so subclasses must check it before
	 * use.
	 */
	protected HomeNavigationCallbacks homeNavigationCallbacks;
	protected Locale applicationLocale;
	private SharedPreferences preferences;
	
	public static final String LANG_GEO = "ka";
	public static final String LANG_ENG = "en";
	public static final String LANG_RUS = "ru";
	
	
	public static final String FAVOURITE_BANK = "favouriteBank";
	/**
	 * This is the preference key under which the language code is stored, not a language value
	 * itself.
	 */
	public static String CURRENT_LANG = "currentLang";
	public static final String DEFAULT_BANK_CODE = "nbg";
	public static final String DEFAULT_LANGUAGE_CODE = "en";
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof NewHomeActivity){
			homeNavigationCallbacks = (HomeNavigationCallbacks) context;
		}
	}


	/**
	 * The dialog is created once with the first context given and then reused, and the user cannot
	 * cancel it.
	 */
	public void showProgressDialog(Context context) {
		if (pDialog == null) {
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("ჩატვირთვა");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
		}
		pDialog.show();
	}

	public void dismissProgressDialog() {
		// Any exception thrown while dismissing is swallowed.
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (Exception ex) {
			;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before the view exists, so the saved locale is applied before subclass layouts
		// are inflated.
		setupPreferences();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns a fixed list of seven menu icons that does not depend on preferences.
	 */
	public ArrayList<Integer> getNotAuthenticatedMenu(){
		ArrayList<Integer> ids = new ArrayList<>();
		ids.add(R.drawable.circular_menu_image_drugstores);
		ids.add(R.drawable.circular_menu_image_login);
		ids.add(R.drawable.circular_menu_image_stores);
		ids.add(R.drawable.circular_menu_image_news);
		ids.add(R.drawable.circular_menu_image_brands);
		ids.add(R.drawable.circular_menu_image_hotline);
		ids.add(R.drawable.circular_menu_image_aboutus);
		return ids;
	}

	/**
	 * An icon is added only when its key's stored int equals that item's slot index; for example,
	 * "news1" must hold 2 for the news icon to appear. A missing key reads -1 and never matches.
	 * The list order follows the order of the checks, not the stored numbers.
	 */
	public ArrayList<Integer> getMenuImageResIdArray() {
		ArrayList<Integer> resIds = new ArrayList<Integer>();
		if((getIntPreference("products1")) == 0){
			resIds.add(R.drawable.circular_menu_image_drugstores);
		}if (getIntPreference("stores1") == 1) {
			
			resIds.add(R.drawable.circular_menu_image_stores);
		}if (getIntPreference("news1") == 2) {
			resIds.add(R.drawable.circular_menu_image_news);
		}if (getIntPreference("brands1") == 3) {
			resIds.add(R.drawable.circular_menu_image_brands);			
		}if (getIntPreference("alarm1") == 4) {				
			resIds.add(R.drawable.circular_menu_image_alarm);
		}if (getIntPreference("card1") == 5) {	
			resIds.add(R.drawable.circular_menu_image_card);
		}if (getIntPreference("favourites1") == 6) {	
			resIds.add(R.drawable.circular_menu_image_favourites);
		}if (getIntPreference("hotline1") == 7) {
			resIds.add(R.drawable.circular_menu_image_hotline);
		}if (getIntPreference("about1") == 8) {
			resIds.add(R.drawable.circular_menu_image_aboutus);
		}if (getIntPreference("settings1") == 9) {
			resIds.add(R.drawable.circular_menu_image_settings);
		}if (getIntPreference("logout1") == 10) {
			resIds.add(R.drawable.circular_menu_image_logout);
		}
		return resIds;
	}

	/**
	 * Works like getMenuImageResIdArray, using the keys without the "1" suffix. The "logout" check
	 * comes before "about" and "settings", so with every key set the list reads 0 to 6, then 9, 7,
	 * 8.
	 */
	public ArrayList<Integer> getCurrentPositions() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		
		if (getIntPreference("stores") == 0) {
			positions.add(0);
		}if (getIntPreference("news") == 1) {
			positions.add(1);
		}if (getIntPreference("brands") == 2) {
			positions.add(2);
		}if (getIntPreference("alarm") == 3) {			
			positions.add(3);
		}if (getIntPreference("card") == 4) {	
			positions.add(4);
		}if (getIntPreference("favourites") == 5) {	
			positions.add(5);
		}if (getIntPreference("hotline") == 6) {
			positions.add(6);
		}if (getIntPreference("logout") == 9) {
			positions.add(9);
		}if (getIntPreference("about") == 7) {
			positions.add(7);
		}if (getIntPreference("settings") == 8) {
			positions.add(8);
		}		
		return positions;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		// Applies the stored locale again so that a system configuration change does not switch
		// resources back to the device language.
		if(applicationLocale != null){
			newConfig.locale = applicationLocale;
			Locale.setDefault(applicationLocale);
			getResources().updateConfiguration(newConfig,
					getResources().getDisplayMetrics());
		}
	}

	protected void setupPreferences(){
		String currentLang = getLanguage();
		String currentFavBank = getFavouriteBank();
		
		// A null value means no language has been saved yet. A saved value is applied again, so
		// the locale is set on every create.
		if(currentLang == null){
			setLanguage(getEnglishLanguage());
		}else{
			setLanguage(currentLang);
		}
		
		// A null value means no favourite bank has been saved yet, so "nbg" is stored.
		if(currentFavBank == null){
			setFavouriteBank(DEFAULT_BANK_CODE);
		}else{
			setFavouriteBank(currentFavBank);
		}
	}
	
	public void setFavouriteBank(String favBankCode){
		// favBankCode must not be null. Codes are stored in lower case, so "NBG" and "nbg" store
		// the same value.
		setStringPreference(FAVOURITE_BANK, favBankCode.toLowerCase());
	}
	
	public String getLanguage(){
		return getStringPreference(CURRENT_LANG);
	}
	
	public String getFavouriteBank(){
		return getStringPreference(FAVOURITE_BANK);
	}
	
	public void setLanguage(String langCode){
		// Sets both the JVM default locale and the resources' configuration before saving the
		// code.
		applicationLocale = new Locale(langCode);
		Locale.setDefault(applicationLocale);
		Configuration config = new Configuration();
		config.locale = applicationLocale;
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());			
		setStringPreference(CURRENT_LANG, langCode);
	}
	
	private SharedPreferences getAppPreference() {
		// The preferences are created lazily on first use, and this needs the fragment to be
		// attached because it goes through getActivity.
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences(
					APP_PREFERENCE, Context.MODE_PRIVATE);
		}

		return preferences;
	}
	
	public void setBoolPreference(String id, boolean value) {
		SharedPreferences pre = getAppPreference();
		SharedPreferences.Editor ed = pre.edit();
		ed.putBoolean(id, value);
		// commit writes synchronously, as it does in each of the setters.
		ed.commit();
	}

	public void setIntPreference(String id, int value) {
		SharedPreferences pre = getAppPreference();
		SharedPreferences.Editor ed = pre.edit();
		ed.putInt(id, value);
		ed.commit();
	}

	
	public void setFloatPreference(String id, float value) {
		SharedPreferences pre = getAppPreference();
		SharedPreferences.Editor ed = pre.edit();
		ed.putFloat(id, value);
		ed.commit();
	}

	public void setStringPreference(String id, String value) {
		SharedPreferences pre = getAppPreference();
		SharedPreferences.Editor ed = pre.edit();
		ed.putString(id, value);
		ed.commit();
	}
	
	public void setLongPreference(String id, long value) {
		SharedPreferences pre = getAppPreference();
		SharedPreferences.Editor ed = pre.edit();
		ed.putLong(id, value);
		ed.commit();
	}

	public boolean getBoolPreference(String id) {
		return getAppPreference().getBoolean(id, false);
	}

	public String getStringPreference(String id) {
		return getAppPreference().getString(id, null);
	}

	public void removeFromPreferences(String id) {
		SharedPreferences preferences = getAppPreference();
		SharedPreferences.Editor ed = preferences.edit();
		ed.remove(id);
		ed.commit();
	}

	public int getIntPreference(String id) {
		// The -1 default is what lets the menu builders treat unset keys as hidden.
		return getAppPreference().getInt(id, -1);
	}

	public long getLongPreference(String id) {
		// Missing keys read as 0 here, 0f for floats, false for booleans and null for strings.
		return getAppPreference().getLong(id, 0L);
	}
	
	public float getFloatPreference(String id) {
		return getAppPreference().getFloat(id, 0f);
	}
	
	public String getEnglishLanguage(){
		return LANG_ENG;
	}
	public void onCreateOptionsMenu(MenuCompat menu, MenuInflater inflater) {
	
	}	
	
}
