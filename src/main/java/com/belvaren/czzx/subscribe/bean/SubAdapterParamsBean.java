/*
 * Public fields a SubAdapter is built from. mContext is used for inflating and creating its views,
 * and dataList is taken as its initial rows.
 */
package com.belvaren.czzx.subscribe.bean;

import android.content.Context;

import com.belvaren.czzx.bean.Column;

import java.util.ArrayList;

/**
 * What a SubAdapter is built from: its rows, their column and the list style.
 */
public class SubAdapterParamsBean {
    public Context mContext;
    public ArrayList dataList;
    public Column column;
    public int listStyle;
}
