package app.presenter;

import android.content.Context;

import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import ui.MyTipOffsView;

import retrofit2.Call;

/**
 * Loads the user's tip-offs page by page. type goes into both the signature and the query.
 * retryCount limits token-expiry retries to 3; a loaded list sets it back to 0.
 */
public class MyTipOffsPresenter implements BasePresenter {

    MyTipOffsView view;
    Call call;
    int type;
    private Context context;
    public int retryCount =0;

    public MyTipOffsPresenter(Context context, int type, MyTipOffsView view) {
        this.context = context;
        this.type = type;
        this.view = view;
        // The loading indicator appears at construction, before any request. Callbacks hide it on
        // a list or a failure.
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void start() {

    }

    public void cancelRequest() {
        if(call != null){
            call.cancel();
            call = null;
        }
    }

    public void loadMyTipOffs(final String key, final int page, final int size) {
        ApiClient.getInstance().fetchAppToken(new MyTipOffsTask(this,key, page, size));
    }
}
