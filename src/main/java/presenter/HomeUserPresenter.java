/*
 * Wraps AccountService's two login calls. Each call gets a LoginAnswer that remembers which kind
 * of login it was, so loginComplete can tell them apart. The answer brackets the call with
 * showLoading and hideLoading and parses the success text into an Account. On failure the view
 * gets hideLoading, then showError, then loginComplete with null, in that order.
 */
package presenter;

import android.content.Context;

import com.belvaren.czzx.memberCenter.beans.Account;
import com.belvaren.czzx.welcome.presenter.BasePresenter;

import java.util.HashMap;

import app.account.AccountService;
import callback.ResultCallback;
import contract.LoginView;

/**
 * Logs the user in through AccountService and hands the account to the view: loginComplete(account,
 * false) after a mobile login, (account, true) after a third-party login, with a null account
 * when the login failed (the server's text goes to showError first).
 */
public class HomeUserPresenter implements BasePresenter {
    private final LoginView view;

    public HomeUserPresenter(Context context, LoginView view) {
        this.view = view;
    }

    /**
     * params: countryCode, mobile, password (encrypted), sid.
     */
    public void loginUser(HashMap params) {
        AccountService.getInstance().login(params, new LoginAnswer(false));
    }

    /**
     * params: sid, code (the platform's user id), uType, nickName, owncity, [unionid]; userPhoto is
     * the account's picture on the platform.
     */
    public void thirdLogin(HashMap<String, String> params, String userPhoto) {
        // faceUrl is added to the caller's own map, which changes it in place.
        params.put("faceUrl", userPhoto);
        AccountService.getInstance().loginByOther(params, new LoginAnswer(true));
    }

    /**
     * An inner class, so it can reach the presenter's view.
     */
    private class LoginAnswer implements ResultCallback<String> {
        private final boolean thirdLogin;

        LoginAnswer(boolean thirdLogin) {
            this.thirdLogin = thirdLogin;
        }

        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(String userJson) {
            view.hideLoading();
            view.loginComplete(Account.objectFromData(userJson), thirdLogin);
        }

        @Override
        public void onFailure(String msg) {
            view.hideLoading();
            view.showError(msg);
            view.loginComplete(null, thirdLogin);
        }
    }
}
