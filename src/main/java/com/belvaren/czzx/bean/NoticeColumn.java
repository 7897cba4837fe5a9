/*
 * Wraps the single column that a notice refers to; getColumn returns null when the data carried
 * none.
 */
package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A notice that points to a column.
 */
public class NoticeColumn implements Serializable {
    private NewColumn column;

    public NewColumn getColumn() {
        return column;
    }
}
