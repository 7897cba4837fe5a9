/*
 * Carries one column's settings as Gson fills them from backend JSON. Every field is public, and
 * the getters return the fields unchanged, so callers may read either. Many flags are held as text
 * or int rather than boolean, so callers compare them against the backend's values instead of
 * testing truth. Only some fields have setters; the rest change only by direct assignment or by
 * parsing.
 */
package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as the backend describes it.
 */
public class NewColumn implements Serializable {
    /**
     * Stays 0 when the JSON has no columnID, because Gson leaves a missing primitive at its
     * default.
     */
    public int columnID;
    public String columnName;
    public String description;
    public String imgUrl;
    public String keyword;

    public NewColumn() {
    }

    /**
     * These flags, such as showColRead and fullColumn, are strings: they hold exactly what the
     * backend wrote, and null when the key is absent.
     */
    public String imgBigUrl, hideArticleSource, colSubRelID, colLifeBg, columnStyle, linkUrl, showColRead, showColPubTime, subColumnAlign, fullColumn;
    /**
     * Int flags such as isHide and hasSubColumn are 0 when the JSON omits them.
     */
    public int topCount, hasSubColumn, isHide, topicDetailType;
    public String accessType, allowUserGroupID, reporterID, subscript, labelID, subscriptPic, importantPeNum, keyLeader, relationid;
    public String showCityPlace, tipOffType, switchStyle, colRelType, colRelInitPosition, contributeStyle;
    /**
     * These booleans are false when missing. The spelling "Disucss" must stay as it is, because
     * Gson matches JSON keys to field names and a renamed field would stop being filled.
     */
    public boolean isHideContributeReadCount, isHideContributeDisucssCount, isHideContributePraiseCount;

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

    public String getImgBigUrl() {
        return imgBigUrl;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsHide() {
        return isHide;
    }

    public int getHasSubColumn() {
        return hasSubColumn;
    }

    public String getFullColumn() {
        return fullColumn;
    }

    public void setFullColumn(String fullColumn) {
        this.fullColumn = fullColumn;
    }

    public String getKeyword() {
        return keyword;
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

    public String getColRelType() {
        return colRelType;
    }

    public String getColRelInitPosition() {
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
