/*
 * One-method callback that receives a context, the Spannable being built, a float value and
 * another applier of the same type.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;

/**
 * 把样式应用到给定的 Spannable 文本上
 */
public interface SpannableApplier {
    void applyTo(Context context, Spannable built, float value, SpannableApplier result);
}
