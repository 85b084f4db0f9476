package com.soldeza.ag.app;

import android.content.Context;

import com.adsdk.xad.download.AdDownloadManager;
import com.garbenor.rwxchina.basiclib.MyApplication;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app's Application, named in the manifest. Besides the context holder of MyApplication it
 * sets up the SDKs the screens use: the Lelink cast player and device browser, the ad SDK's
 * download folder, and the pull-to-refresh header and load-more footer of every SmartRefreshLayout
 * (without a footer the lists never load their next page).
 */
public class AGApplication extends MyApplication {

    private static LelinkPlayer lelinkPlayer;
    private static LelinkServiceManager lelinkServiceManager;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lelinkServiceManager = LelinkServiceManager.getInstance(this);
        lelinkPlayer = new LelinkPlayer(this);
        AdDownloadManager.init(this);
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** The one cast player: connects to a device and plays on it. */
    public static LelinkPlayer getLelinkPlayer() {
        if (lelinkPlayer == null) {
            lelinkPlayer = new LelinkPlayer(getContext());
        }
        return lelinkPlayer;
    }

    /** Looks for cast devices. */
    public static LelinkServiceManager getLelinkServiceManager() {
        if (lelinkServiceManager == null) {
            lelinkServiceManager = LelinkServiceManager.getInstance(getContext());
        }
        return lelinkServiceManager;
    }
}
