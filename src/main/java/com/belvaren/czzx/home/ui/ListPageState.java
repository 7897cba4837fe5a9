/*
 * Holds the mutable display state of a paged list screen: title, subtitle, loading flag, whether
 * more pages remain, page count and total. The accessors only read and write fields and check
 * nothing, so callers must keep the values consistent with each other.
 */
package com.belvaren.czzx.home.ui;

public final class ListPageState {
    /**
     * Title and subtitle start as empty strings, but the setters accept any value, null included.
     */
    private String title = "";
    private boolean loading;
    private boolean hasMore;

    private String subtitle = "";
    /**
     * pageCount and total stay zero until their setters are called.
     */
    private int pageCount;
    private int total;

    public final int getPageCount() {
        return pageCount;
    }

    public final String getTitle() {
        return title;
    }

    public final int getTotal() {
        return total;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setTotal(int total) {
        this.total = total;
    }


    public final String getSubtitle() {
        return subtitle;
    }

    public final boolean getHasMore() {
        return hasMore;
    }
}
