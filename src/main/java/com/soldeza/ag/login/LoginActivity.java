package com.soldeza.ag.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.RegisterEntity;
import com.soldeza.ag.login.fragment.LoginFragment;
import com.soldeza.ag.login.fragment.RegisterFragment;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusHelper;
import unnamed.EventSubscribe;
import unnamed.StatusBarUtil;

/**
 * Shows login and register fragments in one container and switches between them with two tabs.
 */
public class LoginActivity extends BaseActivity {

    public Toolbar toolbar;

    public TextView registerTab;

    public TextView loginTab;

    public LoginFragment loginFragment;

    public RegisterFragment registerFragment;


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onRestore(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times per instance, but unregistering happens only in onDestroy, so
        // this check avoids registering twice.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void setListeners() {
        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.login_toolbar);
        // Both fragments are created once here and reused by every tab switch.
        loginFragment = LoginFragment.newInstance();
        registerFragment = RegisterFragment.newInstance();
        addFragment(R.id.login_content,0,loginFragment,registerFragment);
        registerTab = findViewById(R.id.register);
        loginTab = findViewById(R.id.login);
        // The login tab starts bold, as it does when selected.
        loginTab.getPaint().setFakeBoldText(true);
    }

    /**
     * Any RegisterEntity event returns to the login tab; it is delivered on the main thread
     * because it changes views.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void register(RegisterEntity registerEntity) {
        showLoginTab();
    }

    /**
     * The selected tab is bold at 21sp and the other plain at 18sp; switchFragment gets the
     * fragment to show first.
     */
    public final void showLoginTab() {
        loginTab.getPaint().setFakeBoldText(true);
        loginTab.setTextSize(21);
        registerTab.getPaint().setFakeBoldText(false);
        registerTab.setTextSize(18);
        switchFragment(loginFragment, registerFragment);
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                showLoginTab();
                break;
            case R.id.register:
                // Mirrors showLoginTab with the roles of the two tabs swapped.
                registerTab.getPaint().setFakeBoldText(true);
                registerTab.setTextSize(21);
                loginTab.getPaint().setFakeBoldText(false);
                loginTab.setTextSize(18);
                switchFragment(registerFragment, loginFragment);
                break;
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
