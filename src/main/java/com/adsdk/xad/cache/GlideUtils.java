package com.adsdk.xad.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * The SDK's Glide calls: ad images, app icons and the lookup of an image in Glide's disk cache.
 */
public class GlideUtils {

    /**
     * Each method returns what Glide's RequestListener returns: false lets Glide put the result
     * into the view.
     */
    public interface ImageLoadCallback {
        boolean onLoadError(String msg);

        /**
         * @param fromCache the image came from Glide's memory or disk cache
         */
        boolean onResourceLoaded(boolean fromCache);
    }

    /**
     * The file Glide keeps for url, without downloading it. Blocks: call it off the main thread.
     * Throws when the image is not cached.
     */
    public static File getCachedImageFile(Context context, String url) throws Exception {
        return Glide.with(context.getApplicationContext()).downloadOnly().load(url)
                .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
    }

    /**
     * Downloads url into Glide's disk cache. Blocks: call it off the main thread.
     */
    public static File cacheImage(Context context, String url) throws Exception {
        return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
    }

    public static void loadImageFile(Context context, File file, ImageView imageView, ImageLoadCallback callback) {
        Glide.with(context).load(file).listener(listenerOf(callback)).into(imageView);
    }

    public static void loadImageWithCallback(Context context, String url, ImageView imageView, ImageLoadCallback callback) {
        Glide.with(context).load(url).listener(listenerOf(callback)).into(imageView);
    }

    public static void loadCenterCropImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadAppIcon(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    private static RequestListener<Drawable> listenerOf(final ImageLoadCallback callback) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return callback != null && callback.onLoadError(e != null ? e.getMessage() : String.valueOf(model));
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return callback != null && callback.onResourceLoaded(dataSource != DataSource.REMOTE);
            }
        };
    }
}
