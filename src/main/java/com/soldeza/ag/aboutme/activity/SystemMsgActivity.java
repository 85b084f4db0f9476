/*
 * Shows a screen with a toolbar under a white status bar; its data, argument, context and click
 * hooks do nothing, so what appears comes from activity_system_msg alone.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

/**
 * 系统消息
 */

public class SystemMsgActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public void initViews(View view, Bundle bundle) {
        // Paints the status bar with the white colour resource, where SetActivity and
        // SetPwdActivity make it transparent and add a spacer.
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.white));
        toolbar=findViewById(R.id.system_toolbar);
    }

    @Override
    public void initData() {
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId2(){
        return R.layout.activity_system_msg;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context){
    }

    @Override
    public Toolbar getToolbar() {
        // Null until initViews has looked the toolbar up.
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
    }
}
