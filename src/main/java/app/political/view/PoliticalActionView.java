package app.political.view;

import mvp.BaseView;

/**
 * View contract for PoliticalSubmitPresenter: uploaded media URLs, upload progress, errors, loading
 * and the outcome of a submission.
 */
public interface PoliticalActionView extends BaseView {


    /**
     * The uploaded video file's URL, or "" when the upload failed.
     */
    void showMessage(String url);

    void showError(String error);

    /**
     * An upload's progress in percent, with its media type (1 video, 2 audio).
     */
    void setPlayProgress(long percent, int mediaType);

    /**
     * The outcome of submitPolitical: true when the backend accepted it.
     */
    void setLoading(boolean success);

    /**
     * The uploaded audio file's URL, or "" when the upload failed.
     */
    default void showAudioMessage(String url) {
    }

}
