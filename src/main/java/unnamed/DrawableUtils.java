package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.garbenor.rwxchina.basiclib.MyApplication;
import com.soldeza.ag.R;

/**
 * State icons shown beside a text (bounds already set, for setCompoundDrawables).
 */
public class DrawableUtils {

    /**
     * The "chase drama" (favourite) icon, filled when the video is followed.
     */
    public static Drawable getLikeDrawable(boolean liked) {
        return icon(liked ? R.mipmap.icon_chase_drama_on : R.mipmap.icon_chase_drama_off);
    }

    /**
     * The icon of the "pause all" (true) or "start all" (false) download button.
     */
    public static Drawable getStartPauseDrawable(boolean pause) {
        return icon(pause ? R.mipmap.icon_download_all_pause : R.mipmap.icon_download_all_start);
    }

    private static Drawable icon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(MyApplication.getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
