package com.garbenor.rwxchina.basiclib;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the library: holds the application context for the helpers and
 * preference stores that are reached before any screen exists.
 */
public class MyApplication extends Application {

    private static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Application getContext() {
        return context;
    }
}
