package com.belvaren.czzx.newsdetail.bean;

/**
 * A special topic's data; ColumnEntity is one of its columns.
 */
public class NewsSpecialDataResponse {

    public static class ColumnEntity {
        public int columnID;
        public int topCount;
        public int isHide;
        public int importantPeNum;
        public int tipOffType;
        public int topicDetailType;
        public int hasSubColumn;
        public int accessType;
        public String columnName;
        public String description;
        public String columnStyle;
        public String linkUrl;
        public String imgUrl;
        public String imgBigUrl;
        public String colSubRelID;
        public String colLifeBg;
        public String showColRead;
        public String showColPubTime;
        public String fullNodeName;
        public String keyword;
        public String subscript;
        public String subscriptPic;
        public String allowUserGroupID;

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
