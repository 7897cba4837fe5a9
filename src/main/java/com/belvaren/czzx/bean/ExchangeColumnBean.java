/*
 * Converts column data between the app's bean types: a string map, NewColumn, Column, the column
 * wrapped by NoticeColumn, and the audio, small-video, special-topic and recommended-sub-column
 * beans. Every converter is a static method that builds a fresh target, copies fields one by one
 * and returns it, so there is no shared state and no required call order. Most converters also
 * turn Chinese style labels into the style values the target keeps: each label is compared in
 * turn, a match sets the style, and if the style is still blank afterwards the raw source style is
 * copied. Ids, hide flags and display flags change between int, boolean and String forms on the
 * way.
 */
package com.belvaren.czzx.bean;

import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.common.BundleUtil;
import com.belvaren.czzx.newsdetail.bean.NewsSpecialDataResponse;
import com.belvaren.czzx.newsdetail.bean.RecSubColumnsTypeBean;
import com.belvaren.czzx.smallVideo.bean.SmallRelatedVideoBean;
import com.belvaren.czzx.util.StringUtils;

import java.util.HashMap;

/**
 * 栏目数据在各种 bean 之间的转换
 */
public class ExchangeColumnBean {

    public int columnID;
    public String columnName;
    public String description;
    public String imgUrl;
    public String linkUrl;
    public int topCount;
    public int isHide;
    public String columnStyle;
    public String channelType;

    public boolean isClicked;

    public boolean isChosenColumn;

    public boolean showcolumn;


    /**
     * Builds a NewColumn from a string map. Each value is read by key through BundleUtil, except
     * columnName, which comes straight from map.get. The style label is looked up again for every
     * comparison. Since the labels all differ, at most one comparison can match.
     */
    public static NewColumn exchangeHashMapNewColumn(HashMap<String, String> map) {
        NewColumn newColumn = new NewColumn();
        // columnID and, further down, topCount and hasSubColumn are read as ints through
        // BundleUtil.getInt, so what an absent or non-numeric entry yields is decided there.
        newColumn.columnID = BundleUtil.getInt(map, "columnID");
        newColumn.setColumnName(map.get("columnName"));
        newColumn.setDescription(BundleUtil.getString(map, "description"));
        newColumn.imgBigUrl = BundleUtil.getString(map, "imgBigUrl");
        newColumn.hideArticleSource = BundleUtil.getString(map, "hideArticleSource");
        newColumn.colSubRelID = BundleUtil.getString(map, "colSubRelID");
        newColumn.colLifeBg = BundleUtil.getString(map, "colLifeBg");
        newColumn.colSubRelID = BundleUtil.getString(map, "colSubRelID");
        // Label table: "新闻" and "专题库" both become "201", "读报" becomes "102", "报料" becomes "109"
        // and "服务" becomes "103". "生活", "推荐", "订阅", "本地" and "视频" are set to the same label. For
        // example, a map holding columnStyle "读报" leaves this chain with the style "102".
        if ("新闻".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("201");
        }
        if ("读报".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("102");
        }
        if ("报料".equals(BundleUtil.getString(map, "columnStyle"))){
            newColumn.setColumnStyle("109");
        }
        if ("服务".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("103");
        }
        if ("专题库".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("201");
        }
        if ("生活".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("生活");
        }
        if ("推荐".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("推荐");
        }
        if ("订阅".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("订阅");
        }
        if ("本地".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("本地");
        }
        if ("视频".equals(BundleUtil.getString(map, "columnStyle"))) {
            newColumn.setColumnStyle("视频");
        }
        // The remaining fields are copied only after the style is decided, so none of them depends
        // on which label matched.
        newColumn.setLinkUrl(BundleUtil.getString(map, "linkUrl"));
        newColumn.setTopCount(BundleUtil.getInt(map, "topCount"));
        newColumn.hasSubColumn = BundleUtil.getInt(map, "hasSubColumn");
        newColumn.keyword = BundleUtil.getString(map, "keyword");
        newColumn.showColRead = BundleUtil.getString(map, "showColRead");
        newColumn.showColPubTime = BundleUtil.getString(map, "showColPubTime");
        newColumn.subColumnAlign = BundleUtil.getString(map, "subColumnAlign");
        // The style is blank here only if no label set it, and then the raw map value is kept
        // unchanged. A style set by a matching label is never overwritten by this fallback.
        if (StringUtils.isBlank(newColumn.columnStyle)) {
            newColumn.columnStyle = BundleUtil.getString(map, "columnStyle");
        }
        return newColumn;
    }

