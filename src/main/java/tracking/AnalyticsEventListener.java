/*
 * Receives the app's analytics events, with one method for each kind of event: app lifecycle,
 * pages, articles, banners, user actions and shares.
 */
package tracking;

import events.AppLifecycleEvent;
import events.ArticleEvent;
import events.BannerEvent;
import events.PageEvent;
import events.ShareEvent;
import events.UserActionEvent;

/**
 * An analytics sink that is told of what the user does in the app.
 */
public interface AnalyticsEventListener {
    /**
     * The event types are shared, so onAppStart, onAppExit and onAppEvent all receive an
     * AppLifecycleEvent, and a listener tells them apart only by which method was called.
     */
    void onAppEvent(AppLifecycleEvent event);

    void onAppStart(AppLifecycleEvent event);

    void onAppExit(AppLifecycleEvent event);

    void onPageEvent(PageEvent event);

    void onPageBrowse(PageEvent event);

    void onThirdPartyEvent(PageEvent event);

    void onArticleBrowse(ArticleEvent event);

    void onArticleClick(ArticleEvent event);

    void onArticleCollect(ArticleEvent event);

    void onArticleLike(ArticleEvent event);

    void onBannerClick(BannerEvent event);

    void onBannerEvent(BannerEvent event);

    void onLogin(UserActionEvent event);

    void onCommentSuccess(UserActionEvent event);

    void onSearch(UserActionEvent event);

    void onCommentClick(UserActionEvent event);

    void onMenuClick(UserActionEvent event);

    void onShare(ShareEvent event);
}
