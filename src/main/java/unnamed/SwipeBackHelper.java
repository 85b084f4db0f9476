/*
 * Sets up swipe-back for a FragmentActivity: onCreate makes the window transparent and builds a
 * full-size SwipeBackLayout, which attachToActivity later attaches, so onCreate must run first.
 * isAtRoot reads the fragment back stack.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackHelper {
    public SwipeBackLayout swipeBackLayout;
    public FragmentActivity activity;

    /**
     * Throws unless the argument is both a FragmentActivity and a SupportActivityCallbacks.
     */
    public SwipeBackHelper(SwipeBackable swipeBack) {

        if (swipeBack instanceof FragmentActivity
                && swipeBack instanceof SupportActivityCallbacks) {
            // Only the FragmentActivity view of the argument is kept.
            activity = (FragmentActivity) swipeBack;
        } else {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity and implements ISupportActivity");
        }
    }

    public final void initSwipeBackLayout() {

        // Both the window background and the decor view are cleared to transparent before the
        // layout is built.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        swipeBackLayout = new SwipeBackLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The layout fills its parent in both directions.
        swipeBackLayout.setLayoutParams(params);

    }

    public void onCreate(Bundle bundle) {
        initSwipeBackLayout();
    }

    public void attachToActivity(Bundle savedInstanceState) {

        // Depends on onCreate having already built swipeBackLayout.
        swipeBackLayout.attachToActivity(activity);

    }

    public boolean isAtRoot() {
        // True with zero or one back-stack entries, e.g. 1 entry gives true, 2 give false.
        return activity.getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }
}
