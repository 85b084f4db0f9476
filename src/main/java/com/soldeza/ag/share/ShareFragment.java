/*
 * Runs an invitation and sharing screen: it loads share page data and share info from the server,
 * draws a QR code for the share link, and lets the user share, copy an invite link, show the QR
 * code or save the share image to storage. loadShareEntity fills shareEntity and then calls
 * generateQrCode, which sets qrBitmap and qrReady on the main thread; loadShareInfo fills
 * shareInfo, which the copy and VIP actions need. shareCode comes from UserPrefs or from TInstall
 * install data and is woven into the share text. Fixed buttons go through onViewClick and grid
 * items through onShareItemClick, and both reach the same helpers. EventBus login events reload
 * both requests, and registration is kept between onStart and onDestroy.
 */
package com.soldeza.ag.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.share.adapter.ShareItemAdapter;
import com.soldeza.ag.share.entity.ShareEntity;
import com.soldeza.ag.share.entity.ShareInfoEntity;
import com.soldeza.ag.share.entity.ShareItemEntity;
import com.soldeza.ag.webview.DefaultWebViewActivity;
import com.mob.MobSDK;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.entity.UserEntity;
import com.tinstall.tinstall.TInstall;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.HttpCallback;
import unnamed.DisplayUtils;
import unnamed.HttpResponse;
import unnamed.LoginHelper;
import unnamed.PermissionCallback;
import unnamed.PermissionRequester;
import unnamed.QrCodeGenerator;
import unnamed.QrCodePopup;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;
import unnamed.UserPrefs;

/**
 * 赚钱Fragment
 */
public class ShareFragment extends BaseFragment {

    /**
     * View references are bound in initView and stay null until it runs, so every handler assumes
     * initView has already completed.
     */
    public TextView inviteHistoryText;
    public TextView officialWebsiteText;
    public ImageView shareCodeImage;
    public TextView propagandaText;
    public TextView shareRuleText;
    public ImageView ruleImage;
    public AppCompatTextView wechatButton;
    public AppCompatTextView pyqButton;
    public AppCompatTextView qqButton;
    public AppCompatTextView weiboButton;
    public AppCompatTextView saveImgButton;
    public AppCompatTextView copyButton;
    public AppCompatTextView scanButton;
    public RecyclerView recyclerView;
    public View shareImgView;

    /**
     * Rebuilt on each buildShareItems call; it holds three to six entries depending on which
     * platforms have credentials configured.
     */
    public List<ShareItemEntity> itemList;
    public ShareItemAdapter adapter;

    public ImageView finishImage;
    /**
     * Null until a loadShareEntity response is parsed, and set back to null by loginChange on
     * logout; shareToPlatform refuses to share and the rule button does nothing while it is null.
     */
    public ShareEntity shareEntity;
    /**
     * While null, the copy and VIP actions send the user to login instead of copying.
     */
    public ShareInfoEntity shareInfo;
    public QrCodePopup qrPopup;
    /**
     * qrBitmap and qrReady are set together only in the QR subscriber's onNext; until then saving
     * the image is a silent no-op and the scan popup opens without a bitmap.
     */
    public Bitmap qrBitmap;
    public boolean qrReady = false;

    /**
     * Comes from the fragment arguments and stays false when none are given; it only controls
     * whether the close button is visible.
     */
    public boolean isShare = false;
    public UserEntity user;

    public View vipLayout;
    public TextView vipShareButton;
    public TextView ruleBottomText;

