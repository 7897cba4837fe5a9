// Stand-in for the MobTech ShareSDK (share and sign-in SDK), written from its callers.
package cn.sharesdk.framework;

/**
 * A one-value answer from the SDK.
 */
public interface ShareSDKCallback<T> {
    void onCallback(T result);
}
