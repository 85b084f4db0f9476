/*
 * Shows the about screen from an ABOUT_US server response: a version row with an optional red
 * point, rows for the website, business and contact values, and an about link. The caller's bundle
 * says whether a newer version exists and gives its name and code. initViews compares these with
 * the name and code cached under fixed CacheStore keys, and a click on the version row writes them
 * back, so the red point stays hidden on later visits for the same version. The string fields from
 * the response stay null until it arrives, so every click handler checks them with
 * TextUtils.isEmpty before acting. Tapping the logo can open a dialog that lists build and
 * configuration values.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.AboutUsEntity;
import com.soldeza.ag.webview.DefaultWebViewActivity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.CacheStore;
import unnamed.FastClickHelper;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.PhoneUtils;
import unnamed.PopupHelper;
import unnamed.ToastUtils;

public class AboutUsActivity extends BaseActivity {
    public Toolbar toolbar;
    public RelativeLayout versionRow;
    public TextView versionNameView;
    public TextView versionRedPointView;
    public RelativeLayout officialWebsiteRow;
    public TextView officialWebsiteUrlView;
    public RelativeLayout businessCooperationRow;
    public ImageView businessCopyIcon;
    public TextView businessContactView;
    public RelativeLayout contactUsRow;
    public ImageView contactCopyIcon;
    public TextView contactContactView;
    public RelativeLayout aboutUsRow;
    public TextView aboutUrlView;
    /**
     * Stays false unless handleArguments reads true from the bundle; it picks the version text in
     * updateVersionDisplay and decides whether initViews compares against the cache at all.
     */
    public boolean haveNewVersion = false;
    /**
     * Filled from the "versionNum" and "code" bundle keys; widgetClick copies both into CacheStore
     * when the version row is tapped.
     */
    public String versionNum;
    public int versionCode;
    /**
     * Created in initViews and only shown by showUpdateDialog, so that method must not run before
     * initViews.
     */
    public PopupHelper dialog;
    public List<AboutUsEntity> entityList;
    public String website;
    public String contact;
    public String business;
    public String about;
    /**
     * Both version strings are set only by a successful response; until then showConfigDialog
     * prints them as the text null inside quotes.
     */
    public String apiVersion;
    public String backVersion;
    public ImageView logoView;
    @Override
    public int getLayoutId2() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void initContext(Context _mActivity) {
        // The request starts as soon as the context is ready, and the rows are filled later on the
        // callback, so the layout's default visibility shows until then.
        loadAboutInfo();
    }

    public final void loadAboutInfo() {
        // Posts an empty JSON map; all results arrive through this callback, whose three paths are
        // success or error status, retry, and failure.
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onResult(String resultJson, String url, int status, String msg) {
                // Only status 2000 is handled as success, and an empty body on that status leaves
                // every field and view untouched.
                if(status == 2000) {
                    if(!TextUtils.isEmpty(resultJson)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(resultJson);
                            // getJSONObject and getString throw JSONException when a key is
                            // missing, which skips every later step; for example, without "about"
                            // the website, contact and business fields are already set but no view
                            // is updated.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String listStr = dataObject.getString("list");
                            website = dataObject.getString("website");
                            contact = dataObject.getString("contact");
                            business = dataObject.getString("business");
                            // Only about and the two version strings are trimmed; website, contact
                            // and business keep any surrounding spaces, and TextUtils.isEmpty
                            // treats a value of spaces alone as not empty.
                            about = dataObject.getString("about").trim();
                            apiVersion = dataObject.getString("api_version").trim();
                            backVersion = dataObject.getString("back_version").trim();
                            // The TypeToken subclass keeps the generic List<AboutUsEntity> type so
                            // Gson can build the element objects from the "list" string.
                            entityList = new Gson().fromJson(listStr, new TypeToken<List<AboutUsEntity>>(){}.getType());
                            officialWebsiteUrlView.setText(website);
                            businessContactView.setText(business);
                            contactContactView.setText(contact);
                            // Each row is hidden when its value is empty, which also keeps its
                            // click handler from being reached.
                            officialWebsiteRow.setVisibility(TextUtils.isEmpty(website) ? View.GONE : View.VISIBLE);
                            businessCooperationRow.setVisibility(TextUtils.isEmpty(business) ? View.GONE : View.VISIBLE);
                            contactUsRow.setVisibility(TextUtils.isEmpty(contact) ? View.GONE : View.VISIBLE);
                            // Uses the same test as the about_us_url click case, so the link row
                            // is visible exactly when a tap on it would open the web view.
                            if(TextUtils.isEmpty(about) || !PhoneUtils.isUrl(about)) {
                                aboutUsRow.setVisibility(View.GONE);
                            } else {
                                aboutUsRow.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(status != ApiManager.TOKEN_EXPIRED && status != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showMessage(msg);
                }
            }

            @Override
            public void onRetry(HttpResponse errorResponse, String msg) {
                // Each retry re-runs the whole request with a new callback, and nothing here
                // counts or limits the retries.
                loadAboutInfo();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
            }
        }).postJson(ApiUrls.ABOUT_US, new HashMap<>());
    }

    @Override
    public void handleArguments(Bundle bundle) {
        haveNewVersion = bundle.getBoolean("haveNewVersion");
        versionNum = bundle.getString("versionNum");
        versionCode = bundle.getInt("code");
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Pads the toolbar below the status bar and colours the bar; it uses the toolbar id
        // directly, since the field is assigned further down.
        ImmersionBar.with(this)
                .titleBar(R.id.aboutUs_toolbar)
                .statusBarColor(R.color.color_FA7400)
                .init();
        new ArrayList<>();
        dialog = new PopupHelper("手动弹窗");
        toolbar = findViewById(R.id.aboutUs_toolbar);
        logoView = findViewById(R.id.about_us_logo);
        versionRow = findViewById(R.id.about_us_version);
        versionNameView = findViewById(R.id.about_us_version_name);
        versionRedPointView = findViewById(R.id.about_us_version_red_point);
        officialWebsiteRow = findViewById(R.id.official_website);
        officialWebsiteUrlView = findViewById(R.id.official_website_url);
        businessCooperationRow = findViewById(R.id.business_cooperation);
        businessCopyIcon = findViewById(R.id.business_cooperation_copy);
        businessContactView = findViewById(R.id.business_cooperation_contact);
        contactUsRow = findViewById(R.id.contact_us);
        contactCopyIcon = findViewById(R.id.contact_us_copy);
        contactContactView = findViewById(R.id.contact_us_contact);
        aboutUsRow = findViewById(R.id.about_us);
        aboutUrlView = findViewById(R.id.about_us_url);
        // Reads the version last acknowledged on the version row; these keys must match the ones
        // written in widgetClick.
        String versionNumCache = CacheStore.getString("AboutUsActivity");
        int versionCodeCache = CacheStore.getInt("AboutUsActivity_code");
        if(haveNewVersion) {
            // Precondition: versionNum must be non-null whenever haveNewVersion is true. For
            // example, with bundle version 1.4/140 and a cache of 1.4/140 the red point stays
            // hidden, while a cache of 1.3/130 or an empty cache shows it.
            if(versionNum.equals(versionNumCache) && versionCode == versionCodeCache) {
                updateVersionDisplay(false);
            } else {
                updateVersionDisplay(true);
            }
        } else {
            updateVersionDisplay(false);
        }
    }

    public void copyToClipboard(String copyStr) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", copyStr);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // Confirms every copy with a centred toast with zero offsets, whatever the text was.
        ToastUtils.showWithGravity(getString(R.string.copy_success), Gravity.CENTER, 0, 0);
    }
    /**
     * The text depends only on haveNewVersion, while flag controls only the red point. For
     * example, haveNewVersion true with an acknowledged version gives the new-version text with no
     * red point, and false gives the up-to-date text followed by the installed version name.
     */
    public final void updateVersionDisplay(boolean flag) {
        versionNameView.setText(haveNewVersion ?
                getString(R.string.set_activity_find_new_version) :
                getString(R.string.set_activity_this_is_new_version) + AppInfoUtils.getVersionName(getApplicationContext()));
        versionRedPointView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示详细版本信息弹框
     */
    public final void showConfigDialog() {
        // Builds a fresh dialog on every call, inflated with no parent so that the builder's view
        // supplies the layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);
        // Every value below is wrapped in literal double quotes. The version name and code are
        // fixed literals, not read from the package, and the key rows show only a trailing piece
        // of their text.
        View view = getLayoutInflater().inflate(R.layout.dialog_config_layout, null);
        ((TextView)view.findViewById(R.id.config_dialog_version_name)).setText("\"1.3.0\"");
        ((TextView)view.findViewById(R.id.config_dialog_version_code)).setText("\"220117\"");
        ((TextView)view.findViewById(R.id.config_dialog_package)).setText("\""+AppInfoUtils.getPackageName(this)+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_app_id)).setText("\""+ ApiUrls.APP_ID +"\"");
        ((TextView)view.findViewById(R.id.config_dialog_channel_id)).setText("\""+AppInfoUtils.getChannel(this)+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_lelink_key)).setText("\""+"YOUR_LELINK_APP_ID".substring(1)+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_lelink_secret)).setText("\""+"YOUR_LELINK_APP_SECRET_PLACEHOLDER".substring(28)+"\"");
        // Only the last four characters of each ShareSDK device value are shown, so each value
        // must be at least four characters long for substring to succeed.
        String wechatAppId = ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppId");
        ((TextView)view.findViewById(R.id.config_dialog_wechat_appid)).setText("\""+wechatAppId.substring(wechatAppId.length() - 4) +"\"");
        String wechatAppSecret = ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppSecret");
        ((TextView)view.findViewById(R.id.config_dialog_wechat_secret)).setText("\""+wechatAppSecret.substring(wechatAppSecret.length() - 4) +"\"");
        ((TextView)view.findViewById(R.id.config_dialog_um_key)).setText("\""+"YOUR_UMENG_APP_KEY_PLACEHOLDER".substring(20)+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_universal)).setText("\"\"");
        String qqAppId = ShareSDK.getPlatform(QQ.NAME).getDevinfo("AppId");
        ((TextView)view.findViewById(R.id.config_dialog_qq_id)).setText("\""+ qqAppId.substring(qqAppId.length() - 4) +"\"");
        String qqAppKey = ShareSDK.getPlatform(QQ.NAME).getDevinfo("AppKey");
        ((TextView)view.findViewById(R.id.config_dialog_qq_key)).setText("\""+ qqAppKey.substring(qqAppKey.length() - 4) +"\"");
        ((TextView)view.findViewById(R.id.config_dialog_back_version)).setText("\""+backVersion+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_api_version)).setText("\""+apiVersion+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_xad_key)).setText("\""+"YOUR_XAD_APP_KEY_PLACEHOLDER_00".substring(29)+"\"");
        ((TextView)view.findViewById(R.id.config_dialog_xad_secret)).setText("\""+"YOUR_XAD_APP_SECRET_PLACEHOLDER".substring(29)+"\"");
        builder.setView(view);
        // This local variable hides the PopupHelper field of the same name, which this method does
        // not touch.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showUpdateDialog() {
        // Delegates to the PopupHelper built in initViews; the second argument is passed as true
        // on every call from this class.
        dialog.show(this,true);
    }
    @Override
    public void initData() {
        // The activity itself listens on all six views, and widgetClick picks the action by view
        // id.
        logoView.setOnClickListener(this);
        versionRow.setOnClickListener(this);
        officialWebsiteRow.setOnClickListener(this);
        businessCopyIcon.setOnClickListener(this);
        contactCopyIcon.setOnClickListener(this);
        aboutUrlView.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_version:
                // Acknowledges the version only when the bundle supplied a name: it hides the red
                // point and caches the pair, so the comparison in initViews matches on the next
                // visit.
                if(!TextUtils.isEmpty(versionNum)) {
                    updateVersionDisplay(false);
                    CacheStore.putInt("AboutUsActivity_code", versionCode);
                    CacheStore.putString("AboutUsActivity", versionNum);
                }
                // The update popup opens even when versionNum is empty.
                showUpdateDialog();break;
            case R.id.official_website:
                if(!TextUtils.isEmpty(website)) {
                    // Both web-view cases pass the same two keys, "url" and "isTitle" set to true,
                    // to DefaultWebViewActivity.
                    Bundle bundle = new Bundle();
                    bundle.putString("url",website);
                    bundle.putBoolean("isTitle",true);
                    navigateWithBundle(DefaultWebViewActivity.class,bundle);
                }
                 break;
            case R.id.business_cooperation_copy:
                if(!TextUtils.isEmpty(business)) {
                    copyToClipboard(business);
                }
                break;
            case R.id.contact_us_copy:
                if(!TextUtils.isEmpty(contact)) {
                    copyToClipboard(contact);
                }
                break;
            case R.id.about_us_url:
                if(!TextUtils.isEmpty(about) && PhoneUtils.isUrl(about)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",about);
                    bundle.putBoolean("isTitle",true);
                    navigateWithBundle(DefaultWebViewActivity.class,bundle);
                }break;
            case R.id.about_us_logo:
                // The config dialog opens only when FastClickHelper reports true for this tap;
                // otherwise the tap is ignored.
                if(FastClickHelper.getInstance().isFastClick()) {
                    showConfigDialog();
                }break;
        }
    }
}
