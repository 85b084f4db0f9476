/*
 * Base screen for the app's activities, filled in by subclasses through abstract hooks. onCreate
 * takes the custom view or inflates the layout id, applies the orientation lock and status bar
 * style, then calls initViews, the toolbar setup, initData and initContext in that order. While
 * alive it listens for a "token_error" broadcast, clears the stored login data and offers a dialog
 * that logs in again through autoLogin. Back presses, touches and fragment work go to a
 * FragmentDelegate, and a StatusLayoutManager shows loading, empty, message and retry states. On
 * resume it may open an open-screen ad activity, and it shows a payment-success dialog when
 * EventBus delivers a PaySuccessMessage.
 */
package com.garbenor.rwxchina.basiclib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.entity.PaySuccessMessage;
import com.garbenor.rwxchina.basiclib.statuslayout.SolutionActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import unnamed.ActivityStackManager;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AdPreferences;
import unnamed.AppTimes;
import unnamed.DialogBuilder;
import unnamed.FragmentDelegate;
import unnamed.FragmentUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.NetworkInfoUtils;
import unnamed.NetworkPrefs;
import unnamed.PayStatusChecker;
import unnamed.StatusActionListener;
import unnamed.StatusBarHelper;
import unnamed.StatusLayoutManager;
import unnamed.StatusRetryListener;
import unnamed.SupportActivityCallbacks;
import unnamed.SupportFragmentCallbacks;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;
import unnamed.UserPrefs;

