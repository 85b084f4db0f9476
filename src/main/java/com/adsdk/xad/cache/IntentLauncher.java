/*
 * Starts other apps and opens links through Android intents, catching every exception so none
 * reaches the caller. launchApp does its work on a new background thread and reports nothing back,
 * while openUrl and openUri return whether startActivity was called without an exception.
 */
package com.adsdk.xad.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentLauncher {

    public static void launchApp(final Context context, final String packageName) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing happens when the package is not installed or has no launch intent.
                    if (AppUtil.isAppInstalled(context, packageName)) {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                                packageName);
                        if (intent != null) {
                            // These literals equal Intent.FLAG_ACTIVITY_NEW_TASK and
                            // Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED; a new task is required
                            // when the context is not an Activity.
                            int FLAG_ACTIVITY_NEW_TASK = 0x10000000;
                            int FLAG_ACTIVITY_RESET_TASK_IF_NEEDED = 0x00200000;
                            intent.setFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static boolean openUrl(Context context, String url) {
        boolean retvalue = false;
        if (context == null || TextUtils.isEmpty(url)) {
            return retvalue;
        }
        try {
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            // BROWSABLE limits matching to activities that declare they handle links opened from a
            // browser.
            it.addCategory("android.intent.category.BROWSABLE");
            // default to http:// when no scheme is given
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            it.setData(Uri.parse(url));
            int FLAG_ACTIVITY_NEW_TASK = 0x10000000;
            it.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retvalue;
    }

    public static boolean openUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            // Unlike openUrl, the URI is used exactly as given, with no scheme default and no
            // BROWSABLE category; a null context ends in the caught exception and false.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
