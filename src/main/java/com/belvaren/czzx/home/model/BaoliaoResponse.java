/*
 * A response holder with two public fields; a new instance has success false and msg null.
 */
package com.belvaren.czzx.home.model;

/**
 * The outcome of a tip-off submission, as the form is told it.
 */
public class BaoliaoResponse {
    public String msg;
    public boolean success;
}
