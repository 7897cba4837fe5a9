/*
 * Tells a button callback whether the positive or negative button was pressed.
 */
package com.belvaren.czzx.widget.materialdialogs;

/**
 * Which of a dialog's buttons was pressed.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE
}
