/*
 * Glide BitmapTransformation that centre-crops to the requested size, then draws the crop through
 * a BitmapShader into a fresh pooled ARGB_8888 bitmap, clipped by a rounded-rect path. radius and
 * corners are the whole configuration. equals, hashCode and updateDiskCacheKey all derive from
 * them, so Glide's memory and disk caches tell differently rounded results apart.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to the target size around its centre, then rounds the
 * chosen corners with the given radius in pixels.
 */
public class CornerType extends BitmapTransformation {

    /**
     * Which corners are rounded.
     */
    public enum Corners {
        ALL, TOP, RIGHT
    }

    private static final String ID = "unnamed.CornerType";
    /**
     * These fixed bytes of the class id are written first into every disk-cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private final Corners corners;

    public CornerType(float radiusPx, Corners corners) {
        this.radius = radiusPx;
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed because the pixels outside the rounded corners stay transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Top-left, top-right, bottom-right, bottom-left; two values (x, y) each.
        boolean tl = corners == Corners.ALL || corners == Corners.TOP;
        // Top-right is rounded for every Corners value, since ALL, TOP and RIGHT all include it.
        // With RIGHT and radius 20, radii is {0,0,20,20,20,20,0,0}.
        boolean tr = true;
        boolean br = corners == Corners.ALL || corners == Corners.RIGHT;
        boolean bl = corners == Corners.ALL;
        float[] radii = {
                tl ? radius : 0, tl ? radius : 0, tr ? radius : 0, tr ? radius : 0,
                br ? radius : 0, br ? radius : 0, bl ? radius : 0, bl ? radius : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the result bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);
        // The intermediate crop goes back to the pool only when centerCrop made a new bitmap; the
        // input bitmap itself is left to the caller.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerType)) {
            return false;
        }
        CornerType other = (CornerType) o;
        return other.radius == radius && other.corners == corners;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 7 + corners.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the 4-byte float radius followed by the 4-byte enum ordinal.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(corners.ordinal()).array());
    }
}
