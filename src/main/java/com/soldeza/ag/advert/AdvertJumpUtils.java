/*
 * Routes a tapped advert, banner or icon to the matching in-app screen, web page, mini program,
 * player, app download or deep link, choosing by a numeric or string url_type code or an operation
 * type. Most jump helpers build an Intent with FLAG_ACTIVITY_NEW_TASK and an "isColdStart" extra,
 * so they can be started from a non-Activity context. Targets that live inside the main screen
 * (home tab, about-me, share) post an EventBus event instead when the main activity is already on
 * top. Third-party ad clicks enter through xAdvertJump, which reports the click before
 * dispatching. Its download path stores the context and URL in static fields that the service
 * connection reads later.
 */
package com.soldeza.ag.advert;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;

import com.adsdk.xad.model.CustomAdData;
import com.adsdk.xad.model.Operation;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.BingeWatchingActivity;
import com.soldeza.ag.aboutme.activity.CacheNewActivity;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.home.activity.SchedulingActivity;
import com.soldeza.ag.home.activity.SearchActivity;
import com.soldeza.ag.home.entity.BannerEntity;
import com.soldeza.ag.home.entity.HomeAdvertJumpEntity;
import com.soldeza.ag.home.entity.MainAdvertJumpEntity;
import com.soldeza.ag.login.activity.LoginRegisterActivity;
import com.soldeza.ag.smallprogram.SmallProgramActivity;
import com.soldeza.ag.special.activity.SpecialDetailsActivity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.soldeza.ag.webview.DefaultWebViewActivity;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import unnamed.LoginPromptDialog;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;
import unnamed.UpdateAppHttpManager;
import unnamed.UserPrefs;

public class AdvertJumpUtils {

    /**
     * Set by xAdvertJump for the download path and read later by the service connection and
     * download callbacks, so it must stay set after that call returns.
     */
    private static Context mContext;
    /**
     * URL of the APK waiting to be downloaded; a second download click before the service connects
     * overwrites it, and the connection then uses the newer value.
     */
    private static String apkUrl;
    //进入 Mainactivity 的时候需要一个标识，用于判断是否是冷启动
    private static final String ISCOLDSTART = "isColdStart";
    /**
     * Compared with the class name of the top task's activity; if this stops matching
     * MainActivity's fully qualified name, the EventBus branches never run and a new MainActivity
     * is always started instead.
     */
    private static final String MAINACTIVITYNAME = "com.soldeza.ag.MainActivity";
    /**
     * Holds the most recent login prompt so its click listener can dismiss it; each showCachePop
     * call replaces it.
     */
    private static LoginPromptDialog typePopup;

    /**
     * Dispatches on the runtime type of the object: BannerEntity carries url_type as a string,
     * ListBean as an int. For either, code 14 with no stored token shows the login prompt and
     * opens nothing. Other types, and null, are ignored.
     */
    public static void advertJump(Context context, Object object, boolean isColdStart) {
        if (object == null) return;
        if (object instanceof BannerEntity) {
            BannerEntity bean = (BannerEntity) object;
            if (bean.getUrl_type().equals("14") && TextUtils.isEmpty(UserPrefs.getToken())) {
                showCachePop(context);
                return;
            }
            bannerJump(context, bean);
        } else if (object instanceof AdvertEntity.ListBean) {
            AdvertEntity.ListBean bean = (AdvertEntity.ListBean) object;
            if (bean.getUrl_type() == 14 && TextUtils.isEmpty(UserPrefs.getToken())) {
                showCachePop(context);
                return;
            }
            playJump(context, bean, isColdStart);
        } else if (object instanceof AdvertEntity) {
            AdvertEntity bean = (AdvertEntity) object;
            // Only the first list entry is used, and this path skips the login check for code 14.
            AdvertEntity.ListBean listBean = bean.getList().get(0);
            playJump(context, listBean, isColdStart);
        }
    }

