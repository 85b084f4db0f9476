/*
 * Builds a Retrofit client for one screen and turns the outcome of each call made with it into a
 * single listener callback. Callers take a Call from an API interface created by getRetrofit and
 * pass it to sendRequest. Each network result is read on the callback thread, then posted to MAIN,
 * where the loading dialog is closed and either deliver (a readable 2xx body) or fail (everything
 * else) reports it. busiId and showLoadingDialog are copied when a request is sent, so setter
 * calls made afterwards only affect later requests.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.garbenor.rwxchina.retrofitutils.DialogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends one request at a time for a screen and reports it to its {@link ResultListener} on the
 * main thread.
 * <p>
 * The server answers HTTP 200 with the envelope {@code {"code": int, "msg": String, "data": any}}.
 * {@code data} reaches {@link ResultListener#onResult} as JSON text (a string value as is, ""
 * when absent or null) with the API path, the code and the message; 2000 is success. The codes
 * 420003 (token expired) and 420004 (logged in elsewhere) are also broadcast as "token_error"
 * (extra "errorCode") and run {@link HttpCallback#tokenExpiredHandler}. Anything else (no
 * connection, another HTTP status, a body that is no envelope) goes to
 * {@link ResultListener#onFailure}; a request that showed the loading dialog then offers to
 * retry, which calls {@link ResultListener#onRetry}.
 */
public class BaseApiManager {

    public static final int TOKEN_EXPIRED = 420003;
    public static final int LOGGED_IN_ELSEWHERE = 420004;

    /**
     * Every listener call and dialog change is posted through this handler, so it runs on the main
     * thread whatever thread the network callback used.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The host of requests made before any domain passed the check: they fail at once, unsent. */
    private static final String NO_DOMAIN = "no-domain.invalid";

    /**
     * Weak, so a pending request does not keep a closed screen alive; get() can return null once
     * the activity is collected.
     */
    private final WeakReference<Activity> activityRef;
    private final ResultListener resultListener;
    private OkHttpClient.Builder clientBuilder;
    private String baseUrl;
    /**
     * Not an address: this label names the request in HttpResponse and is the API path handed to
     * onResult.
     */
    private String busiId = "";
    private boolean cancelable = true;
    private boolean showLoadingDialog = true;
    private String loadingText = "";
    private Dialog loadingDialog;

    public BaseApiManager(Activity context, ResultListener resultListener) {
        this.activityRef = new WeakReference<>(context);
        this.resultListener = resultListener;
    }

