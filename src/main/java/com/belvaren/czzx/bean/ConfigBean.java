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
        /** A new account's nickname is the phone's last four digits only, without the app name. */
        public boolean regist_app_normal_name;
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
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
        public OthersSDKBean OthersSDK = new OthersSDKBean();
        /** Pages may ask for the device's location. */
        public boolean open_location_permission = true;
        /** The font (under assets/fonts/) that article pages use; none by default. */
        public String font_name = "";
    }

    /**
     * The older-version (large text) mode's settings.
     */
    public TopOldSettingBean TopOldSetting = new TopOldSettingBean();

    public static class TopOldSettingBean implements Serializable {
        /**
         * The toolbar colour, "#RRGGBB".
         */
        public String toolbar_bg = "#FFFFFF";
    }

    public FenceSettingBean FenceSetting = new FenceSettingBean();
    public EpaperSettingBean EpaperSetting = new EpaperSettingBean();

    /** Switches of single features. */
    public static class FenceSettingBean implements Serializable {
        /** The outside content platform's SDK (its login and logout) is used. */
        public boolean open_xiaoetong_sdk;
        /** A first third-party login binds a phone with a code in the same step. */
        public boolean open_single_phone;
        /** A politics column card hides its image when it has none. */
        public boolean hidePoliticalHolder;
        /** Where the "more" entry sits among the politics column cards. */
        public int politicalMorePosition;
        /** The official's page hides its description tab. */
        public boolean political_detail_hide_des;
    }

    /** Tracking: whether events are tracked, and the app key of the behaviour reports. */
    public static class MaidianSDKBean implements Serializable {
        public boolean isOpenForce;
        public String Four_force_AppKey;
    }

    /** Other outside SDKs: whether the mall SDK is set up. */
    public static class OthersSDKBean implements Serializable {
        public boolean youzan_sdk_init_switch;
    }

    /** The e-paper pages: their style (1 keeps the layouts' own backgrounds). */
    public static class EpaperSettingBean implements Serializable {
        public int epaper_style;
    }

    /**
     * The news-list settings.
     */
    public NewsListSettingBean NewsListSetting = new NewsListSettingBean();

    public static class NewsListSettingBean implements Serializable {
        /**
         * How list rows are laid out (0: the plain style).
         */
        public int news_list_style;
        /** The ratio of list pictures, e.g. "1.3"; shared pages are told it. */
        public String listThreeArticalImageShowNormalRatio = "";
        /**
         * The width-to-height ratio of a list row's picture (e.g. "1.5"); blank: the pictures'
         * own.
         */
        public String leftImageShowNormalRatio = "";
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
}
