/*
 * Keeps one shared reference to a ProgressDialog so that upload code can show, retitle, update and
 * dismiss it. Every method does nothing until a dialog has been handed over with setDialog.
 */
package app.dialog;

import android.app.ProgressDialog;

/**
 * Updates the upload progress dialog of the screen that is uploading (the screen hands it over
 * with setDialog), from classes that have no screen at hand.
 */
public class ProgressDialogHelper {
    private static final ProgressDialogHelper instance = new ProgressDialogHelper();
    /**
     * Held until replaced, and setDialog(null) turns every method back into a no-op.
     */
    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        return instance;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void show(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The title: title and the percentage done.
     */
    public void updateProgress(String title, float percent) {
        if (dialog != null) {
            // The cast cuts off the fraction rather than rounding, so title "Uploading" with 42.9
            // shows "Uploading 42%".
            dialog.setTitle(title + " " + (int) percent + "%");
        }
    }

    public void updateProgressMessage(String msg, float percent) {
        if (dialog != null) {
            dialog.setMessage(msg);
            // The same truncation applies here, so 99.9 shows as 99 until the value reaches 100.
            dialog.setProgress((int) percent);
        }
    }
}
