/*
 * Holds the labels for the title-image layouts, indexed so that a picker position names the
 * layout. The video array is the article array without its last entry, so shared positions keep
 * the same meaning.
 */
package com.belvaren.czzx.common;

/**
 * The title-image layouts the publish screens offer, by position: single, big, three. A video
 * article has no three-image layout.
 */
public class TitleImageOptions {
    public static final String[] ARTICLE_TITLE_IMAGE_TYPES = {"单图", "大图", "三图"};
    public static final String[] VIDEO_TITLE_IMAGE_TYPES = {"单图", "大图"};
}
