/*
 * Forwards the bind-phone parameters to UserInfoManager.modifyUserInfo and passes whatever string
 * comes back, on success and failure alike, to modifyInfo. The view must parse that string to tell
 * the outcomes apart. No loading state is shown, since onStart does nothing.
 */
package presenter;

import java.util.HashMap;

import app.account.UserInfoManager;
import callback.ResultCallback;
import contract.LoginView;

/**
 * Binds or changes the logged-in user's phone (a profile change through UserInfoManager) and hands
 * the reply to the view's modifyInfo: the server's JSON, or "" when no reply came.
 */
public class LoginPresenter {
    private final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Nothing to prepare: UserInfoManager fetches the app token for each call.
     */
    public void init() {
    }

    /**
     * params: sid, uid, password (the third-party openId), encryptMode, otherPhone.
     */
    public void bindPhone(HashMap params) {
        UserInfoManager.getInstance().modifyUserInfo(params, new ResultCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                view.modifyInfo(result);
            }

            @Override
            public void onFailure(String result) {
                view.modifyInfo(result);
            }
        });
    }
}
