/*
 * Runs the app's startup gate: it asks for the phone state permission, then checks a list of API
 * addresses in parallel and, once one answers, loads the URL list, the user profile and the advert
 * settings before choosing the next screen. Control runs from initContext through
 * requestPhonePermission to fetchApiList, whose checks report back as the EventBus strings handled
 * by apiCheckSuccess. When a round of checks fails, a file is downloaded and decrypted in
 * onDownloadSucceed to supply another address list, and apiSource records which list is being
 * checked. The checks share static counters on ApiManager, which resetDomainCheck clears before
 * each round. Navigation ends in OpenScreenActivity, MainActivity or a three-second countdown, and
 * the tokenInvalid flag, set by the profile request, stops both navigations.
 */
package com.soldeza.ag;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.advert.AdvertBean;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.login.activity.LoginRegisterActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.MyApplication;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.entity.UserEntity;
import com.tinstall.tinstall.TInstall;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaygoo.library.m3u8downloader.bean.Headers;
import jaygoo.library.m3u8downloader.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiFileDownloader;
import unnamed.ApiManager;
import unnamed.ApiPreferences;
import unnamed.ApiUrls;
import unnamed.AdPreferences;
import unnamed.CacheFileUtils;
import unnamed.CryptoUtils;
import unnamed.DownloadCallback;
import unnamed.EmulatorDetector;
import unnamed.ExplainRequestCallback;
import unnamed.ExplainRequestScope;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LogUtils;
import unnamed.PermissionRequester;
import unnamed.PermissionResultCallback;
import unnamed.SettingsRequestCallback;
import unnamed.SettingsRequestScope;
import unnamed.TaggedLogger;
import unnamed.ThreadUtils;
import unnamed.UserPrefs;

/**
 * <br>============================================
 * <br> bootstrap page entrance
 * <br>============================================
 */
public class StartActivity extends BaseActivity implements DownloadCallback {
    /**
     * request ip api queue
     */
    private String[] apiList;
    /**
     * Thread pool used to check the API addresses
     */
    private ExecutorService requestExecutor;

    /**
     * Starts at 5 and is replaced by the size of the decrypted address list in onDownloadSucceed;
     * downloadImageToCache also uses it as the size of its pool.
     */
    private int downloadThreads = 5;
    /**
     * Whether this is the first launch after install
     */
    private boolean installChecked = false;
    /**
     * Source of the API addresses being checked:
     * 0: the list bundled in the resources
     * 1: the saved list of a previous successful request
     * 2: the list decrypted from the downloaded file
     */
    private int apiSource = 0;
    /**
     * The default number of threads is the same as the length of the request api queue
     */
    private int listThreads = 5;
    /**
     * Read and connect timeouts of the image download, in milliseconds
     */
    private int READ_TIME_OUT = 1800000;
    /**
     * 10,000 ms gives 10 s to connect, while READ_TIME_OUT above allows 1,800,000 ms, that is 30
     * minutes, for a stalled read.
     */
    private int CONNECT_TIME_OUT = 10000;
    /**
     * These three resource strings are read in initViews and joined in onDownloadSucceed as
     * itemName-masterName/fileName to find the entry inside the downloaded file.
     */
    private String itemName;
    private String masterName;
    private String fileName;
    /**
     * Path of the encrypted entry inside the downloaded file
     */
    private String downloadPath;
    /**
     * Advert KEY
     */
    private String advertKey = "AD01";
    /**
     * Stores the permission request state
     */
    private SharedPreferences requestPrefs;

    /**
     * A new downloader is made after each failed round of checks, as long as apiSource is not yet
     * 2; this screen is its callback.
     */
    private ApiFileDownloader apiFileDownloader;

    /**
     * Becomes true only when the current advert response holds an AD01 object, and stays false
     * until that response is handled; the countdown's onFinish reads it.
     */
    private boolean hasAdConfig = false;

    /**
     * Shows the saved launch web URL, or is hidden when none is saved.
     */
    private TextView webUrlText;

