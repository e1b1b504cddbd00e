/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no package registry
 * serves: only the members the application calls, written from its callers.
 */
package com.kbeanie.imagechooser.api;

/**
 * A chosen picture: the copy made of it in the chooser's folder.
 */
public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