    //H5跳转后存在两种操作的时候关闭操作
    public static void jumpInsideH5(Context context, String url, boolean isColdStart, boolean showFinish) {
        if (isH5(url) == false) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isTitle", true);
        bundle.putBoolean("show_finish", showFinish);
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.setClass(context, DefaultWebViewActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the caller may pass an application or service context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same codes as playJump, except that 5 (player) is absent and 15 opens VIP recharge.
     * Code 14 is not login-gated here, and codes not listed do nothing.
     */
    public static void iconAdJump(Context context, IconAdvertEntity.IconAdItem object, boolean isColdStart) {
        switch (object.getUrl_type()) {
            case 2:
            case 14:
                jumpInsideH5(context, object.getUrl(), isColdStart);
                break;
            case 3:
                jumpOutH5(context, object.getUrl());
                break;
            case 4:
                jumpSmallProgram(context, object.getUrl(), isColdStart);
                break;
            case 9:
                jumpHome(context, object.getCvid());
                break;
            case 10:
                jumpAboutMe(context, isColdStart);
                break;
            case 11:
                jumpSearch(context, isColdStart);
                break;
            case 12:
                jumpBingeWatching(context, isColdStart);
                break;
            case 13:
                jumpCache(context, isColdStart);
                break;
            case 6:
                jumpSpecialDetails(context, object.getType_cat(), object.getSvid(), isColdStart);
                break;
            case 7:
                jumpShare(context, isColdStart);
                break;
            case 8:
                jumpScheduling(context, isColdStart);
                break;
            case 15:
                // Passes false for the cold-start flag whatever the caller gave.
                jumpRechargeVip(context, false);
                break;
        }
    }

    /**
     * Unknown url_type codes fall through the switch and open nothing.
     */
    private static void playJump(Context context, AdvertEntity.ListBean bean, boolean isColdStart) {
        switch (bean.getUrl_type()) {
            //内部地址跳转
            case 2:
            case 14:
                jumpInsideH5(context, bean.getUrl(), isColdStart);
                break;
            //外部地址跳转
            case 3:
                jumpOutH5(context, bean.getUrl());
                break;
            //小程序跳转
            case 4:
                jumpSmallProgram(context, bean.getUrl(), isColdStart);
                break;
            //播放界面跳转
            case 5:
                // The fixed entrance label is passed to the player alongside the video ids.
                jumpPlay(context, bean.getLid(), bean.getVid(), bean.getType_cat(), bean.getName(), isColdStart, "视频广告");
                break;
            //首页跳转
            case 9:
                jumpHome(context, bean.getCvid());
                break;
            //用户跳转
            case 10:
                jumpAboutMe(context, isColdStart);
                break;
            //搜索跳转
            case 11:
                jumpSearch(context, isColdStart);
                break;
            //追剧跳转
            case 12:
                jumpBingeWatching(context, isColdStart);
                break;
            //缓存跳转
            case 13:
                jumpCache(context, isColdStart);
                break;
            //专题跳转
            case 6:
                jumpSpecialDetails(context, bean.getType_cat(), bean.getSvid(), isColdStart);
                break;
            //分享跳转
            case 7:
                jumpShare(context, isColdStart);
                break;
            //排期跳转
            case 8:
                jumpScheduling(context, isColdStart);
                break;
        }
    }

    /**
     * Opens the URL in the in-app web view with a title bar.
     */
    public static void jumpInsideH5(Context context, String url, boolean isColdStart) {
        if (isH5(url) == false) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isTitle", true);
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.setClass(context, DefaultWebViewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, typically a browser. It uses the
     * same http/https check as the in-app web view.
     */
    public static void jumpOutH5(Context context, String url) {
        if (isH5(url) == false) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the H5 jumps, the URL is not checked and is passed through as given, including null
     * from the extra-params path.
     */
    private static void jumpSmallProgram(Context context, String url, boolean isColdStart) {
        Intent intent = new Intent(context, SmallProgramActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * lid and vid are passed as strings and type_cat as an int. Score and play total are fixed to
     * "0" because ad entries carry neither value.
     */
    private static void jumpPlay(Context context, int lid, int vid, int type_cat, String title, boolean isColdStart, String movieEntrance) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("lid", lid + "");
        bundle.putString("vid", vid + "");
        bundle.putInt("type_cat", type_cat);
        bundle.putString("title", title);
        bundle.putString("score", "0");
        bundle.putString("playTotal", "0");
        bundle.putString("movieEntrance", movieEntrance);
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.setClass(context, PlayerActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * If MainActivity is on top, the HomeAdvertJumpEntity event lets the existing screen switch
     * tabs. Otherwise MainActivity is started with the tab id in "cVid". No cold-start flag is
     * sent on either path.
     */
    private static void jumpHome(Context context, int cVid) {
        String topActivityName = getTopActivity(context);
        if (MAINACTIVITYNAME.equals(topActivityName)) {
            EventBus.getDefault().post(new HomeAdvertJumpEntity(cVid));
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("cVid", cVid);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Value 4 goes both in the event and in the "showTypte" extra, so both paths request the same
     * section.
     */
    private static void jumpAboutMe(Context context, boolean isColdStart) {
        String topActivityName = getTopActivity(context);
        if (MAINACTIVITYNAME.equals(topActivityName)) {
            EventBus.getDefault().post(new MainAdvertJumpEntity(4, isColdStart));
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("showTypte", 4);
            bundle.putBoolean(ISCOLDSTART, isColdStart);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void jumpSearch(Context context, boolean isColdStart) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static void jumpBingeWatching(Context context, boolean isColdStart) {
        // With no stored token, only a login toast is shown and nothing is opened.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            ToastUtils.showToast(context.getResources().getString(R.string.login));
            return;
        }
        Intent intent = new Intent(context, BingeWatchingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static void jumpCache(Context context, boolean isColdStart) {
        Intent intent = new Intent(context, CacheNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Both ids are sent as decimal strings; for example, type_cat 2 and sVid 35 become "2" and
     * "35".
     */
    private static void jumpSpecialDetails(Context context, int type_cat, int sVid, boolean isColdStart) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("typeCat", type_cat + "");
        bundle.putString("sVid", sVid + "");
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.setClass(context, SpecialDetailsActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mirrors jumpAboutMe with section value 3.
     */
    private static void jumpShare(Context context, boolean isColdStart) {
        String topActivityName = getTopActivity(context);
        if (MAINACTIVITYNAME.equals(topActivityName)) {
            EventBus.getDefault().post(new MainAdvertJumpEntity(3, isColdStart));
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("showTypte", 3);
            bundle.putBoolean(ISCOLDSTART, isColdStart);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void jumpScheduling(Context context, boolean isColdStart) {
        Intent intent = new Intent(context, SchedulingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The fixed "mEntrance" label is passed to the recharge screen.
     */
    private static void jumpRechargeVip(Context context, boolean isColdStart) {
        Intent intent = new Intent(context, RechargeVipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISCOLDSTART, isColdStart);
        bundle.putString("mEntrance", "广告-开通按钮");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reads the most recent task from ActivityManager and returns its top activity's class name.
     * On recent Android versions getRunningTasks reports only the caller's own tasks.
     */
    private static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

    private static boolean isH5(String url) {

        TaggedLogger.logMessage("跳转H5地址：" + url);

        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (url.startsWith("http://") == false && url.startsWith("https://") == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Banner jumps always pass false for cold start and tag playback with the "banner" entrance.
     */
    private static void bannerJump(Context context, BannerEntity bean) {
        switch (bean.getUrl_type()) {
            case "2":
            case "14":
                jumpInsideH5(context, bean.getUrl(), false);
                break;
            case "3":
                jumpOutH5(context, bean.getUrl());
                break;
            case "4":
                jumpSmallProgram(context, bean.getUrl(), false);
                break;
            case "5":
                jumpPlay(context, bean.getLid(), bean.getVid(), bean.getType_cat(), bean.getName(), false, "banner");
                break;
            case "9":
                jumpHome(context, bean.getCvid());
                break;
            case "10":
                jumpAboutMe(context, false);
                break;
            case "11":
                jumpSearch(context, false);
                break;
            case "12":
                jumpBingeWatching(context, false);
                break;
            case "13":
                jumpCache(context, false);
                break;
            case "6":
                jumpSpecialDetails(context, bean.getType_cat(), bean.getSvid(), false);
                break;
            case "7":
                jumpShare(context, false);
                break;
            case "8":
                jumpScheduling(context, false);
                break;
        }
    }


    /**
     * The click is reported before the operation is checked, so a click with no operation is still
     * counted. Operation types: 1 in-app web, 2 external browser, 3 APK download, 4 deep link, 5
     * app-specific route read from the extra params.
     */
    public static void xAdvertJump(Context context, CustomAdData bean) {
        if (bean == null) return;
        //广告点击上报
        bean.adClick(context);
        Operation operation = bean.getOperation();
        if (operation == null) return;
        int type = operation.getType();
        switch (type) {
            case 1:
                jumpInsideH5(context, operation.getValue(), false);
                break;
            case 2:
                jumpOutH5(context, operation.getValue());
                break;
            case 3:
                // Both statics are written before binding because onServiceConnected runs later,
                // on its own schedule, and reads them then.
                mContext = context;
                apkUrl = operation.getValue();
                downloadApp();
                break;
            case 4:
                deepLinkJump(context, operation.getValue());
                break;
            case 5:
                //后台返回数据的详细 type
                HashMap<String, String> adContextExtraParams = bean.getAdContextExtraParams();
                if (adContextExtraParams == null) return;
                String type22 = adContextExtraParams.get("type");
                if (type22 == null) return;
                switch (type22) {
                    case "1":
                        String ih5 = adContextExtraParams.get("ih5");
                        jumpInsideH5(context, ih5, false);
                        break;
                    case "2":
                        String oh5 = adContextExtraParams.get("oh5");
                        jumpOutH5(context, oh5);
                        break;
                    case "3":
                        String miniapp = adContextExtraParams.get("miniapp");
                        jumpSmallProgram(context, miniapp, false);
                        break;
                    case "4":
                        // A missing or non-digit value becomes 0. For example, "12" gives 12,
                        // while "12a" or "" gives 0.
                        int type_cat = TextUtils.isEmpty(adContextExtraParams.get("type_cat")) || !isAllNumber(adContextExtraParams.get("type_cat")) ? 0 : Integer.parseInt(adContextExtraParams.get("type_cat"));
                        int lid = TextUtils.isEmpty(adContextExtraParams.get("lid")) || !isAllNumber(adContextExtraParams.get("lid")) ? 0 : Integer.parseInt(adContextExtraParams.get("lid"));
                        int vid = TextUtils.isEmpty(adContextExtraParams.get("vid")) || !isAllNumber(adContextExtraParams.get("vid")) ? 0 : Integer.parseInt(adContextExtraParams.get("vid"));
                        jumpPlay(context, lid, vid, type_cat, "", false, "第三方广告");
                        break;
                    case "5":
                        int sVid = TextUtils.isEmpty(adContextExtraParams.get("video_topic_detail")) || !isAllNumber(adContextExtraParams.get("video_topic_detail")) ? 0 : Integer.parseInt(adContextExtraParams.get("video_topic_detail"));
                        jumpSpecialDetails(context, 0, sVid, false);
                        break;
                    case "6":
                        // a negative index means no home tab was given
                        int start = TextUtils.isEmpty(adContextExtraParams.get("index")) || !isAllNumber(adContextExtraParams.get("index")) ? -1 : Integer.parseInt(adContextExtraParams.get("index"));
                        String pages = adContextExtraParams.get("page");
                        // A non-empty "page" takes priority and the index is then ignored. Page
                        // names not listed do nothing.
                        if (!TextUtils.isEmpty(pages)) {
                            switch (pages) {
                                case "invite_friend":
                                    jumpShare(context, false);
                                    break;
                                case "video_schedule":
                                    jumpScheduling(context, false);
                                    break;
                                case "offline_cache":
                                    jumpCache(context, false);
                                    break;
                                case "vip_purchase":
                                    jumpRechargeVip(context, false);
                                    break;
                            }
                        } else {
                            // Index 0 is a valid tab; only the -1 default is skipped.
                            if (start >= 0) jumpHome(context, start);
                        }
                        break;
                    case "7":
                        String tpa = adContextExtraParams.get("tpa");
                        jumpInsideH5(context, tpa, false);
                        break;
                }
                break;
        }
    }

    /**
     * Shows a centred login prompt; tapping it opens the login screen and dismisses the prompt.
     */
    private static void showCachePop(Context context) {
        typePopup = new LoginPromptDialog(context);
        typePopup.setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            context.startActivity(intent);
            typePopup.dismiss();
        });
        typePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    /**
     * Only binds the service; the download itself starts once the connection callback fires.
     */
    private static void downloadApp() {
        DownloadService.bindService(mContext, conn);
    }

    /**
     * One shared connection is used both for binding and, on error, for stopping the service. The
     * binder is cast to the download service's binder type and started with the current apkUrl.
     */
    private static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            startDownloadApp((DownloadService.DownloadBinder) service, apkUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * On error the service is stopped through the application context using the shared connection.
     * The other callbacks only return fixed values or do nothing.
     */
    private static void startDownloadApp(DownloadService.DownloadBinder binder, String url) {
        binder.start(mContext, new UpdateAppHttpManager(), url, new DownloadService.DownloadCallback() {
            @Override
            public void onError(String msg) {
                DownloadService.stop(mContext.getApplicationContext(), conn);
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File apk) {
                return false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void setMax(long apkVersionCode) {
            }

            @Override
            public boolean onFinish(File apk) {
                return true;
            }
        });
    }

    /**
     * Null or empty gives false; otherwise true only if every character is an ASCII digit. "007"
     * is true, while "-1" and "1.5" are false.
     */
    private static boolean isAllNumber(String number) {
        if (null == number || number.length() <= 0) return false;
        return Pattern.matches("[0-9]*", number);
    }

    /**
     * Parses the string as a URI and views it with CLEAR_TOP and NEW_TASK. If no app can handle
     * it, the failure is logged and nothing else happens.
     */
    private static void deepLinkJump(Context context, String packageName) {
        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent1);
        } catch (ActivityNotFoundException e) {
            TaggedLogger.logMessage("深度链接无法打开：" + packageName);
        }
    }
}
