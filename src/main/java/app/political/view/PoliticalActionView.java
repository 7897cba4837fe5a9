package app.political.view;

import mvp.BaseView;

/**
 * View contract for political actions: messages, errors, playback progress and loading state.
 */
public interface PoliticalActionView extends BaseView {


    void showMessage(String msg);

    void showError(String error);

    void setPlayProgress(long position, int duration);

    void setLoading(boolean isShow);

    /**
     * The uploaded audio file's URL, or "" when the upload failed.
     */
    default void showAudioMessage(String msg) {
    }

}
