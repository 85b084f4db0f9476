/*
 * Builds one channel page of the home screen from two requests keyed by the same channel id.
 * loadBanner fills the banner that sits as the list header. loadColumns fetches rows page by page,
 * filters them through canShow and feeds them to the adapter. The page field is shared by the
 * refresh and load-more callbacks and the list request; each request copies it, and a failed page
 * is rolled back so the next load more asks for it again. Arguments must be set before initView
 * runs, since cVid and tabTitle are read only from them.
 */
package com.soldeza.ag.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.home.adapter.BannerImageCustomAdapter;
import com.soldeza.ag.home.adapter.HomeColumnAdapter;
import com.soldeza.ag.home.entity.BannerEntity;
import com.soldeza.ag.home.entity.HomeColumnEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.TaggedLogger;

/**
 * One home channel page: the channel's banner as the list header, then its rows (columns of
 * videos, image adverts, icon adverts) from the category list, page by page, with pull to refresh
 * and load more. The rows route their taps themselves (HomeColumnAdapter).
 */
public class HomeColumnFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public Banner banner;
    public HomeColumnAdapter adapter;
    public List<HomeColumnEntity> columnList;
    public List<BannerEntity> bannerList;
    /**
     * Channel id, sent as "cVid" with the banner and list requests.
     */
    public String cVid;
    public String tabTitle;
    /**
     * Page of the current or next list request, starting at 1; refresh resets it and load more
     * raises it before the request.
     */
    public int page = 1;

    public static Fragment newInstance(Bundle bundle) {
        HomeColumnFragment fragment = new HomeColumnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_column;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cVid = bundle.getString("cVid");
            tabTitle = bundle.getString("mTabTitle");
        }
        columnList = new ArrayList<>();
        bannerList = new ArrayList<>();
        refreshLayout = view.findViewById(R.id.home_column_refresh);
        recyclerView = view.findViewById(R.id.home_column_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the list's parent only for layout params and not attached, because
        // addHeaderView below makes it the adapter's header. It stays hidden until loadBanner
        // finds images.
        banner = (Banner) getLayoutInflater().inflate(R.layout.header_homebanner, (ViewGroup) recyclerView.getParent(), false);
        banner.setVisibility(View.GONE);
        adapter = new HomeColumnAdapter(getActivity(), columnList);
        adapter.setEntrance(String.format("首页%s频道", tabTitle));
        adapter.addHeaderView(banner);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh restarts at page 1 and reloads the banner too; load more only fetches
                // the next page of rows.
                page = 1;
                loadBanner();
                loadColumns();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Raised before the request, and loadColumns rolls it back if that page fails. For
                // example, page 3 failing leaves page at 2.
                page++;
                loadColumns();
            }
        });
    }

    @Override
    public void initListeners() {
        loadBanner();
        loadColumns();
    }

    @Override
    public void onViewClick(View view) {
    }

    public final void loadBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("cVid", cVid);
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadBanner();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                List<String> images = new ArrayList<>();
                // Only code 2000 with data is parsed; any other outcome leaves images empty and
                // hides the banner.
                if (code == 2000 && !TextUtils.isEmpty(data)) {
                    try {
                        List<BannerEntity> list = new Gson().fromJson(new JSONObject(data).getString("list"),
                                new TypeToken<List<BannerEntity>>() {
                                }.getType());
                        if (list != null) {
                            // A null list keeps the previous banners, so the images below then
                            // come from them. bannerList is replaced before images is built from
                            // it, which keeps each click position pointing at the entity whose
                            // image was shown.
                            bannerList = list;
                        }
                        for (BannerEntity entity : bannerList) {
                            images.add(entity.getImgUrl());
                        }
                    } catch (JSONException e) {
                        TaggedLogger.logMessage(e.toString());
                    }
                }
                if (images.isEmpty()) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                banner.setVisibility(View.VISIBLE);
                banner.setAdapter(new BannerImageCustomAdapter(images, getActivity()));
                // position is an index into images, which was filled from bannerList in the same
                // order.
                banner.setOnBannerListener((bannerData, position) ->
                        AdvertJumpUtils.advertJump(getActivity(), bannerList.get(position), false));
                banner.setIndicatorGravity(2);
                banner.start();
            }
        }).postJson(ApiUrls.BANNER_LIST, map);
    }

    /**
     * Page 1 replaces the rows, later pages are appended; the last page turns load more off until
     * the next refresh.
     */
    public final void loadColumns() {
        // Copied because page can change before this response arrives, through another load more
        // or a refresh. The callbacks use this value, not the field.
        final int requestPage = page;
        Map<String, String> map = new HashMap<>();
        map.put("cVid", cVid);
        map.put("page", String.valueOf(requestPage));
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only pages after the first roll back. A failed request for page 4 sets page to
                // 3, so the next load more asks for 4 again; page 1 stays 1.
                if (requestPage > 1) {
                    page = requestPage - 1;
                }
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadColumns();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code != 2000) {
                    if (requestPage > 1) {
                        page = requestPage - 1;
                    }
                    // Token-expired and logged-in-elsewhere codes get no toast here; every other
                    // failure code shows the server message.
                    if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                        showLongToast(msg);
                    }
                    return;
                }
                List<HomeColumnEntity> rows = new ArrayList<>();
                // Defaults to the requested page. When data is empty, is not a JSON object or
                // lacks totalPage, this page counts as the last and load more is turned off.
                int totalPage = requestPage;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        totalPage = obj.optInt("totalPage", requestPage);
                        List<HomeColumnEntity> list = new Gson().fromJson(obj.getString("list"),
                                new TypeToken<List<HomeColumnEntity>>() {
                                }.getType());
                        if (list != null) {
                            for (HomeColumnEntity entity : list) {
                                if (canShow(entity)) {
                                    rows.add(entity);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        TaggedLogger.logMessage(e.toString());
                    }
                }
                // The first page replaces all rows and clears the no-more-data state left by an
                // earlier last page; later pages append. An empty first page therefore empties the
                // list.
                if (requestPage == 1) {
                    refreshLayout.setNoMoreData(false);
                    adapter.setList(rows);
                } else {
                    adapter.addData(rows);
                }
                // With totalPage 5, page 5 or any later page ends loading, while page 4 leaves
                // load more on.
                if (requestPage >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }).postJson(ApiUrls.CATEGORY_VIDEO_LIST, map);
    }

    /**
     * A row is shown only when it has what its view type binds: videos for a column (style "6"
     * also takes the first one as its header), the advert for an image advert, a first package
     * of icons for an icon advert.
     */
    public static boolean canShow(HomeColumnEntity entity) {
        // Called for each parsed row before it reaches the adapter; rows with any other itemType
        // are dropped by the default branch.
        switch (entity.getItemType()) {
            case 1:
                return entity.getList() != null && !entity.getList().isEmpty();
            case 2:
                return entity.getAdvert() != null;
            case 3:
                return entity.getIconAdvertPackage() != null
                        && entity.getIconAdvertPackage().getList() != null
                        && !entity.getIconAdvertPackage().getList().isEmpty()
                        && entity.getIconAdvertPackage().getList().get(0).getList() != null;
            default:
                return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay resumes only when the last banner load showed images; a hidden banner is not
        // started.
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops autoplay whenever the page leaves the screen; onStart restarts it.
        if (banner != null) {
            banner.stop();
        }
    }
}
