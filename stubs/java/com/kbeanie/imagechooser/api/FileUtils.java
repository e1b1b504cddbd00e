/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no package registry
 * serves: only the members the application calls, written from its callers.
 */
package com.kbeanie.imagechooser.api;

public class FileUtils {

    /**
     * The extension of a file path without its dot, or an empty string when it has none.
     */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
