/*
 * Static helpers that start Glide loads into an ImageView, each with set placeholder, error and
 * fallback images, a cache policy and sometimes a circle or rounded-corner transformation. Every
 * load method first calls isContextDestroyed and returns without touching the view for a null
 * context or a destroyed activity. The variants differ in which images they use, whether caches
 * are skipped and whether a RequestListener is attached. The placeholder shows while loading, the
 * error image after a failure and the fallback for a null model. Listeners defined here return
 * false, so Glide still sets the loaded or error drawable itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {
    /**
     * All three defaults resolve to the same mipmap, so methods that use them show one image while
     * loading, after a failure and for a null model.
     */
    public static final int defaultPlaceholderRes = com.garbenor.rwxchina.basiclib.R.mipmap.default_pic_v;
    public static final int defaultFallbackRes = defaultPlaceholderRes;
    public static final int defaultErrorRes = defaultFallbackRes;
    /**
     * Returns true for null and for an activity whose isDestroyed is true. An Application, a
     * context that is not an activity, and any context below API 17 count as alive, because
     * isDestroyed exists only from JELLY_BEAN_MR1.
     */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Application) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).isDestroyed();
            } else if (context instanceof Activity) {
                return ((Activity) context).isDestroyed();
            }
        }
        return false;
    }

    /**
     * 加载图片
     */
    public static void loadString(Context context, String imgUrl, ImageView imgView) {
        // Neither memory nor disk cache is used, so every call loads the image again, then crops
        // it to a circle.
        if (isContextDestroyed(context)) return;
        // All three states show the shared default image.
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultErrorRes)
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(new CircleCrop())
                )
                .into(imgView);
    }

    /**
     * topRadius is in dp and goes through DisplayUtils.dpToPx before a CornerType with TOP is
     * applied; RESOURCE keeps the transformed result on disk.
     */
    public static void loadStringFitXY(Context context, String imgUrl, int placeholder, ImageView imgView, final int topRadius) {
        if (isContextDestroyed(context)) return;
        // FIT_XY is set before the request so the placeholder stretches to fill the view; the
        // listener then sets the final scale type.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(placeholder)
                        .fallback(placeholder)
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(topRadius), CornerType.Corners.TOP))
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After a failure the error image stays stretched; returning false lets
                        // Glide set it on the view.
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loaded image switches to CENTER_CROP so it fills the view without
                        // distortion; returning false still lets Glide display it.
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(imgView);
    }

    /**
     * Builds the same request as loadStringFitXY and also calls loadFail with no argument when the
     * load fails; null is accepted for loadFail.
     */
    public static void loadStringFitXYWithCallback(Context context, String imgUrl, int placeholder, ImageView imgView, final int topRadius, final InvokeCallback<Object> loadFail) {
        if (isContextDestroyed(context)) return;
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(placeholder)
                        .fallback(placeholder)
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(topRadius), CornerType.Corners.TOP))
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The listener runs before Glide sets the error image, so loadFail fires
                        // while the placeholder may still be showing.
                        if (loadFail!=null) loadFail.invoke();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(imgView);
    }

    /**
     * Loads with the default images and disk caching of the decoded result, with no
     * transformation; both listener methods return false, so Glide itself shows the loaded or
     * error drawable.
     */
    public static void loadActivityWithListener(final Activity activity, String imgUrl, ImageView imgView) {
        if (isContextDestroyed(activity)) return;
        Glide.with(activity)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultErrorRes)
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)

                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imgView);
    }


    /**
     * 加载图片,指定错误图片
     */
    public static void loadStringWithError(Context context, String imgUrl, ImageView imgView, int defaultRes) {
        // defaultRes replaces the error and null-model images but the placeholder stays
        // defaultPlaceholderRes; the result is circle-cropped and the transformed form is cached
        // on disk.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultPlaceholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CircleCrop())
                )

                .into(imgView);
    }

    //指定默认图，带空监听
    public static void loadStringWithListener(final Context context, String imgUrl, int defaultRes, final ImageView imgView) {
        // defaultRes is used for the placeholder, error and fallback, with no transformation; the
        // attached listener only returns false, so the view ends up as it would with no listener.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;

                    }
                })
                .into(imgView);
    }

    //指定默认图，带监听
    public static void loadStringWithCustomListener(final Context context, String imgUrl, int defaultRes, final ImageView imgView, RequestListener listener) {
        // The caller's listener decides the outcome: returning true from its callbacks stops Glide
        // from setting a drawable on imgView itself.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                )
                .listener(listener)
                .into(imgView);
    }

    //指定错误图
    public static void loadStringWithFallback(final Context context, String imgUrl, final ImageView imgView, int fallback) {
        if (isContextDestroyed(context)) return;
        // The argument named fallback becomes the error image, while a null imgUrl shows
        // defaultFallbackRes and loading shows defaultPlaceholderRes.
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)
                        .error(fallback)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                )
                .into(imgView);
    }

    //带错误图， 监听
    public static void loadStringWithListenerAndError(final Context context, String imgUrl, final ImageView imgView, int defaultRes, RequestListener listener) {
        // Builds the same request as loadStringWithCustomListener; only the parameter order
        // differs.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                )
                .listener(listener)
                .into(imgView);
    }

    /**
     * 加载图片
     */
    public static void loadStringNoPlaceholder(final Context context, String imgUrl, final ImageView imgView, RequestListener listener) {
        // No placeholder, error or fallback image is set, so the caller's listener is the only
        // hook for a failed or null load.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .listener(listener)
                .into(imgView);
    }

    /**
     * 加载图片
     */
    public static void loadStringWithTransform(Context context, String imgUrl, ImageView imgView, int radiusDp, CornerType.Corners corners) {
        if (isContextDestroyed(context)) return;
        // radiusDp goes through DisplayUtils.dpToPx, and corners chooses which corners the
        // CornerType gets.
        CornerType transform = new CornerType(DisplayUtils.dpToPx(radiusDp), corners);
        // optionalTransform lets Glide skip the rounding for resource types it has no
        // transformation for, instead of failing the load as the transform used in other methods
        // would.
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultErrorRes)
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .optionalTransform(transform)
                )
                .into(imgView);
    }
    /**
     * 加载图片
     */
    public static void loadStringWithTransformAndError(Context context, String imgUrl, ImageView imgView, int radiusDp, CornerType.Corners corners, int errorId) {
        // errorId is used while loading, after a failure and for a null imgUrl; otherwise the
        // request matches loadStringWithTransform.
        if (isContextDestroyed(context)) return;
        CornerType transform = new CornerType(DisplayUtils.dpToPx(radiusDp), corners);
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(errorId)
                        .fallback(errorId)
                        .placeholder(errorId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .optionalTransform(transform)
                )
                .into(imgView);
    }

    /**
     * object
     * 加载图片
     */
    public static void loadObject(Context context, Object modelObject, ImageView imgView) {
        // The model can be any type Glide has a loader for, such as a File, Uri or resource id.
        // With both caches off, each call decodes the source again before the circle crop.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(modelObject)
                .apply(new RequestOptions()
                        .error(defaultErrorRes)
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(new CircleCrop())
                )

                .into(imgView);
    }

    /**
     * object 指定默认图
     * 加载图片
     */
    public static void loadObjectWithDefault(Context context, Object modelObject, ImageView imgView, int defaultRes) {
        // Same as loadObject, but defaultRes replaces all three default images.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(modelObject)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(new CircleCrop())
                )

                .into(imgView);
    }

    /**
     * object
     * 加载图片
     */
    public static void loadObjectNoCache(Context context, Object modelObject, ImageView imgView) {
        if (isContextDestroyed(context)) return;
        // Both caches are used here. skipMemoryCache(false) keeps the memory cache, and ALL stores
        // both the source data and the transformed result on disk. dontAnimate removes the
        // transition, and every corner gets a fixed 4 dp radius. No placeholder, error or fallback
        // image is set.
        Glide.with(context)
                .load(modelObject)
                .apply(new RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .transform(new CornerType(DisplayUtils.dpToPx(4), CornerType.Corners.ALL))
                )
                .into(imgView);
    }

    /**
     * url
     * 加载图片
     */
    public static void loadUri(Context context, Uri modelUri, ImageView imgView) {
        // Same request as loadObject for a Uri model: default images, no memory or disk cache,
        // circle crop.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(modelUri)
                .apply(new RequestOptions()
                        .error(defaultErrorRes)
                        .fallback(defaultFallbackRes)
                        .placeholder(defaultPlaceholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(new CircleCrop())
                )

                .into(imgView);
    }

    /**
     * object 指定错误图，指定裁剪大小
     * 加载图片
     */
    public static void loadObjectWithCrop(Context context, Object modelObject, ImageView imgView, int radius, int defaultRes) {
        // radius is in dp; transformed results are disk-cached.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(modelObject)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(radius), CornerType.Corners.ALL))
                )

                .into(imgView);
    }
    //指定默认图, 指定裁剪大小
    public static void loadStringWithCrop(Context context, String imgUrl, int placeholder, ImageView imgView, int radius) {
        // placeholder is used while loading, after a failure and for a null imgUrl; radius is in
        // dp and all four corners are rounded.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(placeholder)
                        .fallback(placeholder)
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(radius), CornerType.Corners.ALL))
                )
                .into(imgView);
    }

    /**
     * 指定错误图，指定裁剪大小
     * 加载图片
     */
    public static void loadStringWithCropSwapped(Context context, String imgUrl, ImageView imgView, int radius, int defaultRes) {
        // Builds the same request as loadStringWithCrop, with imgView before radius and the
        // default image last.
        if (isContextDestroyed(context)) return;
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(radius), CornerType.Corners.ALL))
                )

                .into(imgView);
    }

    /**
     * 指定错误图，指定裁剪大小  fitXY
     * 加载图片
     */
    public static void loadStringWithCropAndListener(final Context context, String imgUrl, final ImageView imgView, int radius, int defaultRes, RequestListener listener) {
        if (isContextDestroyed(context)) return;
        // FIT_XY is applied before loading and this method never changes it; only the caller's
        // listener can change the scale type when the load succeeds.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .error(defaultRes)
                        .fallback(defaultRes)
                        .placeholder(defaultRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CornerType(DisplayUtils.dpToPx(radius), CornerType.Corners.ALL))
                )
                .listener(listener)
                .into(imgView);
    }

    /**
     * 指定错误图，指定裁剪大小，加载成功后改为 CENTER_CROP
     * 加载图片
     */
    public static void loadStringSafely(final Context context, String imgUrl, int defaultRes, final ImageView imgView, int radius) {
        if (isContextDestroyed(context)) return;
        // Glide throws IllegalArgumentException in some cases, for example for a destroyed
        // activity. Such an exception from building or starting the request is logged through
        // TaggedLogger instead of reaching the caller.
        try {
            Glide.with(context)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .error(defaultRes)
                            .fallback(defaultRes)
                            .placeholder(defaultRes)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .transform(new CornerType(DisplayUtils.dpToPx(radius), CornerType.Corners.ALL))
                    )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only success switches to CENTER_CROP; after a failure the view keeps
                            // its current scale type while Glide shows defaultRes.
                            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            return false;
                        }
                    })
                    .into(imgView);
        } catch (IllegalArgumentException e) {
            TaggedLogger.logMessage(e.toString());
        }
    }

}
