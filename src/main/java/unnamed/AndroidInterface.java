package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;

/**
 * The object the app's web pages reach as {@code window.android}: {@code android.callAndroid(msg)}
 * shows the page's message to the user.
 */
public class AndroidInterface {

    private static final String TAG = "AndroidInterface";

    private final AgentWeb agentWeb;
    private final Activity activity;

    public AndroidInterface(AgentWeb agentWeb, Activity activity) {
        this.agentWeb = agentWeb;
        this.activity = activity;
    }

    @JavascriptInterface
    public void callAndroid(final String msg) {
        TaggedLogger.logTaggedMessage(TAG, "callAndroid: " + msg);
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
