/*
 * Runs the settings screen, where taps on its rows open the profile, password and about-us
 * screens, clear the image cache, log in or out, or start a version check. Rows that need a
 * session first test UserPrefs.getToken() and send the user to login when it is empty. A version
 * check is started through popupDialog, which initViews gave responseCallback. That callback fills
 * versionNumber, serialNumber and hasNewVersion, which refreshVersionHint turns into the version
 * row's hint and red dot and which the about-us screen receives. Login state travels over
 * EventBus: logout posts LoginEntity(false), and loginChange reacts to such events while the
 * activity is registered between onStart and onDestroy.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.view.LinearTwoView;
import com.soldeza.ag.view.LinearView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AppInfoUtils;
import unnamed.CacheStore;
import unnamed.DisplayUtils;
import unnamed.ImageCacheManager;
import unnamed.LoginHelper;
import unnamed.PopupHelper;
import unnamed.ResponseCallback;
import unnamed.ResponseDecoder;
import unnamed.UserPrefs;
import unnamed.UserSessionManager;

public class SetActivity extends BaseActivity{
    public LinearView personalView,setPwdView,aboutUsView;
    public LinearTwoView versionView;
    public TextView versionRedPointText,cacheNumText,exitLoginText;
    /**
     * Mirrors the flag read by CacheStore.getNextSwitch; every toggle writes straight back through
     * CacheStore.setNextSwitch.
     */
    public CheckBox nextSwitch;
    public PopupHelper popupDialog;
    /**
     * Both stay null and 0 until a version response with a code of 2000 arrives; the about-us
     * screen receives whatever they hold at the time of the tap.
     */
    public String versionNumber;
    public int serialNumber;
    /**
     * True only when the server's serial_number is greater than the installed version code; it
     * alone picks the hint text in refreshVersionHint.
     */
    public boolean hasNewVersion = false;
    public Toolbar toolbar;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // 配置沉浸式状态栏
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        // The status bar is made transparent over the content, so this spacer is sized to the
        // status bar height to start the card below it.
        View view=findViewById(R.id.cardview_top_margin);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height=DisplayUtils.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);
        popupDialog = new PopupHelper("手动弹窗");
        toolbar=findViewById(R.id.set_toolbar);
        personalView=(LinearView)findViewById(R.id.set_personal);
        setPwdView=(LinearView)findViewById(R.id.set_setPwd);
        aboutUsView=(LinearView)findViewById(R.id.set_aboutUs);
        versionView=(LinearTwoView)findViewById(R.id.set_version);
        versionRedPointText = findViewById(R.id.set_version_red_point);
        cacheNumText=(TextView)findViewById(R.id.set_cache_num);
        nextSwitch=(CheckBox)findViewById(R.id.set_next_switch);
        exitLoginText=(TextView)findViewById(R.id.set_exit_login);
        // The callback is attached here, before any tap can reach checkVersion, so every version
        // check has a place to report to.
        popupDialog.setCallback(this,responseCallback);
        UserPrefs.getToken();
        // Restores the stored state; setChecked fires no listener as long as initData has not yet
        // attached one.
        boolean nextSwitchRsult=CacheStore.getNextSwitch();
        nextSwitch.setChecked(nextSwitchRsult);
    }

    @Override
    public void initData() {
        // These six views match the six ids handled in widgetClick.
        personalView.setOnClickListener(this);
        setPwdView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        cacheNumText.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
        /**开关切换监听*/
        nextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored at once, so the checkbox restored in initViews always shows the last
                // toggle.
                CacheStore.setNextSwitch(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId2(){
        return R.layout.activity_set;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context){
        // With no token the bottom row invites login; otherwise the layout's own text stays, and
        // loginChange or logout change it later.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            exitLoginText.setText(getString(R.string.set_activity_login_text));
        }
        cacheNumText.setText(ImageCacheManager.getInstance().getCacheSize(getApplicationContext()));
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        // One Bundle per tap; only the password and about-us branches fill it.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.set_personal:
                //个人资料
                if (TextUtils.isEmpty(UserPrefs.getToken())){
                    LoginHelper.toLogin(this);
                }else {
                    navigateTo(PersonalDataActivity.class);
                }
                break;

            case R.id.set_setPwd:
                //密码设置
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    LoginHelper.toLogin(this);
                } else {
                    bundle.putString("type", "set");
                    navigateWithBundle(SetPwdActivity.class, bundle);
                }
                break;

            case R.id.set_version:
                // Returns before anything changes, so no version is marked as seen while offline.
                if(!isNetworkAvailable()){
                    showShortToast(getString(R.string.network_disconnect));
                    return ;
                }
                //版本更新
                if (!TextUtils.isEmpty(versionNumber)) {
                    refreshVersionHint(false);
                    CacheStore.putInt("SetActivity_code", serialNumber);
                    CacheStore.putString("SetActivity", versionNumber);
                }
                checkVersion();
                break;

            case R.id.set_cache_num:
                //缓存清理
                ImageCacheManager.getInstance().clearAllCache(getApplicationContext());
                showMessage(getString(R.string.set_activity_clear_cache_sucess));
                // Shows the zero-size string instead of measuring the cache again.
                cacheNumText.setText(getString(R.string.file_size_0b));
                break;

            case R.id.set_exit_login:
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    LoginHelper.toLogin(SetActivity.this);
                } else {
                    //退出
                    logout();
                }
                break;

            case R.id.set_aboutUs:
                //关于我们
                bundle.putBoolean("haveNewVersion", hasNewVersion);
                bundle.putString("versionNum", versionNumber);
                bundle.putInt("code", serialNumber);
                navigateWithBundle(AboutUsActivity.class, bundle);
                break;

        }
    }

    public void checkVersion(){
        popupDialog.show(this,true);
    }

    public ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onFailure(String errorMsg) {
            // A failed check hides the dot but still refreshes the hint text from the current
            // hasNewVersion.
            refreshVersionHint(false);
        }

        @Override
        public void onSuccess(String response) {
            if (response != null) {
                try {
                    // The body is decoded by ResponseDecoder before parsing; non-JSON text or a
                    // missing "data" key throws, and the catch below hides the dot.
                    JSONObject object = new JSONObject(ResponseDecoder.decode(response));
                    int code = object.optInt("code");
                    String data = object.get("data").toString();
                    // The string form of an empty "{}" or "[]" is two characters long, so this
                    // length test skips an empty payload.
                    if (code == 2000 && data.length() > 2) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        versionNumber = jsonObject.getString("version_number");
                        serialNumber = jsonObject.getInt("serial_number");
                        String oldVersionNumber = CacheStore.getString("SetActivity");
                        int oldSerialNumber = CacheStore.getInt("SetActivity_code");
                        // For example, with serial_number 12 and an installed version code of 10
                        // this is true; if "SetActivity" already holds the same version_number and
                        // "SetActivity_code" holds 12, the row tapped earlier keeps the dot
                        // hidden; otherwise the dot shows.
                        hasNewVersion = serialNumber > AppInfoUtils.getVersionCode(getApplicationContext());
                        if (hasNewVersion) {
                            if (versionNumber.equals(oldVersionNumber) && serialNumber == oldSerialNumber) {
                                refreshVersionHint(false);
                            } else {
                                refreshVersionHint(true);
                            }
                        } else {
                            refreshVersionHint(false);
                        }
                    } else {
                        refreshVersionHint(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshVersionHint(false);
                }
            } else {
                refreshVersionHint(false);
            }
        }
    };
    public void refreshVersionHint(boolean show){
        // The text depends only on hasNewVersion and the dot only on show, so after a tap the row
        // can still announce a new version with no dot. With no new version, the text is the
        // up-to-date string followed by the installed version name.
        versionView.setRightHint(hasNewVersion ? getString(R.string.set_activity_find_new_version) : getString(R.string.set_activity_this_is_new_version) + AppInfoUtils.getVersionName(getApplicationContext()));
        versionRedPointText.setVisibility(show ? View.VISIBLE : View.GONE);
     }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, and EventBus throws
        // on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.instance.trackAppViewScreen("设置");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity loginEntity) {
        UserPrefs.getToken();
        if (loginEntity.isLogin()){
            UserPrefs.getToken();
            exitLoginText.setText(getString(R.string.set_activity_login_out_text));
        }else{
            UserPrefs.clearAPIToken();
        }
    }
    public void logout(){
        // The row text is reset directly because loginChange changes the text only for login
        // events.
        exitLoginText.setText(getString(R.string.set_activity_login_text));
        UserPrefs.setAreaCode("");
        UserPrefs.setUserInfo("");
        UserPrefs.setPhone("");
        UserPrefs.setPassword("");
        UserPrefs.clearAPIToken();
        UserSessionManager.getInstance().clear();
        // Posted last, after every stored credential and the session are cleared, so any
        // subscriber that reacts, loginChange here included, already sees a logged-out state.
        EventBus.getDefault().post(new LoginEntity(false));
    }

}
