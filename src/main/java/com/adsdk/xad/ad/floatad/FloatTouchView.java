/*
 * A RelativeLayout that hosts one floating child, lets the user drag it within its own bounds,
 * treats small movements as taps, and after release animates the child to the nearer left or right
 * edge. addFloatView must run before the first layout pass, because onLayout reads the child's
 * size. setChildGravity only stores a corner. The next onLayout turns that corner into margins
 * once and then sets childGravity to -1 so the user's position is not reset. Dragging moves the
 * child with layout() calls, and the snap animation writes the final left and top into its
 * margins.
 */
package com.adsdk.xad.ad.floatad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.adsdk.xad.cache.XLog;

/**
 * 功能: 触摸悬浮框
 */
public class FloatTouchView extends RelativeLayout implements View.OnTouchListener {

    /**
     * onLayout reserves -1 to mean "already applied". The initial 0, and any other value, falls
     * through to bottom-right.
     */
    public static final int GRAVITY_TOP_LEFT = 1;
    public static final int GRAVITY_TOP_RIGHT = 2;
    public static final int GRAVITY_BOTTOM_LEFT = 3;
    public static final int GRAVITY_BOTTOM_RIGHT = 4;

    /**
     * Raw screen coordinates of the previous touch event, used to compute per-move deltas.
     */
    private int lastX;
    private int lastY;
    private View floatView;
    /**
     * The system's scaled slop, which is the largest movement that still counts as a tap.
     */
    private int touchSlop;
    private ValueAnimator snapAnimator; // 贴边动画
    private boolean animating;
    /**
     * Raw position at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private int childGravity;
    private OnViewClickListener clickListener;

    public interface OnViewClickListener {
        void onClick();
    }

    public FloatTouchView(Context context) {
        super(context);
        initTouchSlop();
    }

    public FloatTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public FloatTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 移动悬浮view-->>跟着手指
     */
    private void moveView(int rawX, int rawY, int lastMoveX, int lastMoveY) {
        // Shifts the child by the raw-coordinate delta, then clamps it to the parent. For example,
        // with a parent 1080 wide, a child 200 wide at left 900, and dx = 50, newRight is 1150, so
        // the child is pinned to left 880 and right 1080.
        int left = floatView.getLeft();
        int right = floatView.getRight();
        int top = floatView.getTop();
        int bottom = floatView.getBottom();
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        int dx = rawX - lastMoveX;
        int dy = rawY - lastMoveY;
        int newLeft = left + dx;
        int newRight = right + dx;
        int newTop = top + dy;
        int newBottom = bottom + dy;
        if (newLeft <= 0) {
            newLeft = 0;
            newRight = floatView.getWidth();
        }
        if (newRight >= parentWidth) {
            newLeft = parentWidth - floatView.getWidth();
            newRight = parentWidth;
        }
        if (newTop <= 0) {
            newTop = 0;
            newBottom = floatView.getHeight();
        }
        if (newBottom >= parentHeight) {
            newTop = parentHeight - floatView.getHeight();
            newBottom = parentHeight;
        }
        floatView.layout(newLeft, newTop, newRight, newBottom);
    }

