/*
 * Scales pages down by their distance from the centre: full size at position 0, minScale at one
 * page away or beyond, and linear in between.
 */
package com.adsdk.xad.ad.slideshowad.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Implements a zooming out page transformer
 */
public class ZoomOutPagerTransformer implements ViewPager.PageTransformer {
    /**
     * Constructor values outside (0, 1] are ignored, and 0.7 is kept.
     */
    private float minScale = 0.7f;

    public ZoomOutPagerTransformer(float m) {
        if (m <= 1 && m > 0) {
            minScale = m;
        }
    }

    @Override
    public void transformPage(View view, float position) {

        if (position < -1 || position > 1) {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (position <= 1) {
            // [-1,1]

            if (position < 0) {
                // For example, with minScale 0.7, a page at -0.5 gets 0.7 + 0.3 * 0.5 = 0.85.
                float scaleFactor = minScale + (1 - minScale) * (1 + position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                float scaleFactor = minScale +
                        (1 - minScale) * (1 - position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }
}
