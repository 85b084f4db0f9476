package com.adsdk.xad.download.notification;

import android.app.LauncherActivity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.adsdk.xad.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificationHelper {
    public static Notification createNotification(Context context) {
        // Tapping the notification opens LauncherActivity.
        Intent intent = new Intent(context, LauncherActivity.class);
        // The tracking hooks wrap getActivity with the very same arguments, so any change to the
        // request code, intent or flags must be made in all three calls.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, 0);

        int api = Build.VERSION.SDK_INT;
        NotificationCompat.Builder builder;
        // From API 26 a notification needs a channel. Creating it again with the same id is
        // harmless, and it is low importance with no sound.
        if (api >= 26) {
            String id = "download";
            String name = "DownloadManager";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the notification service is missing, the channel is skipped and the builder still
            // uses its id.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, id);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        if (api >= 21) {
            builder.G(-1);
        }
        builder.q(pendingIntent);
        builder.C(R.drawable.xad_ic_push);
        builder.s("服务通知");
        builder.r("正在运行");
        builder.H(System.currentTimeMillis());
        builder.B(true);
        builder.m(true);
        builder.y(true);
        return builder.b();
    }
}
