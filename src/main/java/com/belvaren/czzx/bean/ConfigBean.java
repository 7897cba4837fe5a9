/*
 * Tree of settings groups. Each group is a Serializable nested bean created with default values,
 * so a fresh ConfigBean has no null groups. Most menu entries are comma-separated strings that
 * give a name, a key, a show flag and an order. Switches that are not given a value start as
 * false, 0 or null, so an unset feature is off.
 */
package com.belvaren.czzx.bean;

import com.belvaren.czzx.common.CommonParams;

import java.io.Serializable;

/**
 * The app's settings, by area. Every area starts with its defaults.
 */
public class ConfigBean implements Serializable {
    /**
     * Both groups are created here, so reading UserCenterSetting or EngineerSetting never meets
     * null on a fresh instance.
     */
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
        /** The third-party login icons shown in the user centre. */
        public boolean isShowQQLogin = true, isShowWeiXinLogin = true, isShowWeiBoLogin = true, isShowFacebook = true;
        /** The user centre hides the user's points. */
        public boolean close_my_integral;
        /** The points-mall link of the left menu; blank opens the app's points mall. */
        public String custom_jifen_link_url = "";
        /** The user centre's top tabs, each "name,key,show,order" (show "1" or "2" shows it). */
        public HomeUserTopTabBean home_user_top_tab = new HomeUserTopTabBean();
        /** The horizontal tab strip; null shows none. */
        public HorizontalTabBean horizontal_tab = new HorizontalTabBean();
        /** The left menu: its entries' names and the entries themselves. */
        public UserLeftSettingBean UserLeftSetting = new UserLeftSettingBean();

        /**
         * Each string splits on commas into four parts. For example, "消息,msg,1,1" gives the name
         * 消息, the key msg, show 1 and order 1.
         */
        public static class HomeUserTopTabBean implements Serializable {
            /**
             * The default orders run 1 to 12 in declaration order, and all of them are shown.
             */
            public String msg = "消息,msg,1,1", collect = "收藏,collect,1,2", comment = "评论,comment,1,3",
                    tougao = "投稿,tougao,1,4", push = "推送,push,1,5", activites = "活动,activites,1,6",
                    huati = "话题,huati,1,7", wenda = "问答,wenda,1,8", wenzheng = "问政,wenzheng,1,9",
                    download = "下载,download,1,10", social = "圈子,social,1,11", creation = "创作中心,creation,1,12";
        }

        public static class HorizontalTabBean implements Serializable {
            /**
             * The two default tabs have an empty function and orders 1 and 2.
             */
            public HorizontalTabItemBean jifen = new HorizontalTabItemBean("", "icon_tab_credit", "我的积分", 1);
            public HorizontalTabItemBean duihuanquan = new HorizontalTabItemBean("", "icon_tab_cert", "兑换券", 2);
            /**
             * custom1 has no default, so it starts null.
             */
            public HorizontalTabItemBean custom1;
        }

        /**
         * One horizontal tab: what it opens (a page, "duiba" the points mall, "小鹅通" the outside
         * content platform), its icon name, its name and its place (negative hides it).
         */
        public static class HorizontalTabItemBean implements Serializable {
            public String function, icon, name;
            public int order;
            /**
             * The constructor does not set this field, so it stays 0 until assigned.
             */
            public int drawableIcon;

            /**
             * Note the argument order: the icon name comes before the display name.
             */
            public HorizontalTabItemBean(String function, String icon, String name, int order) {
                this.function = function;
                this.icon = icon;
                this.name = name;
                this.order = order;
            }
        }

        public static class UserLeftSettingBean implements Serializable {
            /**
             * Display names only, each the plain label of a left-menu entry.
             */
            public String navigation_left_wodejifen = "我的积分", navigation_left_jubao = "举报", navigation_left_jifen = "积分商城",
                    navigation_left_active = "我的互动", navigation_left_comment = "我的评论", navigation_left_zhanneixin = "站内信",
                    navigation_left_collect = "我的收藏", navigation_left_search = "搜索", navigation_left_pager = "电子报",
                    navigation_left_baoliao = "爆料", navigation_left_setting = "设置", navigation_left_qrc_scan = "扫一扫",
                    navigation_left_yaoqing = "邀请好友", navigation_left_block = "黑名单", navigation_left_about = "关于我们",
                    youZanLeftName = "有赞商城";
            public String interaction_my_duihuanquan = "我的兑换券", interaction_my_msg = "我的消息", interaction_my_soical = "我的圈子",
                    interaction_my_collect = "我的收藏", interaction_my_topic_plus = "我的话题", interaction_my_ask = "我的问答",
                    interactionmy_my_comment = "我的评论";
            /**
             * Created here, so the left-menu entries exist with their defaults.
             */
            public HomeLeftNameBean home_left_name = new HomeLeftNameBean();
        }

