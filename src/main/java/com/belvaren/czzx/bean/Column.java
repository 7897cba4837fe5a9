package com.belvaren.czzx.bean;

import java.io.Serializable;

/**
 * A column as a list screen is given it; columnId -1 is a list of the user's own.
 */
public class Column implements Serializable {
    public int columnId;
}
