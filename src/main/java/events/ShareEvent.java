/*
 * A mutable record of one share: the page's title, url and news id, the channel id it came from,
 * and the share channel it went to along with that channel's type.
 */
package events;

/**
 * A share of a page: what was shared, where it came from and to which channel.
 */
public class ShareEvent {
    /**
     * All fields start as null, are filled only through the setters, and are read back through the
     * getters.
     */
    private String title, channelId, newsId, shareChannel, shareChannelType, url, columnName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setShareChannelType(String shareChannelType) {
        this.shareChannelType = shareChannelType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColumnName() {
        return columnName;
    }
}
