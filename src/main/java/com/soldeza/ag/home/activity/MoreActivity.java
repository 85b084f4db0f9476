/*
 * Shows the video list of one special area as a three-column grid. handleArguments keeps the area
 * id and title from the launching Bundle, initViews sizes the status-bar spacer and finds the
 * views, and initContext posts the area id with the user token to the special-area list endpoint.
 * A successful, non-empty response is parsed into VideoEntity items. Each item is wrapped in a
 * RecommendEntity and appended to recommendList, which backs a HomeColumnTypeAdapter. Tapping a
 * cell opens PlayerActivity with that video's fields. An error code, an empty body or a parse
 * failure hides the grid and shows the empty layout.
 */
package com.soldeza.ag.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.home.adapter.HomeColumnTypeAdapter;
import com.soldeza.ag.home.entity.RecommendEntity;
import com.soldeza.ag.home.entity.VideoEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LogUtils;
import unnamed.UserPrefs;

/**
 * 专区页
 */
public class MoreActivity extends BaseActivity {

    public Toolbar toolbar;
    public ImageView searchView;
    public TextView titleView;
    public String title = "";
    public ConstraintLayout emptyLayout;
    /**
     * Sent as the "sId" request parameter; it becomes null if the launching Bundle has no "sId"
     * key.
     */
    public String sessionId = "";
    public RecyclerView recyclerView;
    public HomeColumnTypeAdapter adapter;
    /**
     * Created in initViews and filled by each successful response; nothing here clears it, so
     * every successful load adds to the items earlier loads left.
     */
    public List<RecommendEntity> recommendList;

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context mContext) {
        // The callback of loadData reads recyclerView and emptyLayout, so initViews must already
        // have assigned them when the response arrives.
        loadData();
    }

    @Override
    public void handleArguments(Bundle bundle) {
        sessionId = bundle.getString("sId");
        title = bundle.getString("title");
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        View statusBarView = findViewById(R.id.status_bar_view);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        // The status bar is made transparent, so this spacer is given the status bar's height to
        // keep the toolbar from being drawn under it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        recommendList = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.more_toolbar);
        searchView = (ImageView) findViewById(R.id.more_search);
        titleView = (TextView) findViewById(R.id.more_title);
        emptyLayout = contentView.findViewById(R.id.empty_more);

        // A missing or empty title falls back to the default special-area string resource.
        titleView.setText(!TextUtils.isEmpty(title) ? title : getString(R.string.more_activity_special_area));

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.more_refresh);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.more_recycler);

    }

    @Override
    public void initData() {
        searchView.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.more_search:
                Bundle bundle = new Bundle();
                // Tells SearchActivity which entry point opened it.
                bundle.putString("mSearchEntrance", "专区页搜索");
                navigateWithBundle(SearchActivity.class,bundle);
                break;
        }
    }

    /**
     * 网络请求数据
     */
    public final void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("sId", sessionId);
        new ApiManager(MoreActivity.this, new HttpCallback() {
            @Override
            public void onResult(String result, String url, int code, String message) {
                // Only code 2000 reads the payload. The grid is made visible again only if an
                // earlier failure had hidden it.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        if (recyclerView.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        try {
                            // The payload's "list" array is parsed into VideoEntity items. A parse
                            // failure is logged and switches to the empty layout.
                            JSONObject jb = new JSONObject(result);
                            String json1 = jb.get("list").toString();
                            Gson gson1 = new Gson();
                            List<VideoEntity> homeRecommendList = gson1.fromJson(json1, new TypeToken<List<VideoEntity>>() {
                            }.getType());
                            for (VideoEntity shortVideo : homeRecommendList) {
                                // Each video keeps its server order and is wrapped with the fixed
                                // second argument 4.
                                recommendList.add(new RecommendEntity(shortVideo, 4));
                            }
                            // The adapter is built only after parsing, so the grid has no adapter
                            // until the first successful response.
                            setupRecyclerView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logMessage(e.toString());
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // For these two session codes no message is shown; for any other error code
                    // the server's message is shown.
                    if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {

                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // A retry re-sends the same token and area id.
                loadData();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
            }
        }).postSilently(ApiUrls.SPECIAL_AREA_LIST, params);
    }

    public final void setupRecyclerView() {
        // With three columns, six videos fill two rows. Cells are spaced 20 dp horizontally and 6
        // dp vertically in white, with no divider under the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dp_20).setVerticalSpan(R.dimen.dp_6).setColorResource(R.color.white).setShowLastLine(false).build();
        recyclerView.addItemDecoration(decoration);
        adapter = new HomeColumnTypeAdapter(MoreActivity.this, recommendList);
        adapter.setSearchEntrance("专题");
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                VideoEntity shortVideo = adapter.getData().get(position).getList();
                Bundle bundle = new Bundle();
                bundle.putString("lid", shortVideo.getLid());
                bundle.putString("vid", shortVideo.getVid());
                bundle.putInt("type_cat", shortVideo.getType_cat());
                bundle.putString("title", shortVideo.getTitle());
                bundle.putString("score", shortVideo.getScore());
                bundle.putString("playTotal", shortVideo.getPlayTotal());
                // These keys, with the fixed entrance label for this screen, are what
                // PlayerActivity receives from here.
                bundle.putString("movieEntrance","专区");
                navigateWithBundle(PlayerActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_more;
    }
}
