/*
 * Shows the user's cumulative and today's earnings and links to the income detail and withdrawal
 * screens. loadWalletData posts the user token to the wallet endpoint and writes the two returned
 * amounts into text views that initViews looked up, so those views must exist before a response is
 * handled. initData registers the activity as click listener on the two amount rows and the
 * withdrawal view, and widgetClick routes by view id, using a type extra to tell the two income
 * rows apart.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.UserPrefs;

public class WalletActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Filled by initViews; the two amount views receive server values and withdrawView is the
     * click target that opens the withdrawal screen.
     */
    TextView cumulativeView, todayView, withdrawView;
    RelativeLayout cumulativeLayout, todayLayout;


    /**
     * 钱包数据
     */
    private void loadWalletData() {
        Map<String, String> map = new HashMap<>();
        map.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String body) {
                // A retry re-runs the whole request, reading the token again.
                loadWalletData();
            }

            @Override
            public void onFailure(HttpResponse response, String body) {

            }

            @Override
            public void onResult(String body, String status, int statusCode, String msg) {
                // An empty body leaves the amounts as laid out; getString throws if either key is
                // missing, and both reads come before any setText, so a partial response changes
                // neither view.
                if (!TextUtils.isEmpty(body))
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String total_money = jsonObject.getString("totalMoney");
                        String cur_day_money = jsonObject.getString("curDayMoney");
                        // Amounts are shown as sent plus the currency suffix, e.g. "12.5" becomes
                        // "12.5元".
                        cumulativeView.setText(total_money + "元");
                        todayView.setText(cur_day_money + "元");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }).postJson(ApiUrls.WALLET_INFO, map);
    }

    @Override
    public void initContext(Context context) {
        loadWalletData();
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.wallet_toolbar);
        TextView exchangeView;
        exchangeView = findViewById(R.id.wallet_tx);
        cumulativeView = findViewById(R.id.wallet_cumulative);
        todayView = findViewById(R.id.wallet_today);
        cumulativeLayout = findViewById(R.id.wallet_cumulativeRL);
        todayLayout = findViewById(R.id.wallet_todayRL);
        withdrawView = findViewById(R.id.wallet_tx);
    }

    @Override
    public void handleArguments(Bundle intentExtras) {

    }

    @Override
    public void initData() {
        // Clicks from these three views reach widgetClick below.
        cumulativeLayout.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        Bundle bundle = new Bundle();
        // Both amount rows open the same income screen and differ only in the type extra,
        // "cumulative" or "today"; the withdrawal view opens the cash-out form without extras.
        switch (v.getId()) {
            case R.id.wallet_cumulativeRL:
                bundle.putString("type", "cumulative");
                navigateWithBundle(IncomeActivity.class, bundle);
                break;
            case R.id.wallet_todayRL:
                bundle.putString("type", "today");
                navigateWithBundle(IncomeActivity.class, bundle);
                break;
            case R.id.wallet_tx:
                navigateTo(WithdrawCashActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_wallet;
    }
}