/**
 * Implements the click, fragment-support and status listener interfaces itself, so subclasses only
 * fill in widgetClick, the abstract setup hooks and, if needed, onReload or the empty status
 * callbacks.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener, SupportActivityCallbacks, StatusRetryListener, StatusActionListener {
    /**
     * Built during field initialization with this activity; onCreate, onPostCreate and onDestroy
     * forward to it, and back presses, touches and fragment loading go through it.
     */
    public final FragmentDelegate fragmentDelegate = new FragmentDelegate(this);
    /**
     * Read in onCreate after setContentView, so a subclass must change it before that point, for
     * example in a field initializer, handleArguments or getCustomView; changing it in initViews
     * is too late.
     */
    public boolean lockPortrait = true;
    /**
     * Checked only once, just after setContentView; to make onLoadData run it must be set through
     * setPendingLoad before then, for example in handleArguments.
     */
    public boolean pendingLoad = false;
    public View contentView = null;
    public final String tag = getClass().getSimpleName();
    /**
     * Passed to StatusBarHelper in onCreate before initViews runs, so it must be set earlier to
     * have an effect.
     */
    public boolean statusBarLight = true;
    /**
     * Taken from the "isColdStart" extra; when true, backToMain opens the main screen instead of
     * only finishing.
     */
    public boolean coldStart = false;
    /**
     * When true, each onResume checks for the open-screen ad, but only for users not stored as
     * VIP.
     */
    public boolean checkOpenScreen = true;
    /**
     * True only between onResume and onPause; the token and payment dialogs are skipped while it
     * is false, so a paused screen never opens them.
     */
    public boolean resumed = false;
    public StatusLayoutManager statusLayoutManager;
    /**
     * Kept so that a second broadcast does not stack another dialog on an open one, and so
     * onDestroy can dismiss it.
     */
    public DialogBuilder expiredDialog;
    public DialogBuilder offlineDialog;

    /**
     * 接收token异常广播器
     */
    public BroadcastReceiver tokenErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // A missing extra reads as 0; a code other than the two checked below shows no dialog
            // but still clears the login data.
            int errorCode = intent.getIntExtra("errorCode", 0);
            if (errorCode == ApiManager.TOKEN_EXPIRED) {
                showExpiredDialog();
            } else if (errorCode == ApiManager.LOGGED_IN_ELSEWHERE) {
                showOfflineDialog();
            }
            // Clearing runs for every code and also when no dialog was shown because the screen
            // was paused, so a backgrounded activity still logs the user out.
            AdPreferences.setActing("");
            // 清除用户信息
            UserPrefs.setUid("");
            UserPrefs.setToken("");
            UserPrefs.setUserInfo("");
            UserPrefs.setSex("");
            UserPrefs.setUserCity("");
            UserPrefs.setIsVip(false);
            UserPrefs.setLevel(0);
            UserPrefs.setInvalidateCode("");

            // Subscribers receive LoginEntity(false) and can refresh to the logged-out state.
            EventBus.getDefault().post(new LoginEntity(false));
        }
    };
    private AlertDialog paySuccessDialog;

    private void showOfflineDialog() {
        // A broadcast that arrives while the screen is paused opens no dialog here; the receiver
        // has already cleared the login data.
        if (!resumed) {
            return;
        }

        // Only one offline dialog at a time; repeated broadcasts while it is open are ignored.
        if (offlineDialog != null && offlineDialog.isShowing()) {
            return;
        }
        offlineDialog = new DialogBuilder(this).builder()
                .setTitle(getString(R.string.dialog_offline_notification_title))
                .setMessage(getString(R.string.dialog_other_device_login))
                .setPositiveButton(getString(R.string.dialog_relogin_btn), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Logs in again with the saved area code, phone and password, or opens the
                        // login screen if any of them is empty.
                        autoLogin();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_close_btn), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Closing also forgets the saved credentials, so a later autoLogin goes
                        // straight to the login screen.
                        UserPrefs.setAreaCode("");
                        UserPrefs.setPhone("");
                        UserPrefs.setPassword("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setPositiveColor("#0091FF")
                .setNegativeColor("#999999")
                .setCancelable(false);
        // The dialog is not cancelable, so only one of its two buttons closes it.
        offlineDialog.show();
    }

    /**
     * Same flow and guards as showOfflineDialog; only the message differs.
     */
    private void showExpiredDialog() {
        if (!resumed) {
            return;
        }

        if (expiredDialog != null && expiredDialog.isShowing()) {
            return;
        }
        expiredDialog = new DialogBuilder(this).builder()
                .setTitle(getString(R.string.dialog_offline_notification_title))
                .setMessage(getString(R.string.dialog_information_expired_please_relogin))
                .setPositiveButton(getString(R.string.dialog_relogin_btn), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        autoLogin();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_close_btn), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        UserPrefs.setAreaCode("");
                        UserPrefs.setPhone("");
                        UserPrefs.setPassword("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setPositiveColor("#0091FF")
                .setNegativeColor("#999999")
                .setCancelable(false);
        expiredDialog.show();
    }

    /**
     * Used only when getCustomView returns null.
     */
    public abstract int getLayoutId2();

    public abstract void initData();

    /**
     * Receives the intent extras, which are null when the intent carries none, so overrides must
     * handle null.
     */
    public abstract void handleArguments(Bundle bundle);

    /**
     * No-op by default; onCreate calls it right after setContentView, and only when pendingLoad is
     * true.
     */
    public void onLoadData() {

    }

    /**
     * Returning null skips the action bar setup entirely.
     */
    public abstract Toolbar getToolbar();

    public abstract View getCustomView();

    public abstract void initContext(Context context);

    public abstract void initViews(View v, Bundle savedInstanceState);



    /**
     * Subclasses can register this activity as the click listener for their views; each click is
     * handed to widgetClick and then reported to the tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        widgetClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void widgetClick(View v);

    /**
     * 显示状态
     */
    public void showStatusState(int type) {
        // This and the other status methods below do nothing until setStatusLayoutManager has been
        // called.
        if (statusLayoutManager != null) {
            statusLayoutManager.showState(type);
        }
    }

    /**
     * 清除当前显示状态
     */
    public void clearStatusLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.clear();
        }
    }

    /**
     * 清空状态页, 显示内容 (有数据时调用)
     */
    public void showContentLayout() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showContent();
        }
    }

    /**
     * 显示空页面 (无数据时调用)
     */
    public void showStatusEmpty() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showEmpty();
        }
    }

    /**
     * 显示提示消息
     */
    public void showStatusMessage(String message) {
        if (statusLayoutManager != null) {
            statusLayoutManager.showMessage(message);
        }
    }

    /**
     * 设置状态布局
     *
     * @param root 状态布局的根布局
     */
    public void setStatusLayoutManager(View root) {
        // Replaces any earlier manager; passes this activity, which implements the retry and
        // action listener interfaces.
        statusLayoutManager = new StatusLayoutManager(root);
        statusLayoutManager.attachTo(this);
    }

    public void setLoading(boolean isLoading) {
        if (statusLayoutManager != null) {
            statusLayoutManager.setLoading(isLoading);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        ActivityStackManager.getInstance().register(this);
        fragmentDelegate.onCreate(savedInstanceState);
        // Registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered;
        // it is unregistered in onDestroy.
        registerReceiver(tokenErrorReceiver, new IntentFilter("token_error"), Context.RECEIVER_NOT_EXPORTED);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 是否为冷启动[用于返回主界面]
            coldStart = bundle.getBoolean("isColdStart", false);
        }

        // Called even when there are no extras, with a null bundle.
        handleArguments(bundle);

        // A non-null custom view takes precedence; otherwise the layout from getLayoutId2 is
        // inflated without a parent.
        View v = getCustomView();
        if (null == v) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId2(), null);
        } else {
            contentView = v;
        }
        setContentView(contentView);

        if (pendingLoad) {
            onLoadData();
        }

        /*
         * 用于锁定屏幕
         */
        if (lockPortrait) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 通用处理
        StatusBarHelper.setStatusBar(getWindow(), statusBarLight);
        // initViews runs before setupToolbar, so getToolbar can return a view that was looked up
        // in initViews.
        initViews(contentView, savedInstanceState);
        setupToolbar(getToolbar());

        // activity helper
        new ActivityHelper(this);

        // initialize originate data
        initData();
        // Runs on every screen creation, so the shared hot-start interval follows the latest
        // stored setting.
        updateHotStartInterval();

        initContext(this);

    }

    public void setPendingLoad(boolean load) {
        pendingLoad = load;
    }

    /**
     * Final; the action bar is configured only when a toolbar is given.
     */
    public final void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupActionBar();
        }
    }

    /**
     * Shows the up arrow and hides the title; pressing up is handled in onOptionsItemSelected
     * through backToMain.
     */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragmentDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        log(tag + ":  onDestroy");
        // The delegate is torn down before the framework's onDestroy runs.
        fragmentDelegate.onDestroy();
        super.onDestroy();
        // Matches the registration in onStart; because it is released only here, events also
        // arrive while the screen is stopped.
        EventBus.getDefault().unregister(this);
        ActivityStackManager.getInstance().unregister(this);
        unregisterReceiver(tokenErrorReceiver);
        // Each dialog that is still open is dismissed so it does not outlive its window.
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
            offlineDialog = null;
        }
        if (expiredDialog != null && expiredDialog.isShowing()) {
            expiredDialog.dismiss();
            expiredDialog = null;
        }
        if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
            paySuccessDialog.dismiss();
            paySuccessDialog = null;
        }
        if (airplaneDialog != null && airplaneDialog.isShowing()) {
            airplaneDialog.dismiss();
            airplaneDialog = null;
        }
        // Cancels a pending retry delay so onDelayed cannot run after the screen is destroyed.
        if (retrySubscription != null && !retrySubscription.isUnsubscribed()) {
            retrySubscription.unsubscribe();
            retrySubscription = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop, so the check prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button leaves the same way as the back key, through backToMain.
        if (item.getItemId() == android.R.id.home) {
            backToMain();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean menuItem = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return menuItem;
    }

    @Override
    public void onRestart() {
        log(tag + ":  onRestart");
        super.onRestart();
    }


    @Override
    public void onStop() {
        log(tag + ":  onStop");
        // Records the time of each stop of any screen as the last cold time.
        AdPreferences.setLastColdTime(System.currentTimeMillis());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and leaves through backToMain.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the screen; on a cold start it first opens the main screen, loaded by class name.
     * If that class cannot be found, only the stack trace is printed and the screen stays open.
     */
    public void backToMain() {
        if (coldStart) {
            try {
                Class<?> aClass = Class.forName("com.soldeza.ag.MainActivity");
                Intent intent = new Intent();
                intent.setClass(this, aClass);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    // --------- Dispatcher ---------//

    @Override
    public void onBackPressed() {

        // Back handling is left entirely to the fragment delegate.
        fragmentDelegate.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        log(tag + ":  onResume");

        // sdk 统计
        MobclickAgent.onResume(this);

        // 检查开屏广告
        boolean vip = UserPrefs.isVip();
        if (checkOpenScreen && !vip) {
            showOpenScreen();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // A static shared by all screens, so moving between this app's own screens also updates
        // it; showOpenScreen compares against it on the next resume.
        AppTimes.lastPauseTime = System.currentTimeMillis();
        log(tag + ":  onPause");
        MobclickAgent.onPause(this);
    }

    public void log(String msg) {
        TaggedLogger.logTaggedMessage(tag, msg);
    }

    /**
     * 显示检查开屏
     */
    public void showOpenScreen() {

        // Both stored ad switches must be on.
        if (AdPreferences.getIsOpenAd() && AdPreferences.getIsOpenAd01()) {
            // A value of 0 for either one skips the ad, which covers an unset interval and the
            // case where no screen has paused yet.
            if (AppTimes.hotStartInterval != 0 && AppTimes.lastPauseTime != 0) {
                long timeInterval = System.currentTimeMillis() - AppTimes.lastPauseTime;
                // Example: a stored hot start of 30 gives 30000 ms; a resume 45000 ms after the
                // last pause gives 45000 > 30000, so the ad screen opens, while a resume after
                // 20000 ms does not.
                if (timeInterval > AppTimes.hotStartInterval) {
                    Class<?> aClass;
                    try {
                        aClass = Class.forName("com.soldeza.ag.OpenScreenActivity");
                        Intent intent = new Intent(BaseActivity.this, aClass);
                        Bundle bundle = new Bundle();
                        // Tells the ad screen that this is a hot start.
                        bundle.putBoolean("isHotStart", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        log("广告热启动异常：" + e.toString());
                    }
                }
            }
        }
    }

    public void updateHotStartInterval() {
        // The stored value is multiplied by 1000 as a long, so a setting of 5 becomes 5000 ms.
        AppTimes.hotStartInterval = AdPreferences.getHotStart() * 1000L;
    }

    /**
     * 开始Fragment
     *
     * @param from     起始Fragment
     * @param toTarget 目标Fragment
     */
    public void startFragment(SupportFragmentCallbacks from, SupportFragmentCallbacks toTarget) {
        fragmentDelegate.startFragment(from, toTarget);
    }

    /**
     * Searches the support fragment manager for a fragment of the given class.
     */
    public <T extends SupportFragmentCallbacks> T findFragment(Class<T> fragmentClass) {
        return FragmentUtils.findFragment(getSupportFragmentManager(), fragmentClass);
    }


    @Override
    public FragmentAnimator onCreateAnimator() {
        return fragmentDelegate.getDefaultAnimator();
    }

    @Override
    public FragmentAnimator getAnimator() {
        return fragmentDelegate.getAnimator();
    }

    public void navigateTo(Class<?> aClass) {
        startActivity(new Intent(this, aClass));
    }

    /**
     * A null bundle is allowed and simply adds no extras.
     */
    public void navigateWithBundle(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, aClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void navigateForResult(Class<?> aClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, aClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees each touch first; if it returns true, the normal dispatch to views is
        // skipped.
        return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onEnterSupport() {
        fragmentDelegate.onSupportVisible();
    }

    @Override
    public FragmentDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    /**
     * Load multiple Fragments.
     */
    public void loadFragments(int containerId, int showPosition, SupportFragmentCallbacks... tos) {
        fragmentDelegate.loadFragments(containerId, showPosition, tos);
    }

    /**
     * Shows loading, waits one second on a timer that emits once, then calls onDelayed on the main
     * thread; errors from the timer go to handleError.
     */
    @Override
    public void onStatusRetry() {
        // 显示进度条
        setLoading(true);
        // 执行操作
        retrySubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayElapsed, throwable -> handleError(throwable));
    }

    private Subscription retrySubscription;

    /**
     * The emitted tick value is ignored.
     */
    private void onDelayElapsed(Long l) {
        onDelayed();
    }

    public static void handleError(Throwable throwable) {
    }

    /**
     * 延迟执行方法 (错误页点击重试一秒后调用), 默认重新加载
     */
    public void onDelayed() {
        // Override this to change what happens after the retry delay, or override onReload to only
        // change what is reloaded.
        onReload();
    }

    /**
     * 重新加载数据
     */
    public void onReload() {
    }

    @Override
    public void onStatusEmpty() {

    }

    @Override
    public void onStatusError() {

    }

    /**
     * 检查网络是否可用
     *
     * @return true 为可用, false 为不可用
     */
    public boolean isNetworkAvailable() {
        // Both checks must pass for the network to count as available.
        return NetworkInfoUtils.isNetworkConnected(getApplicationContext()) && NetworkInfoUtils.isNetworkAvailable(getApplicationContext());
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void showShortToast(String message) {
        ToastUtils.showShort(message);
    }

    public void showNoNetworkToast() {
        showMessage(getResources().getString(R.string.notNetwork));
    }

    public void showToast(String toast, int gravity, int xOffset, int yOffset) {
        ToastUtils.showToast(toast, gravity, xOffset, yOffset);
    }

    /**
     * 修改Toast位置,
     *
     * @param toast   文本
     * @param gravity 位置
     * @param xOffset x轴偏移
     * @param yOffset y轴偏移
     */
    public void showToastAt(String toast, int gravity, int xOffset, int yOffset) {
        ToastUtils.showAt(toast, gravity, xOffset, yOffset);
    }


    public void showToastWithOffset(String toast, int gravity, int xOffset, int yOffset) {
        ToastUtils.showWithOffset(toast, gravity, xOffset, yOffset);
    }

    /**
     * 检查网络, 飞行模式下提示跳转到设置界面
     */
    public void checkNetwork() {
        // The airplane dialog appears at most once every 10 seconds, measured with a time stored
        // in NetworkPrefs. Example: last shown at 100000 and now 105000 gives 5000, which is not
        // more than 10000, so only the short toast is shown.
        long currentTime = System.currentTimeMillis();
        long lastTime = NetworkPrefs.getInstance().getLastShownTime();
        if (!isNetworkAvailable()) {
            if (isAirplaneModeOn() && (currentTime - lastTime > 10 * 1000)) {
                NetworkPrefs.getInstance().setLastShownTime(currentTime);
                showAirplaneDialog();
            } else {
                showShortToast(getString(R.string.baseactivity_network_disconnect));
            }
        }
        // 检测网络后回调
        if (statusLayoutManager != null) {
            // Runs whether the network is available or not.
            statusLayoutManager.onNetworkChecked();
        }
    }

    /**
     * 显示飞行提示
     */
    public void showAirplaneDialog() {
        // Each call builds a new dialog and replaces the reference, so onDestroy dismisses only
        // the most recent one.
        airplaneDialog = new DialogBuilder(this).builder()
                .setMessage(getString(R.string.dialog_airplane_tip_msg))
                .setPositiveButton(getString(R.string.dialog_go_setting), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        airplaneDialog.dismiss();
                        openSettings();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        airplaneDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        airplaneDialog.show();
    }

    private DialogBuilder airplaneDialog;

    /**
     * 打开手机设置界面
     */
    private void openSettings() {
        startActivity(new Intent(
                android.provider.Settings.ACTION_SETTINGS));
    }

    /**
     * 检查飞行模式是否开启
     *
     * @return true 开启, false 关闭
     */
    public boolean isAirplaneModeOn() {
        // Any value other than 0 means airplane mode is on; 0 is the default if the setting is
        // missing.
        return Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 使用保存的账号重新登录, 没有保存的账号时跳转至登录界面
     */
    private void autoLogin() {
        try {
            final String phone = UserPrefs.getPhone();
            final String password = UserPrefs.getPassword();
            final String areaCode = UserPrefs.getUserAreaCode();
            // All three saved values must be non-empty; otherwise the login screen opens instead
            // of a request being sent.
            if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                Map<String, String> params = new HashMap<>();
                params.put("areaCode", areaCode);
                params.put("phone", phone);
                params.put("password", password);
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onResult(String result, String url, int code, String msg) {
                        // An empty result is treated as a failure; its message is shown unless the
                        // code is one of the two token error codes.
                        if (TextUtils.isEmpty(result)) {
                            if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                                showMessage(msg);
                            }
                        } else {
                            try {
                                // All fields are read before anything is stored, so a response
                                // that lacks any key throws JSONException and leaves the saved
                                // preferences unchanged.
                                JSONObject object = new JSONObject(result);
                                String userToken = object.getString("userToken");
                                String nickName = object.getString("nick_name");
                                String uid = object.getString("uid");
                                int isVip = object.getInt("isVip");
                                String sex = object.getString("sex");
                                String cityCode = object.getString("city");

                                UserPrefs.setToken(userToken);
                                // The whole response is stored as the user info.
                                UserPrefs.setUserInfo(result);
                                UserPrefs.setUserName(nickName);
                                UserPrefs.setUid(uid);
                                // Only the values 1 and 4 count as VIP, while the level keeps the
                                // raw number; for example, isVip 2 gives non-VIP with level 2.
                                UserPrefs.setIsVip(isVip == 1 || isVip == 4);
                                UserPrefs.setLevel(isVip);
                                UserPrefs.setPhone(phone);
                                UserPrefs.setPassword(password);
                                UserPrefs.setAreaCode(areaCode);
                                UserPrefs.setSex(sex);
                                UserPrefs.setUserCity(cityCode);
                                showMessage(getString(R.string.baseactivity_login_success));

                                // 刷新用户界面
                                EventBus.getDefault().post(new LoginEntity(true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse response, String message) {

                    }

                    @Override
                    public void onRetry(HttpResponse response, String message) {
                        // Starts the whole login again, reading the saved credentials afresh.
                        autoLogin();
                    }
                };
                new ApiManager(this, callback).postJson(ApiUrls.LOGIN, params);
            } else {
                Class<?> aClass = Class.forName("com.soldeza.ag.login.activity.LoginRegisterActivity");
                Intent intent2NewLogin = new Intent(this, aClass);
                startActivity(intent2NewLogin);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can set this to false to keep this screen from showing the payment-success
     * dialog.
     */
    public boolean payDialogEnabled = true;

    /**
     * 显示购买提示弹框
     *
     * @param day 开通时长
     */
    public void showPaySuccessDialog(String day) {
        // Like the token dialogs, it is shown only on a resumed screen and never twice at once.
        if (!resumed || !payDialogEnabled) {
            return;
        }
        if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pay_success, null);
        TextView privilegeDuration = (TextView) inflate.findViewById(R.id.privilege_duration);
        // The opening-time string and the given day text are joined directly, with no separator.
        privilegeDuration.setText(getString(R.string.opening_time) + day);
        TextView confirmText = (TextView) inflate.findViewById(R.id.pay_success_confirm);
        ImageView closeImg = (ImageView) inflate.findViewById(R.id.pay_success_close);
        builder.setView(inflate);
        paySuccessDialog = builder.create();

        // These side effects run only when the dialog is actually shown: the payment polling
        // stops, the last order id is reset to 0 and the user is marked VIP.
        paySuccessDialog.show();
        PayStatusChecker.getInstance().stopPolling();
        UserPrefs.setLastOrderId(0);
        UserPrefs.setIsVip(true);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (paySuccessDialog != null) {
                    paySuccessDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (paySuccessDialog != null) {
                    paySuccessDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void openSolutionPage() {
        navigateTo(SolutionActivity.class);
    }

    /**
     * Delivered on the main thread to every registered screen; because showPaySuccessDialog checks
     * resumed, only the resumed one shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPaySuccessDialogMessage(PaySuccessMessage message) {
        if (message != null) {
            showPaySuccessDialog(message.getDay());
        }
    }
}
