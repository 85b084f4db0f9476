/*
 * Forwards create, resume, pause and hidden changes to a FragmentSupportDelegate, which drives the
 * support visibility callbacks. It wraps an optional StatusLayoutManager whose show methods do
 * nothing until setStatusLayoutManager is called. Network checks add an airplane-mode prompt
 * throttled through NetworkPrefs, and navigation, toast, keyboard and logging helpers follow.
 * Subclasses supply the layout or a prepared view, initView and onViewClick, and override the
 * empty hooks they need.
 */
package com.garbenor.rwxchina.basiclib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garbenor.rwxchina.basiclib.R;
import com.garbenor.rwxchina.basiclib.statuslayout.SolutionActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.DialogBuilder;
import unnamed.FragmentSupportDelegate;
import unnamed.NetworkInfoUtils;
import unnamed.NetworkPrefs;
import unnamed.StatusActionListener;
import unnamed.StatusLayoutManager;
import unnamed.StatusRetryListener;
import unnamed.SupportActivityCallbacks;
import unnamed.SupportFragmentCallbacks;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;

/**
 * Base of the app's fragments. The view is {@link #getPreparedView()} or else the inflated
 * {@link #getLayoutId()}; then {@link #initView}, {@link #initData} and {@link #initListeners} run
 * in that order. Clicks on views given {@code this} as listener reach {@link #onViewClick}.
 * <p>
 * Visibility: {@link #onLazyInitView()} runs the first time the fragment is visible to the user,
 * {@link #onSupportVisible()} / {@link #onSupportInvisible()} each time it becomes visible or not
 * (resumed or paused, shown or hidden).
 * <p>
 * Status views ({@link #setStatusLayoutManager}): "retry" on the error view shows loading, then
 * one second later calls {@link #onTimerTickHook()}; a tap on the empty view calls
 * {@link #onReload()}; both reload by default.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, SupportFragmentCallbacks,
        StatusRetryListener, StatusActionListener {

    /**
     * Taken from the runtime subclass, so logDebug tags carry the concrete fragment's name.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Null until setStatusLayoutManager runs; every status method below checks for that.
     */
    public StatusLayoutManager statusLayoutManager;
    /**
     * Built with the fragment, so it exists before onCreate forwards to it.
     */
    private final FragmentSupportDelegate supportDelegate = new FragmentSupportDelegate(this);
    /**
     * Kept so a prompt that is still on screen is not stacked with a second one.
     */
    private DialogBuilder airplaneDialog;

    public abstract int getLayoutId();

    /**
     * A ready view to use instead of inflating {@link #getLayoutId()}, or null.
     */
    public abstract View getPreparedView();

    public abstract void initView(View view, Bundle savedInstanceState);

    public void initData() {
    }

    public void initListeners() {
    }

    public abstract void onViewClick(View v);

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The subclass handler runs first; if it throws, the tracking call is skipped.
        onViewClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is told after the framework's onCreate and gets the same saved state.
        supportDelegate.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The prepared view wins; the layout id is read only when it is null. Inflation uses
        // attachToRoot false because the framework adds the returned view to the container.
        View view = getPreparedView();
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view, so when the view is destroyed and recreated all three hooks
        // run again.
        initView(view, savedInstanceState);
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause reach the delegate after the framework call; it turns them into the
        // visibility callbacks.
        supportDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        supportDelegate.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through a transaction reach the delegate here, which is how a hidden
        // fragment reports invisible without being paused.
        supportDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The onSaveState hook runs after the framework has written its own state into outState.
        onSaveState(outState);
    }

    // --------- SupportFragmentCallbacks ---------//

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
    }

    @Override
    public FragmentSupportDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override
    public void onEnterAnimationEnd() {
    }

    @Override
    public void onLazyInitView() {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportDelegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        FragmentActivity activity = getActivity();
        // Uses the host's animator when it implements SupportActivityCallbacks; any other host, or
        // none (instanceof null is false), gets a default FragmentAnimator.
        return activity instanceof SupportActivityCallbacks
                ? ((SupportActivityCallbacks) activity).getAnimator() : new FragmentAnimator();
    }

    @Override
    public boolean onBackPressed() {
        // Default false: this fragment does not claim the back press.
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    // --------- status views ---------//

    public void setStatusLayoutManager(View root) {
        // Each call makes a new manager for root and replaces any earlier one; this fragment,
        // which implements the status listener interfaces, is passed to it.
        statusLayoutManager = new StatusLayoutManager(root);
        statusLayoutManager.attachTo(this);
    }

    public void showLoading() {
        if (statusLayoutManager != null) {
            statusLayoutManager.setLoading(true);
        }
    }

    public void showEmpty() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showEmpty();
        }
    }

    /**
     * The empty view with this text.
     */
    public void showMessage(String message) {
        if (statusLayoutManager != null) {
            statusLayoutManager.showMessage(message);
        }
    }

    public void showError() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showError();
        }
    }

    public void showContent() {
        if (statusLayoutManager != null) {
            statusLayoutManager.showContent();
        }
    }

    /**
     * false shows the content, not the earlier state, so a loading or empty view is replaced too.
     */
    public void setErrorVisible(boolean visible) {
        if (visible) {
            showError();
        } else {
            showContent();
        }
    }

    @Override
    public void onStatusRetry() {
        // Loading shows at once, and the reload waits one second.
        showLoading();
        // The timer runs on the io scheduler and is delivered on the main thread. The subscription
        // is not kept, so leaving the screen does not stop it, which is why the tick checks
        // liveness. Errors go to BaseActivity.handleError.
        Observable.timer(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Skips the hook if, within that second, the fragment was removed or its
                    // activity began finishing.
                    if (isFragmentAlive()) {
                        onTimerTickHook();
                    }
                }, BaseActivity::handleError);
    }

    /**
     * One second after "retry" on the error view.
     */
    public void onTimerTickHook() {
        onReload();
    }

    /**
     * Loads the fragment's data again.
     */
    public void onReload() {
    }

    @Override
    public void onStatusEmpty() {
        onReload();
    }

    @Override
    public void onStatusError() {
    }

    @Override
    public void openSolutionPage() {
        // Starts SolutionActivity with a plain intent and no extras.
        navigateTo(SolutionActivity.class);
    }

    // --------- network ---------//

    public boolean isNetworkAvailable() {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while attached.
        Context context = requireContext().getApplicationContext();
        return NetworkInfoUtils.isNetworkConnected(context) && NetworkInfoUtils.isNetworkAvailable(context);
    }

    /**
     * Without a network: in airplane mode a dialog offers the settings (at most every ten
     * seconds), else a toast says so; the status views show the error. Returns whether the network
     * is there.
     */
    public boolean checkNetwork() {
        boolean available = isNetworkAvailable();
        if (!available) {
            long now = System.currentTimeMillis();
            // The time is stored in NetworkPrefs, not in the fragment, so the throttle holds
            // across fragments: a prompt at 0 ms blocks another until past 10 000 ms, and in
            // between airplane mode falls through to the toast.
            if (isAirplaneModeOn() && now - NetworkPrefs.getInstance().getLastShownTime() > 10 * 1000) {
                NetworkPrefs.getInstance().setLastShownTime(now);
                showAirplaneModeDialog();
            } else {
                showToast(getString(R.string.baseactivity_network_disconnect));
            }
        }
        // Notified whether the network is up or not.
        if (statusLayoutManager != null) {
            statusLayoutManager.onNetworkChecked();
        }
        return available;
    }

    public boolean isAirplaneModeOn() {
        // A missing setting reads as 0, meaning off; any nonzero value counts as on.
        return Settings.Global.getInt(requireContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void showAirplaneModeDialog() {
        // A dialog that is still showing is left alone rather than shown twice.
        if (airplaneDialog != null && airplaneDialog.isShowing()) {
            return;
        }
        airplaneDialog = new DialogBuilder(requireActivity()).builder()
                .setMessage(getString(R.string.dialog_airplane_tip_msg))
                .setPositiveButton(getString(R.string.dialog_go_setting),
                        v -> startActivity(new Intent(Settings.ACTION_SETTINGS)))
                .setNegativeButton(getString(R.string.dialog_cancel));
        airplaneDialog.show();
    }

    // --------- helpers ---------//

    public boolean isFragmentAlive() {
        FragmentActivity activity = getActivity();
        // All four must hold: added, not detached, an activity present, and that activity not
        // finishing.
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    public void navigateTo(Class<?> aClass) {
        startActivity(new Intent(requireContext(), aClass));
    }

    public void navigateToWithBundle(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent(requireContext(), aClass);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLongToast(String message) {
        ToastUtils.show(message);
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    public void hideKeyboard() {
        FragmentActivity activity = getActivity();
        // No activity or no focused view means there is nothing to hide.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void logDebug(String message) {
        TaggedLogger.logTaggedMessage(logTag, message);
    }

    public void logTagged(String tag, String message) {
        TaggedLogger.logTaggedMessage(tag, message);
    }
}
