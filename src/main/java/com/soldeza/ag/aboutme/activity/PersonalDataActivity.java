/*
 * Shows and edits the signed-in user's profile (avatar, nickname, phone, gender, birthday, city,
 * signature) and sends the changes to the server. loadUserInfo posts the token, parses the reply
 * into userInfo, caches the raw JSON in UserPrefs and fills the views. After that, pickers and
 * text fields change only the views, and a picked avatar is saved as a compressed local file in
 * selectedFiles. hasModifications compares the views with userInfo to decide whether leaving asks
 * for confirmation, while each change handler enables the save button on its own. submitUserInfo
 * reads the views back into form fields plus the avatar file; on success it posts the user on
 * EventBus, broadcasts "update_user_info" and closes.
 */
package com.soldeza.ag.aboutme.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.login.activity.ChangePhoneActivity;
import com.soldeza.ag.view.LinearThreeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.UserEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CryptoUtil2;
import unnamed.DisplayUtils;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.ImagePickerLauncher;
import unnamed.ImagePickerResult;
import unnamed.ImageSaver;
import unnamed.LoginHelper;
import unnamed.MultipartBuilder;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AreaCodeDialog;
import unnamed.PermissionCallback;
import unnamed.PermissionRequester;
import unnamed.UserPrefs;
import unnamed.ViewAnimations;
import unnamed.DatePickerHelper;
import unnamed.GenderDialog;
import unnamed.ConfirmDialog;
import unnamed.NetworkPrefs;
import unnamed.OnDateSelectListener;

/**
 * Lifecycle hooks come from BaseActivity: the layout comes from getLayoutId2, views are bound in
 * initViews, listeners are set in initData, and clicks reach widgetClick by view id.
 */
public class PersonalDataActivity extends BaseActivity {
    /** 选择头像的请求码 */
    private static final int REQUEST_CODE_TO_EDIT_PERSONAL_DATA = 23;
    public ImageView avatarView;
    public EditText nameEdit;
    public TextView accountView;
    public EditText signEdit;
    public TextView signCountView;
    public LinearThreeView birthView;
    public LinearThreeView cityView;
    public LinearThreeView sexView;
    public LinearThreeView phoneView;
    public TextView saveButton;
    public Toolbar toolbar;
    /**
     * Holds at most one file, since onActivityResult clears it before adding. A non-empty list
     * counts as a modification and is sent as the "face" part on save.
     */
    public List<File> selectedFiles; //选择的图片数组
    /**
     * Stays null until the first reply with code 2000 and a non-empty body. Until then
     * hasModifications only looks at selectedFiles.
     */
    public UserEntity userInfo;
    /**
     * Built anew on every showExitDialog call, so the field keeps only the latest dialog.
     */
    public ConfirmDialog exitDialog;

    public PersonalDataActivity() {
        new OkHttpClient();
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initContext(Context context) {
        // Hides the default title, then starts the request whose result fills the views.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadUserInfo();

    }

    /**
     * 向相机或者相册请求权限
     */
    public final void requestPermissions() {
        // Asks for storage and camera permissions together. The picker opens only from onGranted,
        // and its result returns to onActivityResult under REQUEST_CODE_TO_EDIT_PERSONAL_DATA.
        PermissionRequester.request(
                this,
                new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        showMessage(getString(R.string.lack_of_necessary_permissions));
                    }

                    @Override
                    public void onGranted() {
                        ImagePickerLauncher.launch(PersonalDataActivity.this, REQUEST_CODE_TO_EDIT_PERSONAL_DATA, 1);
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * 返回是否修改过用户信息
     *
     * @return true：修改过 false：未修改
     */
    public final boolean hasModifications() {
        // Each check compares the current view text with the loaded value and returns true on the
        // first difference. With nickname, phone, gender and birthday unchanged but the city
        // changed, the result is true from the city check.
        if (userInfo != null) { // 接收到获取的数据才判断一下
            if (!nameEdit.getText().toString().equals(userInfo.getNick_name())) return true;
            if (!phoneView.getRightText().equals(userInfo.getPhone())) return true;
            if (!sexView.getRightText().equals(userInfo.getSex())) return true;
            if (!birthView.getRightText().equals(userInfo.getBirthday())) return true;
            if (!cityView.getRightText().equals(userInfo.getCity())) return true;
            if (!signEdit.getText().toString().equals(userInfo.getSign())) {
                return true;
            }
        }
        // The avatar check runs even when userInfo is null, so a picked image counts as a change
        // before the profile has loaded.
        if (selectedFiles != null && selectedFiles.size() > 0) { // 修改头像
            return true;
        }
        return false;
    }

    //从服务器获取userInfo
    public final void loadUserInfo() {
        Map<String, String> param = new HashMap<>();
        // The request carries only the stored token, and the reply body is parsed as the full
        // UserEntity.
        param.put("userToken", UserPrefs.getToken());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String iOException) {
                // Retry reissues the whole load through the same method, with a fresh callback.
                retryLoadUserInfo(PersonalDataActivity.this);
            }

            @Override
            public void onResult(String respondJson, String message, int respondCode, String errMsg) {
                // Only code 2000 with a non-empty body updates state. Other codes and empty bodies
                // leave userInfo and the views unchanged and show no message.
                if (respondCode == 2000) {
                    if (!TextUtils.isEmpty(respondJson)) {
                        userInfo = new Gson().fromJson(respondJson, UserEntity.class);
                        // Stores the raw JSON string as received, not a re-serialized entity.
                        UserPrefs.setUserInfo(respondJson);
                        onUserInfoLoaded(PersonalDataActivity.this);

                    }
                }

            }

            @Override
            public void onFailure(HttpResponse httpResponse, String err) {

            }
        }).postJson(ApiUrls.USER_INFO, param);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The status bar is made transparent, so this spacer is sized to the status bar height to
        // keep the toolbar below it.
        View  space_status_bar = (View) findViewById(R.id.space_status_bar);
        toolbar = findViewById(R.id.personal_toolbar);
        accountView = (TextView) findViewById(R.id.tv_activity_personaldata_account);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);

