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
        /** A third-party account must bind a phone before it is used. */
        public boolean isMustBingPhone;
        /** A new account's nickname is the phone's last four digits only, without the app name. */
        public boolean regist_app_normal_name;
    }

    public static class EngineerSettingBean implements Serializable {
        public boolean addWebviewRefererHeader;
        public String appVersion = CommonParams.APP_VERSION;
    }

    public FenceSettingBean FenceSetting = new FenceSettingBean();
    public OverallSettingBean OverallSetting = new OverallSettingBean();
    public EpaperSettingBean EpaperSetting = new EpaperSettingBean();

    /** Switches of single features. */
    public static class FenceSettingBean implements Serializable {
        /** The outside content platform's SDK (its login and logout) is used. */
        public boolean open_xiaoetong_sdk;
        /** A first third-party login binds a phone with a code in the same step. */
        public boolean open_single_phone;
    }

    /** App-wide settings: the theme colours and the outside SDKs. */
    public static class OverallSettingBean implements Serializable {
        public String theme_color;
        public String theme_color_dark;
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
        public OthersSDKBean OthersSDK = new OthersSDKBean();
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
}
