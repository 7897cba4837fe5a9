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
     * The body that the body editor hands back: content as HTML, text as plain text.
     */
    public static class ArticleContent {
        public String content;
        public String text;

        public ArticleContent(String content, String text) {
            this.content = content;
            this.text = text;
        }
    }

    /**
     * An edited article's title images, labels and topic, handed back to the screen before the
     * publish screen when it closes.
     */
    public static class PublishEvent {
        public String pic1, pic2, pic3;
        public java.util.List<com.belvaren.czzx.audio.bean.AudioArticleBean.labelsBean> labels;
        public int bigPic, titleImageType;
        public long topicId;

        public PublishEvent(String pic1, String pic2, String pic3, java.util.List<com.belvaren.czzx.audio.bean.AudioArticleBean.labelsBean> labels,
                            int bigPic, int titleImageType, long topicId) {
            this.pic1 = pic1;
            this.pic2 = pic2;
            this.pic3 = pic3;
            this.labels = labels;
            this.bigPic = bigPic;
            this.titleImageType = titleImageType;
            this.topicId = topicId;
        }
    }

    /**
     * Tells the screens of a publishing flow to close; msg says why.
     */
    public static class CloseEvent {
        public String msg;

        public CloseEvent(String msg) {
            this.msg = msg;
        }
    }
}
