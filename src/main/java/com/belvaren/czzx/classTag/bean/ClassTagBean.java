/*
 * One label as parsed data: a numeric id and the name to show.
 */
package com.belvaren.czzx.classTag.bean;

/**
 * An interest label: its id and name.
 */
public class ClassTagBean {
    public int id;
    public String tagName;
}
