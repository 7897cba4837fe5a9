/*
 * Holds the view, the pending call and the token retry counter that SunColumnsTask and
 * SunColumnsCallback share. Each request starts by fetching an app token.
 */
package app.presenter;

import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import ui.SunColumnsView;

import retrofit2.Call;

public class SunColumnsPresenter implements BasePresenter {

    SunColumnsView view;
    Call call;
    public int retryCount =0;
    public SunColumnsPresenter(SunColumnsView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    public void loadSunColumns(final int columnId) {
        ApiClient.getInstance().fetchAppToken(new SunColumnsTask(this, columnId));
    }
}
