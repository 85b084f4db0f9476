/*
 * Hosts a web page in an AgentWeb view inside an activity with a close button. The page address
 * comes from the "url" argument, which handleArguments stores. initViews finds the container and
 * the close button, and initContext needs both the address and the container before it builds the
 * loader, loads the page and keeps the AgentWeb instance. Lifecycle calls, activity results and
 * key presses go to that instance, and both the close button and an unhandled back key call
 * backToMain.
 */
package com.soldeza.ag.smallprogram;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import unnamed.AgentWebLoader;
import unnamed.CustomWebChromeClient;
import unnamed.CustomWebViewClient;

public class SmallProgramActivity extends BaseActivity {

    public String url;
    public LinearLayout webContainer;
    public AgentWeb agentWeb;
    public AgentWebLoader agentWebBuilder;
    public ImageView closeButton;

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Makes the status bar translucent with no view passed to push down below it.
        StatusBarUtil.setTranslucentForImageView(this,null);
    }

    @Override
    public void initContext(Context context) {
        agentWebBuilder = new AgentWebLoader(webContainer, new CustomWebViewClient(), new CustomWebChromeClient(this));
        agentWebBuilder.load(url, this);
        agentWeb = agentWebBuilder.getAgentWeb();
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null){
            url = bundle.getString("url");
        }
        setPendingLoad(true);
    }

    @Override
    public void initViews(View view, Bundle state) {
        webContainer = (LinearLayout) findViewById(R.id.smallProgram_layout);
        closeButton = (ImageView) findViewById(R.id.small_program_close);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The web view's file chooser gets the result before the base class handles it.
        agentWeb.uploadFileResult(requestCode  , resultCode, intent);
        super.onActivityResult(requestCode, resultCode,intent);
    }

    @Override
    public void onDestroy() {
        // agentWeb is set only once initContext has run, so each lifecycle call checks it for null
        // first.
        if (agentWeb != null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the key first, for example to step back through its own page history.
        // Only when it does not use the key does the back key leave through backToMain, and it
        // then never reaches the base handler.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (agentWeb != null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initData() {
        // The activity is the click listener, and widgetClick routes the close button's click.
        closeButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.small_program_close){
            backToMain();
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_small_program;
    }
}
