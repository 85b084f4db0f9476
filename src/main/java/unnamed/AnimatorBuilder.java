/*
 * Fluent builder contract for animations: each configuration method and reset return an
 * AnimatorBuilder, so calls can be chained. build yields a CompositeAnimator, and createAnimator
 * yields a ValueAnimator for a given maxRenderCycle.
 */
package unnamed;

import android.animation.ValueAnimator;

public interface AnimatorBuilder {
  AnimatorBuilder reset();

  AnimatorBuilder withDuration(final int duration);

  AnimatorBuilder withRepeat(boolean repeat);

  AnimatorBuilder withDelay(final int delay, boolean isRandom);

  AnimatorBuilder withTransform(final TransformType type, boolean animateOnAppear);

  AnimatorBuilder withKeyframe(final TransformType type);

  AnimatorBuilder withValue(final TransformType type, int dpValue);

  AnimatorBuilder withListener(AnimationListener listener);

  ValueAnimator createAnimator(final int maxRenderCycle);

  CompositeAnimator build();
}
