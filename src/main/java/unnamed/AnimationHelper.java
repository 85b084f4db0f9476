package unnamed;

import android.animation.Animator;
import android.view.View;

/**
 * Slides a panel up into view from below its place, or down out of view, in 300 ms.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    public static void animateShow(View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        float from = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 2f;
        view.setTranslationY(from);
        view.animate().translationY(0).setDuration(DURATION).setListener(listener).start();
    }

    public static void animateHide(final View view, final Animator.AnimatorListener listener) {
        float to = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 2f;
        view.animate().translationY(to).setDuration(DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.animate().setListener(null);
                if (listener != null) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) listener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) listener.onAnimationRepeat(animation);
            }
        }).start();
    }

    /**
     * Hides at once, without animation.
     */
    public static void hide(View view) {
        view.animate().cancel();
        view.setTranslationY(0);
        view.setVisibility(View.GONE);
    }
}
