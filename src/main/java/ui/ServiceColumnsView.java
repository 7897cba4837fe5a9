/*
 * Receives a column and its child columns in a single call.
 */
package ui;

import com.belvaren.czzx.bean.NewColumn;

import java.util.List;

/**
 * The screen of a local-service column and its children; both are null when loading failed.
 */
public interface ServiceColumnsView {
    /**
     * Both arguments come together, so a view can treat a null column as a failed load.
     */
    void onColumnsLoaded(NewColumn column, List<NewColumn> columns);
}
