/*
 * Callbacks MWebView's client fires on page start, finish and load error.
 */
package com.adsdk.xad.web;

public interface PageLoadListener {

    void onLoadFinished();

    void onLoadStart();

    void onLoadError();
}
