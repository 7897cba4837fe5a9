/*
 * Callbacks a login presenter uses to report to its screen; only loginComplete must be
 * implemented.
 */
package contract;

import com.belvaren.czzx.memberCenter.beans.Account;

import mvp.BaseView;

/**
 * A screen that logs the user in. loginComplete gets the account (null when the login failed)
 * and whether it came from a third-party login; modifyInfo gets the reply of a phone binding.
 */
public interface LoginView extends BaseView {
    void loginComplete(Account account, boolean fromThirdLogin);

    /**
     * The no-op default lets login screens that never bind a phone skip this callback.
     */
    default void modifyInfo(String result) {
    }
}
