/*
 * Hosts the app's main screen: five tab fragments under a bottom bar, plus the start-up network
 * work and the chain of pop-up dialogs. Once online, initContext fetches the home ad config,
 * settings and a login QR code through ApiManager callbacks. requestHomeAdvert splits the ad
 * response per slot into AdvertOperation rows and AdPreferences flags and fills the medal fields.
 * loadAd10 later reads the stored AD10 row and either shows the app's own image dialogs one after
 * another or loads custom SDK ads, whose dialogs drain one at a time from a priority queue. Both
 * chains end by scheduling the medal dialog, and daily show limits are kept per date in
 * AdPreferences.
 */
package com.soldeza.ag;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.aboutme.AboutMeFragment;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.aboutme.entity.ConfirmPayMessage;
import com.soldeza.ag.advert.AdvertBean;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.home.HomeFragment;
import com.garbenor.rwxchina.basiclib.entity.AdMerit;
import com.soldeza.ag.home.entity.HomeAdvertJumpEntity;
import com.soldeza.ag.home.entity.MainAdvertJumpEntity;
import com.soldeza.ag.share.ShareFragment;
import com.soldeza.ag.shortvideo.ShotVideoFragment;
import com.soldeza.ag.special.SpecialFragment;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.entity.UserEntity;
import com.garbenor.rwxchina.basiclib.view.bottom.BottomBar;
import com.garbenor.rwxchina.basiclib.view.bottom.BottomBarTab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.AdPreferences;
import unnamed.ApiPreferences;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.ActivityStackManager;
import unnamed.HarmonyOsUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.LogUtils;
import unnamed.NetworkInfoUtils;
import unnamed.PayStatusChecker;
import unnamed.PermissionCallback;
import unnamed.PermissionRequester;
import unnamed.PermissionTipDialog;
import unnamed.PopupHelper;
import unnamed.PrioritizedDialog;
import unnamed.TaggedLogger;
import unnamed.ThreadUtils;
import unnamed.TimeUtils;
import unnamed.UserPrefs;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements PermissionTipDialog.OnCancelListener, PermissionTipDialog.OnRetryListener, NetworkStatusUtils.NetworkStateListener {

    /**
     * Set from the launch bundle in handleArguments; initViews copies it into HomeFragment's
     * arguments only when it is non-zero.
     */
    public int cVid;

    /**
     * Created on first need in showPermissionDialog and then reused. This activity is its cancel
     * and retry listener, so cancel exits the app and retry asks for the permission again.
     */
    public PermissionTipDialog permissionDialog;

    /**
     * Custom ad loader made in loadAd10 when the stored AD10 entry selects the other ad source.
     * Its results arrive in adLoadListener, and the field keeps a reference to the loader while a
     * load is in progress.
     */
    public CustomAd secondAdManager;

    // 开屏广告位
    public String homeAdPosition = "AD01";

    /**
     * Found in initViews. Tab selection, the unread badge set in requestUserInfo and the EventBus
     * tab jumps all use it, so none of them can run before that lookup.
     */
    public BottomBar bottomBar;
    /**
     * Indexed by bottom bar position 0 to 4. initViews fills it and onTabSelected swaps
     * fragments[position] for fragments[oldposition], so its order must match the tab order built
     * in initContext.
     */
    public BaseFragment[] fragments = new BaseFragment[5];
    /**
     * Made visible only while the short-video tab (position 1) is selected, together with the dark
     * bar background set in interceptTabSelect.
     */
    public View bottomBlackView;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
     * always more than 2000 ms later and only shows the hint.
     */
    public long lastBackPressTime = 0L;
    /**
     * Created and registered in initViews and handed back to NetworkStatusUtils in onDestroy, so
     * the same instance must be kept for unregistering.
     */
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;

    /**
     * Tab selected at start-up, used by loadFragments and initContext. The launch bundle key
     * showTypte and the EventBus jump handlers overwrite it.
     */
    public int currentTab = 0;

    /**
     * Cleared when handleArguments receives any bundle. Together with the inherited coldStart
     * flag, it decides whether back needs a double press and exits the process or only finishes
     * this activity.
     */
    public boolean freshLaunch = true;

    /**
     * Evaluated once, when the activity is constructed, from whether a token is stored;
     * loginChange keeps it current afterwards. interceptTabSelect reads it to block the
     * short-video tab for logged-out users.
     */
    public boolean isLoggedIn = !TextUtils.isEmpty(UserPrefs.getToken());

    /**
     * Running total shared by the recursive calls of occurrences. buildClickableText sets it to 0
     * before each count, otherwise totals from earlier texts would carry over.
     */
    public int occurrenceCount = 0;

    /**
     * Starts from the stored switch and is replaced by requestSettings whenever a settings
     * response arrives.
     */
    public boolean isShortVideoOpen = ApiPreferences.isShortVideoSwitch();

    /**
     * Filled from the medal object of the home ad response. showMeritDialog shows it only when
     * both its image and its name are non-empty.
     */
    public AdMerit medal = new AdMerit();

    /**
     * Registered in initViews for four actions and unregistered in onDestroy. Two actions report
     * update pop-up analytics, one refreshes user info, and the remaining one loads the
     * interstitial ads.
     */
    public final BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the analytics SDK record the received broadcast before the action is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("sa_update_popup".equals(action)) {
                String popupType = intent.getStringExtra("popupType");
                AnalyticsTracker.instance.trackUpdatePopup(popupType);
            } else if ("sa_update_popup_btn".equals(action)) {
                String popupType = intent.getStringExtra("popupType");
                AnalyticsTracker.instance.trackConfirmUpdate(popupType);
            } else if ("update_user_info".equals(action)) {
                requestUserInfo();
            } else {
                // Given the filter, this branch is reached by show_ad10_receiver. The extra
                // defaults to true, so a sender that leaves it out still triggers loadAd10.
                boolean isShowAd10 = intent.getBooleanExtra("isShowAd10", true);
                if (isShowAd10) {
                    loadAd10();
                }
            }
        }
    };

    /**
     * Custom ad dialogs waiting to be shown, ordered by PrioritizedDialog's ordering. onADLoaded
     * puts them here and showQueuedDialog takes them out one at a time.
     */
    public PriorityBlockingQueue<PrioritizedDialog> pendingDialogs = new PriorityBlockingQueue<>();

    /**
     * Shows the own ads in data one per dialog. Dismissing dialog index opens index + 1, so a list
     * of 3 shows entries 0, 1 and 2, and the call with index 3 fails the size check and schedules
     * the medal dialog. A null list goes straight to the medal dialog.
     */
    public final void showAd10Dialog(final List<AdvertEntity.ListBean> data, final int index) {
        if (data != null && data.size() > index) {
            final AdvertEntity.ListBean vo = data.get(index);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
            View view = getLayoutInflater().inflate(R.layout.dailog_main_ad10, null);
            ImageView ivAd = view.findViewById(R.id.ad_image);
            ImageView ivClose = view.findViewById(R.id.btn_close);
            String imgUrl = vo.getImgUrl();
            // The image is loaded only while the AD10 switch stored by requestHomeAdvert is on and
            // the entry has a URL; otherwise the dialog shows the layout without a loaded image.
            if (AdPreferences.getIsOpenAd10() && !TextUtils.isEmpty(imgUrl)) {
                ImageLoader2.loadStringWithListener(this, imgUrl, R.mipmap.default_pic_h, ivAd);
            }
            builder.setView(view);
            // The dismiss listener is set on the builder, so tapping the ad and tapping close both
            // lead to the next entry, because both handlers dismiss the dialog.
            builder.setOnDismissListener(dialog -> showNextAd10Dialog(data, index, dialog));
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            ivAd.setOnClickListener(v -> jumpFromAd10Dialog(vo, alertDialog, v));
            ivClose.setOnClickListener(v -> dismissAdDialog(alertDialog, v));
        } else {
            scheduleMeritDialog();
        }
    }

    private void showNextAd10Dialog(List<AdvertEntity.ListBean> data, int index, DialogInterface dialog) {
        showAd10Dialog(data, index + 1);
    }

    /**
     * Shows the head of the queue and sets its dismiss listener, which reports the close and calls
     * back here. Queued dialogs therefore appear strictly one after another, and the medal dialog
     * is scheduled once the queue is empty.
     */
    public final void showQueuedDialog() {
        if (pendingDialogs.size() > 0) {
            try {
                // take() would block on an empty queue, but the size check above runs first, so
                // here it returns at once; InterruptedException can only come from take().
                PrioritizedDialog queuedDialog = pendingDialogs.take();
                Dialog currentDialog = queuedDialog.getDialog();
                CustomAdData adData = queuedDialog.getAdData();
                currentDialog.show();
                currentDialog.setOnDismissListener(dialogInterface -> onAdDialogDismissed(adData, dialogInterface));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            scheduleMeritDialog();
        }
    }

    /**
     * Null dialogs are skipped. Both build methods return null for null ad data, so such an ad
     * takes no place in the queue.
     */
    public final void enqueueAdDialog(AlertDialog alertDialog, CustomAdData data, Integer priority) {
        if (alertDialog != null) {
            pendingDialogs.put(new PrioritizedDialog(alertDialog, data, priority));
        }
    }

    // Remaining notice shows for today; a new day starts again from the configured count (-1 means unlimited)
    public final int resolveDailyCount(String configuredCount) {
        int dailyCount;
        if (TextUtils.isEmpty(configuredCount)) {
            configuredCount = "-1";
        }
        // Day-level date string in the default locale and time zone; a change of this string is
        // what starts a new day's count.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(new Date());
        if (currentDate.equals(AdPreferences.getShowNoticeDate())) {
            dailyCount = AdPreferences.getNoticeShowNumber();
        } else {
            dailyCount = Integer.parseInt(configuredCount);
            AdPreferences.setShowNoticeDate(currentDate);
            AdPreferences.setNoticeShowNumber(dailyCount);
        }
        return dailyCount;
    }

    // Remaining ad shows for today, kept apart for the custom ad (per VIP state) and the own AD10 ad
    public final int resolveAdShowCount(boolean forAd10, boolean isVip, String configuredCount) {
        int previewCount;
        if (TextUtils.isEmpty(configuredCount)) {
            configuredCount = "-1";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(new Date());
        if (forAd10) {
            String storedDate = isVip ? AdPreferences.getVipShowXad10Date() : AdPreferences.getShowXad10Date();
            // VIP and non-VIP days are tracked apart, so a user whose VIP state changes during the
            // day reads the other pair, which may start a fresh count.
            if (currentDate.equals(storedDate)) {
                previewCount = isVip ? AdPreferences.getXad10VipShowNumber() : AdPreferences.getXad10ShowNumber();
            } else {
                previewCount = Integer.parseInt(configuredCount);
                if (isVip) {
                    AdPreferences.setVipShowXad10Date(currentDate);
                    AdPreferences.setXad10VipShowNumber(previewCount);
                } else {
                    AdPreferences.setShowXad10Date(currentDate);
                    AdPreferences.setXad10ShowNumber(previewCount);
                }
            }
        } else {
            if (currentDate.equals(AdPreferences.getShowAd10Date())) {
                previewCount = AdPreferences.getAd10ShowNumber();
            } else {
                previewCount = Integer.parseInt(configuredCount);
                AdPreferences.setShowAd10Date(currentDate);
                AdPreferences.setAd10ShowNumber(previewCount);
            }
        }
        return previewCount;
    }

    /**
     * Reports the close to the ad SDK first and then moves the queue on; this listener is what
     * chains queued dialogs together.
     */
    private void onAdDialogDismissed(CustomAdData adData, DialogInterface dialog) {
        adData.adClose(this);
        showQueuedDialog();
    }

    /**
     * Builds and shows the medal dialog only when the medal has both an image and a name. Both
     * buttons just dismiss it, and nothing follows it.
     */
    private void showMeritDialog() {
        if (!(TextUtils.isEmpty(medal.getImg()) || TextUtils.isEmpty(medal.getName()))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
            View view = getLayoutInflater().inflate(R.layout.dailog_main_merit, null);
            final ImageView ivImage = (ImageView) view.findViewById(R.id.image_view);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
            TextView tvKnow = (TextView) view.findViewById(R.id.tv_know);
            ImageView ivClose = view.findViewById(R.id.iv_close);
            ImageLoader2.loadActivityWithListener(this, medal.getImg(), ivImage);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            tvName.setText(medal.getName());
            tvDescription.setText(medal.getDescription());
            tvKnow.setOnClickListener(v -> dismissMeritDialog(alertDialog, v));
            ivClose.setOnClickListener(v -> dismissMeritCloseDialog(alertDialog, v));
            alertDialog.show();
        }
    }

    /**
     * Runs showMeritDialog 1000 ms later through ThreadUtils; both dialog chains and the empty
     * cases of loadAd10 end here.
     */
    public final void scheduleMeritDialog() {
        ThreadUtils.postDelayed(this::showMeritDialog, 1000L);
    }

    /**
     * Counts target in source by recursing on the text after each match and adding one to
     * occurrenceCount per level; the caller must reset that field to 0 first. With source
     * a${x}$b${y}$ and target ${: the field goes to 1, then to 2 on x}$b${y}$, then y}$ has no
     * match, so 2 is returned. target must be non-empty, and a null source throws.
     */
    public final int occurrences(String source, String target) {
        int count = 0;
        if (!source.contains(target)) {
            return 0;
        }
        if (source.contains(target)) {
            // count takes the value before the increment, but it is overwritten once the recursion
            // returns, so only the field's final value matters.
            count = occurrenceCount++;
            occurrences(source.substring(source.indexOf(target) + target.length()), target);
            count = occurrenceCount;
        }
        return count;
    }

    /**
     * Returns the text between the first start and the first end anywhere in source, or an empty
     * string when either marker is missing. For a${u}$b with ${ and }$, indices 1 + 2 = 3 and 4
     * give u. end must come after start, otherwise substring throws.
     */
    public final String between(String source, String start, String end) {
        String str = "";
        if (!source.contains(start)) {
            return str;
        }
        return !source.contains(end) ? str : source.substring(source.indexOf(start) + start.length(), source.indexOf(end));
    }

    /**
     * Posts the stored token and, on a successful response, stores server settings. onRetry sends
     * the same request again and failures are ignored. Only the fields that arrive are applied.
     */
    public final void requestSettings() {
        Map<String, String> map = new HashMap<>();
        String string = UserPrefs.getToken();
        map.put("userToken", string);
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse api, String msg) { }

            @Override
            public void onRetry(HttpResponse api, String msg) {
                requestSettings();
            }

            @Override
            public void onResult(String content, String key, int code, String msg) {
                // Only result code 2000 with a non-empty body is treated as success; anything else
                // leaves all stored settings unchanged.
                if (code == 2000 && !TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        String domain = json.optString("brand_domain");
                        String customerUrl = json.optString("customer_url");
                        String userAgent = json.optString("referer_value");
                        // These two values and the short-video switch are written even when
                        // missing from the response, where optString yields an empty string; the
                        // three values below are written only when non-empty.
                        ApiPreferences.setNotVipAskVideoMsg(json.optString("not_vip_ask_video_msg"));
                        String shortVideo = json.optString("short_video_switch");
                        // Any value other than "1", a missing key included, closes the short-video
                        // tab.
                        isShortVideoOpen = TextUtils.equals("1", shortVideo);
                        ApiPreferences.setShortVideoSwitch(isShortVideoOpen);
                        AdPreferences.setActing(json.optString("share_agent_config"));
                        if (!TextUtils.isEmpty(domain)) {
                            ApiPreferences.setLaunchWebUrl(domain);
                        }
                        if (!TextUtils.isEmpty(customerUrl)) {
                            ApiPreferences.setCustomerUrl(customerUrl);
                        }
                        if (!TextUtils.isEmpty(userAgent)) {
                            ApiPreferences.setRefererValue(userAgent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postJson(ApiUrls.APP_SETTINGS, map);
    }

    /**
     * Runs only with a stored token. It parses the user, stores the profile fields, sets the
     * unread badge and then updates the analytics profile. onResume and the update_user_info
     * broadcast call it, and onRetry repeats it.
     */
    public final void requestUserInfo() {
        String string = UserPrefs.getToken();
        if (!TextUtils.isEmpty(string)) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", string);
            new ApiManager(this, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse api, String msg) { }

                @Override
                public void onRetry(HttpResponse api, String msg) {
                    requestUserInfo();
                }

                @Override
                public void onResult(String content, String key, int code, String msg) {
                    LogUtils.logSimple(content);
                    if (code == 2000 && !TextUtils.isEmpty(content)) {
                        UserEntity userEntity = new Gson().fromJson(content, UserEntity.class);
                        int vipLevel = userEntity.getIsVip();
                        // VIP status is true only for levels 1 and 4; the raw level is stored as
                        // well, for other readers.
                        UserPrefs.setIsVip(vipLevel == 1 || vipLevel == 4);
                        UserPrefs.setUserInfo(content);
                        UserPrefs.setLevel(vipLevel);
                        UserPrefs.setUserName(userEntity.getNick_name());
                        UserPrefs.setUid(userEntity.getUid());
                        UserPrefs.setPhone(userEntity.getPhone());
                        UserPrefs.setSex(userEntity.getSex());
                        UserPrefs.setUserCity(userEntity.getCity());
                        // Tab 4 is the last tab, AboutMeFragment's, in the order built by
                        // initContext; the badge shows only when the unread count is above 0.
                        BottomBarTab tab = bottomBar.getTab(4);
                        if (tab != null) {
                            tab.setBadgeVisible(userEntity.getNoReadNum() > 0);
                        }
                        trackUserProfile();
                    }
                }
            }).postJsonWithFlag(ApiUrls.USER_INFO, false, map);
        }
    }

    /**
     * Logs the analytics SDK in with an id formed from the fixed format and the stored uid,
     * records the install event, then sets profile properties from the stored user info. An
     * exception while the profile is built or sent is caught and printed, after login has already
     * been called.
     */
    public final void trackUserProfile() {
        SensorsDataAPI.sharedInstance()
                .login(String.format("A%s_%s", 31, UserPrefs.getUid()));
        SensorsDataAPI.sharedInstance().trackInstallation("AppInstall");
        try {
            UserEntity userEntity = UserPrefs.getUserInfo();
            long nowtime = System.currentTimeMillis();
            String format = TimeUtils.formatDateTime(nowtime);
            JSONObject profileMap = new JSONObject();
            profileMap.put("nickname", userEntity.getNick_name());
            profileMap.put("phone", userEntity.getPhone());
            profileMap.put("city", userEntity.getCity());
            profileMap.put("level", userEntity.getIsVip());
            profileMap.put("gender", userEntity.getSex());
            if (!TextUtils.isEmpty(userEntity.getBirthday())) {
                String birthday = userEntity.getBirthday();
                // A date-only birthday gets a midnight time appended, so the property has a full
                // date-time form.
                profileMap.put("birthday", birthday + " 00:00:00");
            }
            profileMap.put("register_time", userEntity.getReg_time());
            profileMap.put("last_login_time", format);
            // Uses the same rule as requestUserInfo: levels 1 and 4 count as VIP.
            profileMap.put("is_vip", userEntity.getIsVip() == 1 || userEntity.getIsVip() == 4 ? 1 : 0);
            SensorsDataAPI.sharedInstance().profileSet(profileMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a login QR code, with type 2, for the stored token, and passes a
     * non-empty qr_code to showLoginQr. onRetry repeats the call.
     */
    public final void requestLoginQr() {
        Map<String, String> map = new HashMap<>();
        final String string = UserPrefs.getToken();
        map.put("userToken", string);
        map.put("type", "2");
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse api, String msg) { }

            @Override
            public void onRetry(HttpResponse api, String msg) {
                requestLoginQr();
            }

            @Override
            public void onResult(String content, String key, int code, String msg) {
                if (code == 2000 && !TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        String qr_code = jsonObj.optString("qr_code");
                        if (!TextUtils.isEmpty(qr_code)) {
                            showLoginQr(qr_code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postJsonWithLoadingText(ApiUrls.LOGIN_QR_CODE, map, false, false);
    }

    /**
     * Decodes the code on an io thread and handles the bitmap on the main thread. The string is
     * expected to hold a prefix, a comma, then Base64 data, and only the part after the first
     * comma is decoded.
     */
    public final void showLoginQr(final String qrCode) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                String base64 = qrCode;
                base64 = base64.split(",")[1];
                // Flag 0 is Base64.DEFAULT in android.util.Base64.
                byte[] decode = Base64.decode(base64, 0);
                subscriber.onNext(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        View view;
                        final ImageView imageView;
                        // Picks the HarmonyOS-specific layout when HarmonyOsUtils reports that
                        // platform. The first call inflates the ViewStub; afterwards the stub has
                        // left its parent or the hierarchy, so the already inflated layout is
                        // looked up by its own id.
                        if (HarmonyOsUtils.INSTANCE.isHarmonyOs()) {
                            ViewStub stub = (ViewStub) findViewById(R.id.layout_qr_login_info_harmony_vs);
                            view = (stub != null && stub.getParent() != null) ? stub.inflate() : findViewById(R.id.layout_qr_login_info_harmony);
                            imageView = (ImageView) findViewById(R.id.iv_login_qr_info_harmony);
                        } else {
                            ViewStub stub = (ViewStub) findViewById(R.id.layout_qr_login_info_vs);
                            view = (stub != null && stub.getParent() != null) ? stub.inflate() : findViewById(R.id.layout_qr_login_info);
                            imageView = (ImageView) findViewById(R.id.iv_login_qr_info);
                        }
                        imageView.setImageBitmap(bitmap);
                        final View viewSave = view;
                        // Storage permissions are requested before saving. On grant the whole QR
                        // info layout, not only the code image, is rendered to a bitmap and saved;
                        // on denial only a toast is shown.
                        PermissionRequester.request(MainActivity.this, new PermissionCallback() {
                            @Override
                            public void onDenied() {
                                showShortToast(getString(R.string.lack_of_necessary_permissions));
                            }

                            @Override
                            public void onGranted() {
                                try {
                                    // The drawing cache can be null, for example before the view
                                    // has been laid out, so saving happens only when a bitmap was
                                    // produced.
                                    viewSave.buildDrawingCache();
                                    Bitmap viewBitmap = viewSave.getDrawingCache();
                                    if (viewBitmap != null) {
                                        saveBitmapToFile(viewBitmap);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                    }
                });
    }

    /**
     * Fetches ad config for five slots and the medal. Each slot is parsed in its own try block, so
     * a malformed slot disables only that slot. Enabled slots are stored as a JSON wrapper with a
     * list holding the slot object and, for AD01, AD08 and AD10, its config, which AdvertEntity
     * parses later. onFailure leaves stored slots as they were.
     */
    public final void requestHomeAdvert() {
        Map<String, String> map = new HashMap<>();
        String str = UserPrefs.getToken();
        map.put("userToken", str);
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse api, String msg) { }

            @Override
            public void onRetry(HttpResponse api, String msg) {
                requestHomeAdvert();
            }

            @Override
            public void onResult(String content, String key, int code, String msg) {
                // A failed or empty response disables all five slots; the medal and the stored
                // start times are left unchanged.
                if (code != 2000 || TextUtils.isEmpty(content)) {
                    AdvertOperation.getInstance().insertAdvert(homeAdPosition, false, "");
                    AdPreferences.setIsOpenAd01(false);
                    AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                    AdPreferences.setIsOpenAd06(false);
                    AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                    AdPreferences.setIsOpenAd08(false);
                    AdvertOperation.getInstance().insertAdvert("AD10", false, "");
                    AdPreferences.setIsOpenAd10(false);
                    AdvertOperation.getInstance().insertAdvert("AD11", false, "");
                    AdPreferences.setIsOpenAd11(false);
                } else {
                    TaggedLogger.logMessage(content);
                    /* 开屏广告 */
                    long hotStart = 0L;
                    long displayInterval = 0L;
                    try {
                        JSONObject recommendJO = new JSONObject(content);
                        // get throws JSONException for a missing key, which the catch turns into a
                        // disabled slot. The instanceof check rejects null and non-object values.
                        Object recommendOb = recommendJO.get(homeAdPosition);
                        if (recommendOb instanceof JSONObject) {
                            if (recommendOb != null) {
                                JSONObject dramaOb = (JSONObject) recommendOb;
                                // getJSONObject throws if config is missing or not an object, so
                                // AD01 also needs a config to be enabled.
                                JSONObject config = dramaOb.getJSONObject("config");
                                List<JSONObject> dramaData = new ArrayList();
                                dramaData.add(dramaOb);
                                // LinkedHashMap keeps list before config in the serialized
                                // wrapper.
                                Map<String, Object> map = new LinkedHashMap<>();
                                map.put("list", dramaData);
                                map.put("config", config);
                                JSONObject dramaJO = new JSONObject(map);
                                AdvertEntity entity = new Gson().fromJson(dramaJO.toString(), AdvertEntity.class);
                                // Both times are strings in the config. A non-numeric value throws
                                // before insertAdvert runs, so the slot is disabled and both times
                                // fall back to 0 in the catch.
                                hotStart = Long.parseLong(entity.getConfig().getHotStart());
                                displayInterval = Long.parseLong(entity.getConfig().getDisplayInterval());
                                AdvertOperation.getInstance().insertAdvert(homeAdPosition, true, dramaJO.toString());
                                AdPreferences.setIsOpenAd01(true);
                            }
                        } else {
                            AdvertOperation.getInstance().insertAdvert(homeAdPosition, false, "");
                            AdPreferences.setIsOpenAd01(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdvertOperation.getInstance().insertAdvert(homeAdPosition, false, "");
                        AdPreferences.setIsOpenAd01(false);
                        TaggedLogger.logRawMessage("转换开屏广告时间异常：" + e.toString());
                        hotStart = 0L;
                        displayInterval = 0L;
                    }
                    // Written on every successful response, as 0 and 0 whenever AD01 is disabled.
                    AdPreferences.setStartTimes(hotStart, displayInterval);

                    /* 播前广告 */
                    try {
                        JSONObject startJO = new JSONObject(content);
                        // optJSONObject yields null for a missing or non-object AD06, so it is
                        // disabled without an exception. AD06 is stored without a config entry.
                        JSONObject recommendOb = startJO.optJSONObject("AD06");
                        Map<String, Object> map = new LinkedHashMap<>();
                        if (recommendOb instanceof JSONObject) {
                            List<JSONObject> startData = new ArrayList();
                            startData.add(recommendOb);
                            map.put("list", startData);
                            JSONObject startNewJO = new JSONObject(map);
                            AdvertOperation.getInstance().insertAdvert("AD06", true, startNewJO.toString());
                            TaggedLogger.logRawMessage("播前广告：" + startNewJO.toString());
                            AdPreferences.setIsOpenAd06(true);
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                            AdPreferences.setIsOpenAd06(false);
                        }
                    } catch (Exception e) {
                        AdvertOperation.getInstance().insertAdvert("AD06", false, "");
                        AdPreferences.setIsOpenAd06(false);
                        e.printStackTrace();
                        TaggedLogger.logRawMessage("播前广告异常：" + e.toString());
                    }

                    /* 卡片广告 */
                    try {
                        // AD08 is stored in the same list and config wrapper shape as AD01.
                        JSONObject recommendJO = new JSONObject(content);
                        Object recommendOb = recommendJO.get("AD08");
                        Map<String, Object> map = new LinkedHashMap<>();
                        // a missing ad or config is handled by the catch below like any other failure
                        if (!(recommendOb instanceof JSONObject)) {
                            throw new NullPointerException();
                        }
                        JSONObject dramaOb = (JSONObject) recommendOb;
                        Object configOb = dramaOb.get("config");
                        if (!(configOb instanceof JSONObject)) {
                            throw new NullPointerException();
                        }
                        JSONObject config = (JSONObject) configOb;
                        List<JSONObject> dramaData = new ArrayList();
                        dramaData.add(dramaOb);
                        map.put("list", dramaData);
                        map.put("config", config);
                        JSONObject dramaJO = new JSONObject(map);
                        AdvertOperation.getInstance().insertAdvert("AD08", true, dramaJO.toString());
                        AdPreferences.setIsOpenAd08(true);
                    } catch (Exception e) {
                        AdvertOperation.getInstance().insertAdvert("AD08", false, "");
                        AdPreferences.setIsOpenAd08(false);
                        e.printStackTrace();
                        TaggedLogger.logRawMessage("卡片广告异常：" + e.toString());
                    }

                    /* 插屏广告 */
                    try {
                        JSONObject startJO = new JSONObject(content);
                        // A missing AD10 key throws JSONException, which the catch handles. AD10
                        // is enabled only with an object config, which loadAd10 reads later.
                        Object startOb = startJO.get("AD10");
                        Map<String, Object> map = new LinkedHashMap<>();
                        if (startOb instanceof JSONObject) {
                            JSONObject dramaOb = (JSONObject) startOb;
                            Object configOb = dramaOb.get("config");
                            if (configOb instanceof JSONObject) {
                                JSONObject config = (JSONObject) configOb;
                                List<JSONObject> startData = new ArrayList();
                                startData.add(dramaOb);
                                map.put("list", startData);
                                map.put("config", config);
                                JSONObject startNewJO = new JSONObject(map);
                                AdvertOperation.getInstance().insertAdvert("AD10", true, startNewJO.toString());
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
                        TaggedLogger.logRawMessage("首页插屏广告异常：" + e.toString());
                    }

                    try {
                        JSONObject startJO = new JSONObject(content);
                        // Like AD06, AD11 is stored without a config, but here a missing key goes
                        // through the JSONException catch.
                        Object startOb = startJO.get("AD11");
                        Map<String, Object> map = new LinkedHashMap<>();
                        if (startOb instanceof JSONObject) {
                            if (startOb != null) {
                                JSONObject dramaOb = (JSONObject) startOb;
                                List<JSONObject> startData = new ArrayList();
                                startData.add(dramaOb);
                                map.put("list", startData);
                                JSONObject startNewJO = new JSONObject(map);
                                AdvertOperation.getInstance().insertAdvert("AD11", true, startNewJO.toString());
                                AdPreferences.setIsOpenAd11(true);
                            }
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD11", false, "");
                            AdPreferences.setIsOpenAd11(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AdvertOperation.getInstance().insertAdvert("AD11", false, "");
                        AdPreferences.setIsOpenAd11(false);
                    }

                    /* 功勋 */
                    try {
                        // Without a medal object the fields keep whatever an earlier response set,
                        // so an old medal can still be shown.
                        JSONObject meritOb = new JSONObject(content).optJSONObject("medal");
                        if (meritOb != null) {
                            medal.setId(meritOb.optInt("id"));
                            medal.setName(meritOb.optString("name"));
                            medal.setImg(meritOb.optString("img"));
                            medal.setDescription(meritOb.optString("description"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postSilently(ApiUrls.HOME_ADVERT, map);
    }

    /**
     * A true result blocks the selection. Tab 1 is blocked with a toast while the short-video
     * switch is off or the user is logged out. Otherwise the bar background is switched first, and
     * true is still returned when the tapped tab is the one already selected.
     */
    private boolean interceptTabSelect(int i, int currentPosition) {
        if (i == 1) {
            if (!isShortVideoOpen) {
                showShortToast(getString(R.string.main_activity_shot_video_not_open));
                return true;
            }
            if (!isLoggedIn) {
                showShortToast(getString(R.string.forLogin));
                return true;
            }
            bottomBar.setBackgroundResource(R.drawable.home_bottom_bar_bg_black);
            bottomBlackView.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setBackgroundResource(R.drawable.home_bottom_bar_bg);
            bottomBlackView.setVisibility(View.GONE);
        }
        return i == currentPosition;
    }

    /**
     * Reads the first stored AD10 row. The first list entry's other_ad_switch chooses the source:
     * 1 loads custom SDK ads into adLoadListener, anything else shows own ads within the daily
     * limit. No stored row schedules the medal dialog; an unparsable entity or an empty list does
     * nothing.
     */
    public final void loadAd10() {
        List<AdvertBean> startLocalBeans = AdvertOperation.getInstance().searchAdvert("AD10");
        if (startLocalBeans != null && startLocalBeans.size() > 0) {
            AdvertBean bean = startLocalBeans.get(0);
            String content = bean.getContent();
            AdvertEntity entity = new Gson().fromJson(content, AdvertEntity.class);
            if (entity != null) {
                List<AdvertEntity.ListBean> listBeans = entity.getList();
                if (listBeans != null && listBeans.size() > 0) {
                    AdvertEntity.ListBean dramaMsgBean = listBeans.get(0);
                    // ads nested in the first entry replace the top-level list
                    List<AdvertEntity.ListBean> nestedBeans = entity.getList().get(0).getList();
                    if (nestedBeans != null && nestedBeans.size() > 0) {
                        listBeans = nestedBeans;
                    }
                    if (dramaMsgBean != null) {
                        int openState = dramaMsgBean.getOther_ad_switch();
                        String android_id = dramaMsgBean.getOther_ad_android_id();
                        if (openState == 1) {
                            secondAdManager = new CustomAd(this, android_id, adLoadListener);
                            secondAdManager.loadAd(99);
                        } else {
                            // The config exists here because requestHomeAdvert enables AD10 only
                            // with an object config.
                            String configNumber = entity.getConfig().getNumber();
                            // With a stored count of 2 the dialogs show and 1 is stored, then 0;
                            // at 0 only the medal dialog is scheduled. -1 means no limit and is
                            // never lowered. The count drops once per call, not once per dialog in
                            // the chain.
                            int count = resolveAdShowCount(false, UserPrefs.isVip(), configNumber);
                            if (count != -1 && count <= 0) {
                                scheduleMeritDialog();
                            } else {
                                showAd10Dialog(listBeans, 0);
                                if (count > 0) {
                                    AdPreferences.setAd10ShowNumber(count - 1);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            scheduleMeritDialog();
        }
    }

    /**
     * Builds, without showing, a text notice dialog from the ad's context keys; the key names,
     * trailing colons included, must match what the ad server sends. Exposure is reported here, at
     * build time, before the dialog reaches the queue. Null ad data yields null, which
     * enqueueAdDialog skips.
     */
    public final AlertDialog buildNoticeDialog(final CustomAdData adData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dailog_main_interstitial_notice, null);
        final TextView tvTitle = dialogView.findViewById(R.id.dialog_notice_title);
        final TextView tvContent = dialogView.findViewById(R.id.dialog_notice_content);
        final TextView btnButton = dialogView.findViewById(R.id.dialog_notice_button);
        ImageView btnClose = dialogView.findViewById(R.id.dialog_notice_close);
        if (adData != null) {
            adData.adExposure(this);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            String txt_title;
            String txt_button;
            HashMap<String, String> ad_context = adData.getAdContextExtraParams();
            txt_title = ad_context.get("txt_title");
            tvTitle.setText(txt_title);
            String txt_content = ad_context.get("txt_cont:");
            // A missing content value becomes an empty string because occurrences calls contains
            // on its input.
            tvContent.setText(buildClickableText(txt_content == null ? "" : txt_content));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            txt_button = ad_context.get("txt_but:");
            btnButton.setText(txt_button);
            // The button is hidden when the ad gives no button text, which leaves close as the
            // only way out.
            if (TextUtils.isEmpty(txt_button)) {
                btnButton.setVisibility(View.GONE);
            } else {
                btnButton.setVisibility(View.VISIBLE);
            }

            btnButton.setOnClickListener(v -> jumpFromNoticeDialog(adData, alertDialog, v));
            btnClose.setOnClickListener(v -> dismissNoticeDialog(alertDialog, v));
            return alertDialog;
        }
        return null;
    }

    // Turns every ${url}$ in the text into a clickable link
    public final SpannableStringBuilder buildClickableText(String content) {
        // Each loop pass takes the next URL with between and then removes the first ${ and the
        // first }$, so later markers move to the front. For see ${u}$ now: count 1, URL u, text
        // see u now, and the spans cover index 4 to 5.
        final List<String> list_action = new ArrayList<>();
        String start = "${";
        String end = "}$";
        // Must be reset because occurrences adds to this field instead of starting from 0.
        occurrenceCount = 0;
        int count = occurrences(content, start);
        String action = "";
        for (int i = 0; i < count; i++) {
            action = between(content, start, end);
            list_action.add(action);
            StringBuilder sb = new StringBuilder(content);
            int s = content.indexOf(start);
            if (s >= 0) {
                sb = sb.replace(s, s + start.length(), "");
                content = sb.toString();
            }

            sb = new StringBuilder(content);
            int e = content.indexOf(end);
            if (e >= 0) {
                sb = sb.replace(e, e + end.length(), "");
                content = sb.toString();
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (int i = 0; i < list_action.size(); i++) {
            final String jumpUrl = list_action.get(i);
            // Spans are placed at the first occurrence of the URL text, so if the same text
            // appears earlier in the message, that earlier text gets the link.
            int start_index = content.indexOf(jumpUrl);
            if (start_index >= 0) {
                builder.setSpan(new ClickableSpan() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AdvertJumpUtils.jumpOutH5(MainActivity.this, jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //不显示下划线
                        ds.setUnderlineText(false);
                    }
                }, start_index, start_index + jumpUrl.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                //更改文字颜色
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#3CA4FC"));
                builder.setSpan(span2, start_index, start_index + jumpUrl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        return builder;
    }

    /**
     * Opens the ad's target with the application context, then dismisses; the dismiss listener
     * from showQueuedDialog reports the close and shows the next queued dialog.
     */
    @SensorsDataInstrumented
    private void jumpFromNoticeDialog(CustomAdData data, AlertDialog alertDialog, View view) {
        AdvertJumpUtils.xAdvertJump(getApplicationContext(), data);
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Image counterpart of buildNoticeDialog for custom SDK ads. Exposure is reported at build
     * time, and it uses a different placeholder from the own-ad dialog in showAd10Dialog. Null ad
     * data yields null.
     */
    public final AlertDialog buildAd10Dialog(final CustomAdData adData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dailog_main_ad10, null);
        ImageView ivAd = view.findViewById(R.id.ad_image);
        ImageView ivClose = view.findViewById(R.id.btn_close);
        if (adData != null) {
            adData.adExposure(this);
            String imgUrl = adData.getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader2.loadStringWithListener(this, imgUrl, R.mipmap.default_pic_v, ivAd);
            }
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            ivAd.setOnClickListener(v -> jumpFromInterstitialDialog(adData, alertDialog, v));
            ivClose.setOnClickListener(v -> dismissInterstitialDialog(alertDialog, v));
            return alertDialog;
        }
        return null;
    }

    @SensorsDataInstrumented
    private void jumpFromInterstitialDialog(CustomAdData data, AlertDialog alertDialog, View view) {
        AdvertJumpUtils.xAdvertJump(getApplicationContext(), data);
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the own ad's target; the dismissal then fires the builder's listener, so the next own
     * ad in the list appears.
     */
    @SensorsDataInstrumented
    private void jumpFromAd10Dialog(AdvertEntity.ListBean vo, AlertDialog alertDialog, View view) {
        AdvertJumpUtils.advertJump(this, vo, false);
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * onNoAD does nothing, so no dialog and no medal dialog follow a failed load.
     */
    public final CustomAdLoadListener adLoadListener = new CustomAdLoadListener() {
        @Override
        public void onNoAD(AdError error) {

        }

        @Override
        public void onADLoaded(List<CustomAdData> adData) {
            // For each ad, a gonggao value of "1" makes a text notice counted by show_num_3;
            // otherwise an image dialog counted by show_num_2 for VIP users or show_num_1 for
            // others. Each is queued with priority i + 1 and the day's count is lowered when it is
            // queued. Two image ads, non-VIP, show_num_1 of 1 on a new day: the first is queued
            // and 0 stored, the second gets 0 and is skipped.
            if (adData != null && adData.size() > 0) {
                for (int i = 0; i < adData.size(); i++) {
                    CustomAdData data = adData.get(i);
                    if (data != null) {
                        HashMap<String, String> ad_pos_extra = data.getAdPosExtraParams();
                        HashMap<String, String> ad_context = data.getAdContextExtraParams();
                        String show_num_1 = "";
                        String show_num_2 = "";
                        String show_num_3 = "";

                        String ad10_double_code = "";
                        if (ad_context != null) {
                            ad10_double_code = ad_context.get("gonggao");
                        }
                        if (ad_pos_extra != null) {
                            //show_num_1->普通用户每天展示次数，show_num_2->VIP每天展示次数，show_num_3->公告每天展示次数
                            show_num_1 = ad_pos_extra.get("show_num_1");
                            show_num_2 = ad_pos_extra.get("show_num_2");
                            show_num_3 = ad_pos_extra.get("show_num_3");
                        }
                        if (!TextUtils.isEmpty(ad10_double_code) && "1".equals(ad10_double_code)) {
                            int show_num = resolveDailyCount(show_num_3);
                            if (show_num == -1 || show_num > 0) {
                                AlertDialog dialog = buildNoticeDialog(data);
                                enqueueAdDialog(dialog, data, i + 1);
                                if (show_num > 0) {
                                    show_num = show_num - 1;
                                    AdPreferences.setNoticeShowNumber(show_num);
                                }
                            }
                        } else {
                            String tempNum = UserPrefs.isVip() ? show_num_2 : show_num_1;
                            int maxShow = resolveAdShowCount(true, UserPrefs.isVip(), tempNum);
                            if (maxShow == -1 || maxShow > 0) {
                                AlertDialog dialog = buildAd10Dialog(data);
                                enqueueAdDialog(dialog, data, i + 1);
                                if (maxShow > 0) {
                                    if (UserPrefs.isVip()) {
                                        maxShow = maxShow - 1;
                                        AdPreferences.setXad10VipShowNumber(maxShow);
                                    } else {
                                        maxShow = maxShow - 1;
                                        AdPreferences.setXad10ShowNumber(maxShow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs even when nothing was queued, in which case it schedules the medal dialog
            // directly.
            showQueuedDialog();
        }
    };

    /**
     * Dismissing fires the builder's dismiss listener in showAd10Dialog, which opens the next own
     * ad.
     */
    @SensorsDataInstrumented
    public static void dismissAdDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The dismissal fires the listener set in showQueuedDialog, which moves the queue on.
     */
    @SensorsDataInstrumented
    public static void dismissNoticeDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void dismissInterstitialDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only closes the medal dialog; no listener follows it.
     */
    @SensorsDataInstrumented
    public static void dismissMeritDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void dismissMeritCloseDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_main;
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
    public void widgetClick(View v) {

    }

    /**
     * Registers the network listener and the pop-up receiver as not exported, so only broadcasts
     * from this app reach it. When a HomeFragment already exists, as after re-creation, the
     * existing fragments are looked up instead of adding new ones.
     */
    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        networkReceiver = NetworkStatusUtils.NetworkChangedReceiver.create();
        NetworkStatusUtils.registerListener(this, this, networkReceiver);
        IntentFilter intentFilter = new IntentFilter("show_ad10_receiver");
        intentFilter.addAction("sa_update_popup");
        intentFilter.addAction("sa_update_popup_btn");
        intentFilter.addAction("update_user_info");
        registerReceiver(popupReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        BaseFragment firstFragment = findFragment(HomeFragment.class);
        if (firstFragment == null) {
            Bundle data = new Bundle();
            if (cVid != 0) {
                data.putInt("cVid", cVid);
            }
            fragments[0] = HomeFragment.newInstance(data);

            Bundle homeData = new Bundle();
            fragments[1] = ShotVideoFragment.Companion.create();
            fragments[2] = SpecialFragment.newInstance();
            fragments[3] = ShareFragment.newInstance(homeData);
            fragments[4] = AboutMeFragment.newInstance();
            log("isColdStart:" + coldStart);
            // isShare is true unless the inherited coldStart flag is set.
            homeData.putBoolean("isShare", !coldStart);

            // Adds all five fragments to the main container and shows the one at currentTab.
            loadFragments(R.id.main_main, currentTab,
                    fragments[0],
                    fragments[1],
                    fragments[2],
                    fragments[3],
                    fragments[4]);
        } else {
            fragments[0] = firstFragment;
            fragments[1] = findFragment(ShotVideoFragment.class);
            fragments[2] = findFragment(SpecialFragment.class);
            fragments[3] = findFragment(ShareFragment.class);
            fragments[4] = findFragment(AboutMeFragment.class);
        }
        // initData, initContext and requestUserInfo all use bottomBar, so they rely on this lookup
        // having run first.
        bottomBar = (BottomBar) findViewById(R.id.main_bottomBar);
        bottomBlackView = findViewById(R.id.bottom_black_view);
    }

    @Override
    public void initData() {
        // The interceptor runs before onTabSelected, so blocked tabs and taps on the current tab
        // never reach the fragment swap below.
        bottomBar.setOnTabSelectInterceptListener((position, oldposition) -> interceptTabSelect(position, oldposition));
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int oldposition) {
                StatusBarUtil.setTranslucentForImageView(MainActivity.this, null);
                // Tab 2 gets a light status bar and every other tab a dark one.
                if (position == 2) {
                    StatusBarUtil.setLightMode(MainActivity.this);
                } else {
                    StatusBarUtil.setDarkMode(MainActivity.this);
                }
                startFragment(fragments[position], fragments[oldposition]);
            }

            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onTabChanged(int i, int i1) {

            }

            @Override
            public void onTabUnselected(int position) {

            }
        });
    }

    /**
     * Adds the five tabs in the same order as the fragments array, selecting currentTab. It then
     * asks for phone state access if missing. Online, it starts payment polling for a positive
     * stored order id, requests the login QR when a token exists, and fetches ads, the auto pop-up
     * and settings; offline, none of these requests run.
     */
    @Override
    public void initContext(Context context) {
        BottomBarTab tabIndex = new BottomBarTab(this, R.mipmap.tab_index_pre, R.mipmap.tab_index, getString(R.string.main_activity_home));
        BottomBarTab tabShotVideo = new BottomBarTab(this, R.mipmap.tab_shot_video_pre, R.mipmap.tab_shot_video, getString(R.string.main_activity_shot_video));
        BottomBarTab tabTopic = new BottomBarTab(this, R.mipmap.tab_special_pre, R.mipmap.tab_special, getString(R.string.main_activity_topic));
        BottomBarTab tabShare = new BottomBarTab(this, R.mipmap.tab_share_pre, R.mipmap.tab_share, getString(R.string.main_activity_share));
        BottomBarTab tabMine = new BottomBarTab(this, R.mipmap.tab_mine_pre, R.mipmap.tab_mine, getString(R.string.main_activity_my));

        BottomBarTab[] bottomBarTabs = new BottomBarTab[] {
                tabIndex,
                tabShotVideo,
                tabTopic,
                tabShare,
                tabMine
        };
        for (int i = 0; i < bottomBarTabs.length; i++) {
            if (i == this.currentTab) {
                bottomBar.addTab(bottomBarTabs[i], true);
                bottomBar.setmCurrentPosition(this.currentTab);
            } else {
                bottomBar.addTab(bottomBarTabs[i], false);
            }
        }
        if (!hasPermission("android.permission.READ_PHONE_STATE")) {
            requestPhoneStatePermission();
        }
        if (NetworkInfoUtils.isNetworkConnected(getApplicationContext()) && NetworkInfoUtils.isNetworkAvailable(getApplicationContext())) {
            int lastOrderId = UserPrefs.getLastOrderId();
            if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                if (lastOrderId > 0) {
                    PayStatusChecker.getInstance().startPolling(this);
                }
                requestLoginQr();
            }
            requestHomeAdvert();
            ActivityStackManager.getInstance();
            // The auto pop-up is skipped when ActivityStackManager reports that it should be.
            if (!ActivityStackManager.shouldSkipAutoPopup(this)) {
                new PopupHelper("自动弹窗").show(this, false);
            }

            requestSettings();
        }
    }

    /**
     * A denial opens the tip dialog. Its retry calls this method again and its cancel ends the
     * app, so denying leaves the user on that loop until access is granted or they quit.
     */
    public final void requestPhoneStatePermission() {
        PermissionRequester.request(this, new PermissionCallback() {
            @Override
            public void onDenied() {
                showPermissionDialog();
            }

            @Override
            public void onGranted() { }
        }, "android.permission.READ_PHONE_STATE");
    }

    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionTipDialog(this);
            permissionDialog.setOnCancelListener(this);
            permissionDialog.setOnRetryListener(this);
        }
        permissionDialog.show();
    }

    /**
     * Cancel on the permission tip dialog finishes the activity and then ends the whole process.
     */
    @Override
    public void cancel() {
        finish();
        System.exit(0);
    }

    /**
     * onStart runs every time the activity returns to the foreground, so the check prevents
     * registering twice; onDestroy unregisters.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the registrations made in initViews and onStart and stops payment polling.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(popupReceiver);
        NetworkStatusUtils.unregisterListener(this, this, networkReceiver);
        PayStatusChecker.getInstance().stopPolling();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. isLoggedIn is updated first, for the short-video gate. A login
     * refreshes analytics, the QR code, settings and ads; a logout only logs the analytics SDK
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity loginEntity) {
        isLoggedIn = loginEntity.isLogin();
        if (loginEntity.isLogin()) {
            trackUserProfile();
            requestLoginQr();
            requestSettings();
            requestHomeAdvert();
        } else {
            SensorsDataAPI.sharedInstance().logout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmPay(ConfirmPayMessage msg) {
        // Polling restarts only for a non-null message that reports a successful payment
        // confirmation.
        if (msg != null && msg.isConfirmPaySuccess()) {
            PayStatusChecker.getInstance().startPolling(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainSelectBottomTab(MainAdvertJumpEntity entity) {
        // The message's show type is used directly as a bottom bar index and also becomes
        // currentTab.
        currentTab = entity.getShowType();
        log("Main接收到EventBus:" + currentTab);
        bottomBar.setCurrentItem(currentTab);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeSelectTopTab(HomeAdvertJumpEntity entity) {
        // Jumps within the home screen always return to tab 0.
        currentTab = 0;
        bottomBar.setCurrentItem(currentTab);
    }

    @Override
    public void retry() {
        requestPhoneStatePermission();
    }

    /**
     * Compares the enum by name. Wifi shows one toast, and every cellular generation from 2G to 5G
     * shows the mobile-data toast.
     */
    @Override
    public void onNetworkChanged(NetworkStatusUtils.NetworkType networkType) {
        // No network and unknown network types show nothing here, and a
        // disconnect is reported by onNetworkDisconnected.
        if (networkType.name().equals("NETWORK_WIFI")) {
            // wifi网络
            showToast(getString(R.string.activity_switched_wifi_network), Gravity.CENTER, 0, 0);
        } else if (networkType.name().equals("NETWORK_5G") || networkType.name().equals("NETWORK_4G")) {
            // 5g/4g网络
            showToast(getString(R.string.wifi_disconnected_switch_mobile_data), Gravity.CENTER, 0, 0);
        } else if (networkType.name().equals("NETWORK_3G") || networkType.name().equals("NETWORK_2G")) {
            // 3g/2g网络
            showToast(getString(R.string.wifi_disconnected_switch_mobile_data), Gravity.CENTER, 0, 0);
        } else if (networkType.name().equals("NETWORK_NO")) {
            // 无网络
        } else if (networkType.name().equals("NETWORK_UNKNOWN")) {
            // 未知网络
        }
    }

    @Override
    public void onNetworkDisconnected() {
        showToast(getString(R.string.network_disconnect), Gravity.CENTER, 0, 0);
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    public final boolean hasPermission(String perm) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to loginQrCode.jpg under an ag folder on external
     * storage, replacing any earlier file, then broadcasts a media scan for the file. mkdir runs
     * only when the file does not exist yet and creates a single folder level. IOException goes to
     * the caller, which prints it.
     */
    public final void saveBitmapToFile(Bitmap bitmap) throws IOException {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "ag" + File.separator;
        File filePic = new File(savePath, "loginQrCode.jpg");
        if (!filePic.exists()) {
            filePic.getParentFile().mkdir();
        }
        String picPath = filePic.toString();
        FileOutputStream fos = new FileOutputStream(picPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(filePic);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Any saved bundle sets the start tab from the key showTypte, as spelled, stores cVid and
     * marks the launch as not fresh. A launch URI whose scheme and host match the checked values
     * opens the VIP recharge screen with an entrance label.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            currentTab = bundle.getInt("showTypte");
            cVid = bundle.getInt("cVid");
            log("cVid:" + cVid);
            freshLaunch = false;
        }

        Intent intent = getIntent();
        final String scheme = intent.getScheme();
        String dataString = intent.getDataString();
        Uri data = intent.getData();
        if (data != null) {
            String url = data.toString();
            String scheme1 = data.getScheme();
            String host = data.getHost();
            int port = data.getPort();
            String path = data.getPath();
            String encodedPath = data.getEncodedPath();
            String query = data.getQuery();
            String parameter = data.getQueryParameter("user_id");
            if ("xbk01y".equals(scheme1) && "vip".equals(host)) {
                Bundle bundleStatus = new Bundle();
                bundleStatus.putString("mEntrance", "首页-开通按钮");
                navigateWithBundle(RechargeVipActivity.class, bundleStatus);
            }
        }
    }

    /**
     * Overridden with an empty body, so this two-argument variant saves nothing and does not call
     * super.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * While online and logged in, each resume refreshes user info, which updates the VIP flags,
     * the stored profile and the unread badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkInfoUtils.isNetworkConnected(getApplicationContext()) && NetworkInfoUtils.isNetworkAvailable(getApplicationContext())) {
            if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                requestUserInfo();
            }
        }
    }

    /**
     * On back, the last cold time is stored first. After a fresh launch or cold start, two presses
     * within 2000 ms end every activity and the process: presses at 0 and 1500 ms exit, while
     * presses at 0 and 2500 ms show the hint twice. Otherwise only this activity finishes. Back
     * returns false, so the default handling in super is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdPreferences.setLastColdTime(System.currentTimeMillis());
            if (freshLaunch || coldStart) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    showShortToast(getString(R.string.main_activity_exit_app));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ActivityStackManager.getInstance().finishAllActivities();
                    System.exit(0);
                }
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
