// Stand-in for OpenInstall (com.fm.openinstall.OpenInstall, not served): a plain stand-in, since install
// attribution is a service. getInstall answers, on the main thread, with the install data this machine
// gives: the channel code of the system property "openinstall.channel" and the bound data (JSON text, e.g.
// {"shareKey":"AG2"}) of "openinstall.data", each empty when not set; getWakeUp finds no wake-up data in any
// intent.
package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void getInstall(final AppInstallAdapter adapter) {
        final AppData data = new AppData(System.getProperty("openinstall.channel"), System.getProperty("openinstall.data"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(data);
            }
        });
    }

    /** True when the intent carried wake-up data (then the adapter is called); never here. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        return false;
    }
}
