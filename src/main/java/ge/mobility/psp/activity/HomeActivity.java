package ge.mobility.psp.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ge.mobility.psp.R;

/**
 * The app-wide state the screens share: the signed-in user's id, the active card, the picture
 * slot being processed and the intro animation flag, with the image options and the analytics
 * tracker. The home screen itself is NewHomeActivity.
 */
public class HomeActivity {

    /**
     * The signed-in user's id, kept in step with UserProvider's user; null for a guest.
     */
    public static String USER_ID;

    /**
     * Id and type of the card currently in use. Both are null until a screen sets them, and they
     * are shared by every screen in the process.
     */
    public static String mCardId;
    public static String mCardType;

    /**
     * Which picture the chooser works on; the drawer resets it before each choice.
     */
    public static int IMAGE_PROCESS = 0;
    /**
     * The IMAGE_PROCESS value used when the picture being chosen is the user's avatar.
     */
    public static final int PICTURE_AVATAR = 1;

    /**
     * Only the first intro of the process is animated.
     */
    public static boolean animation = true;

    private static Tracker tracker;

    /**
     * Options with the no_photo placeholder and memory plus disk caching; cornerRadius rounds the
     * image's corners (0 keeps them square).
     */
    public static DisplayImageOptions getImageDisplayerOptions(int cornerRadius) {
        // RGB_565 takes two bytes per pixel instead of four and keeps no alpha. EXACTLY scales
        // each image to the target view, and EXIF orientation is applied before display.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    /**
     * Created on the first call and then shared by every screen. Synchronized so that two first
     * calls at once still produce a single tracker.
     */
    public static synchronized Tracker getTracker(Activity activity) {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
