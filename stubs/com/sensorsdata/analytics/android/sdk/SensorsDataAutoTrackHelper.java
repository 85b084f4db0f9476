// Stand-in for SensorsData's com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper (an
// analytics service that is not rebuilt): the calls its build plugin injected stay in the code and
// reach this class, which records nothing. loadUrl2 loads the page, as the call it replaced did.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
    }

    public static void loadUrl2(View webView, String url) {
        if (webView instanceof WebView) {
            ((WebView) webView).loadUrl(url);
        }
    }
}
