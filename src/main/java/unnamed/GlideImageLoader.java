/*
 * Implements ImageLoader with Glide, loading a Uri into an ImageView at a requested pixel size.
 * loadImage and loadGif fit-center at width by height with high priority, and loadGif decodes the
 * source as a GIF. loadCroppedBitmap and loadPlaceholderBitmap share the same body: they decode a
 * bitmap, center-crop it to a square, and show the given drawable until it arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader{
    @Override
    public void loadImage(Context context, int width, int height, ImageView iv, Uri url) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().override(width,height).priority(Priority.HIGH).fitCenter())
                .into(iv);
    }

    @Override
    public void loadGif( Context context, int width, int height, ImageView iv, Uri url){
        Glide.with(context).asGif().load(url)
                .apply(new RequestOptions().override(width,height).priority(Priority.HIGH).fitCenter())
                .into(iv);
    }

    @Override
    public void loadCroppedBitmap( Context context, int half, Drawable picture, ImageView imageView, Uri parse){
        // half is used for both sides, so the result is square whatever the source shape; half 120
        // gives 120 by 120.
        Glide.with(context).asBitmap().load(parse).apply(new RequestOptions().override(
                half,half)
                .placeholder(picture)
                .centerCrop()
        ).into(imageView);
    }

    @Override
    public void loadPlaceholderBitmap( Context context, int half, Drawable picture, ImageView imageView, Uri parse){
        Glide.with(context).asBitmap().load(parse).apply(new RequestOptions().override(
                half,half)
                .placeholder(picture)
                .centerCrop()
        ).into(imageView);
    }

}
