/*
 * Shows a paged list of specials and opens the details screen for a tapped row. The first fetch
 * happens lazily: onHiddenChanged records visibility and onLazyInitView loads once the fragment is
 * shown, while onReload and onTimerTickHook reload page 1 later. Pull-to-refresh and load-more set
 * the shared page and refreshing fields before calling requestSpecials. Its callback reads
 * refreshing to replace or append the adapter data, and calls rollBackLoadMorePage to undo a
 * load-more step that failed or came back empty. initView must run before initData and before any
 * response, since it creates the adapter both use.
 */
package com.soldeza.ag.special;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.special.activity.SpecialDetailsActivity;
import com.soldeza.ag.special.adapter.SpecialListAdapter;
import com.soldeza.ag.special.entity.SpecialListEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.BaseApiManager;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.TaggedLogger;

public class SpecialFragment extends BaseFragment {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView specialList;
    /**
     * 1-based page sent as "page". Load-more raises it before the request, refresh and reload set
     * it to 1, and rollBackLoadMorePage lowers it, never below 1.
     */
    public int page;
    public List<SpecialListEntity> items;
    public SpecialListAdapter adapter;
    /**
     * True while the pending request is a refresh or reload: the response replaces the list and an
     * empty result shows the no-special message. False after load-more: the response appends and
     * an empty result ends load-more.
     */
    public boolean refreshing;
    /**
     * visible mirrors the latest onHiddenChanged value; loaded becomes true on the first lazy
     * fetch and is never reset in this class.
     */
    public boolean visible;
    public boolean loaded;

    /**
     * Starts hidden and not loaded, on page 1 in refresh mode, so nothing is fetched until the
     * fragment is reported as shown.
     */
    public SpecialFragment() {
        this.page = 1;
        this.refreshing = true;
        this.visible = false;
        this.loaded = false;
    }