        ViewGroup.LayoutParams layoutParams = space_status_bar.getLayoutParams();
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        space_status_bar.setLayoutParams(layoutParams);
        // Created here, before any picker result can arrive, so onActivityResult and
        // hasModifications can use it.
        this.selectedFiles = new ArrayList<>();
        nameEdit = findViewById(R.id.personal_name);
        signEdit = findViewById(R.id.personal_autographEt);
        signCountView = findViewById(R.id.personal_autographTv);
        birthView = findViewById(R.id.personal_birth);
        cityView = findViewById(R.id.personal_city);
        sexView = findViewById(R.id.personal_sex);
        avatarView = findViewById(R.id.personal_logo);
        phoneView = findViewById(R.id.personal_phone);
        saveButton = findViewById(R.id.personal_save);

        // At this point userInfo has not been set by this screen's load and the list was just
        // emptied. The button therefore starts disabled unless a change is detected.
        if (hasModifications()) {
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.bg_aboutme_out);
        } else {
            saveButton.setEnabled(false);
        }
    }

    public AreaCodeDialog areaPicker;
    public GenderDialog genderDialog;

    // 填充界面
    public final void fillViews() {
        //头像
        ImageLoader2.loadObject(this, !TextUtils.isEmpty(userInfo.getFace())
                ? userInfo.getFace() : R.mipmap.icon_avatar_default, avatarView);
        //昵称
        nameEdit.setText(userInfo.getNick_name());
        //账号
        if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getUname() != null && userInfo.getUname().endsWith(userInfo.getPhone().substring(Math.max(0, userInfo.getPhone().length() - 4)))) {
            // The account line is blanked when the user name ends with the phone's last four
            // digits. For phone "12345678" and name "u5678" the line is empty; otherwise the name
            // shows. Math.max keeps a phone shorter than four digits whole.
            accountView.setText("");
        } else {
            accountView.setText(userInfo.getUname());
        }

        //手机号
        phoneView.setOnClickListener(this);
        // The click listener is set only once data has loaded, so a tap on the phone row before
        // that does nothing.
        phoneView.setRightText(userInfo.getPhone());
        //性别
        sexView.setRightText(userInfo.getSex());
        //生日
        birthView.setRightText(userInfo.getBirthday());
        //城市
        cityView.setRightText(userInfo.getCity());
        //签名
        signEdit.setText(userInfo.getSign());
    }

    // 选择城市
    public final void showAreaPicker() {
        // Created once and reused. A selection only updates the city row and does not touch the
        // save button.
        if (areaPicker == null) {
            areaPicker = new AreaCodeDialog(this, true);
            areaPicker.setOnAreaCodeClickListener(new AreaCodeDialog.OnAreaCodeClickListener() {
                @Override
                public void onAreaCodeSelected(String areaCode, String areaName) {
                    cityView.setRightText(areaName);
                }
            });
        }
        // Slides up from the bottom over 300 ms and back down on dismiss. The height is half the
        // screen, e.g. 960 px on a 1920 px screen.
        areaPicker.setPopupGravity(Gravity.BOTTOM)
                .setShowAnimation(ViewAnimations.verticalTranslate(1.0F, 0.0F, 300))
                .setDismissAnimation(ViewAnimations.verticalTranslate(0.0F, 1.0F, 300))
                .setPopupHeight(DisplayUtils.getScreenHeight(this) / 2)
                .showPopupWindow();
    }

    // 显示修改个人资料的二次确认框
    public final void showExitDialog() {
        // Cancel only records the click. Confirming goes to onExitClick, which drops the picked
        // avatar and closes the screen.
        exitDialog = new ConfirmDialog.Builder(this)
                .setMessage(getString(R.string.directly_give_up_modification_confirm_exit))
                .setNegativeButton(getString(R.string.dialog_cancel), getResources().getColor(R.color.text_color),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDialogCancelClick(v);
                            }
                        })
                .setPositiveButton(getString(R.string.exit), getResources().getColor(R.color.ThemeColor), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExitClick(v);
                    }
                }).build();
        exitDialog.show();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.personal_birth: //修改生日
                // The picker opens at the current birthday text. The chosen date is formatted by
                // DatePickerHelper, written back, and the save button is enabled.
                DatePickerHelper.showDatePicker(this, birthView.getRightText(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Date date, View view) {
                        String date1 = DatePickerHelper.formatDate(date);
                        birthView.setRightTv(date1);
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundResource(R.drawable.bg_aboutme_out);
                    }
                });
                break;
            case R.id.personal_city: //修改城市
                showAreaPicker();
                break;
            case R.id.personal_logo: //修改头像
                // Cleared before leaving for the picker; onResume sets it back to true on every
                // return.
                checkOpenScreen = false;
                requestPermissions();
                break;
            case R.id.personal_phone: //查看/变更手机号
                // Without a token the login flow opens instead. Otherwise the phone is encrypted
                // before it is passed to the change-phone screen, or an empty string is passed if
                // the profile has not loaded.
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    LoginHelper.toLogin(this);
                } else {
                    ChangePhoneActivity.launch(this, userInfo != null ? CryptoUtil2.encrypt(userInfo.getPhone()) : "");
                }
                break;
            case R.id.personal_save: //保存信息
                submitUserInfo();
                break;
            case R.id.personal_sex: //修改性别
                showGenderPicker();
                break;
        }
    }

    @Override
    public View getCustomView() {
        return null;
    }

    /**
     * 显示性别选择窗口
     */
    public final void showGenderPicker() {
        // Created once and reused. Index 0 writes "男" and any other index writes "女", matching the
        // mapping submitUserInfo applies when sending.
        if (genderDialog == null) {
            genderDialog = new GenderDialog(PersonalDataActivity.this);
            genderDialog.setOnGenderClickListener(new GenderDialog.OnGenderClickListener() {
                @Override
                public void onGenderClick(int index) {
                    sexView.setRightTv(index == 0 ? "男" : "女");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundResource(R.drawable.bg_aboutme_out);
                }
            });
        }
        genderDialog.show();
    }

    // 提交修改的资料给服务器
    public final void submitUserInfo() {
        long time = System.currentTimeMillis();
        long retryTime = NetworkPrefs.getInstance().getLastShownTime();
        if (!isNetworkAvailable()) {
            // The airplane dialog is limited to once per more than 10000 ms. If it was last shown
            // at 50000 and now is 58000, the gap is 8000, so the toast shows instead. The
            // timestamp is recorded only when the dialog shows.
            if (isAirplaneModeOn() && (time - retryTime) > 1_0_000) {
                NetworkPrefs.getInstance().setLastShownTime(time);
                showAirplaneDialog();
            } else {
                showShortToast(getString(R.string.network_disconnect));
            }
            return;
        }
        //上传数据
        String nickName = nameEdit.getText().toString().trim();
        // Any text other than "男", including an empty row, is sent as "1".
        String sex = sexView.getRightText().equals("男") ? "0" : "1";
        String birthday = birthView.getRightText();
        String city = cityView.getRightText();
        // The nickname is trimmed, but the signature is sent as typed.
        String sign = signEdit.getText().toString();

        Map<String, String> param = new HashMap<>();
        param.put("userToken", UserPrefs.getToken());
        param.put("nickName", nickName);
        param.put("sex", sex);
        param.put("birthday", birthday);
        param.put("city", city);
        param.put("sign", sign);
        // Fields go as form parts and the picked avatar goes as the "face" file parts. Retry calls
        // submitUserInfo again, which re-reads the views.
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String iOException) {
                retrySubmit(PersonalDataActivity.this);
            }

            @Override
            public void onResult(String s, String message, int code, String errMsg) {
                // The server message shows for every code. Only 2000 notifies listeners, sends the
                // "update_user_info" broadcast and closes the screen. Listeners reload the user;
                // before it has loaded here they get an empty one.
                showMessage(errMsg);
                if (code == 2000) {
                    EventBus.getDefault().post(getUser(PersonalDataActivity.this) != null ? getUser(PersonalDataActivity.this) : new UserEntity());
                    sendBroadcast(new Intent("update_user_info"));
                    finish();
                }
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String err) {

            }
        }).postMultipartParts(ApiUrls.UPDATE_USER_INFO, param, MultipartBuilder.buildFileParts("face", selectedFiles));
    }

    @Override
    public void initData() {
        birthView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Updates the counter on every change; for example, 12 characters shows "12/30".
                int length = s.length();
                signCountView.setText(length + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables save only when the text differs from the loaded nickname. Nothing here
                // disables it again, even if the text returns to the original.
                if (getUser(PersonalDataActivity.this) != null
                        && getUser(PersonalDataActivity.this).getNick_name() != null
                        && s != null && !s.toString().equals(getUser(PersonalDataActivity.this).getNick_name())) {
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundResource(R.drawable.bg_aboutme_out);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = " ";
                String ss = "\n";
                // Only an insertion that is exactly one space or one newline is replaced by
                // nothing. Returning null keeps any other input as typed.
                if (source.toString().equals(speChat) || source.toString().contentEquals(ss)) {
                    return "";
                }
                return null;
            }
        };
        // The custom filter runs first, then the length filter caps the nickname at 10 characters.
        nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
        // The toolbar arrow follows the same path as the hardware back key.
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
    }

    /**
     * 操作结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TO_EDIT_PERSONAL_DATA && resultCode == RESULT_OK) {
            // Only the first picked URI is used.
            Uri tempImageUri = ImagePickerResult.obtainResult(data).get(0);
            // The preview is loaded after decoding. If opening the stream throws, the old picture
            // still shows, selectedFiles keeps its old content and save is not enabled here.
            try (InputStream in = getContentResolver().openInputStream(tempImageUri)) {
                Bitmap originalBitmap = BitmapFactory.decodeStream(in);
                // If the stream does not decode to an image, the old avatar and file list stay in
                // place.
                if (originalBitmap == null) {
                    return;
                }
                // The bitmap is written to a file named from the current time in milliseconds.
                // That same path is then compressed and wrapped for upload.
                String file = ImageSaver.saveBitmap(this,
                        System.currentTimeMillis() + ".jpg", originalBitmap);
                ImageSaver.compress(this, new File(file), 720, 1280);
                File newFile = new File(file);
                // Replacing the list keeps a single avatar file, so picking twice uploads only the
                // latest.
                selectedFiles.clear();
                selectedFiles.add(newFile);
                ImageLoader2.loadUri(this, tempImageUri, avatarView);
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundResource(R.drawable.bg_aboutme_out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These static accessors let the anonymous callbacks reach instance fields. getUser returns
     * null until a load succeeds.
     */
    public static UserEntity getUser(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.userInfo;
    }

    public static UserEntity setUser(PersonalDataActivity personalDataActivity, UserEntity user) {
        personalDataActivity.userInfo = user;
        return personalDataActivity.userInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听物理返回键的点击事件，如果有未保存的修改则提示是否放弃修改退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. With changes it asks for confirmation; otherwise
        // it closes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasModifications()) {
                showExitDialog();
            } else {
                log("个人资料内容未发生改变，不显示二次确认弹窗");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set back after every resume, including the return from the image picker.
        checkOpenScreen = true;
    }

    public static TextView getSignCountView(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.signCountView;
    }

    public static TextView getSaveButton(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.saveButton;
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        if (hasModifications()) {
            showExitDialog();
        } else {
            log("个人资料内容未发生改变，不显示二次确认弹窗");
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called from the load callback only after userInfo is set. fillViews needs this because it
     * reads userInfo without a null check.
     */
    public static void onUserInfoLoaded(PersonalDataActivity personalDataActivity) {
        personalDataActivity.fillViews();
    }

    public static LinearThreeView getCityView(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.cityView;
    }

    public static LinearThreeView getSexView(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.sexView;
    }

    public static LinearThreeView getBirthView(PersonalDataActivity personalDataActivity) {
        return personalDataActivity.birthView;
    }

    /**
     * 退出当前个人资料界面
     */
    @SensorsDataInstrumented
    private void onExitClick(View v) {
        // Clearing the picked file before finishing drops the unsaved avatar.
        if (selectedFiles != null && selectedFiles.size() > 0) { // 修改头像 退出 则清空图片数组
            selectedFiles.clear();
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void retrySubmit(PersonalDataActivity personalDataActivity) {
        personalDataActivity.submitUserInfo();
    }

    public static void retryLoadUserInfo(PersonalDataActivity personalDataActivity) {
        personalDataActivity.loadUserInfo();
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_personaldata;
    }

    @Override
    public Toolbar getToolbar() {
        return  toolbar;
    }

    /**
     * 点击取消关闭个人资料二次确认框
     *
     */
    @SensorsDataInstrumented
    public static void onDialogCancelClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(String taskId) {
        log("接收到变化：" + taskId);
        switch (taskId) {
            case "bindPhoneNumberSuccess": // 更换绑定手机号码
                loadUserInfo();
                break;
            default:
                break;
        }
    }
}
