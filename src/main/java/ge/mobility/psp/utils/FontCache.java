package ge.mobility.psp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads each font from the assets once and keeps it, so views share one Typeface per name.
 */
public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    /**
     * Returns the cached Typeface for name, loading it on first use; null when no asset matches.
     */
    public static Typeface get(String name, Context context) {
        // Hashtable rejects null keys, so a null name must not reach get or put.
        if (name == null) {
            return null;
        }
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            // Callers pass the bare font name, such as "psp" or "lowercase".
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (Exception e) {
                // A failed load is not cached, so each later call tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
