package com.galvira.base.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the picture at path subsampled by the largest power of two that still leaves it at
     * least width by height, so a camera picture is never decoded at full size. For example a
     * 4000x3000 picture asked for 200x200 is decoded at 500x375. Null when it can't be decoded.
     */
    public static Bitmap getPicturePreview(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight; the file is not decoded yet. An unreadable
        // file leaves them at -1, so the loop below doesn't run.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while half of the current subsampled size still meets both width and height.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
