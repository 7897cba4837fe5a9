/*
 * Only the nested entry bean carries data; its fields are public, and only columnStyle also has a
 * getter.
 */
package com.belvaren.czzx.newsdetail.bean;

import java.io.Serializable;

/**
 * Recommended sub-columns, by list; each entry is what the column converter reads.
 */
public class RecSubColumnsTypeBean implements Serializable {

    public static class RecSubListBean implements Serializable {

        public static class RecSubsBean implements Serializable {
            public int columnID, topCount, hasSubColumn;
            /**
             * Boxed, unlike columnID and topCount, so an absent isHide or topicDetailType stays
             * null instead of reading as 0; unboxing one without a check throws.
             */
            public Integer isHide, topicDetailType;
            public String columnName, description, columnStyle, linkUrl, imgUrl, fullColumn, subscript, subscriptPic, imgBigUrl, colLifeBg;
            public String videoType, keyword, showColRead, showColPubTime, hideArticleSource, accessType, allowUserGroupID;

            public String getColumnStyle() {
                return columnStyle;
            }
        }
    }
}
