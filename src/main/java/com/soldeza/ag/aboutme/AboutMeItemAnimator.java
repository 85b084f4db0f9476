package com.soldeza.ag.aboutme;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the watch-history row on the "me" tab: rows are inserted, removed and moved
 * with the default animations, but a changed row is redrawn in place instead of cross-fading, so
 * the covers do not flash when the row is refreshed.
 */
public class AboutMeItemAnimator extends DefaultItemAnimator {

    public AboutMeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
