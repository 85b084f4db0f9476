/*
 * Popup of share buttons that sends a SharePopupEntity to WeChat, WeChat Moments, QQ or Weibo
 * through OnekeyShare, or copies its share text. Every click except close first passes a network
 * check, and each share button then checks that the target app's package is installed before share
 * builds an OnekeyShare whose customize callback fills per-platform parameters from the entity.
 * Results come back to one listener that toasts and, on success or error, dismisses the popup.
 * setShareEntity has to be called before any button other than close is tapped.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soldeza.ag.R;
import com.soldeza.ag.share.entity.SharePopupEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class SharePopup extends BasePopup implements View.OnClickListener {

    public AppCompatTextView wechatButton;
    public AppCompatTextView pyqButton;
    public AppCompatTextView qqButton;
    public AppCompatTextView weiboButton;
    public AppCompatTextView closeButton;
    public SharePopupEntity shareEntity;
    public AppCompatTextView copyButton;
    public Context context;

    /**
     * Looks up the six buttons in the popup content and routes all their clicks to this object's
     * onClick.
     */
    public SharePopup(Context context) {
        super(context);
        this.context = context;
        wechatButton = (AppCompatTextView) findViewById(R.id.share_wechat);
        pyqButton = (AppCompatTextView) findViewById(R.id.share_pyq);
        qqButton = (AppCompatTextView) findViewById(R.id.share_qq);
        weiboButton = (AppCompatTextView) findViewById(R.id.share_weibo);
        closeButton = (AppCompatTextView) findViewById(R.id.share_close);
        copyButton = (AppCompatTextView) findViewById(R.id.share_copy);
        copyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        pyqButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_share);
    }

    /**
     * Shared result listener for every share call: success and error both toast and dismiss, while
     * cancel only toasts and leaves the popup open.
     */
    public PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.show("分享成功");
            dismiss();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Logs the platform and the error text under the Share tag before telling the user.
            LogUtils.logTagged("Share", "onError: platform-" + platform + "-" + throwable.toString() + "");
            ToastUtils.show("分享失败");
            dismiss();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.show("分享取消");
        }
    };


    /**
     * Puts the string on the system clipboard as a plain-text clip labelled "Label", replacing the
     * current primary clip, then confirms with a toast.
     */
    public void copyToClipboard(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", str);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show("已复制至粘贴板");
    }

    public final void share(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        // A null name skips setPlatform, leaving OnekeyShare without a fixed platform.
        if (platformName != null) {
            oks.setPlatform(platformName);
        }

        // Hooks in the shared listener so the result toasts and dismissal follow each share.
        oks.setCallback(listener);

        oks.disableSSOWhenAuthorize();


        // Parameters are filled at share time from shareEntity, keyed on the platform's name; any
        // other platform name gets no changes.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())) {
                    shareParams.setTitle(shareEntity.getTitle());
                    shareParams.setText(shareEntity.getText());
                    shareParams.setImageUrl(shareEntity.getImageUrl());
                    // WeChat targets get a single space when the entity URL is null or empty,
                    // whereas Weibo and QQ pass the URL as it is.
                    shareParams.setUrl(TextUtils.isEmpty(shareEntity.getUrl()) ? " " : shareEntity.getUrl());
                    shareParams.setShareType(4);
                }

                if ("SinaWeibo".equals(platform.getName())) {

                    shareParams.setTitle(shareEntity.getTitle());
                    shareParams.setText(shareEntity.getText());
                    shareParams.setImageUrl(shareEntity.getImageUrl());
                    shareParams.setUrl(shareEntity.getUrl());
                }

                // QQ carries the link through setTitleUrl, not setUrl as the other platforms do.
                if ("QQ".equals(platform.getName())) {
                    shareParams.setText(shareEntity.getText());
                    shareParams.setTitle(shareEntity.getTitle());
                    shareParams.setImageUrl(shareEntity.getImageUrl());
                    shareParams.setTitleUrl(shareEntity.getUrl());
                }
            }
        });
        // Opens the share flow with the context given to the constructor.
        oks.show(context);
    }

    public void setShareEntity(SharePopupEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Close dismisses without the network check; like every other path here, it records the
        // click with trackViewOnClick exactly once before leaving.
        if (id == R.id.share_close) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Both connected and available must be true; otherwise a toast shows the notNetwork string
        // and nothing else happens, copy included.
        if (!NetworkInfoUtils.isNetworkConnected(getContext().getApplicationContext())
                || !NetworkInfoUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            ToastUtils.show(getContext().getString(R.string.notNetwork));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.share_copy:
                // Copies getShareText, not the title or URL used by the platform shares.
                copyToClipboard(context, shareEntity.getShareText());
                break;
            case R.id.share_wechat:
                // Each share button checks its app's package first; WeChat and Moments both need
                // com.tencent.mm, and a missing app gets a toast instead of a share.
                if (AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    share(Wechat.NAME);
                } else {
                    ToastUtils.show("您还未安装微信");
                }
                break;
            case R.id.share_pyq:
                if (AppInfoUtils.isAppInstalled(context, "com.tencent.mm")) {
                    share(WechatMoments.NAME);
                } else {
                    ToastUtils.show("您还未安装微信");
                }
                break;
            case R.id.share_qq:
                if (AppInfoUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    share(QQ.NAME);
                } else {
                    ToastUtils.show("您还未安装QQ");
                }
                break;
            case R.id.share_weibo:
                if (AppInfoUtils.isAppInstalled(context, "com.sina.weibo")) {
                    share(SinaWeibo.NAME);
                } else {
                    ToastUtils.show("您还未安装微博");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
