/*
 * Shows a filter screen whose order, area, type, year and status tab rows are built from one
 * classification request, and hosts a video list fragment and a special fragment under them. When
 * the network is down, loadClassifyData shows a dialog or toast and the no-network stub instead of
 * making the request. A successful response fills the five lists, and setupTabs turns them into
 * tabs. Every tab listener writes its choice into the shared screenEntity and posts that same
 * object on EventBus. The firstLoad flag keeps posts back while the first tabs are selected, and
 * setupTabs then sends one combined post.
 */
package com.soldeza.ag.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.home.entity.AllClassifyEntiy;
import com.soldeza.ag.home.entity.ScreenEntity;
import com.soldeza.ag.home.fragment.AllClassifySpecialFragment;
import com.soldeza.ag.home.fragment.AllClassifyVideoFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.statuslayout.SolutionActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.NetworkPrefs;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.SupportFragmentCallbacks;
import unnamed.TaggedLogger;

/**
 * The five lists are indexed by tab position, so tab i of a row always maps to element i of the
 * matching list.
 */
public class AllClassifyActivity extends BaseActivity {

    public Toolbar toolbar;
    /**
     * 搜索
     */
    public ImageView searchButton;
    /**
     * 排序 tab
     */
    public TabLayout orderTab;
    /**
     * 地区 tab
     */
    public TabLayout areaTab;
    /**
     * Type row; its tabs map one-to-one onto tagList entries.
     */
    public TabLayout typeTab;
    public TabLayout yearTab;
    public TabLayout statusTab;

    /**
     * One filter object shared by all tab listeners and posted as the same instance on every
     * change. Subscribers see later edits to it.
     */
    public ScreenEntity screenEntity;
    /**
     * Last parsed response. Its lists are copied into the fields below on each successful load.
     */
    public AllClassifyEntiy classifyEntity;
    //地区
    public List<AllClassifyEntiy.AreaList> areaList;
    public List<AllClassifyEntiy.OrderListBean> orderList;
    public List<AllClassifyEntiy.TagListBean> tagList;
    public List<AllClassifyEntiy.YearListBean> yearList;
    public List<AllClassifyEntiy.StatusListBean> statusList;
    public ViewStub viewStub;
    /**
     * Index 0 is the video fragment and index 1 the special fragment; the order tab listener
     * switches between them.
     */
    public BaseFragment[] fragments = new BaseFragment[2];
    /**
     * 是否首次加载布局
     */
    public boolean firstLoad = true;
    /**
     * Read from the launching intent and handed to both fragments, so it must be set before
     * initFragments runs.
     */
    public String searchEntrance;

    /**
     * Runs once, when the ViewStub first inflates. It routes both buttons to this activity's click
     * handling, which ends in widgetClick.
     */
    private void bindNoNetworkViews(ViewStub viewStub, View inflated) {
        inflated.findViewById(R.id.no_network_solution).setOnClickListener(this);
        inflated.findViewById(R.id.no_network_retry).setOnClickListener(this);
    }

