// Stand-in for MobSDK (com.mob.MobSDK, MobTech's base SDK, not served): a plain stand-in, since sharing is a
// service. It keeps the privacy-policy answer and the application context the ShareSDK stand-in reads its
// configuration with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile boolean policyGranted;
    private static volatile Context context;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** The running application's context. */
    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) context = (Context) app;
            } catch (ReflectiveOperationException ignored) {
                // no running application: no context
            }
        }
        return context;
    }
}
