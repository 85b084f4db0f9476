/*
 * Every public form leads into toast with a duration, a gravity and offsets. toast drops empty
 * messages and also returns when no application context is available. When called from a
 * background thread, it reposts itself to the main looper, so callers need no thread of their own.
 * Only show uses the long duration.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garbenor.rwxchina.basiclib.MyApplication;

/**
 * Toasts from anywhere, on the main thread, with the application context. {@link #show} stays
 * long, {@link #showShort}/{@link #showToast(String)} short; the forms with gravity and offsets
 * place a short toast.
 */
public class ToastUtils {

    /**
     * Handler for the main looper; a call from any other thread is forwarded through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        toast(message, Toast.LENGTH_LONG, -1, 0, 0);
    }

    public static void showShort(String message) {
        toast(message, Toast.LENGTH_SHORT, -1, 0, 0);
    }

    /**
     * Behaves the same as showShort.
     */
    public static void showToast(String message) {
        toast(message, Toast.LENGTH_SHORT, -1, 0, 0);
    }

    /**
     * This and the next four forms behave the same: a short toast placed by gravity and offsets.
     */
    public static void showToast(String message, int gravity, int xOffset, int yOffset) {
        toast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showAt(String message, int gravity, int xOffset, int yOffset) {
        toast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showWithOffset(String message, int gravity, int xOffset, int yOffset) {
        toast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showWithGravity(String message, int gravity, int xOffset, int yOffset) {
        toast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    public static void showToastWithOffset(String message, int gravity, int xOffset, int yOffset) {
        toast(message, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
    }

    private static void toast(final String message, final int duration, final int gravity,
                              final int xOffset, final int yOffset) {
        // Checked again after the repost, since the call arrives a second time on the main thread.
        if (TextUtils.isEmpty(message) || MyApplication.getContext() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs the whole call again on the main thread with the same arguments, then returns
            // without showing anything here.
            MAIN.post(() -> toast(message, duration, gravity, xOffset, yOffset));
            return;
        }
        Toast toast = Toast.makeText(MyApplication.getContext(), message, duration);
        // -1 means the system's default position. The forms without placement pass -1, which also
        // drops their 0, 0 offsets.
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
