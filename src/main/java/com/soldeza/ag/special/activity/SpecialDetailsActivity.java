/*
 * Shows one special: its cover image, its title and a paged list of its videos, with a like button
 * on each row. handleArguments stores the special's id, initViews builds the views and adapter,
 * and initContext triggers the first loadList. loadList posts the id, page and a page length of
 * 20. Its callback fills the cover and title, tags rows with alternating item types, then replaces
 * or appends rows depending on refreshing, while the refresh listeners and failure paths move page
 * forward and back. A row tap opens PlayerActivity, and the like view calls updateLikeState, which
 * swaps that row's icon.
 */
package com.soldeza.ag.special.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.special.adapter.SpecialDetailsAdapter;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.BaseApiManager;
import unnamed.AppInfoUtils;
import unnamed.DisplayUtils;
import unnamed.DrawableUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.TaggedLogger;
import unnamed.TitleBarHelper;
import unnamed.UserPrefs;

public class SpecialDetailsActivity extends BaseActivity {
    public ImageView coverImage;
    public TextView titleText;
    public RecyclerView recyclerView;
    public SpecialDetailsAdapter adapter;
    public List<SpecialDetailsEntity> items;
    public SmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    /**
     * Sent as "sVid" on every list request; only handleArguments sets it.
     */
    public String specialId;
    public RelativeLayout topBar;
    public View fakeTitleBar;
    /**
     * 1-based page sent with each list request. Load-more raises it before the request, and failed
     * or empty load-more answers lower it, never below 1.
     */
    public int page;
    /**
     * True for refresh and the first load, where the answer replaces the rows; false after
     * load-more, where it appends them.
     */
    public boolean refreshing;

    /**
     * specialId stays "" until handleArguments runs. Loading starts on page 1 in refresh mode.
     */
    public SpecialDetailsActivity() {
        this.specialId = "";
        this.page = 1;
        this.refreshing = true;
    }

    /**
     * Static accessors onto the fields; the listeners and callbacks in this class use the fields
     * directly.
     */
    public static SpecialDetailsAdapter getAdapter(SpecialDetailsActivity activity) {
        return activity.adapter;
    }

    /**
     * Forwards to updateLikeState with the same arguments.
     */
    public static void requestLikeState(SpecialDetailsActivity activity, String lid, String vid, int position) {
        activity.updateLikeState(lid, vid, position);
    }

    public static boolean isRefreshing(SpecialDetailsActivity activity) {
        return activity.refreshing;
    }

    public static boolean setRefreshing(SpecialDetailsActivity activity, boolean refreshing) {
        activity.refreshing = refreshing;
        return refreshing;
    }

    public static int getPage(SpecialDetailsActivity activity) {
        return activity.page;
    }

    public static int setPage(SpecialDetailsActivity activity, int page) {
        activity.page = page;
        return page;
    }

    /**
     * Returns the page before raising it by one.
     */
    public static int getAndIncrementPage(SpecialDetailsActivity activity) {
        return activity.page++;
    }

    public static void requestList(SpecialDetailsActivity activity) {
        activity.loadList();
    }

    public static SmartRefreshLayout getRefreshLayout(SpecialDetailsActivity activity) {
        return activity.refreshLayout;
    }

    public static ImageView getCoverImage(SpecialDetailsActivity activity) {
        return activity.coverImage;
    }

    public static TextView getTitleText(SpecialDetailsActivity activity) {
        return activity.titleText;
    }

