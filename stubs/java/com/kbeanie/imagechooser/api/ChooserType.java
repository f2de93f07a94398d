// A plain stand-in for the image-chooser library's ChooserType: the chooser types, which are also the request codes passed to startActivityForResult.
package com.kbeanie.imagechooser.api;

public final class ChooserType {

    private ChooserType() {
    }

    /** Pick an existing picture (gallery / documents). */
    public static final int REQUEST_PICK_PICTURE = 291;

    /** Take a new picture with the camera. */
    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
