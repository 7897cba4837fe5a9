// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The SDK's entry: the platforms by name.
 */
public class ShareSDK {
    /** A new instance of the named platform; null for a name the SDK does not know. */
    public static Platform getPlatform(String name) {
        switch (name) {
            case QZone.NAME:
                return new QZone();
            case Wechat.NAME:
                return new Wechat();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case Facebook.NAME:
                return new Facebook();
            default:
                return null;
        }
    }
}
