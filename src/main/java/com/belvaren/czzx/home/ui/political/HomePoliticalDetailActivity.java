/*
 * Shows a detail screen for one column, with a header (name, description, avatar), a paged list of
 * related articles, and an HTML description tab loaded on demand. getBundleExtras supplies the
 * column, initView fills the header, and initData builds a SubAdapter over newsList and calls
 * loadNewsList. The refresh and bottom-reached callbacks either reset or reuse the paging cursors
 * lastRecId, lastFileId and pageIndex. Item 0 of a first or refreshed page becomes headInfo, whose
 * contentUrl feeds loadDetailContent when the description tab is tapped. Orientation changes move
 * the adapter's video player between its list cell and video_layout, and onDestroy tracks view
 * duration and stops playback.
 */
package com.belvaren.czzx.home.ui.political;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliplayer.model.widget.AliyunScreenMode;
import com.aliplayer.model.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.base.NewsListBaseActivity;
import com.belvaren.czzx.bean.ExchangeColumnBean;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.common.ArticleListParser;
import com.belvaren.czzx.common.ScreenLauncher;
import com.belvaren.czzx.common.FileUtils;
import com.belvaren.czzx.subscribe.adapter.SubAdapter;
import com.belvaren.czzx.subscribe.bean.SubAdapterParamsBean;
import com.belvaren.czzx.util.BitmapUtils;
import com.belvaren.czzx.util.DensityUtil;
import com.belvaren.czzx.util.NetworkUtils;
import com.belvaren.czzx.util.StatusBarUtil;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.util.UrlUtils;
import com.belvaren.czzx.welcome.presenter.EventTracker;
import com.belvaren.czzx.widget.ListViewOfNews;

import app.api.ApiClient;

import callback.ResultCallback;