    /**
     * Maps a NewColumn onto a Column. Unlike the other converters, it hands the source style
     * straight to setColumnStyle and afterwards replaces only "专题库" with "201". No other label is
     * rewritten here.
     */
    public static Column exchangeNewColumn(NewColumn newColumn) {
        Column column = new Column();
        column.setContributeStyle(newColumn.getContributeStyle());
        column.accessType = newColumn.accessType;
        column.allowUserGroupID = newColumn.allowUserGroupID;
        column.reporterID = newColumn.reporterID;
        column.subscript = newColumn.subscript;
        column.labelID = newColumn.labelID;
        column.subscriptPic = newColumn.subscriptPic;
        column.importantPeNum = newColumn.importantPeNum;
        column.keyLeader = newColumn.keyLeader;
        column.relationid = newColumn.relationid;
        column.colRelType = newColumn.getColRelType();
        column.colRelInitPosition = newColumn.getColRelInitPosition();
        // The source field columnID lands in Column's differently spelled columnId.
        column.columnId = newColumn.columnID;
        column.setColumnName(newColumn.columnName);
        column.setDescription(newColumn.description);
        column.imgBigUrl = newColumn.imgBigUrl;
        // A non-numeric relation id (empty or absent included) becomes 0.
        column.colSubRelID = StringUtils.isNumeric(newColumn.getColSubRelID()) ? Integer.valueOf(newColumn.getColSubRelID()) : 0;
        column.colLifeBg = newColumn.colLifeBg;
        column.colSubRelID = StringUtils.isNumeric(newColumn.getColSubRelID()) ? Integer.valueOf(newColumn.getColSubRelID()) : 0;
        column.subColumnAlign = newColumn.subColumnAlign;
        column.showCityPlace = newColumn.showCityPlace;
        column.showColRead = newColumn.showColRead + "";
        column.showColPubTime = newColumn.showColPubTime + "";
        column.hideArticleSource = newColumn.hideArticleSource;
        column.accessType = newColumn.accessType;
        column.tipOffType = newColumn.tipOffType;
        column.allowUserGroupID = newColumn.allowUserGroupID;
        column.topicDetailType = newColumn.topicDetailType;
        // The raw style is set first so that the "专题库" check below can override it.
        column.setColumnStyle(newColumn.columnStyle);
        try {
            column.switchStyle = newColumn.switchStyle;
        }catch (Exception e){
            e.printStackTrace();
        }
        if ("专题库".equals(newColumn.columnStyle)) {
            column.setColumnStyle("201");
        }
        column.setLinkUrl(newColumn.linkUrl);
        column.setTopCount(newColumn.topCount);
        column.setColumnImgUrl(newColumn.imgUrl);
        // The int hide flag becomes a boolean: 0 means visible, and any other value, for example
        // 2, makes isForbidden true.
        column.isForbidden = newColumn.isHide != 0;
        column.hasSubColumn = newColumn.hasSubColumn;
        column.setFullNodeName(newColumn.fullColumn);
        column.keyword = newColumn.keyword;
        column.showColRead = newColumn.showColRead;
        column.showColPubTime = newColumn.showColPubTime;
        // If the style steps above left the column's style blank, the value from NewColumn's
        // getter is used instead.
        if (StringUtils.isBlank(column.columnStyle)) {
            column.columnStyle = newColumn.getColumnStyle();
        }
        // The three boolean hide options are stored on Column as ints: 1 for true and 0 for false.
        column.hideContributeRead = newColumn.getIsHideContributeReadCount() ? 1 : 0;
        column.hideContributeDiscuss = newColumn.getIsHideContributeDisucssCount() ? 1 : 0;
        column.hideContributePraise = newColumn.getIsHideContributePraiseCount() ? 1 : 0;
        column.hideArticleSource = newColumn.hideArticleSource;
        return column;
    }

