/*
 * Shows the outcome of a payment by asking the server for an order's status every three seconds
 * while that status is 1, then showing either a success panel with the VIP end date or a general
 * result panel. The order id comes from the launch bundle in handleArguments, and initContext
 * starts polling while status is still 1. Each tick runs queryOrderStatus on the Timer's thread;
 * its callback overwrites the shared status field, updates the views, and calls stopPolling once
 * the status is not 1. onDestroy also stops the timer, and privilege rows open PrivilegeActivtiy
 * at a tab index.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.OrderStatusEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.UserPrefs;

/**
 * 支付结果界面
 */
public class PayResultActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView titleView;//标题栏标题

    /**
     * Toggled with successLayout in the query callback so that, after a parsed response, only one
     * of the two panels is visible.
     */
    public LinearLayout resultLayout;//支付结果页面
    public TextView confirmButton;//确定按钮

    public LinearLayout successLayout;//支付成功页面
    public TextView vipExpiredDateView;//VIP到期时间
    public TextView successConfirmButton;//确定按钮
    public LinearLayout privilegeNotAd;//去广告
    public LinearLayout privilegeHd;//高清
    public LinearLayout privilegeLook;//观看
    public LinearLayout privilegeSave;//缓存
    public LinearLayout privilegeVipShow;//VIP身份标识
    public LinearLayout privilegeService;//客服
    public LinearLayout privilegeDownload;//下载
    public LinearLayout privilegeMore;//更多
    public LinearLayout privilegeCn;//中文
    public LinearLayout privilegeAll;//全部特权


    /**
     * Read from the bundle key "orderId"; stays 0 when there is no bundle or no such key, and is
     * sent as text with every status query.
     */
    public int orderId;
    /**
     * Created only when null and set back to null on stop, because a cancelled java.util.Timer
     * throws IllegalStateException if asked to schedule again.
     */
    public Timer timer;
    /**
     * 1 means still pending: polling starts only at 1 and keeps running while the server reports
     * 1. Any other value stops it, and 2 selects the success panel.
     */
    public int status = 1;
    public TimerTask pollTask;


    @Override
    public void initContext(Context context) {
        // status starts at 1, so polling begins here unless a response has already changed it.
        if (status == 1) {
            startPolling();
        }
    }

    public final void startPolling() {
        // Cancelling first keeps repeated calls from leaving an older timer running; because
        // stopPolling nulls the timer, the check below then always builds a fresh one.
        stopPolling();

        pollTask = new TimerTask() {
            @Override
            public void run() {
                queryOrderStatus();
            }
        };

        if (timer == null) {
            timer = new Timer();
        }
        // A delay of 0 sends the first query at once, then again every 3000 ms on the Timer's
        // background thread.
        timer.schedule(pollTask, 0, 1000 * 3);
    }

    public void stopPolling() {
        if (timer != null) {
            // cancel drops all scheduled runs, but a query already in flight still delivers its
            // callback.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // checkOpenScreen is a base-class field read from "isShowHotStart", false when the key
            // is absent; onResume later sets it to true regardless of this value.
            checkOpenScreen = bundle.getBoolean("isShowHotStart");
            orderId = bundle.getInt("orderId");
        }
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        //设置状态栏的颜色
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = (Toolbar) findViewById(R.id.pay_result_toolbar);
        titleView = (TextView) findViewById(R.id.pay_result_title);

        resultLayout = (LinearLayout) findViewById(R.id.pay_result_layout);
        confirmButton = (TextView) findViewById(R.id.pay_result_confirm);
        successLayout = (LinearLayout) findViewById(R.id.pay_success_layout);
        vipExpiredDateView = (TextView) findViewById(R.id.pay_success_vip_expired_date);
        successConfirmButton = (TextView) findViewById(R.id.pay_success_confirm);
        privilegeAll = (LinearLayout) findViewById(R.id.privilege_all);
        privilegeNotAd = (LinearLayout) findViewById(R.id.privilege_not_ad);
        privilegeHd = (LinearLayout) findViewById(R.id.privilege_hd);
        privilegeLook = (LinearLayout) findViewById(R.id.privilege_look);
        privilegeSave = (LinearLayout) findViewById(R.id.privilege_save);
        privilegeVipShow = (LinearLayout) findViewById(R.id.privilege_vip_show);
        privilegeService = (LinearLayout) findViewById(R.id.privilege_service);
        privilegeDownload = (LinearLayout) findViewById(R.id.privilege_download);
        privilegeMore = (LinearLayout) findViewById(R.id.privilege_more);
        privilegeCn = (LinearLayout) findViewById(R.id.privilege_cn);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps further queries from being sent after the screen is destroyed.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkOpenScreen = true;
    }

    @Override
    public void initData() {
        // Registers this activity as the click listener for both confirm buttons and every
        // privilege row; each of these ids has a case in widgetClick.
        confirmButton.setOnClickListener(this);
        successConfirmButton.setOnClickListener(this);
        privilegeNotAd.setOnClickListener(this);
        privilegeHd.setOnClickListener(this);
        privilegeLook.setOnClickListener(this);
        privilegeSave.setOnClickListener(this);
        privilegeVipShow.setOnClickListener(this);
        privilegeService.setOnClickListener(this);
        privilegeDownload.setOnClickListener(this);
        privilegeMore.setOnClickListener(this);
        privilegeCn.setOnClickListener(this);
        privilegeAll.setOnClickListener(this);
    }


    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        // Both confirm buttons close the screen. privilege_all has no body of its own and falls
        // through to the not_ad case, so it also opens tab 0. The other rows map to tabs 1 to 8 in
        // the order they are listed, e.g. privilege_cn opens tab 8.
        switch (v.getId()) {
            case R.id.pay_result_confirm:
            case R.id.pay_success_confirm:
                finish();
                break;
            case R.id.privilege_all:
            case R.id.privilege_not_ad: {//查看VIP特权——>去广告
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 0);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_hd: {//查看VIP特权——>高清
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 1);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_look: {//查看VIP特权——>观看
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 2);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_save: {//查看VIP特权——>缓存
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 3);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_vip_show: {//查看VIP特权——>VIP身份标识
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 4);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_service: {//查看VIP特权——>客服
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 5);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_download: {//查看VIP特权——>下载
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 6);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_more: {//查看VIP特权——>更多
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 7);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
            case R.id.privilege_cn: {//查看VIP特权——>中文
                Bundle bundle = new Bundle();
                bundle.putInt("position_tab", 8);
                navigateWithBundle(PrivilegeActivtiy.class, bundle);
            }
            break;
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_pay_result;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    /**
     * 查询订单结果
     */
    public final void queryOrderStatus() {

        // Builds the request from the stored user token and the order id turned into a string by
        // concatenation, e.g. 1234 becomes "1234".
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("orderId", "" + orderId);

        ApiManager apiManager = new ApiManager(PayResultActivity.this, new HttpCallback() {
            @Override
            public void onResult(String data, String error, int errorCode, String message) {
                // 2000 is the only code that changes state. 420003 and 420004 are ignored without
                // a message, and any other code shows the server's message while polling
                // continues.
                switch (errorCode) {
                    case 2000:
                        // With 2000 but empty data, or data that parses to null, status and views
                        // stay unchanged, so the next tick asks again.
                        if (!TextUtils.isEmpty(data)) {
                            OrderStatusEntity statusEntity = new Gson().fromJson(data, new TypeToken<OrderStatusEntity>() {
                            }.getType());
                            if (statusEntity != null) {
                                status = statusEntity.getStatus();
                                // Any status other than 1 ends polling, e.g. 3 stops the timer and
                                // shows the general result panel, while 2 stops it and shows the
                                // success panel.
                                if (status != 1) {
                                    stopPolling();
                                }
                                if (status == 2) {
                                    titleView.setText("支付成功");
                                    resultLayout.setVisibility(View.GONE);
                                    successLayout.setVisibility(View.VISIBLE);
                                    // The VIP end date the server reports for the paid order.
                                    vipExpiredDateView.setText(statusEntity.getVip_etime());
                                } else {
                                    // Also reached for status 1, so while the order is pending the
                                    // general result panel stays visible under the title 支付结果.
                                    titleView.setText("支付结果");
                                    successLayout.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    case 420003:
                    case 420004:
                        // 这两种错误码不提示
                        break;
                    default:
                        showMessage(message);
                        break;
                }
            }

            // Retry and failure callbacks do nothing; while status is still 1, the timer's next
            // tick sends a new query.
            @Override
            public void onRetry(HttpResponse response, String message) {

            }

            @Override
            public void onFailure(HttpResponse response, String message) {

            }
        });
        // A new ApiManager and callback are created on every tick, so each poll is a separate
        // request.
        apiManager.postJsonLoading(ApiUrls.ORDER_STATUS, params, false);
    }


    /**
     * 当前日期，格式为 年-月-日
     */
    public final String formatCurrentDate() {
        // Builds the date from the default-time-zone Calendar without zero padding; Calendar.MONTH
        // counts from 0, hence the +1, so March 5 gives year-3-5.
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        sb.append(year).append("-").append(month).append("-").append(day);
        return sb.toString();
    }
}
