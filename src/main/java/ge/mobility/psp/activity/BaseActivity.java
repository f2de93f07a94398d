/*
 * Base activity with shared helpers. It has typed read and write wrappers over one private
 * SharedPreferences file, a progress dialog created on first use, locale switching, and an HTML
 * wrapper for web-view text. On first creation it seeds integer preferences for the menu tiles
 * once, guarded by a stored boolean flag, and getMenuImageResIdArray later reads those same keys
 * to build the list of menu icons. The preference handle is cached in a field and set to null in
 * onPause, so the next accessor call opens it again. The locale chosen with setLanguage is kept in
 * applicationLocale and applied again whenever the configuration changes.
 */
package ge.mobility.psp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ge.mobility.psp.R;
import ge.mobility.psp.utils.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {


    /**
     * Tag used by log for every message, so output from all subclasses can be filtered under one
     * name.
     */
    private static final String LOG_TAG = "COMMON_LOG";
    public static final String APP_PREFERENCE = "AppPreferenceFile";
    public static final String DEFAULT_LANGUAGE_CODE = "en";
    public static final String DEFAULT_BANK_CODE = "nbg";
    public static final String FAVOURITE_BANK = "favouriteBank";
    public static final String LANG_ENG = "en";
    public static final String LANG_GEO = "ka";
    public static final String LANG_RUS = "ru";
    protected Locale applicationLocale;
    private static String[] preferenseStrings = {"products1", "stores1", "news1", "brands1", "history1", "alarm1", "calc1", "card1", "favourites1", "hotline1"};
    /**
     * Cached handle, filled on demand by getAppPreference; read it only through that method,
     * because onPause sets it to null.
     */
    private SharedPreferences preferences;
    public static String CURRENT_LANG = "currentLang";
    protected String FIRST_DEVICE_AUTH = "first_auth";

    /**
     * These fields are static, so every activity instance in the process shares one copy; -1 and
     * null are their starting values.
     */
    public static int filterCounter = -1;
    public static int filterCounter2 = -1;
    public static String filterBankName = null;
    public static int flagCurrencyFromMainActivity = -1;
    public static String flagSelectedBankName = null;
    public static String flagSelectedBankCode = null;

    /**
     * Created on the first showProgressDialog call and reused afterwards, so it stays bound to the
     * Context passed that first time.
     */
    private ProgressDialog pDialog;

    /**
     * A null message is logged as a fixed placeholder text instead of being passed through.
     */
    public static void log(String message) {
        if (message != null) {
            Log.i(LOG_TAG, message);
        } else {
            Log.i(LOG_TAG, "null value");
        }
    }

    /**
     * Both calls are skipped when the layout provides no action bar, so subclasses without a
     * toolbar can call this without failing.
     */
    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Empty hook; calling it on the base class has no effect.
     */
    public void localize() {
        // subclasses override this when needed
    }


    /**
     * Later calls reuse the first dialog whatever context is passed. The dialog cannot be
     * cancelled by the back key or an outside touch, so dismissProgressDialog must be called to
     * close it.
     */
    public void showProgressDialog(Context context) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("დაელოდეთ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog exists yet or it is already hidden, so repeated calls are
     * harmless.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to landscape; phones keep the orientation the manifest or system
        // gives them.
        if (UIUtils.isTablet(getApplicationContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The defaults are set once; later tile choices (removed keys) then stay.
        boolean launchedBefore = getBoolPreference("firstLaunch2");
        // getBoolPreference returns false for a missing key, so seeding runs on the first creation
        // of any subclass. It does not run again while the flag stays stored.
        if (!launchedBefore) {
            setupPreferences();
            setBoolPreference("firstLaunch2", true);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the cached handle; the next accessor fetches it again through getAppPreference.
        preferences = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the locale chosen through setLanguage back onto the incoming configuration and the
        // process default. This is skipped when setLanguage was never called on this instance,
        // since applicationLocale starts null.
        if (applicationLocale != null) {
            newConfig.locale = applicationLocale;
            Locale.setDefault(applicationLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }


    /**
     * Gives each tile key a position from 0 to 10, but only where the key has no stored int
     * (getIntPreference returns -1 when absent), so an existing value is never overwritten.
     * Example: a stored "stores1" of 1 stays as is, and a missing one becomes 1.
     */
    protected void setupPreferences() {
        if (getIntPreference("products1") == -1) {
            setIntPreference("products1", 0);
        }
        if (getIntPreference("stores1") == -1) {
            setIntPreference("stores1", 1);
        }

        if (getIntPreference("news1") == -1) {
            setIntPreference("news1", 2);
        }

        if (getIntPreference("brands1") == -1) {
            setIntPreference("brands1", 3);
        }

        if (getIntPreference("alarm1") == -1) {
            setIntPreference("alarm1", 4);
        }

        if (getIntPreference("card1") == -1) {
            setIntPreference("card1", 5);
        }

        if (getIntPreference("favourites1") == -1) {
            setIntPreference("favourites1", 6);
        }

        if (getIntPreference("hotline1") == -1) {
            setIntPreference("hotline1", 7);
        }

        if (getIntPreference("about1") == -1) {
            setIntPreference("about1", 8);
        }

        if (getIntPreference("settings1") == -1) {
            setIntPreference("settings1", 9);
        }

        if (getIntPreference("logout1") == -1) {
            setIntPreference("logout1", 10);
        }

    }


    /**
     * Icons are added in this fixed order, and only for keys whose stored value matches the number
     * tested here, the position setupPreferences seeds for that key.
     */
    public ArrayList<Integer> getMenuImageResIdArray() {
        // Example: with all keys seeded, eight icons are returned. If "news1" is removed,
        // getIntPreference gives -1, so that icon is skipped and seven remain.
        ArrayList<Integer> imageResIdArray = new ArrayList<>();
        if (getIntPreference("products1") == 0) {
            imageResIdArray.add(R.drawable.circular_menu_image_drugstores);
        }

        if (getIntPreference("stores1") == 1) {
            imageResIdArray.add(R.drawable.circular_menu_image_stores);
        }

        if (getIntPreference("news1") == 2) {
            imageResIdArray.add(R.drawable.circular_menu_image_news);
        }

        if (getIntPreference("brands1") == 3) {
            imageResIdArray.add(R.drawable.circular_menu_image_brands);
        }

        if (getIntPreference("alarm1") == 4) {
            imageResIdArray.add(R.drawable.circular_menu_image_alarm);
        }

        if (getIntPreference("card1") == 5) {
            imageResIdArray.add(R.drawable.circular_menu_image_card);
        }

        if (getIntPreference("favourites1") == 6) {
            imageResIdArray.add(R.drawable.circular_menu_image_favourites);
        }

        if (getIntPreference("hotline1") == 7) {
            imageResIdArray.add(R.drawable.circular_menu_image_hotline);
        }

        return imageResIdArray;
    }

    /**
     * Returns null until a language has been stored, because getStringPreference defaults to null.
     */
    public String getLanguage() {
        return getStringPreference(CURRENT_LANG);
    }

    public String getFavouriteBank() {
        return getStringPreference(FAVOURITE_BANK);
    }

    /**
     * Changes the process default locale and the base context resources at once. It keeps the
     * locale in applicationLocale for onConfigurationChanged, then persists the language code.
     */
    public void setLanguage(String language) {
        applicationLocale = new Locale(language);
        Locale.setDefault(applicationLocale);
        Configuration configuration = new Configuration();
        configuration.locale = applicationLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        setStringPreference(CURRENT_LANG, language);
    }

    public void setFavouriteBank(String bank) {
        // Stored in lower case, so "NBG" and "nbg" save the same value; a null argument throws
        // NullPointerException here.
        setStringPreference(FAVOURITE_BANK, bank.toLowerCase());
    }


    /**
     * Opens the private preference file on first use after creation, or after onPause has cleared
     * the field.
     */
    protected SharedPreferences getAppPreference() {
        if (null == preferences) {
            preferences = getSharedPreferences(APP_PREFERENCE,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Each setter opens its own editor and uses commit, which writes synchronously, so the value
     * is persisted before the method returns.
     */
    public void setStringPreference(String key, String value) {
        Editor editor = getAppPreference().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setBoolPreference(String key, boolean value) {
        Editor editor = getAppPreference().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setIntPreference(String key, int value) {
        Editor editor = getAppPreference().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void removeFromPreferences(String key) {
        Editor editor = getAppPreference().edit();
        editor.remove(key);
        editor.commit();
    }

    public void setFloatPreference(String key, float value) {
        Editor editor = getAppPreference().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setLongPreference(String key, long value) {
        Editor editor = getAppPreference().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Missing keys give false, null, -1, 0 and 0f for the respective getters; setupPreferences and
     * getMenuImageResIdArray rely on -1 meaning an absent int.
     */
    public boolean getBoolPreference(String key) {
        return getAppPreference().getBoolean(key, false);
    }

    public String getStringPreference(String key) {
        return getAppPreference().getString(key, null);
    }

    public int getIntPreference(String key) {
        return getAppPreference().getInt(key, -1);
    }

    public long getLongPreference(String key) {
        return getAppPreference().getLong(key, 0);
    }

    public float getFloatPreference(String key) {
        return getAppPreference().getFloat(key, 0);
    }



    public String wrapInHtml(String originalString, String language) {

        StringBuilder webViewTextHtmlWrapper = new StringBuilder();
        webViewTextHtmlWrapper.append("<html>");
        webViewTextHtmlWrapper.append("<head>");
        webViewTextHtmlWrapper.append("<style>");
        webViewTextHtmlWrapper.append("BODY, HTML {background: transparent}");

        webViewTextHtmlWrapper.append("@font-face {");
        webViewTextHtmlWrapper.append("font-family: \"My font\";");
        // The Georgian code selects one bundled font; any other value, including null, gets the
        // other font.
        if (BaseActivity.LANG_GEO.equals(language)) {
            //GEO
            webViewTextHtmlWrapper.append("src: url('file:///android_asset/fonts/bpg_arial_2009.ttf');");

        } else {
            //ENG, RUS
            webViewTextHtmlWrapper.append("src: url('file:///android_asset/fonts/helvetica_roman.otf');");
        }
        webViewTextHtmlWrapper.append("}");

        webViewTextHtmlWrapper.append("html, body {");
        // Verdana and sans-serif are fallbacks if the custom face does not load.
        webViewTextHtmlWrapper.append("font-family: 'My font', Verdana, sans-serif;");
        webViewTextHtmlWrapper.append("font-style:normal;");
        webViewTextHtmlWrapper.append("}");

        webViewTextHtmlWrapper.append("</style>");
        webViewTextHtmlWrapper.append("</head>");

        webViewTextHtmlWrapper.append("<body>");
        webViewTextHtmlWrapper.append(originalString);
        webViewTextHtmlWrapper.append("</body>");
        webViewTextHtmlWrapper.append("</html>");

        return webViewTextHtmlWrapper.toString();
    }

}
