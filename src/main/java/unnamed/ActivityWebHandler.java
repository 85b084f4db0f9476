package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page links: http(s) pages open in the web view, other links (tel:, mailto:, apps' own
 * schemes) go to the app that handles them, through the activity.
 */
public class ActivityWebHandler extends WebViewClient {

    private final Activity activity;

    public ActivityWebHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            TaggedLogger.logTaggedMessage("ActivityWebHandler", "no app for " + uri);
        }
        return true;
    }
}
