/*
 * Runs the search screen: it shows saved history tags and a hot-search list, fetches typing
 * suggestions, and runs paged keyword searches whose result rows open PlayerActivity. Each edit
 * goes through afterTextChanged to handleTextChange and scheduleSearch, which ends in
 * loadAssociate on the main thread. Enter, the search button, the results prompt, a suggestion, a
 * hot item or a history tag all lead to performSearch, which saves history, posts keyword and
 * page, and then replaces or appends results. page and firstPage are shared by the load-more
 * listener, performSearch and its callbacks, and ignoreTextChange skips one suggestion request
 * after a suggestion click. initData uses the views, adapters and lists that initViews creates, so
 * it must run after initViews.
 */
package com.soldeza.ag.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.ForumActivity;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.home.adapter.AssociateAdapter;
import com.soldeza.ag.home.adapter.HotSearchAdapter;
import com.soldeza.ag.home.adapter.SearchAdapter;
import com.soldeza.ag.home.entity.AssociateEntity;
import com.soldeza.ag.home.entity.HotSearchEntity;
import com.soldeza.ag.home.entity.SearchBean;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.soldeza.ag.view.loadingview.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.KeyboardUtils;
import unnamed.SearchHistoryManager;
import unnamed.TaggedLogger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    public EditText searchEdit;
    public TagFlowLayout historyTagLayout;
    public RecyclerView hotRecycler;
    public RelativeLayout historyLayout;
    public ImageView deleteContentButton;
    public TextView searchButton;
    public TextView emptyTextView;
    public TextView resultsText;
    public TextView hotTitle;
    public ImageView backButton;
    public HotSearchAdapter hotSearchAdapter;
    public HistoryTagAdapter historyAdapter;
    /**
     * Handle for the pending suggestion timer from scheduleSearch. It is null when no timer is
     * pending, and cancelSubscription sets it back to null.
     */
    public Subscription subscription;
    public SearchAdapter searchAdapter;
    public RecyclerView popRecycler;
    public List<SpecialDetailsEntity> resultList;
    public SmartRefreshLayout refreshLayout;
    /**
     * Result page number, sent as a string with each search. A load-more raises it before the
     * request, and the failure paths lower it again so the same page is asked for next time.
     */
    public int page = 1;
    public NestedScrollView scrollView;
    /**
     * Hot keywords wrapped as SearchBean. loadHotSearch clears and refills this list in place, and
     * the hot-item click reads from it by position.
     */
    public List<SearchBean> hotSearchList;
    /**
     * Copy of SearchHistoryManager's stored history. It is reloaded after every search and emptied
     * on clear, and notifyDataChanged on historyAdapter follows each change.
     */
    public List<SearchBean> historyList;
    public LoadingView loadingView;
    public ImageView clearButton;
    public RecyclerView associateRecycler;
    public AssociateAdapter associateAdapter;
    /**
     * Current suggestions. loadAssociate replaces this reference with each parsed response and
     * passes the same list to associateAdapter, so the suggestion click's get(position) matches
     * the rows shown.
     */
    public List<AssociateEntity> associateList;
    /**
     * Set just before a suggestion click fills the box. handleTextChange then skips one suggestion
     * request and clears the flag.
     */
    public boolean ignoreTextChange;
    public String selectedText;
    /**
     * Entry point read from the launching intent, or null if the extra is absent. It is only
     * passed to the analytics calls.
     */
    public String searchEntrance;
    /**
     * Label reported to analytics. afterTextChanged sets it to the typed-input value on every
     * edit, so the hot and history clicks assign their own label after setText.
     */
    public String searchMethod;
    public ViewGroup contentLayout;
    public ConstraintLayout emptyLayout;
    /**
     * True means the next search is a fresh first-page search. Only the load-more listener sets it
     * to false, and performSearch restores it to true right after reading it.
     */
    public boolean firstPage = true;
    /**
     * Last non-empty typed text, passed as "keyword" to ForumActivity. It stays null until the
     * user types something.
     */
    public String searchKeyword;
    public int clickCount = 0;    //搜索电影结果页面，点击电影次数总计

    @Override
    public void handleArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_search;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    /**
     * Creates the lists, adapters and views, loads stored history, and shows the history block
     * only when some history is stored. Results go into popRecycler inside refreshLayout, which
     * has pull-to-refresh off and load-more on.
     */
    @Override
    public void initViews(View mainView, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        hotSearchList = new ArrayList<>();
        historyList = new ArrayList<>();
        associateList = new ArrayList<>();

        searchEntrance = getIntent().getStringExtra("mSearchEntrance");

        //搜索历史
        historyList.addAll(SearchHistoryManager.getInstance().getHistory());

        loadingView = (LoadingView) findViewById(R.id.search_loadingView);

        //顶部布局
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.search_top);

        contentLayout = findViewById(R.id.search_layout);

        //搜索布局
        scrollView = (NestedScrollView) findViewById(R.id.search_scroll);
        setStatusLayoutManager(scrollView);
        historyLayout = (RelativeLayout) findViewById(R.id.search_history_layout);
        //历史
        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

        //为空布局
        emptyLayout = findViewById(R.id.search_empty_layout);
        emptyLayout.setVisibility(View.GONE);


        historyTagLayout = (TagFlowLayout) findViewById(R.id.home_search_history);

        //热门
        hotRecycler = (RecyclerView) findViewById(R.id.search_hot_recycler);
        hotTitle = (TextView) findViewById(R.id.search_hot_title);
        hotRecycler.setLayoutManager(new LinearLayoutManager(this));
        hotSearchAdapter = new HotSearchAdapter(this, R.layout.item_hot_search, hotSearchList);
        hotRecycler.setAdapter(hotSearchAdapter);


        searchButton = (TextView) findViewById(R.id.home_search_search);
        emptyTextView = (TextView) findViewById(R.id.search_empty_tv);
        backButton = (ImageView) findViewById(R.id.search_back);
        deleteContentButton = (ImageView) findViewById(R.id.home_search_deleteContent);
        clearButton = (ImageView) findViewById(R.id.home_search_clear);
        searchEdit = (EditText) findViewById(R.id.home_search_edit);
        //设置获取焦点
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        //显示键盘
        if (isNetworkAvailable()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        //搜索结果
        resultList = new ArrayList<>();
        searchAdapter = new SearchAdapter(this, R.layout.item_search, resultList);
        popRecycler = (RecyclerView) findViewById(R.id.pop_search_recycler);
        popRecycler.setLayoutManager(new LinearLayoutManager(this));
        popRecycler.setAdapter(searchAdapter);
        resultsText = (TextView) findViewById(R.id.search_results);
        //联想
        associateRecycler = (RecyclerView) findViewById(R.id.pop_search_associate);
        associateRecycler.setLayoutManager(new LinearLayoutManager(this));
        associateAdapter = new AssociateAdapter(R.layout.item_search_associate, associateList);
        associateRecycler.setAdapter(associateAdapter);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pop_search_refresh);
        // Pull-to-refresh is disabled, so load-more is the only gesture this layout handles.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more path. firstPage set to false sends the next response down the addData branch
                // instead of setNewInstance, and page is raised before performSearch reads it.
                firstPage = false;
                page++;
                performSearch();
            }
        });
    }

    /**
     * A reload only repeats the hot-search request. It does not repeat the keyword search.
     */
    @Override
    public void onReload() {
        loadHotSearch();
    }

    @Override
    public void initContext(Context context) {
        loadInitialData();
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
    @Override
    public void onDelayed() {
        loadInitialData();
    }

    /**
     * When online, shows the loading state and asks for hot searches; the callbacks in
     * loadHotSearch end that state through showContentLayout or clearStatusLayout. When offline,
     * it hands off to checkNetwork.
     */
    public final void loadInitialData() {
        if (isNetworkAvailable()) {
            setLoading(true);
            loadHotSearch();//热门搜索接口
        } else {
            checkNetwork();
        }
    }

    /**
     * The timer's tick value is ignored. Only the captured keyword is forwarded.
     */
    private void onDelayedSearch(String key, Long aLong) {
        loadAssociate(key);//联想词条的接口
    }

    /**
     * Keeps at most one pending suggestion request. The previous timer is cancelled, then a
     * zero-delay timer that emits once is subscribed on the io scheduler and delivered on the main
     * thread, so loadAssociate and its view updates run there. Timer errors go to onSearchError.
     * notifyDataSetChanged runs first so the rows can redraw after the setKeyword call that
     * handleTextChange makes just before this.
     */
    public final void scheduleSearch(String text) {
        Observable<Long> subscribeOnObservable;
        if (associateAdapter != null)
            associateAdapter.notifyDataSetChanged();
        cancelSubscription();
        subscribeOnObservable = Observable.timer(0L, TimeUnit.MILLISECONDS)
                .take(1);
        subscription = subscribeOnObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onDelayedSearch(text, aLong), throwable -> onSearchError(throwable));
    }

    /**
     * Posts the keyword to the suggestion endpoint. A result with code 2000 and non-empty data is
     * parsed into AssociateEntity items and handed to the adapter. Failures, other codes and empty
     * data leave the current suggestions in place, and a parse exception is printed and the list
     * is not reassigned. A retry asks again with the same keyword.
     */
    public final void loadAssociate(String keyword) {
        if (!isNetworkAvailable()) {
            showMessage(getResources().getString(R.string.notNetwork));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadAssociate(keyword);//联想词条的接口
            }

            @Override
            public void onResult(String data, String url, int code, String localizedMessage) {
                TaggedLogger.logRawMessage(data);
                // Any code other than 2000 is dropped without a message. onFailure is ignored too,
                // so the suggestions simply stay as they were.
                if (code != 2000) {
                    return;
                }
                if (!TextUtils.isEmpty(data)) {
                    try {
                        associateList = new Gson().fromJson(data, new TypeToken<List<AssociateEntity>>() {
                        }.getType());
                        resultsText.setVisibility(View.GONE);
                        // Suggestions become visible only while no results are showing, or when
                        // the box is blank. Example: results for "ab" are on screen and a late
                        // suggestion response arrives; the adapter data is still swapped, but the
                        // list stays hidden.
                        if (refreshLayout.getVisibility() != View.VISIBLE || TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                            associateRecycler.setVisibility(View.VISIBLE);
                        }
                        associateAdapter.setNewInstance(associateList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String path = ApiUrls.SEARCH_ASSOCIATE;
        apiManager.postJsonWithFlag(path, false, params);
    }

    /**
     * Posts with no parameters. On code 2000, each HotSearchEntity keyword becomes a SearchBean.
     * Empty data or a parse error hides the hot title instead, and every branch ends the loading
     * state through showContentLayout. Other codes show the server message, except for the two
     * session codes.
     */
    public final void loadHotSearch() {
        //热门搜索
        Map<String, String> params = new HashMap<>();
        ApiManager apiManager = new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse httpResponse, String msg) {
                clearStatusLayout();
            }

            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                loadHotSearch();//热门搜索接口
            }

            @Override
            public void onResult(String data, String url, int code, String localizedMessage) {
                switch (code) {
                    case 2000://成功，有数据
                        if (TextUtils.isEmpty(data)) {
                            hotTitle.setVisibility(View.GONE);
                            showContentLayout();
                        } else {
                            try {
                                List<HotSearchEntity> hotSearchEntities = new Gson().fromJson(data, new TypeToken<List<HotSearchEntity>>() {
                                }.getType());
                                // The list is cleared in place rather than replaced, so the click
                                // handler's hotSearchList.get(position) keeps matching the
                                // adapter.
                                hotSearchList.clear();
                                for (int i = 0; i < hotSearchEntities.size(); i++) {
                                    SearchBean bean = new SearchBean(hotSearchEntities.get(i).getKeyword());
                                    hotSearchList.add(bean);
                                }
                                hotSearchAdapter.setNewInstance(hotSearchList);
                                showContentLayout();
                            } catch (Exception e) {
                                hotTitle.setVisibility(View.GONE);
                                showContentLayout();
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        showContentLayout();
                        if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                            showMessage(localizedMessage);
                        }
                        break;
                }
            }
        });
        String path = ApiUrls.SEARCH_HOT;
        apiManager.postJsonWithFlag(path, false, params);
    }

    @Override
    public void initData() {
        // Registers the activity as click listener for six views, and widgetClick switches on
        // these same ids. historyAdapter is created here, after initViews has filled historyList.
        resultsText.setOnClickListener(this);
        deleteContentButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        emptyTextView.setOnClickListener(this);

        historyAdapter = new HistoryTagAdapter(historyList);
        historyTagLayout.setAdapter(historyAdapter);

        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击搜索结果
                clickCount++;
                // The entity is read from the adapter's own data, which includes pages appended by
                // load-more. clickCount is raised before leaving and reset when the next first
                // page arrives.
                SpecialDetailsEntity entity = (SpecialDetailsEntity) searchAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("lid", entity.getLid());
                bundle.putString("vid", entity.getVid());
                bundle.putInt("type_cat", entity.getType_cat());
                bundle.putString("title", entity.getTitle());
                bundle.putString("score", entity.getScore());
                bundle.putString("playTotal", entity.getPlayTotal());
                bundle.putString("movieEntrance", "搜索结果页");
                navigateWithBundle(PlayerActivity.class, bundle);
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit cancels a pending suggestion timer, so a fast typist's older text never
                // triggers a request once newer text arrives.
                cancelSubscription();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cancelSubscription();
            }

            // Also fires for programmatic setText calls from the tag, hot and suggestion clicks.
            // Offline, it only shows a toast, so the views keep their previous state. Otherwise it
            // updates the views and fills the prompt under the box with the typed text.
            @Override
            public void afterTextChanged(Editable editable) {
                searchMethod = "输入搜索";
                if (!isNetworkAvailable()) {
                    showNoNetworkToast();
                } else {
                    handleTextChange(editable);
                    if (editable.length() > 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText(getString(R.string.searchactivity_prompt_to_add, editable));
                        searchKeyword = editable.toString();
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                    }
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs a single search per Enter press rather than one
                // for down and one for up. Returning false leaves the event to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(searchEdit);
                    performSearch();
                }
                return false;
            }
        });

        associateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                searchMethod = "输入搜索";
                KeyboardUtils.hideKeyboard(searchEdit);
                // The flag must be set before setText, because setText runs afterTextChanged at
                // once; without it, the filled text would start another suggestion request.
                ignoreTextChange = true;
                selectedText = associateList.get(position).getTitle();
                searchEdit.setText(selectedText);//搜索框内容显示用户点击的文字
                searchEdit.setSelection(selectedText.length());
                associateRecycler.setVisibility(View.GONE);
                performSearch();
            }
        });

        hotSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyboardUtils.hideKeyboard(searchEdit);
                // No ignoreTextChange is set here, so the filled text also schedules a suggestion
                // request. searchMethod is assigned after setText because setText overwrites it
                // with the typed-input label.
                selectedText = hotSearchList.get(position).getContent();
                searchEdit.setText(selectedText);//搜索框内容显示用户点击的文字
                searchEdit.setSelection(selectedText.length());
                searchMethod = "热门搜索";
                performSearch();
            }
        });

        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectedText = historyList.get(position).getContent();
                searchEdit.setText(selectedText);//搜索框内容显示用户点击的文字
                searchEdit.setSelection(selectedText.length());
                searchMethod = "历史搜索";
                performSearch();
                return true;
            }
        });
    }

    /**
     * First reports the previous result count and clickCount, if any results are showing. Offline,
     * it stops the load-more spinner and undoes a pending load-more's page increment. Blank text
     * only shows a prompt. Otherwise it hides the helper views, saves history, and posts keyword
     * and page. Each response either replaces the results (first page) or appends to them.
     */
    public final void performSearch() {
        if (searchAdapter.getData().size() > 0) {
            //搜索电影
            AnalyticsTracker.instance.trackSearchMovie(searchEntrance, searchMethod, searchAdapter.getData().size(), clickCount);
        }
        KeyboardUtils.hideKeyboard(searchEdit);
        if (!isNetworkAvailable()) {
            showMessage(getResources().getString(R.string.notNetwork));
            refreshLayout.finishLoadMore();
            if (!firstPage) {
                firstPage = true;
                page--;
            }
            return;
        }
        //搜索历史置顶
        final String text = searchEdit.getText().toString();
        // isEmpty catches "", and the trim check catches whitespace-only input such as "   ".
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            showMessage(getString(R.string.searchactivity_please_input_search_content));
        } else {
            hideResults();
            // History is written before the request, so even a search that fails stays in history.
            // The tag list is then reloaded from the manager so it shows the manager's order.
            SearchHistoryManager.getInstance().addHistory(text);
            //加入搜索框搜索内容到标签集合
            historyList.clear();
            historyList.addAll(SearchHistoryManager.getInstance().getHistory());
            //设置搜索内容显示或是提醒
            historyAdapter.notifyDataChanged();
            searchAdapter.setKeyword(text);
            // Only the load-more listener clears firstPage; any other search starts again at page 1.
            final boolean firstPageRequest = firstPage;
            firstPage = true;
            // A fresh search restarts at page 1 and turns load-more back on after an earlier
            // finishLoadMoreWithNoMoreData.
            if (firstPageRequest) {
                page = 1;
                refreshLayout.setNoMoreData(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("keyword", text);
            params.put("page", "" + page);
            // The callbacks use the captured firstPageRequest, because firstPage has already been
            // reset to true by the time they run.
            ApiManager manager = new ApiManager(this, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse httpResponse, String msg) {
                    // Undoing the increment keeps the next load-more on the same page. Example: a
                    // failed request for page 3 sets page back to 2, and the next load-more asks
                    // for 3 again.
                    refreshLayout.finishLoadMore();
                    if (!firstPageRequest) {
                        page--;
                    }
                    //埋点”查看搜索结果"（无搜索结果）
                    AnalyticsTracker.instance.trackViewSearchResult(false);
                }

                @Override
                public void onRetry(HttpResponse httpResponse, String msg) {
                    // A retry runs performSearch again; since firstPage is now true, it requests
                    // page 1 and replaces the results.
                    performSearch();
                }

                @Override
                public void onResult(String data, String url, int code, String localizedMessage) {
                    // Empty data is treated as no results: the page increment is undone and the
                    // empty layout replaces history inside the scroll area.
                    if (TextUtils.isEmpty(data)) {
                        refreshLayout.finishLoadMore();
                        if (!firstPageRequest) {
                            page--;
                        }
                        resultsText.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        showContentLayout();
                        showEmptyState();
                    } else {
                        TaggedLogger.logRawMessage(data);
                        refreshLayout.finishLoadMore();
                        try {
                            // The response must be an object with "list" and an integer
                            // "totalPage". A missing key throws a JSONException, which is printed.
                            // By then the spinner has stopped and the results area may already be
                            // visible.
                            JSONObject jsonObject = new JSONObject(data);
                            refreshLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            contentLayout.setFocusable(true);
                            contentLayout.setFocusableInTouchMode(true);
                            contentLayout.requestFocus();
                            // The list is read as text and parsed again by Gson into
                            // SpecialDetailsEntity items.
                            String list = jsonObject.getString("list");
                            int totalPage = jsonObject.getInt("totalPage");
                            List<SpecialDetailsEntity> entities = new Gson().fromJson(list,
                                    new TypeToken<List<SpecialDetailsEntity>>() {
                                    }.getType());
                            // An empty page shows the "no more content" message but still
                            // continues, so a first page with no items replaces the old results.
                            if (entities == null || entities.size() == 0) {
                                showMessage(getString(R.string.no_more_content));
                            }
                            if (firstPageRequest) {
                                TaggedLogger.logMessage("hahaha if");
                                searchAdapter.setNewInstance(entities);
                            } else {
                                TaggedLogger.logMessage("hahaha else");
                                searchAdapter.addData(entities);
                            }
                            // Load-more is switched off only when page equals totalPage. Example:
                            // totalPage 3 after loading page 3. With totalPage 0, page 1 never
                            // matches, so load-more stays on.
                            if (page == totalPage) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // Reset only when page 1 arrives, after the opening of performSearch
                            // has already reported the old count. Taps then accumulate across the
                            // later load-more pages of the same search.
                            if (page == 1) {
                                clickCount = 0;
                            }
                            //埋点
                            AnalyticsTracker.instance.trackSearchMovie(searchEntrance, searchMethod, searchAdapter.getData().size(), clickCount);
                            AnalyticsTracker.instance.trackViewSearchResult(searchAdapter.getData().size() > 0 ? true : false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
            manager.postSilently(ApiUrls.SEARCH, params);
        }
    }

    /**
     * Swaps the history block for the no-results layout; showHistoryState reverses this.
     */
    public final void showEmptyState() {
        historyLayout.setVisibility(View.GONE);
        historyTagLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears focus and hides the scroll area, suggestions and prompt before a request.
     * refreshLayout's visibility is left for the response to set.
     */
    public final void hideResults() {
        searchEdit.clearFocus();
        //结果
        scrollView.setVisibility(View.GONE);
        associateRecycler.setVisibility(View.GONE);
        resultsText.setVisibility(View.GONE);
    }

    /**
     * Any edit hides the results list. Non-blank text shows the results prompt and delete icon
     * and, unless ignoreTextChange is set, schedules suggestions. Blank text goes back to the
     * history view with no request.
     */
    public final void handleTextChange(Editable editable) {
        log("");
        refreshLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(editable.toString().trim())) {
            resultsText.setVisibility(View.VISIBLE);
            deleteContentButton.setVisibility(View.VISIBLE);//删除内容图标显示
            associateRecycler.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            String content = editable.toString();
            // Text longer than 10 characters is shortened to its first 5 and last 5 characters.
            // Example: "abcdefghijkl" (12 characters) becomes "abcde...hijkl"; text of 10 or fewer
            // characters is shown whole.
            if (content.length() > 10) {
                content = content.substring(0, 5) + "..." + content.substring((content.length() - 5), content.length());
            }
            resultsText.setText(getString(R.string.searchactivity_look_search_result, content));
            // 由联想词条点击填入的文字不再请求联想
            if (!ignoreTextChange) {
                associateAdapter.setKeyword(editable.toString());
                scheduleSearch(editable.toString());
            } else {
                // Clearing the flag here limits the skip to the single change made by the
                // suggestion click.
                ignoreTextChange = false;
            }
        } else {
            resultsText.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            deleteContentButton.setVisibility(View.GONE);//删除内容图标隐藏
            associateRecycler.setVisibility(View.GONE);
            showHistoryState();
        }
    }

    /**
     * Undoes showEmptyState, and shows the history block whatever historyList holds.
     */
    public final void showHistoryState() {
        emptyLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        historyTagLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Nulling the field makes repeated calls harmless; each keystroke calls this up to three
     * times.
     */
    public final void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Error handler for the suggestion timer; it does nothing with the error.
     */
    public static void onSearchError(Throwable throwable) {

    }
    /**
     * Sends the final search report with whatever method, result count and clickCount are current
     * when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //手动触发退出搜索埋点
        AnalyticsTracker.instance.trackSearchMovie(searchEntrance, searchMethod, searchAdapter.getData().size(), clickCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToMain();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_deleteContent:
                // Clearing the text runs afterTextChanged, whose blank branch restores the history
                // view and hides the delete icon.
                searchEdit.setText("");
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit);
                break;
            case R.id.home_search_clear:
                //清空搜索记录
                SearchHistoryManager.getInstance().clearHistory();
                historyLayout.setVisibility(View.GONE);
                historyList.clear();
                historyAdapter.notifyDataChanged();
                break;
            case R.id.home_search_search:
            case R.id.search_results:
                // Closes the Sensors Analytics timed event "SearchMovie" with the entrance and
                // method, then searches. A JSONException while building the properties is printed,
                // and the search still runs.
                try {
                    //神策搜索电影结束埋点
                    JSONObject properties = new JSONObject();
                    properties.put("search_entrance", searchEntrance);
                    properties.put("search_method", searchMethod);
                    SensorsDataAPI.sharedInstance().trackTimerEnd("SearchMovie", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                performSearch();
                break;
            case R.id.search_back:
                KeyboardUtils.hideKeyboard(searchEdit);
                backToMain();
                break;
            case R.id.search_empty_tv:
                // Leaves without navigating when AppInfoUtils.isClickAllowed() is false.
                if (!AppInfoUtils.isClickAllowed()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // searchKeyword is the last non-empty typed text, which can differ from what is in
                // the box after a tag or hot click.
                bundle.putString("keyword", searchKeyword);
                navigateWithBundle(ForumActivity.class, bundle);
                break;
        }
    }

    /**
     * Adapter for the tag view
     */
    public class HistoryTagAdapter extends TagAdapter<SearchBean> {

        public HistoryTagAdapter(List<SearchBean> datas) {
            super(datas);
        }

        /**
         * Get tag view
         */
        @Override
        public View getView(FlowLayout parent, int position, SearchBean t) {
            // Inflates one tag row per history entry with attachToRoot false, so the flow layout
            // adds the returned view itself. The root of R.layout.tv must be a RelativeLayout for
            // the cast to work.
            RelativeLayout tv = (RelativeLayout) LayoutInflater.from(SearchActivity.this).inflate(R.layout.tv, historyTagLayout, false);
            TextView text = tv.findViewById(R.id.tv_content);
            text.setText(t.getContent());
            return tv;
        }
    }
}
