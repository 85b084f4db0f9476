/*
 * Screen size in pixels from the context's display metrics, and the reading of system properties.
 */
package com.adsdk.xad.cache;

import android.content.Context;

import java.lang.reflect.Method;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        // Display metrics follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A system property (android.os.SystemProperties, which apps reach only by reflection), or def.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            // Any Throwable, from a missing class to a refused reflective call, falls back to def.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