    /**
     * Goes from Column to NewColumn. It applies the same label table as exchangeHashMapNewColumn
     * to column.columnStyle and keeps a different raw style only through the blank check at the
     * end.
     */
    public static NewColumn exchangeNewsColumn(Column column) {
        NewColumn newColumn = new NewColumn();
        newColumn.columnID = column.columnId;
        newColumn.setContributeStyle(column.getContributeStyle());
        newColumn.subscript = column.subscript;
        newColumn.subscriptPic = column.subscriptPic;
        newColumn.setColumnName(column.columnName);
        newColumn.setDescription(column.description);
        newColumn.imgBigUrl = column.imgBigUrl;
        newColumn.showCityPlace = column.showCityPlace;
        newColumn.tipOffType = column.tipOffType;
        newColumn.colLifeBg = column.colLifeBg;
        // The int relation id is stored as text, so 0 becomes "0" and 15 becomes "15".
        newColumn.colSubRelID = column.getColSubRelID() + "";
        if ("新闻".equals(column.columnStyle)) {
            newColumn.setColumnStyle("201");
        }
        if ("读报".equals(column.columnStyle)) {
            newColumn.setColumnStyle("102");
        }
        if ("报料".equals(column.columnStyle)) {
            newColumn.setColumnStyle("109");
        }
        if ("服务".equals(column.columnStyle)) {
            newColumn.setColumnStyle("103");
        }
        if ("专题库".equals(column.columnStyle)) {
            newColumn.setColumnStyle("201");
        }
        if ("生活".equals(column.columnStyle)) {
            newColumn.setColumnStyle("生活");
        }
        if ("推荐".equals(column.columnStyle)) {
            newColumn.setColumnStyle("推荐");
        }
        if ("订阅".equals(column.columnStyle)) {
            newColumn.setColumnStyle("订阅");
        }
        if ("本地".equals(column.columnStyle)) {
            newColumn.setColumnStyle("本地");
        }
        if ("视频".equals(column.columnStyle)) {
            newColumn.setColumnStyle("视频");
        }
        newColumn.setLinkUrl(column.linkUrl);
        newColumn.setTopCount(column.topCount);
        newColumn.setImgUrl(column.imgUrl);
        // Normalises the hide value to 0 or 1, so a source value of 3 is stored as 1.
        newColumn.isHide = column.isHide != 0 ? 1 : 0;
        newColumn.hasSubColumn = column.hasSubColumn;
        newColumn.setFullColumn(column.fullColumn);
        newColumn.keyword = column.keyword;
        // Concatenating with "" stores the text form of each display flag, so a value of 1 becomes
        // "1".
        newColumn.showColRead = column.showColRead + "";
        newColumn.showColPubTime = column.showColPubTime + "";
        newColumn.hideArticleSource = column.hideArticleSource;
        newColumn.accessType = column.accessType;
        newColumn.allowUserGroupID = column.allowUserGroupID;
        newColumn.labelID = column.labelID;
        // Same fallback as in the map converter: when no label matched, the Column's own getter
        // supplies the style.
        if (StringUtils.isBlank(newColumn.columnStyle)) {
            newColumn.columnStyle = column.getColumnStyle();
        }
        return newColumn;
    }