        /** The left menu's entries, each "name,key,show,order"; null leaves an entry out. */
        public static class HomeLeftNameBean implements Serializable {
            /**
             * The orders run 1 to 13 here and continue from 14 to 18 on the next declaration.
             */
            public String home_left_zhanneixin = "站内信,zhanneixin,1,1", home_left_jifenshangcheng = "积分商城,jifen,1,2",
                    home_left_youzanshangcheng = "有赞商城,youzan,1,3", home_left_active = "我的互动,active,1,4",
                    home_left_zhuanjifen = "我的积分,zhuanjifen,1,5", home_left_comment = "我的评论,comment,1,6",
                    home_left_collect = "我的收藏,collect,1,7", home_left_search = "搜索,search,1,8",
                    home_left_paper = "电子报,pager,1,9", home_left_baoliao = "爆料,baoliao,1,10",
                    home_left_setting = "设置,setting,1,11", home_left_qrscan = "扫一扫,qrc_scan,1,12",
                    home_left_yaoqing = "邀请好友,yaoqing,1,13";
            /**
             * home_left_wodequnzu has no initialiser, so it starts null and, under the class's
             * rule, that entry is left out.
             */
            public String home_left_wodequnzu, home_left_jubao = "举报,jubao,1,14", home_left_block = "黑名单,block,1,15",
                    home_left_service_link = "用户协议,service,1,16", home_left_privacy_link = "隐私政策,privacy,1,17",
                    home_left_about_we = "关于我们,about,1,18";
        }
    }

    public static class EngineerSettingBean implements Serializable {
        public boolean addWebviewRefererHeader;
        /**
         * Copied from CommonParams.APP_VERSION when the bean is created.
         */
        public String appVersion = CommonParams.APP_VERSION;
    }

    /**
     * The article-detail settings.
     */
    public DetailsSettingBean DetailsSetting = new DetailsSettingBean();

    /**
     * Defaults: the comment editor is for logged-in users only, the video limit is 3 minutes and
     * selectStyle is empty.
     */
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
        /**
         * Both colours are "#RRGGBB" strings.
         */
        public String theme_color = "#D32F2F";
        public String theme_color_dark = "#B71C1C";
        /**
         * The nested SDK groups are created with every switch off and the app key null.
         */
        public MaidianSDKBean MaidianSDK = new MaidianSDKBean();
        public OthersSDKBean OthersSDK = new OthersSDKBean();
        /** Pages may ask for the device's location. */
        public boolean open_location_permission = true;
        /** The font (under assets/fonts/) that article pages use; none by default. */
        public String font_name = "";
        /** The name of the user's points. */
        public String scoreMallUnit = "积分";
        /**
         * use_ar starts false, so the AR mode is off by default.
         */
        public ArSDKBean ArSDK = new ArSDKBean();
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
     * Every FenceSetting switch starts false, and politicalMorePosition starts at 0.
     */
    public FenceSettingBean FenceSetting = new FenceSettingBean();
    /**
     * epaper_style starts at 0.
     */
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
        /** The user centre shows the remuneration for contributions. */
        public boolean open_remuneration;
    }

    /** Tracking: whether events are tracked, and the app key of the behaviour reports. */
    public static class MaidianSDKBean implements Serializable {
        public boolean isOpenForce;
        /**
         * Starts null; no key is given by default.
         */
        public String Four_force_AppKey;
    }

    /** Other outside SDKs: whether the mall SDK is set up. */
    public static class OthersSDKBean implements Serializable {
        /**
         * Starts false, so the mall SDK is not set up by default.
         */
        public boolean youzan_sdk_init_switch;
    }

    /** The e-paper pages: their style (1 keeps the layouts' own backgrounds). */
    public static class EpaperSettingBean implements Serializable {
        /**
         * The default is 0, not 1, so the layouts' own backgrounds are not kept by default.
         */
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

    /**
     * The IP-based city lookup is the one list switch that defaults to on.
     */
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
        /**
         * Created here, so wechat is never null on a fresh instance.
         */
        public WechatBean wechat = new WechatBean();
    }

    public static class WechatBean implements Serializable {
        /**
         * appId starts as an empty string rather than null.
         */
        public String appId = "";
    }

    /** The AR scanner: whether the QR scanner opens in its AR mode. */
    public static class ArSDKBean implements Serializable {
        public boolean use_ar;
    }
}
