/*
 * Shows one video category, chosen by the "cVid" argument, as a banner header above a three-column
 * grid of category sections. initView builds the list, the header and a span lookup. initListeners
 * sends the banner and category requests and wires pull-to-refresh, which sends both again. Each
 * callback parses the JSON "list" with Gson, rebuilds the banner or the section rows, and ends the
 * refresh spinner, so whichever response arrives first stops it. Taps on video rows open
 * PlayerActivity, and the banner's playback follows onStart and onStop.
 */
package com.soldeza.ag.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.home.adapter.BannerImageCustomAdapter;
import com.soldeza.ag.home.adapter.HomeColumnTypeAdapter;
import com.soldeza.ag.home.entity.BannerEntity;
import com.soldeza.ag.home.entity.HomeEntity;
import com.soldeza.ag.home.entity.RecommendEntity;
import com.soldeza.ag.home.entity.VideoEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.view.HomeGridItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 其他分类页面
 */

public class OtherClassifyFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public HomeColumnTypeAdapter adapter;

    /**
     * Flat row model given to the adapter: loadCategoryList clears and refills this same instance
     * and then hands the same object back to the adapter.
     */
    public List<RecommendEntity>  recommendList;

    /**
     * Category id read from the fragment arguments and sent as the "cVid" field of each category
     * request.
     */
    public String categoryVid;

    public SmartRefreshLayout refreshLayout;

    public Banner banner;
    /**
     * Replaced whole by each banner response. Banner click positions index into it, because the
     * image URLs are built from it in the same order.
     */
    public List<BannerEntity>  bannerList;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_oterclassify;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The fragment must be created with an argument bundle, or getArguments() returns null and
        // this call fails.
        categoryVid = getArguments().getString("cVid");
        recommendList = new ArrayList<>();
        bannerList=new ArrayList<>();
        refreshLayout=view.findViewById(R.id.otherclassify_refresh);
        recyclerView = view.findViewById(R.id.otherclassify_coverlist);
        // The list's parent is passed only for layout params and the view is not attached here,
        // because it is added below as the adapter's header view.
        banner = (Banner) getLayoutInflater().inflate(R.layout.header_homebanner, (ViewGroup) recyclerView.getParent(), false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        HomeGridItemDecoration itemDecoration=new HomeGridItemDecoration(30,0,6,getResources().getColor(R.color.white));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomeColumnTypeAdapter(getActivity(), recommendList);
        adapter.setSearchEntrance("其他分类页面");
        adapter.addHeaderView(banner);
        recyclerView.setAdapter(adapter);
        // Position 0 is the banner header, so item types are looked up at position - 1
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section titles (type 1) and dividers (type 3) fill a whole row, and videos take
                // one of three columns. With sections A (two videos) and B (one video) this gives:
                // 0 header→3, 1 title A→3, 2 and 3 videos→1 each, 4 title B→3, 5 video→1, 6
                // divider→3. Any position outside the data range also gets 3.
                if (position>0 && position<=adapter.getData().size()){
                    int type=adapter.getData().get(position-1).getItemType();
                    if (type==1 || type==3){
                        return 3;
                    }else {
                        return 1;
                    }
                }else {
                    return 3;
                }
            }
        });
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initListeners() {
        // The requests are sent before the refresh listener is set. Their callbacks only finish a
        // refresh and never start one.
        loadBanner();
        initRefresh();
        loadCategoryList();
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position is used directly as an index into getData(), with no header offset,
                // unlike the span lookup. Only video rows (type 2) respond, passing the list id,
                // an empty "vid" and the list's type_cat.
                if (adapter.getData().get(position).getItemType()==2){
                    Bundle bundle = new Bundle();
                    bundle.putString("lid", adapter.getData().get(position).getList().getLid());
                    bundle.putString("vid","");
                    bundle.putInt("type_cat", adapter.getData().get(position).getList().getType_cat());
                    navigateToWithBundle(PlayerActivity.class,bundle);
                }
            }
        });
    }

    public final void loadBanner(){
        ApiManager apiManager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {
                // A network failure only stops the spinner, and the banner keeps whatever it
                // showed before.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                // Sends the same request again with a new ApiManager and callback.
                loadBanner();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                refreshLayout.finishRefresh();
                // An empty body hides the banner and shows the server message, except for the
                // expired-token and logged-in-elsewhere codes.
                if (!TextUtils.isEmpty(data)){
                    try {
                        JSONObject obj=new JSONObject(data);
                        String str=obj.getString("list");
                        Gson gson=new Gson();
                        bannerList = gson.fromJson(str, new TypeToken<List<BannerEntity>>() {
                        }.getType());
                        List<String> images=new ArrayList<>();

                        for (BannerEntity entity:bannerList){
                            images.add(entity.getImgUrl());
                        }
                        // An empty "list" hides the header rather than showing an empty carousel.
                        if (images.isEmpty()){
                            banner.setVisibility(View.GONE);
                        }else {
                            banner.setVisibility(View.VISIBLE);
                            banner.setAdapter(new BannerImageCustomAdapter(images, getActivity()));
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object data, int position) {
                                    AdvertJumpUtils.advertJump(getActivity(),bannerList.get(position),false);
                                }
                            });
                            banner.setIndicatorGravity(2);
                            banner.start();
                        }

                    } catch (JSONException e) {
                        // A body without a "list" key ends up here and leaves the banner
                        // unchanged.
                        e.printStackTrace();
                    }
                }else {
                    banner.setVisibility(View.GONE);
                    if (code!=ApiManager.TOKEN_EXPIRED && code!=ApiManager.LOGGED_IN_ELSEWHERE){
                        showLongToast(msg);
                    }
                }
            }
        });
        Map<String,String> map=new HashMap<>();
        apiManager.postJson(ApiUrls.BANNER_LIST,map);
    }
    public final void loadCategoryList(){
        Map<String,String> map=new HashMap<>();
        map.put("cVid",categoryVid);

        ApiManager apiManager = new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadCategoryList();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                refreshLayout.finishRefresh();
                // The list is cleared before parsing, so a body that fails to parse leaves the
                // grid empty once notifyDataSetChanged runs.
                recommendList.clear();
                try {
                    JSONObject obj=new JSONObject(data);
                    String str=obj.getString("list");
                    Gson gson=new Gson();
                    List<HomeEntity> homeEntityList = gson.fromJson(str, new TypeToken<List<HomeEntity>>() {
                    }.getType());
                    // Flattens each section into a title row (type 1) followed by one row per
                    // video (type 2).
                    for (int i=0;i<homeEntityList.size();i++){
                        recommendList.add(new RecommendEntity(homeEntityList.get(i).getTitle(),1));
                        for (VideoEntity videoEntity:homeEntityList.get(i).getList()){
                            recommendList.add(new RecommendEntity(videoEntity,2));
                        }
                        // A divider row (type 3) closes every section except the first. For
                        // sections A, B and C the order is A title, A videos, B title, B videos,
                        // divider, C title, C videos, divider.
                        if (i!=0){
                            recommendList.add(new RecommendEntity(3));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
               adapter.setNewInstance(recommendList);
               adapter.notifyDataSetChanged();
            }
        });
        apiManager.postJson(ApiUrls.CATEGORY_VIDEO_LIST, map);
    }
    public final void initRefresh(){
        // Only pull-down refresh is used, because each response replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both requests run side by side, and each callback calls finishRefresh on its
                // own.
                loadBanner();
                loadCategoryList();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Ties the banner's playback to the fragment being started. onStop below stops it again.
        banner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stop();
    }

    @Override
    public View getPreparedView() {
        return null;
    }
}
