/*
 * Creates an AnimatedView from a Context and a CompositeAnimator.
 */
package unnamed;

import android.content.Context;

public interface ViewFactory {
  AnimatedView create(Context context, CompositeAnimator animator);
}
