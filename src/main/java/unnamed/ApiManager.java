/*
 * Sends the app's HTTP API calls and probes candidate server domains. Each instance builds a
 * Retrofit ApiService on ApiUrls.BASE_URL with a logging network interceptor. Every post method
 * sets cancelability (sometimes also the loading dialog) and a business id, stamps common fields
 * into the caller's map, and passes the resulting call to sendRequest. The static checkDomain path
 * runs apart from instances: it POSTs to one domain on an AsyncTask, keeps static success and
 * failure counts, saves results through ApiPreferences and posts string EventBus events. Its first
 * 200 response rewrites ApiUrls.BASE_URL for managers built afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ApiManager extends BaseApiManager {


     /**
      * Created in the constructor from getRetrofit(); every post method gets its call object from
      * it.
      */
     public ApiService apiService;

     /**
      * Domains that answered 200, in the order their checks finished; List.add keeps duplicates,
      * so checking a domain twice lists it twice.
      */
     public static List<String> checkedDomains = new ArrayList<>();

     /**
      * Cleared by the first 200 response, so only that domain is saved as the success API, written
      * to ApiUrls.BASE_URL and announced; later successes only extend the list and the count.
      */
     public static boolean firstRequest = true;

     public static int successCount = 0;

     public static int failureCount = 0;

     public static OkHttpClient client;

     /**
      * The builder and base URL are handed to the base class before getRetrofit() is called, and
      * apiService is created last. BASE_URL is read at this point, so a manager built after
      * checkDomain's first success uses the promoted domain.
      */
     public ApiManager(BaseActivity context, ResultListener resultInterface) {
          super(context, resultInterface);
          // 创建并配置 OkHttpClient
          OkHttpClient.Builder b= createClientBuilder();
          setClientBuilder(b);

          setBaseUrl(ApiUrls.BASE_URL);
          // 初始化 Retrofit
          apiService = getRetrofit().create(ApiService.class);
     }

     public final OkHttpClient.Builder createClientBuilder() {
          // 添加拦截器
          OkHttpClient.Builder b=new OkHttpClient.Builder();
          // As a network interceptor it runs for each request that reaches the network, redirect
          // follow-ups included, not once per call.
          b.addNetworkInterceptor(new LoggingInterceptor());
          return b;
     }

     public static
     boolean setFirstRequest(boolean firstRequest) {
          ApiManager.firstRequest = firstRequest;
          return firstRequest;
     }

     public static
     int getSuccessCount() {
          return successCount;
     }

     /**
      * Post-increment: returns the count from before the increase, so at 0 it returns 0 and leaves
      * 1.
      */
     public static
     int incrementSuccessCount() {
          return successCount++;
     }

     public static
     int getFailureCount() {
          return failureCount;
     }

     public static
     int incrementFailureCount() {
          return failureCount++;
     }

     /**
      * Returns at once; the outcome surfaces only through ApiPreferences, ApiUrls.BASE_URL and
      * EventBus. maxFailures is compared with ==, so apiCheckFailure is posted only by the check
      * that brings failureCount to exactly that value: with 3, and failures arriving as 1, 2, 3,
      * it posts once on the third.
      */
     public static
     void checkDomain(String domain, int maxFailures) {

          // Every call replaces the static client with a new one (15 s connect, 20 s write and
          // read timeouts) and passes it to HttpClientHolder.
          client = new OkHttpClient.Builder()
                  .connectTimeout(15, TimeUnit.SECONDS)
                  .writeTimeout(20, TimeUnit.SECONDS)
                  .readTimeout(20, TimeUnit.SECONDS)
                  .build();
          HttpClientHolder.INSTANCE.setClient(client);

          // 使用 AsyncTask 在后台线程执行网络请求
          new AsyncTask<Void, String, Void>() {

               @Override
               public
               Void doInBackground(Void... voids) {
                    // 构建 POST 请求体
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    // 构建 OkHttp 请求
                    Request request = null;
                    Response response = null;
                    try {
                         // The path is appended to domain unchanged, so a domain ending in '/'
                         // yields '//domain/check'; the body is an empty form.
                         request = new Request.Builder()
                                 .url(domain + "/domain/check")
                                 .addHeader("Content-Type", "application/json")
                                 .post(formBuilder.build())
                                 .build();

                         // execute() blocks until a response or a timeout, which is why it runs
                         // inside doInBackground.
                         response = getClient().newCall(request).execute();

                         // Only status 200 is a success; any other code, other 2xx codes included,
                         // goes to the failure branch.
                         if (response.code() == 200) {
                              // 成功
                              getCheckedDomains().add(domain);

                              ApiPreferences.setSuccessApiList(getCheckedDomains());

                              if (isFirstRequest()) {
                                   // 第一次成功请求，执行特定逻辑
                                   setFirstRequest(false);
                                   // Saved before incrementSuccessCount, so it equals the number
                                   // of earlier successes: 0 on a fresh start.
                                   ApiPreferences.setPosition(getSuccessCount());
                                   ApiPreferences.setSuccessApi(domain);
                                   ApiUrls.BASE_URL = domain;
                                   EventBus.getDefault().post("apiCheckSuccess");
                              }

                              // 增加成功次数
                              incrementSuccessCount();

                              ApiPreferences.setSuccessApiCount(getSuccessCount());

                         } else {
                              // 失败
                              // 增加失败次数
                              incrementFailureCount();

                              if (getFailureCount() == maxFailures) {
                                   // 所有请求都失败，执行特定逻辑
                                   EventBus.getDefault().post("apiCheckFailure");
                              }
                         }

                    } catch (Exception e) {
                         // A domain that cannot be reached counts as a failure too.
                         e.printStackTrace();
                         // An exception such as an unreachable host or a timeout counts exactly
                         // like a non-200 status.
                         incrementFailureCount();
                         if (getFailureCount() == maxFailures) {
                              EventBus.getDefault().post("apiCheckFailure");
                         }
                    } finally {
                         // The body is never read; closing here releases the connection on every
                         // path.
                         if (response != null) {
                              response.close();
                         }
                    }
                    return null;
               }

          }.execute();
     }


     public static
     OkHttpClient getClient() {
          return client;
     }

     public static
     List getCheckedDomains() {
          return checkedDomains;
     }

     public static
     boolean isFirstRequest() {
          return firstRequest;
     }

    

     /**
      * Form-encoded variant through apiService.postForm; unlike the JSON variants it logs nothing,
      * and it leaves the loading-dialog setting unchanged.
      */
     public
     void postForm(String busiId, Map<String, String> params) {
          setCancelable(true);
          setBusiId(busiId);

          // These puts write into the caller's map, so the map must be mutable, and any caller
          // value under these four keys is overwritten; every post method adds the same four.
          params.put("appType", "2");
          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          sendRequest(apiService.postForm(busiId, params));
     }

     /**
      * Cancelable JSON post: the stamped map is logged, then sent as a body built by
      * RequestBodyUtils.toJsonBody.
      */
     public
     void postJson(String busiId, Map<String, String> params) {
          setCancelable(true);
          setBusiId(busiId);

          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("appType", "2");
          //获取设备号
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          // The logged JSON holds the whole map after stamping, device number included.
          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     public
     void postJsonFlagged(String busiId, boolean cancelable, Map<String, String> params) {
          setCancelable(cancelable);
          setBusiId(busiId);
          params.put("appType", "2");

          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     /**
      * Hides the loading dialog and blocks cancelling; the body is built as in postJson.
      */
     public
     void postSilently(String busiId, Map<String, String> params) {
          /**静默上传,*/
          setShowLoadingDialog(false);
          setCancelable(false);
          setBusiId(busiId);
          params.put("appType", "2");
          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());
          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     public
     void postJsonWithLoadingText(String busiId, Map<String, String> params, boolean isShowLoadingDialog, boolean cancelable) {
          setShowLoadingDialog(isShowLoadingDialog);
          // The text is set to the same fixed string even when isShowLoadingDialog is false.
          setLoadingText("加载中...");
          setCancelable(cancelable);
          setBusiId(busiId);

           params.put("appType", "2");
           params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
           params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());


          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     public
     void postJsonLoading(String busiId, Map<String, String> params, boolean isShowLoadingDialog) {
          setShowLoadingDialog(isShowLoadingDialog);
          setCancelable(true);
          setBusiId(busiId);

          params.put("appType", "2");
          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
         
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     public
     void postJsonWithFlag(String busiId, boolean isShowLoadingDialog, Map<String, String> params) {
          setShowLoadingDialog(isShowLoadingDialog);
          setCancelable(true);
          setBusiId(busiId);

          params.put("appType", "2");
          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));
         
          sendRequest(apiService.postBody(busiId, RequestBodyUtils.toJsonBody(params)));
     }

     /**
      * Single-part upload through apiService.uploadFile; the dialog is forced on and the request
      * cannot be cancelled.
      */
     public
     void postSinglePart(String busiId, Map<String, String> params, MultipartBody.Part part) {
          // 1. 请求参数
          setCancelable(false);
          setBusiId(busiId);
          setShowLoadingDialog(true);

          params.put("appType", "2");

          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));

          sendRequest(apiService.uploadFile(busiId, params, part));
     }

     /**
      * Multi-part upload through apiService.uploadFiles; it is cancelable, and the dialog setting
      * is left unchanged.
      */
     public
     void postMultipartParts(String busiId, Map<String, String> params, MultipartBody.Part[] parts) {
          // 1. 请求参数
          setCancelable(true);
          setBusiId(busiId);

          params.put("appType", "2");
          params.put("appVersion", AppInfoUtils.getVersionName(AppContext.get()));
          params.put("appName", AppInfoUtils.getAppName(AppContext.get()));
          params.put("device_number", DeviceInfoUtils.getDeviceNumber());

          TaggedLogger.logTaggedMessage("ApiManager", "上传之前：" + new Gson().toJson(params));

          sendRequest(apiService.uploadFiles(busiId, params, parts));
     }
}
