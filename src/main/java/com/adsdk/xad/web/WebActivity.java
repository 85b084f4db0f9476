package com.adsdk.xad.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.adsdk.xad.R;
import com.adsdk.xad.model.AdInfo;

public class WebActivity extends Activity implements View.OnClickListener {

    private MWebView webView;
    private String url;
    private ImageView backButton;
    private AdInfo adInfo;

    /**
     * Does nothing when context is null or url is empty. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start this screen, and for an Activity caller
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    public static void start(Context context, String url, AdInfo adInfo) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("adInfo", adInfo);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xad_activity_webview);
        readIntentExtras();
        webView = (MWebView) findViewById(R.id.xad_web_view);
        // setData must run before loadUrl so the "android" bridge is registered for the first
        // page. A missing url extra reaches loadUrl as null.
        webView.setData(adInfo);
        backButton = (ImageView) findViewById(R.id.xad_back_iv);
        backButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("://")) {
                url = "http://" + url;
            }
        }
        webView.loadUrl(url);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra("url");
        adInfo = (AdInfo) intent.getSerializableExtra("adInfo");
    }
}
