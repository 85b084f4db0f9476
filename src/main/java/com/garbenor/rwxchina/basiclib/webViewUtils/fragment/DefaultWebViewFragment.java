/*
 * Fragment that loads the page at url into an AgentWeb view hosted in the default_webview
 * container. initView locates that container, and initListeners builds the web view there through
 * WebViewBuilder. initListeners therefore depends on initView having run first and on url being
 * assigned beforehand.
 */
package com.garbenor.rwxchina.basiclib.webViewUtils.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

import unnamed.ActivityWebHandler;
import unnamed.WebViewBuilder;
import unnamed.WebViewOptions;

public class DefaultWebViewFragment extends BaseFragment {

    public LinearLayout webContainer;
    public AgentWeb agentWeb;
    /**
     * Never assigned in this class, so a caller must set it before initListeners binds it.
     */
    public String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_defaultwebview;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    /**
     * agentWeb is assigned in initListeners. Pause, resume and destroy are forwarded to
     * agentWeb.getWebLifeCycle() before the fragment's own handling.
     */
    @Override
    public void onDestroyView() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void initListeners() {
        // The page is placed inside webContainer, which is null unless initView has already run.
        WebViewBuilder webViewBuilder = new WebViewBuilder(webContainer, new WebViewOptions(), new ActivityWebHandler(getActivity()));
        // Binds the url and this fragment before build, so the built instance loads that page.
        webViewBuilder.bind(url, this);
        agentWeb = webViewBuilder.build();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        webContainer = (LinearLayout) view.findViewById(R.id.default_webview);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
