package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as the list screens and their adapters use it.
 */
public class Column implements Serializable {
    public int columnId;
    public int colSubRelID;
    public int topCount;
    public int isHide;
    public int hasSubColumn;
    public int topicDetailType;
    public int hideContributeRead;
    public int hideContributeDiscuss;
    public int hideContributePraise;
    public int accessType;
    public int labelID;
    public int importantPeNum;
    public int colRelType;
    public int colRelInitPosition;
    public int tipOffType;
    public int switchStyle;
    public int videoType;
    public boolean isForbidden;
    public String columnName;
    public String description;
    public String imgBigUrl;
    public String colLifeBg;
    public String subColumnAlign;
    public String showColRead;
    public String showColPubTime;
    public String hideArticleSource;
    public String columnStyle;
    public String linkUrl;
    public String imgUrl;
    public String fullColumn;
    public String keyword;
    public String allowUserGroupID;
    public String reporterID;
    public String subscript;
    public String subscriptPic;
    public String keyLeader;
    public String relationid;
    public String showCityPlace;
    private String contributeStyle;

    public String getContributeStyle() {
        return contributeStyle;
    }

    public void setContributeStyle(String contributeStyle) {
        this.contributeStyle = contributeStyle;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColumnStyle() {
        return columnStyle;
    }

    public void setColumnStyle(String columnStyle) {
        this.columnStyle = columnStyle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public void setColumnImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setFullNodeName(String fullColumn) {
        this.fullColumn = fullColumn;
    }

    public int getColSubRelID() {
        return colSubRelID;
    }
}
