/*
 * Receives the answer to a subscription-message request as a single string.
 */
package ui;

/**
 * Shows the answer to a subscription-message request: the reply, or the failure text.
 */
public interface WxSubMsgView {
    void sendWxSubMsgResult(String result);
}
