/*
 * Holds the app configuration parsed from JSON by Gson, with nested beans for the theme, ads and
 * several feature blocks. The one-argument objectFromData does more than parse. It also writes the
 * normal and dark theme colors into the ReaderApplication singleton, decides the dark-mode flag
 * and pushes the chosen color into the ThemeData application context. So it needs the application
 * and its config bean to be ready before it is called. Many getters fill in a missing value
 * lazily. They store an empty string, an empty list, a new bean or a fixed number back into the
 * field, so later reads return that stored value.
 */
package com.belvaren.czzx.welcome.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.util.PermissionUtils;
import com.belvaren.czzx.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field carries a naming annotation, so each JSON key must match the Java field name exactly
 * for Gson to fill it, private fields included.
 */
public class ConfigResponse implements Serializable {
    private String            ucUrl;
    private String            mallUrl;
    private String            configUrl;
    public  String            templateUrl;
    private String            androidVer;
    private String            androidDes;
    private String            androidUrl;
    private String            appName;
    private int               androidForceUpdate;
    private String            founderBDAppID;
    private String            founderBDUrl;
    private String            ucTabisShow;
    private String            ucTabPosition;
    private String            ucTabString;
    private String            officialIcon;
    private String            ucTabIcon;
    public  String            ucTabOut;
    public  String            ucTabUncheckIcon;
    private String            payChannel;
    /**
     * Gson builds this class through its implicit no-argument constructor, so this is an empty
     * string rather than null when the key is absent.
     */
    public  String            shequHomeUrl =   "";
    public  String            webUrl;
    public  String            activityUrl;
    public  ThemeBean         theme;
    public  String            closeApp;
    public  String            closeAppContent;
    public  String            closeAppTitle;
    public  String            youZanMallUrl;
    public  String            duibaMallUrl;
    private List<AdvEntity>   adv;
    public  String            jifenMallType;
    public  int               userContribute;
    public  ArrayList<String> jifenMaileHostMatch;
    /**
     * Read only through getValvoza, which creates an empty bean on first access.
     */
    private valvozaBean         valvoza;
    private String            userSubscribeApplyUrl;
    private int               userSubscribeEnable;
    private yunDianBean yundian;
    public  String                             founderNewBDUrl;
    public  String                             founderNewBDStatus;
    private String                             pnvsStatus;
    private String                             pnvsAndroidEncryptNew;
    /**
     * success, code and msg are the response status fields next to the configuration values.
     */
    public  boolean                            success;
    public  String                             code;
    public  String                             msg;
    public  String                             appStylePreviewUrl;
    public  ArrayList<String>                  fxElecBookHostMatch;
    public  String                             privateTitle;
    public  String                             privateText;
    public  String                             privateUpdateVersion;
    /**
     * The four size and length limits below treat 0 as not sent, and their getters replace it with
     * a fixed default.
     */
    private int                                uploadImageMaxSize;
    private int                                uploadVideoMaxSize;
    private int                                uploadGifMaxSize;
    private int                                articleMaxWordLen;

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }


    /**
     * Each getter turns a null or empty value into "" and stores it, so callers can use the result
     * without a null check.
     */
    public static class valvozaBean implements Serializable {
        private String app_id;
        private String app_home_url;
        private String host;
        private String sdk_app_id;
        private String sdk_app_secret;

        public String getApp_home_url() {
            if (StringUtils.isEmpty(app_home_url)) app_home_url = "";
            return app_home_url;
        }

        public String getApp_id() {
            if (StringUtils.isEmpty(app_id)) app_id = "";
            return app_id;
        }

        public String getHost() {
            if (StringUtils.isEmpty(host)) host = "";
            return host;
        }

        public String getSdk_app_id() {
            if (StringUtils.isEmpty(sdk_app_id)) sdk_app_id = "";
            return sdk_app_id;
        }

        public String getSdk_app_secret() {
            if (StringUtils.isEmpty(sdk_app_secret)) sdk_app_secret = "";
            return sdk_app_secret;
        }
    }

    /**
     * Both getters write a non-null default back into the field when StringUtils.isEmpty reports
     * the value empty. The list getter then returns that same stored list on every later call.
     */
    public static class yunDianBean implements Serializable {

        private List<String> yundianHostMatch;
        private String       yundianStatus;

        public List<String> getYunDianHostMatch() {
            if (StringUtils.isEmpty(yundianHostMatch)) yundianHostMatch = new ArrayList<>();
            return yundianHostMatch;
        }

        public String getYunDianStatus() {
            if (StringUtils.isEmpty(yundianStatus)) yundianStatus = "";
            return yundianStatus;
        }

        public void setYunDianHostMatch(ArrayList<String> yundianHostMatch) {
            this.yundianHostMatch = yundianHostMatch;
        }

        public void setYunDianStatus(String yundianStatus) {
            this.yundianStatus = yundianStatus;
        }

    }

    /**
     * Theme settings from the config. Most switches arrive as strings; isHideAllReadCount,
     * isHideAllPublishDate and isHideArticleSource are booleans, and themeGray and
     * interestLabelCheck are ints.
     */
    public static class ThemeBean implements Serializable {

        public String           themeColor;
        public String           darkThemeColor;
        /**
         * In objectFromData, a value of 1 keeps dark mode off when the app is not already in dark
         * mode, even if the system is in dark mode.
         */
        public int              themeGray              = 0;
        public String           themTopBg;
        public String           placeholderImg;
        public boolean          isHideAllReadCount;
        public boolean          isHideAllPublishDate;
        public String           placeVoice;
        public String           placeVideo;
        public String           themeTopLogo;
        public String           newHomeFlag;
        public String           elderMode;
        /**
         * appShareBean is a non-static inner class, so each instance also holds a reference to an
         * enclosing ConfigResponse, which Java serialization writes along with it.
         */
        public appShareBean     appShare;
        public topIconLinkBean  topIconLink;
        public String           smallVideoDetailShowAuthor;
        public String           smallVideoDetailShowEdit;
        public String           smallVideoDetailShowPublishtime;
        public String           smallVideoDetailShowReporter;
        public String           smallVideoDetailShowLiability;
        public int              interestLabelCheck     = 0;
        public String           closeDiscuss;
        public String           darkSwitch;
        public String           rollPicRatio;
        public String           discussShowType;
        public boolean          isHideArticleSource;
        public String           isHideContributeReadCount;
        public String           isHideContributePraiseCount;
        public String           isHideContributeDisucssCount;
        public String           ipSwitch;
        public String           rememberAppShareLocation;


        /**
         * Parses a JSON array into a list without catching anything, so a malformed string throws
         * to the caller.
         */
        public static List<ThemeBean> arrayThemeBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<ThemeBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

        /**
         * Plain Gson parse with no theme side effects and no exception handling, unlike
         * ConfigResponse.objectFromData.
         */
        public static ThemeBean objectFromData(String str) {

            return new Gson().fromJson(str, ThemeBean.class);
        }

        @Override
        public String toString() {
            // Prints only the color, gray, image and visibility fields listed here;
            // darkThemeColor, appShare and the small-video switches do not appear.
            return "ThemeBean{" +
                    "themeColor='" + themeColor + '\'' +
                    ", themeGray=" + themeGray +
                    ", themTopBg='" + themTopBg + '\'' +
                    ", placeholderImg='" + placeholderImg + '\'' +
                    ", isHideAllReadCount=" + isHideAllReadCount +
                    ", isHideAllPublishDate=" + isHideAllPublishDate +
                    ", placeVoice='" + placeVoice + '\'' +
                    ", placeVideo='" + placeVideo + '\'' +
                    ", themeTopLogo='" + themeTopLogo + '\'' +
                    ", newHomeFlag='" + newHomeFlag + '\'' +
                    ", elderMode='" + elderMode + '\'' +
                    '}';
        }
    }

    ;

    /**
     * Static nested holder for three link strings in the theme.
     */
    public static class topIconLinkBean implements Serializable{
        public String signInLink;
        public String scoreLink;
        public String cashPraise;
    }

    /**
     * Share settings referenced from ThemeBean.appShare.
     */
    public class appShareBean implements Serializable{
      public String appShareSwitch;
      public String thumbnail;
      public String titlePrefix;
      public String titleSuffix;
      public String showAbstractType;
      public String summary;
    }

    /**
     * One advertising entry from the adv list. The three numbered image URLs are kept as separate
     * fields beside imgUrl.
     */
    public static class AdvEntity implements Serializable {
        private int    advID;
        private String title;
        private int    type;
        private int    style;
        private String imgUrl;
        private String imgUrl189;
        private String imgUrl199;
        private String imgUrl209;
        private String contentUrl;
        private String videoUrl;
        private String startTime;
        private String endTime;
        private int    pageTime;
        private String sharePic;
        private int    videoLoopPlayMode;
        private int    isShowTitle;
        private int    adLinkType;
        private int    articleID;              //文章id
        private int    articleLinkID;
        private int    adArticleType;
        private String mpAppId;
        private String mpAppPageUrl;
        private int    liveMode;

        /**
         * Parses a JSON array of ads; any exception from Gson propagates, unlike the single-object
         * variant below.
         */
        public static List<AdvEntity> arrayAdvEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<AdvEntity>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

        /**
         * Every exception is swallowed silently and null is returned, so a bad string gives no log
         * output.
         */
        public static AdvEntity objectFromData(String str) {

            try {

                return new Gson().fromJson(str, AdvEntity.class);
            } catch (Exception e) {
            }
            return null;
        }

        public int getAdLinkType() {
            return adLinkType;
        }

        public int getAdvID() {
            return advID;
        }

        public int getArticleID() {
            return articleID;
        }

        public int getArticleLinkID() {
            return articleLinkID;
        }

        public int getArticleType() {
            return adArticleType;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgUrl189() {
            return imgUrl189;
        }

        public String getImgUrl199() {
            return imgUrl199;
        }

        public String getImgUrl209() {
            return imgUrl209;
        }

        public int getIsShowTitle() {
            return isShowTitle;
        }

        public int getLiveMode() {
            return liveMode;
        }

        public String getMpAppId() {
            return mpAppId;
        }

        public String getMpAppPageUrl() {
            // Only this AdvEntity getter rewrites an empty value to "" and stores it; the other
            // string getters may return null.
            if (StringUtils.isEmpty(mpAppPageUrl)) mpAppPageUrl = "";
            return mpAppPageUrl;
        }

        public int getPageTime() {
            return pageTime;
        }

        public String getSharePic() {
            return sharePic;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStyle() {
            return style;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * Lists every field except mpAppId, mpAppPageUrl and liveMode.
         */
        @Override
        public String toString() {
            return "AdvEntity{" +
                    "advID=" + advID +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", style=" + style +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imgUrl189='" + imgUrl189 + '\'' +
                    ", imgUrl199='" + imgUrl199 + '\'' +
                    ", imgUrl209='" + imgUrl209 + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", pageTime=" + pageTime +
                    ", sharePic='" + sharePic + '\'' +
                    ", videoLoopPlayMode=" + videoLoopPlayMode +
                    ", isShowTitle=" + isShowTitle +
                    ", adLinkType=" + adLinkType +
                    ", articleID=" + articleID +
                    ", articleLinkID=" + articleLinkID +
                    ", adArticleType=" + adArticleType +
                    '}';
        }

        /**
         * Returns the raw videoLoopPlayMode int, not a boolean, despite the is prefix.
         */
        public int isReplayVideoState() {
            return videoLoopPlayMode;
        }

        public void setAdLinkType(int adLinkType) {
            this.adLinkType = adLinkType;
        }

        public void setAdvID(int advID) {
            this.advID = advID;
        }

        public void setArticleID(int articleID) {
            this.articleID = articleID;
        }

        public void setArticleLinkID(int articleLinkID) {
            this.articleLinkID = articleLinkID;
        }

        public void setArticleType(int adArticleType) {
            this.adArticleType = adArticleType;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgUrl189(String imgUrl189) {
            this.imgUrl189 = imgUrl189;
        }

        public void setImgUrl199(String imgUrl199) {
            this.imgUrl199 = imgUrl199;
        }

        public void setImgUrl209(String imgUrl209) {
            this.imgUrl209 = imgUrl209;
        }

        public void setIsShowTitle(int isShowTitle) {
            this.isShowTitle = isShowTitle;
        }

        public void setLiveMode(int liveMode) {
            this.liveMode = liveMode;
        }

        public void setMpAppId(String mpAppId) {
            this.mpAppId = mpAppId;
        }

        public void setMpAppPageUrl(String mpAppPageUrl) {
            this.mpAppPageUrl = mpAppPageUrl;
        }

        public void setPageTime(int pageTime) {
            this.pageTime = pageTime;
        }

        public void setReplayVideoState(int replayVideoState) {
        }

        public void setSharePic(String sharePic) {
            this.sharePic = sharePic;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Reads the value under key as a string and then parses it. A JSONException from bad outer
         * JSON or a missing key is printed and gives null. Gson errors in the inner parse are not
         * JSONException, so they are not caught here.
         */
        public static AdvEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), AdvEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same lookup as the keyed objectFromData, but a JSONException gives an empty ArrayList
         * instead of null.
         */
        public static List<AdvEntity> arrayAdvEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<AdvEntity>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }
    }

    ;

    /**
     * Parses a JSON array of configs with plain Gson, so none of the theme side effects of
     * objectFromData run for these entries.
     */
    public static List<ConfigResponse> arrayConfigResponseFromData(String str) {
        Type listType = new TypeToken<ArrayList<ConfigResponse>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }


    /**
     * Parses the config and applies its theme to global state. Example: themeColor "#c00",
     * darkThemeColor "#333", app not yet dark, system dark and themeGray 0. Then normalThemeColor
     * is "#c00" and darkThemeColor is "#333". isDarkMode becomes true, and both theme.themeColor
     * and ThemeData.themeColor become "#333". With themeGray 1, isDarkMode stays false and
     * ThemeData gets "#c00".
     */
    public static ConfigResponse objectFromData(String str) {
        try {
            // Gson may return null here, so each later step that uses the result checks it first.
            ConfigResponse configResponse = new Gson().fromJson(str, ConfigResponse.class);
            //设置主题色
            if (configResponse != null && configResponse.theme != null) {
                // Reads getConfigBean().OverallSetting; if the config bean or its OverallSetting
                // is null, the resulting exception sends control to the fallback parse in the
                // catch block.
                String color = ReaderApplication.getInstace().getConfigBean().OverallSetting.theme_color;
                String colorValue = !StringUtils.isEmpty(configResponse.theme.themeColor) ? configResponse.theme.themeColor : color;
                ReaderApplication.getInstace().normalThemeColor = colorValue;
                // An empty darkThemeColor falls back to the configured theme_color_dark, read here
                // through the configBean field rather than getConfigBean().
                String dark_color = !StringUtils.isEmpty(configResponse.theme.darkThemeColor) ? configResponse.theme.darkThemeColor : ReaderApplication.getInstace().configBean.OverallSetting.theme_color_dark;
                ReaderApplication.getInstace().darkThemeColor = dark_color;
            }
            // Dark mode is only ever switched on here, never off. Once isDarkMode is true from an
            // earlier call, later configs skip the system check and the themeGray override.
            if (!ReaderApplication.getInstace().isDarkMode) {
                ReaderApplication.getInstace().isDarkMode = PermissionUtils.isSystemDarkMode(ReaderApplication.applicationContext);
                // Reads configResponse.theme without a null check on configResponse, so a null
                // parse result throws here and ends in the catch block.
                if (configResponse.theme != null && configResponse.theme.themeGray == 1) {
                    ReaderApplication.getInstace().isDarkMode = false;
                }
            }
            // Assumes the application context is a ThemeData; any other type throws
            // ClassCastException, which the catch block also handles.
            ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;
            // In dark mode, if darkThemeColor is empty, nothing is written to ThemeData. The else
            // branch is not reached either, because this outer condition still holds. Example:
            // dark mode, themeColor "#a00" and darkThemeColor "" leave ThemeData unchanged and
            // theme.themeColor as "#a00".
            if (ReaderApplication.getInstace().isDarkMode && configResponse != null && configResponse.theme != null && configResponse.theme.themeColor != null) {
                if (!StringUtils.isEmpty(configResponse.theme.darkThemeColor)) {
                    // The chained assignment makes the parsed theme report the dark color as its
                    // themeColor, so later readers of this object see the dark value.
                    themeData.themeColor = configResponse.theme.themeColor = configResponse.theme.darkThemeColor;
                }
            } else if (configResponse != null && configResponse.theme != null && !StringUtils.isEmpty(configResponse.theme.themeColor)) {
                themeData.themeColor = configResponse.theme.themeColor;
            }
            // This default is filled in after the ThemeData step, so an empty server color puts
            // the configured theme_color into the bean but not into ThemeData.
            if (configResponse != null && configResponse.theme != null && StringUtils.isEmpty(configResponse.theme.themeColor)) {
                configResponse.theme.themeColor = ReaderApplication.getInstace().configBean.OverallSetting.theme_color;
            }
            return configResponse;
        } catch (Exception e) {
            // Any exception in the theme handling leads to a second plain Gson parse with no side
            // effects. If the string itself was malformed, this parse throws again and the
            // exception reaches the caller.
            return new Gson().fromJson(str, ConfigResponse.class);
        }

    }

    public String getUcUrl() {
        return ucUrl;
    }

    public void setUcUrl(String ucUrl) {
        this.ucUrl = ucUrl;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public String getAndroidDes() {
        return androidDes;
    }

    public void setAndroidDes(String androidDes) {
        this.androidDes = androidDes;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getForceUpdate() {
        return androidForceUpdate;
    }

    public void setForceUpdate(int androidForceUpdate) {
        this.androidForceUpdate = androidForceUpdate;
    }

    public String getFounderBDAppID() {
        return founderBDAppID;
    }

    public void setFounderBDAppID(String founderBDAppID) {
        this.founderBDAppID = founderBDAppID;
    }

    public String getFounderBDUrl() {
        return founderBDUrl;
    }

    public void setFounderBDUrl(String founderBDUrl) {
        this.founderBDUrl = founderBDUrl;
    }

    public String getUcTabisShow() {
        return ucTabisShow;
    }

    public void setUcTabisShow(String ucTabisShow) {
        this.ucTabisShow = ucTabisShow;
    }

    public String getUcTabPosition() {
        return ucTabPosition;
    }

    public void setUcTabPosition(String ucTabPosition) {
        this.ucTabPosition = ucTabPosition;
    }

    public String getUcTabString() {
        return ucTabString;
    }

    public void setUcTabString(String ucTabString) {
        this.ucTabString = ucTabString;
    }

    public String getOfficialIcon() {
        return officialIcon;
    }

    public void setOfficialIcon(String officialIcon) {
        this.officialIcon = officialIcon;
    }

    public String getUcTabIcon() {
        return ucTabIcon;
    }

    public void setUcTabIcon(String ucTabIcon) {
        this.ucTabIcon = ucTabIcon;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * Lazily stores a new empty ThemeBean so callers always get a non-null theme. objectFromData
     * reads the field directly and may still see null.
     */
    public ThemeBean getTheme() {
        if (theme == null)
            theme = new ThemeBean();
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    public List<AdvEntity> getAdv() {
        return adv;
    }

    public void setAdv(List<AdvEntity> adv) {
        this.adv = adv;
    }

    /**
     * Creates and stores an empty valvozaBean on first access, so repeated calls return the same
     * instance.
     */
    public valvozaBean getValvoza() {
        if (valvoza == null) {
            valvoza = new valvozaBean();
        }
        return valvoza;
    }

    public String getUserSubscribeApplyUrl() {
        return userSubscribeApplyUrl;
    }

    public void setUserSubscribeApplyUrl(String userSubscribeApplyUrl) {
        this.userSubscribeApplyUrl = userSubscribeApplyUrl;
    }

    public int getUserSubscribeEnable() {
        return userSubscribeEnable;
    }

    public void setUserSubscribeEnable(int userSubscribeEnable) {
        this.userSubscribeEnable = userSubscribeEnable;
    }

    /**
     * Same lazy creation as getValvoza, for the yundian block.
     */
    public yunDianBean getYunDian() {
        if (yundian == null) {
            yundian = new yunDianBean();
        }
        return yundian;
    }

    public String getPnvsStatus() {
        return pnvsStatus;
    }

    /**
     * Returns the value of pnvsAndroidEncryptNew; there is no field or setter with the getter's
     * own name.
     */
    public String getPnvsAndroidEncrypt() {
        return pnvsAndroidEncryptNew;
    }


    /**
     * A value of 0, meaning the key was missing, becomes 50000 and is stored. Negative values are
     * returned unchanged.
     */
    public int getArticleMaxWordLen() {
        if (articleMaxWordLen == 0) {
            articleMaxWordLen = 50000;
        }
        return articleMaxWordLen;
    }

    /**
     * 0 becomes 5 and is stored; any non-zero value is passed through.
     */
    public int getUploadGifMaxSize() {
        if (uploadGifMaxSize == 0) {
            uploadGifMaxSize = 5;
        }
        return uploadGifMaxSize;
    }

    /**
     * 0 becomes 500 and is stored, so the first call fixes the value for later reads.
     */
    public int getUploadVideoMaxSize() {
        if (uploadVideoMaxSize == 0) {
            uploadVideoMaxSize = 500;
        }
        return uploadVideoMaxSize;
    }

    /**
     * 0 becomes 5, matching the GIF default above.
     */
    public int getUploadImageMaxSize() {
        if (uploadImageMaxSize == 0) {
            uploadImageMaxSize = 5;
        }
        return uploadImageMaxSize;
    }

    @Override
    public String toString() {
        // Prints a subset of fields, using ThemeBean and AdvEntity toString for theme and adv. The
        // valvoza, yundian, upload limits, status fields and several URLs are left out.
        return "ConfigResponse{" +
                "ucUrl='" + ucUrl + '\'' +
                ", mallUrl='" + mallUrl + '\'' +
                ", configUrl='" + configUrl + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                ", androidVer='" + androidVer + '\'' +
                ", androidDes='" + androidDes + '\'' +
                ", androidUrl='" + androidUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", androidForceUpdate=" + androidForceUpdate +
                ", founderBDAppID='" + founderBDAppID + '\'' +
                ", founderBDUrl='" + founderBDUrl + '\'' +
                ", ucTabisShow='" + ucTabisShow + '\'' +
                ", ucTabPosition='" + ucTabPosition + '\'' +
                ", ucTabString='" + ucTabString + '\'' +
                ", officialIcon='" + officialIcon + '\'' +
                ", ucTabIcon='" + ucTabIcon + '\'' +
                ", ucTabOut='" + ucTabOut + '\'' +
                ", ucTabUncheckIcon='" + ucTabUncheckIcon + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", shequHomeUrl='" + shequHomeUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", closeApp='" + closeApp + '\'' +
                ", closeAppContent='" + closeAppContent + '\'' +
                ", closeAppTitle='" + closeAppTitle + '\'' +
                ", theme=" + theme +
                ", youZanMallUrl='" + youZanMallUrl + '\'' +
                ", duibaMallUrl='" + duibaMallUrl + '\'' +
                ", privateTitle='" + privateTitle + '\'' +
                ", privateText='" + privateText + '\'' +
                ", privateUpdateVersion='" + privateUpdateVersion + '\'' +
                ", adv=" + adv +

                '}';
    }

    /**
     * Looks up key in the outer object and parses its string value as a list. A JSONException,
     * from bad JSON or a missing key, is printed and yields an empty ArrayList. Gson failures on
     * the inner string propagate.
     */
    public static List<ConfigResponse> arrayConfigResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ConfigResponse>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Keyed variant that parses with plain Gson, so it skips the theme and dark-mode side effects
     * of the one-argument objectFromData. A JSONException gives null.
     */
    public static ConfigResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), ConfigResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
