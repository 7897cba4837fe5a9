// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.framework;

/**
 * The signed-in user of one platform, as the last sign-in reported it; empty when none.
 */
public class PlatformDb {
    private String userId = "";
    private String userName = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void set(String userId, String userName) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
    }
}
