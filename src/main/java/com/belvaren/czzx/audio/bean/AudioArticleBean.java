package com.belvaren.czzx.audio.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The article that the audio player is playing.
 */
public class AudioArticleBean {
    public int fileID;
    public String title;
    public int readCount;

    public static List<AudioArticleBean> arrayBeanFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<AudioArticleBean>>() {
        }.getType());
    }
}
