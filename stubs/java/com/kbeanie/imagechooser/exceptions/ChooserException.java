// A plain stand-in for the image-chooser library's ChooserException, thrown by ImageChooserManager.choose when no picker or camera can be started.
package com.kbeanie.imagechooser.exceptions;

public class ChooserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChooserException(String message) {
        super(message);
    }

    public ChooserException(String message, Throwable cause) {
        super(message, cause);
    }
}
