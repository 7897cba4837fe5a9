/*
 * Holds a list of columns, channel entries, app-closing texts and one extra column, all parsed
 * from JSON by Gson. Gson matches JSON keys to the field names.
 */
package com.belvaren.czzx.welcome.beans;

import com.google.gson.Gson;
import com.belvaren.czzx.bean.NewColumn;

import java.io.Serializable;
import java.util.ArrayList;

import logging.Logger;

public class ColumnsResponse implements Serializable {

    public ArrayList<NewColumn>    columns;
    public ArrayList<ChannelBean> channel;
    public String                 closeApp;
    public String                 closeAppTitle;
    public String                 closeAppContent;
    public NewColumn              column;
    public String                 serviceOrLocalData;

    /**
     * Any parse failure, such as malformed JSON, is logged with its message and printed, and then
     * null is returned, so callers must check for null.
     */
    public static ColumnsResponse objectFromData(String str) {
        try {

            return new Gson().fromJson(str, ColumnsResponse.class);
        } catch (Exception e) {
            Logger.log("log", "=====" + e.getMessage());
            e.printStackTrace();
        }

        return null;

    }

    public class ChannelBean implements Serializable {

        public int    cid;
        public String name;
        public int    id;
        public int    type;
    }
}