    /**
     * Converts the column wrapped in a NoticeColumn. getColumn() is called again for every field,
     * so it has to return a non-null column, or the first access throws NullPointerException.
     */
    public static Column exchangeNoticeColumn(NoticeColumn noticeColumn) {
        Column column = new Column();
        column.subscript = noticeColumn.getColumn().subscript;
        column.subscriptPic = noticeColumn.getColumn().subscriptPic;
        column.columnId = noticeColumn.getColumn().getColumnID();
        column.setColumnName(noticeColumn.getColumn().getColumnName());
        column.setDescription(noticeColumn.getColumn().getDescription());
        column.imgBigUrl = noticeColumn.getColumn().getImgBigUrl();
        // A relation id for which StringUtils.isEmpty holds gives 0. Any other text goes to
        // Integer.valueOf, so "12" gives 12.
        column.colSubRelID = StringUtils.isEmpty(noticeColumn.getColumn().colSubRelID) ? 0 : Integer.valueOf(noticeColumn.getColumn().colSubRelID);
        column.colLifeBg = noticeColumn.getColumn().colLifeBg;
        // This label table has no "视频" entry, so a "视频" style is carried over only by the
        // blank-style fallback at the end of the method.
        if ("新闻".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("201");
        }
        if ("读报".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("102");
        }
        if ("报料".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("109");
        }
        if ("服务".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("103");
        }
        if ("专题库".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("201");
        }
        if ("生活".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("生活");
        }
        if ("推荐".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("推荐");
        }
        if ("订阅".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("订阅");
        }
        if ("本地".equals(noticeColumn.getColumn().getColumnStyle())) {
            column.setColumnStyle("本地");
        }
        column.setLinkUrl(noticeColumn.getColumn().getLinkUrl());
        column.setTopCount(noticeColumn.getColumn().getTopCount());
        column.setColumnImgUrl(noticeColumn.getColumn().getImgUrl());
        // Any nonzero hide value from the wrapped column marks the result as forbidden.
        column.isForbidden = noticeColumn.getColumn().getIsHide() != 0;
        column.hasSubColumn = noticeColumn.getColumn().getHasSubColumn();
        column.setFullNodeName(noticeColumn.getColumn().getFullColumn());
        column.keyword = noticeColumn.getColumn().getKeyword();
        column.showColRead = noticeColumn.getColumn().getShowColRead();
        column.showColPubTime = noticeColumn.getColumn().getShowColPubTime();
        column.hideArticleSource = noticeColumn.getColumn().hideArticleSource;
        column.accessType = noticeColumn.getColumn().accessType;
        column.allowUserGroupID = noticeColumn.getColumn().allowUserGroupID;
        if (StringUtils.isBlank(column.columnStyle)) {
            column.columnStyle = noticeColumn.getColumn().getColumnStyle();
        }
        return column;
    }

    /**
     * Builds a minimal Column from a related small-video item. No style, description or relation
     * id is set. The item's pic1 serves as both the big image and the column image, and relUrl
     * becomes the link.
     */
    public static Column exchangeSmallRelatedNewColumn(SmallRelatedVideoBean relatedNewColumn) {
        Column column = new Column();
        column.subscript = relatedNewColumn.subscript;
        column.subscriptPic = relatedNewColumn.subscriptPic;
        column.columnId = relatedNewColumn.columnID;
        column.setColumnName(relatedNewColumn.columnName);
        column.imgBigUrl = relatedNewColumn.pic1;
        column.tipOffType = relatedNewColumn.tipOffType;
        column.setLinkUrl(relatedNewColumn.relUrl);
        column.setColumnImgUrl(relatedNewColumn.pic1);
        column.keyword = relatedNewColumn.keyword;
        column.accessType = relatedNewColumn.accessType;
        column.allowUserGroupID = relatedNewColumn.allowUserGroupID;
        return column;
    }

    /**
     * Converts a special-topic column entity. Like the notice converter, its label table leaves
     * "视频" to the blank-style fallback. It also copies importantPeNum and topicDetailType, which
     * the notice converter does not.
     */
    public static Column exchangeSpecialColumn(NewsSpecialDataResponse.ColumnEntity entity) {
        Column column = new Column();
        column.subscript = entity.subscript;
        column.subscriptPic = entity.subscriptPic;
        column.importantPeNum = entity.importantPeNum;
        column.columnId = entity.getColumnID();
        column.setColumnName(entity.getColumnName());
        column.setDescription(entity.getDescription());
        column.imgBigUrl = entity.imgBigUrl;
        // Unlike the notice converter, this one tests the id with StringUtils.isNumeric before
        // parsing, so text that fails the test is stored as 0 rather than passed to
        // Integer.valueOf.
        column.colSubRelID = StringUtils.isNumeric(entity.colSubRelID) ? Integer.valueOf(entity.colSubRelID) : 0;
        column.colLifeBg = entity.colLifeBg;
        column.tipOffType = entity.tipOffType;
        column.showColRead = entity.showColRead;
        column.showColPubTime = entity.showColPubTime;
        column.topicDetailType = entity.topicDetailType;
        if ("新闻".equals(entity.getColumnStyle())) {
            column.setColumnStyle("201");
        }
        if ("读报".equals(entity.getColumnStyle())) {
            column.setColumnStyle("102");
        }
        if ("报料".equals(entity.getColumnStyle())) {
            column.setColumnStyle("109");
        }
        if ("服务".equals(entity.getColumnStyle())) {
            column.setColumnStyle("103");
        }
        if ("专题库".equals(entity.getColumnStyle())) {
            column.setColumnStyle("201");
        }
        if ("生活".equals(entity.getColumnStyle())) {
            column.setColumnStyle("生活");
        }
        if ("推荐".equals(entity.getColumnStyle())) {
            column.setColumnStyle("推荐");
        }
        if ("订阅".equals(entity.getColumnStyle())) {
            column.setColumnStyle("订阅");
        }
        if ("本地".equals(entity.getColumnStyle())) {
            column.setColumnStyle("本地");
        }
        column.setLinkUrl(entity.getLinkUrl());
        column.setTopCount(entity.getTopCount());
        column.setColumnImgUrl(entity.getImgUrl());
        // Any nonzero hide value from the entity marks the column as forbidden.
        column.isForbidden = entity.getIsHide() != 0;
        column.hasSubColumn = entity.hasSubColumn;
        column.setFullNodeName(entity.fullNodeName);
        column.keyword = entity.keyword;
        column.accessType = entity.accessType;
        column.allowUserGroupID = entity.allowUserGroupID;
        if (StringUtils.isBlank(column.columnStyle)) {
            column.columnStyle = entity.getColumnStyle();
        }
        return column;
    }


