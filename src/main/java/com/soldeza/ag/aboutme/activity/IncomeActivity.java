/*
 * Shows a paged list of income records, either cumulative or today's, chosen by the "type"
 * argument. handleArguments stores the type. initViews sets the title and binds an empty list to
 * the adapter. initData hooks pull-to-refresh and load-more to getIncomeList, which posts the
 * token, page and a state code. Its callback replaces the rows for a first page and appends them
 * for later pages, steered by the shared page and loadMore fields. Failures step page back so that
 * a later load-more or retry asks for the same page again.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.IncomeAdapter;
import com.soldeza.ag.aboutme.entity.IncomeEntity;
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
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.UserPrefs;

/**
 * 收益明细
 */

public class IncomeActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView title;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<IncomeEntity> income;
    private IncomeAdapter adapter;
    /**
     * Only the exact value "cumulative" selects cumulative income. Null or any other string falls
     * back to today's income, for both the title and the request.
     */
    private String type;  //今日收益还是累积收益
    /**
     * Page of the last request, starting at 1. Load-more raises it before the request and failures
     * lower it again, but never below 1.
     */
    private int page = 1;
    // false until the first page has replaced the list; later pages are appended
    private boolean loadMore = false;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_income;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {
        getIncomeList();
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // The bundle must not be null here. A missing key leaves type null, which selects today's
        // income.
        type = arguments.getString("type");
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.income_toolbar);
        title = findViewById(R.id.income_title);
        if ("cumulative".equals(type)) {
            title.setText("累计收益明细");
        } else {
            title.setText("今日收益明细");
        }
        refreshLayout = findViewById(R.id.income_refresh);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView = findViewById(R.id.income_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this,
                0, 2,
                getResources().getColor(R.color.colorGray3)));
        // The adapter is built on this empty list, and later rows reach it only through addData
        // and setNewData in getIncomeList.
        income = new ArrayList<>();
        adapter = new IncomeAdapter(this, R.layout.item_income, income);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting both fields makes the next response replace the list from page 1
                // instead of appending to it.
                page = 1;
                loadMore = false;
                getIncomeList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so a failed page 3 is taken back to 2 by
                // onFailure or the JSON catch.
                page++;
                loadMore = true;
                getIncomeList();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    private void getIncomeList() {
        String state = "";
        if ("cumulative".equals(type)) {
            state = "0";    //0累积 1今天
        } else {
            state = "1";    //0累积 1今天
        }
        // For example, page 3 on the cumulative view sends page "3" and type "0".
        Map<String, String> options = new HashMap<>();
        options.put("userToken", UserPrefs.getToken());
        options.put("page", page + "");
        options.put("type", state);
        new ApiManager(IncomeActivity.this, new HttpCallback() {
            @Override
            public void onResult(String response, String message, int errorCode, String errorMessage) {
                // Both indicators are stopped whichever one started the request, and before the
                // body is checked, so an empty response still ends the spinner.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty response leaves both the list and page unchanged.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing "list" or "totalPage" throws JSONException. The catch logs it
                        // and steps a load-more page back, so the list stays as it was.
                        String list = object.getString("list");
                        int totalPage = object.getInt("totalPage");
                        // Gson turns the text of the list field into IncomeEntity objects.
                        List<IncomeEntity> values = new Gson().fromJson(list,
                                new TypeToken<List<IncomeEntity>>() {
                                }.getType());

                        if (loadMore) {
                            adapter.addData(values);
                        } else {
                            // After the first page lands, loadMore is set so that later pages are
                            // appended. Only a refresh clears it again.
                            loadMore = true;
                            adapter.setNewData(values);
                        }

                        // Paging ends once page reaches totalPage. For example, with totalPage 5 the
                        // footer closes when page reaches 5.
                        if (page >= totalPage) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        // Redraws all rows after the data change.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (page > 1) {
                            page--;
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse errorResponse, String message) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Takes back the failed page: a failed page 3 leaves page at 2, while page 1 stays
                // 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onRetry(HttpResponse errorResponse, String message) {
                // onFailure stepped a failed load-more page back; the retry asks for that page
                // again.
                if (loadMore) {
                    // For example, page 3 failed and fell back to 2, so this raises it to 3 before
                    // asking again. A failed first load has loadMore false and retries page 1 as
                    // it stands.
                    page++;
                }
                getIncomeList();
            }
        }).postJson(ApiUrls.INCOME_LIST, options);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

}
