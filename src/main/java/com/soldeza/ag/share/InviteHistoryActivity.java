/*
 * Lists the users the current user has invited, loading them page by page from the invite-history
 * endpoint into a RecyclerView. initViews builds the list and the pull-to-refresh listener, and
 * initContext makes the first request. Each pull or scroll then calls loadHistory, and the shared
 * currentPage and isRefresh fields decide whether the results replace or extend the adapter. When
 * nothing can be shown, the refresh layout is hidden and an empty-state view takes its place.
 */
package com.soldeza.ag.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.InviteHistoryEntity;
import com.soldeza.ag.share.adapter.InviteHistoryAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.HttpResponse;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.UserPrefs;

/**
 * @Description 我邀请的好友
 */
public class InviteHistoryActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout alreadyInviteLayout;
    public TextView invitePersonText;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public InviteHistoryAdapter historyAdapter;
    public List<InviteHistoryEntity.InviteHistoryList> historyList;
    /**
     * Page number sent as "page"; it starts at 1 and is reset to 1 on every refresh.
     */
    public int currentPage = 1;
    /**
     * True when a response should replace the list, false when it should be appended to it.
     */
    public boolean isRefresh = true;

    @Override
    public void initContext(Context mContext) {
        // Runs the first request as a refresh of page 1, using the views and adapter that
        // initViews creates.
        loadHistory();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_invite_history;
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.share_toolbar);
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ImmersionBar.with(InviteHistoryActivity.this).titleBar(R.id.share_toolbar).statusBarColor(R.color.color_FA7400).init();

        historyList = new ArrayList<>();
        refreshLayout = findViewById(R.id.share_refresh);
        alreadyInviteLayout = findViewById(R.id.ll_already_invite);
        invitePersonText = findViewById(R.id.tv_invite_person);
        recyclerView = findViewById(R.id.share_list);
        emptyLayout = findViewById(R.id.share_empty_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        historyAdapter = new InviteHistoryAdapter(this, R.layout.item_invite_history_list, historyList);
        recyclerView.setAdapter(historyAdapter);

        initRefreshListener();
    }

    @Override
    public void handleArguments(Bundle args) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View view) {

    }

    public final void loadHistory() {
        Map<String, String> map = new HashMap<>();
        // The token and page form the map that postJson sends to ApiUrls.INVITE_HISTORY.
        map.put("userToken", UserPrefs.getToken());
        map.put("page", String.valueOf(currentPage));

        ApiManager share = new ApiManager(this, new HttpCallback() {
            @Override
            public void onResult(String data, String msg, int code, String url) {
                // Both indicators are finished because the callback does not know whether a
                // refresh or a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // 2000 is the success code. Any other code shows the empty view on a refresh and
                // rolls currentPage back on a load-more.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(data)) {
                        InviteHistoryEntity entity = new Gson().fromJson(data, new TypeToken<InviteHistoryEntity>() {
                        }.getType());

                        if (entity != null) {
                            List<InviteHistoryEntity.InviteHistoryList> entityList = entity.getList();
                            if (entityList.size() > 0) {
                                showContentLayout();
                                if (isRefresh) {
                                    historyAdapter.setNewInstance(entityList);
                                } else {
                                    historyAdapter.addData(entityList);
                                }

                                // All invites loaded: stop further load-more requests
                                if (entity.getShare_total() == historyAdapter.getData().size()) {
                                    // For example, with share_total 25, the page that brings the
                                    // adapter to 25 rows turns load-more off. If the counts never
                                    // match exactly, load-more stays on.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                                alreadyInviteLayout.setVisibility(View.VISIBLE);
                                invitePersonText.setText(String.valueOf(entity.getShare_total()));
                            } else if (!isRefresh) {
                                // An empty page during load-more means the end has been passed, so
                                // the page number is stepped back and load-more stops. Asking for
                                // page 3 and getting nothing leaves currentPage at 2.
                                currentPage--;
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // An empty first page hides the total header and shows the empty
                                // view.
                                alreadyInviteLayout.setVisibility(View.GONE);

                                showEmptyLayout();
                            }
                        } else {
                            showEmptyLayout();
                        }

                    } else {
                        showEmptyLayout();
                    }
                } else if (isRefresh) {
                    showEmptyLayout();
                } else {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(HttpResponse response, String url) {
                // Passing false marks the refresh or load-more as failed in the layout.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (!isRefresh) {
                    // Undoing the increment made in onLoadMore means the next load-more requests
                    // the same page again.
                    currentPage--;
                }
            }

            @Override
            public void onRetry(HttpResponse response, String url) {

            }
        });

        share.postJson(ApiUrls.INVITE_HISTORY, map);
    }

    public final void initRefreshListener() {
        // Both gestures share one listener: refresh resets the page before loading, and load-more
        // increments it first.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                currentPage = 1;
                loadHistory();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request, so a failed or empty response must
                // undo it, as onResult and onFailure do.
                currentPage++;
                isRefresh = false;
                loadHistory();
            }
        });
    }

    public final void showEmptyLayout() {
        // Hiding the refresh layout also hides the list and its pull-to-refresh gesture.
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
