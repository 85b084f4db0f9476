/*
 * Polls a pay-status endpoint every 30 seconds for the order id stored in UserPrefs, through one
 * shared, lazily created instance. startPolling schedules a TimerTask that calls requestPayStatus
 * on the Timer's thread. requestPayStatus posts the token and order id and parses the reply into a
 * PayResultEntity. Status 3 ends polling and resets the stored order id to 0. Status 2 shows a
 * merit dialog and posts a PaySuccessMessage on EventBus. lastOrderId stops a second startPolling
 * call for the same order from restarting the timer.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.AdMerit;
import com.garbenor.rwxchina.basiclib.entity.PayResultEntity;
import com.garbenor.rwxchina.basiclib.entity.PaySuccessMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayStatusChecker {
  public Timer pollTimer;
  public TimerTask pollTask;
  public int lastOrderId = -1;
  /**
   * Volatile, so the double-checked locking in getInstance never hands out a half-built instance.
   */
  public static volatile PayStatusChecker INSTANCE;

  public static PayStatusChecker getInstance() {
    if (INSTANCE == null){
      synchronized (PayStatusChecker.class){
        if (INSTANCE == null){
          INSTANCE = new PayStatusChecker();
        }
      }
    }

    return INSTANCE;
  }

  public final void requestPayStatus(BaseActivity activity, int orderId) {
    // With no token stored, no request is sent.
    if (TextUtils.isEmpty(UserPrefs.getToken())) {
      return;
    }

    final Map<String, String> map = new HashMap<>();
    map.put("userToken", UserPrefs.getToken());
    map.put("orderId", orderId + "");
    new ApiManager(activity, new HttpCallback() {
      @Override
      public void onResult(String json, String message, int code, String raw) {
        // Only code 2000 with a non-empty body is handled; every other reply is dropped silently,
        // and the timer keeps polling.
        if (code != 2000) {
          return;
        }

        if (TextUtils.isEmpty(json)) {
          return;
        }

        PayResultEntity payResult = new Gson().fromJson(json, new TypeToken<PayResultEntity>() {}.getType());
        if (payResult == null) {
          return;
        }

        int vipStatus = payResult.getStatus();
        String vipDay = payResult.getDay();

        // Statuses other than 2 and 3 do nothing, so polling goes on. Status 2 leaves the timer
        // running too.
        switch (vipStatus) {
          case 3:
            stopPolling();
            UserPrefs.setLastOrderId(0);
            break;
          case 2:
            showMeritDialog(activity, payResult.getMedal());
            EventBus.getDefault().post(new PaySuccessMessage(vipDay));
            break;
        }
      }

      @Override
      public void onRetry(HttpResponse httpResponse, String s) {

      }

      @Override
      public void onFailure(HttpResponse httpResponse, String s) {

      }
    }).postJsonWithLoadingText(ApiUrls.PAY_STATUS, map, false, false);
  }

  public final void showMeritDialog(BaseActivity activity, AdMerit merit) {
    // The dialog is skipped when the merit has no image or no name.
    if (TextUtils.isEmpty(merit.getImg()) || TextUtils.isEmpty(merit.getName())) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_pay);
    View title = activity.getLayoutInflater().inflate(R.layout.dailog_main_merit_pay, null);
    ImageView imageView = title.findViewById(R.id.image_view);
    TextView name = title.findViewById(R.id.tv_name);
    TextView description = title.findViewById(R.id.tv_description);
    TextView knowBtn = title.findViewById(R.id.tv_know);
    ImageView closeBtn = title.findViewById(R.id.iv_close);
    ImageLoader2.loadActivityWithListener(activity, merit.getImg(), imageView);
    builder.setView(title);
    AlertDialog dialog = builder.create();
    name.setText(merit.getName());
    description.setText(merit.getDescription());
    knowBtn.setOnClickListener(v -> {
      dialog.dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    closeBtn.setOnClickListener(v -> {
      dialog.dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });;
    dialog.show();
  }

  public void startPolling(BaseActivity activity) {
    int orderId = UserPrefs.getLastOrderId();

    // Example: a stored id of 0 returns at once. A stored 42 with lastOrderId already 42 also
    // returns. A stored 42 with lastOrderId -1 records 42 and restarts polling.
    if (orderId <= 0 || lastOrderId == orderId) {
      return;
    }

    lastOrderId = orderId;
    // A cancelled Timer cannot schedule again, and stopPolling sets pollTimer to null, so the
    // check below always builds a fresh Timer here.
    stopPolling();
    pollTask = new TimerTask() {
      @Override
      public void run() {
        requestPayStatus(activity, orderId);
      }
    };

    if (pollTimer == null) {
      pollTimer = new Timer();
    }
    // The first check runs at once (delay 0), then again every 30000 ms until stopPolling.
    pollTimer.schedule(pollTask, 0, 30000);
  }

  /**
   * lastOrderId is left unchanged, so a later startPolling for the same stored order id still
   * returns early.
   */
  public void stopPolling() {
    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
    }
  }
}
