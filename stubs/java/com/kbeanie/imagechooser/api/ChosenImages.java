// A plain stand-in for the image-chooser library's ChosenImages (a multi-image result); ImageChooserManager chooses one image at a time and never makes one.
package com.kbeanie.imagechooser.api;

public class ChosenImages {

    private ChosenImages() {
    }
}
