package unnamed;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of an activity that shows a web page, before the page is built:
 * {@link #prepare} lets page videos draw on a translucent, hardware-accelerated window (no
 * flicker or black frames), {@link #apply} lets the page's input fields push the page up.
 */
public class ActivitySetup {

    public static void prepare(Activity activity) {
        Window window = activity.getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
