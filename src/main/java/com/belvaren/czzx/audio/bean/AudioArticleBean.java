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

    // The article's column, as ExchangeColumnBean converts it.
    public int columnID;
    public int topCount;
    public int isHide;
    public int hasSubColumn;
    public int tipOffType;
    public int accessType;
    public int labelID;
    public int topicDetailType;
    public String columnName;
    public String description;
    public String columnStyle;
    public String linkUrl;
    public String imgUrl;
    public String fullColumn;
    public String imgBigUrl;
    public String colLifeBg;
    public String colSubRelID;
    public String keyword;
    public String showColRead;
    public String showColPubTime;
    public String hideArticleSource;
    public String subscript;
    public String subscriptPic;
    public String allowUserGroupID;

    public String getColSubRelID() {
        return colSubRelID;
    }

    public String getColumnStyle() {
        return columnStyle;
    }
}
