// Stand-in for ShareSDK's WeChat-friends platform (cn.sharesdk.wechat.friends.Wechat, MobTech, not served): a plain stand-in,
// since sharing is a service; see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
