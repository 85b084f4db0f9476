package com.soldeza.ag.app;

import android.content.Context;

import com.garbenor.rwxchina.basiclib.MyApplication;

/**
 * The app's Application, named in the manifest.
 */
public class AGApplication extends MyApplication {

    public static Context getAppContext() {
        return getContext();
    }
}
