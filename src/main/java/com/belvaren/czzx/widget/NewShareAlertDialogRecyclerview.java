/*
 * Shows a list dialog of share channels and shares the page's title, description, image and link
 * to the tapped one through the ShareManager singleton. Callers construct it, optionally call
 * init, then call initView, initData and show. initView creates the dialog that show displays, and
 * initData registers the page's channel, news id, news type and share type with ShareManager
 * before any tap.
 */
package com.belvaren.czzx.widget;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.bean.Column;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import share.ShareManager;

/**
 * The app's share dialog: the channels to share a page to; a tap shares the page there through
 * ShareManager.
 */
public class NewShareAlertDialogRecyclerview {
    /** The channels' labels (as ShareManager.resolveChannelCode knows them) and their platforms. */
    static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博", "短信", "邮件"};
    /**
     * Parallel to LABELS: entry i is the ShareSDK platform name for label i, so both arrays must
     * keep the same length and order.
     */
    static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME, ShortMessage.NAME, Email.NAME};

    private final Activity activity;
    private final String title, url, shareType, newsId, newsType, desc, channelId, imageUrl;
    private final int imgRes;
    private final Column column;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public NewShareAlertDialogRecyclerview(Activity activity, String title, int imgRes, String labelText, String url, String shareType,
                                           String newsId, String newsType, String desc, String channelId, String columnId,
                                           String imageUrl, Column column) {
        this.activity = activity;
        this.title = title;
        this.imgRes = imgRes;
        this.url = url;
        this.shareType = shareType;
        this.newsId = newsId;
        this.newsType = newsType;
        this.desc = desc;
        this.channelId = channelId;
        this.imageUrl = imageUrl;
        this.column = column;
    }

    /** With cancelable false, only a channel closes the dialog. */
    public void init(Activity activity, boolean cancelable, int maxLines) {
        // Only this flag is kept. initView reads it when it builds the dialog, so init must come
        // before initView to have any effect.
        this.cancelable = cancelable;
    }

    public void initView() {
        // Must run before show, which uses the dialog created here.
        dialog = new AlertDialog.Builder(activity).setTitle(title).setIcon(imgRes).setCancelable(cancelable)
                .setItems(LABELS, (d, which) -> share(which)).create();
    }

    public void initData() {
        ShareManager.getInstance(activity).setShareInfo(channelId, newsId, newsType, shareType);
    }

    public void show() {
        dialog.show();
    }

    private void share(int which) {
        ShareManager manager = ShareManager.getInstance(activity);
        manager.resolveChannelCode(LABELS[which]);
        // The tapped position picks both the label (used to resolve the channel code) and the
        // platform; for example, position 1 resolves the second label and shares to WechatMoments.
        // A null description or link is sent as an empty string, and the third text argument is
        // always empty.
        manager.shareNews(desc == null ? "" : desc, title, "", imageUrl, url == null ? "" : url, ShareSDK.getPlatform(PLATFORMS[which]), shareType, column);
    }
}
