/*
 * Shows the welfare centre's invitation-code state and lets a user who has not entered a code open
 * the entry screen. loadWelfareCenter posts the token with type "2", parses an accepted response
 * with Gson and hands it to updateInviteState, which either locks the button or offers it. Tapping
 * the button launches CommitCodeActivity for a result, and a result code of 998 switches the views
 * to the entered state through showInvitedState. Both paths write to views found in initViews, so
 * those lookups must come first.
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

public class WelfareActivity extends BaseActivity{

    private TextView inviteCodeText;
    private TextView inviteButton;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_welfare;
    }


    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {
        loadWelfareCenter();
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        // The toolbar is passed to titleBar so it is laid out below the orange status bar rather
        // than under it.
        ImmersionBar.with(this)
                .titleBar(com.garbenor.rwxchina.basiclib.R.id.toolbar)
                .statusBarColor(R.color.color_FA7400)
                .init();


        inviteCodeText = findViewById(R.id.tv_welfare_inviteCode);
        inviteButton = findViewById(R.id.btn_invitation_code);

    }

    /**
     * 邀请码按钮 点击
     */
    @SensorsDataInstrumented
    private void onInviteClick(View v) {
        // Request code 998 is used with no extras; the click is then reported to the analytics
        // helper for this instrumented method.
        navigateForResult(CommitCodeActivity.class, null, 998);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 998 from the launched screen changes the views; any other result
        // keeps them as loaded.
        if (resultCode == 998) {
            showInvitedState();
        }
    }

    @Override
    public void handleArguments(Bundle intentExtras) {

    }

    @Override
    public void initData() {
        // Only the invite button is wired, through a lambda, so widgetClick receives nothing from
        // this screen.
        inviteButton.setOnClickListener(view -> onInviteClick(view));
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById(com.garbenor.rwxchina.basiclib.R.id.toolbar);
    }

    /**
     * 显示已输入邀请码的用户状态
     */
    public final void showInvitedState() {
        // Disables the button and swaps its label and background so the code cannot be entered
        // again from this screen.
        inviteCodeText.setText(getText(R.string.activity_welfare_invitation_code));
        inviteButton.setEnabled(false);
        inviteButton.setText(R.string.already_input);
        inviteButton.setBackgroundResource(R.drawable.shape_bg_welfare_sign_btn_enable_false);
    }

    /**
     * 福利中心信息
     */
    private void loadWelfareCenter() {
        Map<String, String> map = new HashMap<>();
        map.put("userToken", UserPrefs.getToken());
        map.put("type", "2");
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {

            }

            @Override
            public void onFailure(HttpResponse response, String body) {

            }

            @Override
            public void onResult(String body, String status, int statusCode, String msg) {
                // Anything but status code 2000 with a non-empty body leaves the button in its
                // layout state.
                if (statusCode == 2000 && !TextUtils.isEmpty(body)) {
                    WelfareCenterEntity entity = new Gson().fromJson(body, WelfareCenterEntity.class);
                    if (entity != null) {
                        updateInviteState(entity);
                    }
                }
            }
        }).postJson(ApiUrls.WELFARE_CENTER, map);
    }

    private void updateInviteState(WelfareCenterEntity entity) {
        // When if_shared is 1, phone_status is shown as text and the button is locked with the
        // disabled background; any other value enables it with the "go" label.
        if (entity.getIf_shared() == 1) {
            inviteCodeText.setText(String.valueOf(entity.getPhone_status()));
            inviteButton.setEnabled(false);
            inviteButton.setText(getString(R.string.activity_welfare_invitation_code));

            inviteButton.setBackgroundResource(R.drawable.shape_bg_welfare_sign_btn_enable_false);
        } else {
            inviteButton.setText(getString(R.string.activity_welfare_go));

            inviteButton.setEnabled(true);
            inviteButton.setBackgroundResource(R.drawable.shape_bg_input_invitation_btn);
        }
    }
}
