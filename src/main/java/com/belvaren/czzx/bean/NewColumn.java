package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as the backend describes it.
 */
public class NewColumn implements Serializable {
    public int columnID;
    public String columnName;
    public String description;
    public String imgUrl;
    public String keyword;

    public NewColumn() {
    }

    // The fields and accessors that ExchangeColumnBean converts.
    public int topCount;
    public int isHide;
    public int hasSubColumn;
    public int accessType;
    public int labelID;
    public int importantPeNum;
    public int tipOffType;
    public int topicDetailType;
    public int switchStyle;
    public String columnStyle;
    public String linkUrl;
    public String fullColumn;
    public String imgBigUrl;
    public String hideArticleSource;
    /**
     * The related column's id, "0" when there is none.
     */
    public String colSubRelID = "0";
    public String colLifeBg;
    public String showColRead;
    public String showColPubTime;
    public String subColumnAlign;
    public String allowUserGroupID;
    public String reporterID;
    public String subscript;
    public String subscriptPic;
    public String keyLeader;
    public String relationid;
    public String showCityPlace;
    public String contributeStyle;
    public int colRelType;
    public int colRelInitPosition;
    public boolean isHideContributeReadCount;
    public boolean isHideContributeDisucssCount;
    public boolean isHideContributePraiseCount;

    public int getColumnID() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getColumnStyle() {
        return columnStyle;
    }

    public void setColumnStyle(String columnStyle) {
        this.columnStyle = columnStyle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public String getFullColumn() {
        return fullColumn;
    }

    public void setFullColumn(String fullColumn) {
        this.fullColumn = fullColumn;
    }

    public int getIsHide() {
        return isHide;
    }

    public int getHasSubColumn() {
        return hasSubColumn;
    }

    public String getImgBigUrl() {
        return imgBigUrl;
    }

    public String getShowColRead() {
        return showColRead;
    }

    public String getShowColPubTime() {
        return showColPubTime;
    }

    public String getColSubRelID() {
        return colSubRelID;
    }

    public String getContributeStyle() {
        return contributeStyle;
    }

    public void setContributeStyle(String contributeStyle) {
        this.contributeStyle = contributeStyle;
    }

    public int getColRelType() {
        return colRelType;
    }

    public int getColRelInitPosition() {
        return colRelInitPosition;
    }

    public boolean getIsHideContributeReadCount() {
        return isHideContributeReadCount;
    }

    public boolean getIsHideContributeDisucssCount() {
        return isHideContributeDisucssCount;
    }

    public boolean getIsHideContributePraiseCount() {
        return isHideContributePraiseCount;
    }
}
