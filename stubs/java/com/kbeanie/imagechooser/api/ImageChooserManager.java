// A small working replacement (not a stub) for the image-chooser library's ImageChooserManager that starts the camera or the image picker and copies the result into the app's files dir.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One manager serves one choice: choose() starts the camera (ChooserType.REQUEST_CAPTURE_PICTURE)
 * or the picker (ChooserType.REQUEST_PICK_PICTURE) with the chooser type as request code, and the
 * host passes the result on to submit(). The image is copied to getFilesDir()/folder/ and, if
 * thumbnails were asked for, scaled JPEG copies are written beside it; otherwise the thumbnail
 * paths equal the original's. The listener is called on the thread that calls submit().
 *
 * The camera is started without EXTRA_OUTPUT (the app declares no FileProvider), so a capture is
 * the small bitmap the camera returns in the "data" extra, or the content the camera returns as
 * the result's data Uri.
 */
public class ImageChooserManager {

    private static final String DEFAULT_FOLDER = "imagechooser";
    private static final int THUMBNAIL_SIDE = 640;
    private static final int THUMBNAIL_SMALL_SIDE = 160;

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private final String folderName;
    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;
    private String capturePath;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this(activity, null, type, DEFAULT_FOLDER, shouldCreateThumbnails);
    }

    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this(null, fragment, type, folderName, shouldCreateThumbnails);
    }

    private ImageChooserManager(Activity activity, Fragment fragment, int type, String folderName,
                                boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
        this.folderName = folderName != null ? folderName : DEFAULT_FOLDER;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the camera or the picker. Returns the path a capture will be saved to (hand it to
     * reinitialize if this manager is lost before the result arrives), or null for a pick.
     */
    public String choose() throws ChooserException {
        Context context = context();
        if (context == null) {
            throw new ChooserException("not attached to an activity");
        }
        Intent intent;
        String result = null;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capturePath = newFile(context, "jpg").getAbsolutePath();
            result = capturePath;
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            throw new ChooserException("unknown chooser type " + type);
        }
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, type);
            } else {
                activity.startActivityForResult(intent, type);
            }
        } catch (ActivityNotFoundException e) {
            throw new ChooserException("no app can handle " + intent.getAction(), e);
        } catch (SecurityException e) {
            // Thrown for the camera if a CAMERA permission is declared and not granted.
            throw new ChooserException("not allowed to start " + intent.getAction(), e);
        } catch (IllegalStateException e) {
            throw new ChooserException("cannot start " + intent.getAction(), e);
        }
        return result;
    }

    /** Restores the capture path returned by an earlier manager's choose(); null is ignored. */
    public void reinitialize(String path) {
        if (path != null) {
            capturePath = path;
        }
    }

    /**
     * Copies the result of the activity started by choose() and reports it to the listener;
     * results for another request code are ignored.
     */
    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        Context context = context();
        if (context == null) {
            error("not attached to an activity");
            return;
        }
        File original;
        try {
            original = copyResult(context, data);
        } catch (IOException | RuntimeException e) {
            error("could not read the chosen image: " + e);
            return;
        }
        if (original == null) {
            error("no image was returned");
            return;
        }
        String path = original.getAbsolutePath();
        String thumbnail = path;
        String thumbnailSmall = path;
        if (shouldCreateThumbnails) {
            try {
                thumbnail = writeThumbnail(original, "_thumb", THUMBNAIL_SIDE);
                thumbnailSmall = writeThumbnail(original, "_thumb_small", THUMBNAIL_SMALL_SIDE);
            } catch (IOException e) {
                original.delete();
                error("the chosen file is not a readable image: " + e.getMessage());
                return;
            }
        }
        if (listener != null) {
            // The library's manager processes the image on a worker thread and calls the listener
            // from there. This one copies, scales and reports on the caller's thread, so a large
            // copy blocks the caller until it finishes.
            listener.onImageChosen(new ChosenImage(path, thumbnail, thumbnailSmall));
        }
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private void error(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }

    /** Returns the copy, or null when the result holds neither a Uri nor a captured bitmap. */
    @SuppressWarnings("deprecation") // getParcelableExtra(String, Class) needs API 33; minSdk is 16
    private File copyResult(Context context, Intent data) throws IOException {
        if (data == null) {
            return null;
        }
        boolean capture = type == ChooserType.REQUEST_CAPTURE_PICTURE;
        Uri uri = data.getData();
        if (uri != null) {
            File target;
            if (capture && capturePath != null) {
                target = new File(capturePath);
            } else {
                String extension = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(context.getContentResolver().getType(uri));
                target = newFile(context, extension != null ? extension : "jpg");
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            target.getParentFile().mkdirs();
            try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        }
        Parcelable bitmap = data.getParcelableExtra("data");
        if (capture && bitmap instanceof Bitmap) {
            File target = capturePath != null ? new File(capturePath) : newFile(context, "jpg");
            target.getParentFile().mkdirs();
            writeJpeg((Bitmap) bitmap, target);
            return target;
        }
        return null;
    }

    private File newFile(Context context, String extension) {
        // Images go under the app's internal files dir; the library's manager saves them on
        // external storage instead.
        File folder = new File(context.getFilesDir(), folderName);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    /** Writes a JPEG copy whose longer side is between maxSide and 2 * maxSide (or smaller if the original is). */
    private static String writeThumbnail(File original, String suffix, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + original);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + original);
        }
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + suffix + ".jpg");
        writeJpeg(bitmap, target);
        bitmap.recycle();
        return target.getAbsolutePath();
    }

    private static void writeJpeg(Bitmap bitmap, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + target);
            }
        }
    }
}
