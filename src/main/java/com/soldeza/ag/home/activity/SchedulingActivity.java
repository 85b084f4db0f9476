/*
 * Shows the schedule of new shows for one day, chosen from a strip of date tabs built from
 * DateUtils.getRecentDays. initViews builds the tabs, their date labels and the list adapter.
 * initContext then calls initDateTabs, which after 100 ms selects today's tab and loads page 1 for
 * that date. Tab selection, the load-more gesture and the reload hooks all change the shared
 * fields page, isRefresh and selectedDate before calling loadSchedule. The response callback reads
 * them to decide whether to replace or append the list and when to stop paging.
 */
package com.soldeza.ag.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.home.adapter.SchedulingAdapter;
import com.soldeza.ag.home.entity.SchedulingEntity;
import com.soldeza.ag.videoplay.activity.PlayerActivity;
import com.soldeza.ag.view.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DateUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.TaggedLogger;

/**
 * 新剧排期
 */
public class SchedulingActivity extends BaseActivity {


    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Epoch milliseconds parsed from the selected tab's tag, then formatted by
     * DateUtils.formatDate into the scheduleDate parameter.
     */
    public long selectedDate;
    public TextView monthView;
    public SlidingTabLayout dateTabLayout;
    public SchedulingAdapter adapter;
    /**
     * One-based page number, sent as a string; load-more raises it and a tab change resets it to
     * 1.
     */
    public int page =1; // 页数
    /**
     * true makes the next response replace the adapter's list, false makes it append.
     */
    public boolean isRefresh = true;
    /**
     * Empty starting list handed to the adapter; later pages go through setNewInstance and
     * addData.
     */
    public List<SchedulingEntity> schedulingList;


    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void onReload() {
        // Reloads with whatever date and page the fields currently hold.
        refreshSchedule();
    }

    @Override
    public void initContext(Context mContext) {
        // initDateTabs writes to monthView and dateTabLayout, so it relies on initViews having
        // assigned them.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initDateTabs();
    }

