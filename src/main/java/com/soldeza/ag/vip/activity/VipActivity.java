/*
 * Screen for buying a membership package, either for the current user or for a friend's phone
 * number. initViews builds a two-column grid over vipList through VipAdapter, and initContext
 * requests the package list, which loadVipList fills and preselects at entry 0. Tapping a cell
 * moves the check mark and stores the package in vipEntity, while the two payment checkboxes set
 * payMethod. The recharge button runs validateAndRecharge, which calls submitRecharge once a
 * package and a payment method are chosen. The returned paying_url then opens in
 * DefaultWebViewActivity.
 */
package com.soldeza.ag.vip.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.vip.adapter.VipAdapter;
import com.soldeza.ag.vip.entity.VipEntity;
import com.soldeza.ag.webview.DefaultWebViewActivity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration;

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
import unnamed.UserPrefs;

public class VipActivity extends BaseActivity {

    public ImageView backImage;
    public TextView titleText;
    public TextView titleRightText;
    public EditText friendPhoneInput;
    public RecyclerView recyclerView;
    public VipAdapter adapter;
    public CheckBox alipayCheckBox;
    public CheckBox wxpayCheckBox;
    public TextView allMoneyText;
    public TextView rechargeText;
    /**
     * Backs the grid: loadVipList replaces it with the parsed server list and passes that list to
     * the adapter, so grid positions index vipList.
     */
    public List<VipEntity> vipList;
    /**
     * Position of the checked package. It starts at 0 to match the entry that loadVipList checks
     * first; the click handler and validateAndRecharge treat -1 as nothing chosen.
     */
    public int selectIndex = 0;
    /**
     * Package sent by submitRecharge; null until the list loads with at least one entry or a cell
     * is tapped.
     */
    public VipEntity vipEntity;
    /**
     * Value sent as "method": "0" until a box is ticked, then "1" for the Alipay box or "2" for
     * the WeChat box; unticking a box keeps the last value.
     */
    public String payMethod = "0";

    /**
     * Starts the package request; its response writes into allMoneyText and adapter, which
     * initViews creates.
     */
    @Override
    public void initContext(Context context) {
        loadVipList();
    }