    public static SpecialFragment newInstance() {
        Bundle args = new Bundle();
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReload() {
        // loadDataIfNetworkAvailable also calls showLoading when the network is up; this call
        // covers the no-network path too.
        showLoading();
        this.loadDataIfNetworkAvailable();

    }

    @Override
    public void onTimerTickHook() {
        // Each tick reloads from page 1 in refresh mode, so its response replaces any pages added
        // by load-more.
        this.loadDataIfNetworkAvailable();
    }

    @Override
    public void initData() {
        // The clicked item comes from the adapter's data at that position. The bundle keys must
        // match what SpecialDetailsActivity.handleArguments reads, and only "sVid" is kept there.
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Bundle bundle = new Bundle();
                bundle.putString("typeCat", ((SpecialListEntity) adapter.getData().get(position)).
                        getType_cat());
                bundle.putString("sVid", ((SpecialListEntity) adapter.getData().get(position)).
                        getSvid());

                SpecialFragment.this.navigateToWithBundle(SpecialDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setDarkMode(this.getActivity());
        // items is handed to the adapter below; later changes go through the adapter's
        // setNewInstance and addData.
        this.items = new ArrayList<SpecialListEntity>();
        this.refreshLayout = view.findViewById(R.id.special_refresh);
        setStatusLayoutManager(refreshLayout);
        (this.specialList = view.findViewById(R.id.special_speciallist)).setLayoutManager(new
                LinearLayoutManager(this.getActivity()));
        // The divider height 15 is passed as it stands, while the details screen converts its 15
        // from dp to pixels first.
        this.specialList.addItemDecoration(new DividerRecyclerItemDecoration(this.getActivity(), 0,
                15, this.getResources().
                getColor(R.color.white)));
        
        this.specialList.setNestedScrollingEnabled(false);
        this.adapter = new SpecialListAdapter(this.getActivity(), R.layout.item_speciallist, this.items);
        this.specialList.setAdapter(this.adapter);
        this.initRefresh();
    }

    /**
     * Only the page is sent. The callback reads refreshing and page when the answer arrives, so
     * callers must set both before calling here.
     */
    public final void requestSpecials() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("page", this.page + "");
        new ApiManager((BaseActivity) this.getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String msg) {
                // Both animations are stopped because the same callback serves refresh and
                // load-more.
                SpecialFragment.getRefreshLayout(SpecialFragment.this).finishRefresh();
                SpecialFragment.getRefreshLayout(SpecialFragment.this).finishLoadMore();
                // Example: load-more moved page from 2 to 3 and the request failed; page goes back
                // to 2, so the next load-more asks for 3 again.
                SpecialFragment.this.rollBackLoadMorePage();
                showEmpty();
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // Retries with whatever page and refreshing hold now, without resetting them.
                loadList(SpecialFragment.this);
            }

            @Override
            public void onResult(String data, String url, int code, String message) {
                SpecialFragment.getRefreshLayout(SpecialFragment.this)
                        .finishRefresh();
                SpecialFragment.getRefreshLayout(SpecialFragment.this).finishLoadMore();
                // Only code 2000 with a non-empty body is parsed; anything else takes the else
                // branch.
                if (code == 2000 && !TextUtils.isEmpty(data)) {
                    TaggedLogger.logRawMessage(data);
                    try {
                        // The body is read as a JSON array of entities. A parse exception shows
                        // the empty view and leaves page unchanged.
                        final List<SpecialListEntity> items = new Gson().fromJson(
                                data, new TypeToken<List<SpecialListEntity>>() {
                                }.getType());
                        if (items != null && items.size() != 0) {
                            showContent();
                            // Refresh replaces the adapter data; load-more appends to it.
                            if (SpecialFragment.isRefreshing(SpecialFragment.this)) {
                                SpecialFragment.getAdapter(SpecialFragment.this).setNewInstance(items);
                            } else {
                                SpecialFragment.getAdapter(SpecialFragment.this).addData(items);
                            }
                            SpecialFragment.getAdapter(SpecialFragment.this).notifyDataSetChanged();
                        } else {
                            SpecialFragment.this.rollBackLoadMorePage();
                            // An empty first page says there are no specials; an empty later page
                            // keeps the list and ends load-more.
                            if (SpecialFragment.isRefreshing(SpecialFragment.this)) {
                                showMessage(getResources().getString(R.string.noSpecial));
                            } else {
                                SpecialFragment.getRefreshLayout(SpecialFragment.this).finishLoadMoreWithNoMoreData();
                            }
                            SpecialFragment.getAdapter(SpecialFragment.this).addData(new ArrayList<>());
                        }
                    } catch (Exception e) {
                        showEmpty();
                        e.printStackTrace();
                    }
                } else {
                    // The no-special message is shown in both modes here. The server message is
                    // toasted unless the code is TOKEN_EXPIRED or LOGGED_IN_ELSEWHERE, which
                    // return without it.
                    SpecialFragment.this.rollBackLoadMorePage();
                    showMessage(getResources().getString(R.string.noSpecial));
                    if (code == BaseApiManager.TOKEN_EXPIRED || code == BaseApiManager.LOGGED_IN_ELSEWHERE) {
                        return;
                    }
                    SpecialFragment.this.showLongToast(message);
                }
            }
        }).postJsonWithFlag(ApiUrls.SPECIAL_LIST, false, map);
    }

    public final void initRefresh() {
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh sets the mode and page before the request so the response replaces the
                // list with page 1.
                setRefreshing(SpecialFragment.this, true);
                setPage(SpecialFragment.this, 1);
                loadList(SpecialFragment.this);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page moves forward before the request is sent. A failed or empty load-more
                // moves it back.
                getAndIncrementPage(SpecialFragment.this);
                setRefreshing(SpecialFragment.this, false);
                loadList(SpecialFragment.this);
            }
        });
    }

    /**
     * Only network availability is checked here.
     */
    public final void loadDataIfNetworkAvailable() {
        // Does the same reset as pull-to-refresh and also shows the loading view. Without network
        // it only calls checkNetwork and leaves page and refreshing as they are.
        if (isNetworkAvailable()) {
            this.page = 1;
            this.refreshing = true;
            this.showLoading();
            this.requestSpecials();
        } else {
            this.checkNetwork();
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible is updated before onLazyInitView so that showing the fragment can trigger its
        // first fetch.
        this.visible = !hidden;
        this.onLazyInitView();
        if (!hidden) {
            // Every show, not only the first, sends a screen-view event.
            AnalyticsTracker.instance.trackAppViewScreen("专题");
        }
    }

    @Override
    public void onLazyInitView() {
        // loaded flips before the request goes out, so onLazyInitView fetches at most once. A failed
        // first load is not repeated by showing the tab again; only refresh, onReload or
        // onTimerTickHook fetch again.
        if (this.visible && !this.loaded) {
            this.loaded = true;
            this.loadDataIfNetworkAvailable();
        }
    }

    /**
     * Post-increment: returns the old page and leaves page one higher; onLoadMore ignores the
     * return value.
     */
    public static int getAndIncrementPage(final SpecialFragment fragment) {
        return fragment.page++;
    }

    private void rollBackLoadMorePage() {
        // Only undoes a load-more step. In refresh mode page is already 1 and stays there; a
        // failed load-more at page 3 brings it back to 2.
        if (!this.refreshing && this.page > 1) {
            this.page--;
        }
    }

    /**
     * These static accessors are how the anonymous listeners and callbacks above reach the
     * fragment's fields.
     */
    public static boolean setRefreshing(final SpecialFragment fragment, final boolean refreshing) {
        return fragment.refreshing = refreshing;
    }

    public static int setPage(final SpecialFragment fragment, final int page) {
        return fragment.page = page;
    }

    public static void loadList(final SpecialFragment fragment) {
        fragment.requestSpecials();
    }

    public static boolean isRefreshing(final SpecialFragment fragment) {
        return fragment.refreshing;
    }

    public static SmartRefreshLayout getRefreshLayout(final SpecialFragment fragment) {
        return fragment.refreshLayout;
    }

    public static SpecialListAdapter getAdapter(final SpecialFragment fragment) {
        return fragment.adapter;
    }
}
