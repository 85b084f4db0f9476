/*
 * Shows a payment web page inside a bottom-anchored, full-screen DialogFragment and tells the host
 * when it closes. newInstance stores the context in a static field, and the dialog, the WebView
 * setup and the link handling all read it, so newInstance must run before the fragment is shown.
 * onActivityCreated reads the url argument and configures the WebView. After that, MyWebViewClient
 * and the page's own scripts, through JSInterface, drive the flow. Every close path goes through
 * dismiss to onDismiss, which posts a CancelPayMessageEntity on EventBus for the host activity.
 */
package com.soldeza.ag.pay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.CancelPayMessageEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import org.greenrobot.eventbus.EventBus;

import unnamed.TaggedLogger;

public class WebPayFragment extends DialogFragment {
    private static final String TAG = "WebPayFragment";
    private View mRootView;
    private WebView mWebView;
    private Dialog dialog = null;
    /**
     * The field is static, so all instances share it and it holds whichever context the latest
     * newInstance call passed.
     */
    private static Context mContext;
    private String mUrl;
    /**
     * Nothing in this class changes showCancelDialog or rePay, so onDismiss always sends true and
     * false.
     */
    private boolean showCancelDialog = true;
    private boolean rePay = false;
    /**
     * Stays null until the page calls callNative, and the latest call overwrites it.
     */
    private String callNativeParams;//游戏结算结束后callnative参数
    private LinearLayout loadingLayout;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog object is created only once and then kept, while the content view is inflated
        // and set again on each call.
        if (dialog == null) {
            // 创建dialog，并设置样式主题
            dialog = new Dialog(mContext, R.style.dialog);
        }
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_pay, null);
        dialog.setContentView(mRootView);
        // The dialog starts non-cancelable, so Back or an outside tap cannot close it while the
        // page loads; onPageFinished enables both later.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置dialog大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//布局的宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//布局的高度
        lp.gravity = Gravity.BOTTOM;//从底部显示
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments mUrl stays null and loadWebView skips the WebView setup, so the dialog
        // keeps the non-cancelable state set in onCreateDialog.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }

        loadingLayout = mRootView.findViewById(R.id.loading_layout);
        mWebView = mRootView.findViewById(R.id.pay_web);
        //去除黑色背景
        mWebView.setBackgroundColor(0);
        loadWebView();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

    };


    // True when the intent resolves to a default app other than the system chooser
    public boolean hasPreferredApplication(Intent intent) {
        // A null resolution is treated as the "android" package, so an intent that nothing can
        // handle counts as having no preferred application.
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !"android".equals(resolveInfo != null ? resolveInfo.activityInfo.packageName : "android");
    }

    public void loadWebView() {
        TaggedLogger.logTaggedMessage(TAG, "mUrl-->" + mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            initWebView();
        }
    }
    /**
     * Routes page navigation and load failures. Main-frame errors, SSL errors and any error
     * reported through the older callback close the dialog, and non-web links are handed to other
     * apps.
     */
    public class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {
        }

        /**
         * 当前pago finished 页面加载完成
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Every finished navigation schedules its own run, which hides the loading overlay and
            // enables cancelling one second later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaggedLogger.logTaggedMessage(TAG, "onPageFinished url ==>" + url);
                    loadingLayout.setVisibility(View.GONE);
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }
            }, 1000);

        }

        /**
         * 当页面加载开始
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            TaggedLogger.logTaggedMessage(TAG, "onReceivedError error ==>" + error);
            // Only failures of the top-level document close the dialog; errors for images, scripts
            // or subframes are logged and ignored.
            if (request.isForMainFrame()) {
                dismissDialog();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            TaggedLogger.logTaggedMessage(TAG, "onReceivedHttpError errorResponse ==>" + errorResponse.toString());
            if (request.isForMainFrame()) {
                dismissDialog();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load. The dialog is then closed for any
            // certificate error, whether or not it concerns the main frame.
            super.onReceivedSslError(view, handler, error);
            TaggedLogger.logTaggedMessage(TAG, "onReceivedSslError error ==>" + error.toString());
            dismissDialog();
        }

        /**
         * 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TaggedLogger.logTaggedMessage(TAG, "shouldOverrideUrlLoading url -->" + url);
            if (!url.startsWith("http") && !url.startsWith("https") || url.endsWith("apk")) {
                try {
                    //以下固定写法
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    // With no preferred handler, the stock browser activity is tried by class
                    // name. If that activity is not installed, the component is cleared and the
                    // system resolves the intent normally, possibly showing a chooser.
                    if (!hasPreferredApplication(intent)) {
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
                            intent.setComponent(null);
                        }
                    }
                    // If no activity at all can take the intent, the exception is swallowed and
                    // the link is dropped.
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {

                }
            } else {
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
            }
            // Returning true in both branches tells the WebView that this method handled the URL
            // itself.
            return true;
        }

        /**
         * This older error callback has no request object, so it closes the dialog whichever
         * resource failed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            TaggedLogger.logTaggedMessage(TAG, "onReceivedError description ==>" + description);
            dismissDialog();
        }
    }

    /**
     * Every close path in this class goes through here, and dismiss triggers onDismiss, which
     * notifies the host.
     */
    private void dismissDialog() {
        dismiss();
    }

    private void initWebView() {
        //清除缓存和历史记录
        mWebView.clearCache(true);
        mWebView.clearHistory();

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //页面自适应
        webSettings.setLoadWithOverviewMode(true);
        //WebStorage 的初始化需要在 H5 页面加载之前，不然数据没法持久化的运行 WebStorage
        webSettings.setDomStorageEnabled(true);


        //js代码和java代码之间互相调用，这坨是js,那坨是java代码,xmyydb这个是方便来区分的参数
        mWebView.addJavascriptInterface(new JSInterface(), "xmyydb");
        // The interface is registered before loadUrl so that page scripts can reach the
        // JSInterface methods under the name xmyydb from the first load.
        String url = mUrl;
        mWebView.loadUrl(url);
        // Each load, here and in shouldOverrideUrlLoading, is also passed to the analytics helper
        // with the same view and url.
        SensorsDataAutoTrackHelper.loadUrl2(mWebView, url);
        //这里进入的url，如果需要点击之类重新定向进入url的话，就需要shouldOverrideUrlLoading()
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Sets the static context used by the whole class and attaches the Bundle from which
     * onActivityCreated reads "url".
     */
    public static WebPayFragment newInstance(Bundle args, Context context) {
        mContext = context;
        WebPayFragment fragment = new WebPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The entity carries the two flags and whatever the page last sent through callNative,
        // which is null if it never called it; WebPayActivity finishes when it receives the
        // entity.
        CancelPayMessageEntity entity = new CancelPayMessageEntity();
        entity.setShowCancelDialog(showCancelDialog);
        entity.setRePay(rePay);
        entity.setCallNativeParams(callNativeParams);
        EventBus.getDefault().post(entity);
    }

    //js 回调java 里面的方法
    public class JSInterface {
        /**
         * Page scripts call these methods as xmyydb.name(...), and WebView runs them on a
         * background thread rather than the UI thread.
         */
        private JSInterface() {
        }

        @JavascriptInterface
        public void callNative(String str) {
            TaggedLogger.logTaggedMessage(TAG, "callNative str -->" + str);
            // Only stores the string, which is read when the dialog is dismissed.
            callNativeParams = str;
        }

        @JavascriptInterface
        public void nativePay(int type, String paydata) {
            TaggedLogger.logTaggedMessage(TAG, "payType ==>" + type);
            TaggedLogger.logTaggedMessage(TAG, "payData ==>" + paydata);
        }

        @JavascriptInterface
        public void depositFinish() {
            TaggedLogger.logTaggedMessage(TAG, "depositFinish");
            dismissDialog();
        }

        @JavascriptInterface
        public void depositFinish(String string) {
            TaggedLogger.logTaggedMessage(TAG, "depositFinish string -->" + string);
            dismissDialog();
        }

        /**
         *
         * @param str JSON such as
         *
         *
         {
         "url":"http://www.baidu.com"
         }
         */
        @JavascriptInterface
        public void openOutSideUrl(String str) {
            TaggedLogger.logTaggedMessage(TAG, "openOutSideUrl url -->" + str);
            // The JSON must hold a "url" field, which Gson maps onto OutSideBean by field name.
            // Malformed JSON makes fromJson throw here, before the try block.
            OutSideBean outSideBean = new Gson().fromJson(str, OutSideBean.class);
            try {
                //以下固定写法
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(outSideBean.getUrl()));
                // Same fallback as in shouldOverrideUrlLoading, but the activity is started
                // through the fragment's own startActivity instead of the stored context.
                if (!hasPreferredApplication(intent)) {
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
                        intent.setComponent(null);
                    }
                }
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {

            }
        }
    }

    /**
     * Gson target for the JSON argument of openOutSideUrl.
     */
    public class OutSideBean {
        /**
         * 外部网页url
         */
        private String url;

        private OutSideBean() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The overrides from here to the end call the superclass first and then report the same
     * lifecycle event to the analytics FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
