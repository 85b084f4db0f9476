/*
 * Runs a group of view animations with a shared duration, interpolator and listener. start applies
 * the settings to every animator and starts each; a shared adapter counts ends so the listener
 * hears one shown event and one dismissed event per run. Pairs from playSequentially get the
 * second delayed by the first's duration, recomputed at start.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class ViewAnimatorSet {

    public final ArrayList<ViewAnimation> animators = new ArrayList<>();

    public ViewLifecycleCallback listener;

    /**
     * -1 means no duration was set, so each animator keeps its own.
     */
    public long duration = -1;

    public Interpolator interpolator;

    /**
     * While true, configuration changes and restarts are ignored.
     */
    public boolean started;

    private final ArrayList<ViewAnimation[]> sequentialPairs = new ArrayList<>();

    public final ViewPropertyAnimatorListenerAdapter animatorListener = new ViewPropertyAnimatorListenerAdapter() {
        public boolean startNotified = false;
        // Counts ends in the current run; reaching the animator count means all have finished.
        public int endCount = 0;

        @Override
        public void onAnimationEnd(View view) {
            endCount++;
            // E.g. with three animators the third end fires onViewDismissed and resets both
            // counters and started.
            if (endCount == animators.size()) {
                if (listener != null) {
                    listener.onViewDismissed(null);
                }
                onEnd();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Only the first start in a run reaches the listener.
            if (startNotified) {
                return;
            }
            startNotified = true;
            if (listener != null) {
                listener.onViewShown(null);
            }
        }

        public void onEnd() {
            endCount = 0;
            startNotified = false;
            resetStarted();
        }
    };

    public void cancel() {
        if (!started) {
            return;
        }
        for (ViewAnimation animator : animators) {
            animator.cancel();
        }
        started = false;
    }

    public void resetStarted() {
        started = false;
    }

    public ViewAnimatorSet addAnimator(ViewAnimation animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public ViewAnimatorSet playSequentially(ViewAnimation animation1, ViewAnimation animation2) {
        // Unlike addAnimator, adds both animations even after start.
        animators.add(animation1);
        animation2.setStartDelay(animation1.getDuration());
        animators.add(animation2);
        sequentialPairs.add(new ViewAnimation[] {animation1, animation2});
        return this;
    }

    public ViewAnimatorSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public ViewAnimatorSet setListener(ViewLifecycleCallback listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    public void start() {
        if (started) {
            return;
        }

        for (ViewAnimation[] pair : sequentialPairs) {
            // A set duration replaces the first's length as the delay: with 300 ms set, the second
            // waits 300 ms and both run 300 ms, ending at 600.
            pair[1].setStartDelay(duration >= 0 ? duration : pair[0].getDuration());
        }

        for (ViewAnimation animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // The counting adapter is attached only when a listener exists, so with none, started
            // stays true until cancel or resetStarted.
            if (listener != null) {
                animator.setListener(animatorListener);
            }
            animator.start();
        }
        started = true;
    }
}
