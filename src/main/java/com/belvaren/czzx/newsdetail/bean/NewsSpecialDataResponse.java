/*
 * Only the nested column bean is declared. Its core fields are private with getters, while the
 * display and access fields are public and read directly.
 */
package com.belvaren.czzx.newsdetail.bean;

import java.io.Serializable;

/**
 * A special topic's reply; its columns are what the column converter reads.
 */
public class NewsSpecialDataResponse implements Serializable {

    public static class ColumnEntity implements Serializable {
        /**
         * Primitive ints, so one that is never filled reads as 0, unlike the string fields, which
         * stay null.
         */
        private int columnID, topCount, isHide;
        private String columnName, description, columnStyle, linkUrl, imgUrl;
        public int topicDetailType, hasSubColumn;
        public String subscript, subscriptPic, importantPeNum, imgBigUrl, colSubRelID, colLifeBg, tipOffType, showColRead, showColPubTime;
        /**
         * All strings even where the values look numeric or flag-like, so readers compare or parse
         * them themselves.
         */
        public String fullNodeName, keyword, accessType, allowUserGroupID;

        public int getColumnID() {
            return columnID;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getDescription() {
            return description;
        }

        public String getColumnStyle() {
            return columnStyle;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getTopCount() {
            return topCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getIsHide() {
            return isHide;
        }
    }
}