import logging.Logger;
import utils.OsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePoliticalDetailActivity extends NewsListBaseActivity implements NewsListBaseActivity.ListViewCallback {

    @BindView(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;
    @BindView(R.id.img_special_back)
    ImageView imgSpecialBack;
    @BindView(R.id.img_special_share)
    ImageView imgSpecialShare;
    @BindView(R.id.img_home_political_item_head)
    ImageView imgHomePoliticalItemHead;
    @BindView(R.id.tv_political_detail_name)
    TextView tvPoliticalDetailName;
    @BindView(R.id.tv_political_detail_jop)
    TextView tvPoliticalDetailJop;
    @BindView(R.id.detail_layout)
    LinearLayout detail_layout;
    @BindView(R.id.v1_line)
    View v1_line;
    @BindView(R.id.tv_show_political_detail_des)
    TextView tvShowPoliticalDetailDes;
    @BindView(R.id.v2_line)
    View v2_line;
    @BindView(R.id.v_political_content)
    View vPoliticalContent;
    @BindView(R.id.tv_show_political_about_newslit)
    TextView tvShowPoliticalAboutNewslit;
    @BindView(R.id.lv_home_political_detail_newlist)
    ListViewOfNews lvHomePoliticalDetailNewlist;
    @BindView(R.id.tv_political_detail_des_top)
    TextView tvPoliticalDetailDesTop;
    @BindView(R.id.left_circle)
    ImageView left_circle;
    @BindView(R.id.detail_des_layout)
    RelativeLayout detail_des_layout;
    @BindView(R.id.user_layout)
    LinearLayout user_layout;
    @BindView(R.id.webview_political_detail_des_bottom)
    WebView webviewPoliticalDetailDesBottom;
    @BindView(R.id.ll_political_view)
    LinearLayout llPoliticalView;
    @BindView(R.id.frame_layout)
    FrameLayout frame_layout;
    @BindView(R.id.relative_layout)
    RelativeLayout relative_layout;
    @BindView(R.id.video_layout)
    RelativeLayout video_layout;

    /**
     * Recommendation cursor taken from recLastID in the last parsed response and sent with each
     * article request. It resets to 0 on refresh or when the response has a null recLastID.
     */
    int lastRecId = 0;

    /**
     * fileID of the last article in the most recent non-empty page, sent as a paging cursor.
     * onMyRefresh resets it to 0.
     */
    private int lastFileId = 0;
    /**
     * Set to newsList.size()+1 after each non-empty page; for example, 12 listed rows give 13.
     * onMyRefresh resets it to 0.
     */
    private int pageIndex = 0;

    private Drawable placeholderDrawable;
    /**
     * Same list object handed to newsAdapter as params.dataList and via setDataList, so changing
     * it and calling notifyDataSetChanged updates the screen.
     */
    private ArrayList newsList = new ArrayList();
    /**
     * Header record taken from item 0 of a first or refreshed page; loadDetailContent does nothing
     * while it is empty.
     */
    private HashMap headInfo = new HashMap();
    private SubAdapter newsAdapter;
    private NewColumn column;

    /**
     * True once description HTML has been handed to the WebView, so repeated tab taps skip the
     * request; any failure leaves it false so the next tap retries.
     */
    private boolean contentLoaded;
    /**
     * From the "from_column_rec" extra; when true, the header item is also kept as a list row.
     */
    private boolean fromColumnRec;
    GradientDrawable roundBackground = new GradientDrawable();
    GradientDrawable borderBackground = new GradientDrawable();
    /**
     * Seconds since the epoch, taken in initView and reported as the view start in onDestroy.
     */
    long startTime;
    EventTracker statisticsPresenter;//埋点数据采集
    /**
     * Player moved into video_layout in landscape; it is handed back to the adapter in portrait
     * and destroyed in onDestroy.
     */
    private AliyunVodPlayerView currentVideoView;//小视频view
    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return false;
    }

    @Override
    protected String ActivityTitle() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.home_political_detail_activity;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any exception here is only printed, and column and fromColumnRec keep their default
        // values.
        try {
            column = (NewColumn) extras.getSerializable("political_column");
            fromColumnRec = extras.getBoolean("from_column_rec");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setupNavigationBarBehavior(findViewById(R.id.ll_political_view));
        // Whole seconds, matching endTime in onDestroy, so the tracked start and end share one
        // unit.
        startTime = System.currentTimeMillis()/1000;
        if (readApp.isDarkMode){
            setStatusBar(4);
        }
        // The content block stays hidden until the first article response arrives, whose handler
        // makes it visible.
        llPoliticalView.setVisibility(View.GONE);
        tvPoliticalDetailName.setText(column.columnName);
        // The coloured circle marker appears only when the column has a nonempty description.
        if (!StringUtils.isEmpty(column.description)) {
            left_circle.setVisibility(View.VISIBLE);
            left_circle.setColorFilter(dialogColor);
        } else {
            left_circle.setVisibility(View.GONE);
        }
        tvPoliticalDetailJop.setText(column.description);
        v1_line.setBackgroundColor(dialogColor);
        v2_line.setBackgroundColor(dialogColor);
        // The news tab underline starts visible because the article list is the default tab.
        v1_line.setVisibility(View.VISIBLE);
        v2_line.setVisibility(View.INVISIBLE);
        String placeholderPath;

        if (!StringUtils.isEmpty(column.imgUrl)) {

            // A theme placeholder is used only when the theme names one and bitmap_md34.png exists
            // in the theme directory; placeholderPath is assigned inside the condition, so it is
            // set only once the earlier checks pass. Otherwise the bundled head drawable is used.
            imgHomePoliticalItemHead.setVisibility(View.VISIBLE);
            //主题包图片
            if (themeData != null && !StringUtils.isEmpty(themeData.placeholderImg) && new File((placeholderPath = FileUtils.themeDirPath) +"/bitmap_md34.png").exists()) {
                placeholderDrawable = new BitmapDrawable(BitmapUtils.getBitmapFromFile(placeholderPath +"/bitmap_md34.png"));
            } else {
                placeholderDrawable = mContext.getResources().getDrawable(R.drawable.new_home_political_head);
            }
            // When themeData.isWiFi is false, only the placeholder is shown and no network image
            // is requested.
            if (!themeData.isWiFi) {
                imgHomePoliticalItemHead.setImageDrawable(placeholderDrawable);
            } else {
                Glide.with(mContext).load(column.imgUrl).centerCrop().placeholder(placeholderDrawable).into(imgHomePoliticalItemHead);
            }
        } else {
            imgHomePoliticalItemHead.setVisibility(View.GONE);
        }

        /**
         * 检测是否隐藏简介入口
         */
        if(readApp.configBean.FenceSetting.political_detail_hide_des){
            // A config flag can hide the description entry entirely.
            detail_des_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 采集埋点数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view-duration event is sent only when the tracking SDK switch is on, and the tracker
        // is created lazily here.
        if (readApp.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
            if (statisticsPresenter == null){
                statisticsPresenter = new EventTracker();
            }
            long endTime = System.currentTimeMillis()/1000;
            // The JSON payload is built by hand with news_id, start seconds and end seconds; for
            // example, a start of 1000 and an end of 1045 mean 45 seconds on screen.
            String keyValue = "\"news_id\":\""+column.getColumnID()+"\",\"news_view_start\":\""+startTime+"\",\"news_view_duration_end\":\""+endTime+"\"";
            statisticsPresenter.track("news_page_view","{"+keyValue+"}");
        }

        // Stops list videos and releases the landscape player so playback does not outlive the
        // screen.
        if (newsAdapter != null){
            newsAdapter.stopVideo();
        }
        if (null != currentVideoView) {
            currentVideoView.onDestroy();
            currentVideoView = null;
        }
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected boolean isShareEnabled() {
        return true;
    }

    @OnClick({R.id.img_special_back, R.id.tv_show_political_detail_des, R.id.tv_show_political_about_newslit, R.id.detail_layout,R.id.user_layout})
    public void onClick(View mView) {
        Intent mIntent;
        Bundle mBundle;
        switch (mView.getId()) {
            case R.id.img_special_back:
                finish();
                break;
            case R.id.tv_show_political_detail_des:
                lvHomePoliticalDetailNewlist.setVisibility(View.GONE);
                webviewPoliticalDetailDesBottom.setVisibility(View.VISIBLE);
                v1_line.setVisibility(View.INVISIBLE);
                v2_line.setVisibility(View.VISIBLE);
                // The description is fetched only until one load succeeds.
                if (!contentLoaded) {
                    loadDetailContent();
                }
                break;
            case R.id.tv_show_political_about_newslit:
                lvHomePoliticalDetailNewlist.setVisibility(View.VISIBLE);
                webviewPoliticalDetailDesBottom.setVisibility(View.GONE);
                // The progress bar is hidden in case a description load is still showing it.
                contentInitProgressbar.setVisibility(View.GONE);
                v1_line.setVisibility(View.VISIBLE);
                v2_line.setVisibility(View.INVISIBLE);
                break;
            case R.id.detail_layout:
            case R.id.user_layout:
                // Opens the user detail screen with the column and the top description text as
                // currently displayed.
                if (column != null) {
                    mIntent = new Intent();
                    mBundle = new Bundle();
                    mIntent.setClass(mContext, PoliticalUserDetailActivity.class);
                    mBundle.putSerializable("column", column);
                    mBundle.putString("DetailDes",tvPoliticalDetailDesTop.getText().toString());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                break;
        }
    }

    /**
     * Fetches the page at headInfo's contentUrl and renders its embedded article JSON in the
     * WebView. This needs loadNewsList to have filled headInfo first; before that a tap loads
     * nothing and contentLoaded stays false, so a later tap tries again.
     */
    private void loadDetailContent() {
        if (headInfo != null && headInfo.size() > 0) {
            ApiClient.getInstance().getSimple((String) headInfo.get("contentUrl"), new ResultCallback() {

                @Override
                public void onStart() {

                    // Tints the spinner with the theme colour before showing it while the request
                    // runs.
                    contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(dialogColor));
                    contentInitProgressbar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onFailure(Object error) {
                    handleFailure((String) error);
                }

                public void handleFailure(String error) {
                    contentLoaded = false;
                    contentInitProgressbar.setVisibility(View.GONE);
                }

                public void handleResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        webviewPoliticalDetailDesBottom.setVisibility(View.VISIBLE);
                        // Keeps everything after the 19-character marker "var gArticleJson = ",
                        // which must then parse as a JSON object with a "content" field. If the
                        // marker is absent, indexOf gives -1 and the cut starts at index 18, so
                        // parsing usually fails into the catch.
                        response = response.substring(response.indexOf("var gArticleJson = ") + 19, response.length());
                        Logger.d(TAG_LOG, TAG_LOG + "showPoliticalDetailDes:real-result:" + response);
                        try {
                            JSONObject resultJSON = new JSONObject(response);
                            String detailBicContent = resultJSON.getString("content");
                            //后台对 < > 符号做了转义，需还原为小于号大于号才能按富文本显示，否则显示转义符
                            String mainDetailBicContent = detailBicContent.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                            loadDetailHtml(mainDetailBicContent, webviewPoliticalDetailDesBottom);
                            // Set only after the HTML has been handed to the WebView; a parse
                            // error leaves it false.
                            contentLoaded = true;
                        } catch (Exception e) {

                            contentLoaded = false;

                        }
                    }
                    // The spinner is hidden on every success path, including an empty response.
                    contentInitProgressbar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Configures the WebView, loads the given HTML inline, and routes every link tap away from
     * this WebView.
     */
    private void loadDetailHtml(String content, WebView webView) {
        //夜间模式webview设置
        if (readApp.isDarkMode && OsUtils.isAtLeastQ()) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends " xkyApp" to the WebView's existing user agent.
        userAgentString += " xkyApp";
        webView.getSettings().setUserAgentString(userAgentString);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Cached resources are used when present, and the network only otherwise.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {

            //页面加载完毕执行的方法
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            //执行连接跳转事件
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Empty URLs, and URLs that UrlUtils does not mark for external opening, go to the
                // in-app web view with sharing off; the rest launch an ACTION_VIEW intent.
                // Returning true keeps this WebView from navigating itself.
                if (StringUtils.isEmpty(url) || !UrlUtils.shouldOpenExternally(UrlUtils.parseUrl(url))) {
                    Bundle mbundle = new Bundle();
                    mbundle.putString("url", url);
                    mbundle.putString("title", "");
                    mbundle.putBoolean("isShowShare", false);
                    ScreenLauncher.openWebView(mContext, mbundle);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });

        // JavaScript is enabled before loading so scripts in the content can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The empty base URL means the HTML loads with no origin, as text/html in UTF-8.
        webView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
    }

    /**
     * Requests one page of the column's articles with the current cursors. It then either appends
     * the page to newsList or replaces newsList and the header, and updates the cursors and the
     * footer.
     */
    private void loadNewsList() {

        // Resets the shared client's retry counter before each page request.
        ApiClient.getInstance().retryCount = 0;
        ApiClient.getInstance().requestArticles(this, lastRecId, 0, column.columnID + "", lastFileId, pageIndex, new ResultCallback() {
            @Override
            public void onStart() {

                contentInitProgressbar.setSupportIndeterminateTintList(ColorStateList.valueOf(dialogColor));
                contentInitProgressbar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            // On failure only the spinner and refresh state are cleared, and the cursors stay
            // unchanged for the next attempt.
            public void handleFailure(String error) {
                contentInitProgressbar.setVisibility(View.GONE);
                lvHomePoliticalDetailNewlist.onRefreshComplete();
            }

            public void handleResponse(String response) {

                // Builds the map shape ArticleListParser reads: version "0", hasMore true and the
                // raw "list" string. If the response has no "list", the map stays empty and the
                // parsed result is empty.
                HashMap map = new HashMap();
                String articleList = "";
                try {
                    if (!StringUtils.isEmpty(response) && response.contains("list")) {
                        JSONObject obj = new JSONObject(response);
                        articleList = obj.getString("list");

                        if (!StringUtils.isEmpty(articleList)) {

                            map.put("version", "0");
                            map.put("hasMore", Boolean.TRUE);


                            map.put("articles", articleList);
                        }

                    }
                } catch (Exception e) {
                    Logger.d(TAG_LOG, TAG_LOG + "-loadNewsListData-e-" + e.toString());
                }
                // Parsed a second time so the cursor updates even when the list is missing.
                // Invalid JSON leaves lastRecId at its previous value.
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.isNull("recLastID")) {
                        lastRecId = obj.optInt("recLastID", 0);
                    } else {
                        lastRecId = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayList data = ArticleListParser.parse(map, 0);
                if (data.size() > 0) {
                    // Appends when the page is neither a refresh nor the first load; otherwise it
                    // replaces the rows and takes a new header.
                    if (!isRefresh && !isFirst) {
                        newsList.addAll(data);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        newsList.clear();

                        //0 通过接口从服务器获取
                        headInfo = (HashMap) data.get(0);
                        // Item 0 is the header and is skipped as a row unless fromColumnRec. For
                        // example, 11 parsed items give 10 rows normally, or 11 from a column
                        // recommendation.
                        int startIndex = 1;
                        if (fromColumnRec) {
                            //来自栏目点击列表
                            startIndex = 0;
                        }
                        for (int i = startIndex; i < data.size(); i++) {
                            newsList.add((HashMap) data.get(i));
                        }
                        newsAdapter.setDataList(newsList);
                        newsAdapter.notifyDataSetChanged();


                        String detailDe = (String) headInfo.get("abstract");
                        // Newlines are stripped only from non-blank abstracts before showing the
                        // top description.
                        if(!StringUtils.isBlank(detailDe)){
                            detailDe = detailDe.replaceAll("\n","");
                        }
                        tvPoliticalDetailDesTop.setText(detailDe);
                        // The line count is known only after layout, so this listener removes
                        // itself and runs once. It sets 1.5x line spacing when the text wraps to
                        // two or more lines.
                        tvPoliticalDetailDesTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvPoliticalDetailDesTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int lineCount = tvPoliticalDetailDesTop.getLineCount();
                                if (lineCount >=2 ){
                                    tvPoliticalDetailDesTop.setLineSpacing(0.0f,1.5f);
                                }

                            }
                        });
                    }

                    pageIndex =newsList.size()+1;
                    //保存最新记录
                    HashMap tempMap = (HashMap) data.get(data.size() - 1);

                    // The fileID is stored as text and must be numeric for parseInt.
                    if (tempMap != null && tempMap.containsKey("fileID")) {
                        lastFileId = Integer.parseInt((String) tempMap.get("fileID"));
                    }

                } else {
                    // An empty result on refresh clears the list.
                    if (isRefresh) {

                        newsList.clear();
                        newsAdapter.notifyDataSetChanged();
                    }
                }
                // Passes true to the footer when the page had at least 10 items and false
                // otherwise; for example, 9 items pass false.
                if (data.size() >= 10) {
                    addFootViewForListView(true);
                } else {
                    addFootViewForListView(false);
                }
                // Every handled response ends the refresh, reveals the content and hides the
                // spinner, whatever the item count.
                lvHomePoliticalDetailNewlist.onRefreshComplete();
                llPoliticalView.setVisibility(View.VISIBLE);
                contentInitProgressbar.setVisibility(View.GONE);
            }
        });
    }

    //设置全屏
    private void setFullScreen(boolean shouldBeFullScreen) {
        //横竖屏切换视频处理
        if (newsAdapter ==null || newsAdapter.getVideoPlayerView() == null){
            // Without an adapter or a current player there is nothing to move.
            return;
        }
        if (shouldBeFullScreen) {
            // The player is handed back only if video_layout still holds it from an earlier
            // landscape switch.
            if (video_layout.getChildCount() > 0) {
                video_layout.removeAllViews();
                //原有布局容器
                newsAdapter.restoreVideoView(currentVideoView);
            }
            StatusBarUtil.showSystemUI(this);
        } else {
            //设置新的容器嵌入 赋值全局
            AliyunVodPlayerView playerView = newsAdapter.getVideoPlayerView();
            // The player's parent is emptied before addView, because a view that already has a
            // parent cannot be added to another container.
            ViewGroup playerParent = ((ViewGroup) playerView.getParent());
            playerParent.removeAllViews();
            currentVideoView = playerView;
            video_layout.removeAllViews();
            video_layout.addView(currentVideoView);
            StatusBarUtil.hideSystemUI(this);
        }
        frame_layout.setVisibility(shouldBeFullScreen ? View.VISIBLE : View.GONE);
        relative_layout.setVisibility(shouldBeFullScreen ? View.VISIBLE : View.GONE);
        video_layout.setVisibility(shouldBeFullScreen ? View.GONE : View.VISIBLE);

        // A true argument selects Small mode and a false one selects Full, with gestures enabled
        // only in Full.
        newsAdapter.getVideoPlayerView().setScreenMode(shouldBeFullScreen ? AliyunScreenMode.Small : AliyunScreenMode.Full);
        newsAdapter.getVideoPlayerView().getmControlView().setScreenModeStatus(shouldBeFullScreen ? AliyunScreenMode.Small : AliyunScreenMode.Full);
        newsAdapter.getVideoPlayerView().updateScreenMode();
        newsAdapter.getVideoPlayerView().setOpenGesture(!shouldBeFullScreen);
    }

    @Override
    protected void initData() {
        // Registers this activity as the ListViewCallback so pull-to-refresh and reaching the
        // bottom call onMyRefresh and onMyGetBootom.
        setListView(lvHomePoliticalDetailNewlist, this);
        lvHomePoliticalDetailNewlist.setLoadingColor(dialogColor);
        SubAdapterParamsBean params = new SubAdapterParamsBean();
        params.mContext = mContext;
        // The adapter reads newsList directly, so later additions to it appear after a notify.
        params.dataList = newsList;
        params.column = ExchangeColumnBean.exchangeNewColumn(column);
        params.listStyle = ReaderApplication.getInstace().configBean.NewsListSetting.news_list_style;
        newsAdapter = new SubAdapter(params);
        lvHomePoliticalDetailNewlist.setAdapter(newsAdapter);
        lvHomePoliticalDetailNewlist.setVisibility(View.VISIBLE);

        // With isFirst set, the first response replaces the list and sets headInfo instead of
        // appending.
        isFirst = true;
        loadNewsList();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        StatusBarUtil.initStatusBar(this);
        StatusBarUtil.adaptNavigationBar(this);
        // vPoliticalContent is sized to the status bar height.
        DensityUtil.setViewHeight(vPoliticalContent, readApp.staBarHeight);
    }

    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }


    @Override
    public void onMyRefresh() {

        // All three cursors are zeroed so the request fetches the first page again.
        lastFileId = 0;
        pageIndex =  0;
        lastRecId = 0;
        loadNewsList();
    }

    @Override
    public void onMyGetBootom() {
        // Load-more reuses the cursors left by the previous response.
        loadNewsList();
    }

    @Override
    public void leftMoveEvent() {

    }

    @Override
    public void rightMoveEvent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // Back in landscape requests portrait instead of leaving the screen.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait maps to true (small player in the list) and landscape maps to false
        // (full-screen player in video_layout).
        boolean fullscreen = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        setFullScreen(fullscreen);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A playing list video is stopped when the activity pauses.
        if (newsAdapter != null && newsAdapter.isVideoPlaying()){//视频播放时，播放顶层Activity退出
            newsAdapter.stopVideo();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requests portrait before the base onCreate runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.TopicDetailTheme_Dark;
    }

    @Override
    protected int setNormalModeTheme() {
        return R.style.TopicDetailTheme;
    }
}
