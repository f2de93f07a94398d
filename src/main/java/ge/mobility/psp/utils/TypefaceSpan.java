/*
 * Span that applies an asset typeface to both text measurement and drawing. Loaded typefaces live
 * in one static cache shared by every span.
 */
package ge.mobility.psp.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A span for using custom Typefaces in your application.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Normal style constant
     */
    public static final int NORMAL = 0;
    /**
     * Bold style constant
     */
    public static final int BOLD = 1;

    /**
     * Holds at most 12 typefaces. Beyond that, the least recently used entry is evicted and
     * reloaded on its next use.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    private Typeface mTypeface;


    /**
     * Loads asset "<fontName>.otf" but caches it under the bare fontName, without the extension.
     */
    public TypefaceSpan(final Context context, final String fontName) {
        mTypeface = sTypefaceCache.get(fontName);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(
                    context.getApplicationContext().getAssets(),
                    String.format("%s.otf", fontName));

            // Cache the loaded Typeface
            sTypefaceCache.put(fontName, mTypeface);
        }
    }

    /**
     * style is not read. fontName acts as a language code: "ka" selects the TTF font and anything
     * else the default OTF. Either is cached under its file name.
     */
    public TypefaceSpan(final Context context, final String fontName, final int style) {


        String lang = fontName;
        String font = "archyedt-bold.otf";
        if ("ka".equals(lang)) {
            font = "bpg_mrgvlovani_2010.ttf";
        }

        mTypeface = sTypefaceCache.get(font);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(
                    context.getApplicationContext().getAssets(),
                    font);

            // Cache the loaded Typeface
            sTypefaceCache.put(font, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(final TextPaint p) {

        // Set identically in updateDrawState, so measured widths match the drawn glyphs.
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(final TextPaint tp) {

        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    }


}
