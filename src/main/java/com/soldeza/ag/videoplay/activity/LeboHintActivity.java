/*
 * Shows a hint screen whose text the user can copy to the system clipboard or close. BaseActivity
 * drives it: getLayoutId2 supplies the layout, initViews binds the close icon, copy button and
 * text view and registers this activity as their click listener, and widgetClick then dispatches
 * on the clicked view's id.
 */
package com.soldeza.ag.videoplay.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import unnamed.ToastUtils;

/**
 * Describe: 乐播提示页面
 */

public class LeboHintActivity extends BaseActivity {
    public ImageView ivClose;
    public TextView tvCopy;
    public TextView tvText;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_lebo_hint;
    }

    @Override
    public void initContext(Context mContext) {

    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        ivClose = findViewById(R.id.activity_lebo_close);
        tvCopy = findViewById(R.id.activity_lebo_copy);
        tvText = findViewById(R.id.activity_lebo_text);
        // Both listeners point at this activity, so each click reaches widgetClick; tvText gets no
        // listener and is only read when copying.
        ivClose.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Closing just finishes the activity; nothing is saved or returned.
            case R.id.activity_lebo_close:
                finish();
                break;
            // Copies whatever tvText shows at click time as plain text under the label "Label",
            // replacing the current primary clip, then confirms with a toast.
            case R.id.activity_lebo_copy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tvText.getText().toString());
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showToast("已保存到剪切板");
                break;
        }
    }
}
