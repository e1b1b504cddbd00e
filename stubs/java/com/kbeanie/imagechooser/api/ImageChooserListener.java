/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no package registry
 * serves: only the members the application calls, written from its callers.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
