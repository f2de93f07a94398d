/*
 * Displays images loaded by Universal Image Loader as circles. The displayer wraps each bitmap in
 * a CircleDrawable, and its draw uses a corner radius of half the shorter side of the drawn
 * rectangle. Square bounds therefore become circles and non-square bounds become pills.
 */
package ge.mobility.psp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer extends RoundedBitmapDisplayer {

    public CircleBitmapDisplayer(){
        // The corner radius passed to the parent is 0 because CircleDrawable works out its real
        // radius at draw time.
        super(0);

    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageView-backed targets are accepted; any other ImageAware throws before anything
        // is drawn.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        // margin is the field inherited from RoundedBitmapDisplayer and is passed on to
        // RoundedDrawable.
        imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
    }




    public static class CircleDrawable extends RoundedDrawable {
        private Bitmap mBitmap;
        /**
         * Passes a corner radius of 0 to RoundedDrawable; the radius drawn is computed in draw
         * instead.
         */
        public CircleDrawable(Bitmap mBitmap, int margin) {
            super(mBitmap, 0, margin);
            this.mBitmap = mBitmap;
        }

        @Override
        public void draw(Canvas canvas) {

            // Half of the shorter side of the drawn rectangle gives a circle or pill shape, for
            // example 200x100 gives radius 50.
            float radius = mRect.width() > mRect.height() ?  mRect.height() / 2 : mRect.width() / 2;

            // mRect and paint come from RoundedDrawable, which sets up the bitmap shader, so the
            // bitmap fills the rounded shape.
            canvas.drawRoundRect(mRect, radius, radius, paint);
        }
    }
}
