package app.presenter;

import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import ui.ServiceColumnsView;

import retrofit2.Call;

/**
 * Loads service columns for a column id. retryCount limits token-expiry retries in
 * ServiceColumnsCallback to 3.
 */
public class ServiceColumnsPresenter implements BasePresenter {

    ServiceColumnsView view;
    Call call;
    public int retryCount =0;
    public ServiceColumnsPresenter(ServiceColumnsView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * Clears the view, and call when a request exists. Callbacks check view for null before using
     * it.
     */
    public void release() {
        if (call != null) {
            call = null;
        }
        view = null;
    }

    public void loadServiceColumns(final int columnId) {
        ApiClient.getInstance().fetchAppToken(new ServiceColumnsTask(this, columnId));
    }
}
