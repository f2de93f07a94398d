package ge.mobility.psp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class UIUtils {

    /**
     * True for large and extra-large screens, which the app lays out as a tablet.
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to normal to large to extra-large, so >= LARGE covers
        // both large sizes.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Converts dp to pixels for the screen density, for example 16dp is 32px on an xhdpi screen.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The float cast avoids integer division; example: 240 dpi over the default 160 gives 1.5,
        // not 1.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
