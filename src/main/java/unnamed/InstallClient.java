/*
 * Dispatches numbered handler messages to background work: registration, wakeup, URI query and
 * decoding, timed requests and copying the installed APK. Each task object runs on workExecutor;
 * RequestTask is also given requestExecutor along with a success and a failure callback. Both
 * pools come from the factory overrides below. The instance methods share context, appKey and
 * resultCache, which the base class supplies, and each static ...Of helper forwards to the
 * matching instance method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fm.openinstall.a_2;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallClient extends BaseConnectionClient {

    /**
     * Set once at class load and true only when the install-referrer client class can be loaded;
     * createReferrerClient checks it.
     */
    public static boolean hasInstallReferrer;

    static {
        // Catching Throwable also covers linkage errors such as NoClassDefFoundError, so a missing
        // library leaves the flag false instead of failing class initialization.
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            hasInstallReferrer = true;
        } catch (Throwable ignored) {
            hasInstallReferrer = false;
        }
    }

    public InstallClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener, ClientSettings clientSettings) {
        super(context, looper, connectionCallbacks, connectionFailedListener, clientSettings);
        LogManager.register(InstallClient.class);
    }

    public static InstallData parseJsonOf(InstallClient installClient, String str) throws JSONException {
        return installClient.parseJson(str);
    }

    public static InstallResult loadOrStoreOf(InstallClient installClient, InstallResult installResult) {
        return installClient.loadOrStore(installResult);
    }

    public static a_2 createReferrerClientOf(InstallClient installClient) {
        return installClient.createReferrerClient();
    }

    public static String buildApiUrlOf(InstallClient installClient, boolean useConfiguredHost, String path) {
        return installClient.buildApiUrl(useConfiguredHost, path);
    }

    public final void runRegisterTask() {
        RegisterRunnable registerRunnable = new RegisterRunnable(this);
        workExecutor.execute(registerRunnable);
    }

    public final void runWakeupTask() {
        WakeupRunnable wakeupRunnable = new WakeupRunnable(this);
        workExecutor.execute(wakeupRunnable);
    }

    @Override
    public ThreadPoolExecutor createWorkExecutor() {
        // Three core and three max threads with a queue of 10: once 3 tasks are running and 10 are
        // waiting, the next submission goes to RejectedHandler. allowCoreThreadTimeOut lets even
        // core threads exit after 60 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new WorkerThreadFactory(this), new RejectedHandler(this));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    @Override
    public ThreadPoolExecutor createRequestExecutor() {
        // Same shape as the work pool but with its own thread factory and rejection handler;
        // RequestTask receives this pool.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new ThreadFactoryImpl(this), new RejectedHandlerImpl(this));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes: 0 initialize, 1 register, 2 query a Uri, 3 timed request, 11 wakeup, 12 decode a
        // Uri, 31 copy the APK; any other code is ignored. Cases 2, 3, 12 and 31 cast message.obj
        // to MessageWrapper, so a different obj throws ClassCastException.
        switch (message.what) {
            case 0:
                initialize();
                return;
            case 1:
                runRegisterTask();
                return;
            case 2:
                MessageWrapper messageWrapper = (MessageWrapper) message.obj;
                queryUri((Uri) messageWrapper.getPayload(), (ResponseListener) messageWrapper.getCallback());
                return;
            case 3:
                MessageWrapper messageWrapper2 = (MessageWrapper) message.obj;
                startTimedRequest(clampTimeout(messageWrapper2.getTimeout()), (RequestCallback) messageWrapper2.getCallback());
                return;
            case 11:
                runWakeupTask();
                return;
            case 12:
                decodeUri((Uri) ((MessageWrapper) message.obj).getPayload());
                return;
            case 31:
                copyApk((ApkCallback) ((MessageWrapper) message.obj).getCallback());
                return;
            default:
                return;
        }
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    public final long clampTimeout(long timeout) {
        // A zero or negative timeout falls back to 10, for example -5 gives 10 while 30 stays 30.
        if (timeout <= 0) {
            return 10;
        }
        return timeout;
    }

    public final InstallResult loadOrStore(InstallResult installResult) {
        // The first stored result wins: once the cache holds one, later arguments are discarded
        // and the cached value is returned.
        InstallResult cached = resultCache.getResult();
        if (cached != null) {
            return cached;
        }
        resultCache.saveResult(installResult);
        return installResult;
    }

    public final String buildApiUrl(boolean useConfiguredHost, String path) {
        return String.format("https://%s/api/v2/android/%s/%s", useConfiguredHost ? ApiHost.domain : "api.openinstall.io", appKey, path);
    }

    public void scheduleDecorCheck(Activity activity) {
        activity.getWindow().getDecorView().post(new RunnableTask(this));
    }

    public final void startTimedRequest(long timeout, RequestCallback requestCallback) {
        // The success side receives the timeout and the failure side the caller's callback;
        // setTimeout is applied before execute so the task has it when it starts.
        SuccessCallback successCallback = new SuccessCallback(this, timeout);
        FailureCallback failureCallback = new FailureCallback(this, requestCallback);
        RequestTask requestTask = new RequestTask(requestExecutor, successCallback, failureCallback);
        requestTask.setTimeout(timeout);
        workExecutor.execute(requestTask);
    }

    public final void copyApk(ApkCallback apkCallback) {
        // Copies from ApplicationInfo.sourceDir, the installed APK, to the files directory as
        // <packageName>.apk, e.g. files/com.example.apk.
        CopyApkTask copyApkTask = new CopyApkTask(this, context.getApplicationInfo().sourceDir, context.getFilesDir() + File.separator + context.getPackageName() + ".apk", apkCallback);
        workExecutor.execute(copyApkTask);
    }

    public final void decodeUri(Uri uri) {
        // A null Uri becomes an empty string, so the task never receives null.
        ParseUriTask parseUriTask = new ParseUriTask(this, uri == null ? "" : uri.toString());
        workExecutor.execute(parseUriTask);
    }

    public final void queryUri(Uri uri, ResponseListener responseListener) {
        // Same composition as startTimedRequest, but with no timeout set on the RequestTask.
        QueryUriTask queryUriTask = new QueryUriTask(this, uri);
        QueryCallbackTask queryCallbackTask = new QueryCallbackTask(this, responseListener, uri);
        RequestTask requestTask = new RequestTask(requestExecutor, queryUriTask, queryCallbackTask);
        workExecutor.execute(requestTask);
    }

    public final InstallData parseJson(String str) throws JSONException {
        // Null or empty input returns null rather than an empty InstallData; malformed JSON throws
        // JSONException to the caller.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        InstallData installData = new InstallData();
        JSONObject jsonObject = new JSONObject(str);
        if (jsonObject.has("c")) {
            installData.setCode(jsonObject.optString("c"));
        }
        // "d" is skipped when absent or JSON null, so {"c":"ok","d":null} yields code "ok" with no
        // data set.
        if (jsonObject.has("d") && !jsonObject.isNull("d")) {
            installData.setData(jsonObject.optString("d"));
        }
        return installData;
    }

    public final a_2 createReferrerClient() {
        // Returns null when the referrer library is missing, so callers must handle null.
        if (!hasInstallReferrer) {
            return null;
        }
        a_2 referrerClient = new a_2();
        // The referrer object is given the application context, not the client's own context.
        referrerClient.e(context.getApplicationContext());
        return referrerClient;
    }
}
