// Stand-in for TInstall (com.tinstall.tinstall.TInstall, not served): a plain stand-in, since install
// attribution is a service. registered() records the install; getInstall answers, on the main thread, with
// the install data this machine gives: the JSON text of the system property "tinstall.data" (e.g.
// {"shareCode":"AG2"}), an empty JSON object (no data) when it is not set.
package com.tinstall.tinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TInstall {

    /** Receives the install parameters as JSON. */
    public interface InstallCallback {
        void installBack(JSONObject data);
    }

    public static void registered(Context context) {
        Log.i("TInstall", "install registered");
    }

    public static void getInstall(Context context, final InstallCallback callback) {
        final String data = System.getProperty("tinstall.data", "{}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.installBack(new JSONObject(data));
                } catch (JSONException e) {
                    throw new IllegalArgumentException("tinstall.data is not a JSON object: " + data, e);
                }
            }
        });
    }
}
