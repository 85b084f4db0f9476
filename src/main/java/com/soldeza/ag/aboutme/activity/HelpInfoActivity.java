/*
 * Shows a help page with a title and an HTML body taken from the launch arguments "title" and
 * "content". handleArguments stores both strings. initViews binds the views and writes the title
 * into the title text view. initContext then configures the WebView and loads the body after
 * wrapHtml has turned it into a full page.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

/**
 * 内容
 */

public class HelpInfoActivity extends BaseActivity {

    public String title;
    public String content;
    public Toolbar toolbar;
    public TextView titleTextView;
    public WebView webView;

    /**
     * 将正文包装成完整的 HTML 页面
     */
    public final String wrapHtml(String body) {
        // The viewport tag fixes the page to the device width and blocks user scaling. The CSS
        // shrinks images to the screen width and breaks long words, so body fragments render
        // without horizontal scrolling. A null body is concatenated as the text "null".
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;border-radius:5px;}p{word-wrap:break-word;}</style></head><body style='margin:0;padding:0;'>"
                + body + "</body></html>";
    }

    @Override public int getLayoutId2() {
       return R.layout.activity_help_info;
    }

    @Override public Toolbar getToolbar() {
        return toolbar;
    }

    @Override public View getCustomView() {
        return null;
    }

    @Override public void initData() {

    }

    /**
     * Without a bundle both fields stay null, so the title view gets null and wrapHtml receives
     * null.
     */
    @Override public void handleArguments(Bundle bundle) {
       if(bundle !=null){
          title = bundle.getString("title");
          content = bundle.getString("content");
       }
    }

    @Override public void initViews(View view, Bundle savedInstanceState) {
       StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
       toolbar = findViewById(R.id.help_info_toolbar);
       titleTextView = findViewById(R.id.help_info_title);
       webView = findViewById(R.id.help_info_content);
       titleTextView.setText(title);

    }

    @Override
    public void initContext(Context context) {
       // Uses webView, which initViews assigns, so initViews must have run before this.
       WebSettings settings = webView.getSettings();
       settings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //不使用缓存
       settings.setDefaultFontSize(14);
       //支持缩放
       settings.setBuiltInZoomControls(true);
       //隐藏滚动条
       webView.setHorizontalScrollBarEnabled(false);
       webView.setVerticalScrollBarEnabled(false);
       String resStr = wrapHtml(content);
       // With a null base URL, relative links and image paths in the body have nothing to resolve
       // against. The string is declared as UTF-8 HTML.
       webView.loadDataWithBaseURL(null, resStr, "text/html", "UTF-8", null);
    }

    @Override public void widgetClick(View v) {

    }
}
