// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platforms the SDK knows, one instance each, as the SDK keeps them.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    private static synchronized Map<String, Platform> platforms() {
        if (platforms.isEmpty()) {
            // Fixed at these eight here; the real SDK lists the platforms that the app's SDK
            // configuration registers.
            for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo(),
                    new Email(), new ShortMessage(), new Facebook()}) {
                platforms.put(p.getName(), p);
            }
        }
        return platforms;
    }

    /** The platform of that name, or null when the SDK has none. */
    public static Platform getPlatform(String name) {
        return platforms().get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms().values().toArray(new Platform[0]);
    }
}
