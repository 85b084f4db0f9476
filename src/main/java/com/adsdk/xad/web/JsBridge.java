/*
 * Receives calls from page script through its @JavascriptInterface methods and holds two Handlers.
 * MainHandler is bound to the Context's main Looper, and DownloadStateHandler reads a target
 * package name and a state from message 1.
 */
package com.adsdk.xad.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.adsdk.xad.model.AdInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class JsBridge {
    private Context context;
    private MainHandler mainHandler;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * JsBridge; if that thread has no Looper, construction throws.
     */
    private DownloadStateHandler downloadStateHandler = new DownloadStateHandler();
    private Map<String, String> sppmap = new HashMap<String, String>();
    private Set<String> checkppset = new HashSet<String>();

    public interface JsCallback {

    }

    public JsBridge(Context context, AdInfo adInfo, JsCallback callback) {
        this.context = context;
        // MainHandler reads the outer context field in its constructor, so context must be
        // assigned first; swapping these two lines would throw NullPointerException.
        mainHandler = new MainHandler();
    }

    public void release() {
    }

    @JavascriptInterface
    public void goonDownloadTask(long taskId, String packagename) {

    }

    @JavascriptInterface
    public void pauseDownLoadTask(long taskId, String packagename) {
    }

    @JavascriptInterface
    public void downloadApp(long taskId, String packagename, String app_name,
                            String increach_PingBackUrl, String startUrl, String downloadUrl,
                            int isDeeplink, String extra) {

    }

    @JavascriptInterface
    public void downloadApp(String mJson) {
    }

    @JavascriptInterface
    public int getDownloadprogress(String packagename) {
        return 0;
    }

    public class MainHandler extends Handler {

        public MainHandler() {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    }

    @SuppressLint("HandlerLeak")
    public class DownloadStateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The message Bundle carries "targetPkg" (default empty) and "state" (default
                    // 0); an empty package name ends handling early.
                    String targetapppp = msg.getData().getString("targetPkg", "");
                    int uyoo = msg.getData().getInt("state", 0);
                    if (TextUtils.isEmpty(targetapppp)) {
                        return;
                    }
                    break;
            }

        }
    }

}
