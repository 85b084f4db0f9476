// Stand-in for the Lelink cast SDK's LelinkServiceManager (com.hpplay.sdk.source.browse.api, not served): a
// plain stand-in, since a cast device is a device. A browse finds one device on this machine
// (LOCAL_DEVICE, "本机测试电视" at 127.0.0.1) and reports it on the main thread.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {
    /** The one cast device this machine offers. */
    public static final LelinkServiceInfo LOCAL_DEVICE =
            new LelinkServiceInfo("本机测试电视", "127.0.0.1", "local-test-tv");
    private static LelinkServiceManager instance;
    private IBrowseListener listener;
    private boolean browsing;

    private LelinkServiceManager() {
    }

    public static synchronized LelinkServiceManager getInstance(Context context) {
        if (instance == null) instance = new LelinkServiceManager();
        return instance;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IBrowseListener l = listener;
                if (browsing && l != null) {
                    List<LelinkServiceInfo> found = new ArrayList<>();
                    found.add(LOCAL_DEVICE);
                    l.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
                }
            }
        });
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }
}