    /**
     * Overload of exchangeNewsColumn for an audio article. It copies the article's column fields
     * into a NewColumn using the full label table, including "视频".
     */
    public static NewColumn exchangeNewsColumn(AudioArticleBean entity) {
        NewColumn newColumn = new NewColumn();
        newColumn.columnID = entity.columnID;
        newColumn.subscript = entity.subscript;
        newColumn.subscriptPic = entity.subscriptPic;
        newColumn.setColumnName(entity.columnName);
        newColumn.setDescription(entity.description);
        newColumn.imgBigUrl = entity.imgBigUrl;
        // The id goes through Integer.valueOf before it is turned back into text, so the stored
        // text is the parsed number. A value like "007", if it passes the check, is stored as "7".
        // Anything that fails the check becomes "0".
        newColumn.colSubRelID = StringUtils.isNumeric(entity.getColSubRelID()) ? Integer.valueOf(entity.getColSubRelID()) + "" : "0";
        newColumn.colLifeBg = entity.colLifeBg;
        newColumn.tipOffType = entity.tipOffType;
        if ("新闻".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("201");
        }
        if ("读报".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("102");
        }
        if ("报料".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("109");
        }
        if ("服务".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("103");
        }
        if ("专题库".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("201");
        }
        if ("生活".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("生活");
        }
        if ("推荐".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("推荐");
        }
        if ("订阅".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("订阅");
        }
        if ("本地".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("本地");
        }
        if ("视频".equals(entity.columnStyle)) {
            newColumn.setColumnStyle("视频");
        }
        newColumn.setLinkUrl(entity.linkUrl);
        newColumn.setTopCount(entity.topCount);
        newColumn.setImgUrl(entity.imgUrl);
        // Normalises the hide value to 0 or 1, the same way the Column-to-NewColumn converter
        // does.
        newColumn.isHide = entity.isHide != 0 ? 1 : 0;
        newColumn.hasSubColumn = entity.hasSubColumn;
        newColumn.setFullColumn(entity.fullColumn);
        newColumn.keyword = entity.keyword;
        newColumn.showColRead = entity.showColRead + "";
        newColumn.showColPubTime = entity.showColPubTime + "";
        newColumn.hideArticleSource = entity.hideArticleSource;
        newColumn.accessType = entity.accessType;
        newColumn.allowUserGroupID = entity.allowUserGroupID;
        newColumn.labelID = entity.labelID;
        if (StringUtils.isBlank(newColumn.columnStyle)) {
            newColumn.columnStyle = entity.getColumnStyle();
        }
        return newColumn;
    }