    public static RecyclerView getRecyclerView(SpecialDetailsActivity activity) {
        return activity.recyclerView;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_specialdetails;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    /**
     * Unlike pull-to-refresh, page and refreshing are not reset here, so a reload after load-more
     * asks for the current page again in append mode. For example, after two successful load-mores
     * page is 3 and refreshing false, and onReload requests page 3 and appends it.
     */
    public final void loadDataIfNetworkAvailable() {
        if (!this.isNetworkAvailable()) {
            this.checkNetwork();
            return;
        }
        this.setLoading(true);
        this.loadList();
    }

    @Override
    public void widgetClick(View view) {
    }

    @Override
    public void handleArguments(Bundle bundle) {
        bundle.getString("typeCat");
        // A missing key gives null, which is then sent as "sVid".
        this.specialId = bundle.getString("sVid");
    }

    /**
     * Must run before initData and before any load: it creates refreshLayout, which initRefresh
     * uses, and the adapter over the new items list.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, this.getResources()
                .getColor(R.color.colorPrimary));
        StatusBarUtil.setTranslucentForImageView(this, null);
        UserPrefs.getToken();
        this.topBar = this.findViewById(R.id.top);
        this.fakeTitleBar = this.findViewById(R.id.title_bar_fakeview);
         // Both listeners passed here call backToMain, the same as the back key in onKeyDown.
         TitleBarHelper.initTitleBar(topBar,"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialDetailsActivity.this.backToMain();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialDetailsActivity.this.backToMain();
            }
        });
        // refreshLayout is assigned inside this call, before initRefresh attaches its listeners to
        // it.
        this.setStatusLayoutManager(this.refreshLayout = this.findViewById(R.id.specialdetails_refresh));
        this.scrollView = this.findViewById(R.id.specialDetail_scroll);
        TitleBarHelper.bindScrollView(getWindow(), this, this.scrollView, this.topBar, this.fakeTitleBar);
        this.coverImage = this.findViewById(R.id.specialdetails_img);
        this.titleText = this.findViewById(R.id.specialdetails_name);
        this.items = new ArrayList<>();
        (this.recyclerView = this.findViewById(R.id.specialdetails_recycler)).setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 15 dp divider is converted to pixels with DisplayUtils before being passed.
        this.recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this, 0,
                (int) DisplayUtils.dpToPx(15), this.getResources().getColor(R.color.main_color_bg)));
        this.adapter = new SpecialDetailsAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.initRefresh();
    }

    /**
     * Reloads through the same path as onReload.
     */
    public void state420004() {
        this.loadDataIfNetworkAvailable();
    }

    @Override
    public void initContext(Context context) {
        // First load of the list, using the id set earlier by handleArguments.
        this.loadDataIfNetworkAvailable();

    }

    @Override
    public void onReload() {
        this.loadDataIfNetworkAvailable();
    }

    /**
     * Sends the token, the special's id, the page and a fixed page length of 20. The callback
     * reads page and refreshing when the answer arrives, so callers set them first.
     */
    public final void loadList() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userToken", UserPrefs.getToken());
        map.put("sVid", this.specialId);
        map.put("page", this.page + "");
        map.put("length", "20");
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String msg) {
                // clearStatusLayout runs before the adapter check, so it is reached even after
                // onDestroy.
                clearStatusLayout();
                if (SpecialDetailsActivity.this.adapter == null) {
                    return;
                }
                // Both animations stop because the same callback serves refresh and load-more.
                SpecialDetailsActivity.this.refreshLayout.finishRefresh();
                SpecialDetailsActivity.this.refreshLayout.finishLoadMore();
                // Only a load-more step is undone: a failed request for page 3 brings page back to
                // 2, so the next load-more asks for 3 again.
                if (!SpecialDetailsActivity.this.refreshing && SpecialDetailsActivity.this.page > 1) {
                    --SpecialDetailsActivity.this.page;
                }
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // Retries with the current page and refreshing unchanged.
                loadList();
            }

