package ge.mobility.psp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import ge.mobility.psp.activity.NewHomeActivity;

public class Utils {

    /**
     * Whether a call (ACTION_CALL) may be placed: when CALL_PHONE is not granted, asks for it with
     * NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE, and the next tap calls.
     */
    public static boolean mayCall(Activity activity) {
        // Once granted, no request is made and the call can go ahead at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The answer arrives later in the activity's onRequestPermissionsResult with this request
        // code; this tap returns false either way.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, NewHomeActivity.APP_PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * Shows a short toast; does nothing without a context, e.g. after a fragment is detached.
     */
    public static void showToast(String message, Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws contents as a black-on-white barcode of the given format and size. Null contents, or
     * contents the format cannot encode, give null.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // Only text with a character above 0xFF gets a CHARACTER_SET hint; otherwise the hints
        // stay null.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // The writer may return a matrix larger than requested, so the bitmap size below comes
            // from the result.
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format or characters
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major, one pixel per matrix cell; example: 300x100 needs 30000 ints, and row y
        // starts at y * 300.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns a same-size copy of the bitmap with everything outside the centred circle (whose
     * diameter is the shorter side) made transparent. Null gives null.
     */
    public static Bitmap getCroppedBitmapKeepingSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Example: 300x200 gives centre (150, 100) and radius 100, so 50-pixel bands on the left
        // and right end up transparent.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        // SRC_IN keeps the image only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * UTF-8 when the text has a character outside ISO-8859-1, otherwise null so the default is used.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