    public void setClientBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setShowLoadingDialog(boolean showLoadingDialog) {
        this.showLoadingDialog = showLoadingDialog;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public Retrofit getRetrofit() {
        // A builder from setClientBuilder is changed in place: the timeouts below are set on it
        // each time this runs.
        OkHttpClient.Builder builder = clientBuilder != null ? clientBuilder : new OkHttpClient.Builder();
        // An explicit base URL wins; otherwise the domain stored by ApiPreferences is used.
        String url = TextUtils.isEmpty(baseUrl) ? ApiPreferences.getSuccessApi() : baseUrl;
        if (TextUtils.isEmpty(url)) {
            url = "http://" + NO_DOMAIN + "/"; // no domain has passed the check yet (e.g. started offline)
        }
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(builder.connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public void sendRequest(final Call<ResponseBody> call) {
        // Snapshots taken before the asynchronous work, so the callbacks below see this request's
        // settings.
        final String url = busiId;
        final boolean withDialog = showLoadingDialog;
        // A call built against getRetrofit's placeholder host is never enqueued; its failure is
        // still posted, so it arrives later, as a real failure would.
        if (NO_DOMAIN.equals(call.request().url().host())) {
            MAIN.post(() -> fail(new HttpResponse(url, 0, "no domain has passed the check"), withDialog));
            return;
        }
        if (withDialog) {
            showLoading(call);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                String text = null;
                String error;
                // A non-2xx status or an empty body becomes a failure such as "HTTP 404", without
                // reading any content.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and can throw IOException partway through,
                        // which also counts as a failure.
                        text = response.body().string();
                        error = null;
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                } else {
                    error = "HTTP " + response.code();
                }
                final String body = text;
                final String failure = error;
                // Captured here, before posting, so the main-thread code needs nothing from the
                // Response.
                final int httpCode = response.code();
                MAIN.post(() -> {
                    dismissLoading();
                    if (failure != null) {
                        fail(new HttpResponse(url, httpCode, failure), withDialog);
                    } else {
                        deliver(url, httpCode, body, withDialog);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                // A call cancelled through the loading dialog also ends up here; no retry is
                // offered for it, because the user chose to stop.
                final boolean canceled = c.isCanceled();
                MAIN.post(() -> {
                    dismissLoading();
                    fail(new HttpResponse(url, 0, String.valueOf(t.getMessage())), withDialog && !canceled);
                });
            }
        });
    }

    private void deliver(String url, int httpCode, String body, boolean withDialog) {
        JsonObject envelope;
        try {
            // Malformed JSON throws a RuntimeException; valid JSON that is not an object, such as
            // an array, is rejected the same way.
            JsonElement element = JsonParser.parseString(body);
            envelope = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope == null || !envelope.has("code")) {
            fail(new HttpResponse(url, httpCode, "not an envelope: " + body), withDialog);
            return;
        }
        int code = envelope.get("code").getAsInt();
        JsonElement msgElement = envelope.get("msg");
        String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
        JsonElement data = envelope.get("data");
        String dataText;
        // For example, "data":"abc" gives abc, "data":5 gives "5", and "data":{"a":1} gives
        // {"a":1}.
        if (data == null || data.isJsonNull()) {
            dataText = "";
        } else if (data.isJsonPrimitive()) {
            dataText = data.getAsString();
        } else {
            dataText = data.toString();
        }
        // The broadcast and handler come first, and onResult still follows, so the screen sees the
        // token code too.
        if (code == TOKEN_EXPIRED || code == LOGGED_IN_ELSEWHERE) {
            AppContext.get().sendBroadcast(new Intent("token_error")
                    .setPackage(AppContext.get().getPackageName())
                    .putExtra("errorCode", code));
            if (HttpCallback.tokenExpiredHandler != null) {
                HttpCallback.tokenExpiredHandler.run();
            }
        }
        if (resultListener != null) {
            resultListener.onResult(dataText, url, code, msg);
        }
    }

    private void fail(final HttpResponse response, boolean offerRetry) {
        TaggedLogger.logErrorTagged("Http", response.toString());
        if (resultListener == null) {
            return;
        }
        // onFailure runs before any dialog. The Retry button only calls onRetry and does not send
        // the request again, so the listener must rebuild and resend it.
        resultListener.onFailure(response, response.getMessage());
        Activity activity = activityRef.get();
        if (offerRetry && DialogUtils.isActivityAlive(activity) && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(com.garbenor.rwxchina.retrofitutils.R.string.http_request_failed))
                    .setPositiveButton(com.garbenor.rwxchina.retrofitutils.R.string.http_retry,
                            (dialog, which) -> resultListener.onRetry(response, response.getMessage()))
                    .setNegativeButton(com.garbenor.rwxchina.retrofitutils.R.string.http_cancel, null)
                    .show();
        }
    }

    private void showLoading(final Call<ResponseBody> call) {
        Activity activity = activityRef.get();
        if (!DialogUtils.isActivityAlive(activity) || activity.isDestroyed()) {
            return;
        }
        // Cancelling this dialog cancels the call, which then reaches onFailure with isCanceled
        // true.
        loadingDialog = DialogUtils.createLoadingDialog(activity, loadingText);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(dialog -> call.cancel());
        DialogUtils.showDialog(loadingDialog, activity);
    }

    private void dismissLoading() {
        // The field is cleared so a later request never closes a dialog that belongs to an earlier
        // one.
        DialogUtils.dismissDialog(loadingDialog, activityRef);
        loadingDialog = null;
    }
}
