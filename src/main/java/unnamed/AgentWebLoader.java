package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;

/**
 * Builds the AgentWeb page of an activity into a container, with the given web and chrome
 * clients and the progress line, and loads the url: {@code load(url, activity)} or, for pages
 * whose title is shown, {@code loadWithTitle(url, activity, titleCallback)}; then
 * {@code getAgentWeb()}.
 */
public class AgentWebLoader {

    private final LinearLayout container;
    private final WebViewClient webViewClient;
    private final WebChromeClient webChromeClient;
    private AgentWeb agentWeb;

    public AgentWebLoader(LinearLayout container, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        this.container = container;
        this.webViewClient = webViewClient;
        this.webChromeClient = webChromeClient;
    }

    public void load(String url, Activity activity) {
        agentWeb = builder(activity).createAgentWeb().ready().go(url);
    }

    public void loadWithTitle(String url, Activity activity, ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
        agentWeb = builder(activity).setReceivedTitleCallback(titleCallback).createAgentWeb().ready().go(url);
    }

    private AgentWeb.AgentBuilder builder(Activity activity) {
        return AgentWeb.with(activity)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient);
    }

    /**
     * The page built by the last load, or null before any.
     */
    public AgentWeb getAgentWeb() {
        return agentWeb;
    }
}
