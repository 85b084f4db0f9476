/*
 * Line-height span that multiplies a line's font metrics by a fixed factor.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Custom span that proportionately adjusts the line height of a row of text.
 */
public class ProportionalLineHeightSpan implements LineHeightSpan {

    public float heightAspect;

    public ProportionalLineHeightSpan(float aspect) {
        heightAspect = aspect;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int v, Paint.FontMetricsInt fm) {
        // All four metrics are scaled and then truncated toward zero. Ascent and top are negative,
        // so a factor above 1 pushes them further up; e.g. ascent -20 at 1.5 becomes -30, and
        // descent 5 becomes 7.
        fm.ascent = (int) (fm.ascent * heightAspect);
        fm.top = (int) (fm.top * heightAspect);
        fm.descent = (int) (fm.descent * heightAspect);
        fm.bottom = (int) (fm.bottom * heightAspect);
    }
}