    /**
     * Checks one API address; type is the size of the list it belongs to.
     */
    public static void startDownload(String urlString, int type) {
        // ApiManager receives the list size so it can compare the round's failures against it.
        ApiManager.checkDomain(urlString, type);
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_start;
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void initContext(Context base) {
        // An intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought
        // forward, so this screen closes instead of running the whole startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The flag permission_is_request, read from this file in onRequestPermissionsResult, helps
        // choose between the settings dialog and the explanation dialog.
        requestPrefs = getSharedPreferences("requestPermission", MODE_PRIVATE);
        // Everything after this waits for the permission: fetchApiList runs only once it is
        // granted.
        requestPhonePermission();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        webUrlText = findViewById(R.id.tv_splash_web_uel);
        // On an emulator the screen closes and System.exit(0) ends the process, so nothing below
        // runs.
        if (EmulatorDetector.isEmulator(this)) {
            LogUtils.logTagged(tag, "\u5f53\u524d\u662f\u6a21\u62df\u5668\u73af\u5883");
            finish();
            System.exit(0);
        } else {
            LogUtils.logTagged(tag, "\u5f53\u524d\u662f\u771f\u673a\u73af\u5883");
        }
        // The bundled list is checked when no list was saved, and it is also appended to the
        // server's list in fetchUrlList.
        apiList = getResources().getStringArray(R.array.api_list);
        itemName = getResources().getString(R.string.string_item_name);
        masterName = getResources().getString(R.string.string_master);
        fileName = getResources().getString(R.string.string_file_name);
        // The saved launch web URL is shown on the splash screen when it is not empty.
        if(!TextUtils.isEmpty(ApiPreferences.getLaunchWebUrl())){
            webUrlText.setVisibility(View.VISIBLE);
            webUrlText.setText(ApiPreferences.getLaunchWebUrl());
        }else{
            webUrlText.setVisibility(View.GONE);
        }
        // TInstall registration runs on a worker thread so it does not hold up the splash screen.
        ThreadUtils.execute(() -> initTInstall());
        // HttpCallback.tokenExpiredHandler is a static field, so this assignment replaces any
        // earlier handler and sends token expiry from any request to returnToLogin.
        HttpCallback.tokenExpiredHandler = () -> returnToLogin();
    }

    /**
     * Subscribe to success
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void apiCheckSuccess(String message) {
        // isOne is true when the saved position is 0. The tracker gets the winning address, the
        // list source as "0", "1" or "2", and that flag before the URL list is fetched.
        if("apiCheckSuccess".equals(message)) {
            boolean isOne= ApiPreferences.getPosition() == 0;
            AnalyticsTracker.instance.trackChooseLine(ApiPreferences.getSuccessApi(), String.valueOf(apiSource), isOne);
            fetchUrlList();
        }else if("apiCheckFailure".equals(message)) {
            // Reached when no address answered. The downloaded file comes back through
            // onDownloadSucceed and supplies a third list to check; when that list fails too,
            // the main page opens.
            if (apiSource == 2) {
                openMainActivity();
                return;
            }
            // Here apiSource is 0 or 1, so a failed round of the bundled or saved list leads to
            // the file download instead of the main page.
            apiFileDownloader = new ApiFileDownloader(StartActivity.this, this);
            apiFileDownloader.start();
        }
    }

    /**
     * @param url   address to check
     * @param flag  number of addresses being checked
     */
    private void submitDownload(final String url, final int flag) {
        // Each address runs as its own task on the round's pool; flag carries the list size
        // through to ApiManager.
        requestExecutor.execute(() -> {
            StartActivity.startDownload(url, flag);
        });
    }

    /**
     * Each round of checks counts its own answers: the first success of the round is the one that
     * is used, and the failures are compared with this round's list size.
     */
    private static void resetDomainCheck() {
        // These static counters are shared with ApiManager, so they must be cleared before the
        // round's first check is submitted, or answers from the previous round would be counted
        // again.
        ApiManager.setFirstRequest(true);
        ApiManager.successCount = 0;
        ApiManager.failureCount = 0;
        ApiManager.checkedDomains.clear();
    }

    private void fetchApiList() {
        // Without a network the address checks, URL list, profile and advert requests are all
        // skipped and the main page opens at once.
        if(!isNetworkAvailable()) {
            showShortToast(getString(R.string.network_disconnect));
            openMainActivity();
            return;
        }
        List<String> apintPlist = null;
        // The saved list is a JSON array string from an earlier fetchUrlList, parsed with Gson
        // into a List<String>; an empty string leaves apintPlist null.
        String apiist2 = ApiPreferences.getApiList();
        if(!TextUtils.isEmpty(apiist2)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            apintPlist = new Gson().fromJson(apiist2, type);
        }
        resetDomainCheck();
        // The answer of the check may come before onStart (the permission was granted before):
        // this screen listens for it from now on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A saved list takes priority over the bundled one. For example, a saved list of 3
        // addresses gives a pool of 3 threads, and each task passes 3 as the list size.
        if(apintPlist != null && apintPlist.size() > 0) {
            listThreads = apintPlist.size();
            // One thread per saved address
            requestExecutor = Executors.newFixedThreadPool(listThreads);
            apiSource = 1;
            for (int i = 0 ; i < apintPlist.size() ; i ++) {
                submitDownload(apintPlist.get(i), apintPlist.size());
            }
            // shutdown lets the submitted checks finish but takes no new tasks, so each later
            // round builds a fresh pool.
            requestExecutor.shutdown();
        } else {
            listThreads = apiList.length > 0 ? apiList.length : 5;
            // One thread per bundled address, 5 when there are none
            requestExecutor = Executors.newFixedThreadPool(listThreads);
            apiSource = 0;
            // Traverse ip interface list
            for (String currentIp : apiList) {
                submitDownload(currentIp, apiList.length);
            }
            requestExecutor.shutdown();
        }
    }

    /**
     * Reads the encrypted address list from the downloaded file and checks every address in it.
     */
    @Override
    public void onDownloadSucceed(String inputStream) {
        // Despite its name, the parameter is the local path of the downloaded file.
        File localFile = new File(inputStream);
        downloadPath = itemName + "-" + masterName + "/" + fileName;
        try {
            // Encrypted content of the entry in the downloaded file
            String encryptionInfo = ApiFileDownloader.readEntry(localFile, downloadPath);
            // The key and IV are passed as strings to CryptoUtils.decrypt; the decrypted text is
            // read as a comma-separated list of addresses.
            String targetKey = "<DECRYPT_KEY>";
            String targetIv = "<DECRYPT_IV>";
            // Decryption
            String info = CryptoUtils.decrypt(encryptionInfo, targetKey, targetIv);
            // String.split drops trailing empty strings, so a text made only of commas gives an
            // empty list and no round starts. An empty text gives one empty entry, and "a,b,c"
            // gives three addresses.
            List<String> list_urls = Arrays.asList(info.split(","));
            if (list_urls.size() > 0) {
                // Re-request the address data in the file
                apiSource = 2;
                resetDomainCheck();
                downloadThreads = list_urls.size();
                requestExecutor = Executors.newFixedThreadPool(downloadThreads);
                // Traverse all collections
                for (int i = 0; i < list_urls.size(); i++) {
                    String currentIp = list_urls.get(i);
                    submitDownload(currentIp, list_urls.size());
                }
                requestExecutor.shutdown();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return local path the image is downloaded to
     */
    private String downloadImageToCache(String imgUrl) {
        // Each call makes its own pool of downloadThreads threads, though only one download task
        // is submitted to it.
        downloadExecutor = Executors.newFixedThreadPool(downloadThreads);
        String fileName = "";
        // Picture suffix segmentation
        int index = imgUrl.lastIndexOf(".");
        if (index != -1) {
            fileName = imgUrl.substring(index, imgUrl.length());
        }
        // image storage directory
        final File file = new File(CacheFileUtils.cacheDir + File.separator +
                MD5Utils.encode(imgUrl) + fileName);
        CacheFileUtils.createFile(file);
        //Then start downloading
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    url = new URL(imgUrl);
                    URLConnection connection = url.openConnection();
                    // Set referrer to avoid hotlink protection blocked download
                    connection.setRequestProperty(Headers.refererKey, Headers.refererValue);
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setConnectTimeout(CONNECT_TIME_OUT);
                    httpConnection.setReadTimeout(READ_TIME_OUT);
                    in = httpConnection.getInputStream();
                    out = new FileOutputStream(file);
                    int b;
                    // 8 MB buffer
                    byte[] buf = new byte[8 * 1024 * 1024];
                    // Circulated reading images
                    while ((b = in.read(buf)) != -1) {
                        out.write(buf, 0, b);
                    }
                } catch (Exception ignored) {
                } finally {
                    // shut down io Flow
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        downloadExecutor.shutdown();
        // The path is returned at once, while the download may still be running on the pool, so
        // callers get the path before the file is complete.
        return file.getAbsolutePath();
    }

    private void fetchAdConfig() {
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String errorMessage) {
                // Each retry builds a new ApiManager and sends the same empty request again.
                fetchAdConfig();
            }

            @Override
            public void onResult(String body, String httpUrl, int code, String message) {
                // A non-2000 code or an empty body switches off all four advert slots, including
                // ones that were turned on by an earlier launch.
                if (code!=2000 || TextUtils.isEmpty(body)) {
                    AdvertOperation.getInstance().insertAdvert(advertKey, false, "");
                    AdPreferences.setIsOpenAd01(false);
                    AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                    AdPreferences.setIsOpenAd06(false);
                    AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                    AdPreferences.setIsOpenAd08(false);
                    AdvertOperation.getInstance().insertAdvert("AD10", false, "");
                    AdPreferences.setIsOpenAd10(false);
                    return;
                }
                // From here each slot is parsed on its own from the body, so an error in one slot
                // turns off only that slot.
                TaggedLogger.logRawMessage(body);
                // Both times stay 0 unless AD01 parses and its other_ad_switch is not 1, and they
                // are saved below either way.
                long adTime01 = 0;
                long intervalTime01 = 0;
                try {
                    JSONObject advertJson = new JSONObject(body);
                    // JSONObject.get throws when AD01 is missing, and the catch below then turns
                    // AD01 off; the instanceof test covers a value that is present but not an
                    // object.
                    Object obj = advertJson.get("AD01");
                    if (obj instanceof JSONObject && obj != null) {
                        hasAdConfig = true;
                        JSONObject opeAD = (JSONObject) obj;
                        // A missing or non-object config also throws, and the slot is turned off.
                        JSONObject config = opeAD.getJSONObject("config");
                        List<JSONObject> jsonObjectList = new ArrayList<>();
                        jsonObjectList.add(opeAD);
                        // The advert is wrapped into the shape {"list":[AD01],"config":config} so
                        // Gson can map it to AdvertEntity; LinkedHashMap keeps the two keys in
                        // that order.
                        Map<String, Object> opeNetJson = new LinkedHashMap<>();
                        opeNetJson.put("list", jsonObjectList);
                        opeNetJson.put("config", config);
                        JSONObject advertNetJson = new JSONObject(opeNetJson);
                        AdvertEntity advertEntity = new Gson().fromJson(advertNetJson.toString(), AdvertEntity.class);
                        int otherAdSwitch = 0;
                        if (advertEntity != null && advertEntity.getList() != null && advertEntity.getList().size() > 0) {
                            //Do cache
                            String imgUrl = advertEntity.getList().get(0).getImgUrl();
                            String cachePath = "";
                            // The cache path is saved before the image has finished downloading.
                            cachePath = downloadImageToCache(imgUrl);
                            AdPreferences.setOpenAdImg(cachePath);
                            otherAdSwitch = advertEntity.getList().get(0).getOther_ad_switch();
                        }
                        // A non-numeric HotStart or DisplayInterval throws and turns AD01 off. If
                        // HotStart parses and DisplayInterval fails, adTime01 keeps its value
                        // while intervalTime01 stays 0, and setStartTimes below saves that pair.
                        if (otherAdSwitch != 1) {
                            String HotStart = advertEntity.getConfig().getHotStart();
                            adTime01 = Long.parseLong(HotStart);
                            String DisplayInterval = advertEntity.getConfig().getDisplayInterval();
                            intervalTime01 = Long.parseLong(DisplayInterval);
                        }
                        // The wrapped JSON is stored under advertKey, and decideSplashScreen and
                        // showOpenScreenAd read it back from there.
                        AdvertOperation.getInstance().insertAdvert(advertKey, true, advertNetJson.toString());
                        AdPreferences.setIsOpenAd01(true);
                    } else {
                        AdvertOperation.getInstance().insertAdvert(advertKey, false, "");
                        AdPreferences.setIsOpenAd01(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert(advertKey, false, "");
                    AdPreferences.setIsOpenAd01(false);
                    TaggedLogger.logMessage("\u8f6c\u6362\u5f00\u5c4f\u5e7f\u544a\u65f6\u95f4\u5f02\u5e38\uff1a" + e.toString());
                }
                // Runs after a failure too, saving whichever times were set before the error.
                AdPreferences.setStartTimes(adTime01, intervalTime01);
                try {
                    JSONObject advertJson = new JSONObject(body);
                    Object obj = advertJson.get("AD06");
                    // AD06 is stored with only the list, while AD08 and AD10 below also need a
                    // config object and are switched off without one.
                    Map<String, Object> opeNetJson = new LinkedHashMap<>();
                    if (obj instanceof JSONObject && obj != null) {
                        JSONObject opeAD = (JSONObject) obj;
                        List<JSONObject> jsonObjectList = new ArrayList<>();
                        jsonObjectList.add(opeAD);
                        opeNetJson.put("list", jsonObjectList);
                        JSONObject advertNetJson = new JSONObject(opeNetJson);
                        AdvertOperation.getInstance().insertAdvert("AD06", true, advertNetJson.toString());
                        AdPreferences.setIsOpenAd06(true);
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                        AdPreferences.setIsOpenAd06(false);
                    }
                } catch (Exception e) {
                    AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                    AdPreferences.setIsOpenAd06(false);
                    e.printStackTrace();
                    TaggedLogger.logMessage("\u64ad\u524d\u5e7f\u544a\u5f02\u5e38\uff1a" + e.toString());
                }
                try {
                    JSONObject advertJson = new JSONObject(body);
                    Object obj = advertJson.get("AD08");
                    Map<String, Object> opeNetJson = new LinkedHashMap<>();
                    if (obj instanceof JSONObject && obj != null) {
                        JSONObject opeAD = (JSONObject) obj;
                        Object objConfig = opeAD.get("config");
                        if (objConfig instanceof JSONObject && objConfig != null) {
                            JSONObject config = (JSONObject) objConfig;
                            List<JSONObject> jsonObjectList = new ArrayList<>();
                            jsonObjectList.add(opeAD);
                            opeNetJson.put("list", jsonObjectList);
                            opeNetJson.put("config", config);
                            JSONObject advertNetJson = new JSONObject(opeNetJson);
                            AdvertOperation.getInstance().insertAdvert("AD08", true, advertNetJson.toString());
                            AdPreferences.setIsOpenAd08(true);
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                            AdPreferences.setIsOpenAd08(false);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                        AdPreferences.setIsOpenAd08(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                    AdPreferences.setIsOpenAd08(false);
                    TaggedLogger.logMessage("\u5361\u7247\u5e7f\u544a\u5f02\u5e38\uff1a" + e.toString());
                }
                try {
                    JSONObject advertJson = new JSONObject(body);
                    Object obj = advertJson.get("AD10");
                    Map<String, Object> opeNetJson = new LinkedHashMap<>();
                    if (obj instanceof JSONObject && obj != null) {
                        JSONObject opeAD = (JSONObject) obj;
                        Object objConfig = opeAD.get("config");
                        if (objConfig instanceof JSONObject && objConfig != null) {
                            JSONObject config = (JSONObject) objConfig;
                            List<JSONObject> jsonObjectList = new ArrayList<>();
                            jsonObjectList.add(opeAD);
                            opeNetJson.put("list", jsonObjectList);
                            opeNetJson.put("config", config);
                            JSONObject advertNetJson = new JSONObject(opeNetJson);
                            AdvertOperation.getInstance().insertAdvert("AD10", true, advertNetJson.toString());
                            AdPreferences.setIsOpenAd10(true);
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD10", false, "");
                            AdPreferences.setIsOpenAd10(false);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD10", false, "");
                        AdPreferences.setIsOpenAd10(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD10", false, "");
                    AdPreferences.setIsOpenAd10(false);
                    TaggedLogger.logMessage("\u9996\u9875\u63d2\u5c4f\u5e7f\u544a\u5f02\u5e38\uff1a" + e.toString());
                }
            }


            @Override
            public void onFailure(HttpResponse httpResponse, String errorMessage) {
            }
        }).postSilently(ApiUrls.ADVERT_CONFIG, new HashMap<>());
    }

    private void fetchUrlList() {
        Map<String, String> params = new HashMap<>();
        // url_type "1" is the only parameter sent with this request.
        params.put("url_type","1");
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String errorMessage) {
                fetchUrlList();
            }

            @Override
            public void onResult(String body, String httpUrl, int code, String message) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        // The bundled addresses are appended after the server's. For example, a
                        // server list [a, b] and a bundled list [c] saves [a, b, c], and
                        // fetchApiList checks all three next launch; duplicates are not removed.
                        JSONArray urllist = obj.getJSONArray("list");
                        for(String localurl:apiList){
                            urllist.put(localurl);
                        }
                        ApiPreferences.setApiList(urllist.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The splash decision runs whether or not the body parsed, and on failure as well;
                // a retry fetches again instead.
                decideSplashScreen();
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String errorMessage) {
                decideSplashScreen();
            }
        }).postJsonWithLoadingText(ApiUrls.URL_LIST, params, false, false);
    }

    public void initListener() {
    }

    /**
     * Decides whether to show the open screen advert or go to the main page
     */
    private void decideSplashScreen() {
        // The profile and advert requests are started here, and the branch below reads the AD01
        // record and flags in AdvertOperation and AdPreferences as they stand when it runs.
        UserPrefs.restoreFromKickOut();
        fetchUserInfo();
        fetchAdConfig();
        // checkInstallState must run before the test because it sets installChecked: on a first
        // launch the advert is never shown and the main page opens.
        checkInstallState();
        if (!installChecked && AdPreferences.getIsOpenAd() && AdPreferences.getIsOpenAd01()) {
            List<AdvertBean> beanList = AdvertOperation.getInstance().searchAdvert(advertKey);
            // With no stored AD01 record the screen waits out the countdown instead of showing the
            // advert.
            if (beanList != null && beanList.size() > 0) {
                AdvertEntity advertEntity = new Gson().fromJson(beanList.get(0).getContent(), AdvertEntity.class);
                List<AdvertEntity.ListBean> list = advertEntity.getList();
                if (list != null && list.size() > 0) {
                    AdvertEntity.ListBean bean = advertEntity.getList().get(0);
                    //Whether to turn off other advertisements to open screen advertisements
                    int other_ad_switch = bean.getOther_ad_switch();
                    // With other_ad_switch 1, a non-VIP always sees the advert, while a VIP sees
                    // it only when the show number is -1 or above 0; for example, 0 sends a VIP to
                    // the main page.
                    if (other_ad_switch == 1) {
                        int openScreenXadShowNumber = AdPreferences.getOpenScreenXadShowNumber();
                        if (UserPrefs.isVip()) {
                            // Does VIP open the screen advertisement？
                            if (openScreenXadShowNumber == -1 || openScreenXadShowNumber > 0) {
                                showOpenScreenAd();
                            } else {
                                openMainActivity();
                            }
                        } else {
                            showOpenScreenAd();
                        }
                    } else {
                        String etime = bean.getEtime();
                        long time = System.currentTimeMillis();
                        // etime is compared in seconds, so the current time is divided by 1000.
                        // For example, 1,700,000,000,123 ms becomes 1,700,000,000 s. An AD01
                        // without an etime is not shown and leaves after the countdown.
                        if (!TextUtils.isEmpty(etime) && time / 1000 < Long.parseLong(etime)) {
                            showOpenScreenAd();
                        } else {
                            startSplashCountdown();
                        }
                    }
                }
            } else {
                startSplashCountdown();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Determine installation status
     */
    private void checkInstallState() {
        // fetchInstallData clears the first-launch flag at once, so install data is requested at
        // most once per first launch.
        installChecked = UserPrefs.isFirst();
        //Request data when opening the software for the first time
        if (installChecked) {
            fetchInstallData();


        }
    }
    private void showOpenScreenAd() {
        List<AdvertBean> beanList = AdvertOperation.getInstance().searchAdvert(advertKey);
        if (beanList != null) {
            AdvertEntity advertEntity = new Gson().fromJson(beanList.get(0).getContent(), AdvertEntity.class);
            if (advertEntity != null) {
                List<AdvertEntity.ListBean> list = advertEntity.getList();
                if (list != null && list.size() > 0) {
                    AdvertEntity.ListBean listBean = advertEntity.getList().get(0);
                    if (listBean != null) {
                        // With an invalid token neither branch navigates, and the screen stays
                        // where it is.
                        if (!tokenInvalid) {
                            Bundle bundle = new Bundle();
                            // isHotStart false tells OpenScreenActivity that it was reached from a
                            // cold start through this screen.
                            bundle.putBoolean("isHotStart", false);
                            navigateWithBundle(OpenScreenActivity.class, bundle);
                            // finish removes this screen so Back does not return to the splash.
                            finish();
                        }
                    } else {
                        openMainActivity();
                    }
                } else {
                    openMainActivity();
                }
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Dialog that sends the user to the app settings
     */
    private void showGoSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_go_setting, null);
        TextView btn_go_setting =  view.findViewById(R.id.btn_go_setting);
        TextView btn_exit_app =  view.findViewById(R.id.btn_exit_app);
        // Back and outside touches are both disabled, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btn_go_setting.setOnClickListener(v -> onGoSettingClick(dialog, v));
        btn_exit_app.setOnClickListener(v -> onExitClick(dialog, v));
    }

    /**
     * Dialog that asks for the phone permission again
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_request_read_phone_permission, null);
        TextView btn_request_permission =  view.findViewById(R.id.btn_request_permission);
        TextView btn_exit_app =  view.findViewById(R.id.btn_exit_app);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btn_request_permission.setOnClickListener(v -> onRequestPermissionClick(dialog, v));
        btn_exit_app.setOnClickListener(v -> onExitPermissionClick(dialog, v));
    }

    /**
     * Waits three seconds before leaving the splash screen
     */
    private void startSplashCountdown() {
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, and only onFinish acts.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int openScreenXadShowNumber = AdPreferences.getOpenScreenXadShowNumber();
                // Only a VIP, with an AD01 config from this launch and a show number of -1 or
                // above 0, sees the advert; every other case opens the main page.
                if (hasAdConfig && UserPrefs.isVip()) {
                    if (openScreenXadShowNumber == -1 || openScreenXadShowNumber > 0) {
                        showOpenScreenAd();
                    } else {
                        openMainActivity();
                    }
                } else {
                    openMainActivity();
                }
            }
        };
        countDownTimer.start();
    }

    private void openMainActivity() {
        // An invalid token blocks both the navigation and the reset of the first-launch flag.
        if(!tokenInvalid) {
            // Clearing the first-launch flag here means a later launch is not treated as the
            // first.
            UserPrefs.setFirst(false);
            navigateTo(MainActivity.class);
            finish();
        }
    }

    /**
     * Asks for the permission again after returning from the settings
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, including the settings page opened with request code 111, leads
        // to the permission being requested again.
        requestPhonePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 14 is handled here, and every other code goes to the base class.
            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchApiList();
                } else {
                    // Below Android M a denial shows no dialog at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A false rationale after an earlier request means the user chose not to
                        // be asked again, so only the settings page can grant it.
                        boolean isrefuseall = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                        if (requestPrefs.getBoolean("permission_is_request", false) && !isrefuseall) {
                            showGoSettingDialog();
                        } else {
                            showPermissionDialog();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because fetchApiList may already have registered this screen, and
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requests the phone state permission
     */
    private void requestPhonePermission() {
        // Only a full grant moves on to fetchApiList; a denial is handled by the explanation and
        // settings callbacks, which show the matching dialog.
        PermissionRequester.init(this).permissions(Manifest.permission.READ_PHONE_STATE)
                .onExplainReason(new ExplainRequestCallback() {
                    @Override
                    public void onExplain(ExplainRequestScope context, List<String> permissions) {
                        showPermissionDialog();
                    }
                })
                .onForwardToSettings(new SettingsRequestCallback() {
                    @Override
                    public void onGoSettings(SettingsRequestScope context, List<String> permissions) {
                        showGoSettingDialog();
                    }
                })
                .request(new PermissionResultCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                        if (allGranted) {
                            fetchApiList();
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onGoSettingClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Opens this app's details page in the system settings; the result returns to
        // onActivityResult, which asks for the permission again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 111);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onExitClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Exit APP
        finish();
        // System.exit ends the process right after the screen closes.
        System.exit(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRequestPermissionClick(AlertDialog dialog, View v) {
        // The permission is requested again before the dialog is dismissed.
        requestPhonePermission();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onExitPermissionClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Exit APP
        finish();
        System.exit(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    // Wake-up callback
    private AppWakeUpAdapter wakeUpListener = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData datum) {
            //Get channel code
            String channelCode =datum.getChannel();
            datum.getData();
            StartActivity.this.log("getWakeUp :channelCode:" + channelCode + "      wakeupData = " + datum.toString());
        }
    };
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // OpenInstall reads any wake-up parameters from an intent delivered to this existing
        // screen.
        OpenInstall.getWakeUp(intent,wakeUpListener);
    }


    /**
     * Loads the user's profile with the saved token
     */
    private void fetchUserInfo() {
        String token = UserPrefs.getToken();
        // Without a saved token no profile request is sent, and VIP and user details keep their
        // saved values.
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", token);
            new ApiManager(this, new HttpCallback() {
                @Override
                public void onRetry(HttpResponse httpResponse, String errorMessage) {
                    fetchUserInfo();
                }

                @Override
                public void onResult(String body, String httpUrl, int code, String message) {
                    LogUtils.logSimple(body);
                    // 2000 is the success code here, as in the advert response.
                    if(code == 2000) {
                        if (!TextUtils.isEmpty(body)) {
                            Gson gson = new Gson();
                            UserEntity userEntity = gson.fromJson(body, UserEntity.class);
                            int isVip = userEntity.getIsVip();
                            // isVip values 1 and 4 count as VIP. The raw value is also saved as
                            // the level.
                            boolean vip = isVip == 1 || isVip == 4;
                            UserPrefs.setIsVip(vip);
                            // Save user data
                            UserPrefs.setUserInfo(body);
                            //User's identity
                            UserPrefs.setLevel(isVip);
                            //User name
                            UserPrefs.setUserName(userEntity.getNick_name());
                            //user ID
                            UserPrefs.setUid(userEntity.getUid());
                            //User phone
                            UserPrefs.setPhone(userEntity.getPhone());
                            //user's gender
                            UserPrefs.setSex(userEntity.getSex());
                            //User city
                            UserPrefs.setUserCity(userEntity.getCity());
                            StartActivity.this.log("user:" + userEntity.toString());
                        }
                    } else if(code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE){
                        // These two codes mark the token invalid, which stops
                        // openMainActivity and showOpenScreenAd from navigating.
                        tokenInvalid = true;
                    }
                }

                @Override
                public void onFailure(HttpResponse httpResponse, String errorMessage) {
                }
            }).postJsonWithFlag(ApiUrls.USER_INFO, false, params);
        }
    }

    private void fetchInstallData() {
        // The first-launch flag is cleared before the install callback arrives, so a later launch
        // does not ask again even if this callback never comes.
        UserPrefs.setFirst(false);
        //Used to analyze installation data
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData installData) {
                //Get channel code
                String channelCode =installData.getChannel();
                //Get parameter collection
                String bindData = installData.getData();
                // Save channel code
                if(!TextUtils.isEmpty(channelCode)){
                    UserPrefs.setChannelCode(channelCode);
                }
                if(!TextUtils.isEmpty(bindData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(bindData);
                        // getString throws when shareKey is missing, and the error is only
                        // printed; the channel code has already been saved by then.
                        String shareKey = jsonObject.getString("shareKey");
                        if (!TextUtils.isEmpty(shareKey)) {
                            UserPrefs.setShareKey(shareKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                StartActivity.this.log("getInstall : bindData = "+bindData + "    channelCode:" + channelCode);
            }
        });
    }

    /**
     * A new pool is assigned on every call to downloadImageToCache.
     */
    private ExecutorService downloadExecutor;

    private void initTInstall() {
        // TInstall is skipped entirely when UserPrefs already holds an invalidate value.
        if(!TextUtils.isEmpty(UserPrefs.getInvalidate())) {
            return;
        }
        // Register with TInstall
        TInstall.registered(this);
        // Fetch the share code
        TInstall.getInstall(this,integer -> saveShareCode(integer));
    }

    public static void saveShareCode(JSONObject integer) {
        // optString returns an empty string when shareCode is missing, and that empty value is
        // saved.
        String shareCode = integer.optString("shareCode");
        UserPrefs.setInvalidateCode(shareCode);
    }

    /**
     * Set by fetchUserInfo on the expired-token or logged-in-elsewhere codes, and read by
     * openMainActivity and showOpenScreenAd to hold navigation.
     */
    private boolean tokenInvalid = false;

    /**
     * Go back to login
     */
    public static void returnToLogin() {
        // Static so the token-expired handler can call it without this screen; it clears the user
        // and posts LoginEntity(false) on EventBus.
        UserPrefs.logout();
        //Refresh your list
        EventBus.getDefault().post(new LoginEntity(false));
        Intent intent = new Intent(MyApplication.getContext(), LoginRegisterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the login screen is started from the
        // application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener reference is dropped and EventBus unregistered, so no later event reaches
        // this finished screen.
        wakeUpListener = null;
        EventBus.getDefault().unregister(this);
    }
}
