/*
 * A presenter that binds an EPaperView and starts loading for it.
 */
package app.epaper;

import app.view.EPaperView;

public interface Presenter {

    void detachView();

    void attachView(EPaperView view);

    void start();
}
