/*
 * A slideshow ad reports only load failure to this listener.
 */
package com.adsdk.xad.ad.slideshowad;

import com.adsdk.xad.ad.listener.AdError;

public interface SlideShowAdListener {
    void onNoAD(AdError error);
}
