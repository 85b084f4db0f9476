/*
 * Decides, gesture by gesture, whether this list keeps the touch or lets its enclosing containers
 * handle it. A down event records the start point, and each move compares the horizontal and
 * vertical distance from that point. A vertical or equal move gives the touch up, and a horizontal
 * move keeps it only if scrollFlag is set. While the list keeps the touch, every directly
 * enclosing NoScrollViewPager is locked and the first other ancestor is told not to intercept.
 * scrollFlag is cleared on down and set by scrolling, or by a scroll-state change when the layout
 * manager is not a GridLayoutManager.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public float downX;
    public float downY;
    /**
     * Starts true and is not reset on down, so after a vertical move it stays false until a
     * horizontal move or setInterceptTouch changes it.
     */
    public boolean interceptTouch = true;
    public boolean scrollFlag = false;

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                scrollFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float absMoveX = Math.abs(moveX - downX);
                float absMoveY = Math.abs(moveY - downY);
                if (absMoveY >= absMoveX) {
                    interceptTouch = false;
                } else if (absMoveX >= absMoveY) {
                    interceptTouch = scrollFlag;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = downY = 0;
                break;
            default:
                break;
        }
        if (interceptTouch) {
            // Disable scrolling on directly enclosing NoScrollViewPagers, then keep the next parent from intercepting
            ViewParent viewPager = this;
            while (true) {
                viewPager = viewPager.getParent();
                if (!(viewPager instanceof NoScrollViewPager)) {
                    break;
                }
                ((NoScrollViewPager) viewPager).setNoScroll(true);
            }
            viewPager.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollFlag = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollFlag = getLayoutManager() instanceof GridLayoutManager ? false : true;
    }
}
