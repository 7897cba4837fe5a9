package com.belvaren.czzx.bean;

/**
 * A notice's column.
 */
public class NoticeColumn {
    private NewColumn column;

    public NewColumn getColumn() {
        return column;
    }
}