    /**
     * 网络请求数据
     */
    public final void loadSchedule() {
        String scheduleDate = DateUtils.formatDate(selectedDate);
        Map<String, String> params = new HashMap<>();
        params.put("scheduleDate", scheduleDate);
        params.put("page", page + "");
        new ApiManager(SchedulingActivity.this, new HttpCallback() {
            @Override
            public void onResult(String result, String url, int code, String message) {
                // Logs the raw response body for every reply, including error replies.
                TaggedLogger.logErrorTagged("新剧排期",result);
                // Both indicators are stopped before any parsing, so the spinners end on every
                // path, including errors.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        try{
                            JSONObject jb = new JSONObject(result);
                            String  scheduling =jb.getString("data");
                            int  totalPage =jb.getInt("totalPage");
                            Gson gson = new Gson();
                            List<SchedulingEntity> mList = gson.fromJson(scheduling, new TypeToken<List<SchedulingEntity>>() {
                            }.getType());
                            // A null or empty first page hands the adapter a fresh empty list and
                            // calls showStatusEmpty; an empty load-more keeps the list and the
                            // layout unchanged.
                            if (mList == null || mList.size() == 0) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                if (isRefresh) {
                                   adapter.setNewInstance(new ArrayList<SchedulingEntity>());
                                   showStatusEmpty();
                                }
                            }else{
                                showContentLayout();
                                if (isRefresh) {
                                    adapter.setNewInstance(mList);
                                } else {
                                    adapter.addData(mList);
                                }
                            }
                            // Example: with totalPage 3, the response to page 3 disables further
                            // load-more; pages 1 and 2 leave it enabled.
                            if (page == totalPage) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // Redraws the whole list after the list was replaced or appended.
                            adapter.notifyDataSetChanged();
                        }catch (JSONException e){
                            showStatusEmpty();
                            e.printStackTrace();
                        }
                    }else{
                        showStatusEmpty();
                    }
                } else {
                    // Any code other than 2000 shows the empty status, whether or not a message is
                    // shown below.
                    showStatusEmpty();
                    if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {

                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // A retry re-sends the current date and page unchanged.
                loadSchedule();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {
                // A failed load-more undoes its page++. Example: the request for page 2 fails,
                // page returns to 1, and the next load-more asks for page 2 again. Page 1 is never
                // lowered.
                refreshLayout.finishLoadMore();
                if (page > 1) {
                    page--;
                }
            }
        }).postJsonWithFlag(ApiUrls.SCHEDULE_LIST, false, params);
    }

    public final void initRefresh() {
        // Only the load-more gesture is enabled; the pull-to-refresh gesture is disabled.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 第一页替换现有数据
                isRefresh = true;
                page = 1;
                loadSchedule();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 后续页追加到现有数据
                isRefresh = false;
                page++;
                loadSchedule();
            }
        });
    }

    public final void refreshSchedule(){
        // Without a network no request is sent, and checkNetwork handles that state instead.
        if(isNetworkAvailable()){
            setLoading(true);
            loadSchedule();
        }else{
            checkNetwork();
        }
    }

    public final void initDateTabs() {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March gives 2, and 2 + 1 = 3 is shown before the
        // monthly-schedule label.
        int month = calendar.get(Calendar.MONTH) + 1;
        monthView.setText(month + getString(R.string.scheduling_activity_monthly_schedule));//绑定月
        if(isNetworkAvailable()){
            setLoading(true);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);//绑定日
            // The tab lookup and first load run as a task posted to the tab layout, delayed by 100
            // ms.
            dateTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tab of today is the one whose date has today's day of month (the
                    // tabs hold DateUtils.getRecentDays, which does not start on the 1st).
                    TabLayout.Tab today = null;
                    // The loop stops at the first tab with a matching day. If none matches, no tab
                    // is selected and no first load starts from here.
                    for (int i = 0; i < dateTabLayout.getTabCount() && today == null; i++) {
                        Calendar tabDay = Calendar.getInstance();
                        tabDay.setTimeInMillis(Long.parseLong(dateTabLayout.getTabAt(i).getTag().toString()));
                        if (tabDay.get(Calendar.DAY_OF_MONTH) == day) {
                            today = dateTabLayout.getTabAt(i);
                        }
                    }
                    final TabLayout.Tab tab = today;
                    if (tab != null) {
                        tab.select();// 初始化时时间选中为当前时间
                        showContentLayout();
                        applyTabState(tab, true);
                        // These are the same resets onTabSelected does, so the first load replaces
                        // the list starting from page 1.
                        isRefresh = true;
                        page = 1;
                        selectedDate = Long.parseLong(tab.getTag().toString());
                        refreshSchedule();
                    }
                }
            }, 100);
        }else{
            checkNetwork();
        }

    }

    @Override
    public void handleArguments(Bundle bundle) {

    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        // Paints the status bar white without translucency.
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = (Toolbar) findViewById(R.id.scheduling_toolbar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.scheduling_refresh);
        // The refresh layout hosts the status views, and the scheduling empty layout is registered
        // as its empty page.
        setStatusLayoutManager(refreshLayout);//设置缺省页
        showStatusState(R.layout.layout_status_scheduling_empty);//空页面
        schedulingList = new ArrayList<>();
        monthView = (TextView) findViewById(R.id.scheduling_month);
        recyclerView = (RecyclerView) findViewById(R.id.newdrama_videolist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dateTabLayout = (SlidingTabLayout) findViewById(R.id.scheduling_date);

        List<Long> dates = DateUtils.getRecentDays();

        for (int i = 0; i < dates.size(); ++i) {
            final TabLayout.Tab tab = dateTabLayout.newTab();
            tab.setText(dates.get(i) + "");
            // The tag stores the date's epoch milliseconds as a decimal string. Every later
            // Long.parseLong of a tab tag depends on this format.
            tab.setTag(dates.get(i) + "");
            dateTabLayout.addTab(tab);
        }

        // 设置时间选项卡
        for (int i = 0; i < dateTabLayout.getTabCount(); i++) {
            //给每个Tab设置视图
            TabLayout.Tab tab = dateTabLayout.getTabAt(i);
            // The custom view replaces the plain text set above, so the millisecond value is never
            // what the user sees.
            tab.setCustomView(R.layout.tab_scheduling_date);
            TextView tv_week = (TextView) tab.getCustomView().findViewById(R.id.tv_week);
            TextView tv_calendar = (TextView) tab.getCustomView().findViewById(R.id.tv_calendar);
            long time = Long.parseLong(dateTabLayout.getTabAt(i).getTag().toString());//获取每天 时间戳
            Calendar calendar = Calendar.getInstance();
            // Read before setTimeInMillis, so today holds the current day of month while day holds
            // the tab's day.
            int today = calendar.get(Calendar.DAY_OF_MONTH);//当天
            calendar.setTimeInMillis(time);
            int day = calendar.get(Calendar.DAY_OF_MONTH);//天
            tv_week.setText(DateUtils.getWeekName(calendar));//绑定星期
            // Days below 10 get a leading zero: the 5th shows "05".
            if (day < 10) {
                tv_calendar.setText("0" + day);//天
                tv_calendar.setTag("0" + day);
            } else {
                tv_calendar.setText("" + day);
                tv_calendar.setTag("" + day);
            }
            // Only the day of month is compared. The matching tab shows the "today" string and
            // background instead of its number.
            if (today == day) {
                tv_calendar.setBackground(getResources().getDrawable(R.drawable.bg_scheduling_today));
                tv_calendar.setText(getString(R.string.scheduling_activity_today));//绑定日
            }

        }
        // The adapter holds schedulingList, which is empty until the first response arrives.
        adapter = new SchedulingAdapter(this, R.layout.item_scheduling_videolist, schedulingList);
        recyclerView.setAdapter(adapter);
        initRefresh();//下拉，上拉

    }

    /**
     * Restyles a tab's date label. A selected tab gets the selection background with white text.
     * An unselected tab goes back to the today style if its day of month is today's, and to white
     * with the normal font colour otherwise.
     */
    public final void applyTabState(TabLayout.Tab tab, boolean selected) {
        TextView tv_calendar = (TextView) tab.getCustomView().findViewById(R.id.tv_calendar);
        if (selected) {
            tv_calendar.setSelected(true);
            tv_calendar.setBackground(getResources().getDrawable(R.drawable.bg_scheduling_select));
            tv_calendar.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_calendar.setSelected(false);
            Calendar calendar1 = Calendar.getInstance();
            int today = calendar1.get(Calendar.DAY_OF_MONTH);//当天
            calendar1.setTimeInMillis(Long.parseLong(tab.getTag().toString()));
            int day = calendar1.get(Calendar.DAY_OF_MONTH);//天
            if (today == day) {
                tv_calendar.setTextColor(getResources().getColor(R.color.bingewatching_text));
                tv_calendar.setBackground(getResources().getDrawable(R.drawable.bg_scheduling_today));// 今天排期背景
            } else {
                tv_calendar.setTextColor(getResources().getColor(R.color.font_color));
                tv_calendar.setBackgroundColor(getResources().getColor(R.color.white));
            }//其他时间
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backToMain and is consumed; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDelayed() {
        refreshSchedule();
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The adapter's data holds SchedulingEntity items, so the cast matches what
                // loadSchedule supplies.
                SchedulingEntity schedulingEntity = (SchedulingEntity) baseQuickAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("type_cat", schedulingEntity.getType_cat());
                // The + "" turns lid and vid into the strings PlayerActivity reads.
                bundle.putString("lid", schedulingEntity.getLid() + "");
                bundle.putString("vid", schedulingEntity.getVid() + "");
                bundle.putString("title", schedulingEntity.getTitle());
                bundle.putString("score", schedulingEntity.getScore());
                // This screen has no play count to pass, so "0" is sent.
                bundle.putString("playTotal", "0");
                bundle.putString("movieEntrance", "新剧排期");
                navigateWithBundle(PlayerActivity.class, bundle);
            }
        });
        //时间选项卡选择监听
        dateTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabState(tab, true);
                // A new date always starts over: the next response replaces the list from page 1.
                isRefresh = true;
                page = 1;
                selectedDate = Long.parseLong(tab.getTag().toString());
                refreshSchedule();
                // Reports the tab selection to the analytics helper after the reload has been
                // started.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_scheduling;
    }
}
