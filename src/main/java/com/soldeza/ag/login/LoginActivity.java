/*
 * Hosts the login and register fragments under one toolbar, with two text tabs that switch between
 * them. initViews builds both fragments and finds the tab views, and initData, which attaches the
 * tab click handlers, relies on those views already being set. Tab clicks are handled in
 * widgetClick, which restyles both tabs and swaps the shown fragment. The activity stays
 * registered on the default EventBus from onStart until onDestroy and returns to the login tab
 * whenever a RegisterEntity is posted.
 */
package com.soldeza.ag.login;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.RegisterEntity;
import com.soldeza.ag.login.fragment.LoginFragment;
import com.soldeza.ag.login.fragment.RegisterFragment;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    public Toolbar toolbar;

    public TextView registerTab;

    public TextView loginTab;

    public LoginFragment loginFragment;

    public RegisterFragment registerFragment;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onStart; without it the bus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_login;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times before onDestroy, and EventBus throws on registering a
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.login_toolbar);
        loginFragment = LoginFragment.newInstance();
        registerFragment = RegisterFragment.newInstance();
        // Both fragments are created before this call, and the login tab is bolded just below to
        // mark it as the selected one at start.
        loadFragments(R.id.login_content,0,loginFragment,registerFragment);
        registerTab = findViewById(R.id.register);
        loginTab = findViewById(R.id.login);
        loginTab.getPaint().setFakeBoldText(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void register(RegisterEntity registerEntity) {
        showLoginTab();
    }

    /**
     * The selected tab is bold at 21sp and the other plain at 18sp; startFragment gets the
     * fragment to show first.
     */
    public final void showLoginTab() {
        loginTab.getPaint().setFakeBoldText(true);
        loginTab.setTextSize(21);
        registerTab.getPaint().setFakeBoldText(false);
        registerTab.setTextSize(18);
        startFragment(loginFragment, registerFragment);
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                showLoginTab();
                break;
            case R.id.register:
                // Mirrors showLoginTab with the two tabs swapped, so tab styling changes must be
                // made in both places.
                registerTab.getPaint().setFakeBoldText(true);
                registerTab.setTextSize(21);
                loginTab.getPaint().setFakeBoldText(false);
                loginTab.setTextSize(18);
                startFragment(registerFragment, loginFragment);
                break;
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
