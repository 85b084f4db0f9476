/*
 * Wraps the auto-scrolling pager in a layout with a row of dot indicators. A negative page margin,
 * three offscreen pages per side and a zoom-out transformer let smaller neighbouring ads show at
 * the edges. Each selected virtual page is reduced to a real item index, which highlights the
 * matching dot and goes to the page-change listener. setPageIndicator and startAutoScroll both
 * read the attached adapter and return early without one, so setAdapter must come first.
 */
package com.adsdk.xad.ad.slideshowad.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.adsdk.xad.R;
import com.adsdk.xad.cache.DisplayUtils;

import java.util.ArrayList;

public class ConvenientSlideView extends RelativeLayout {
  private AutoScrollViewPager viewPager;
  private OnPageChangedListener pageChangedListener;
  private ViewGroup indicatorContainer;
  private ArrayList<ImageView> indicatorViews = new ArrayList<>();
  /**
   * Two drawable ids: index 0 for inactive dots and index 1 for the active dot.
   */
  private int indicatorResIds[];
  private int indicatorMargin;
  private int offscreenLimit;

  public interface OnPageChangedListener {
    public void onPageChanged(int position);
  }

  public ConvenientSlideView(Context context) {
    this(context, null);
  }

  public ConvenientSlideView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConvenientSlideView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    indicatorMargin = DisplayUtils.dpToPx(context, 3.0F);
    offscreenLimit = 3;
    initView(context);
  }

  private void initView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.xad_layout_slide_pager, this, true);
    viewPager = view.findViewById(R.id.xad_slide_view_pager);
    // A margin of -30 dp makes pages overlap, so the edges of the neighbouring pages stay visible.
    viewPager.setPageMargin(-DisplayUtils.dpToPx(getContext(), 30.0F));

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float v, int i) {
      }

      @Override
      public void onPageSelected(int position) {
        // Assumes an AutoScrollPagerAdapter is attached. Positions are virtual, so 40005 with 4
        // items selects dot 1.
        int len = ((AutoScrollPagerAdapter) viewPager.getAdapter()).getRealCount();
        if (len < 1) {
          return;
        }
        position = position % len;

        int size = indicatorViews.size();

        // The loop covers only the dots that were built, so without a setPageIndicator call no
        // drawable ids are read.
        for (int i = 0; i < size; i++) {

          if (position != i) {
            indicatorViews.get(i).setImageResource(indicatorResIds[0]);
          } else {
            indicatorViews.get(position).setImageResource(indicatorResIds[1]);

          }
        }

        if (pageChangedListener != null) {
          pageChangedListener.onPageChanged(position);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    viewPager.setOffscreenPageLimit(offscreenLimit);
    viewPager.setPageTransformer(true, new ZoomOutPagerTransformer(0.7f));
    viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    indicatorContainer = view.findViewById(R.id.ll_page_point);
  }

  public void exit() {
    viewPager.exit();
  }

  public AutoScrollPagerAdapter getAdapter() {
    return (AutoScrollPagerAdapter) viewPager.getAdapter();
  }

  public int getCurrentItem() {
    if (viewPager != null) {
      return viewPager.getCurrentItem();
    }
    return -1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // 让触摸事件传递到ViewPager
    return viewPager.onTouchEvent(ev);
  }

  public void setAdapter(AutoScrollPagerAdapter adapter) {

    viewPager.setAdapter(adapter);
  }

  public void setListener(OnPageChangedListener l) {

    pageChangedListener = l;
  }

  public void setPageIndicator(int indicatorResIds[]) {

    indicatorContainer.removeAllViews();
    indicatorViews.clear();
    // The array is copied, so later changes to the caller's array do not affect the dots.
    this.indicatorResIds = indicatorResIds.clone();

    AutoScrollPagerAdapter adapter = (AutoScrollPagerAdapter) viewPager.getAdapter();
    if (adapter == null) {
      // The ids are stored even when no adapter is attached, but dots are only built from the
      // adapter's count at call time.
      return;
    }
    int len = adapter.getRealCount();
    for (int i = 0; i < len; i++) {

      ImageView imageView = new ImageView(getContext());
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);

      if (indicatorViews.isEmpty()) {
        // The first dot starts active, matching the first item shown.
        imageView.setImageResource(indicatorResIds[1]);
      } else {
        imageView.setImageResource(indicatorResIds[0]);
      }
      // Each dot is a 5 dp square with indicatorMargin on both sides.
      int lpx = DisplayUtils.dpToPx(getContext(), 5.0F);

      indicatorViews.add(imageView);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lpx, lpx);
      params.leftMargin = indicatorMargin;
      params.rightMargin = indicatorMargin;
      indicatorContainer.addView(imageView, params);
    }
  }

  public void setScrollPeriod(long duration) {

    viewPager.setScrollPeriod(duration);
  }

  public void startAutoScroll() {

    AutoScrollPagerAdapter adapter = (AutoScrollPagerAdapter) viewPager.getAdapter();
    if (adapter == null) {
      return;
    }
    // Auto-scroll runs only with more than two items. Otherwise the pager rests at page 0, and the
    // listener is told of page 0 directly.
    if (adapter.isScrollable()) {
      viewPager.startAutoScroll();
    } else {
      viewPager.setCurrentItem(0);
      if (pageChangedListener != null) {
        pageChangedListener.onPageChanged(0);
      }
    }
  }

  public void stopAutoScrool() {
    if (viewPager == null) {
      return;
    }
    // Pauses the loop, and a later touch release re-arms it through resumeScroll.
    viewPager.stopScroll();
  }
}