    /**
     * Takes the same audio source as the overload above, but the target is a Column. Here the
     * relation id stays an int, the hide value becomes the boolean isForbidden, and the display
     * flags become strings.
     */
    public static Column exchangeNewColumn(AudioArticleBean entity) {
        Column column = new Column();
        column.subscript = entity.subscript;
        column.subscriptPic = entity.subscriptPic;
        column.columnId = entity.columnID;
        column.setColumnName(entity.columnName);
        column.setDescription(entity.description);
        column.imgBigUrl = entity.imgBigUrl;
        column.colSubRelID = StringUtils.isNumeric(entity.getColSubRelID()) ? Integer.valueOf(entity.getColSubRelID()) : 0;
        column.colLifeBg = entity.colLifeBg;
        column.topicDetailType = entity.topicDetailType;
        column.colSubRelID = StringUtils.isNumeric(entity.getColSubRelID()) ? Integer.valueOf(entity.getColSubRelID()) : 0;
        if ("新闻".equals(entity.columnStyle)) {
            column.setColumnStyle("201");
        }
        if ("读报".equals(entity.columnStyle)) {
            column.setColumnStyle("102");
        }
        if ("报料".equals(entity.columnStyle)) {
            column.setColumnStyle("109");
        }
        if ("服务".equals(entity.columnStyle)) {
            column.setColumnStyle("103");
        }
        if ("专题库".equals(entity.columnStyle)) {
            column.setColumnStyle("201");
        }
        if ("生活".equals(entity.columnStyle)) {
            column.setColumnStyle("生活");
        }
        if ("推荐".equals(entity.columnStyle)) {
            column.setColumnStyle("推荐");
        }
        if ("订阅".equals(entity.columnStyle)) {
            column.setColumnStyle("订阅");
        }
        if ("本地".equals(entity.columnStyle)) {
            column.setColumnStyle("本地");
        }
        if ("视频".equals(entity.columnStyle)) {
            column.setColumnStyle("视频");
        }
        // After the style is decided, the link, top count and image are copied. imgUrl goes into
        // the column image through setColumnImgUrl.
        column.setLinkUrl(entity.linkUrl);
        column.setTopCount(entity.topCount);
        column.setColumnImgUrl(entity.imgUrl);
        column.isForbidden = entity.isHide != 0;
        column.hasSubColumn = entity.hasSubColumn;
        column.setFullNodeName(entity.fullColumn);
        column.keyword = entity.keyword;
        column.showColRead = entity.showColRead + "";
        column.showColPubTime = entity.showColPubTime + "";
        column.accessType = entity.accessType;
        column.allowUserGroupID = entity.allowUserGroupID;
        column.labelID = entity.labelID;
        if (StringUtils.isBlank(column.columnStyle)) {
            column.columnStyle = entity.getColumnStyle();
        }
        return column;
    }


    /**
     * Converts a recommended sub-column entry. Its style is passed through unchanged with no label
     * table, and the blank check at the end then takes the getter's value instead.
     */
    public static Column exchangeNewColumn(RecSubColumnsTypeBean.RecSubListBean.RecSubsBean entity) {
        Column column = new Column();
        column.subscript = entity.subscript;
        column.subscriptPic = entity.subscriptPic;
        column.columnId = entity.columnID;
        column.setColumnName(entity.columnName);
        column.setDescription(entity.description);
        column.imgBigUrl = entity.imgBigUrl;
        column.colLifeBg = entity.colLifeBg;
        // topicDetailType is turned into text only for the numeric test. If the text fails
        // StringUtils.isNumeric, 0 is stored; otherwise the original value is kept.
        column.topicDetailType = StringUtils.isNumeric(entity.topicDetailType+"") ? entity.topicDetailType : 0;
        column.videoType = entity.videoType;
        column.setColumnStyle(entity.columnStyle);
        column.setLinkUrl(entity.linkUrl);
        column.setTopCount(entity.topCount);
        column.setColumnImgUrl(entity.imgUrl);
        // isHide is a boxed number here, so calling intValue() on a null reference throws
        // NullPointerException. Every entry must therefore carry a hide value.
        column.isForbidden = entity.isHide.intValue() != 0;
        column.hasSubColumn = entity.hasSubColumn;
        column.setFullNodeName(entity.fullColumn);
        column.keyword = entity.keyword;
        column.showColRead = entity.showColRead + "";
        column.showColPubTime = entity.showColPubTime + "";
        // Unlike the small-video converter, this one carries over the article-source, access-type
        // and user-group settings. The target otherwise falls back to whatever Column holds at
        // construction.
        column.hideArticleSource = entity.hideArticleSource;
        column.accessType = entity.accessType;
        column.allowUserGroupID = entity.allowUserGroupID;
        if (StringUtils.isBlank(column.columnStyle)) {
            column.columnStyle = entity.getColumnStyle();
        }
        return column;
    }
}