    // 充值：提交订单，成功后打开支付页面
    public final void submitRecharge() {
        // Every order field comes from vipEntity, so it must be non-null; validateAndRecharge
        // checks this first. The phone field is sent even when the friend input is hidden,
        // carrying whatever text it last held, possibly empty.
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("productId", vipEntity.getId());
        params.put("productName", vipEntity.getName());
        params.put("num", vipEntity.getNum());
        params.put("orderAmount", vipEntity.getPrice());
        params.put("method", payMethod);
        params.put("phone", friendPhoneInput.getText().toString());
        new ApiManager(this, new HttpCallback() {
            // Retrying calls submitRecharge again, which rebuilds params from the selection as it
            // is at that moment.
            @Override
            public void onRetry(HttpResponse httpResponse, String message) {
                // 请重试
                submitRecharge();
            }

            // A failed request produces no action on this screen.
            @Override
            public void onFailure(HttpResponse httpResponse, String errMessage) {

            }

            @Override
            public void onResult(String data, String resultInfo, int resultCode, String resultStatus) {
                // Non-empty data must be JSON with a paying_url field. That URL opens in
                // DefaultWebViewActivity with isTitle true, so the page shows its toolbar and
                // title; empty data shows resultStatus instead.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String paying_url = jsonObject.getString("paying_url");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", paying_url);
                        bundle.putBoolean("isTitle", true);
                        navigateWithBundle(DefaultWebViewActivity.class,bundle);

                    } catch (JSONException e) {
                        // A missing paying_url or malformed JSON only prints the stack trace, and
                        // the user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    showMessage(resultStatus);
                }

            }

        }).postJson(ApiUrls.VIP_RECHARGE, params);
    }

    /**
     * Posts the user token, reads the "list" field of the returned JSON, parses it with Gson into
     * VipEntity objects and shows them in the grid.
     */
    public final void loadVipList() {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String message) {
                // 请重试
                loadVipList();
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String errMessage) {

            }

            @Override
            public void onResult(String data, String resultInfo, int resultCode, String resultStatus) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String result = jsonObject.getString("list");
                        Gson gson = new Gson();
                        // Gson builds a new list, so from here on vipList no longer refers to the
                        // ArrayList created in initViews.
                        vipList = gson.fromJson(result, new TypeToken<List<VipEntity>>() {
                        }.getType());
                        // Preselects entry 0 to agree with selectIndex's initial value: the entry
                        // is checked, its price goes into the total, and it becomes vipEntity. A
                        // null or empty list leaves vipEntity and the total unchanged.
                        if (vipList != null && vipList.size() > 0) {
                            vipList.get(0).setCheck(true);
                            allMoneyText.setText(vipList.get(0).getPrice());
                            vipEntity = vipList.get(0);
                        }
                        // The adapter gets the parsed list even when it is empty or null.
                        adapter.setNewInstance(vipList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    showMessage(resultStatus);
                }

            }

        }).postJson(ApiUrls.VIP_LIST, params);
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_vip;

    }

    /**
     * Colours the status bar white, binds the views, and lays the packages out two per row with
     * white gaps of dp_10 horizontally and dp_5 vertically, hiding the last line.
     */
    @Override
    public void initViews(View savedInstanceState, Bundle bundle) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        backImage = findViewById(R.id.vip_back);
        titleText = findViewById(R.id.vip_title);
        titleRightText = findViewById(R.id.vip_title_right);
        friendPhoneInput = findViewById(R.id.vip_friend);
        alipayCheckBox = findViewById(R.id.vip_alipayCheck);
        wxpayCheckBox = findViewById(R.id.vip_wxpayCheck);
        allMoneyText = findViewById(R.id.vip_allMoney);
        rechargeText = findViewById(R.id.vip_recharge);

        recyclerView = (RecyclerView) findViewById(R.id.vip_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dp_10)
                .setVerticalSpan(R.dimen.dp_5)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        // Starts with an empty list so the grid can be attached before loadVipList replaces it.
        vipList = new ArrayList<>();
        adapter = new VipAdapter(this, R.layout.item_vip, vipList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Clicks on these views reach widgetClick through this activity.
        backImage.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: with entry 0 checked and selectIndex 0, tapping position 3 shows entry
                // 3's price, unchecks entry 0, sets selectIndex to 3, checks entry 3 and redraws
                // every cell, so only one cell has the checked background.
                allMoneyText.setText(((VipEntity) adapter.getData().get(position)).getPrice());
                // With -1 there is no earlier choice to uncheck.
                if (selectIndex == -1) {
                    selectIndex = position;
                } else {
                    vipList.get(selectIndex).setCheck(false);
                    selectIndex = position;
                }
                vipEntity = (VipEntity) adapter.getData().get(position);
                vipList.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });

        // 支付宝与微信支付互斥
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking sets payMethod to "1" and clears the WeChat box, which runs that box's
                // listener with false. Unticking changes nothing else, so both boxes can end up
                // clear.
                alipayCheckBox.setChecked(b);
                if (b) {
                    payMethod = "1";
                    wxpayCheckBox.setChecked(false);
                }

            }
        });

        wxpayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirror of the Alipay listener: ticking sets payMethod to "2" and clears the
                // Alipay box.
                wxpayCheckBox.setChecked(b);
                if (b) {
                    payMethod = "2";
                    alipayCheckBox.setChecked(false);
                }
            }
        });


    }

    @Override
    public void widgetClick(View v) {
        // The title text also acts as the mode flag: recharge_for_friends means friend mode with
        // the phone input shown, and buy_membership means buying for oneself.
        switch (v.getId()) {
            case R.id.vip_back:
                // In friend mode, back returns to self mode by restoring the right-hand title
                // action and hiding the phone input, instead of closing the screen.
                if (getText(R.string.recharge_for_friends).equals(titleText.getText().toString())) {
                    titleText.setText("");
                    titleRightText.setVisibility(View.VISIBLE);
                    friendPhoneInput.setVisibility(View.GONE);
                    titleText.setText(R.string.buy_membership);

                } else {
                    finish();
                }

                break;
            case R.id.vip_title_right:
                // Enters friend mode: hides the right-hand action, shows the phone input and
                // switches the title that widgetClick and validateAndRecharge compare against.
                titleRightText.setVisibility(View.GONE);
                friendPhoneInput.setVisibility(View.VISIBLE);
                titleText.setText(R.string.recharge_for_friends);
                break;
            case R.id.vip_recharge:
                validateAndRecharge();

                break;
            default:
                break;
        }
    }

    public final void validateAndRecharge() {
        // Checks run in order and stop at the first failure: a phone number in friend mode, then a
        // chosen package, then a ticked payment box. The order is submitted only when all of them
        // pass.
        if (getText(R.string.recharge_for_friends).equals(titleText.getText()) && TextUtils.isEmpty(friendPhoneInput.getText())) {
            showMessage(getString(R.string.please_enter_friend_account));
            return;
        } else if (selectIndex == -1 || vipEntity == null) {
            showMessage(getString(R.string.choose_package));
        } else if (!alipayCheckBox.isChecked() && !wxpayCheckBox.isChecked()) {
            showMessage(getString(R.string.please_select_payment_method));
        } else {
            submitRecharge();
        }
    }


}
