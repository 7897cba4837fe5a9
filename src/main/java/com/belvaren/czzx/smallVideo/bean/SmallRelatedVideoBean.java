/*
 * A serializable record of a related small video and its column, as plain public fields.
 */
package com.belvaren.czzx.smallVideo.bean;

import java.io.Serializable;

/**
 * A small video related to the one shown, with its column.
 */
public class SmallRelatedVideoBean implements Serializable {
    public int columnID;
    public String columnName, pic1, relUrl, subscript, subscriptPic, tipOffType, keyword, accessType, allowUserGroupID;
}
