/*
 * Builds a silent, ongoing notification whose tap opens the host app's launcher activity. On API
 * 26 and above it first registers a low-importance "download" channel with its sound cleared, then
 * builds against that channel id. Older versions use the builder without a channel.
 */
package com.adsdk.xad.download.notification;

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
        // Tapping the notification opens the host app's launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The tracking hooks receive the same request code, intent and flags as getActivity, so
        // they describe the same PendingIntent.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        int api = Build.VERSION.SDK_INT;
        NotificationCompat.Builder builder;
        // Re-creating a channel with an existing id does not duplicate it, so this can run on
        // every call.
        if (api >= 26) {
            String id = "download";
            String name = "DownloadManager";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, id);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        if (api >= 21) {
            // VISIBILITY_SECRET hides the notification on a secure lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        }
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.xad_ic_push);
        builder.setContentTitle("服务通知");
        builder.setContentText("正在运行");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        // Ongoing keeps the user from swiping the notification away, while auto-cancel still
        // dismisses it on tap.
        builder.setOngoing(true);
        return builder.build();
    }
}
