/*
 * Shows a one-tap request screen. A logged-in user types a title and submits it as a feedback post
 * with fixed type "3" to the same opinion endpoint the feedback form uses. The screen shows one of
 * three panels: a login prompt, an input form or a success view. initViews picks the panel from
 * the stored token, login events received through EventBus change it, and each submit response
 * changes it again. EventBus registration happens in onStart and is removed in onDestroy. The
 * activity is its own TextWatcher: typing turns on the submit button and delete icon, clearing
 * turns them off, and every edit checks the network again.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DisplayUtils;
import unnamed.NetworkUtils;
import unnamed.HttpResponse;
import unnamed.LoginHelper;
import unnamed.ApiManager;
import unnamed.DeviceInfoUtils;
import unnamed.ApiUrls;
import unnamed.TaggedLogger;
import unnamed.HttpCallback;
import unnamed.KeyboardUtils;
import unnamed.UserPrefs;

public class ForumActivity extends BaseActivity implements TextWatcher{

    public Toolbar toolbar;
    public LinearLayout loginPromptLayout;
    public Button goLoginButton;
    public LinearLayout submitLayout;
    public String keyword = "";  //搜索话题关键字
    public  String userToken = "";
    public EditText searchEdit;
    public ImageView searchDeleteIcon;
    public Button submitButton;
    public LinearLayout successLayout;
    public Button successButton;
    /**
     * Records whether the no-network toast has already been shown during the current loss of
     * connection.
     */
    private boolean noNetworkToastShown = false;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_forum;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        // The keyword comes from the saved-state bundle, not from the launching intent.
        readKeyword(savedInstanceState);
    }

    @Override
    public void initContext(Context context) {
        
    }

    @Override
    public void initViews(View rootView, Bundle v) {
        // The status bar is made transparent, so this spacer is sized to the status bar height to
        // keep the content below it.
        View statusView = findViewById(R.id.status_view);
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);
        userToken = UserPrefs.getToken();
        toolbar = (Toolbar) findViewById(R.id.forum_toolbar);
        loginPromptLayout = (LinearLayout) findViewById(R.id.forum_include_is_login_layout);
        goLoginButton = (Button) findViewById(R.id.forum_btn_go_login);
        submitLayout = (LinearLayout) findViewById(R.id.forum_include_submit_layout);
        searchEdit = (EditText) findViewById(R.id.forum_search_edit);
        searchDeleteIcon = (ImageView) findViewById(R.id.forum_search_delete);
        submitButton = (Button) findViewById(R.id.forum_btn_submit);
        submitButton.setEnabled(false);
        // The input takes focus only for a logged-in user.
        if (!TextUtils.isEmpty(userToken)) {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
        }
        isNetworkAvailable();
        // A restored keyword is put back into the field with the cursor at its end, and submitting
        // is enabled.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_bg_btn_main);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_forum_narmal_btn_bg);
        }
        successLayout = (LinearLayout) findViewById(R.id.forum_include_success_layout);
        successButton = (Button) findViewById(R.id.forum_btn_success);
        //初始化状态
        if (TextUtils.isEmpty(userToken)) {
            KeyboardUtils.hideKeyboard(searchEdit);
            loginPromptLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
            loginPromptLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 登录状态变化后刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity loginEntity) {
        // The token is read again from preferences. The event's isLogin flag decides which panel
        // to show.
        userToken = UserPrefs.getToken();
        if (loginEntity.isLogin()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            loginPromptLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
        } else {
            loginPromptLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops double registration, because onStart runs on every return to the
        // foreground while the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.instance.trackAppViewScreen("一键求片");
    }

    /**
     * Without saved state the keyword stays "". A missing key gives null, which the isEmpty check
     * in initViews treats as empty.
     */
    public final void readKeyword(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            keyword = savedInstanceState.getString("keyword");
        }
    }

    @Override
    public void initData() {
        goLoginButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        successButton.setOnClickListener(this);
        searchDeleteIcon.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.forum_search_delete: //删除输入内容
                searchEdit.setText("");
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit);
                break;
            case R.id.forum_btn_submit:
                search();
                break;
            case R.id.forum_btn_go_login:
                //去登陆
                LoginHelper.toLogin(this);
                break;
            case R.id.forum_btn_success:
                finish();
                break;
        }
    }

    public final void search() {
        // Returns without any message when there is no token.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }
        // The text is trimmed first, so input of only spaces gets the please-enter message.
        String searchKeyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            showMessage(getString(R.string.please_input_search_movie_name));
            return;
        }

        String operator = NetworkUtils.getOperatorName(getApplicationContext());

        final Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        params.put("content", searchKeyword);
        // The type is fixed to "3", and title and contact are sent as empty strings. The feedback
        // form instead leaves out empty optional fields.
        params.put("cfid", "3");
        params.put("title", "");
        params.put("contact", "");

        params.put("channel", UserPrefs.getChannelCode());
        params.put("model", DeviceInfoUtils.getModel());
        params.put("systemVersion", DeviceInfoUtils.getSystemVersion());

        params.put("operator", operator);
        params.put("netstat", NetworkUtils.getNetworkType(getApplicationContext()));

        ApiManager manager = new ApiManager(ForumActivity.this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String msg) {
                // A retry runs search again, which re-reads the token and the text.
                search();
            }

            @Override
            public void onResult(String response, String requestUrl, int code, String msg) {
                // Code 2000 shows the success panel. Token-expired and logged-in-elsewhere codes
                // keep the form up with no message, and any other code shows a failure message and
                // keeps the form up.
                if (code == 2000) {
                    TaggedLogger.logMessage(response);
                    showMessage(msg);
                    successLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.GONE);
                    loginPromptLayout.setVisibility(View.GONE);
                } else if (code == ApiManager.TOKEN_EXPIRED || code == ApiManager.LOGGED_IN_ELSEWHERE) {
                    submitLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    loginPromptLayout.setVisibility(View.GONE);
                } else {
                    showMessage(getString(R.string.submit_fail));
                    submitLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    loginPromptLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpResponse error, String msg) {

            }
        });
        manager.postJsonFlagged(ApiUrls.SUBMIT_OPINION, false, params);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This only turns things on for non-empty text. afterTextChanged turns them off when the
        // text becomes empty.
        if (s.length() > 0) {
            searchDeleteIcon.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_bg_btn_main);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) {
            searchDeleteIcon.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_forum_narmal_btn_bg);
        }
        // The network check runs on every edit. With no network, a toast is shown once until the
        // network comes back.
        boolean online = isNetworkAvailable();
        if (!online && !noNetworkToastShown) {
            showNoNetworkToast();
        }
        // For example, the first edit while offline shows the toast and sets the flag. A second
        // offline edit shows nothing. The next edit while online clears the flag, so a later loss
        // of network shows the toast again.
        noNetworkToastShown = !online;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }


}
