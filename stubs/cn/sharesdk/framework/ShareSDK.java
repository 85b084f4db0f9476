// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK, MobTech, not served): a plain stand-in, since sharing
// is a service. getPlatform(name) gives the named platform; its developer keys (getDevinfo) are read from
// the classic configuration file assets/ShareSDK.xml (<ShareSDK><Wechat AppId=".." AppSecret=".."/>...),
// and are null when that file or entry is absent, as for an unconfigured SDK.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import com.mob.MobSDK;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    static final String TAG = "ShareSDK";
    private static Map<String, Map<String, String>> devInfo;

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        return null;
    }

    static synchronized String devInfo(String platform, String key) {
        if (devInfo == null) {
            devInfo = new HashMap<>();
            Context ctx = MobSDK.getContext();
            if (ctx != null) {
                try (InputStream in = ctx.getAssets().open("ShareSDK.xml")) {
                    XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
                    p.setInput(in, "UTF-8");
                    for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                        if (e == XmlPullParser.START_TAG && p.getDepth() == 2) {
                            Map<String, String> attrs = new HashMap<>();
                            for (int i = 0; i < p.getAttributeCount(); i++) {
                                attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
                            }
                            devInfo.put(p.getName(), attrs);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "no ShareSDK.xml configuration: " + e);
                }
            }
        }
        Map<String, String> attrs = devInfo.get(platform);
        return attrs == null ? null : attrs.get(key);
    }
}
