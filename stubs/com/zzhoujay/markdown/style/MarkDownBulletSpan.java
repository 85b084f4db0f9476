// Stand-in for the markdown library's MarkDownBulletSpan (com.zzhoujay.markdown.style, not served): a working
// replacement. A list item's leading margin, indented by its nesting level, with a bullet (index < 0) or
// its number ("3.") drawn in the given colour on the item's first line.
package com.zzhoujay.markdown.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

public class MarkDownBulletSpan implements LeadingMarginSpan {
    private final int level;
    private final int color;
    private final int index;
    private final int gap;

    public MarkDownBulletSpan(int level, int color, int index, TextView textView) {
        this.level = Math.max(0, level);
        this.color = color;
        this.index = index;
        float density = textView != null ? textView.getResources().getDisplayMetrics().density : 1f;
        this.gap = (int) (16 * density);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return gap * (level + 1);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) return;
        int oldColor = p.getColor();
        Paint.Style oldStyle = p.getStyle();
        p.setColor(color);
        float left = x + dir * gap * level;
        if (index < 0) {
            p.setStyle(Paint.Style.FILL);
            float r = p.getTextSize() / 6f;
            c.drawCircle(left + dir * gap / 2f, (top + bottom) / 2f, r, p);
        } else {
            String mark = index + ".";
            float w = p.measureText(mark);
            c.drawText(mark, dir > 0 ? left + gap - w - 2 : left - gap + 2, baseline, p);
        }
        p.setColor(oldColor);
        p.setStyle(oldStyle);
    }
}
