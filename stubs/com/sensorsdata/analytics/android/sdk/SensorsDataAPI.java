// Stand-in for SensorsData's com.sensorsdata.analytics.android.sdk.SensorsDataAPI (an analytics service
// that is not rebuilt): it logs what it is given; nothing is kept or sent.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void login(String loginId) {
        Log.d(TAG, "login " + loginId);
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void track(String eventName) {
        Log.d(TAG, "track " + eventName);
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        Log.d(TAG, "trackTimerEnd " + eventName + " " + properties);
    }

    public void trackInstallation(String eventName) {
        Log.d(TAG, "trackInstallation " + eventName);
    }

    public void profileSet(JSONObject properties) {
        Log.d(TAG, "profileSet " + properties);
    }
}
