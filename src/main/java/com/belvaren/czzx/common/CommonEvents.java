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
}
