/*
 * Shows filtered video results in a three-column grid with pull-to-refresh and load-more paging.
 * Filter criteria arrive as a ScreenEntity over EventBus. onCheckChange stores them and loads page
 * 1, and the refresh and load-more gestures later reuse the stored entity. The shared fields page
 * and isRefresh decide whether a response replaces the list or is appended to it. Failures step
 * page back so the next load-more asks for the same page again. After each successful parse, the
 * item total and click count are reported to AnalyticsTracker.
 */
package com.soldeza.ag.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.home.adapter.HomeColumnTypeAdapter;
import com.soldeza.ag.home.entity.RecommendEntity;
import com.soldeza.ag.home.entity.ScreenEntity;
import com.soldeza.ag.home.entity.VideoEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.NetworkPrefs;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.TaggedLogger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AllClassifyVideoFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public HomeColumnTypeAdapter adapter;
    public List<RecommendEntity> recommendList;
    public SmartRefreshLayout refreshLayout;
    public Group emptyGroup;
    /**
     * One-based page to request. It is incremented before a load-more and decremented again when
     * that request fails.
     */
    public int page = 1;
    /**
     * While true, the next successful response replaces the list. It is cleared after that first
     * replacement, so later pages are appended.
     */
    public boolean isRefresh = true;
    public int counts = 0;//电影播放个数反馈
    public String mSearchEntrance;//搜索来源
    /**
     * Null until the first filter event arrives. loadVideos returns at once on null, so gestures
     * send nothing before then.
     */
    public ScreenEntity entity;//从筛选页回传过来的

    public static AllClassifyVideoFragment newInstance(String mSearchEntrance) {

        Bundle args = new Bundle();

        AllClassifyVideoFragment fragment = new AllClassifyVideoFragment();
        args.putString("mSearchEntrance", mSearchEntrance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_allclassifyrecycler;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void initData() {
        //电影播放事件
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            counts++;//电影播放，个数反馈，记录加1
            // getList unwraps the single VideoEntity that the response handler wrapped in a
            // RecommendEntity.
            VideoEntity item = ((RecommendEntity) adapter.getData().get(position)).getList();//当前Item的视频实体
            Bundle bundle = new Bundle();
            bundle.putString("lid", item.getLid());
            bundle.putString("vid", item.getVid());
            bundle.putInt("type_cat", item.getType_cat());
            bundle.putString("title", item.getTitle());
            bundle.putString("score", item.getScore());
            bundle.putString("playTotal", item.getPlayTotal());
            bundle.putString("movieEntrance", "筛选结果页");//电影来源
            navigateToWithBundle(PlayerActivity.class, bundle);
        });
    }

    @Override
    public void initListeners() {
        //下拉刷新上拉加载更多
        initRefreshLayout();
    }

    /**
     * 网络不可用且距离上一次弹框超过10s时弹框，返回是否弹框
     */
    public final boolean isOverDuan() {
        // The time is saved before the dialog is shown, so within 10 000 ms another call returns
        // false. For example, if it was last shown at t=0, a call at t=8 000 returns false and one
        // at t=12 000 shows it again. Airplane mode must also be on.
        long currentTimeMillis = System.currentTimeMillis();
        long lastDialogTime = NetworkPrefs.getInstance().getLastShownTime();
        if (!isNetworkAvailable() && isAirplaneModeOn() && currentTimeMillis - lastDialogTime > 10000L) {
            NetworkPrefs.getInstance().setLastShownTime(currentTimeMillis);
            showAirplaneModeDialog();
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread, so it can touch the views directly. Resetting page and isRefresh
     * makes the new filter's results replace the old list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckChange(ScreenEntity message) {
        entity = message;//记录当前的状态
        page = 1;//重置分页
        isRefresh = true;//重置
        loadVideos(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from onStart until here, so events still arrive while the fragment is
        // stopped. The isRegistered check in onStart avoids EventBus throwing on a second
        // register.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 请求筛选视频接口
     */
    public void loadVideos(ScreenEntity screenEntity) {
        if (screenEntity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("order", screenEntity.getOrder());
        params.put("tid", screenEntity.getTid());
        params.put("year", screenEntity.getYear());
        params.put("status", screenEntity.getStatus());
        // areaId is turned into text by concatenation. The other values are put as returned and
        // may be null, which HashMap accepts.
        params.put("areaId", screenEntity.getAreaId() + "");
        params.put("page", page + "");

        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String errMsg) {
                // Undo the page++ from onLoadMore so the failed page is requested again. Page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                // Both indicators are stopped because the callback cannot tell which gesture
                // started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showEmpty();
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                loadVideos(screenEntity);
            }

            @Override
            public void onResult(String body, String url, int status, String msg) {
                // The content state is restored before the status is checked. The branches below
                // may switch to the empty view again.
                showContent();
                refreshLayout.finishRefresh();//结束刷新
                refreshLayout.finishLoadMore();//结束加载

                TaggedLogger.logRawMessage(body);
                if (status == 2000) {
                    if (!TextUtils.isEmpty(body)) {
                        // Brings the list back if an earlier empty result had hidden it.
                        if (recyclerView.getVisibility() == View.GONE) {
                            emptyGroup.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A body without totalPage or data throws JSONException. That
                            // exception is caught below, leaving the list and page unchanged.
                            int totalPage = jsonObject.getInt("totalPage");//获取总的页码
                            String s = jsonObject.get("data").toString();
                            List<VideoEntity> tempList = new Gson()
                                    .fromJson(s, new TypeToken<List<VideoEntity>>() {
                                    }.getType());

                            List<RecommendEntity> entitys = new ArrayList<>();
                            // The adapter holds RecommendEntity items, so each video is wrapped.
                            // The click handler unwraps it with getList.
                            for (VideoEntity bean : tempList) {
                                entitys.add(new RecommendEntity(bean, 4));
                            }

                            if (isRefresh) {//下拉刷新
                                adapter.setNewInstance(entitys);
                                isRefresh = false;
                            } else {//上拉加载
                                adapter.addData(entitys);
                            }
                            // Load-more is disabled once the last page arrives. For example, with
                            // totalPage=3, the third successful load-more (page 3) ends paging.
                            if (page == totalPage) {//加载到达最后一页
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            //只有刷新后再上拉才算，每次第一次刷新需要重置数据
                            if (page == 1) {
                                // Clicks made before a new first page are discarded. Analytics
                                // then receives the total items shown and the clicks since that
                                // page.
                                counts = 0;
                            }
                            //搜索来源统计
                            AnalyticsTracker.instance.trackSearchMovie(mSearchEntrance, "筛选搜索", adapter.getData().size(), counts);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TaggedLogger.logMessage(e.toString());
                        }
                    } else {
                        // An empty body shows the empty view only on page 1. On later pages the
                        // existing list is kept.
                        if (page == 1 && recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                            emptyGroup.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (page == 1 && recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        emptyGroup.setVisibility(View.VISIBLE);
                    }
                    // No toast for the two session codes handled inside ApiManager.
                    if (status != ApiManager.TOKEN_EXPIRED
                            && status != ApiManager.LOGGED_IN_ELSEWHERE) {
                        showLongToast(msg);
                    }
                    // Roll back a load-more page so it is retried next time, as in onFailure.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        }).postJsonFlagged(ApiUrls.SCREEN_VIDEOS, false, params);
    }

    /**
     * 初始化下拉刷新
     */
    public final void initRefreshLayout() {
        // Auto load-more starts the onLoadMore listener as the list nears its end, without an
        // explicit pull.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //下拉刷新
            @Override
            public void onRefresh(final RefreshLayout rl) {
                // Flags set before the request make its result replace the list.
                if (isNetworkAvailable()) {
                    isRefresh = true;//下拉刷新置位true
                    page = 1;
                    loadVideos(entity);
                } else {
                    // The toast is shown only when the airplane-mode dialog was not. The spinner
                    // is stopped here because no request is made.
                    if (!isOverDuan()) {
                        showToast(getString(R.string.network_disconnect));
                    }
                    rl.finishRefresh();
                }
            }

            //上拉加载更多
            @Override
            public void onLoadMore(final RefreshLayout rl) {
                if (isNetworkAvailable()) {
                    // Advanced before the request. onFailure and non-2000 responses move it back.
                    page++;
                    loadVideos(entity);
                } else {
                    if (!isOverDuan()) {
                        showToast(getString(R.string.network_disconnect));
                    }
                    rl.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Saved for the adapter and for the analytics call in loadVideos.
        mSearchEntrance = getArguments().getString("mSearchEntrance");

        recommendList = new ArrayList<>();
        emptyGroup = view.findViewById(R.id.group);
        refreshLayout = view.findViewById(R.id.allclassify_refresh);
        recyclerView = view.findViewById(R.id.allclassify_recycler);
        // Three columns with 20dp horizontal and 6dp vertical gaps. No divider is drawn under the
        // last row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        GridItemDecoration decoration = new GridItemDecoration.Builder(getActivity())
                .setHorizontalSpan(R.dimen.dp_20)
                .setVerticalSpan(R.dimen.dp_6)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build();
        recyclerView.addItemDecoration(decoration);

        // recommendList is only the initial data. setNewInstance later swaps in each fresh first
        // page.
        adapter = new HomeColumnTypeAdapter(getActivity(), recommendList);
        adapter.setSearchEntrance(mSearchEntrance);//设置搜索来源
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewClick(View view) {
    }
}