    /**
     * Refreshed from UserPrefs in refreshLoginState and loginChange; an empty value means no one
     * is logged in.
     */
    public String userToken = "";
    /**
     * An empty string means no invite code is known, and getShareText then returns the plain share
     * text.
     */
    public String shareCode = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_makemoney;
    }

    @Override
    public View getPreparedView() {
        //注册TINSTALL并获取该设备的渠道信息
        registerInstall();
        // registerInstall runs here, before the view callbacks, so the TInstall lookup can start
        // early.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so user info is fetched again after returning from the login
        // screen.
        refreshLoginState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(getActivity());
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isShare = bundle.getBoolean("isShare");
        }
        finishImage = view.findViewById(R.id.share_finish);
        if (isShare) {
            finishImage.setVisibility(View.VISIBLE);
        } else {
            finishImage.setVisibility(View.GONE);
        }
        shareImgView = view.findViewById(R.id.share_shareImg);
        inviteHistoryText = (TextView) view.findViewById(R.id.tv_invite_history);
        officialWebsiteText = (TextView) view.findViewById(R.id.share_officialWebsite);
        shareCodeImage = (ImageView) view.findViewById(R.id.share_shareCode);
        TextView invitationCodeText = (TextView) view.findViewById(R.id.share_invitation_code);
        shareRuleText = (TextView) view.findViewById(R.id.tv_share_rule);
        ruleImage = (ImageView) view.findViewById(R.id.share_rule);
        propagandaText = (TextView) view.findViewById(R.id.share_propaganda);
        ruleBottomText = (TextView) view.findViewById(R.id.share_rule_bottom);
        vipLayout = view.findViewById(R.id.vip_share_const_layout);

        RelativeLayout vipShareImgLayout = view.findViewById(R.id.vip_share_shareImg);
        vipShareButton = (TextView) view.findViewById(R.id.vip_share_btn);

        wechatButton = (AppCompatTextView) view.findViewById(R.id.share_wechat);
        pyqButton = (AppCompatTextView) view.findViewById(R.id.share_pyq);
        qqButton = (AppCompatTextView) view.findViewById(R.id.share_qq);
        weiboButton = (AppCompatTextView) view.findViewById(R.id.share_weibo);
        saveImgButton = (AppCompatTextView) view.findViewById(R.id.share_save_img);
        copyButton = (AppCompatTextView) view.findViewById(R.id.share_copy);
        scanButton = (AppCompatTextView) view.findViewById(R.id.share_scan);

        recyclerView = (RecyclerView) view.findViewById(R.id.share_recycler);
        // Share items are laid out in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        SpaceItemDecoration decoration = new SpaceItemDecoration(50);
        // Reports a granted privacy-policy result to MobSDK before any sharing is set up.
        MobSDK.submitPolicyGrantResult(true);
        recyclerView.addItemDecoration(decoration);

        // The VIP button only gets a listener when WeChat AppId and AppSecret are both configured.
        // initData never attaches one, so without them the button does nothing.
        if (TextUtils.isEmpty(ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppId")) || TextUtils.isEmpty(ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppSecret"))) {
            vipShareButton.setClickable(false);
        } else {
            vipShareButton.setClickable(true);
            vipShareButton.setOnClickListener(this);
        }
        logTagged("微信KEY", ShareSDK.getPlatform(QQ.NAME).getDevinfo("AppId"));
        // Must stay after recyclerView is bound above, because buildShareItems sets the adapter on
        // it.
        buildShareItems();
    }

    @Override
    public void initData() {
        // The fixed buttons all route to onViewClick, which dispatches by view id.
        finishImage.setOnClickListener(this);
        ruleImage.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        pyqButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        saveImgButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        inviteHistoryText.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        // The same request also runs in onLazyInitView and loginChange, so it can run several
        // times; each response overwrites shareEntity and regenerates the QR code.
        loadShareEntity();
        String propagandaString = getString(R.string.scan_code_download_app);
        SpannableString spannableString = new SpannableString(propagandaString);
        // Only characters from index 10 to the end take the colour; for a 25-character string,
        // indices 10 to 24 are coloured and 0 to 9 keep the default. The string resource must be
        // at least 10 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5C00")), 10, propagandaString.length(), 0);
        propagandaText.setText(spannableString);
    }

    //注册使用TInstall sdk
    public final void registerInstall() {
        // A cached invite code short-circuits the lookup, so TInstall is registered only when
        // UserPrefs holds no code.
        shareCode = UserPrefs.getInvalidate();
        if (!TextUtils.isEmpty(shareCode)) {
            return;
        }
        //注册安装
        TInstall.registered(getActivity());
        // The result arrives asynchronously, so getShareText may still see an empty shareCode if
        // sharing starts before this callback has run.
        TInstall.getInstall(getActivity(), install -> {
            saveShareCode(install);
        });
    }

    //读取分享页面信息
    public void loadShareEntity() {
        // Sent even when the token is empty, unlike loadUserInfo, so share page data also loads
        // for logged-out users.
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse resp, String msg) {
            }

            @Override
            public void onRetry(HttpResponse resp, String msg) {
                // A retry rebuilds the whole request, so it reads the current token again.
                loadShareEntity();
            }

            @Override
            public void onResult(String result, String url, int code, String msg) {
                logDebug("分享：" + result);
                if (!TextUtils.isEmpty(result)) {
                    shareEntity = new Gson().fromJson(result, ShareEntity.class);
                    logDebug("shareEntity:" + shareEntity.toString());
                    // Both switch values "1" and "2" show the VIP layout and hide the share image;
                    // any other value leaves both visibilities as they were. INVISIBLE keeps the
                    // image's layout space.
                    String isVip = shareEntity.getPrivilegeSwitch();
                    if ("1".equals(isVip)) {
                        vipLayout.setVisibility(View.VISIBLE);
                        shareImgView.setVisibility(View.INVISIBLE);
                    } else if ("2".equals(isVip)) {
                        shareImgView.setVisibility(View.INVISIBLE);
                        vipLayout.setVisibility(View.VISIBLE);
                    }
                    // The website value is appended directly after the label string.
                    officialWebsiteText.setText(getString(R.string.official_website) + shareEntity.getWebsite());
                    String ruleStr = shareEntity.getRule();
                    if (!TextUtils.isEmpty(ruleStr)) {
                        // The rule is rendered as rich text; when it is empty, ruleBottomText
                        // keeps whatever text it had before.
                        RichText.from(ruleStr)
                                .into(ruleBottomText);
                    }
                    // Each successful response starts a new QR generation for the current share
                    // URL.
                    generateQrCode(shareEntity.getShareUrl());
                }
            }
        }).postJsonWithFlag(ApiUrls.SHARE_ENTITY, false, params);
    }

    /**
     * 获取用户相关信息
     */
    public final void loadUserInfo() {
        // Without a token there is nothing to fetch, so no request is sent.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse resp, String msg) {

            }

            @Override
            public void onRetry(HttpResponse resp, String msg) {
                loadUserInfo();
            }

            @Override
            public void onResult(String result, String url, int code, String msg) {
                TaggedLogger.logRawMessage(result);
                // Only code 2000 leads to parsing; other codes show the server message, except the
                // two ApiManager codes for an expired token and a login elsewhere, which get no
                // toast here.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        user = new Gson().fromJson(result, UserEntity.class);
                        user.getIsVip(); //用户是否vip
                        // The raw JSON is stored rather than a re-serialized entity, so the saved
                        // user info matches the server response exactly.
                        UserPrefs.setUserInfo(result);
                        logDebug("user:" + user.toString());
                    }
                } else if (code != ApiManager.TOKEN_EXPIRED && code != ApiManager.LOGGED_IN_ELSEWHERE) {
                    showLongToast(msg);
                }
            }
        }).postJsonWithFlag(ApiUrls.USER_INFO, false, params);
    }

    /**
     * The bundle may carry "isShare", which initView reads to decide whether the close button is
     * shown.
     */
    public static ShareFragment newInstance(Bundle bundle) {
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(bundle);
        return shareFragment;
    }

    public final void generateQrCode(String content) {
        // The logo decode and QR generation run on an IO thread and the bitmap is delivered on the
        // main thread. The code is sized at 125 dp converted to pixels and truncated to int, drawn
        // in the black colour resource with the logo in the centre.
        Observable.<Bitmap>create(emitter -> {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qr_code_logo, null);
            emitter.onNext(QrCodeGenerator.createQrCode(content,
                    (int) DisplayUtils.dpToPx(125),
                    getResources().getColor(R.color.colorBlack),
                    bitmap));
            emitter.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure qrReady keeps its previous value, which is false on the first
                        // attempt, so saving stays disabled.
                        logDebug("生成二维码失败");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Touches views and shared fields, which is safe to do only here because
                        // observeOn moves delivery to the main thread.
                        shareCodeImage.setImageBitmap(bitmap);
                        qrReady = true;
                        qrBitmap = bitmap;
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    //保存分享信息
    private void saveShareCode(JSONObject ob) {
        // optString returns an empty string when the key is missing, so an empty code is stored
        // and the next registerInstall will query TInstall again.
        shareCode = ob.optString("shareCode");
        UserPrefs.setInvalidateCode(shareCode);
    }

    //保存图片到系统相册，并通知系统更新图库
    public void saveViewAsImage(View view) throws IOException {
        // Does nothing, and tells the user nothing, until a QR code has been generated.
        if (qrReady) {
            Bitmap bitmap = captureView(view);
            saveBitmapToAlbum(bitmap);
        }
    }

    public Bitmap captureView(View view) {
        // The returned bitmap is the view's drawing cache, so it shows the view as it was last
        // drawn.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public final void saveBitmapToAlbum(Bitmap bm) throws IOException {
        //文件路径
        String albumFolder = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                "AG" +
                File.separator;
        //新建文件对象
        File file = new File(albumFolder, System.currentTimeMillis() + ".jpg");
        //保存图片到系统相册，并通知系统更新图库
        if (!file.exists()) {
            // mkdir creates only the last folder level, which is enough here because the external
            // storage root already exists.
            file.getParentFile().mkdir();
        }

        String path = file.toString();
        // An IOException from opening, writing or closing the stream propagates to the caller,
        // which shows the message as a toast.
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        // Written as JPEG at quality 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();

        // The media scanner broadcast lets the system gallery list the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);

        AnalyticsTracker.instance.trackEvent("保存图片到相册");
        ToastUtils.show(getString(R.string.saved_to_system_album));
        // A logged-out user gets a second toast after the save, saying that a login is needed for
        // the reward.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            Toast.makeText(getActivity(), this.getString(R.string.share_award_need_login), Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(Context ctx, String str) {
        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", str));
        ToastUtils.show(ctx.getString(R.string.copied_to_pasteboard));
    }

    public void refreshLoginState() {
        // Re-reads the token so the field follows logins and logouts made on other screens.
        userToken = UserPrefs.getToken();
        if (!TextUtils.isEmpty(userToken)) {
            loadUserInfo();
        }
    }

    public final void loadShareInfo() {
        //赚钱
        Map<String, String> params = new HashMap<>();
        params.put("userToken", UserPrefs.getToken());
        new ApiManager((BaseActivity) getActivity(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse resp, String msg) {
            }

            // Retry does nothing here, unlike the other requests, so a failed call leaves
            // shareInfo as it was.
            @Override
            public void onRetry(HttpResponse resp, String msg) {
            }

            @Override
            public void onResult(String result, String url, int code, String msg) {
                // Only code 2000 is parsed; the null check covers a body that Gson turns into
                // null, such as the literal "null".
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        shareInfo = new Gson().fromJson(result, ShareInfoEntity.class);
                        if (null != shareInfo) {
                            shareRuleText.setText(shareInfo.getShare_rule_content());
                        }
                    }

                }
            }
        }).postJsonWithFlag(ApiUrls.SHARE_INFO, false, params);
    }

    /**
     * 分享文案，有邀请码时附带邀请码
     */
    public final String getShareText() {
        // Example: with shareCode "AB12" the result is fill_invitation_code + "AB12" +
        // receive_award + shareText; with an empty code it is shareText alone.
        if (TextUtils.isEmpty(shareCode)) {
            return getResources().getString(R.string.shareText);
        }
        return getString(R.string.fill_invitation_code) + shareCode
                + getString(R.string.receive_award)
                + getResources().getString(R.string.shareText);
    }

    public final void buildShareItems() {
        itemList = new ArrayList<>();
        // The WeChat item needs both AppId and AppSecret, Moments has its own separate check, and
        // QQ needs AppId and AppKey. The last three items are always added, so the grid order is
        // WeChat, Moments, QQ, scan, album, copy, with any unconfigured platforms left out.
        if (!TextUtils.isEmpty(ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppId")) && !TextUtils.isEmpty(ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppSecret"))) {
            ShareItemEntity wechatItem = new ShareItemEntity();
            wechatItem.setTitle(getString(R.string.wechat));//标题
            wechatItem.setName(Wechat.NAME);//分享的平台
            wechatItem.setRes(R.mipmap.icon_share_wx);
            itemList.add(wechatItem);
        }
        if (!TextUtils.isEmpty(ShareSDK.getPlatform(WechatMoments.NAME).getDevinfo("AppId")) && !TextUtils.isEmpty(ShareSDK.getPlatform(WechatMoments.NAME).getDevinfo("AppSecret"))) {
            ShareItemEntity momentsItem = new ShareItemEntity();
            momentsItem.setTitle(getString(R.string.wechat_moments));
            momentsItem.setName(WechatMoments.NAME);
            momentsItem.setRes(R.mipmap.icon_share_friend);
            itemList.add(momentsItem);
        }

        if (!TextUtils.isEmpty(ShareSDK.getPlatform(QQ.NAME).getDevinfo("AppId")) && !TextUtils.isEmpty(ShareSDK.getPlatform(QQ.NAME).getDevinfo("AppKey"))) {
            ShareItemEntity item4 = new ShareItemEntity();
            item4.setTitle(getString(R.string.qq));
            item4.setName(QQ.NAME);
            item4.setRes(R.mipmap.icon_share_new_qq);
            itemList.add(item4);
        }
        ShareItemEntity item5 = new ShareItemEntity();
        item5.setTitle(getString(R.string.scan_code_face_to_face));
        // Non-platform items take their names from string resources, and onShareItemClick compares
        // names with the literal strings "扫码", "相册" and "复制", so these resources must hold exactly
        // those values or the clicks do nothing.
        item5.setName(getString(R.string.scan_code));
        item5.setRes(R.mipmap.icon_share_sm);
        itemList.add(item5);

        ShareItemEntity item6 = new ShareItemEntity();
        item6.setTitle(getString(R.string.save_into_the_album));
        item6.setName(getString(R.string.photo_album));
        item6.setRes(R.mipmap.icon_share_save);
        itemList.add(item6);

        ShareItemEntity item7 = new ShareItemEntity();
        item7.setTitle(getString(R.string.copy_url));
        item7.setName(getString(R.string.copy));
        item7.setRes(R.mipmap.icon_share_link);
        itemList.add(item7);

        // A new adapter replaces any earlier one each time the list is rebuilt.
        adapter = new ShareItemAdapter(getActivity(), itemList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(item -> {
            onShareItemClick(item);
        });
    }

    /**
     * 列表点击
     *
     * @param item
     */
    private void onShareItemClick(ShareItemEntity item) {
        // Dispatch goes by item name: literal strings for the local actions and ShareSDK NAME
        // constants for the platforms. A name that matches no branch is ignored.
        if ("复制".equals(item.getName())) {
            // 复制
            if (null == shareInfo) {
                // Without share info there is no link to copy, so the user is sent to login
                // instead.
                LoginHelper.toLogin(this);
                return;
            } else {
                AnalyticsTracker.instance.trackEvent("复制链接");
                // With share_url U and invite code C the clip is U + "&code=" + C +
                // getShareText(); the fixed copy button copies only U + "&code=" + C.
                copyToClipboard(getActivity(), shareInfo.getShare_url() + "&code=" + shareInfo.getInvite_code() + getShareText());
            }
        } else if ("相册".equals(item.getName())) {
            //相册,保存图片到系统相册，并通知系统更新图库
            PermissionRequester.request(getActivity(), new PermissionCallback() {
                @Override
                public void onDenied() {
                    ShareFragment.this.showLongToast(ShareFragment.this.getString(R.string.lack_of_necessary_permissions));
                }

                @Override
                public void onGranted() {
                    try {
                        saveViewAsImage(shareImgView);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ShareFragment.this.showLongToast(String.valueOf(e.getLocalizedMessage()));
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if ("扫码".equals(item.getName())) {
            //二维码
            AnalyticsTracker.instance.trackEvent("面对面扫码");
            // The popup is created once and reused; it gets the latest bitmap only when one
            // exists, otherwise it keeps its earlier content.
            if (null == qrPopup) {
                qrPopup = new QrCodePopup(getActivity());
            }
            if (null != qrBitmap) {
                qrPopup.setQrBitmap(qrBitmap);
            }
            qrPopup.setPopupGravity(Gravity.BOTTOM)
                    .setAlignGravity(Gravity.TOP)
                    .showPopupWindow();
        } else if (QQ.NAME.equals(item.getName())) {
            AnalyticsTracker.instance.trackEvent("qq分享");
            // The client app is checked by package name first, so a missing app gives a toast
            // instead of a share attempt.
            if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                shareToPlatform(QQ.NAME);
            } else {
                ToastUtils.show(getString(R.string.you_have_not_installed_qq));
            }

        } else if (WechatMoments.NAME.equals(item.getName())) {
            AnalyticsTracker.instance.trackEvent("微信朋友圈");
            if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                shareToPlatform(WechatMoments.NAME);
            } else {
                ToastUtils.show(getString(R.string.you_have_not_installed_wechat));
            }
        } else if (Wechat.NAME.equals(item.getName())) {
            AnalyticsTracker.instance.trackEvent("微信分享");
            if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                shareToPlatform(Wechat.NAME);
            } else {
                ToastUtils.show(getString(R.string.you_have_not_installed_wechat));
            }
        }
    }

    public final void shareToPlatform(String platformName) {
        // Null means share page data has not loaded or the user logged out; this check happens
        // only once, before the menu opens.
        if (shareEntity == null) {
            ToastUtils.show(getString(R.string.share_fail));
            return;
        }
        final OnekeyShare oks = new OnekeyShare();
        // Every caller here passes a platform constant, so the share goes straight to that one
        // platform.
        if (platformName != null) {
            oks.setPlatform(platformName);
        }
        oks.setCallback(platformActionListener);
        oks.disableSSOWhenAuthorize();
        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
            customizeShareParams(platform, paramsToShare);
        });
        // 显示分享菜单
        oks.show(getActivity());
    }

    /**
     * 定制分享参数
     */
    private void customizeShareParams(Platform platform, Platform.ShareParams paramsToShare) {
        // Platforms are matched by their literal names, and a platform that matches none of these
        // checks is sent unchanged params. Moments puts shareCode into its title as a format
        // argument, and both WeChat variants set share type 4.
        if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())) {
            if ("WechatMoments".equals(platform.getName())) {
                paramsToShare.setTitle(getResources().getString(R.string.shareTileWPYQ, shareCode));
            } else {
                paramsToShare.setTitle(getResources().getString(R.string.shareTile));
            }
            paramsToShare.setText(getShareText());
            paramsToShare.setUrl(shareEntity.getShareUrl());
            paramsToShare.setImageUrl(shareEntity.getLogoUrl());
            paramsToShare.setShareType(4);
        }
        if ("SinaWeibo".equals(platform.getName())) {
            paramsToShare.setTitle(getResources().getString(R.string.shareTile));
            paramsToShare.setText(getShareText());
            paramsToShare.setImageUrl(shareEntity.getLogoUrl());
            paramsToShare.setUrl(shareEntity.getShareUrl());
        }
        if ("QQ".equals(platform.getName())) {
            paramsToShare.setTitle(getResources().getString(R.string.shareTile));
            paramsToShare.setText(getShareText());
            paramsToShare.setImageUrl(shareEntity.getLogoUrl());
            // QQ links the title through setTitleUrl instead of setUrl.
            paramsToShare.setTitleUrl(shareEntity.getShareUrl()); // 标题的超链接
        }
    }

    /**
     * One listener serves every share started from this fragment and only reports the outcome as a
     * toast; errors are logged with the platform and throwable.
     */
    public PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.show(getString(R.string.share_cancel));
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            ToastUtils.show(getString(R.string.share_success));
        }

        @Override
        public void onError(Platform platform, int arg1, Throwable t) {
            logTagged("Share", "onError: platform-" + platform + "-" + t.toString());
            ToastUtils.show(getString(R.string.share_fail));
        }
    };

    @Override
    public void onViewClick(View view) {
        // The fixed buttons mirror the grid, with differences: Weibo is only reachable here, the
        // copy button leaves out the share text and analytics event, and the VIP button also
        // requires a token.
        switch (view.getId()) {
            case R.id.share_wechat:
                //微信好友
                if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                    shareToPlatform(Wechat.NAME);
                } else {
                    ToastUtils.show(getString(R.string.you_have_not_installed_wechat));
                }
                break;
            case R.id.share_pyq:
                //微信朋友圈
                if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                    shareToPlatform(WechatMoments.NAME);
                } else {
                    ToastUtils.show(getString(R.string.you_have_not_installed_wechat));
                }
                break;
            case R.id.share_qq:
                //qq
                if (AppInfoUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                    shareToPlatform(QQ.NAME);
                } else {
                    ToastUtils.show(getString(R.string.you_have_not_installed_qq));
                }
                break;
            case R.id.share_weibo:
                //微博
                if (AppInfoUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
                    shareToPlatform(SinaWeibo.NAME);
                } else {
                    ToastUtils.show(getString(R.string.you_have_not_installed_sina));
                }

                break;
            case R.id.share_save_img:
                // 保存图片到相册
                PermissionRequester.request(getActivity(), new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        ShareFragment.this.showLongToast(ShareFragment.this.getString(R.string.lack_of_necessary_permissions));
                    }

                    @Override
                    public void onGranted() {
                        try {
                            saveViewAsImage(shareImgView);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ShareFragment.this.showLongToast(String.valueOf(e.getLocalizedMessage()));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.share_copy:
                // 复制
                if (null == shareInfo) {
                    LoginHelper.toLogin(this);
                    // Returning here has the same effect as breaking out of the switch.
                    return;
                } else {
                    //复制
                    copyToClipboard(getActivity(), shareInfo.getShare_url() + "&code=" + shareInfo.getInvite_code());
                }
                break;
            case R.id.share_scan:
                //二维码
                if (null == qrPopup) {
                    qrPopup = new QrCodePopup(getActivity());
                }
                if (null != qrBitmap) {
                    qrPopup.setQrBitmap(qrBitmap);
                }
                qrPopup.setPopupGravity(Gravity.BOTTOM)
                        .setAlignGravity(Gravity.TOP)
                        .showPopupWindow();
                break;
            case R.id.share_finish:
                // 退出
                getActivity().finish();
                break;
            case R.id.share_rule:
                // 活动规则
                if (shareEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", shareEntity.getRulesH5url());
                    bundle.putBoolean("isTitle", true);
                    navigateToWithBundle(DefaultWebViewActivity.class, bundle);
                }
                break;
            case R.id.vip_share_btn:
                // vip分享按钮
                if (null == shareInfo || TextUtils.isEmpty(UserPrefs.getToken())) {
                    LoginHelper.toLogin(this);
                    return;
                } else {
                    //复制
                    copyToClipboard(getActivity(), shareInfo.getShare_url() + "&code=" + shareInfo.getInvite_code());
                }
                break;
            case R.id.tv_invite_history:
                // 邀请记录
                navigateTo(InviteHistoryActivity.class);
                break;
        }
    }

    @Override
    public void onLazyInitView() {
        // Runs the first time the fragment is lazily shown: it loads both requests and records the
        // screen view.
        super.onLazyInitView();
        //加载分享信息
        loadShareEntity();
        loadShareInfo();
        AnalyticsTracker.instance.trackAppViewScreen("分享");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity event) {
        // Both requests are reloaded on any login change. They are asynchronous, so on logout
        // shareEntity is cleared first and can be filled again when the new loadShareEntity
        // response arrives.
        userToken = UserPrefs.getToken();
        loadShareEntity();
        loadShareInfo();

        if (!event.isLogin()) {
            shareEntity = null;
        }
    }

}
