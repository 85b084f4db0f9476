/*
 * Evaluates JavaScript in a WebView from any thread by posting off-main-thread calls to the main
 * looper, where callJs runs again and this time reaches the parent's evaluation.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class MainThreadWebView extends JsAccessBase {

    /**
     * Bound to the main looper whichever thread constructs this object.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadWebView create(WebView webView) {
        return new MainThreadWebView(webView);
    }

    public MainThreadWebView(WebView webView) {
        super(webView);
    }

    @Override
    public void callJs(final String script, final ValueCallback<String> callback) {
        // Compares the calling thread with the main looper's thread; only the main thread calls
        // through directly.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            postEvaluate(script, callback);
        } else {
            super.callJs(script, callback);
        }
    }

    public final void postEvaluate(final String script, final ValueCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callJs(script, callback);
            }
        });
    }
}
