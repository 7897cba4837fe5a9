/*
 * Serializable holder for one column's settings. Most fields are public and used directly, with
 * only a few getters and setters. contributeStyle is private and reachable only through its
 * accessors. Being Serializable, an instance can travel in an Intent extra or a Bundle.
 */
package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as the app's screens use it (ExchangeColumnBean converts the backend's beans to it).
 */
public class Column implements Serializable {
    /**
     * Switch-like values such as hasSubColumn and isHide are held as ints, not booleans.
     */
    public int columnId, colSubRelID, topCount, hasSubColumn, isHide, topicDetailType;
    public int hideContributeRead, hideContributeDiscuss, hideContributePraise;
    public boolean isForbidden;
    /**
     * Several display switches (showColRead, showColPubTime, hideArticleSource) are held as
     * strings rather than flags.
     */
    public String columnName, description, imgBigUrl, colLifeBg, subColumnAlign, showColRead, showColPubTime, hideArticleSource;
    public String columnStyle, linkUrl, imgUrl, fullColumn, columnImgUrl, fullNodeName, keyword, videoType;
    public String accessType, allowUserGroupID, reporterID, subscript, labelID, subscriptPic, importantPeNum, keyLeader, relationid;
    public String colRelType, colRelInitPosition, showCityPlace, tipOffType, switchStyle;
    /**
     * Unlike the other fields, this one is private.
     */
    private String contributeStyle;

    public String getContributeStyle() {
        return contributeStyle;
    }

    public void setContributeStyle(String contributeStyle) {
        this.contributeStyle = contributeStyle;
    }

    /**
     * This is the only getter for a public int field; the other int fields have no accessors.
     */
    public int getColSubRelID() {
        return colSubRelID;
    }

    public String getColumnStyle() {
        return columnStyle;
    }

    public void setColumnStyle(String columnStyle) {
        this.columnStyle = columnStyle;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public void setColumnImgUrl(String columnImgUrl) {
        this.columnImgUrl = columnImgUrl;
    }

    public void setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }
}
