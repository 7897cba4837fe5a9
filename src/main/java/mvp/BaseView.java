/*
 * Callbacks a presenter drives; showNetError defaults to doing nothing, so overriding it is
 * optional.
 */
package mvp;

/**
 * What every presenter's screen shows while it works.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    default void showNetError() {
    }
}