    /**
     * 悬浮view离开父窗口的时候取消动画
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running snap so its update listener stops calling updateViewLayout on a
        // detached view.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap. The listeners are removed first so that
                // onAnimationEnd does not jump the child to the old target.
                if (snapAnimator != null && snapAnimator.isStarted()) {
                    snapAnimator.removeAllListeners();
                    snapAnimator.cancel();
                }
                downX = lastX = (int) event.getRawX();
                downY = lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                moveView(moveX, moveY, lastX, lastY);
                // lastX and lastY advance after each move, so every ACTION_MOVE applies only the
                // delta since the previous one.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int absMoveX = (int) Math.abs(event.getRawX() - downX);
                int absMoveY = (int) Math.abs(event.getRawY() - downY);
                // For example, with a touchSlop of 24, ending 10 px across and 5 px down from the
                // DOWN point counts as a tap.
                if (absMoveX > touchSlop || absMoveY > touchSlop) {
                    // 手指有移动作为拖动事件，不触发click
                } else {
                    // 手指几乎没移动，认为是click
                    // 手指抬起的时候，如果偏移很少或者没有偏移，则认为是点击事件
                    if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                        clickListener.onClick();
                    }
                }
                snapToEdge(); // 贴边动画
                break;
        }
        // Returning true consumes the gesture, so this listener receives the full DOWN–MOVE–UP
        // sequence.
        return true;
    }

    /**
     * 开启移动到边缘动画
     */
    private void snapToEdge() {
        int startX = floatView.getLeft();
        int viewWidth = floatView.getWidth();
        int viewCenterX = startX + viewWidth / 2;

        int parentWidth = FloatTouchView.this.getWidth();
        // The child's center decides the side. In a 1080-wide parent with a 200-wide child, left
        // 300 gives center 400, below 540, so it goes to 0. Left 700 gives center 800, so it goes
        // to 880.
        int endX = (viewCenterX < parentWidth / 2) ? 0 : parentWidth - viewWidth;

        snapAnimator = ValueAnimator.ofInt(startX, endX);
        snapAnimator.setDuration(400);
        // The snap starts 200 ms after release and runs for 400 ms.
        snapAnimator.setStartDelay(200);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentX = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        floatView.getLayoutParams();
                // Keeps the dragged top as the top margin while animating the left margin, so a
                // vertical drag persists.
                layoutParams.setMargins(currentX, floatView.getTop(), 0, 0);
                updateViewLayout(floatView, layoutParams);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        floatView.getLayoutParams();
                // Sets the exact target at the end, so the final position does not depend on the
                // last animated frame.
                layoutParams.setMargins(endX, floatView.getTop(), 0, 0);
                updateViewLayout(floatView, layoutParams);
                animating = false;
            }
        });
        snapAnimator.start();
    }

    /**
     *  设置view对齐的方向
     */
    public void setChildGravity(int gravity) {
        // Without a float child the gravity is not stored, and the current childGravity stays in
        // effect.
        if (floatView == null) return;
        childGravity = gravity;
    }

    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // setChildGravity() 只暂存对齐方向，在布局时应用一次
        if (childGravity != -1) {
            int currentGravity = childGravity;
            childGravity = -1;
            XLog.trace(FloatTouchView.class.getSimpleName(), "onLayout child");

            int viewWidth = floatView.getWidth();
            int viewHeight = floatView.getHeight();
            int parentWidth = getWidth();
            int parentHeight = getHeight();
            // Starts from bottom-right margins. For example, with a 1080×1920 parent and a 200×200
            // child this gives (880, 1720), and TOP_RIGHT only zeroes the top, giving (880, 0).
            int childLeftMargin = parentWidth - viewWidth;
            int childTopMargin = parentHeight - viewHeight;

            // 初始化对齐位置坐标
            switch (currentGravity) {
                case GRAVITY_TOP_LEFT:
                    childLeftMargin = 0;
                    childTopMargin = 0;
                    break;
                case GRAVITY_TOP_RIGHT:
                    childTopMargin = 0;
                    break;
                case GRAVITY_BOTTOM_LEFT:
                    childLeftMargin = 0;
                    break;
                case GRAVITY_BOTTOM_RIGHT:
                default:
                    break;
            }
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) floatView.getLayoutParams();
            layoutParams.setMargins(childLeftMargin, childTopMargin, 0, 0);
            updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * 需要悬浮的view
     */
    public void addFloatView(View floatView) {
        // Besides attaching the child, this makes this view its touch listener, which is what
        // enables dragging and taps.
        if (floatView == null) return;
        this.floatView = floatView;
        this.floatView.setOnTouchListener(this);
        addView(this.floatView);
    }
}
