// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/**
 * The Facebook platform.
 */
public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    @Override
    public String getName() {
        return NAME;
    }
}
