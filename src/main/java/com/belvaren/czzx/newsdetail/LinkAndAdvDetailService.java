package com.belvaren.czzx.newsdetail;

import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

/**
 * The details of link news and of ads: pages of their own.
 */
public class LinkAndAdvDetailService {
    /** A link news item's page (extras: url, title). */
    public static class LinkNewsDetailActivity extends HomeServiceWebViewActivity {
    }
}
