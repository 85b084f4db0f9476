/*
 * ViewPager whose touch paging can be turned off with a flag. While the flag is set, it neither
 * handles nor intercepts touches, so the events go on to the child pages or back to the parent.
 * Paging through code is not affected by these overrides.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * 构造
     * @param context
     */
    public NoScrollViewPager(Context context) {
        super(context);
    }

    /**
     * 构造
     * @param context
     */
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否可以滑动
     */
    public boolean noScroll = false;

    /**
     * 是否可以滑动
     * @param noScroll
     */
    public void setNoScroll(boolean noScroll) {
    this.noScroll = noScroll;
}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    // Returning false leaves the gesture unconsumed, so parents still get it.
    if (noScroll)
        return false;
    else
        return super.onTouchEvent(ev);
}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Not intercepting lets the child views inside a page get the whole gesture.
    if (noScroll)
        return false;
    else
        return super.onInterceptTouchEvent(ev);
}

}
