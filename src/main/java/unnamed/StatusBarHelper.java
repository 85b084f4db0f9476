package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up shared by the screens.
 */
public class StatusBarHelper {

    /**
     * A light status bar is white with dark icons; otherwise the icons are light on the theme's
     * colour.
     */
    public static void setStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Lets the page draw under a transparent status bar and gives {@code fakeStatusBar} (a view at
     * the top of the layout) the status bar's height, so it stands where the bar is.
     */
    public static void applyFakeStatusBar(Window window, Activity activity, View fakeStatusBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
            params.height = DisplayUtils.getStatusBarHeight(activity);
            fakeStatusBar.setLayoutParams(params);
        }
    }
}
