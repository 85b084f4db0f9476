/*
 * Draws a horizontal progress line split into a reached and an unreached part, with the percentage
 * text between them. setMax and setProgress store the bounds and request a redraw; onDraw turns
 * them into positions along the view's width.
 */
package com.adsdk.xad.download.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    /**
     * setMax keeps this above zero, so the divisions in onDraw never divide by zero.
     */
    private int max = 100;
    /**
     * setProgress keeps this between 0 and max.
     */
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are in dp, scaled to pixels here: density 2 gives 20 px
        // text.
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF0));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF0));
        textPaint.setTextSize(10 * density);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 with max 100 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text size times 1.5 plus vertical padding: 20 px text gives 30 px plus padding, unless
        // the parent's spec is smaller.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division rounds down: progress 1 of max 3 shows 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The text's width is left out of the track, so at full progress the text still ends
        // inside the padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        // With a 500 px track and progress 30 of 100, the reached line ends 150 px after the left
        // padding.
        float reachedEnd = left + width * progress / max;
        canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        // Shifting the baseline by half of descent plus ascent centres the text vertically on the
        // line.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The unreached line starts after the text and is skipped when the reached line fills the
        // track.
        if (reachedEnd < left + width) {
            canvas.drawLine(reachedEnd + textWidth, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
        }
    }
}
