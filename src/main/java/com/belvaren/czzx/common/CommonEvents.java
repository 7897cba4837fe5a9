package com.belvaren.czzx.common;

/**
 * The events that the app's parts post to one another on the event bus.
 */
public class CommonEvents {

    /**
     * An upload ended: msg tells the user how, success whether the files went up.
     */
    public static class UploadResultEvent {
        public boolean show;
        public String msg;
        public boolean success;

        public UploadResultEvent(boolean show, String msg, boolean success) {
            this.show = show;
            this.msg = msg;
            this.success = success;
        }
    }

    /**
     * A submission ended: msg tells the user how, success whether the server took it.
     */
    public static class SubmitResultEvent {
        public boolean show;
        public String msg;
        public boolean success;

        public SubmitResultEvent(boolean show, String msg, boolean success) {
            this.show = show;
            this.msg = msg;
            this.success = success;
        }
    }

    /**
     * A share ended: ok whether it went through, msg the text to tell the user.
     */
    public static class ShareResultEvent {
        public boolean ok;
        public String msg;

        public ShareResultEvent(boolean ok, String msg) {
            this.ok = ok;
            this.msg = msg;
        }
    }
}
