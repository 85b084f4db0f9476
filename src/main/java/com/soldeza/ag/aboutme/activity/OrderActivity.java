/*
 * Shows the user's orders page by page, with an empty-state layout when there is nothing to list.
 * initViews binds an empty orders list to the adapter, and initData makes each load-more raise
 * page and call getOrderList. getOrderList posts the token and page. On code 2000, Gson parses the
 * whole response into OrderEntity, whose list is appended to orders and whose kefu value is handed
 * to the adapter. Network failures step page back. Refresh is disabled, so orders only grow.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.OrderListAdapter;
import com.soldeza.ag.aboutme.entity.OrderEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.UserPrefs;

/**
 * 订单列表
 */

public class OrderActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<OrderEntity.OrderList> orders;
    private OrderListAdapter adapter;
    /**
     * Page of the last request, starting at 1. onFailure lowers it again, but never below 1.
     */
    private int page = 1;
    private LinearLayout emptyLayout;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_order;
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
        getOrderList();
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        orders = new ArrayList<>();
        toolbar = findViewById(R.id.order_toolbar);
        refreshLayout = findViewById(R.id.order_refresh);
        // With refresh off, orders is only appended to and never cleared.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        recyclerView = findViewById(R.id.order_list);
        emptyLayout = findViewById(R.id.order_empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new OrderListAdapter(this, R.layout.item_order_list, orders);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {
        // The page is raised before the request, so each response belongs to the new page number.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getOrderList();
            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 显示列表
     */

    private void getOrderList() {
        Map<String, String> options = new HashMap<>();
        options.put("userToken", UserPrefs.getToken());
        options.put("page", page + "");
        new ApiManager(OrderActivity.this, new HttpCallback() {

            @Override
            public void onFailure(HttpResponse errorResponse, String message) {
                // Marks the load-more as failed and takes back the page. A failed page 4 leaves
                // page at 3, so the next load-more asks for 4 again.
                refreshLayout.finishLoadMore(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onRetry(HttpResponse errorResponse, String message) {

            }

            @Override
            public void onResult(String response, String url, int errorCode, String errorMessage) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Only code 2000 is parsed. Any other code shows the empty layout if no orders are loaded, and all codes
                // except 420003 and 420004 also show errorMessage.
                if (errorCode == 2000) {
                    if (!TextUtils.isEmpty(response)) {
                        // Gson maps the full body onto OrderEntity. A null result or an empty list
                        // is handled below.
                        OrderEntity orderEntity = new Gson().fromJson(response,
                                new TypeToken<OrderEntity>() {
                                }.getType());

                        if (orderEntity != null) {
                            orderEntity.getCurrentPage();
                            int totalPage = orderEntity.getTotalPage();
                            // kefu reaches the adapter only when rows arrive, so a page without
                            // rows leaves the adapter's earlier value in place.
                            String kefu = orderEntity.getKefu();
                            List<OrderEntity.OrderList> lists = orderEntity.getList();

                            // For example, an empty page 2 while 10 orders are shown keeps those
                            // rows. The same empty page with nothing loaded shows the empty
                            // layout.
                            if (lists != null && lists.size() > 0) {
                                orders.addAll(orders.size(), lists);
                                adapter.setUrl(kefu);
                                adapter.setNewData(orders);
                            } else if (orders.isEmpty()) {
                                displayEmptyLayout();
                            }

                            // Paging ends once page reaches totalPage. For example, with totalPage 3
                            // the footer closes when page reaches 3.
                            if (page >= totalPage) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // Unlike the empty-list case, a null entity or an empty body shows the
                            // empty layout even when orders are already listed.
                            displayEmptyLayout();
                        }
                    } else {
                        displayEmptyLayout();
                    }
                } else {
                    if (orders.isEmpty()) {
                        displayEmptyLayout();
                    }
                    if (errorCode == ApiManager.TOKEN_EXPIRED || errorCode == ApiManager.LOGGED_IN_ELSEWHERE) {

                    } else {
                        showMessage(errorMessage);
                    }
                }
            }
        }).postJson(ApiUrls.ORDER_LIST, options);
    }

    /**
     * Hides the whole list area, including its load-more footer, and shows the empty view. Nothing
     * in this class makes the list visible again.
     */
    private void displayEmptyLayout() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
