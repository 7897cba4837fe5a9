/*
 * A Serializable Gson bean that carries an article through three uses: the audio player's item,
 * the column fields that converters read, and a user contribution being published. A contribution
 * carries its pictures, video paths, topic and labels. arrayBeanFromData parses a JSON array and
 * objectFromData2 one object, and the rest are plain getters and setters over public fields.
 */
package com.belvaren.czzx.audio.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The article that the audio player is playing.
 */
public class AudioArticleBean implements java.io.Serializable {
    public int fileID;
    public String title;
    public int readCount;

    public static List<AudioArticleBean> arrayBeanFromData(String str) {
        // The TypeToken subclass keeps the element type, so Gson builds AudioArticleBean items
        // rather than maps.
        return new Gson().fromJson(str, new TypeToken<ArrayList<AudioArticleBean>>() {
        }.getType());
    }

    /** The article's column, as the column converters read it. */
    public int columnID, topCount, isHide, hasSubColumn, topicDetailType;
    /**
     * Kept as the strings the JSON gives, even where a value looks numeric.
     */
    public String columnName, description, columnStyle, linkUrl, imgUrl, fullColumn, colSubRelID;
    public String subscript, subscriptPic, imgBigUrl, colLifeBg, tipOffType, keyword, showColRead, showColPubTime;
    public String hideArticleSource, accessType, allowUserGroupID, labelID;

    public String getColSubRelID() {
        return colSubRelID;
    }

    public String getColumnStyle() {
        return columnStyle;
    }

    /** A contribution's fields, and what the publish screens hand on (the "changeData" extra). */
    public String pic1, pic2, pic3, content, topicName;
    public String videoUrl, videoImgUrl, videoUrlLocalPath, videoImgUrlLocalPath;
    public int bigPic, isTripleGraph, isThreeArticleImg, articleType;
    /** The topic the contribution belongs to; 0: none. */
    public long linkID;
    /** The title-image layout the publish screen shows: 0 single, 1 big, 2 three. */
    public int titleImageType;
    /**
     * An absent labels key keeps this empty list, because Gson builds the bean through its no-arg
     * constructor, while an explicit JSON null replaces it.
     */
    public List<labelsBean> labels = new ArrayList<>();

    /** One interest label of a contribution. */
    public static class labelsBean implements java.io.Serializable {
        public int labelID;
        public String labelName;
    }

    public static AudioArticleBean objectFromData2(String str) {
        // The same Gson mapping as arrayBeanFromData, but for a single JSON object.
        return new Gson().fromJson(str, AudioArticleBean.class);
    }

    public int getFileID() {
        return fileID;
    }

    public String getTitle() {
        return title;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getLinkID() {
        return linkID;
    }

    public int getBigPic() {
        return bigPic;
    }

    public void setBigPic(int bigPic) {
        this.bigPic = bigPic;
    }

    public int getIsTripleGraph() {
        return isTripleGraph;
    }

    public int getIsThreeArticleImg() {
        return isThreeArticleImg;
    }

    /** 2: a video article. */
    public int getArticleType() {
        return articleType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    /** The video file on the device, before it is uploaded. */
    public String getVideoUrlLocalPath() {
        return videoUrlLocalPath;
    }

    /** The cover picture on the device, before it is uploaded. */
    public String getVideoImgUrlLocalPath() {
        return videoImgUrlLocalPath;
    }

    public List<labelsBean> getLabels() {
        // Returns the live list, so callers can add or remove labels in place.
        return labels;
    }

    public void setLabels(List<labelsBean> labels) {
        // Stores the list given, not a copy, so later changes to it show in the bean.
        this.labels = labels;
    }
}
