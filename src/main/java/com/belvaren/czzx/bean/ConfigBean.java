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
    }

    /**
     * The app-wide settings: the theme colours used when the site config has none.
     */
    public OverallSettingBean OverallSetting = new OverallSettingBean();

    public static class OverallSettingBean implements Serializable {
        public String theme_color = "#D32F2F";
        public String theme_color_dark = "#B71C1C";

        /**
         * The page-view tracking settings.
         */
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
    }

    /**
     * Page-view tracking: isOpenForce sends a page's view time when the page closes.
     */
    public static class MaidianSDKBean implements Serializable {
        public boolean isOpenForce;
    }

    /**
     * Switches of single features.
     */
    public FenceSettingBean FenceSetting = new FenceSettingBean();

    public static class FenceSettingBean implements Serializable {
        /**
         * A politics column card hides its image when it has none.
         */
        public boolean hidePoliticalHolder;
        /**
         * Where the "more" entry sits among the politics column cards.
         */
        public int politicalMorePosition;
        /**
         * The official's page hides its description tab.
         */
        public boolean political_detail_hide_des;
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
    }
}
