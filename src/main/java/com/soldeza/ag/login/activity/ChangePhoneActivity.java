/*
 * Replaces or binds the account's phone number. The user picks a dialling prefix, enters a number,
 * requests an SMS code, and confirms the change through a dialog. The prefix in areaCode and the
 * flag phoneValid are shared state, written by the phone field's watcher, the area-code popup and
 * the EventBus subscriber codeChange. updateConfirmButton mirrors phoneValid onto the confirm
 * button. widgetClick routes taps to sendVerificationCode, showAreaCodePicker or
 * showConfirmDialog. On success, submitPhoneChange saves the number, posts a
 * bindPhoneNumberSuccess string event and closes the screen, while a 61-second CountDownTimer
 * spaces out repeat code requests.
 */
package com.soldeza.ag.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.soldeza.ag.R;
import com.soldeza.ag.login.entity.AreaCodeEntity;
import com.soldeza.ag.view.EditTextWithDel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AreaCodeDialog;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DisplayUtils;
import unnamed.FastClickHelper;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.NetworkInfoUtils;
import unnamed.PhoneUtils;
import unnamed.UserPrefs;
import unnamed.ViewAnimations;

/**
 * 更换或者绑定手机号
 */

public class ChangePhoneActivity extends BaseActivity {
    public TextView areaText;
    public EditTextWithDel phoneInput;
    public EditText verificationCodeInput;
    public TextView getCodeText;
    public Button confirmButton;
    public TextView oldPhoneText;
    public AreaCodeDialog areaCodePopup;
    /**
     * 手机号是否有效
     */
    public boolean phoneValid = false;
    /**
     * 地区码
     */
    public String areaCode = "+86";
    /**
     * Filled from the "data" extra by handleArguments and shown in oldPhoneText; it stays empty
     * when no arguments arrive.
     */
    public String oldPhone = "";
    /**
     * Null until the first successful code request; once set it is never cleared, so every later
     * cancelCountDown call acts on it.
     */
    public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_change_phone;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initContext(Context context) {
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .titleBar(com.garbenor.rwxchina.basiclib.R.id.toolbar)
                .statusBarColor(R.color.color_FA7400)
                .init();

        oldPhoneText = findViewById(R.id.tv_phone_old);
        areaText = findViewById(R.id.tv_area);
        phoneInput = findViewById(R.id.et_phone);
        verificationCodeInput = findViewById(R.id.et_verification_code);
        getCodeText = findViewById(R.id.tv_get_code);
        confirmButton = findViewById(R.id.btn_confirm);

        // Shows whatever handleArguments stored; if that has not run yet, this is the empty
        // default.
        oldPhoneText.setText(oldPhone);
    }

