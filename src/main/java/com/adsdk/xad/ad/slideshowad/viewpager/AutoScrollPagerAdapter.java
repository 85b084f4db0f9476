/*
 * Supplies image pages for an ad slideshow, building one ImageView per page that loads the item's
 * material image and reports clicks to a registered listener. With more than two items, the page
 * count is reported as Integer.MAX_VALUE and every position is folded back onto the list with
 * modulo, so the pager can keep moving forward; with two or fewer items, the count equals the list
 * size. addList replaces the list that getCount, getAdItem and instantiateItem all read.
 */
package com.adsdk.xad.ad.slideshowad.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.model.AdInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollPagerAdapter extends PagerAdapter {

  private OnPagerItemClickedListener listener;
  private List<AdInfo> items;
  private Context context;
  /**
   * 轮播图实现无限、不卡顿滚动的关键。当条目大于该数值，会用Integer.MAX_VALUE来创建条目
   */
  public static final int MAX_SIZE_START_SCROLL = 2;

  public AutoScrollPagerAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
  }

  /**
   * Replaces the whole content instead of appending, so a second call drops the earlier items.
   */
  public void addList(List<AdInfo> list) {
    items.clear();
    items.addAll(list);
  }

  public void clear() {
    items.clear();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public AdInfo getAdItem(int position) {

    int realcount = items.size();
    if (realcount == 0) {
      return null;
    }
    // Maps a virtual position onto the list. For example, with 3 items, position 30002 gives index
    // 2.
    int index = position % realcount;
    return items.get(index);
  }

  @Override
  public int getCount() {
    if (items.size() <= MAX_SIZE_START_SCROLL) {
      return items.size();
    }
    // A near-endless count means swiping and auto-advance practically never reach an end.
    return Integer.MAX_VALUE;
  }

  public int getRealCount() {
    return items.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    int realcount = items.size();
    // With no items, no page view is built and the pager gets null.
    if (realcount == 0) {
      return null;
    }
    final ImageView view;
    view = new ImageView(context);
    view.setScaleType(ImageView.ScaleType.FIT_XY);
    int index = position % realcount;
    final AdInfo adInfo = items.get(index);
    GlideUtils.loadCenterCropImage(context, adInfo.getMaterial().getImageUrl(), view);
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The listener is read at click time, so one registered after the pages exist still takes
        // effect.
        if (listener != null) {
          listener.onItemClicked(adInfo);
        }
        // The click is passed to the analytics helper whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }

  public boolean isScrollable() {
    return items.size() > MAX_SIZE_START_SCROLL;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page's key is the view itself, as returned by instantiateItem, so equality matches a
    // page to its key.
    return view.equals(object);
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  @Override
  public Parcelable saveState() {
    return super.saveState();
  }

  public void setOnPagerItemClickedListener(OnPagerItemClickedListener l) {
    listener = l;
  }

  public interface OnPagerItemClickedListener {

    void onItemClicked(AdInfo item);
  }
}
