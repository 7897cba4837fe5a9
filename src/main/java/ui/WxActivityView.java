/*
 * Receives the subscription activities in a single call.
 */
package ui;

import com.belvaren.czzx.home.model.HomeWxResponse;

/**
 * Shows the subscription activities; null when loading failed.
 */
public interface WxActivityView {
    /**
     * The response arrives null when loading failed.
     */
    void getWxActivityData(HomeWxResponse response);
}
