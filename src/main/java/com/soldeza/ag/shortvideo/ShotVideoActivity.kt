/*
 * Hosts the short video screen from activity_shot_video on BaseActivity, with no toolbar, custom
 * view, arguments or data loading of its own. During setup it makes the status bar transparent
 * with light-mode icons. It then sizes the toolbarfull view to the status bar height, so content
 * starts below the status bar.
 */
package com.soldeza.ag.shortvideo

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.R
import com.garbenor.rwxchina.basiclib.base.BaseActivity

import unnamed.DisplayUtils

class ShotVideoActivity:BaseActivity(){
    override fun getCustomView(): View? {
        return null
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_shot_video
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun handleArguments(savedInstanceState: Bundle?) {
    }

    override fun initContext(mContext: Context?) {
    }

    override fun initData() {
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // The !! fails at once if the layout has no toolbarfull view.
        val toolbar = findViewById<View>(R.id.toolbarfull)!!

        StatusBarUtil.setTransparentForImageView(this@ShotVideoActivity,null)
        StatusBarUtil.setLightMode(this@ShotVideoActivity)
        // 顶部占位视图高度设为状态栏高度
        val layoutParams = toolbar.layoutParams
        layoutParams.height = DisplayUtils.getStatusBarHeight(this)
        toolbar.layoutParams = layoutParams

    }

    override fun widgetClick(v: View?) {
    }
}
