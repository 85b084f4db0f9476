/*
 * Home screen fragment that loads the list of channel titles, builds one column page per title
 * inside a view pager with a tab indicator above it, and routes the header buttons to search,
 * classify, scheduling and watch-list screens. Loading starts from initListeners, each timer tick
 * and each reload: loadData checks the network, then fetchTitlesFromNetwork takes titles once from
 * HomeTitleCache or posts to the home titles endpoint, and both paths run parseTitles and then
 * selectTabByCvid. selectedCvid, set from the arguments or an EventBus HomeAdvertJumpEntity, picks
 * the tab whose cvid matches. searchEntrance follows the selected channel and is passed to the
 * search and classify screens.
 */
package com.soldeza.ag.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.BingeWatchingActivity;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.home.activity.AllClassifyActivity;
import com.soldeza.ag.home.activity.SchedulingActivity;
import com.soldeza.ag.home.activity.SearchActivity;
import com.soldeza.ag.home.adapter.HomeTabAdapter;
import com.soldeza.ag.home.entity.HomeAdvertJumpEntity;
import com.soldeza.ag.home.entity.HomeTitleBean;
import com.soldeza.ag.home.entity.HomeTitleEntity;
import com.soldeza.ag.home.fragment.HomeColumnFragment;
import com.soldeza.ag.view.NoScrollViewPager;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiManager;
import unnamed.DisplayUtils;
import unnamed.HomeTitleCache;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LoginHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.TaggedLogger;
import unnamed.ApiUrls;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.UserPrefs;
import unnamed.WindowStyleUtils;

public class HomeFragment extends BaseFragment{
    public LinearLayout contentLayout;
    public MagicIndicator magicIndicator;
    public TextView searchTv;
    public NoScrollViewPager viewPager;
    public ImageView allClassifyButton;
    public ImageView schedulingButton;
    public ImageView myLikeButton;

    /**
     * Kept in step with columnFragments: index i of each list, and page i of the pager, all belong
     * to the same channel; a successful parse replaces this list and rebuilds the other.
     */
    public List<HomeTitleEntity> titleEntities;
    public List<Fragment> columnFragments;

    /**
     * Format pattern whose %s is filled with a channel name; until the first titles are parsed,
     * screens opened from search or classify receive the pattern with %s still in it.
     */
    public String searchEntrance = "首页%s频道";
    /**
     * Guards onResume so the screen view is reported on the first resume only; later reappearances
     * are reported by onHiddenChanged.
     */
    public boolean isReport = false;

    /**
     * 需要跳转到的Tab对应的Cvid(频道id)
     */
    public int selectedCvid;

    /**
     * Recreated on every successful parse, since each parse builds a new fragment list.
     */
    public HomeTabAdapter tabAdapter;

