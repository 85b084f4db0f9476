/*
 * Shows the message centre: a paged list of system messages, a badge counting unread replies, and
 * a row that opens ReplyActivity. Only load-more is enabled, so each new page is appended to the
 * messages list, which is never cleared here. getSystemMessage posts the token and page. On code
 * 2000 it updates the badge, appends the parsed messages and closes paging at the last page.
 * Network failures step page back, and a retry raises it again before repeating the request.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.SystemMsgAdapter;
import com.soldeza.ag.aboutme.entity.SystemMsgEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;

/**
 * 消息中心
 */

public class MessageActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView newsReplyView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<SystemMsgEntity> messages;
    private SystemMsgAdapter adapter;
    private RelativeLayout newsReplyLayout;
    /**
     * Starts at 1 and never drops below it. Load-more raises it, onFailure lowers it, and a retry
     * with rows loaded raises it again.
     */
    private int page = 1;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_message;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initContext(Context context) {
        // Hides the action bar's default title text. This needs a support action bar to be set
        // already, since getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSystemMessage();
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        View statusBar = findViewById(R.id.statusBar);
        // Makes the status bar transparent with dark icons, so the layout draws under it. The
        // placeholder view sized below keeps content clear of it.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        // the placeholder view takes the height of the status bar
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = DisplayUtils.getStatusBarHeight(this);
        statusBar.setLayoutParams(params);

        TextView vipDays = findViewById(R.id.mes_vipDays);
        TextView todayVip = findViewById(R.id.mes_todayVip);
        newsReplyLayout = findViewById(R.id.mes_newsReplyLL);
        newsReplyView = findViewById(R.id.mes_newsReply);
        toolbar = findViewById(R.id.mes_toolbar);
        refreshLayout = findViewById(R.id.system_refresh);
        // With refresh off, the list is never reset, and rows only accumulate page by page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        recyclerView = findViewById(R.id.mes_system_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messages = new ArrayList<>();
        adapter = new SystemMsgAdapter(this, R.layout.item_system_content, messages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void widgetClick(View v) {
        // Only the reply row has a case, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.mes_newsReplyLL:
                navigateTo(ReplyActivity.class);
                break;
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initData() {
        // The activity itself is the listener, so the click arrives in widgetClick and is routed
        // there by view id.
        newsReplyLayout.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getSystemMessage();
            }
        });
    }

    /**
     * 系统信息
     */

    private void getSystemMessage() {
        Map<String, String> options = new HashMap<>();
        options.put("userToken", UserPrefs.getToken());
        options.put("page", page + "");
        new ApiManager(MessageActivity.this, new HttpCallback() {
            @Override
            public void onResult(String response, String url, int errorCode, String errorMessage) {
                // Both indicators are stopped first, so the footer ends even when the code is not
                // 2000.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Code 2000 is the success path. TOKEN_EXPIRED and LOGGED_IN_ELSEWHERE are passed
                // over with no message, and any other code shows errorMessage while page keeps its
                // raised value.
                if (errorCode == 2000){
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            TaggedLogger.logMessage(object.toString());
                            String data = object.getString("data");
                            int totalPage = object.getInt("totalPage");
                            // The data, totalPage and noReadReplyNum fields are all read before
                            // anything is shown. A missing key throws, and that page then changes
                            // nothing on screen.
                            String newsReply = object.getString("noReadReplyNum");
                            // For example, "3" shows the badge with 3, while "" or "0" hides it.
                            if (TextUtils.isEmpty(newsReply) || "0".equals(newsReply)){
                                newsReplyView.setVisibility(View.GONE);
                            } else {
                                newsReplyView.setVisibility(View.VISIBLE);
                                newsReplyView.setText(newsReply);
                            }

                            if (!TextUtils.isEmpty(data)){
                                List<SystemMsgEntity> values = new Gson().fromJson(data,
                                        new TypeToken<List<SystemMsgEntity>>() {
                                        }.getType());

                                if (!values.isEmpty()){
                                    // New items go on the end of the list. An empty page leaves
                                    // the list and adapter untouched, but totalPage is still
                                    // checked below.
                                    messages.addAll(messages.size(), values);
                                    adapter.setNewData(messages);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            // Paging ends once page reaches or passes totalPage. For example, with
                            // totalPage 4 the footer closes when page reaches 4.
                            if (page >= totalPage) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (errorCode == ApiManager.TOKEN_EXPIRED || errorCode == ApiManager.LOGGED_IN_ELSEWHERE){

                } else {
                    showMessage(errorMessage);
                }
            }

            @Override
            public void onFailure(HttpResponse errorResponse, String message) {
                // Passing false marks the load-more as failed. The refresh indicator is left alone
                // because refresh is disabled.
                refreshLayout.finishLoadMore(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onRetry(HttpResponse errorResponse, String message) {
                // onFailure stepped a failed load-more page back; the retry asks for that page again.
                if (!messages.isEmpty()) {
                    // For example, a failed page 3 fell back to 2 and is asked for as 3 again.
                    // With no rows loaded, the current page is retried unchanged.
                    page++;
                }
                getSystemMessage();
            }
        }).postJson(ApiUrls.SYSTEM_MESSAGE_LIST, options);
    }
}
