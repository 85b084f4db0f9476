/*
 * WebView that sets itself up for ad pages. Each constructor runs initSettings, which turns on
 * JavaScript, storage, geolocation, cookies and mixed content, installs AdWebViewClient, and sends
 * downloads to handleDownload. setData keeps the AdInfo and registers a JsBridge as the "android"
 * script object, and destroy releases that bridge. AdWebViewClient reports page start, finish and
 * error to the PageLoadListener. Unless an OverrideUrlHelper is set, it keeps navigation in this
 * view, except tel:, mailto: and sms: links. Downloads go through OkDownload keyed by URL, and an
 * existing task is resumed, restarted or installed according to its status.
 */
package com.adsdk.xad.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.adsdk.xad.R;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.model.AdInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;

public class MWebView extends WebView {
    private PageLoadListener loadUrlListener;
    private OverrideUrlHelper overrideUrlHelper;
    private WebViewClient client;
    private Context context;
    private JsBridge jsBridge;

    private AdInfo adInfo;

    public MWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    /**
     * Called from every constructor; it sets the context field first because later steps here and
     * setData rely on it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(final Context context) {
        this.context = context;
        getSettings().setSavePassword(false);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(true);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setUseWideViewPort(true);
        getSettings().supportMultipleWindows();

        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setGeolocationEnabled(true);

        // getDir with mode 0, private to the app, creates or returns the "databases" and
        // "geolocation" folders used for WebView storage.
        getSettings().setDatabasePath(context.getDir("databases", 0).getPath());
        getSettings().setGeolocationDatabasePath(context.getDir("geolocation", 0)
                .getPath());
        setVerticalScrollBarEnabled(false);
        client = new AdWebViewClient();

        setWebViewClient(client);
        setWebChromeClient(new WebChromeClient());

        CookieManager.getInstance().setAcceptCookie(true);
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has run
        // first.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // The file-URL access settings exist only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // 设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources; this setting and the third-party cookie
            // settings need API 21.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                handleDownload(url);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        final boolean inPage = url.startsWith("http://");
        getSettings().setUseWideViewPort(inPage);
        getSettings().setLoadWithOverviewMode(inPage);
        getSettings().setBuiltInZoomControls(true);
    }

    /**
     * Each call builds a new JsBridge with this AdInfo and registers it as "android"; the page
     * script sees it from the next page load, so call this before loadUrl.
     */
    public void setData(AdInfo adInfo) {
        this.adInfo = adInfo;
        addJsInterface(this.context);
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
    }

    @SuppressLint("JavascriptInterface")
    private void addJsInterface(Context context) {
        jsBridge = new JsBridge(context, adInfo, new JsBridge.JsCallback() {
        });
        this.addJavascriptInterface(jsBridge, "android");
    }

    public void setLoadUrlListener(PageLoadListener l) {
        this.loadUrlListener = l;
    }

    public void setOverrideUrlHelper(OverrideUrlHelper helper) {
        this.overrideUrlHelper = helper;
    }

    @Override
    public void destroy() {
        if (jsBridge != null) {
            jsBridge.release();
        }
        super.destroy();
    }

    public interface PageChangeListener {

    }

    /**
     * Keeps the client field equal to whichever WebViewClient was installed last, including the
     * one set in initSettings.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.client = client;
    }

    public class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadUrlListener != null) {
                loadUrlListener.onLoadFinished();
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadUrlListener != null) {
                loadUrlListener.onLoadStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (loadUrlListener != null) {
                loadUrlListener.onLoadError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表
            // 网页在WebView中响应
            if (TextUtils.isEmpty(url))
                return false;
            if (overrideUrlHelper != null) {
                return overrideUrlHelper.shouldOverrideUrl(view, url);
            }
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // no app can handle this link
                }
                return true;
            }
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            // Shows the view before loading, so a page opened from a hidden view becomes visible.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Tasks are keyed by the download URL. For an existing task, FINISH passes it to
     * AdDownloadManager to install, PAUSE or ERROR starts it again, status 0 saves and starts it,
     * and any other status shows a please-wait toast. A new URL gets a GET request task, which is
     * saved and started with a start toast.
     */
    private void handleDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (OkDownload.getInstance().hasTask(url)) {
            DownloadTask task = OkDownload.getInstance().getTask(url);
            Progress progress = task.progress;
            if (progress.status == Progress.FINISH) {
                AdDownloadManager.getInstance().installTask(this.getContext(), task);
            } else if (progress.status == Progress.PAUSE || progress.status == Progress.ERROR) {
                task.start();
            } else if (progress.status == 0) {
                task.save().start();
            } else {
                Toast.makeText(getContext(), R.string.xad_downloading_please_wait, Toast.LENGTH_SHORT).show();
            }
        } else {
            GetRequest<File> request = OkGo.<File>get(url);
            DownloadTask task = OkDownload.request(url, request);
            task.save().start();
            Toast.makeText(getContext(), R.string.xad_start_download, Toast.LENGTH_SHORT).show();
        }
    }

}
