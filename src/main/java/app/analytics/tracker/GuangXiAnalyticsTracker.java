/*
 * Turns app, page, article, search, login, comment, share, favourite and like callbacks into JSON
 * property sets and sends them through the SensorsData SDK. Each public listener method checks
 * isTrackingEnabled() on the calling side and, only if it passes, hands a private track method to
 * AsyncRunner.execute. The track methods build parameters with buildPageParams or by hand, may add
 * fields through addEventExtras, and end in track2. track2 adds the user id and pairs start and
 * end page events through the SDK's event timer. The pageStartTime field is shared state between
 * the start and end calls of trackPageBrowse.
 */
package app.analytics.tracker;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.util.CityUtils;
import com.belvaren.czzx.util.ReadTimeUtils;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.util.DeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import tracking.AnalyticsEventListener;
import tracking.UserSession;
import tracking.AsyncRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import events.PageEvent;
import events.BannerEvent;
import events.ShareEvent;
import events.UserActionEvent;
import events.ArticleEvent;
import events.AppLifecycleEvent;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import share.ShareManager;

public class GuangXiAnalyticsTracker implements AnalyticsEventListener {


    /**
     * Set when a page-start PageEvent is handled and reset to 0 after the matching end is
     * recorded. An end with no prior start passes 0 to ReadTimeUtils.recordReadTime.
     */
    private long pageStartTime = 0;



    // 用户会话状态
    private final UserSession userSession;

    public GuangXiAnalyticsTracker(UserSession userSession) {
        // Must be assigned before initTracker runs, because isTrackingEnabled reads this session.
        this.userSession = userSession;
        initTracker();
    }

    /**
     * 事件名称获取
     */
    public String getEventName(String event) {
        // Returns the name unchanged. track2 compares names through this method, so any mapping
        // added here must give the same result in both places.
        return event;
    }

    /**
     * 获取设备型号
     */
    public String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    /**
     * 按事件类型补充参数
     */
    private JSONObject addEventExtras(int type, JSONObject o) {
        // The type code picks which fields are added. Types 2 to 5 and any other value, such as
        // the 7 used by trackArticleClick, return the object unchanged. A null input becomes an
        // empty object. On any exception it prints the stack trace and returns null.
        try {
            if (o == null) o = new JSONObject();
            switch (type) {
                case 0:
                    o.put("name", "menu");
                    break;
                case 1:
                    // Search copies search_term into keyword, falling back to "" when search_term
                    // is absent.
                    o.put("keyword", o.optString("search_term", ""));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // 不添加额外字段
                    break;
                case 6:
                    // 登录信息
                    SensorsDataAPI.sharedInstance().login(userSession.getUserId());
                    o.put("phone_number", userSession.getPhoneNumber());
                    o.put("appversion", ReaderApplication.getInstace().appVersionName);
                    double lon = CityUtils.getLongitude();
                    double lat = CityUtils.getLatitude();
                    // Coordinates are sent as strings built by concatenation, not as numbers.
                    o.put("gps_lng", lon + "");
                    o.put("gps_lat", lat + "");
                    break;
                default:
                    break;
            }
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建页面参数
     */
    private JSONObject buildPageParams(String page, String column, String ct, String ep, String key) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", page);
            params.put("model", getDeviceModel());
            params.put("ep", ep);
            params.put("title", ct);
            params.put("content_type", column);
            // A null or empty keyword is stored as "", so keyword is always present.
            params.put("keyword", StringUtils.isEmpty(key) ? "" : key);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化追踪器
     */
    private void initTracker() {
        // Only logging happens here, and only when tracking is enabled at construction time.
        if (!isTrackingEnabled()) return;
        try {
            Logger.info("GuangXiTracker", "广西云埋点初始化成果");
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "广西云埋点初始化失败", e);
        }
    }

    /**
     * 校验追踪开关
     */
    private boolean isTrackingEnabled() {
        // Both session flags must be true. Every listener re-reads them on each call, so switching
        // them later takes effect for the next event.
        return userSession.isTrackerEnabled() && userSession.isTrackingAllowed();
    }

    /**
     * Left empty, together with onPageEvent, onBannerClick, onCommentClick and onBannerEvent, so
     * these callbacks send nothing.
     */
    @Override
    public void onAppEvent(AppLifecycleEvent event) {

    }

    @Override
    public void onPageEvent(PageEvent event) {

    }

    @Override
    public void onAppStart(AppLifecycleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackAppStart());
    }

