/*
 * Receives the subscribed columns as raw JSON text, which the view then parses.
 */
package views;

/**
 * Shows the subscribed columns, given as the reply's JSON text ("" when loading failed).
 */
public interface SubColumnsView {
    void getSubColumnsView(String json);
}
