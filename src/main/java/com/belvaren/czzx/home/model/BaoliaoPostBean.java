/*
 * A mutable form model: the text fields start as empty strings rather than null, and
 * attachmentBean and its lists start empty, so files can be appended and read without null checks.
 */
package com.belvaren.czzx.home.model;

import java.util.ArrayList;

/**
 * One tip-off as the form fills it in and the presenters sign and send it.
 */
public class BaoliaoPostBean {
    public String attachment;
    public String sid;
    public String userID;
    public String deviceID;
    public String source;
    public String phone = "";
    public String userName = "";
    public String topic = "";
    public String content = "";
    public String sign;
    public String locationAddress = "";
    public String reporterID = "";
    public String reporterName = "";
    /**
     * classifyID and both coordinates stay 0 until set, and sid, userID, deviceID, source, sign
     * and attachment stay null.
     */
    public int classifyID;
    public double locationLongitude;
    public double locationLatitude;
    public AttachmentBean attachmentBean = new AttachmentBean();

    /**
     * The uploaded files' URLs: photos, videos and the videos' cover pictures.
     */
    public static class AttachmentBean {
        public ArrayList<String> pics = new ArrayList<>();
        public ArrayList<String> videos = new ArrayList<>();
        public ArrayList<String> videoPics = new ArrayList<>();
    }
}
