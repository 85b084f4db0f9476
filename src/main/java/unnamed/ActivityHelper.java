package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps an activity's content above the soft keyboard. A window that draws under the status bar
 * (immersive screens, web pages) is not resized by the system when the keyboard opens, so the
 * focused field could end up behind it: this helper shrinks the content to the visible part of the
 * window while the keyboard is up and gives it back its full height when the keyboard closes.
 */
public class ActivityHelper {

    private final View content;
    private int lastUsableHeight;

    public static void init(Activity activity) {
        new ActivityHelper(activity);
    }

    public ActivityHelper(Activity activity) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        content = frame == null || frame.getChildCount() == 0 ? null : frame.getChildAt(0);
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::fitAboveKeyboard);
        }
    }

    private void fitAboveKeyboard() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        int fullHeight = content.getRootView().getHeight();
        if (usableHeight <= 0 || fullHeight <= 0 || usableHeight == lastUsableHeight) {
            return;
        }
        lastUsableHeight = usableHeight;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A covered quarter of the window is taken for the keyboard.
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
