/*
 * Container that follows the finger while being dragged and, on release, animates sideways to the
 * nearer left or right edge. Intercept and touch handling share the last raw touch point and the
 * dragging flag. A move of 2 px or more turns a gesture into a drag, and any smaller motion is
 * left to the children as a tap. onLayout caches its own size and the parent's size and top, and
 * the move clamping and the snap target use those values, so they are only valid after the first
 * layout.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import unnamed.DisplayUtils;

/**
 * 可拖动的布局, 松手后吸附到左右边缘
 */
public class WeltLayout extends RelativeLayout {

    /**
     * Gap kept from the parent edge after snapping, with 15 dp converted to pixels.
     */
    public float margin = DisplayUtils.dpToPx(15);
    /**
     * Raw screen coordinates are used, because the view moves under the finger and local
     * coordinates would shift with it.
     */
    public float lastTouchX;
    public float lastTouchY;

    public boolean dragging = false;// 是否拖动状态, 判断点击事件还是拖动

    /**
     * These sizes are 0 until the first onLayout, so clamping before then pins the view at 0.
     */
    public float parentWidth; // 父布局宽
    public float parentHeight; // 父布局高
    public float width; // 自己的宽
    public float height; // 自己的高
    public int parentTop; // 父布局顶部
    public ViewGroup parentView;


    public WeltLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always claiming the event keeps MOVE and UP coming here even when no child takes the DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        int eventAction = event.getActionMasked();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = x;
                lastTouchY = y;
                // From the first touch, the parent is asked not to steal the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // 2 px of total travel separates a tap from a drag: dx 1, dy 1 gives 1.41 and
                    // stays a tap, while dx 3 starts a drag.
                    if (Math.sqrt(dx * dx + dy * dy) < 2) {
                        // 拖动距离较小，不认为是拖动
                        dragging = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        dragging = true;
                        // 不允许父容器拦截, 如果有滚动布局,不可以,有滚动也可以
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            default:
                break;
        }

        // Once dragging, intercepting takes the gesture from the child, which then receives a
        // cancel.
        if (dragging) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 允许边缘, 不挤出去.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        height = this.getHeight();
        width = this.getWidth();

        // The parent is cast to ViewGroup; its measured size sets the drag limits.
        parentView = (ViewGroup) this.getParent();
        int parentBottom;
        if (null != parentView) {
            parentBottom = parentView.getBottom();
            int[] location = new int[2];
            parentWidth = parentView.getMeasuredWidth();
            parentHeight = parentView.getMeasuredHeight();
            // Only the top of the parent in window coordinates is kept; it moves the vertical
            // bounds check.
            parentView.getLocationInWindow(location);// 左上角坐标
            parentTop = location[1];
        }
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        int eventAction = event.getActionMasked();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves with the finger outside the parent area are skipped without updating the
                // last point, so the next accepted move applies the whole distance since the last
                // one.
                if(x < 0 || y < parentTop || x > parentWidth || y > parentHeight + parentTop){
                    break;
                }

                float dx = x - lastTouchX;
                float dy = y - lastTouchY;

                if (!dragging) {
                    if (Math.sqrt(dx * dx + dy * dy) < 2) {
                        dragging = false;
                    } else {
                        dragging = true;
                    }
                }

                // getX and getY are relative to the parent, and adding the raw finger delta moves
                // the view by the same amount.
                float newX = this.getX() + dx;
                float newY = this.getY() + dy;

                // Clamping keeps the view fully inside the parent, e.g. parent width 1080 and view
                // width 200 give maxX 880, so 950 becomes 880.
                float maxX = parentWidth - width;
                float maxY = parentHeight - height;

                if (newX < 0) {
                    newX = 0;
                } else if (newX > maxX) {
                    newX = maxX;
                }

                if (newY < 0) {
                    newY = 0;
                } else if (newY > maxY) {
                    newY = maxY;
                }

                this.setX(newX);
                this.setY(newY);

                // Stored only after the move, so each MOVE applies just the change since the
                // previous one.
                lastTouchX = x;
                lastTouchY = y;

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps as well, so a drag interrupted by the parent still ends on an edge.
                snapToEdge();
                break;

            default:
                break;
        }

        // Consuming during a drag keeps RelativeLayout's own click handling from seeing the
        // gesture.
        if (dragging) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 将图标对齐边缘,并设置动画
     */
    public final void snapToEdge() {
        // A tap leaves the position unchanged.
        if (!dragging) {
            return;
        }
        // The side depends on where the finger was last, not on the view's center. E.g. parent
        // 1080 has a midpoint of 540, and at density 3 a finger at 600 sends a 200 px view to 1080
        // - 200 - 45 = 835. Only x is animated, so the vertical position stays where the drag
        // ended.
        if (lastTouchX <= parentWidth / 2F) { // 中线以左,对齐左边
            this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(margin).start();
        } else {
            this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(parentWidth - width - margin).start();
        }
    }
}
