// Stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare, not served): lets the app
// fill the share content per platform before OnekeyShare shares.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
