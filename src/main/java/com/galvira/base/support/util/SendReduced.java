package com.galvira.base.support.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the copies of the attachment pictures that are sent: reduced to fit the configured width
 * and height, keeping their aspect ratio, as JPEG.
 */
public class SendReduced {

    /**
     * Used for a width or height that is zero, negative or null, the same default that
     * ApplicationModule gives the injected instances, so both ways of building one reduce alike.
     */
    private static final int DEFAULT_SIZE = 800;
    private static final int JPEG_QUALITY = 85;

    private final Context context;
    private final int width;
    private final int height;

    public SendReduced(Context context, Integer width, Integer height) {
        this.context = context;
        this.width = width != null && width > 0 ? width : DEFAULT_SIZE;
        this.height = height != null && height > 0 ? height : DEFAULT_SIZE;
    }

    /**
     * Writes the reduced copy into the cache folder as "reduced_" plus the picture's name with a
     * ".jpg" extension and returns its path; a smaller picture is copied at its own size. When the
     * picture can't be read or the copy can't be written, the original path is returned, so the
     * original is sent.
     */
    public String reduce(String path) {
        // The preview is at least width by height, so the scaling below shrinks it by less than
        // half.
        Bitmap bitmap = ImageUtils.getPicturePreview(path, width, height);
        if (bitmap == null) {
            return path;
        }
        // For example a 2000x1500 preview with an 800x800 limit gives min(0.4, 0.53) = 0.4, so
        // 800x600; a scale above 1 is capped, so a picture is never enlarged.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        // At least one pixel on each side, even for very thin pictures.
        Bitmap reduced = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // Only the last extension is dropped: "a.b.png" becomes "reduced_a.b.jpg". Pictures with
        // the same name from different folders write the same file.
        File file = new File(context.getCacheDir(), "reduced_" + new File(path).getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            reduced.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }
}
