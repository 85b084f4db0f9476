/*
 * Hosts a web page with AgentWeb. handleArguments stores url, isTitle and show_finish from the
 * launch bundle; initViews uses show_finish to choose the back or finish icon, and initContext
 * loads the page, shows the toolbar only when a title was asked for, and registers an "android"
 * JavaScript object. The lifecycle overrides pass pause, resume, destroy and file-chooser results
 * on to AgentWeb, and the back key and back icon step through web history before falling back to
 * backToMain.
 */
package com.soldeza.ag.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import unnamed.ActivityHelper;
import unnamed.ActivitySetup;
import unnamed.AgentWebLoader;
import unnamed.AndroidInterface;
import unnamed.CustomWebChromeClient;
import unnamed.CustomWebViewClient;
import unnamed.StatusBarHelper;
import unnamed.TaggedLogger;

public class DefaultWebViewActivity extends BaseActivity {

    public View toolbarView;
    public AgentWeb agentWeb;
    public AgentWebLoader agentWebBuilder;
    public LinearLayout webContainer;
    public String url;
    /**
     * From isTitle: when true the page loads with titleListener and the toolbar is visible.
     */
    public boolean hasTitle = false;
    public View fakeView;
    public TextView titleText;
    /**
     * From show_finish: true shows the finish icon, which leaves at once, in place of the back
     * icon, which walks web history first.
     */
    public boolean showFinishButton = false;
    public ImageView finishImage;
    public ImageView backImage;

    @Override
    public void onLoadData() {
        super.onLoadData();
        StatusBarUtil.setTranslucentForImageView(this, null);

    }

    public final void applyImmersiveStatusBar() {
        StatusBarHelper.applyFakeStatusBar(getWindow(), DefaultWebViewActivity.this, fakeView);

    }

    @Override
    public void initContext(Context context) {
        ActivitySetup.prepare(this);
        ActivitySetup.apply(this);
        ActivityHelper.init(this);

        // The loader puts the web view into webContainer, which initViews must already have bound.
        agentWebBuilder = new AgentWebLoader(webContainer, new CustomWebViewClient(), new CustomWebChromeClient(this));

        if (hasTitle) {
            agentWebBuilder.loadWithTitle(url, this, titleListener);
            TaggedLogger.logMessage("lianjie"+url);
            toolbarView.setVisibility(View.VISIBLE);
        } else {
            agentWebBuilder.load(url, this);
            TaggedLogger.logMessage("lianjie"+url);
            toolbarView.setVisibility(View.GONE);
        }

        // The AgentWeb instance exists only after load or loadWithTitle has run, so it is read
        // afterwards.
        agentWeb = agentWebBuilder.getAgentWeb();
        // 注册供网页调用的 JS 接口
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, this));
        applyImmersiveStatusBar();
    }

    // 标题超过 15 个字符时截断
    public ChromeClientCallbackManager.ReceivedTitleCallback titleListener = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            String str;
            // Example: a 20-character title becomes its first 15 characters plus "..."; a title of
            // 15 characters or fewer, an empty one or null passes through unchanged.
            if (!TextUtils.isEmpty(title) && title.length() > 15) {
                 str = title.substring(0,15).concat("...");
            } else {
                str = title;
            }
            titleText.setText(str);
        }
    };
    @Override
    public void handleArguments(Bundle arguments) {
        // Without arguments, url stays null and both flags stay false.
        if (arguments != null) {
            url = arguments.getString("url");
            hasTitle = arguments.getBoolean("isTitle",false);
            showFinishButton = arguments.getBoolean("show_finish", false);
        }
        setPendingLoad(true);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_defaultwebview;
    }

    @Override
    public void initViews(View savedInstanceState, Bundle bundle) {
        webContainer = (LinearLayout) findViewById(R.id.default_webview);
        toolbarView = findViewById(R.id.web_toolbar);
        fakeView = findViewById(R.id.webview_fakeview);
        backImage = findViewById(R.id.iv_back);
        finishImage = findViewById(R.id.iv_finish);
        titleText = findViewById(R.id.toolbar_title);
        backImage.setVisibility(showFinishButton ? View.GONE : View.VISIBLE);
        finishImage.setVisibility(showFinishButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        agentWeb.uploadFileResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // agentWeb is set only in initContext, so the lifecycle forwards skip it when it is still
        // null.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example to go back in page history. An unconsumed back
        // key goes to backToMain instead of the default finish.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void initData() {
        backImage.setOnClickListener(this);
        finishImage.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // back() returns false when there is no page history left, and only then does the
                // screen leave through backToMain.
                if (!agentWeb.back()) {
                    backToMain();
                }
                break;
            case R.id.iv_finish:
                backToMain();
                break;
        }
    }

}
