/*
 * Holds a process-wide log tag and level, where the level is read from a system property and every
 * method runs init on first use. debug, trace and log format messages as "[tag] ==> msg"; debug
 * needs level 1 or more and trace needs 100 or more.
 */
package com.adsdk.xad.cache;

import android.os.Environment;

import com.adsdk.xad.core.AppConfig;

public class XLog {
    public static int level;
    public static String tag = "";

    private static final String logPath = Environment.getExternalStorageDirectory() + "/XLog";

    private static boolean initialized = false;

    public static int readLogLevel() {
        // A missing or non-integer property value gives level 0.
        String strValue = DeviceUtils.getSystemProperty("debug.xlog.enabled", "0");
        try {
            return Integer.valueOf(strValue);
        } catch (Exception e) {
        }

        return 0;
    }

    public static void init() {
        initialized = true;
        tag = "XLog_1001012" + (AppConfig.isBeta ? "_beta" : "");
        level = readLogLevel();
    }

    public static void debug(String tag, String msg) {
        if (!initialized) {
            init();
        }
        if (level < 1) {
            return;
        }
        msg = "[" + tag + "] ==> " + msg;
    }

    /**
     * ensureInitialized, checkInitialized and prepareLogger ignore their tag and only run init if
     * it has not yet run.
     */
    public static void ensureInitialized(String tag) {
        if (!initialized) {
            init();
        }
    }

    public static void checkInitialized(String tag) {
        if (!initialized) {
            init();
        }
    }

    public static void trace(String tag, String msg) {
        if (!initialized) {
            init();
        }
        if (level < 100) {
            return;
        }

        msg = "[" + tag + "] ==> " + msg;
    }

    public static void prepareLogger(String tag) {
        if (!initialized) {
            init();
        }
    }

    /**
     * log applies no level check.
     */
    public static void log(String tag, String msg) {
        if (!initialized) {
            init();
        }
        msg = "[" + tag + "] ==> " + msg;
    }

}
