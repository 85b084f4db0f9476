/*
 * WebChromeClient that shows a page's fullscreen view by placing it inside a black FrameLayout
 * added to the activity's decor view. onShowCustomView saves the view, the callback and the
 * currently requested orientation. onHideCustomView uses those saved fields to undo every step, so
 * the two calls must alternate.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client of the app's own web pages: a page's video goes full screen over the activity
 * (landscape, no status bar) and comes back when the page leaves full screen.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private FrameLayout fullScreenHolder;
    private CustomViewCallback customViewCallback;
    private int orientationBefore;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a view is already shown is refused at once by telling its
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // Saved so that leaving full screen restores whatever orientation the activity had asked
        // for, not a fixed one.
        orientationBefore = activity.getRequestedOrientation();
        fullScreenHolder = new FrameLayout(activity);
        fullScreenHolder.setBackgroundColor(Color.BLACK);
        fullScreenHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(fullScreenHolder,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when no view is shown, so an extra hide call after the state is cleared
        // leaves the window alone.
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(fullScreenHolder);
        fullScreenHolder.removeAllViews();
        fullScreenHolder = null;
        customView = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(orientationBefore);
        // The page is told last, after the window, flags and orientation are restored.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