            @Override
            public void onResult(String data, String url, int code, String message) {
                // onDestroy clears the views; an answer that arrives afterwards is dropped.
                if (SpecialDetailsActivity.this.adapter == null) {
                    return;
                }
                TaggedLogger.logRawMessage(data);
                SpecialDetailsActivity.this.refreshLayout.finishRefresh();
                SpecialDetailsActivity.this.refreshLayout.finishLoadMore();
                if (code == 2000) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            final JSONObject jsonObject = new JSONObject(data);
                            // The answer must hold "list", "totalPage" and "videoSubject" with
                            // "title" and "imgUrl"; a missing key throws JSONException and ends in
                            // the no-special message below. The list is taken out as text and
                            // parsed again with Gson.
                            final String listData = jsonObject.getString("list");
                            final int totalPage = jsonObject.getInt("totalPage");
                            final JSONObject subjectData = jsonObject.getJSONObject("videoSubject");
                            final String title = subjectData.getString("title");
                            final String imgUrl = subjectData.getString("imgUrl");
                            // Cover and title are set again from every page, load-more pages
                            // included; the cover falls back to default_pic_h.
                            ImageLoader2.loadStringWithListenerAndError(SpecialDetailsActivity.this, imgUrl,
                                    SpecialDetailsActivity.this.coverImage, R.mipmap.default_pic_h, null);
                            // The same title goes to the title bar and to the text under the
                            // cover.
                            TitleBarHelper.setTitle(title);
                            SpecialDetailsActivity.this.titleText.setText(title);
                            final List<SpecialDetailsEntity> items = new Gson().fromJson(listData,
                                    new TypeToken<List<SpecialDetailsEntity>>() {
                                    }.getType());
                            // On load more an empty list keeps the loaded rows and stops load-more.
                            // Otherwise it shows the empty view, passes a new empty list to setNewInstance and
                            // returns before notifyDataSetChanged.
                            if (items == null || items.size() == 0) {
                                if (!SpecialDetailsActivity.this.refreshing) {
                                    if (SpecialDetailsActivity.this.page > 1) {
                                        --SpecialDetailsActivity.this.page;
                                    }
                                    SpecialDetailsActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                                    return;
                                }
                                SpecialDetailsActivity.this.showStatusMessage(SpecialDetailsActivity.this.getResources()
                                        .getString(R.string.noSpecial));
                                SpecialDetailsActivity.this.adapter.setNewInstance(new ArrayList<>());
                                return;
                            }
                            SpecialDetailsActivity.this.showContentLayout();
                            // Types alternate by position within this page: indexes 0, 2 and 4 get
                            // type 1, and 1 and 3 get type 2. The count restarts for each page, so
                            // a page of 3 rows gets 1, 2, 1.
                            for (int i = 0; i < items.size(); ++i) {
                                if (i % 2 == 0) {
                                    items.get(i).setItemType(1);
                                } else {
                                    items.get(i).setItemType(2);
                                }
                            }
                            if (SpecialDetailsActivity.this.refreshing) {
                                SpecialDetailsActivity.this.adapter.setNewInstance(items);
                            } else {
                                SpecialDetailsActivity.this.adapter.addData(items);
                            }
                            // finishLoadMoreWithNoMoreData() runs once the current page equals totalPage. With totalPage 3 it
                            // runs after the third page loads.
                            if (SpecialDetailsActivity.this.page == totalPage) {
                                SpecialDetailsActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            SpecialDetailsActivity.this.adapter.notifyDataSetChanged();
                            return;
                        } catch (JSONException e) {
                            showStatusMessage(getResources()
                                    .getString(R.string.noSpecial));
                            e.printStackTrace();
                            SpecialDetailsActivity.this.log(e.toString());
                            return;
                        }
                    }
                    // Code 2000 with an empty body shows the no-special message and leaves rows
                    // and page as they are.
                    SpecialDetailsActivity.this.showStatusMessage(SpecialDetailsActivity.this.getResources()
                            .getString(R.string.noSpecial));
                } else {
                    // For any other code the no-special message appears only on refresh, while
                    // load-more keeps its rows and lowers page.
                    if (SpecialDetailsActivity.this.refreshing) {
                        SpecialDetailsActivity.this.showStatusMessage(SpecialDetailsActivity.this.getResources()
                                .getString(R.string.noSpecial));
                    }
                    if (!SpecialDetailsActivity.this.refreshing && SpecialDetailsActivity.this.page > 1) {
                        --SpecialDetailsActivity.this.page;
                    }
                    // TOKEN_EXPIRED and LOGGED_IN_ELSEWHERE return without a message; any other
                    // code shows the server's message.
                    if (code == BaseApiManager.TOKEN_EXPIRED || code == BaseApiManager.LOGGED_IN_ELSEWHERE) {
                        return;
                    }
                    SpecialDetailsActivity.this.showMessage(message);
                }
            }
        }).postJsonWithFlag(ApiUrls.SPECIAL_DETAILS, false, map);
    }

    @Override
    public void initData() {
        // adapter comes from initViews, so this must run after it.
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data at the tapped position.
                final SpecialDetailsEntity entity =
                        SpecialDetailsActivity.this.adapter.getData().get(position);
                final Bundle bundle = new Bundle();
                bundle.putString("lid", entity.getLid());
                bundle.putString("vid", entity.getVid());
                // type_cat is passed as an int here, while the list screen passes its category as
                // a string.
                bundle.putInt("type_cat", entity.getType_cat());
                bundle.putString("title", entity.getTitle());
                bundle.putString("score", entity.getScore());
                bundle.putString("playTotal", entity.getPlayTotal());
                bundle.putString("movieEntrance", "专题详情");
                SpecialDetailsActivity.this.navigateWithBundle(PlayerActivity.class, bundle);
            }
        });
        this.adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on a row's like view are handled; other child clicks do nothing.
                if (view.getId() == R.id.special_like_bingeWatching) {
                    // Clicks refused by AppInfoUtils.isClickAllowed are dropped without any message.
                    if (!AppInfoUtils.isClickAllowed()) {
                        return;
                    }
                    final SpecialDetailsEntity entity = (SpecialDetailsEntity) adapter.getData().get(position);
                    // The position is passed on so the answer can update this row's icon.
                    SpecialDetailsActivity.this.updateLikeState(entity.getLid(), entity.getVid(), position);
                }
            }
        });
    }

    public final void initRefresh() {
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets mode and page before the request so the answer replaces all rows
                // with page 1.
                SpecialDetailsActivity.this.refreshing = true;
                SpecialDetailsActivity.this.page = 1;
                SpecialDetailsActivity.this.loadList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Set before the request so the response takes the addData branch instead of setNewInstance.
                SpecialDetailsActivity.this.refreshing = false;
                // Page moves forward before the request. The response handling moves it back if
                // that request fails or comes back empty.
                ++SpecialDetailsActivity.this.page;
                SpecialDetailsActivity.this.loadList();
            }
        });
    }

    /**
     * Without a token the login prompt is shown and no request is sent. Otherwise lId, vId and the
     * token are posted, and the answer sets the like icon of the row at position.
     */
    public final void updateLikeState(final String lid, final String vid, final int position) {
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            this.showMessage(this.getResources().getString(R.string.forLogin));
            return;
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("lId", lid);
        map.put("vId", vid);
        map.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String msg) {
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // Retries with the same lid, vid and position.
                updateLikeState(lid, vid, position);
            }

            @Override
            public void onResult(String data, String url, int code, String message) {
                if (SpecialDetailsActivity.this.adapter == null) {
                    return;
                }
                // The server's message is shown for every code except TOKEN_EXPIRED and
                // LOGGED_IN_ELSEWHERE, success included.
                if (code != BaseApiManager.TOKEN_EXPIRED && code != BaseApiManager.LOGGED_IN_ELSEWHERE) {
                    SpecialDetailsActivity.this.showMessage(message);
                }
                if (code == 2000 && !TextUtils.isEmpty(data)) {
                    try {
                        final JSONObject likeData = new JSONObject(data);
                        // isLikeVideo 1 selects the liked icon and any other value the unliked
                        // one. A missing key throws, and the icon stays as it was.
                        final int isLikeVideo = likeData.getInt("isLikeVideo");
                        Drawable drawable;
                        if (isLikeVideo == 1) {
                            drawable = DrawableUtils.getLikeDrawable(true);
                        } else {
                            drawable = DrawableUtils.getLikeDrawable(false);
                        }
                        // The view is looked up by the position captured at tap time, and its left
                        // compound drawable is replaced.
                        final AppCompatTextView textView = (AppCompatTextView) SpecialDetailsActivity.this.adapter
                                .getViewByPosition(position, R.id.special_like_bingeWatching);
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postJson(ApiUrls.LIKE_VIDEO, map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.coverImage = null;
        this.titleText = null;
        this.recyclerView = null;
        this.adapter = null;
        this.items = null;
        this.refreshLayout = null;
        this.scrollView = null;
        this.specialId = null;
        this.topBar = null;
        this.fakeTitleBar = null;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes to backToMain and returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
