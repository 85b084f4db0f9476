package com.adsdk.xad.ad.slideshowad.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes run for ViewPagerScroller's fixed 500 ms. ViewPager keeps its
 * scroller in a private field, so it is replaced by reflection; if that fails the default stays.
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
        installScroller(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller(context);
    }

    private void installScroller(Context context) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new ViewPagerScroller(context, new DecelerateInterpolator()));
        } catch (Exception e) {
            // keep ViewPager's own scroller
        }
    }
}
