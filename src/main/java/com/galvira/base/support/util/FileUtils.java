package com.galvira.base.support.util;

import android.content.Context;

import java.io.File;

/**
 * Where the pictures of a deliverable are kept: "pictures/{id}" inside the application's
 * files folder, which the FileProvider shares (a files-path with path "pictures/").
 */
public class FileUtils {

    /**
     * Renaming this needs the same change in the FileProvider's files-path.
     */
    private static final String PICTURES_FOLDER = "pictures";

    /**
     * A new path for a camera picture of the deliverable, named after the current time, e.g.
     * ".../pictures/{id}/1700000000000.jpg". Its folder is created, since the camera app
     * only writes the file.
     */
    public static String getPictureFilename(Context context, String id) {
        // Two pictures taken in the same millisecond get the same name.
        return new File(getPictureFolder(context, id, true), System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * The picture folder of the deliverable; it is created only when create is set (the image
     * chooser, which callers give it with false, makes it itself).
     */
    public static String getPictureFolder(Context context, String id, boolean create) {
        File folder = new File(new File(context.getFilesDir(), PICTURES_FOLDER), id);
        if (create) {
            // The path is returned whether or not the folder could be made.
            folder.mkdirs();
        }
        return folder.getPath();
    }
}
