/*
 * Fetches the user's replies from the reply-list endpoint twenty at a time and shows them in a
 * list with pull-to-refresh and load-more. The fields page and firstPage are shared by the refresh
 * listeners, requestReplies and its callback. Refresh resets them to page 1 so the response
 * replaces the rows. Load-more advances page so the response is appended. Failure and retry undo
 * or redo that advance. initContext sends the first request, and the callback works on
 * refreshLayout and adapter, which initViews creates.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.ReplyAdapter;
import com.soldeza.ag.aboutme.entity.ReplyEntity;
import com.soldeza.ag.view.KeyboardLayout;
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;

public class ReplyActivity extends BaseActivity {


    public List<ReplyEntity> replies;
    public Toolbar toolbar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public KeyboardLayout keyboardLayout;
    public TextView sendButton;
    public ReplyAdapter adapter;

    /**
     * True while the request in flight is for page 1, from startup or refresh. It decides whether
     * results replace or extend the rows and whether a failure steps page back.
     */
    public boolean firstPage=true;
    /**
     * Page number sent with each request, starting at 1.
     */
    public int page=1;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_reply;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {
        requestReplies();
    }

    @Override
    public void initViews(View mRootView, Bundle savedInstanceState) {
        View statusView=findViewById(R.id.pre_status);
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        ViewGroup.LayoutParams lp=statusView.getLayoutParams();
        // Sizes the placeholder view to the status bar height so the content starts below the
        // transparent bar.
        lp.height= DisplayUtils.getStatusBarHeight(this);
        statusView.setLayoutParams(lp);
        toolbar=findViewById(R.id.reply_toolbar);
        refreshLayout=findViewById(R.id.reply_refresh);
        recyclerView=findViewById(R.id.reply_recylcer);
        keyboardLayout=findViewById(R.id.reply_keyboard);
        sendButton=findViewById(R.id.sendMessage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        replies=new ArrayList<>();
        // Binds the reply list to rows built from item_reply. Responses then reach the adapter
        // through setNewData or addData.
        adapter=new ReplyAdapter(this,R.layout.item_reply,replies);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(replies);
        initRefresh();
    }

    @Override
    public void initData() {
        // Registers the activity itself as the send button's click listener.
        sendButton.setOnClickListener(this);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShow, int keyboardHeight) {

            }
        });

    }

    public final void initRefresh()
    {
        // Enables both pull-to-refresh and load-more gestures.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts over from page 1 so the response replaces every row.
                firstPage=true;
                page=1;
                requestReplies();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request is sent. onFailure steps it back, so a failed
                // load retries the same page.
                firstPage=false;
                page++;
                requestReplies();
            }
        });
    }

    public final void requestReplies()
    {
        Map<String,String> params=new HashMap<>();
        // Sends the stored user token, the page as a decimal string and a page size of 20.
        params.put("userToken", UserPrefs.getToken());
        params.put("page",""+page);
        params.put("length","20");
        ApiManager apiManager=new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String message) {
                // Both calls end whichever indicator is running, marked as failed. Example:
                // load-more moves page from 2 to 3, the request fails and page drops back to 2, so
                // the next load-more asks for page 3 again.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (!firstPage)
                    page--;
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String message) {

                    // onFailure stepped a failed load-more page back; the retry asks for that
                    // page again.
                    if (!firstPage)
                        page++;
                    // Re-sends with the current page. After a refresh fails, page is still 1.
                    requestReplies();
            }

            @Override
            public void onResult(String response, String url, int rawCode, String message) {
                //关闭刷新状态
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                    switch (rawCode)
                    {
                        // 2000 is handled as success. An empty body skips parsing and leaves the
                        // rows as they were.
                        case 2000:
                            if(!TextUtils.isEmpty(response)) {
                                TaggedLogger.logRawMessage(response);
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    // The data value is read as JSON text and Gson turns it into a
                                    // list. A missing "data" or "totalPage" key throws
                                    // JSONException, which is logged and leaves the rows
                                    // unchanged.
                                    String data=jsonObject.getString("data");
                                    int totalPage=jsonObject.getInt("totalPage");
                                    Gson gson=new Gson();
                                    List<ReplyEntity> datas=gson.fromJson(data,new TypeToken<List<ReplyEntity>>(){}.getType());
                                    // The first page replaces the rows; later pages are
                                    // appended.
                                    if(firstPage) {
                                        adapter.setNewData(datas);
                                    }
                                    else
                                    {
                                        adapter.addData(datas);
                                        firstPage=false;
                                    }
                                    // If totalPage is 3, any response for page 3 or later
                                    // triggers refreshLayout.finishLoadMoreWithNoMoreData().
                                    if (page>=totalPage)
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    TaggedLogger.logMessage(e.toString());
                                }
                            }

                            break;
                        // These two codes end here with no message shown.
                        case ApiManager.TOKEN_EXPIRED:
                        case ApiManager.LOGGED_IN_ELSEWHERE:
                            break;
                        default:
                            // Any other code shows the message that came with the response.
                            showMessage(message);
                            break;
                }
            }
        });
        // Posts the parameters as a JSON body to the reply-list endpoint. The outcome arrives
        // through the callback above.
        apiManager.postJson(ApiUrls.REPLY_LIST,params);
    }


    @Override
    public Toolbar getToolbar() {
        // Returns the toolbar found in initViews.
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void handleArguments(Bundle bundle) {

    }
}
