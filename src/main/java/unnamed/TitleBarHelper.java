/*
 * Binds a title bar's back and title clicks, and fades the bar in as a NestedScrollView scrolls.
 * One static field remembers the last bound title so setTitle can change it later. bindScrollView
 * sizes the status bar place holder, draws the fully transparent state once, and then recomputes a
 * 0..1 fraction on every scroll. applyAlpha turns that fraction into background alpha, title alpha
 * and the status bar icon style.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.soldeza.ag.R;

/**
 * The title bar over a cover picture (layout_title_bar: back button title_bar_back, title text
 * title_bar_title). It starts transparent with the title hidden and turns opaque, title shown, as
 * the page scrolls over the height of the bar and its status bar place holder; the status bar
 * icons turn dark once it is mostly opaque. The last bar set up is the one setTitle names.
 */
public class TitleBarHelper {

    /**
     * The last title bound through initTitleBar; null when none is bound or once it leaves the
     * window.
     */
    private static TextView titleView;

    public static void initTitleBar(View titleBar, String title, View.OnClickListener backClick,
                                    View.OnClickListener titleClick) {
        View back = titleBar.findViewById(R.id.title_bar_back);
        titleView = titleBar.findViewById(R.id.title_bar_title);
        if (back != null) {
            back.setOnClickListener(backClick);
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setOnClickListener(titleClick);
            titleView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cleared only when the detaching view is still the current one, so a bar
                    // bound later is not forgotten when an older one detaches.
                    if (titleView == v) {
                        titleView = null;
                    }
                }
            });
        }
    }

    public static void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public static void bindScrollView(final Window window, Activity activity, NestedScrollView scrollView,
                                      final View titleBar, final View fakeStatusBar) {
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
            // The place holder takes the real status bar height, so the bar sits just below it and
            // the range below counts it.
            params.height = DisplayUtils.getStatusBarHeight(activity);
            fakeStatusBar.setLayoutParams(params);
        }
        // Starts fully transparent with the title invisible before any scroll happens.
        applyAlpha(window, titleBar, fakeStatusBar, 0f);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Measured on every scroll rather than once, since heights are still 0 before the
                // first layout.
                int range = titleBar.getHeight() + (fakeStatusBar != null ? fakeStatusBar.getHeight() : 0);
                // Example: a 150 px bar plus a 60 px place holder gives a range of 210, and
                // scrollY 105 gives 0.5. If nothing has height yet, the bar shows fully opaque
                // instead of dividing by zero.
                float fraction = range <= 0 ? 1f : Math.min(1f, Math.max(0f, scrollY / (float) range));
                applyAlpha(window, titleBar, fakeStatusBar, fraction);
            }
        });
    }

    private static void applyAlpha(Window window, View titleBar, View fakeStatusBar, float fraction) {
        // 0.5 becomes 127 because the cast truncates 127.5; the result runs from 0 to 255.
        int alpha = (int) (fraction * 255);
        setBackgroundAlpha(titleBar, alpha);
        setBackgroundAlpha(fakeStatusBar, alpha);
        // Looked up in the given bar rather than taken from the static field, so each bound bar
        // fades its own title.
        TextView title = titleBar.findViewById(R.id.title_bar_title);
        if (title != null) {
            title.setAlpha(fraction);
        }
        // Dark icons only above half opacity, so at exactly 0.5 the icons stay light.
        WindowStyleUtils.setLightStatusBar(window, fraction > 0.5f);
    }

    private static void setBackgroundAlpha(View view, int alpha) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                // mutate gives this view its own drawable state, so the alpha does not spread to
                // other views that share the same background resource.
                background.mutate().setAlpha(alpha);
            }
        }
    }
}
