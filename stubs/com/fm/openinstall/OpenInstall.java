// Stand-in for OpenInstall (com.fm.openinstall.OpenInstall, not served): a plain stand-in, since install
// attribution is a service. There is no attribution data on this machine: getInstall answers, on the main
// thread, with an empty AppData (no channel, no data); getWakeUp finds no wake-up data in any intent.
package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    /** True when the intent carried wake-up data (then the adapter is called); never here. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        return false;
    }
}
