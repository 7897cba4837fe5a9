/*
 * A screen contract for the e-paper that switches a loading state, shows the parsed issue list or
 * shows an error.
 */
package app.view;

import com.belvaren.czzx.digital.epaperhistory.bean.EPaperResponse;

/**
 * The e-paper screen.
 */
public interface EPaperView {
    void setLoading(boolean loading);

    void setView(EPaperResponse response);

    void showError(Throwable error);
}
