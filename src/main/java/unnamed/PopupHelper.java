package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.soldeza.ag.R;
import com.vector.update_app.HttpManager;
import com.vector.update_app.service.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.HashMap;

/**
 * The app update check. It asks the server for the newest version (ApiUrls.APP_VERSION; data
 * {version_number, serial_number, update_content, download_url, is_force}); a serial_number above
 * this app's version code is a new version. show() offers it in a popup whose "update" button
 * downloads and installs the APK through update_app's DownloadService; request() only hands the
 * answer on. The tag ("自动弹窗" at start-up, "手动弹窗" when the user asks) is the popup type the
 * analytics receive through the "sa_update_popup"/"sa_update_popup_btn" broadcasts. After an
 * automatic check that shows no popup, or when its popup is put off, "show_ad10_receiver" lets
 * the home screen show its dialog ad.
 */
public class PopupHelper {

    private final String popupType;
    private Activity callbackActivity;
    private ResponseCallback callback;

    public PopupHelper(String popupType) {
        this.popupType = popupType;
    }

    /**
     * The callback that also gets the answer of every show().
     */
    public void setCallback(Activity activity, ResponseCallback callback) {
        this.callbackActivity = activity;
        this.callback = callback;
    }

    /**
     * Asks the server and gives its whole answer (the envelope as JSON text) to the callback.
     */
    public void request(Activity activity, ResponseCallback responseCallback) {
        check(activity, false, responseCallback, null);
    }

    /**
     * Asks the server and shows the update popup when there is a newer version. manual (the user
     * asked) shows a loading dialog and says so when the app is up to date.
     */
    public void show(final Activity activity, final boolean manual) {
        check(activity, manual, callbackActivity == activity ? callback : null, new VersionListener() {
            @Override
            public void onVersion(JSONObject data) {
                int serial = data == null ? 0 : data.optInt("serial_number");
                if (data != null && serial > AppInfoUtils.getVersionCode(activity)) {
                    showUpdatePopup(activity, data);
                    return;
                }
                if (manual) {
                    ToastUtils.show(activity.getString(R.string.shared_update_latest));
                } else {
                    sendShowAd10(activity);
                }
            }
        });
    }

    private interface VersionListener {
        /**
         * data is null when the server gave no version.
         */
        void onVersion(JSONObject data);
    }

    private void check(final Activity activity, boolean showLoading, final ResponseCallback responseCallback,
                       final VersionListener versionListener) {
        if (!(activity instanceof BaseActivity) || activity.isFinishing()) {
            if (responseCallback != null) {
                responseCallback.onFailure("no screen to ask from");
            }
            return;
        }
        new ApiManager((BaseActivity) activity, new HttpCallback() {
            @Override
            public void onResult(String data, String url, int code, String msg) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(envelope(code, msg, data));
                }
                if (versionListener != null) {
                    JSONObject version = null;
                    if (code == 2000 && !TextUtils.isEmpty(data)) {
                        try {
                            version = new JSONObject(data);
                        } catch (JSONException e) {
                            TaggedLogger.logMessage("PopupHelper: version data is no object: " + data);
                        }
                    }
                    versionListener.onVersion(version);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
                if (responseCallback != null) {
                    responseCallback.onFailure(msg);
                }
                if (versionListener != null) {
                    versionListener.onVersion(null);
                }
            }
        }).postJsonWithLoadingText(ApiUrls.APP_VERSION, new HashMap<String, String>(), showLoading, true);
    }

    /**
     * The server's envelope again, as the callbacks read it.
     */
    private static String envelope(int code, String msg, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("data", TextUtils.isEmpty(data) ? JSONObject.NULL : new JSONTokener(data).nextValue());
        } catch (JSONException e) {
            try {
                object.put("data", data);
            } catch (JSONException ignored) {
                // put only fails for a null key or a non-finite number
            }
        }
        return object.toString();
    }

    private void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("popupType", popupType));
    }

    private void sendShowAd10(Context context) {
        context.sendBroadcast(new Intent("show_ad10_receiver").setPackage(context.getPackageName())
                .putExtra("isShowAd10", true));
    }

    private void showUpdatePopup(final Activity activity, JSONObject data) {
        final boolean force = data.optInt("is_force") == 1;
        final boolean manual = "手动弹窗".equals(popupType);
        final UpdatePopup popup = new UpdatePopup(activity);
        popup.title.setText(activity.getString(R.string.shared_update_title, data.optString("version_number")));
        popup.content.setText(data.optString("update_content"));
        popup.later.setVisibility(force ? View.GONE : View.VISIBLE);
        popup.setOutSideDismiss(!force);
        popup.setBackPressEnable(!force);
        final String url = data.optString("download_url");
        popup.confirm.setOnClickListener(v -> {
            broadcast(activity, "sa_update_popup_btn");
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(activity.getString(R.string.shared_update_failed));
                return;
            }
            popup.confirm.setEnabled(false);
            download(activity, url, popup);
        });
        popup.later.setOnClickListener(v -> {
            popup.dismiss();
            if (!manual) {
                sendShowAd10(activity);
            }
        });
        popup.setPopupGravity(Gravity.CENTER);
        popup.showPopupWindow();
        broadcast(activity, "sa_update_popup");
    }

    private void download(final Activity activity, final String url, final UpdatePopup popup) {
        final Context app = activity.getApplicationContext();
        DownloadService.bindService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final ServiceConnection connection = this;
                ((DownloadService.DownloadBinder) service).start(app, new HttpManager() {
                }, url, new DownloadService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        popup.confirm.setText(activity.getString(R.string.shared_update_downloading, 0));
                    }

                    @Override
                    public void onProgress(float progress, long totalSize) {
                        popup.confirm.setText(activity.getString(R.string.shared_update_downloading, (int) (progress * 100)));
                    }

                    @Override
                    public void setMax(long totalSize) {
                    }

                    @Override
                    public boolean onFinish(File file) {
                        popup.confirm.setText(activity.getString(R.string.shared_update_now));
                        popup.confirm.setEnabled(true);
                        DownloadService.stop(app, connection);
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.show(activity.getString(R.string.shared_update_failed));
                        popup.confirm.setText(activity.getString(R.string.shared_update_now));
                        popup.confirm.setEnabled(true);
                        DownloadService.stop(app, connection);
                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        return false;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    /**
     * The popup offering the new version.
     */
    private static class UpdatePopup extends BasePopup {
        final TextView title;
        final TextView content;
        final TextView confirm;
        final TextView later;

        UpdatePopup(Context context) {
            super(context);
            title = findView(R.id.update_title);
            content = findView(R.id.update_content);
            confirm = findView(R.id.update_confirm);
            later = findView(R.id.update_later);
        }

        @Override
        public View onCreateContentView() {
            return createPopupById(R.layout.popup_app_update);
        }
    }
}
