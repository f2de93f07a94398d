// A plain stand-in for the image-chooser library's ImageChooserListener, told by ImageChooserManager.submit about the chosen image or the error.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
