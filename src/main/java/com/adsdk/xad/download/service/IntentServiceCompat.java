package com.adsdk.xad.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.adsdk.xad.download.notification.NotificationHelper;

/**
 * IntentService that may be started with startForegroundService: from Android O it goes to the
 * foreground with the SDK's notification at once. Intents are handled one at a time on a worker
 * thread; the service stops when the last one is done.
 */
public abstract class IntentServiceCompat extends Service {
    private static final int NOTIFICATION_ID = 0x1001;

    private final String name;
    private Handler workHandler;
    private HandlerThread thread;

    public IntentServiceCompat(String name) {
        this.name = name;
    }

    public abstract void onHandleIntent(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.createNotification(this));
        }
        thread = new HandlerThread("IntentServiceCompat[" + name + "]");
        thread.start();
        Looper looper = thread.getLooper();
        workHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
                stopSelf(msg.arg1);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = workHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        workHandler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.quit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
