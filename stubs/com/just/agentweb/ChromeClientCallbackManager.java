// Stand-in for AgentWeb's ChromeClientCallbackManager (com.just.agentweb, not served): only the page-title
// callback that the app passes to AgentWeb.AgentBuilder.setReceivedTitleCallback.
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    /** Called with each title the loaded page reports. */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
