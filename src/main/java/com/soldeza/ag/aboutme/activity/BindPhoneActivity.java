/*
 * Lets the user pick an area code, request a verification code and type it in, enabling the submit
 * button only while the code field holds text. Picking an area code opens AreaCodeActivity, and
 * the chosen AreaCodeEntity comes back through EventBus, which the activity joins in onStart and
 * leaves in onDestroy. Sending a code starts a countdown on the send button, and the timer is kept
 * so that onDestroy can cancel it.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.login.activity.AreaCodeActivity;
import com.soldeza.ag.login.entity.AreaCodeEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CountDownUtils;

public class BindPhoneActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView areaCodeView;
    public TextView sendCodeView;
    public AppCompatEditText codeEditText;
    public TextView submitView;
    /**
     * Holds the timer from the latest send-code tap; a later tap overwrites the reference.
     */
    public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_bindphone;
    }

    @Override
    public void initContext(Context _mActivity) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.bindPhone_toolbar);
        areaCodeView = findViewById(R.id.bindPhone_areaCode);
        sendCodeView = findViewById(R.id.bindPhone_code);
        submitView = findViewById(R.id.bindPhone_submit);
        EditText phoneEditText = findViewById(R.id.bindPhone_phone);
        codeEditText = findViewById(R.id.bindPhone_codeEt);
    }

    @Override
    public void initData() {
        submitView.setOnClickListener(this);
        // Starts disabled because the code field begins empty; the TextWatcher below keeps the
        // enabled state and background in step after that.
        submitView.setEnabled(false);
        sendCodeView.setOnClickListener(this);
        areaCodeView.setOnClickListener(this);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length above zero enables submit, so a single character is enough; clearing
                // the field disables it again and restores the other background.
                if (s.length() > 0) {
                    submitView.setEnabled(true);
                    submitView.setBackground(getResources().getDrawable(R.drawable.bg_aboutme_out));
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackground(getResources().getDrawable(R.drawable.bg_bindphone_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.bindPhone_code:
                // Starts a 60-second countdown shown on the send button.
                countDownTimer = CountDownUtils.startCountDown(sendCodeView,60);
                break;
            case R.id.bindPhone_areaCode:
                // Opens the area code picker without waiting for a result; the choice returns as
                // an event to codeChange.
                navigateTo(AreaCodeActivity.class);break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void codeChange(AreaCodeEntity areaCodeEntity) {
        // Runs on the main thread so the TextView can be updated; for example, a prefix of 86 is
        // shown as +86.
        areaCodeView.setText("+"+areaCodeEntity.getMobile_prefix());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the front, such as after the picker
        // closes, so the check keeps it from registering twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last countdown so it does not keep updating the send button after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
