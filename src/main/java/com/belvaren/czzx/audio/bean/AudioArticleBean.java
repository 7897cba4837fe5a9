package com.belvaren.czzx.audio.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The article that the audio player is playing.
 */
public class AudioArticleBean {
    public int fileID;
    public String title;
    public int readCount;

    public static List<AudioArticleBean> arrayBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<AudioArticleBean>>() {
        }.getType());
    }

    /** The article's column, as the column converters read it. */
    public int columnID, topCount, isHide, hasSubColumn, topicDetailType;
    public String columnName, description, columnStyle, linkUrl, imgUrl, fullColumn, colSubRelID;
    public String subscript, subscriptPic, imgBigUrl, colLifeBg, tipOffType, keyword, showColRead, showColPubTime;
    public String hideArticleSource, accessType, allowUserGroupID, labelID;

    public String getColSubRelID() {
        return colSubRelID;
    }

    public String getColumnStyle() {
        return columnStyle;
    }
}