    private void trackAppStart() {
        try {
            // App start is reported as a page start on the home page with fixed values. The link
            // is the base URL with its "api/" segment removed, followed by home/0_zscz.html.
            JSONObject params = buildPageParams("首页", "首页", "首页",
                    "https://h5.reader.example/api/".replace("api/", "") + "home/0_zscz.html", "");
            params.put("article_id", "0");
            track2(getEventName("pageStartEvent"), params);
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "appStart埋点失败", e);
        }
    }

    @Override
    public void onAppExit(AppLifecycleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackAppExit());
    }

    private void trackAppExit() {
        try {
            JSONObject params = buildPageParams("首页", "首页", "首页",
                    "https://h5.reader.example/api/".replace("api/", "") + "home/0_zscz.html", "");
            params.put("article_id", "0");
            // Sent as pageEndEvent, so track2 ends the SDK timer started by the home-page start
            // event.
            track2(getEventName("pageEndEvent"), params);
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "appExit埋点失败", e);
        }
    }

    @Override
    public void onArticleBrowse(ArticleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackArticleBrowse(event));
    }

    private void trackArticleBrowse(ArticleEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("aid", event.getArticleId());

            // 构建文章链接
            String articleUrl = ShareManager.buildShareUrl(
                    event.getArticleType() == 2 ? "6" : event.getArticleType() == 1 ? "3" : event.getArticleType() == 12 ? "4" : event.getArticleType() == 7 ? "16" : "0",
                    event.getArticleId(),
                    event.getColumnId() + "",
                    event.getArticleId(),
                    "0"
            );

            // 构建页面访问参数
            JSONObject track = buildPageParams("新闻详情页",
                    event.getColumnName(),
                    event.getTitle(),
                    articleUrl,
                    event.getKeywords() // 关键词
            );

            // 关联文章ID
            track.put("article_id", event.getArticleId());

            // 根据阅读状态发送对应事件
            String eventName = event.isEnd() ?
                    getEventName("pageEndEvent") :
                    getEventName("pageStartEvent");
            // isEnd chooses pageEndEvent or pageStartEvent, so a browse start and its end form one
            // timed pair in track2.
            track2(eventName, track);
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "browseArticle埋点失败", e);
        }
    }

    @Override
    public void onBannerClick(BannerEvent event) {

    }

    @Override
    public void onArticleClick(ArticleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackArticleClick(event));
    }

    /**
     * 文章点击埋点
     */
    private void trackArticleClick(ArticleEvent event) {
        try {
            JSONObject params = new JSONObject();
            // All fields come from this map. A value of the wrong type fails a String cast, and
            // the outer catch then logs the failure and sends nothing.
            HashMap<String, Object> overrides = event.getExtras();

            // 基础参数填充
            params.put("article_id", "" + overrides.get("fileID"));
            params.put("title", overrides.get("title"));

            String columnName = "";
            // Column name precedence is originColumnName, then columnName, then columnFullColumn,
            // otherwise "".
            if (overrides.containsKey("originColumnName")) {
                columnName = (String) overrides.get("originColumnName");
            } else if (overrides.containsKey("columnName")) {
                columnName = (String) overrides.get("columnName");
            } else if (overrides.containsKey("columnFullColumn")) {
                columnName = (String) overrides.get("columnFullColumn");
            }
            params.put("sort_name", columnName);

            String articleUrl = (String) overrides.get("articleUrl");
            // A supplied articleUrl is used as is. Otherwise the URL is built from articleType,
            // fileID, linkID and originColumnID, falling back to columnID.
            if (StringUtils.isEmpty(articleUrl)) {
                String columnId = "";
                if (overrides.containsKey("originColumnID")) {
                    columnId = "" + overrides.get("originColumnID");
                } else {
                    columnId = "" + overrides.get("columnID");
                }
                articleUrl = ShareManager.buildShareUrl(overrides.get("articleType") + "", overrides.get("fileID") + "",
                        columnId, overrides.get("linkID") + "", "0");
            }
            params.put("ep", articleUrl);

            String keyword = (String) overrides.get("keywords");
            params.put("keyword", StringUtils.isEmpty(keyword) ? "" : keyword);

            // 时间格式化处理
            String publishTime = (String) overrides.get("publishTime");
            // Tries the lowercase publishtime key only when publishTime is empty.
            if (StringUtils.isEmpty(publishTime) && overrides.containsKey("publishtime")) {
                publishTime = (String) overrides.get("publishtime");
            }
            if (!StringUtils.isEmpty(publishTime)) {
                // Expects the pattern yyyy-MM-dd HH:mm:ss. A parse failure is caught here, so only
                // publish_date is left out and the event is still sent.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date date = sdf.parse(publishTime);
                    // Stored as epoch milliseconds in the device's default time zone.
                    params.put("publish_date", date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 阅读文章事件附加参数
            if (event.getReadType() == 1) {
                // The value is turned into a string first, so both the number 1 and the string "1"
                // yield 是.
                params.put("is_original", "1".equals(overrides.get("isCopyright") + "") ? "是" : "否");
                params.put("name", "新闻详情页");
                params.put("content_type", columnName);
                params.put("thumbnail", overrides.get("pic1"));
            }

            // 事件名称与参数组装
            String event_name = (event.getReadType() == 1) ?
                    getEventName("readArticleEvent") :
                    getEventName("readCountEvent");

            // 发送事件
            track2(event_name, addEventExtras(7, params));
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "articleClick埋点失败", e);
        }
    }


    @Override
    public void onLogin(UserActionEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackLogin(event));
    }

    private void trackLogin(UserActionEvent event) {
        try {
            // 登录类型校验
            if (0 == event.getLoginType()) {
                // 发送登录事件
                track2(getEventName("loginEvent"), addEventExtras(6, null));
            }
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "login埋点失败", e);
        }
    }

    @Override
    public void onCommentSuccess(UserActionEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackCommentSuccess(event));
    }

    private void trackCommentSuccess(UserActionEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("name", event.getTitle());
            params.put("sort_name", event.getColumnName());
            params.put("article_id", event.getArticleId());
            params.put("ep", event.getLink());
            track2(getEventName("commentEvent"), params);
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "commentSuccess埋点失败", e);
        }
    }

    @Override
    public void onSearch(UserActionEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackSearch(event));
    }

    private void trackSearch(UserActionEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("search_term", event.getSearchTerm());
            // Type 1 also copies the term into keyword, which track2 may then blank.
            track2(getEventName("searchEvent"), addEventExtras(1, params));
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "search埋点失败", e);
        }
    }

    @Override
    public void onCommentClick(UserActionEvent event) {

    }

    @Override
    public void onPageBrowse(PageEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackPageBrowse(event));
    }

    private void trackPageBrowse(PageEvent event) {
        try {
            // 记录页面停留时长
            if (!event.isEnd()) {
                // Start and end events for a page must arrive in order. A second start before the
                // end overwrites the earlier start time.
                pageStartTime = System.currentTimeMillis();
            } else {
                ReadTimeUtils.recordReadTime(pageStartTime, System.currentTimeMillis());
                pageStartTime = 0;
            }
            // Builds the column page link by appending home/<columnID>_zscz.html to the base URL
            // with its "api/" segment removed. For example, column 12 gives home/12_zscz.html.
            String link = "https://h5.reader.example/api/".replace("api/", "") + "home/"+event.getColumn().columnID+"_zscz.html";

            // 构建页面访问参数
            JSONObject track = buildPageParams("新闻详情页",!StringUtils.isEmpty(event.getColumn().fullColumn)?event.getColumn().fullColumn:event.getColumn().columnName,event.getColumn().columnName,
                    link,
                    event.getColumn().keyword // 栏目关键词
            );
            track2(event.isEnd() ? getEventName("pageEndEvent") : getEventName("pageStartEvent"), track);

        } catch (Exception e) {
            Logger.error("GuangXiTracker", "browseArticle埋点失败", e);
        }
    }

    @Override
    public void onArticleCollect(ArticleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackArticleCollect(event));
    }

    private void trackArticleCollect(ArticleEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("link", event.getLink());
            params.put("sort_name", event.getColumnName());
            params.put("name", event.getTitle());
            params.put("article_id", event.getArticleId());
            params.put("ep", event.getLink());

            // Favourite and unfavourite share the same parameters and differ only in event name.
            // Types 4 and 5 add nothing.
            if (event.isFavored()) {
                track2(getEventName("favorEvent"), addEventExtras(4, params));
            } else {
                track2(getEventName("unFavorEvent"), addEventExtras(5, params));
            }
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "articleCollect埋点失败", e);
        }
    }

    @Override
    public void onShare(ShareEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackShare(event));
    }

    private void trackShare(ShareEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_name", event.getColumnName());
            params.put("name", event.getTitle());
            params.put("platform", event.getShareChannel());
            params.put("article_id", event.getNewsId());
            params.put("ep", event.getUrl());
            // Type 3 adds no fields. platform carries the share channel as reported by the event.
            track2(getEventName("shareEvent"), addEventExtras(3, params));
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "thirdShareSuccess埋点失败", e);
        }
    }

    @Override
    public void onMenuClick(UserActionEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackMenuClick());
    }

    private void trackMenuClick() {
        try {
            // Type 0 sets name to "menu", and this is the only field apart from uid.
            track2(getEventName("menuClickCountEvent"), addEventExtras(0, null));
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "intoSetting埋点失败", e);
        }
    }

    @Override
    public void onArticleLike(ArticleEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackArticleLike(event));
    }

    private void trackArticleLike(ArticleEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("sort_name", event.getColumnName());
            params.put("name", event.getTitle());
            params.put("article_id", event.getArticleId());
            params.put("ep", event.getLink());
            // Type 2 adds no fields, so the parameters are sent as built.
            track2(getEventName("likeEvent"), addEventExtras(2, params));
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "articleLike埋点失败", e);
        }
    }

    @Override
    public void onBannerEvent(BannerEvent event) {
        // 不处理
    }

    @Override
    public void onThirdPartyEvent(PageEvent event) {
        if (!isTrackingEnabled()) {
            return;
        }
        AsyncRunner.execute(() -> trackThirdParty(event));
    }

    private void trackThirdParty(PageEvent event) {
        try {
            JSONObject params = new JSONObject();
            params.put("serviceName", event.getServiceName());
            params.put("serviceType", event.getServiceType());
            params.put("link", event.getLink());
            params.put("oid", event.getOid());
            // ref is the link when the service type is 外链, and the oid otherwise.
            params.put("ref", "外链".equals(event.getServiceType()) ? event.getLink() : event.getOid());
            track2(getEventName("thirdPartyEvent"), params);
        } catch (Exception e) {
            Logger.error("GuangXiTracker", "articleCollect埋点失败", e);
        }
    }


    /**
     * 发送埋点事件
     */
    public void track2(String event, JSONObject o) {
        try {
            // A keyword containing the marker {"hideReadCount":1} is replaced by "", so that
            // marker text is never sent as a keyword.
            String kw = o.optString("keyword");
            if (!StringUtils.isEmpty(kw) && kw.contains("{\"hideReadCount\":1}")) {
                o.put("keyword", "");
            }
            // Every event gets uid, which overwrites any uid already in the parameters.
            o.put("uid", userSession.getUserId());
            if (event.equals(getEventName("pageStartEvent"))) {
                // A page start is sent immediately and also starts the SDK timer for pageEndEvent.
                // The later trackTimerEnd call then attaches the elapsed time to the end event.
                SensorsDataAPI.sharedInstance().track(getEventName("pageStartEvent"), o);
                SensorsDataAPI.sharedInstance().trackTimerStart(getEventName("pageEndEvent"));
            } else {
                if (event.equals(getEventName("pageEndEvent"))) {
                    SensorsDataAPI.sharedInstance().trackTimerEnd(event, o);
                } else {
                    SensorsDataAPI.sharedInstance().track(event, o);
                }
            }
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked. The calling track methods catch Exception, so
            // the failure is logged and the event is dropped.
            throw new RuntimeException(e);
        }
    }
}
