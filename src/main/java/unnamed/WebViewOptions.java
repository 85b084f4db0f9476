package unnamed;

import android.webkit.WebSettings;

/**
 * The web settings of the base library's pages: scripts and storage on, the page fitted to the
 * screen, no zoom controls, http content allowed inside https pages.
 */
public class WebViewOptions {

    public void apply(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
