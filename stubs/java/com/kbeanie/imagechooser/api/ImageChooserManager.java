/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no package registry
 * serves: only the members the application calls, written from its callers.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user choose a picture from the gallery: choose starts the gallery from the fragment or
 * activity given, and submit, given what the gallery handed back, copies the chosen picture into
 * the folder and hands the copy to the listener. No thumbnails are made.
 */
public class ImageChooserManager {

    /**
     * Where copies go when no folder is given.
     */
    private static final String DEFAULT_FOLDER = "imagechooser";

    private final Fragment fragment;
    private final Activity activity;
    private final int type;
    private final String folder;
    private ImageChooserListener listener;

    public ImageChooserManager(Fragment fragment, int type, String folder, boolean shouldCreateThumbnails) {
        this(fragment, null, type, folder);
    }

    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        this(fragment, null, type, null);
    }

    public ImageChooserManager(Activity activity, int type, String folder, boolean shouldCreateThumbnails) {
        this(null, activity, type, folder);
    }

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this(null, activity, type, null);
    }

    private ImageChooserManager(Fragment fragment, Activity activity, int type, String folder) {
        this.fragment = fragment;
        this.activity = activity;
        this.type = type;
        this.folder = folder;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * The library clears what it left behind from earlier choices. This stand-in leaves nothing
     * behind: its copies are the files the application keeps as attachments, so none is removed.
     */
    public void clearOldFiles() {
    }

    /**
     * The library keeps here the path a camera picture is taken to; a gallery choice needs none.
     */
    public void reinitialize(String path) {
    }

    /**
     * Starts the gallery with the request code of the chooser type.
     */
    public void choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
    }

    /**
     * Copies the picture the gallery handed back (a content or file Uri) into the folder, named
     * after the current time with the extension of its type, and hands it to the listener; a failed
     * copy goes to onError.
     */
    public void submit(int requestCode, Intent data) {
        Context context = fragment != null ? fragment.getActivity() : activity;
        Uri uri = data.getData();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = folder != null ? new File(folder) : new File(context.getFilesDir(), DEFAULT_FOLDER);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(file.getPath()));
    }
}
