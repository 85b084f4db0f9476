/*
 * Hosts two swipeable pages, a feedback form and a help center, under a tab strip, and opens on
 * the page whose index arrives as "position_type". handleArguments keeps the incoming bundle, and
 * initViews passes that same bundle, or an empty one, to both fragments, builds a
 * FragmentStatePagerAdapter over the fragments list and binds the MagicIndicator tabs to the
 * pager. The soft keyboard is hidden when the help page is selected, when the action bar is tapped
 * and on touches that reach the activity. A result for one request code is forwarded to the
 * feedback fragment.
 */
package com.soldeza.ag.aboutme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.aboutme.fragment.helpCenterFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import unnamed.DisplayUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class FeedbackActivity extends BaseActivity {
    public ImageView backView;
    public RelativeLayout actionBarLayout;
    public ViewPager viewPager;
    public MagicIndicator indicator;
    public List<Fragment> fragments;
    public List<String> titles;
    /**
     * Index of the page to open, 0 for feedback unless the bundle says otherwise; getInt yields 0
     * when the key is absent.
     */
    public int position = 0;
    public Bundle args;

    @Override
    public void initContext(Context context) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activtiy_feedback;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (null != bundle) {
            // Kept so that initViews can hand the same bundle to both fragments.
            this.args = bundle;
            position = bundle.getInt("position_type");
        }
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        // status bar placeholder view
        View statusBarView = findViewById(R.id.status_bar_fix_view);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        actionBarLayout = findViewById(R.id.layout_feedback_actionbar);
        indicator = findViewById(R.id.activity_feedback_tab);
        viewPager = findViewById(R.id.activity_feedback_viewpager);
        backView = findViewById(R.id.feedback_back);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Titles and fragments are added in the same order, so index 0 is the feedback page and
        // index 1 the help center in both lists.
        titles.add(getString(R.string.feedback));
        titles.add(getString(R.string.help_center));
        // Both fragments get a bundle even when the activity was started without extras.
        if (null == args) {
            args = new Bundle();
        }
        fragments.add(FeedbackActivityOld.newInstance(args));
        fragments.add(helpCenterFragment.newInstance(args));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Pages come straight from the fragments list built above; no fragment is created
                // here.
                return fragments.get(i);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // The indicator is bound before the page is selected, so it follows the selection to the
        // requested tab.
        setupIndicator();
        // Only indices 0 and 1 exist, matching the two fragments.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void initData() {
        backView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching to page 1, the help center, hides any keyboard left open from the
                // feedback page.
                if (i == 1) {
                    hideKeyboardIfShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping the header bar dismisses the keyboard before the click is reported to
                // analytics.
                hideKeyboardIfShown();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //ViewPager里的Fragment调用onActivityResult方法
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            if (fragments.size() > 0 && fragments.get(0) != null) {
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view for this activity each time it comes to the front.
        AnalyticsTracker.instance.trackAppViewScreen("帮助与反馈");
    }

    public final void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator navigatorIndicatorView = new LinePagerIndicator(context);
                // Line indicator 2dp tall and 10dp wide with a 1dp corner radius, offset 2dp from
                // the bottom edge.
                navigatorIndicatorView.setMode(2);
                navigatorIndicatorView.setLineHeight(DisplayUtils.dpToPx(2));
                navigatorIndicatorView.setLineWidth(DisplayUtils.dpToPx(10));
                navigatorIndicatorView.setRoundRadius(DisplayUtils.dpToPx(2) / 2f);
                navigatorIndicatorView.setYOffset(DisplayUtils.dpToPx(2));
                navigatorIndicatorView.setColors(Color.WHITE);
                return navigatorIndicatorView;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
                pagerTitleView.setText(titles.get(index));
                pagerTitleView.setTextColor(Color.WHITE);
                pagerTitleView.setClipColor(Color.WHITE);
                // The 16sp title size is converted to pixels for this activity's display.
                pagerTitleView.setTextSize(DisplayUtils.spToPx(FeedbackActivity.this, 16));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Tapping a tab moves the pager, and the binding below moves the indicator
                        // with it.
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return pagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * 如果有输入键盘弹出则隐藏
     */
    public final void hideKeyboardIfShown() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; when a view has focus the event is
        // consumed and the hide result is returned, otherwise default handling applies.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
