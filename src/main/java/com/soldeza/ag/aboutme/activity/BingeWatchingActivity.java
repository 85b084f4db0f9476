/*
 * Hosts two tabbed pages in a ViewPager2, one BingeWatchingMoviesFragment and one
 * BingeWatchingVideoFragment, with each tab title drawn by a custom TextView. A spacer view sized
 * to the status bar height sits under a transparent, light-mode status bar. The on-screen back
 * button and the hardware back key both leave through backToMain, and each resume reports a screen
 * view to AnalyticsTracker.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.aboutme.fragment.BingeWatchingMoviesFragment;
import com.soldeza.ag.aboutme.fragment.BingeWatchingVideoFragment;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import unnamed.DisplayUtils;

public class BingeWatchingActivity extends BaseActivity {
    public ImageView backButton;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_bingewatching;
    }

    @Override
    public void initContext(Context _mActivity) {
    }

    @Override
    public void handleArguments(Bundle bundle) {
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        View statusView = findViewById(R.id.status_bar_view);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        // The spacer's height is set to the measured status bar height, so the content starts
        // below the transparent status bar.
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.height = DisplayUtils.getStatusBarHeight(this);
        statusView.setLayoutParams(params);
        backButton = findViewById(R.id.bingeWatching_back);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        // The title array sets the page count; the fragment array and the adapter both take their
        // length from it.
        String tabTitles[] = new String[] {"我的追剧", "小剧场"};
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

        // Both fragments are created at once and kept in this array, which the adapter reads by
        // position.
        Fragment[] fragments = new Fragment[tabTitles.length];
        fragments[0]= new BingeWatchingMoviesFragment();
        fragments[1] = new BingeWatchingVideoFragment();
        viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(),getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the same instance every time a position is asked for, instead of
                // building a new fragment.
                return fragments[position];
            }

            @Override
            public int getItemCount() {
                // Two titles give two pages, and both positions map to a filled slot of the
                // fragments array.
                return tabTitles.length;
            }
        });

        // The mediator creates one tab per adapter item and calls setTabTitle for each tab as it
        // is created.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> setTabTitle(tabTitles,tab,position)
        ).attach();
    }
    /**
     * Builds a 16sp white TextView as the tab's custom view, so the label is drawn by this view.
     */
    private void setTabTitle(String[] titles,TabLayout.Tab tab, int position) {
        TextView view = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTextSize(16);
        view.setTextColor(getResources().getColor(R.color.white));
        tab.setCustomView(view);
        view.setText(titles[position]);
    }
    @Override
    public void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        // Returns null because this screen has no Toolbar; the back button in the layout takes its
        // place.
        return null;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.bingeWatching_back:
                backToMain();break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen view on every resume, including returns from other screens, not only on
        // the first open.
        AnalyticsTracker.instance.trackAppViewScreen("我的追剧");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default back handling never runs and
        // backToMain is the only exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
