package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes picked images to the app's picture folder as JPEG, and scales a saved image down to fit
 * a given size (in place, same path).
 */
public class ImageSaver {

    private static File imageDir(Context context) {
        File dir = context.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Saves the bitmap as JPEG under {@code name}; returns the file's path, or "" when the bitmap
     * is null or could not be written.
     */
    public static String saveBitmap(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(imageDir(context), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            TaggedLogger.logMessage("image not saved: " + e.getMessage());
            return "";
        }
    }

    /**
     * Scales the image in {@code file} so it fits maxWidth x maxHeight (keeping its aspect) and
     * writes it back as JPEG at the same path. A smaller image is only re-encoded.
     */
    public static void compress(Context context, File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            TaggedLogger.logMessage("image not compressed: " + e.getMessage());
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
    }
}
