/*
 * Receives the outcome of posting a comment.
 */
package ui;

/**
 * Hears how posting a comment went: noAudit is 1 when it is published at once, -1 when unknown.
 */
public interface CommentActionView {
    /**
     * content is the text that was posted, and msg is the server's message or the failure text.
     */
    void isCommitCommentSucess(String content, String msg, boolean success, int noAudit);

    void hideLoading();
}