    @Override
    public void initContext(Context context) {
        //去掉toolbar 默认的Title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //网络请求全部类型 数据
        loadClassifyData();
    }


    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_allclassify;
    }

    /**
     * The lists start empty rather than null, and setupTabs replaces them with the parsed ones.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        searchEntrance = this.getIntent().getStringExtra("mSearchEntrance");
        //透明状态栏
        View statusBarView = findViewById(R.id.statusbar_view);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        //占位 View 的高度设为状态栏高度
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // The placeholder view is sized to the status bar height, which keeps content below the
        // transparent status bar.
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        screenEntity = new ScreenEntity();
        toolbar = findViewById(R.id.allclassify_toolbar);
        orderTab = findViewById(R.id.allclassify_alltype);
        areaTab = findViewById(R.id.allclassify_area_type);
        typeTab = findViewById(R.id.allclassify_type_tab);
        yearTab = findViewById(R.id.allclassify_year_tab);
        statusTab = findViewById(R.id.allclassify_state_tab);
        searchButton = findViewById(R.id.allclassify_search);
        viewStub = findViewById(R.id.view_stub);
        // A ViewStub inflates on its first switch to VISIBLE. The button listeners can only be
        // bound then, because the views don't exist before.
        viewStub.setOnInflateListener((stub, inflated) -> bindNoNetworkViews(stub, inflated));
        //筛选id-name
        orderList = new ArrayList<>();
        areaList = new ArrayList<>();
        tagList = new ArrayList<>();
        yearList = new ArrayList<>();
        statusList = new ArrayList<>();
        // Called last so that searchEntrance is already read from the intent when the fragments
        // are created.
        initFragments();
    }

    /**
     * Tabs without a custom view are skipped. This covers the automatic selection that happens
     * while tabs are added, before setupTabs attaches custom views.
     */
    public final void resetTabStyle(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabTextView = customView.findViewById(R.id.tv_tab);
            tabTextView.setSelected(false);
            tabTextView.setBackgroundResource(R.drawable.tab_background);
            tabTextView.setTextColor(getResources().getColor(R.color.font_color)); // 默认颜色
            tabTextView.setText(tab.getText());
        }
    }

    /**
     * Same background drawable as resetTabStyle; the selected flag switches its state, and the
     * text turns white.
     */
    public final void highlightTab(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabTextView = customView.findViewById(R.id.tv_tab);
            tabTextView.setSelected(true);
            tabTextView.setBackgroundResource(R.drawable.tab_background);
            tabTextView.setTextColor(getResources().getColor(R.color.white)); // 选中颜色
            tabTextView.setText(tab.getText());
        }
    }

    /**
     * 网络请求数据
     */
    public final void loadClassifyData() {
        // Offline path. Example with the 10000 ms gap: last dialog at 0, now 8000 gives 8000 >
        // 10000 false, so a toast shows. At 12000 the dialog shows and 12000 is stored as the new
        // last time. Without airplane mode a toast always shows.
        if (!isNetworkAvailable()) {
            long currentTimeMillis = System.currentTimeMillis();
            // 获取上次显示弹窗的时间
            long lastShownTime = NetworkPrefs.getInstance().getLastShownTime();
            long timeInterval = 10 * 1000; // 10秒的时间间隔（以毫秒为单位）
            if (isAirplaneModeOn() && (currentTimeMillis - lastShownTime > timeInterval)) {
                // 如果飞行模式已打开且超过10秒未显示弹窗，显示弹窗
                NetworkPrefs.getInstance().setLastShownTime(currentTimeMillis);
                showAirplaneDialog();
            } else {
                // 否则，给一个Toast提示
                showShortToast(getString(R.string.network_disconnect));
            }
            // Makes the stub inflate on first use, which shows the solution and retry buttons.
            viewStub.setVisibility(View.VISIBLE);
            //无网络-> 请设置-网络
            return;
        }
        // Hides the no-network views left over from an earlier offline attempt before the request
        // starts.
        viewStub.setVisibility(View.GONE);
        HashMap<String, String> parmMap = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onResult(String data, String url, int code, String message) {
                TaggedLogger.logRawMessage(data);
                // 2000 is the success code here. A success with empty data leaves the lists and
                // tabs untouched.
                if (code == 2000) {
                    //成功
                    if (!TextUtils.isEmpty(data)) {
                        classifyEntity = new Gson().fromJson(data, AllClassifyEntiy.class);
                        orderList = classifyEntity.getOrderList();
                        areaList = classifyEntity.getAreaList();
                        tagList = classifyEntity.getTagList();
                        yearList = classifyEntity.getYearList();
                        statusList = classifyEntity.getStatusList();
                        // Tabs are built only after all five lists are replaced, because setupTabs
                        // reads each one. Any of them may be null if the JSON lacks that field.
                        setupTabs();
                    }
                } else if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showMessage(message);
                }
            }

            // A retry asked by the user calls loadClassifyData again.
            @Override
            public void onRetry(HttpResponse response, String msg) {
                //重新请求
                loadClassifyData();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
                // Clears the status layout and only logs the failure. No retry or no-network view
                // is shown on this path.
                clearStatusLayout();
                TaggedLogger.logMessage(response.getMessage());
            }
        }).postJsonFlagged(ApiUrls.ALL_CLASSIFY, false, parmMap);
    }

    /**
     * Each tab's label lives in its own inflated layout, and resetTabStyle and highlightTab later
     * find it through tv_tab.
     */
    public final View createTabView(String tabText) {
        View view = LayoutInflater.from(this).inflate(R.layout.allclassify_tab, null);
        TextView tabTextView = view.findViewById(R.id.tv_tab);
        tabTextView.setText(tabText);
        return view;
    }

    /**
     * If a video fragment is already found, both fragments are reused instead of creating and
     * loading a second pair. Otherwise both are created and loaded into the container.
     */
    public final void initFragments() {
        BaseFragment baseFragment = findFragment(AllClassifyVideoFragment.class);
        if (baseFragment == null) {
            fragments[0] = AllClassifyVideoFragment.newInstance(searchEntrance);
            fragments[1] = AllClassifySpecialFragment.newInstance(searchEntrance);
            SupportFragmentCallbacks[] supportFragments = new SupportFragmentCallbacks[2];
            supportFragments[0] = fragments[0];
            supportFragments[1] = fragments[1];
            loadFragments(R.id.allclassify_amin, 0, supportFragments);
        } else {
            //复用已存在的 Fragment
            fragments[0] = baseFragment;
            fragments[1] = findFragment(AllClassifySpecialFragment.class);
        }
    }


    @Override
    public void initData() {
        // The search button shares widgetClick with the no-network buttons.
        searchButton.setOnClickListener(this);

        // The order row's listener is added in setupTabs. These four are added here and depend on
        // their lists having been filled before any tab exists.
        typeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);
                // Tab position indexes tagList. For example, the third tab selects
                // tagList.get(2)'s tid.
                screenEntity.setTid(tagList.get(tab.getPosition()).getTid());
                // During setupTabs firstLoad is still true, so the choice is only recorded. The
                // single post at the end of setupTabs then carries every initial value.
                if (!firstLoad) {
                    //发送筛选条件
                    EventBus.getDefault().post(screenEntity);
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        yearTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);

                // Year filter comes from yearList at the tab's position.
                screenEntity.setYear(yearList.get(tab.getPosition()).getYear());
                if (!firstLoad) {
                    //发送筛选条件
                    EventBus.getDefault().post(screenEntity);
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        areaTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);

                // Area filter comes from areaList at the tab's position.
                screenEntity.setAreaId(areaList.get(tab.getPosition()).getAreaId());
                if (!firstLoad) {
                    EventBus.getDefault().post(screenEntity);
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        statusTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);

                // The numeric num is turned into a string by concatenation, because the filter
                // stores status as text.
                screenEntity.setStatus("" + statusList.get(tab.getPosition()).getNum());
                if (!firstLoad) {
                    //发送筛选条件
                    EventBus.getDefault().post(screenEntity);
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each row is hidden when its list is null or empty. Otherwise it gets one tab per entry, and
     * a custom view is attached to each tab by index.
     */
    public final void setupTabs() {
        if (orderList != null && orderList.size() > 0) {
            orderTab.setVisibility(View.VISIBLE);
            for (AllClassifyEntiy.OrderListBean orderListBean : orderList) {
                TabLayout.Tab tabs = orderTab.newTab();
                tabs.setText(orderListBean.getOrder());
                View customView = tabs.getCustomView();
                if (customView != null) {
                    TextView tabTextView = customView.findViewById(R.id.tv_tab);
                    tabTextView.setTextSize(10);
                    tabTextView.setText(tabs.getText());
                }
                orderTab.addTab(tabs);
            }
            // Custom views go on in a second pass, in the same order as the tabs, so that
            // getTabAt(i) matches orderList.get(i).
            for (int i = 0; i < orderList.size(); i++) {
                View orderTabView = createTabView(orderList.get(i).getOrder());
                ((TextView) orderTabView.findViewById(R.id.tv_tab)).setTextSize(10);
                orderTab.getTabAt(i).setCustomView(orderTabView);
            }
        } else {
            orderTab.setVisibility(View.GONE);
        }
        if (areaList != null && areaList.size() > 0) {
            //全部地区
            areaTab.setVisibility(View.VISIBLE);
            for (AllClassifyEntiy.AreaList list : areaList) {
                // Adding the first tab to an empty TabLayout selects it. A listener that is
                // already registered then fires before the custom views exist.
                areaTab.addTab(areaTab.newTab().setText(list.getName()));
            }
            for (int i = 0; i < areaList.size(); i++) {
                areaTab.getTabAt(i).setCustomView(createTabView(areaList.get(i).getName()));
            }
        } else {
            areaTab.setVisibility(View.GONE);
        }
        if (tagList != null && tagList.size() > 0) {
            typeTab.setVisibility(View.VISIBLE);
            for (AllClassifyEntiy.TagListBean bean : tagList) {
                typeTab.addTab(typeTab.newTab().setText(bean.getTag()));
            }
            for (int i = 0; i < tagList.size(); i++) {
                typeTab.getTabAt(i).setCustomView(createTabView(tagList.get(i).getTag()));
            }
        } else {
            typeTab.setVisibility(View.GONE);
        }
        if (yearList != null && yearList.size() > 0) {
            yearTab.setVisibility(View.VISIBLE);
            for (AllClassifyEntiy.YearListBean bean : yearList) {
                yearTab.addTab(yearTab.newTab().setText(bean.getYear()));
            }
            for (int i = 0; i < yearList.size(); i++) {
                yearTab.getTabAt(i).setCustomView(createTabView(yearList.get(i).getYear()));
            }
        } else {
            yearTab.setVisibility(View.GONE);
        }
        if (statusList != null && statusList.size() > 0) {
            statusTab.setVisibility(View.VISIBLE);
            for (AllClassifyEntiy.StatusListBean bean : statusList) {
                statusTab.addTab(statusTab.newTab().setText(bean.getStatus()));
            }
            for (int i = 0; i < statusList.size(); i++) {
                statusTab.getTabAt(i).setCustomView(createTabView(statusList.get(i).getStatus()));
            }
        } else {
            statusTab.setVisibility(View.GONE);
        }
        //排序 tab 选中时切换 fragment
        orderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tabs) {
                highlightTab(tabs);

                // Order filter comes from orderList at the tab's position.
                screenEntity.setOrder(orderList.get(tabs.getPosition()).getNum());
                if (!firstLoad) {
                    //发送筛选条件
                    EventBus.getDefault().post(screenEntity);
                }
                // Compares the tab's text with the literal label: a match shows fragments[1] over
                // fragments[0], and any other order shows fragments[0] over fragments[1].
                if ("最新专题".equals(tabs.getText())) {
                    startFragment(fragments[1], fragments[0]);
                } else {
                    startFragment(fragments[0], fragments[1]);
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tabs);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resetTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        if (orderList != null && orderList.size() > 0) {
            // Tab 0 is normally selected already, so select() counts as a reselection, and
            // onTabReselected does nothing. highlightTab is therefore called directly to style it.
            orderTab.getTabAt(0).select();
            highlightTab(orderTab.getTabAt(0));
        }

        if (areaList != null && areaList.size() > 0) {
            areaTab.getTabAt(0).select();
            highlightTab(areaTab.getTabAt(0));
        }
        if (tagList != null && tagList.size() > 0) {
            typeTab.getTabAt(0).select();
            highlightTab(typeTab.getTabAt(0));
        }

        if (yearList != null && yearList.size() > 0) {
            yearTab.getTabAt(0).select();
            highlightTab(yearTab.getTabAt(0));
        }

        if (statusList != null && statusList.size() > 0) {
            statusTab.getTabAt(0).select();
            highlightTab(statusTab.getTabAt(0));
        }

        // From here on, each tab change posts the filter at once.
        firstLoad = false;
        // Set by hand because the order listener never ran for tab 0, as the first tab was
        // selected before the listener was added.
        if (orderList != null && orderList.size() > 0) {
            screenEntity.setOrder(orderList.get(0).getNum());
        }
        // A single post carries all initial filter values to the subscribers.
        EventBus.getDefault().post(screenEntity);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Dispatches clicks from the no-network buttons and the search button by view id.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.no_network_solution:
                navigateTo(SolutionActivity.class);
                break;
            case R.id.no_network_retry:
                //重新-网络请求
                loadClassifyData();
                break;
            case R.id.allclassify_search:
                Bundle bundle5 = new Bundle();
                // Tells the search screen that it was opened from this filter page.
                bundle5.putString("mSearchEntrance", "筛选页面搜索");
                navigateWithBundle(SearchActivity.class, bundle5);
                break;
            default:
        }
    }

    @Override
    public View getCustomView() {
        return null;
    }
}
