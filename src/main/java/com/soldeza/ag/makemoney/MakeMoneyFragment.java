/*
 * Shows the logged-in user's share link and share-code image, and lets the user copy the link or,
 * when logged out, go to the login screen. On view creation it caches the session user id and sets
 * the button label. A login event, or the fragment becoming visible while a user is cached, starts
 * loadShareInfo, whose result goes to a ShareCallback holding this fragment. requestShareLink runs
 * a ShareLinkTask through an Rx chain. Static accessors expose the views and that request to code
 * outside the fragment, and EventBus delivery runs from onStart until onDestroy.
 */
package com.soldeza.ag.makemoney;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeza.ag.R;
import com.soldeza.ag.login.LoginActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiPath;
import unnamed.ApiTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.IoSchedulers;
import unnamed.MainThreadTransformer;
import unnamed.ResponseObserver;
import unnamed.ShareCallback;
import unnamed.ShareLinkTask;
import unnamed.SubscribeEvent;
import unnamed.UserSession;

public class MakeMoneyFragment extends BaseFragment {

    public TextView shareUrlView;

    public TextView copyButton;

    public ImageView shareCodeImage;

    public String userId = "";

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static MakeMoneyFragment newInstance() {
        MakeMoneyFragment homefr = new MakeMoneyFragment();
        Bundle bundle = new Bundle();
        homefr.setArguments(bundle);
        return homefr;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_makemoney;
    }

    @Override
    public View getPreparedView() {
        return null;
    }

    /**
     * Only the "exitLogin" string resets the view. Any other string event is ignored.
     */
    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void loginChange(String s) {
        switch (s) {
            case "exitLogin":
                refreshShareView();
                break;
        }
    }

    /**
     * Sends the current session id under key "uId". getActivity() is cast to BaseActivity, so the
     * fragment must be attached to one.
     */
    public void loadShareInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("uId", UserSession.getUserId());
        new ApiTask((BaseActivity) getActivity(), new ShareCallback(this)).execute(ApiPath.SHARE_INFO, map);
    }

    /**
     * The request runs on the IO scheduler, and the transformer moves delivery to the main thread,
     * so ResponseObserver receives results there.
     */
    public final void requestShareLink(String base64) {
        HttpRequest.send(new ShareLinkTask(this, base64))
                .subscribeOn(IoSchedulers.getIo())
                .compose(MainThreadTransformer.create())
                .subscribe(new ResponseObserver(this));
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        shareUrlView = (TextView) view.findViewById(R.id.makemoney_shareUrl);
        copyButton = (TextView) view.findViewById(R.id.makemoney_copy);
        shareCodeImage = (ImageView) view.findViewById(R.id.makemoney_shareCode);
        refreshShareView();
    }

    /**
     * Re-reads the session id into userId, which onViewClick and onSupportVisible both test. With
     * an id, only the label changes, so views hidden earlier keep their visibility.
     */
    public void refreshShareView() {
        userId = UserSession.getUserId();
        if (TextUtils.isEmpty(userId)) {
            copyButton.setText("登录分享");
            shareUrlView.setVisibility(View.GONE);
            shareCodeImage.setVisibility(View.GONE);
        } else {
            copyButton.setText("分享");
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity entity) {
        // Refresh the cached id first so onViewClick and onSupportVisible see the new login.
        userId = UserSession.getUserId();
        loadShareInfo();
    }

    @Override
    public void initListeners() {
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.makemoney_copy: {
                // An empty userId opens login. Otherwise the currently shown link text is copied,
                // which is empty text if no link has been set yet.
                if (TextUtils.isEmpty(userId)) {
                    navigateTo(LoginActivity.class);
                } else {
                    copyToClipboard(getActivity(), shareUrlView.getText().toString());
                    showToast("已复制至粘贴板");
                }
                break;
            }
        }
    }

    @Override
    public void onSupportVisible() {
        // No request is made while no user id is cached.
        if (!TextUtils.isEmpty(userId)) {
            loadShareInfo();
        }
    }

    public static void copyToClipboard(Context context, String data) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps repeated onStart calls from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events still arrive while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    public static TextView getShareUrlView(MakeMoneyFragment fragment) {
        return fragment.shareUrlView;
    }

    public static ImageView getShareCodeImage(MakeMoneyFragment fragment) {
        return fragment.shareCodeImage;
    }

    public static void startShareLinkRequest(MakeMoneyFragment fragment, String base64) {
        fragment.requestShareLink(base64);
    }
}
