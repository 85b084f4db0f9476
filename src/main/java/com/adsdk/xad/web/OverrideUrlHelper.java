package com.adsdk.xad.web;

import android.webkit.WebView;

/**
 * Lets the host decide how MWebView follows a link: true means the helper handled the URL.
 */
public interface OverrideUrlHelper {
    boolean shouldOverrideUrl(WebView view, String url);
}
