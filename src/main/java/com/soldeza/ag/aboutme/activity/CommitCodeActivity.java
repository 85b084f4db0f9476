/*
 * Lets the user submit an invite code. On start it posts the user token with type "1" to fetch the
 * page's explanation text. The submit button is enabled only when UserPrefs.getInvalidate()
 * returns non-empty text, and submitting posts that stored value along with the token. A response
 * code of 2000 closes the screen with result code 998; any other code only shows the response
 * message.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.WelfareCenterEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.UserPrefs;

/**
 * 填写邀请码界面
 */
public class CommitCodeActivity extends BaseActivity {
    public TextView inviteContentText;//邀请说明文字
    public TextView commitButton;//提交按钮

    @Override
    public void handleArguments(Bundle arguments) {

    }
    @Override
    public void initContext(Context context) {
        // Fetches the explanation text as soon as the screen's context is set up.
        loadInviteContent();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Submits the code and then records the click for analytics.
     */
    @SensorsDataInstrumented
    private void onCommitClick(View v) {
        commitInviteCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public Toolbar getToolbar() {
        // Uses the shared toolbar id from the base library layout, the same id ImmersionBar places
        // under the status bar.
        return findViewById(com.garbenor.rwxchina.basiclib.R.id.toolbar);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .titleBar(com.garbenor.rwxchina.basiclib.R.id.toolbar)
                .statusBarColor(R.color.color_FA7400)
                .init();
        inviteContentText = (TextView) findViewById(R.id.tv_invite_code_text);
        commitButton = (TextView) findViewById(R.id.tv_invite_code_commit);
    }

    //提交邀请码
    public final void commitInviteCode() {
        Map<String, String> params = new HashMap<>();
        // The code is not typed on this screen; it is read from UserPrefs.getInvalidate().
        params.put("userToken", UserPrefs.getToken());
        params.put("invite_code", UserPrefs.getInvalidate());
        ApiManager apiManager = new ApiManager(CommitCodeActivity.this, new HttpCallback() {
            @Override
            public void onResult(String data, String tag, int code, String response) {
                // The server's message is shown in both branches; only code 2000 also returns
                // result 998 to the caller and closes the screen.
                if (code == 2000) {
                    showMessage(response);
                    setResult(998, new Intent());
                    finish();
                } else {
                    showMessage(response);
                }
            }

            // Network failures and retries show nothing, so the screen simply stays open.
            @Override
            public void onFailure(HttpResponse httpResponse, String response) {
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String response) {
            }
        });
        apiManager.postJson(ApiUrls.COMMIT_INVITE_CODE, params);
    }

    //获取邀请页面内容
    public final void loadInviteContent() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("type", "1");
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {
            @Override
            public void onResult(String data, String tag, int code, String response) {
                // The text is set only for code 2000 with non-empty data that Gson parses into an
                // entity.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(data)) {
                        WelfareCenterEntity entity = new Gson().fromJson(data, WelfareCenterEntity.class);
                        if (entity != null) {
                            inviteContentText.setText(entity.getInvite_page_content());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String response) {
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String response) {
            }
        });
        apiManager.postJson(ApiUrls.INVITE_PAGE, params);
    }
    @Override
    public void initData() {
        // The button's enabled state and background are chosen together from the same stored
        // value, so a disabled button also looks disabled.
        if (TextUtils.isEmpty(UserPrefs.getInvalidate())) {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.shape_background_btn_normal_invite_code);
        } else {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.shape_background_btn_invite_code);
        }
        // Clicks go through onCommitClick rather than widgetClick, which is left empty.
        commitButton.setOnClickListener(v -> onCommitClick(v));
    }
    @Override
    public int getLayoutId2() {
        return R.layout.activity_commit_code;
    }

    @Override
    public View getCustomView() {
        return null;
    }
}
