/*
 * Loads e-paper data through AccountGuard and pushes the outcome to whichever EPaperView is
 * attached: a loading flag on start, then the response or an error.
 */
package app.epaper;

import com.belvaren.czzx.digital.epaperhistory.bean.EPaperResponse;

import app.request.AccountGuard;
import callback.ResultCallback;
import app.view.EPaperView;

public class EPaperPresenter implements Presenter {

    private EPaperView view;

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void attachView(EPaperView view) {
        this.view = view;
    }

    @Override
    public void start() {
        AccountGuard.getInstance().request(new ResultCallback<EPaperResponse>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.setLoading(true);
                }
            }

            @Override
            public void onSuccess(EPaperResponse eo) {
                handleSuccess(eo);
            }

            @Override
            public void onFailure(EPaperResponse eo) {
                handleError(eo);
            }

            private void handleSuccess(EPaperResponse response) {
                // The view may have been detached before the reply arrives; this check keeps a
                // late reply from touching it.
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                view.setView(response);
            }

            private void handleError(EPaperResponse eo) {
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                // The failure payload is dropped, and the view gets a Throwable with no message.
                view.showError(new Throwable());
            }
        }, null);
    }
}
