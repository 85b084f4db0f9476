package com.adsdk.xad.ad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every ad format: the context, the ad position and a log tag.
 */
public abstract class BaseAd {
    protected Context context;
    protected String tag;
    protected String adPosId;
    // the same value as adPosId
    protected String posId;

    public BaseAd(Context context, String posId) {
        this.context = context;
        this.adPosId = posId;
        this.posId = posId;
        this.tag = getClass().getSimpleName();
    }

    /**
     * True when the view is not on screen, or when one view drawn above it (a later sibling of the
     * view or of one of its parents) covers more than maxCoveredRatio of its visible area.
     */
    public boolean isViewCovered(View view, float maxCoveredRatio) {
        Rect visible = new Rect();
        if (view == null || !view.getGlobalVisibleRect(visible)) {
            return true;
        }
        long area = (long) visible.width() * visible.height();
        View current = view;
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current.getParent();
            for (int i = parent.indexOfChild(current) + 1; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                Rect rect = new Rect();
                if (above.getVisibility() == View.VISIBLE && above.getGlobalVisibleRect(rect)
                        && rect.intersect(visible)
                        && (long) rect.width() * rect.height() > area * maxCoveredRatio) {
                    return true;
                }
            }
            current = parent;
        }
        return false;
    }
}
