package com.belvaren.czzx.smallVideo.bean;

/**
 * A small video related to the one playing, with its column.
 */
public class SmallRelatedVideoBean {
    public int columnID;
    public int tipOffType;
    public int accessType;
    public String columnName;
    public String pic1;
    public String relUrl;
    public String keyword;
    public String subscript;
    public String subscriptPic;
    public String allowUserGroupID;
}
