package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Show and dismiss animations for popups.
 */
public class ViewAnimations {

    /**
     * Moves the view vertically from fromY to toY, both in multiples of its own height: 1 is one
     * height below its place, -1 one height above it, 0 its place.
     */
    public static Animation verticalTranslate(float fromY, float toY, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        return animation;
    }

    public static Animation alphaAnimation(float fromAlpha, float toAlpha, int durationMillis) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(durationMillis);
        return animation;
    }
}
