/*
 * Wraps an image held as exactly one of a SourceDrawable or a Bitmap, recording its height and
 * width at construction from whichever is present. fromBitmap and fromSource are the valid ways to
 * build one. toDrawable returns the source itself or wraps the bitmap in a new BitmapDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageHolder {
    public final SourceDrawable source;
    public final Bitmap bitmap;
    public final int height;
    public final int width;


    public ImageHolder(SourceDrawable source, Bitmap bitmap) {
        this.source = source;
        this.bitmap = bitmap;

        // Both null or both set throws InvalidImageException, so every instance holds exactly one
        // image.
        if (source == null) {
            if (bitmap == null) {
                throw new InvalidImageException();
            }

            height = bitmap.getHeight();
            width = bitmap.getWidth();
        } else {
            if (bitmap != null) {
                throw new InvalidImageException();
            }

            height = source.getHeight();
            width = source.getWidth();
        }
    }

    public static ImageHolder fromBitmap(Bitmap bitmap) {
        return new ImageHolder(null, bitmap);
    }

    public static ImageHolder fromSource(SourceDrawable source) {
        return new ImageHolder(source, null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public SourceDrawable getSource() {
        return source;
    }

    public Drawable toDrawable(Resources resources) {
        Drawable drawable;

        if (source != null) {
            drawable = source;
        } else {
            BitmapDrawable bs = new BitmapDrawable(resources, bitmap);
            // Bounds match the bitmap's pixel size, e.g. 0, 0, 200, 100 for a 200 by 100 bitmap; a
            // new Drawable otherwise starts with empty bounds.
            bs.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable = bs;
        }

        return drawable;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasSource() {
        return source != null;
    }
}
