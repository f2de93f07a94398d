package ge.mobility.psp.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
 * appear without animation.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Static and synchronized, so the record of shown URIs is shared by every listener and safe
     * for loader callbacks from other threads.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /**
     * The fade runs over the bitmap already placed in the view.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load gives no bitmap, so nothing is recorded and a later load can still fade in.
        if (loadedImage != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                // A 500 ms fade.
                FadeInBitmapDisplayer.animate(imageView, 500);
                // Each distinct URI is added once and never removed, so the list grows with every
                // new image for the life of the process.
                displayedImages.add(imageUri);
            }
        }
    }
}
