/*
 * Draws a 270-degree arc whose start angle follows the uptime clock. Each onDraw asks for another
 * frame while the view is shown, which keeps it turning. Becoming visible again restarts that
 * loop.
 */
package com.soldeza.ag.view.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads (search results, a video buffering). It turns as
 * long as it is visible.
 */
public class LoadingView extends View {

    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFF8A00);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp is the preferred size; at density 3 it is 120 px. resolveSize uses it as is when
        // the parent sets no limit, caps it under an AT_MOST limit and ignores it for an exact
        // size.
        int fallback = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // The oval is inset by the stroke width so the thick line stays inside the view. For
        // example, a 120 px square gets a stroke of 12 and an oval from 12 to 108.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        // One turn per second: 250 ms into a second gives 250 * 360 / 1000 = 90 degrees.
        float angle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(bounds, angle, 270f, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
