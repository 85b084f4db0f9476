package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;

/**
 * Builds the AgentWeb page of a fragment into a container:
 * {@code new WebViewBuilder(container, options, handler).bind(url, fragment); build()}.
 */
public class WebViewBuilder {

    private final ViewGroup container;
    private final WebViewOptions options;
    private final ActivityWebHandler handler;
    private String url;
    private Fragment fragment;

    public WebViewBuilder(ViewGroup container, WebViewOptions options, ActivityWebHandler handler) {
        this.container = container;
        this.options = options;
        this.handler = handler;
    }

    public void bind(String url, Fragment fragment) {
        this.url = url;
        this.fragment = fragment;
    }

    /**
     * Puts the web view into the container and starts loading the bound url.
     */
    public AgentWeb build() {
        AgentWeb agentWeb = AgentWeb.with(fragment)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(handler)
                .createAgentWeb()
                .ready()
                .go(null);
        options.apply(agentWeb.getWebCreator().getWebView().getSettings());
        if (url != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
        return agentWeb;
    }
}
