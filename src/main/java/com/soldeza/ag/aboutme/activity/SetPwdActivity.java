/*
 * Runs a form that sets or changes the password after checking a code sent to a phone number. One
 * screen serves both cases: the "type" argument picks the title, and the title text in turn picks
 * the scene sent with code requests. Text watchers gate the buttons: phone length, judged against
 * the chosen area code, enables the get-code button, and a non-empty code enables submit. The
 * focus listeners only warn about password length and mismatch. A successful code request starts a
 * countdown on the get-code button, held in countDownTimer, which editing the phone or picking an
 * area code cancels; a successful submit signals a logout, opens login and closes the screen.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.AreaCodeEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AreaCodeDialog;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LoginHelper;
import unnamed.UserPrefs;
import unnamed.ViewAnimations;

public class SetPwdActivity extends BaseActivity {
    public Toolbar toolbar;
    public AppCompatTextView areaCodeText;
    public AppCompatEditText passwordInput,confirmPasswordInput,codeInput,phoneInput;
    public TextView submitButton,codeButton,titleText;
    /**
     * Filled by handleArguments from the "type" extra; SetActivity passes "set".
     */
    public String sceneType;
    public AreaCodeDialog areaCodePopup;
    /**
     * Null until the first successful code request; each request replaces it with a new timer.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // 配置沉浸式状态栏
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        View view=findViewById(R.id.cardview_top_margin);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height=DisplayUtils.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);
        toolbar=findViewById(R.id.setpwd_toolbar);
        areaCodeText=(AppCompatTextView)findViewById(R.id.setpwd_areaCode);
        passwordInput=(AppCompatEditText)findViewById(R.id.setpwd_pwd);
        confirmPasswordInput=(AppCompatEditText)findViewById(R.id.setpwd_confirmPwd);
        codeInput=(AppCompatEditText)findViewById(R.id.setpwd_code);
        phoneInput=(AppCompatEditText)findViewById(R.id.setpwd_phone);
        submitButton=(TextView)findViewById(R.id.setpwd_submit);
        codeButton=(TextView)findViewById(R.id.setpwd_codeTV);
        titleText=(TextView)findViewById(R.id.setpwd_title);
        // If sceneType is still null here, the title falls to change_password.
        if ("set".equals(sceneType)) {
            titleText.setText(getString(R.string.password_setting));
        }else {
            titleText.setText(getString(R.string.change_password));
        }
    }

    @Override
    public void initData() {
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Stays disabled until the code watcher sees at least one character.
        submitButton.setEnabled(false);
        areaCodeText.setOnClickListener(this);
        /**手机号*/
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int commentCount) {
                // The area code is read again on every keystroke: with "+86" the number must be
                // exactly 11 characters, and with any other area code 6 or more are enough, so 10
                // digits pass under "+44" but not under "+86".
                if (TextUtils.equals("+86", areaCodeText.getText())) {
                    codeButton.setEnabled(s.length() == 11);
                } else {
                    codeButton.setEnabled(s.length() >= 6);
                }

                // Once the number becomes valid, any running countdown is cancelled so a changed
                // number can request a new code at once; the label set afterwards also covers the
                // case where no timer exists yet.
                if (codeButton.isEnabled()) {
                    resetCodeButton();
                    codeButton.setText(getString(R.string.fragment_login_get_code));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /**验证码*/
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the only check on the code itself, since validateAndChangePassword does
                // not test it for emptiness.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_aboutme_out));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_bindphone_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**密码输入框*/
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Warns only when focus leaves, blocks nothing, and the same 6–18 length rule is
                // enforced again on submit.
                if (!hasFocus) {
                    String pwd = passwordInput.getText().toString();
                    if (pwd.length() < 6 || pwd.length() > 18) {
                        showMessage(getString(R.string.please_enter_6_18_digits_or_letters));
                    }
                }
            }
        });
        /**确认密码输入框*/
        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String pwd = passwordInput.getText().toString();
                String confirmPwd = confirmPasswordInput.getText().toString();
                if (!hasFocus) {
                    // Compares the full strings, so a difference in case alone counts as a
                    // mismatch.
                    if (!pwd.equals(confirmPwd)) {
                        showMessage(getString(R.string.two_passwords_are_different));
                    }
                }
            }
        });
    }

    public void resetCodeButton() {
        // Does nothing until a countdown has been created; after that it cancels the timer,
        // relabels the button for a fresh request and enables it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            codeButton.setText(getString(R.string.registeractivity_reacquire));
            codeButton.setEnabled(true);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Must run before initViews for the title to reflect the "type" extra.
        sceneType=bundle.getString("type");
    }

    @Override
    public int getLayoutId2(){
        return R.layout.activity_setpwd;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context){

    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.setpwd_codeTV:
                //密码验证码
                sendVerifyCode();
                break;
            case R.id.setpwd_submit:
                //确认提交
                validateAndChangePassword();
                break;
            case R.id.setpwd_areaCode:
                //显示国家区号弹窗
                showAreaCodePicker();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each return to the foreground, and EventBus throws on
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelled so no later tick or finish writes to this destroyed screen's button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void codeChange(AreaCodeEntity codeEntity) {
        // Adds the "+" the other paths expect, so a prefix of "44" becomes "+44", which
        // sendVerifyCode later strips back to "44".
        areaCodeText.setText("+" + codeEntity.getMobile_prefix());
    }

    public void showAreaCodePicker(){
        // Built once and reused, so the listener is attached only on the first open.
        if (areaCodePopup == null) {
            areaCodePopup = new AreaCodeDialog(this, false);
            areaCodePopup.setOnAreaCodeClickListener((areaCode, countryName) -> onAreaCodeSelected(areaCode,countryName));
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // 有焦点时先收起软键盘
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        areaCodePopup
                .setPopupGravity(Gravity.BOTTOM) // 弹出方向
                .setDismissAnimation(ViewAnimations.verticalTranslate(0.0F, 1.0F, 300)) // 退出动画
                .setShowAnimation(ViewAnimations.verticalTranslate(1.0F, 0.0F, 300)) // 进入动画
                .setPopupHeight((DisplayUtils.getScreenHeight(this) >> 1)) // 高度为屏幕高度的一半
                .showPopupWindow();
    }
    private void onAreaCodeSelected(String areaCode, String countryName) {
        // A code already sent belongs to the old area code, so the countdown is cancelled and the
        // button offers a new request.
        areaCodeText.setText(areaCode);
        resetCodeButton();
        codeButton.setText(getString(R.string.fragment_login_get_code));
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(){
        // Runs 61 seconds and ticks once a second; integer division truncates, so 45500 ms left
        // shows "45s". On finish the button is relabelled and enabled again.
        countDownTimer = new CountDownTimer(61 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeButton.setText(getString(R.string.registeractivity_reacquire));
                codeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        String areaCodeStr = areaCodeText.getText().toString();
        String phoneStr = phoneInput.getText().toString();
        //手机号不能为空
        if (TextUtils.isEmpty(phoneStr)) {
            // An empty phone stops the request before any network call.
            showMessage(getString(R.string.registeractivity_please_input_phone_number));
            return;
        }
        // The "+" is stripped, turning "+86" into "86", the same form validateAndChangePassword
        // sends.
        if (areaCodeStr.contains("+")) {
            areaCodeStr = areaCodeStr.replace("+", "");
        }
        // The scene is chosen from the title text, not from sceneType: "4" when the title equals
        // "密码设置", otherwise "2".
        String scene = "密码设置".equals(titleText.getText().toString()) ? "4" : "2";
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCodeStr);
        params.put("phone", phoneStr);
        params.put("scene", scene);
        params.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String msg) {
                // The retry calls this method again, so it reads the current field values rather
                // than the ones first sent.
                sendVerifyCode();
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                // A code of 2000 starts the countdown and holds the button disabled until it ends
                // or is reset. The server's message is shown for every code except
                // ApiManager.TOKEN_EXPIRED and ApiManager.LOGGED_IN_ELSEWHERE.
                if (code == 2000) {
                    startCountDown();
                    codeButton.setEnabled(false);
                }
                if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {

            }
        }).postJson(ApiUrls.SEND_CODE, params);
    }

    /**
     * 修改密码
     *
     * @param pwd         密码
     * @param confirmPwd  确认密码
     * @param areaCode    区号
     * @param phone       手机号
     * @param mobileCode  验证码
     */
    public void changePassword(String pwd, String confirmPwd, String areaCode, String phone, String mobileCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("password", pwd);
        params.put("rePassword", confirmPwd);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("mobileCode", mobileCode);
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String msg) {
                // The retry resends the same captured values, not the current field contents.
                changePassword(pwd, confirmPwd, areaCode, phone, mobileCode);
            }

            @Override
            public void onResult(String data, String url, int code, String msg) {
                // The server's message is shown before any success handling, for every code except
                // the two ApiManager constants.
                if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showMessage(msg);
                }

                if (code == 2000) {
                    // After a change the user must log in again: the logout event goes out first
                    // so subscribers such as SetActivity.loginChange clear the token, then login
                    // opens and this screen closes.
                    notifyLoginState();
                    LoginHelper.toLogin(SetPwdActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpResponse response, String msg) {

            }
        }).postJson(ApiUrls.SET_PASSWORD, params);
    }


    public void validateAndChangePassword(){
        String phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String passwordConfirm = confirmPasswordInput.getText().toString();
        String verificationCode = codeInput.getText().toString();
        // Sent without the "+", as sendVerifyCode does, so the code is checked for the same number.
        String areaCode = areaCodeText.getText().toString().replace("+", "");
        // Checks run in order and stop at the first failure, so an empty field is reported before
        // a length or mismatch problem.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
            showMessage(getString(R.string.please_enter_complete_information));
            return;
        }
        // Five characters are rejected, six and eighteen are accepted, and nineteen are rejected.
        if (password.length() < 6 || password.length() > 18) {
            showMessage(getString(R.string.please_enter_6_18_digits_or_letters));
            return;
        }
        if (!password.equals(passwordConfirm)) {
            showMessage(getString(R.string.two_passwords_are_different));
            return;
        }
        changePassword(password, passwordConfirm, areaCode, phoneNumber, verificationCode);
    }

    public void notifyLoginState(){
        // SetActivity.loginChange receives this and clears the API token.
        EventBus.getDefault().post(new LoginEntity(false));
    }

}
