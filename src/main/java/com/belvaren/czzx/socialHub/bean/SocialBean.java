/*
 * A create-circle draft of title, description and image paths. It is Serializable, so it can
 * travel in an Intent extra or Bundle.
 */
package com.belvaren.czzx.socialHub.bean;

import java.io.Serializable;

/**
 * The half-filled create-circle form, kept as a draft.
 */
public class SocialBean implements Serializable {
    public String title;
    public String content;
    public String headerImgPath;
    public String bgImgPath;
    public boolean saveFlag;
}