    /**
     * The old number travels in the "data" extra, which handleArguments reads back.
     */
    public static void launch(Context context, String oldPhone) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class)
                .putExtra("data", oldPhone));
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            oldPhone = arguments.getString("data", "");
        }
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById(com.garbenor.rwxchina.basiclib.R.id.toolbar);
    }

    @Override
    public void initData() {
        getCodeText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A +86 number must pass PhoneUtils.isMobileNumber. Any other prefix only needs
                // six or more characters, so "12345" stays invalid and "123456" becomes valid.
                if ("+86".equals(areaCode)) {
                    phoneValid = PhoneUtils.isMobileNumber(s.toString());
                } else {
                    phoneValid = s.length() >= 6;
                }
                getCodeText.setEnabled(phoneValid);
                // cancelCountDown sets the reacquire label, which the next line replaces at once.
                // A newly valid number therefore always shows the plain get-code label and an
                // enabled button, even mid-countdown.
                if (phoneValid) {
                    cancelCountDown();
                    getCodeText.setText(getString(R.string.fragment_login_get_code));
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the current prefix with the plus removed, so "+86" goes out as "86". Every result
     * shows its message, but only result code 2000 disables the get-code button and starts the
     * countdown. Failures are ignored, and onRetry resends with the same phone.
     */
    public final void sendVerificationCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showMessage(getString(R.string.please_input_correct_phone_number));
            return;
        }
        String s = areaCode;
        if (s.contains("+")) {
            s = s.replace("+", "");
        }
        Map<String, String> param = new HashMap<>();
        param.put("areaCode", s);
        param.put("phone", phone);
        param.put("scene", "1");
        param.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String msg) {

            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                // 重新发起同一请求
                sendVerificationCode(phone);
            }

            @Override
            public void onResult(String url, String param, int code, String msg) {
                showMessage(msg);
                updateConfirmButton();
                if (code == 2000) {
                    getCodeText.setEnabled(false);
                    startCountDownTimer();

                }
            }
        }).postJsonWithLoadingText(ApiUrls.SEND_VERIFICATION_CODE, param, false, false);

    }

    public final void showKeyboard() {
        // Asks the input method both to show the keyboard for phoneInput and to toggle it
        // forced-visible; onStart calls this after the field takes focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public final void hideKeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Confirm is disabled before this is called. The cancel button or cancelling the dialog (Back,
     * outside tap) turns it back on, and the empty-code path may too.
     */
    public final void showConfirmDialog() {
        // An empty phone shows a message and leaves confirm disabled. An empty code re-enables it
        // from phoneValid before returning.
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMessage(getString(R.string.please_input_correct_phone_number));
            return;
        }
        final String verificationCode = verificationCodeInput.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            updateConfirmButton();
            showMessage(getString(R.string.change_phone_verification_code_input));
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(R.string.change_phone_dialog_tips)
                .setNegativeButton(R.string.home_permission_screen_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        confirmButton.setEnabled(true);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setPositiveButton(R.string.change_phone_yes, (dialog, which) -> onChangeConfirmed(phone, verificationCode, dialog, which))
                .setOnCancelListener(dialog -> confirmButton.setEnabled(true))
                .show();
    }

    @SensorsDataInstrumented
    private void onChangeConfirmed(String phone, String verificationCode, DialogInterface dialog, int which) {
        submitPhoneChange(phone, verificationCode);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Sends the prefix as stored, plus included (for example "+86"), with the new number and code.
     * Result 2000 stores the phone in UserPrefs, posts the bindPhoneNumberSuccess string and
     * finishes. Any other code, or a failure, re-enables confirm. onRetry reopens the dialog,
     * which re-reads the current fields instead of the captured values.
     */
    public final void submitPhoneChange(String phone, String verificationCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("checkCode", verificationCode);

        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String msg) {
                confirmButton.setEnabled(true);
            }

            @Override
            public void onRetry(HttpResponse response, String msg) {
                showConfirmDialog();
            }

            @Override
            public void onResult(String url, String param, int code, String msg) {
                showMessage(msg);
                if (code == 2000) {
                    UserPrefs.setPhone(phone);
                    EventBus.getDefault().post("bindPhoneNumberSuccess");
                    finish();
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        }).postJsonWithLoadingText(ApiUrls.CHANGE_PHONE, params, true, false);
    }

    @Override
    public void widgetClick(View v) {
        // Both network actions check connectivity first and only show a message when offline.
        // Confirm is disabled before its dialog opens, so a second tap cannot stack another
        // dialog.
        switch (v.getId()) {
            case R.id.tv_area: //地区码
                // A tap is dropped when isFastClick reports true, so quick repeats do not reopen
                // the popup.
                if (FastClickHelper.getInstance()
                        .isFastClick()) {
                    return;
                }
                showAreaCodePicker();
                break;
            case R.id.tv_get_code:
                //请求网络获取验证码
                if (NetworkInfoUtils.isNetworkConnected(this) && NetworkInfoUtils.isNetworkAvailable(this)) {
                    sendVerificationCode(phoneInput.getText()
                            .toString());
                } else {
                    showMessage(getString(R.string.network_error_try_again_later));
                }
                break;
            case R.id.btn_confirm:
                if (NetworkInfoUtils.isNetworkConnected(this) && NetworkInfoUtils.isNetworkAvailable(this)) {
                    confirmButton.setEnabled(false);
                    showConfirmDialog();
                } else {
                    showMessage(getString(R.string.network_error_try_again_later));
                }
                break;
        }
    }

    /**
     * The popup and its listener are built once and reused. Each call reapplies bottom gravity,
     * 300 ms show and dismiss animations, and a height of half the screen, e.g. 1000 px on a 2000
     * px screen. A pick stores the code and name, and resets the countdown label.
     */
    public final void showAreaCodePicker() {
        if (areaCodePopup == null) {
            areaCodePopup = new AreaCodeDialog(this, true);
            areaCodePopup.setOnAreaCodeClickListener(new AreaCodeDialog.OnAreaCodeClickListener() {
                @Override
                public void onAreaCodeSelected(String code, String name) {
                    areaText.setText(name);
                    areaCode = code;
                    cancelCountDown();
                    getCodeText.setText(getString(R.string.fragment_login_get_code));
                }
            });
        }
        areaCodePopup.setPopupGravity(Gravity.BOTTOM)
                .setShowAnimation(ViewAnimations.verticalTranslate(1.0f, 0.0f, 300))
                .setDismissAnimation(ViewAnimations.verticalTranslate(0.0f, 1.0f, 300))
                .setPopupHeight(DisplayUtils.getScreenHeight(this) / 2)
                .showPopupWindow();


    }

    /**
     * Counts down 61 s in one-second ticks, and each call replaces the field with a new timer.
     * onTick shows whole seconds by truncation, so 45,700 ms left shows "45s". At the end the
     * button is re-enabled with the reacquire label.
     */
    public final void startCountDownTimer() {
        (countDownTimer = new CountDownTimer(61000L, 1000L) {
            @Override
            public void onFinish() {
                getCodeText.setText(getString(R.string.registeractivity_reacquire));
                getCodeText.setEnabled(true);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long ms) {
                getCodeText.setText(ms / 1000 + "s");
            }
        }).start();
    }

    public final void cancelCountDown() {
        // Does nothing before the first timer exists. After that it stops the timer and restores
        // the reacquire label and enabled button, whether or not the timer was still running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeText.setText(getString(R.string.registeractivity_reacquire));
            getCodeText.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, a focused text field touched outside its bounds loses focus and the
        // keyboard. The event is still passed on, so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideInput(view, ev)) {
                hideKeyboard();
                view.clearFocus();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    public final boolean isTouchOutsideInput(View view, MotionEvent motionEvent) {
        // Compares the touch with the field's window position. A field at (40, 300) sized 600×120
        // counts x strictly between 40 and 640 and y between 300 and 420 as inside, and edges as
        // outside. A null or non-text view gives false, which keeps dispatchTouchEvent from
        // calling clearFocus on null.
        if (view instanceof EditTextWithDel || view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + view.getWidth(),
                    bottom = top + view.getHeight();
            return !(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom);
        }
        return false;
    }

    public final void updateConfirmButton() {
        // Confirm follows only phoneValid; an empty code is caught later in showConfirmDialog.
        confirmButton.setEnabled(phoneValid);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so registration is guarded against a
        // duplicate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps its callbacks from updating the label after the screen is
        // gone.
        cancelCountDown();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives, on the main thread, the AreaCodeEntity that AreaCodeActivity posts on a tap. The
     * prefix gains a plus, e.g. "86" becomes "+86", and validity is recomputed on the trimmed
     * number with the watcher's rules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void codeChange(AreaCodeEntity areaCodeEntity) {
        areaCode = "+" + areaCodeEntity.getMobile_prefix();
        areaText.setText(areaCodeEntity.getCountry());
        String s = phoneInput.getText().toString().trim();
        if ("86".equals(areaCodeEntity.getMobile_prefix())) {
            phoneValid = PhoneUtils.isMobileNumber(s);
        } else {
            phoneValid = s.length() >= 6;
        }
        updateConfirmButton();
    }
}
