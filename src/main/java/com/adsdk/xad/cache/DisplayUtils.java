/*
 * Screen and lock state from the system services, and dp to pixel conversion.
 */
package com.adsdk.xad.cache;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class DisplayUtils {

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen counts as on.
        return pm == null || pm.isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a KeyguardManager the screen counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for non-negative dp: 10 dp at density
        // 1.75 gives 17.5 + 0.5, so 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
