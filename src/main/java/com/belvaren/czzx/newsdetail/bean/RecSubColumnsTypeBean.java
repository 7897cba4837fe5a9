package com.belvaren.czzx.newsdetail.bean;

/**
 * The recommended sub-columns, by kind.
 */
public class RecSubColumnsTypeBean {

    public static class RecSubListBean {

        public static class RecSubsBean {
            public int columnID;
            public int topCount;
            public Integer isHide;
            public int topicDetailType;
            public int videoType;
            public int hasSubColumn;
            public int accessType;
            public String columnName;
            public String description;
            public String columnStyle;
            public String linkUrl;
            public String imgUrl;
            public String fullColumn;
            public String imgBigUrl;
            public String colLifeBg;
            public String keyword;
            public String showColRead;
            public String showColPubTime;
            public String hideArticleSource;
            public String subscript;
            public String subscriptPic;
            public String allowUserGroupID;

            public String getColumnStyle() {
                return columnStyle;
            }
        }
    }
}
