package com.belvaren.czzx.audio.bean;

/**
 * The article that the audio player is playing.
 */
public class AudioArticleBean {
}
