/*
 * Two private string fields, the video cover picture and the video, read through getters.
 */
package com.belvaren.czzx.topicPlus.bean;

/**
 * A video discussion's attachment: the uploaded video and its cover picture.
 */
public class TopicBean {
    private String videoPics;
    private String videos;

    public String getVideoPics() {
        return videoPics;
    }

    public String getVideos() {
        return videos;
    }
}
