/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no package registry
 * serves: only the members the application calls, written from its callers.
 */
package com.kbeanie.imagechooser.api;

public class ChooserType {

    /**
     * The request code a choice from the gallery is started and handed back with.
     */
    public static final int REQUEST_PICK_PICTURE = 291;
}
