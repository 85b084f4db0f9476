/*
 * Holds one ad's data and builds its content lazily: showAd creates a UnifiedAdItem, adds its view
 * to fill this frame and renders it. Window attach and detach and destroy are forwarded to that
 * item. Before showAd the item is null, so setAdListener and the forwarded calls do nothing.
 */
package com.adsdk.xad.ad.nativeexpress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.xad.ad.listener.AdListener;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;

/**
 * 自渲染广告显示视图，内部包含渲染对象
 */
public class NativeExpressAdView extends FrameLayout {

    private static final String TAG = NativeExpressAdView.class.getSimpleName();

    private String adPosId;
    private UnifiedItemWrapper itemWrapper;
    private AdInfo adInfo;
    /**
     * Read only when showAd creates the item, so changing it after showAd does not affect the ad
     * already shown.
     */
    private boolean allowVideoAutoPlay = true;

    public NativeExpressAdView(Context context, String posId, AdInfo adInfo) {
        super(context);
        this.adPosId = posId;
        this.adInfo = adInfo;
    }

    private View createAdView(AdInfo adInfo) {
        itemWrapper = new UnifiedAdItem(getContext(), adPosId, adInfo);
        itemWrapper.setVideoAutoPlay(allowVideoAutoPlay);
        return itemWrapper.getView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemWrapper != null) {
            itemWrapper.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (itemWrapper != null) {
            itemWrapper.onDetachedFromWindow();
        }
    }

    /**
     * Has an effect only after showAd; before that there is no item and the listener is not
     * stored.
     */
    public void setAdListener(AdListener adListener) {
        if (itemWrapper != null) {
            itemWrapper.setAdListener(adListener);
        }
    }

    /**
     * 设置是否允许视频自动播放，默认为true
     */
    public void setAllowVideoAutoPlay(boolean allowVideoAutoPlay) {
        this.allowVideoAutoPlay = allowVideoAutoPlay;
    }

    public void showAd() {

        if (adInfo == null) {
            XLog.log(TAG, "adInfo is null");
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // createAdView must run before render because it is what assigns itemWrapper.
        addView(createAdView(adInfo), lp);
        itemWrapper.render();
    }

    public void destroy() {
        if (itemWrapper != null) {
            itemWrapper.onDestroy();
        }
    }
}
