package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as the backend describes it.
 */
public class NewColumn implements Serializable {
    public int columnID;
    public String columnName;
    public String description;
    public String imgUrl;
    public String keyword;

    public NewColumn() {
    }
}
