/*
 * An immutable event object: all three fields are final and set once in the constructor, so
 * receivers can read them without copying.
 */
package com.belvaren.czzx.comment.bean;

/**
 * Posted on the event bus when deleting a comment has an outcome; commentId is -1 when unknown.
 */
public class CommentDeleteMsg {
    public final String msg;
    public final int commentId;
    public final boolean success;

    public CommentDeleteMsg(String msg, int commentId, boolean success) {
        this.msg = msg;
        this.commentId = commentId;
        this.success = success;
    }
}
