/*
 * Activity that, on each new intent, runs the platform's default handling and then passes the
 * intent to the analytics push-tracking helper.
 */
package com.adsdk.xad.download;

import android.app.Activity;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificationActivity extends Activity {

  @Override @SensorsDataInstrumented public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    PushAutoTrackHelper.onNewIntent(this, intent);
  }
}
