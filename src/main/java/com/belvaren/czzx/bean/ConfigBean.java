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

    /**
     * The news-list settings.
     */
    public NewsListSettingBean NewsListSetting = new NewsListSettingBean();

    public static class NewsListSettingBean implements Serializable {
        /**
         * The width-to-height ratio of a list row's picture (e.g. "1.5"); blank: the pictures'
         * own.
         */
        public String leftImageShowNormalRatio = "";
        /**
         * The same for each picture of a three-picture row.
         */
        public String listThreeArticalImageShowNormalRatio = "";
    }
}
