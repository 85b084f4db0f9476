/*
 * TabLayout that gives every tab a fixed width, so about six and a half tabs fit across the
 * screen. The two-argument constructor reads the screen width and posts a resize to run after the
 * current main-thread work. The resize reaches the private tab strip of the Material TabLayout by
 * reflection and sets each tab's layout params and padding.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class SlidingTabLayout extends TabLayout {

    /**
     * Tab width is screenWidth / (visibleTabs + visibleTabOffset), e.g. 1080 / 7 = 154 px.
     */
    public int visibleTabs = 6;
    public float visibleTabOffset = 1;
    /**
     * Set only by the two-argument constructor; the one-argument path leaves it at 0 and schedules
     * no resize.
     */
    public int screenWidth;

    // 构造函数
    public SlidingTabLayout(Context context) {
        super(context);
    }

    public void setmSlideIcon(Bitmap mSlideIcon) {
    }

    // 布局属性
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1.获取屏幕宽度
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 2.调整tab宽度
        this.post(new Runnable() {
            @Override
            public void run() {
                adjustTabWidths();
            }
        });
    }

    // 调整tab宽度
    public final void adjustTabWidths() {
        LinearLayout mTabStrip = getTabStrip();
        if (null == mTabStrip) {
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); ++i) {
            // Each child of the tab strip is cast to LinearLayout, so every tab view must be one.
            LinearLayout child = (LinearLayout) mTabStrip.getChildAt(i);
            child.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (screenWidth / (visibleTabs + visibleTabOffset)), LinearLayout.LayoutParams.WRAP_CONTENT));
            child.setClipChildren(false);
            child.setClipToPadding(false);
            // The padding is in raw pixels, not dp, so its visual size changes with screen
            // density.
            child.setPadding(0, 30, 0, 30);
        }
    }

    // 绘画
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    // 使用反射，提取 LinearLayout
    public LinearLayout getTabStrip() {
        Field slidingTabIndicator = null;
        try {
            slidingTabIndicator = TabLayout.class.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        slidingTabIndicator.setAccessible(true);
        LinearLayout tabStrip = null;
        try {
            tabStrip = (LinearLayout) slidingTabIndicator.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        tabStrip.setClipChildren(false);
        return tabStrip;
    }
}
