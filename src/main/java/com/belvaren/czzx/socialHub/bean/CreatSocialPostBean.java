/*
 * Fields of a new circle post. Every field starts as an empty string, so one never set reads as ""
 * rather than null.
 */
package com.belvaren.czzx.socialHub.bean;

/**
 * A new post of circle aid; the optional fields stay empty.
 */
public class CreatSocialPostBean {
    public String content = "";
    public String aid = "";
    public String attach = "";
    public String attachType = "";
    public String gpsPosition = "";
    public String takePhotoTime = "";
    public String takePhotoPosition = "";
    public String categoryID = "";
    public String areaID = "";
}
