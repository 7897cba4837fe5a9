/*
 * Receives the push history, with one list of string maps for each page.
 */
package views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the push history: a first page after a refresh, the next page after paging; null when a
 * page failed or was empty.
 */
public interface PushHistoryView {
    /**
     * Each HashMap holds one pushed message as string key/value pairs.
     */
    void getNewData(ArrayList<HashMap<String, String>> data);

    void getNextData(ArrayList<HashMap<String, String>> data);
}