    /**
     * The bundle may carry an int under "cVid", which initView reads as the tab to open.
     */
    public static HomeFragment newInstance(Bundle bundle){
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void onTimerTickHook() {
        // Each timer tick repeats the whole load, including the loading view and a fresh network
        // request.
        loadData();
    }

    @Override
    public void initData() {
        // These views are looked up in initView, so this method depends on initView having run
        // first.
        allClassifyButton.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        schedulingButton.setOnClickListener(this);
        myLikeButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes titleEntities directly, which holds because the pager's adapter
                // is built from the same list in the same order.
                searchEntrance = String.format("首页%s频道",titleEntities.get(position).getVname());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onReload() {
        loadData();
    }

    @Override
    public void onViewClick(View view) {
        Bundle bundle;
        // Search and classify both receive searchEntrance under "mSearchEntrance"; scheduling gets
        // no extras.
        switch (view.getId()){
            case R.id.search_tv:
                bundle = new Bundle();
                bundle.putString("mSearchEntrance",searchEntrance);
                navigateToWithBundle(SearchActivity.class,bundle);
                break;
            case R.id.home_allclassify:
                bundle = new Bundle();
                bundle.putString("mSearchEntrance",searchEntrance);
                navigateToWithBundle(AllClassifyActivity.class,bundle);
                break;
            case R.id.home_Scheduling:
                navigateTo(SchedulingActivity.class);
                break;
            case R.id.home_my_like:
                // A null or empty token sends the user to login instead of the watch list.
                if (TextUtils.isEmpty(UserPrefs.getToken())){
                    LoginHelper.toLogin(this);
                }else {
                    navigateTo(BingeWatchingActivity.class);
                }
                break;
        }
    }

    @Override
    public void initListeners() {
        loadData();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        View statusBarView = rootView.findViewById(R.id.status_bar_view);

        StatusBarUtil.setTransparentForImageView(getActivity(), null);
        StatusBarUtil.setLightMode(getActivity());
        // The spacer view is given the status bar's height so content starts below the transparent
        // status bar.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = DisplayUtils.getStatusBarHeight(getActivity());
        statusBarView.setLayoutParams(params);
        WindowStyleUtils.setLightStatusBar(getActivity().getWindow(), true);
        StatusBarUtil.setDarkMode(getActivity());

        //获取传入的Cvid标识
        Bundle bundle = getArguments();
        // Without arguments selectedCvid stays 0, which selectTabByCvid treats as no tab to jump
        // to.
        if (bundle != null){
            selectedCvid = bundle.getInt("cVid");
            logDebug("selectCvid:"+selectedCvid);
        }
        // Created before any load so the page listener, indicator adapter and selectTabByCvid work
        // on empty lists instead of null.
        titleEntities = new ArrayList<>();
        columnFragments = new ArrayList<>();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.home_contentLayout);
        setStatusLayoutManager(contentLayout);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.home_magic_indicator);
        searchTv = (TextView) rootView.findViewById(R.id.search_tv);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.home_viewpager);
        allClassifyButton = (ImageView) rootView.findViewById(R.id.home_allclassify);
        schedulingButton = (ImageView) rootView.findViewById(R.id.home_Scheduling);
        myLikeButton = (ImageView) rootView.findViewById(R.id.home_my_like);
    }

    public final void loadData(){
        // When offline only checkNetwork runs; nothing loads until the next reload or timer tick.
        if(isNetworkAvailable()) {
            showLoading();
            fetchTitlesFromNetwork();
        } else {
            checkNetwork();
        }
    }

    /**
     * Eventbus跳转Tab操作
     * @param entity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeSelectTopTab(HomeAdvertJumpEntity entity){
        // The jump is applied at once against the current titles; if none are loaded yet the loop
        // matches nothing, but the value stays set for the selectTabByCvid call after the next
        // load.
        selectedCvid = entity.getcVid();
        logDebug("Home接收到EventBus:"+selectedCvid);
        selectTabByCvid();
    }

    /**
     * 根据Cvid标识跳转到对应的Tab
     */
    public final void selectTabByCvid(){
        // Each title's cvid string is parsed as an int and compared; the loop does not stop at a
        // match, so the last matching tab wins. For example, selectedCvid 12 with cvids "3" and
        // "12" selects page 1. A non-numeric cvid throws NumberFormatException.
        if (selectedCvid != 0){
            for (int i = 0;i<titleEntities.size();i++){
                if (selectedCvid == Integer.parseInt(titleEntities.get(i).getCvid())){
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }


    /**
     * 解析成频道，并赋值
     * @param values
     */
    public final void parseTitles(String values) {
        // Replaces the list with the Gson result when it is non-empty. Gson returns null for an
        // empty body, and both null and an empty array lead to showEmpty.
        List<HomeTitleEntity> parsed = new Gson().fromJson(values, new TypeToken<List<HomeTitleEntity>>(){}.getType());
        if(parsed != null && parsed.size() > 0) {
            titleEntities = parsed;
            //首页频道对应fragment的集合
            // A reload builds the set again, so the fragments of the previous titles are dropped.
            columnFragments.clear();
            // Each column page receives its channel's cvid as a string, its tab title and its
            // index in the list.
            for(int i = 0; i < titleEntities.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString("cVid",titleEntities.get(i).getCvid());
                bundle.putString("mTabTitle",titleEntities.get(i).getVname());
                bundle.putInt("index",i);
                columnFragments.add(HomeColumnFragment.newInstance(bundle));
            }

            // The child fragment manager is used because the column pages are nested inside this
            // fragment.
            tabAdapter = new HomeTabAdapter(getChildFragmentManager(), titleEntities, columnFragments);
            viewPager.setAdapter(tabAdapter);
            // The indicator is rebuilt after the adapter so its tab count and titles come from the
            // list just parsed.
            setupIndicator();

            //获取首页第0个名字
            if(titleEntities != null && titleEntities.size() > 0) {
                searchEntrance = String.format("首页%s频道", titleEntities.get(0).getVname());
            }

        } else {
            showEmpty();
        }
    }

    public final void setupIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count is read live from titleEntities, so it reflects whatever list the
                // field holds when the navigator asks.
                return titleEntities.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dpToPx(2));
                indicator.setLineWidth(DisplayUtils.dpToPx(10));
                // The corner radius is half the 2dp line height, 1dp, which rounds the ends of the
                // 10dp-wide underline fully.
                indicator.setRoundRadius(DisplayUtils.dpToPx(2) / 2.0f);
                indicator.setYOffset(DisplayUtils.dpToPx(2));
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titleEntities.get(index).getVname());
                simplePagerTitleView.setTextColor(Color.WHITE);
                simplePagerTitleView.setClipColor(Color.WHITE);
                simplePagerTitleView.setTextSize(DisplayUtils.spToPx(getActivity(), 18));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final per title view, so each tab jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection changes to the indicator so the underline and
        // scaled titles follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onStart but is undone only here, so tab-jump events are still
        // delivered while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public final void fetchTitlesFromNetwork() {
        // Cached titles are used once: the first bean's content is parsed, then the cache is
        // cleared, so the next load goes to the network. This path also calls selectTabByCvid.
        List<HomeTitleBean> titles = HomeTitleCache.getInstance().getTitles();
        if(titles != null && titles.size() > 0) {
            // The content view is shown before parsing; parseTitles may then switch to the empty
            // view if the cached content yields no titles.
            showContent();
            parseTitles(titles.get(0).getContent());
            selectTabByCvid();
            // Unlike onResult, this path has no try/catch, so an exception from parsing or from
            // selectTabByCvid reaches the caller and the cache is not cleared.
            HomeTitleCache.getInstance().clear();
        } else {
            // The host activity is cast to BaseActivity for ApiManager; hosting this fragment in
            // another activity type throws ClassCastException here.
            ApiManager manager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response, String errorCode) {
                    // A failure shows the error view; the user's retry runs the fetch again.
                    showError();
                    TaggedLogger.logMessage(response.getMessage());
                }

                @Override
                public void onRetry(HttpResponse response, String errorCode) {
                    // A retry re-runs the whole fetch, which checks the cache before posting
                    // again.
                    fetchTitlesFromNetwork();
                }

                @Override
                public void onResult(String emptyBody, String httpMessage, int statusCode, String requestId) {
                    // The raw response body is logged before parsing, so it is visible even when
                    // parsing fails.
                    TaggedLogger.logRawMessage(emptyBody);
                    // The try covers Gson syntax errors and the cvid parsing in selectTabByCvid;
                    // any exception there ends on the error view.
                    try {
                        showContent();
                        parseTitles(emptyBody);
                        selectTabByCvid();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            });
            // The request body is an empty map.
            manager.postJsonWithFlag(ApiUrls.HOME_TITLES, false, new HashMap<>());
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reports the screen view each time the fragment is shown again after being hidden;
            // the first appearance is reported by onResume.
            AnalyticsTracker.instance.trackAppViewScreen("首页");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isReport) {
            isReport = true;
            AnalyticsTracker.instance.trackAppViewScreen("首页");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber registers twice, so registration is checked first
        // because onStart runs on every return to the foreground.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
}
