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
    }

    public static class EngineerSettingBean implements Serializable {
        public boolean addWebviewRefererHeader;
        public String appVersion = CommonParams.APP_VERSION;
    }
}
