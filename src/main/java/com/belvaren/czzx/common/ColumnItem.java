/*
 * Binds a parsed column to the view built for it; both are fixed at construction.
 * ColumnManager.loadColumn delivers one of these.
 */
package com.belvaren.czzx.common;

import android.view.View;

import com.belvaren.czzx.bean.NewColumn;

/**
 * A column with the view that shows it.
 */
public class ColumnItem {
    private final NewColumn column;
    private final View view;

    public ColumnItem(NewColumn column, View view) {
        this.column = column;
        this.view = view;
    }

    public NewColumn getColumn() {
        return column;
    }

    public View getView() {
        return view;
    }
}
