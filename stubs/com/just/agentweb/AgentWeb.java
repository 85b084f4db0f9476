// Stand-in for AgentWeb (com.just.agentweb.AgentWeb, not served by the registry): a working replacement
// written from the app's callers. It hands every job on to android.webkit.WebView: the page is loaded in a
// WebView added to the given parent, the key/back handling, the lifecycle, the JS objects and the file
// chooser result go to that WebView.
//
// Build: AgentWeb.with(activity|fragment).setAgentWebParent(parent, lp).useDefaultIndicator()
//        .setWebViewClient(c).setWebChromeClient(c).setReceivedTitleCallback(cb)
//        .createAgentWeb().ready().go(url)
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Sets up the WebView, its settings and clients, the optional progress bar and the attachment to
 * the parent all in the private constructor, so the builder only collects values and
 * createAgentWeb() already gives a live view. A page's file input starts a chooser whose callback
 * waits in pendingFiles until the host hands the activity result to uploadFileResult; all other
 * calls go straight to the WebView.
 */
public class AgentWeb {

    /** Request code of the file chooser this class starts for a page's file input. */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x254;

    private final Activity activity;
    private final Fragment fragment;
    private final WebView webView;
    private final FrameLayout frame;
    private ProgressBar indicator;
    private ValueCallback<Uri[]> pendingFiles;
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder() {
        @Override
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    };
    private final WebLifeCycle webLifeCycle = new WebLifeCycle() {
        @Override
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        @Override
        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        @Override
        public void onDestroy() {
            webView.stopLoading();
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            frame.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    };

    private AgentWeb(AgentBuilder b) {
        activity = b.activity;
        fragment = b.fragment;
        webView = new WebView(activity);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        webView.setWebChromeClient(new ChromeClient(b.webChromeClient, b.titleCallback));
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int h = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, h));
        }
        if (b.parent != null) {
            ViewGroup.LayoutParams lp = b.layoutParams != null ? b.layoutParams
                    : new ViewGroup.LayoutParams(-1, -1);
            b.parent.addView(frame, lp);
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity, null);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity(), fragment);
    }

    /** Forwards the activity lifecycle (onResume/onPause/onDestroy) to the WebView. */
    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Registers objects that the page's JavaScript can call. */
    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }
        };
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url == null ? "" : url);
            }
        };
    }

    /** Back key: goes back in the page history when there is one; true when consumed. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /** Goes one page back; false when the history has nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Hands the result of the file chooser started for a page's file input back to the page. */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || pendingFiles == null) {
            return;
        }
        ValueCallback<Uri[]> cb = pendingFiles;
        pendingFiles = null;
        cb.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    private boolean startFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (pendingFiles != null) {
            pendingFiles.onReceiveValue(null);
        }
        pendingFiles = callback;
        Intent intent = params != null ? params.createIntent()
                : new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            }
            return true;
        } catch (RuntimeException e) {
            pendingFiles = null;
            return false;
        }
    }

    /** Chrome client that hands on to the caller's client, drives the indicator and reports titles. */
    private class ChromeClient extends WebChromeClient {
        private final WebChromeClient inner;
        private final ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;

        ChromeClient(WebChromeClient inner, ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
            this.inner = inner;
            this.titleCallback = titleCallback;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator != null) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
            if (inner != null) inner.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleCallback != null) titleCallback.onReceivedTitle(view, title);
            if (inner != null) inner.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (inner != null) inner.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (inner != null && inner.onShowFileChooser(view, callback, params)) {
                return true;
            }
            return startFileChooser(callback, params);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return inner != null && inner.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return inner != null && inner.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return inner != null && inner.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (inner != null) inner.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (inner != null) inner.onHideCustomView();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (inner != null) inner.onPermissionRequest(request);
            else super.onPermissionRequest(request);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return inner != null && inner.onConsoleMessage(consoleMessage);
        }
    }

    /** Collects the settings, then createAgentWeb() builds the WebView into the parent. */
    public static class AgentBuilder {
        final Activity activity;
        final Fragment fragment;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        boolean useIndicator;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;

        AgentBuilder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        /** A thin progress line on top of the page while it loads. */
        public AgentBuilder useDefaultIndicator() {
            useIndicator = true;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** The built AgentWeb before its first page: ready(), then go(url). */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * Returns itself and does nothing here, because the constructor has already set the
         * WebView up. In the AgentWeb library, ready() is the step that applies the settings
         * before go().
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.getUrlLoader().loadUrl(url);
            }
            return agentWeb;
        }
    }
}
