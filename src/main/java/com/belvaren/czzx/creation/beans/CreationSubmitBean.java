/*
 * A plain serializable holder with public fields and no logic, so the whole contribution can be
 * written and read back by Java serialization.
 */
package com.belvaren.czzx.creation.beans;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One contribution as the publish screens submit it and keep it as the local draft: its text,
 * title images (pic1 to pic3, single or big in pic1), topic (linkID), labels and video.
 */
public class CreationSubmitBean implements Serializable {
    /**
     * Fixed at 1 so that drafts written earlier still read back after compatible field changes;
     * changing it makes stored drafts fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String content, title, pic1, pic2, pic3, topicName;
    /**
     * Field names are part of the serialized form, so renaming one, isDarft included, stops older
     * drafts from restoring its value.
     */
    public int bigPic, isThreeArticleImg, isDarft, titleImageType;
    public long linkID, topicID;
    /**
     * The contribution being edited; 0 for a new one.
     */
    public int aid;
    /**
     * The draft is to be restored when the screen opens again.
     */
    public boolean saveFlag;
    /**
     * The selected interest labels: id to id as text.
     */
    public HashMap<Integer, String> currentLabelID;
    public boolean isVideoArticle;
    public String videoHttpPath, videoPicHttpPath, videoPicPath, videoFilePath;
}
