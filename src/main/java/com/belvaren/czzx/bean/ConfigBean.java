package com.belvaren.czzx.bean;

import com.belvaren.czzx.common.CommonParams;

import java.io.Serializable;

/**
 * The app's settings, by area. Every area starts with its defaults.
 */
public class ConfigBean implements Serializable {
    public UserCenterSettingBean UserCenterSetting = new UserCenterSettingBean();
    public EngineerSettingBean EngineerSetting = new EngineerSettingBean();

    public static class UserCenterSettingBean implements Serializable {
        public boolean isSingleLogin;
        /**
         * A third-party user must bind a phone before commenting.
         */
        public boolean isMustBingPhone;
    }

    public static class EngineerSettingBean implements Serializable {
        public boolean addWebviewRefererHeader;
        public String appVersion = CommonParams.APP_VERSION;
    }

    /**
     * The article-detail settings.
     */
    public DetailsSettingBean DetailsSetting = new DetailsSettingBean();

    public static class DetailsSettingBean implements Serializable {
        /**
         * Users who are not logged in may open the comment editor.
         */
        public boolean isOpenNotLoggedInCommitComment;
        /** The longest video a user may pick, in minutes. */
        public int upload_video_max_minute = 3;
        /** The style that shared special-topic pages are shown in. */
        public String selectStyle = "";
    }

    /**
     * The app-wide settings: the theme colours used when the site config has none.
     */
    public OverallSettingBean OverallSetting = new OverallSettingBean();

    public static class OverallSettingBean implements Serializable {
        public String theme_color = "#D32F2F";
        public String theme_color_dark = "#B71C1C";
        /** Pages may ask for the device's location. */
        public boolean open_location_permission = true;
        /** The font (under assets/fonts/) that article pages use; none by default. */
        public String font_name = "";
        /** The analytics switches. */
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
    }

    /** The analytics switches: isOpenForce sends the like and collect events to the tracker too. */
    public static class MaidianSDKBean implements Serializable {
        public boolean isOpenForce;
    }

    /** The news-list settings. */
    public ListFunctionSettingBean ListFunctionSetting = new ListFunctionSettingBean();

    public static class ListFunctionSettingBean implements Serializable {
        /** The app looks up the device's city by its IP to pick a local column. */
        public boolean isAutoCheckLocationColumn = true;
    }

    /** The share settings. */
    public ShareSettingBean ShareSetting = new ShareSettingBean();

    public static class ShareSettingBean implements Serializable {
        /** When a share earns its points: 0 when it starts, 1 when it succeeds. */
        public int share_integral_scene;
        public boolean isShowWxMinProgram;
        /** "YES": shares always carry the app icon as their picture. */
        public String isShareImageOnlyAppIcon = "NO";
        public boolean isShareImageUseNewShareIcon;
    }

    /** The third-party accounts of the app. */
    public ThirdParamBean thirdParam = new ThirdParamBean();

    public static class ThirdParamBean implements Serializable {
        public WechatBean wechat = new WechatBean();
    }

    public static class WechatBean implements Serializable {
        public String appId = "";
    }

    /** The list-picture settings. */
    public NewsListSettingBean NewsListSetting = new NewsListSettingBean();

    public static class NewsListSettingBean implements Serializable {
        /** The ratio of list pictures, e.g. "1.3"; shared pages are told it. */
        public String listThreeArticalImageShowNormalRatio = "";
    }
}
