// Stand-in for MagicIndicator's LinePagerIndicator (not served): a working replacement. Draws a (rounded)
// line under the selected title and moves it with the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line as wide as setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> positions = new ArrayList<>();
    private int position;
    private float offset;
    private int scrollState;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        if (mode < MODE_MATCH_EDGE || mode > MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled moves the line; a jump without scrolling lands here.
        if (scrollState == 0) {
            // MagicIndicator leaves onPageSelected and onPageScrollStateChanged empty; here a page
            // selected while the scroll state is 0 also snaps the line to that page.
            this.position = position;
            this.offset = 0f;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = new ArrayList<>(dataList);
        invalidate();
    }

    private float left(PositionData d) {
        if (mode == MODE_WRAP_CONTENT) return d.mContentLeft + xOffset;
        if (mode == MODE_EXACTLY) return d.horizontalCenter() - lineWidth / 2;
        return d.mLeft + xOffset;
    }

    private float right(PositionData d) {
        if (mode == MODE_WRAP_CONTENT) return d.mContentRight - xOffset;
        if (mode == MODE_EXACTLY) return d.horizontalCenter() + lineWidth / 2;
        return d.mRight - xOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        int i = Math.min(Math.max(position, 0), positions.size() - 1);
        int j = Math.min(i + 1, positions.size() - 1);
        PositionData a = positions.get(i);
        PositionData b = positions.get(j);
        float l = left(a) + (left(b) - left(a)) * offset;
        float r = right(a) + (right(b) - right(a)) * offset;
        float bottom = getHeight() - yOffset;
        rect.set(l, bottom - lineHeight, r, bottom);
        // Takes colors by the left index with no blending, unlike MagicIndicator, which blends the
        // current and next colours by the scroll offset; with no colours set the line is white
        // here, where the library keeps the paint's default black.
        paint.setColor(colors.isEmpty() ? 0xFFFFFFFF : colors.get(i % colors.size()));
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
