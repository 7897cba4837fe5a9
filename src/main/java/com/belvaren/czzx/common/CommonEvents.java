/*
 * Groups plain event objects that are posted on the event bus. Each one carries public fields set
 * in its constructor and does nothing by itself. Subscribers tell the events apart by their nested
 * class, so a new kind of message needs its own class rather than a new field here.
 */
package com.belvaren.czzx.common;

import com.belvaren.czzx.memberCenter.beans.Account;

/**
 * The app's EventBus events: a typed message, and the login-state events nested below.
 */
public class CommonEvents {
    /**
     * type tells subscribers how to read msg; the values are agreed between the code that posts
     * these events and the code that receives them.
     */
    public int type;
    public String msg;

    public CommonEvents(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /** The logged-in account changed (sticky). */
    public static class LoginRefreshEvent {
        /**
         * The account is held by reference; the constructor does not copy it, so poster and
         * receivers share one object.
         */
        public Account account;

        public LoginRefreshEvent(Account account) {
            this.account = account;
        }
    }

    /** A registration ended in a login (sticky). */
    public static class RegistToLoginEvent {
        public boolean success;

        public RegistToLoginEvent(boolean success) {
            this.success = success;
        }
    }

    /** A phone was bound to the account (sticky). */
    public static class BindPhoneEvent {
        /**
         * The dialling code and the number are kept apart, for example countryCode "0086" with the
         * local number in phone.
         */
        public String countryCode;
        public String phone;

        public BindPhoneEvent(String countryCode, String phone) {
            this.countryCode = countryCode;
            this.phone = phone;
        }
    }

    /** The user logged out (sticky). */
    public static class LogoutEvent {
        public boolean logout;

        public LogoutEvent(boolean logout) {
            this.logout = logout;
        }
    }

    /** A one-word message to the screens, e.g. "LoginOut" (sticky). */
    public static class MessageEvent {
        public String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    /** Whether an invite code was credited at registration (sticky). */
    public static class InviteCodeEvent {
        /**
         * code is the invite code that was entered, and success says whether it was credited.
         */
        public boolean success;
        public String code;

        public InviteCodeEvent(boolean success, String code) {
            this.success = success;
            this.code = code;
        }
    }

    /** The country chosen for the phone number: its name and dialling code, e.g. "0086" (sticky). */
    public static class CountryCodeEvent {
        /**
         * name is the country's display name. code is its dialling prefix, kept as text so that
         * leading zeros, as in "0086", survive.
         */
        public String name;
        public String code;

        public CountryCodeEvent(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * An upload ended: msg tells the user how, success whether the files went up.
     */
    public static class UploadResultEvent {
        /**
         * show tells the receiver whether to display msg at all; success is independent of it.
         */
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
        /**
         * These are the same three fields as UploadResultEvent and are read the same way.
         */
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

    /**
     * The body that the body editor hands back: content as HTML, text as plain text.
     */
    public static class ArticleContent {
        public String content;
        /**
         * text carries the same body without markup, so receivers do not have to strip tags
         * themselves.
         */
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
        /**
         * The three title image slots in order; bigPic and titleImageType are passed through as
         * the sender set them.
         */
        public String pic1, pic2, pic3;
        /**
         * The labels list is held by reference, so later changes made by the sender show through
         * to receivers.
         */
        public java.util.List<com.belvaren.czzx.audio.bean.AudioArticleBean.labelsBean> labels;
        public int bigPic, titleImageType;
        /**
         * topicId is a long, so it can carry ids beyond the int range.
         */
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

    /** The login state changed: true after a login (sticky). */
    public static class LoginStateEvent {
        public boolean loggedIn;

        public LoginStateEvent(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }

    /** The older-version (large text) mode was switched; the application's olderVersion holds it. */
    public static class OlderVersionEvent {
        public boolean olderVersion;

        public OlderVersionEvent(boolean olderVersion) {
            this.olderVersion = olderVersion;
        }
    }

    /** The user picked a new avatar: its picture (sticky). */
    public static class UserPicEvent {
        /**
         * The Bitmap itself travels with the event rather than a path, so every receiver shares
         * the same pixels.
         */
        public android.graphics.Bitmap bitmap;

        public UserPicEvent(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /** The user's profile was saved (sticky). */
    public static class UserInfoUpdateEvent {
        public boolean updated;

        public UserInfoUpdateEvent(boolean updated) {
            this.updated = updated;
        }
    }

    /**
     * The user's points changed (sticky): points added or the new total, the invite count, the
     * interaction badges and the remuneration; 0 or null leaves a value as it is.
     */
    public static class JiFenMessageEvent {
        /**
         * No constructor is declared, so senders set only the fields that changed and leave the
         * rest at 0 or null.
         */
        public int addScores;
        public int totalScores;
        public int inviteNum;
        public Account.InteractionEntity interaction;
        public com.belvaren.czzx.memberCenter.beans.AccountBaseInfo.userRewardBean userReward;
    }
}
