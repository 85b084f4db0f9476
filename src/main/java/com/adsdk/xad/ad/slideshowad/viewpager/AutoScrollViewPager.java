/*
 * Advances a pager one page at a time from a Handler loop, every 5000 ms unless setScrollPeriod
 * changes it. Touch-down pauses the loop and touch-up re-arms it. startAutoScroll first jumps to a
 * far virtual index, so there is room to move both ways, and exit or stopScroll removes the
 * pending step.
 */
package com.adsdk.xad.ad.slideshowad.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;


public class AutoScrollViewPager extends ViewPagerCompat {

  private long scrollPeriod = 5000;
  private int virtualIndex = 0;
  private boolean paused = false;
  private Handler scrollHandler = new Handler();
  private boolean windowFocused = true;
  private Runnable scrollRunnable = new Runnable() {

    @Override
    public void run() {
      // Without window focus the step is skipped, but the runnable still reposts itself, so the
      // loop keeps running.
      if (windowFocused) {
        scrollToNextPage();
      }
      scrollHandler.postDelayed(this, scrollPeriod);
    }
  };

  public AutoScrollViewPager(Context context) {
    super(context);
  }

  public AutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      stopScroll();
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      resumeScroll();
    }
    // Asks parents not to intercept any event, so an enclosing scrolling container does not take
    // over the swipe.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }

  public void exit() {

    scrollHandler.removeCallbacks(scrollRunnable);
  }

  public void scrollToNextPage() {
    setCurrentItem(getCurrentItem() + 1, true);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // An IllegalArgumentException from the base intercept logic is logged and treated as "do not
    // intercept".
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    windowFocused = hasWindowFocus;
  }

  public void resumeScroll() {
    // After a touch, the next step waits a full period from the release, not from the old
    // schedule.
    if (paused) {
      scrollHandler.removeCallbacks(scrollRunnable);
      scrollHandler.postDelayed(scrollRunnable, scrollPeriod);
    }
  }

  public void setScrollPeriod(long period) {
    // Periods of 500 ms or less are ignored, and the previous period stays.
    if (period > 500) {
      scrollPeriod = period;
    }
  }

  public void startAutoScroll() {

    startAutoScroll(0);
  }

  public void stopScroll() {
    scrollHandler.removeCallbacks(scrollRunnable);
    paused = true;
  }

  public void startAutoScroll(int delayTimeInMills) {

    // ++++++++++++++++++++++++支持无限、不卡顿的滚动+++++++++++++++++++++++++++++++++++++++++++++++

    if (getAdapter() instanceof AutoScrollPagerAdapter) {
      // Starts deep in the virtual range. For example, 4 real items with an argument of 0 give
      // index 40000, and 40000 % 4 = 0, so the first item shows. The argument is added to this
      // index.
      virtualIndex = delayTimeInMills + ((AutoScrollPagerAdapter) getAdapter()).getRealCount() * 10000;
    } else {
      virtualIndex = delayTimeInMills + getAdapter().getCount() * 10000;
    }
    setCurrentItem(virtualIndex);


    scrollHandler.removeCallbacks(scrollRunnable);
    // Removing first keeps at most one pending step, so repeated calls do not speed up the loop.
    scrollHandler.postDelayed(scrollRunnable, scrollPeriod);
  }
}
