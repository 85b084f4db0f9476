/*
 * Collects a cash-out request: amount, payee account and name, payment method, phone with area
 * code and an SMS code. The user picks a method through two toggle views that set a payee label,
 * requests a code through sendCode, which starts a countdown on the send view on success, and
 * submits through withdraw, which validates locally and posts all fields with the token. The area
 * code arrives as an EventBus event handled by codeChange, so the activity registers on the bus in
 * onStart and unregisters in onDestroy, where any running countdown is also cancelled.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.login.activity.AreaCodeActivity;
import com.soldeza.ag.login.entity.AreaCodeEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.CountDownUtils;
import unnamed.CryptoUtil2;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.UserPrefs;

public class WithdrawCashActivity extends BaseActivity {

    /**
     * alipayView and wxView are the method toggles; areaCodeView holds the code with a leading
     * "+", which both requests strip.
     */
    AppCompatTextView alipayView, wxView, areaCodeView;
    TextView payNameView, sendCodeView, submitView;
    EditText moneyEdit, accountEdit, nameEdit, phoneEdit, codeEdit;
    Toolbar toolbar;
    /**
     * Set by the last successful code request and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * 提现
     */
    private void withdraw() {
        String money = moneyEdit.getText().toString();
        String account = accountEdit.getText().toString();
        String realName = nameEdit.getText().toString();
        String areaCode = areaCodeView.getText().toString().replace("+", "");
        String phone = phoneEdit.getText().toString();
        String mobileCode = codeEdit.getText().toString();
        // The method is "1" only while the payee label holds the exact text widgetClick sets for
        // the first toggle; any other label text sends "2".
        String method = "支付宝账号".equals(payNameView.getText().toString()) ? "1" : "2";

        if (CryptoUtil2.isAnyEmpty(money, account, realName, areaCode, phone, mobileCode)) {
            showMessage("请输入完整信息");
            return;
        }
        // The amount may have decimals ("10.5"); anything below 10, or no number at all, is
        // rejected locally.
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // For example "10" and "10.00" pass, while "9.99" stops here.
        if (amount < 10) {
            showMessage("最低提现10元");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userToken", UserPrefs.getToken());
        // The amount goes out as typed, not as the parsed double, so "10.50" is sent unchanged.
        map.put("money", money);
        map.put("method", method);
        map.put("account", account);
        map.put("realName", realName);
        map.put("areaCode", areaCode);
        map.put("phone", phone);
        map.put("mobileCode", mobileCode);
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String msg) {
                // A retry calls withdraw again, which re-reads and re-validates the current field
                // contents.
                withdraw();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {

            }

            @Override
            public void onResult(String body, String url, int statusCode, String msg) {
                // The server message is shown; only an accepted withdrawal (2000) closes the form,
                // so the entries stay for a correction after an error.
                showMessage(msg);
                if (statusCode == 2000) {
                    finish();
                }
            }
        }).postJson(ApiUrls.WITHDRAW_CASH, map);
    }

    /**
     * 验证码
     */
    private void sendCode() {
        String areaCode = areaCodeView.getText().toString();
        // The label carries a "+" prefix from codeChange; the server gets the bare digits, e.g.
        // "+86" becomes "86".
        if (areaCode.contains("+")) {
            areaCode = areaCode.replace("+", "");
        }

        String phone = phoneEdit.getText().toString();

        // Only the phone is checked here; an empty area code is still sent.
        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入手机号码");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("areaCode", areaCode);
        map.put("phone", phone);
        map.put("scene", "5");//提现验证码
        map.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String msg) {
                sendCode();
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {

            }

            @Override
            public void onResult(String body, String url, int statusCode, String msg) {
                // For ApiManager.TOKEN_EXPIRED and LOGGED_IN_ELSEWHERE the message is suppressed;
                // every other response shows the server message, success or not.
                if (statusCode != ApiManager.TOKEN_EXPIRED && statusCode != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showMessage(msg
                    );
                }
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // The countdown of 60 starts only when the body's status field is 1; a
                        // body without that field throws and is logged, and no countdown starts.
                        if (jsonObject.getInt("status") == 1) {
                            countDownTimer = CountDownUtils.startCountDown(sendCodeView, 60);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).postJson(ApiUrls.SEND_CODE, map);
    }


    /**
     * Receives any AreaCodeEntity posted to the default bus while registered; main-thread delivery
     * lets it write the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void codeChange(AreaCodeEntity entity) {
        areaCodeView.setText("+" + entity.getMobile_prefix());
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_withdrawcash;
    }


    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle intentExtras) {

    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        toolbar = findViewById(R.id.withdrawCash_toolbar);
        alipayView = findViewById(R.id.withdrawCash_alipay);
        wxView = findViewById(R.id.withdrawCash_wx);
        submitView = findViewById(R.id.withdrawCash_submit);
        accountEdit = findViewById(R.id.withdrawCash_payNumberET);
        nameEdit = findViewById(R.id.withdrawCash_nameET);
        phoneEdit = findViewById(R.id.withdrawCash_phoneET);
        moneyEdit = findViewById(R.id.withdrawCash_money);
        codeEdit = findViewById(R.id.withdrawCash_codeET);
        sendCodeView = findViewById(R.id.withdrawcash_code);
        payNameView = findViewById(R.id.withdrawCash_payName);
        areaCodeView = findViewById(R.id.withdrawCash_areaCode);
        // Submit starts disabled; the code field's watcher in initData is what enables it.
        submitView.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer stays null until a code request succeeds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check keeps the activity from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        alipayView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        areaCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Only the code field gates the submit button: any non-empty text enables it with the
        // active background, and clearing it disables it again; the other fields are checked in
        // withdraw.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    submitView.setEnabled(true);
                    submitView.setBackground(getResources()
                            .getDrawable(R.drawable.bg_aboutme_out));
                } else {
                    submitView.setEnabled(false);
                    submitView.setBackground(getResources()
                            .getDrawable(R.drawable.bg_bindphone_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The two method cases are mirror images: the chosen toggle gets the checked
            // background, the other the unchecked one, and the payee label changes to the text
            // withdraw compares against.
            case R.id.withdrawCash_alipay:
                alipayView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_withdrawcash_check));
                wxView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_withdrawcash_uncheck));
                payNameView.setText("支付宝账号");
                break;
            case R.id.withdrawCash_wx:
                alipayView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_withdrawcash_uncheck));
                wxView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_withdrawcash_check));
                payNameView.setText("微信账号");
                break;
            case R.id.withdrawcash_code:
                sendCode();
                break;
            case R.id.withdrawCash_areaCode:
                // areaCodeView is only changed by codeChange, so a choice made on that screen must
                // arrive as a bus event.
                navigateTo(AreaCodeActivity.class);
                break;
            case R.id.withdrawCash_submit:
                withdraw();
                break;
        }
    }
}
