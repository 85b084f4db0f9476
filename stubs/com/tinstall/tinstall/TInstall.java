// Stand-in for TInstall (com.tinstall.tinstall.TInstall, not served): a plain stand-in, since install
// attribution is a service. registered() records the install; getInstall answers, on the main thread, with
// an empty JSON object: no attribution data (no "shareCode") on this machine.
package com.tinstall.tinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.installBack(new JSONObject());
            }
        });
    }
}
