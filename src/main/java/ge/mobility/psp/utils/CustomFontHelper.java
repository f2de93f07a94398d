/*
 * Returns the typeface FontCache gives for the name and context, or null when the cache returns
 * null.
 */
package ge.mobility.psp.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFontHelper {
    public static Typeface getCustomFont(String fontName, Context context){
        Typeface customFont = FontCache.get(fontName, context);
        if(customFont == null){
            return null;
        }else {
            return customFont;
        }
    }
}
