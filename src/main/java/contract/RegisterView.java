/*
 * Every result callback carries a success flag and the reply or failure text; registComplete also
 * carries the account.
 */
package contract;

import com.belvaren.czzx.memberCenter.beans.Account;

import mvp.BaseView;

/**
 * The registration screen: what registering, resetting the password, sending a code and binding
 * an invite code answered. The String is the reply as sent (JSON) or a failure text.
 */
public interface RegisterView extends BaseView {
    void registComplete(boolean success, Account account, String message);

    void forgetPwd(boolean success, String message);

    void loadvalidateCode(boolean success, String message);

    void loadVoiceCode(boolean success, String message);

    void registInvitedCode(boolean success, String message);

    /**
     * Unlike the other methods, this one asks the screen for a boolean answer instead of reporting
     * a result.
     */
    boolean canBackFinish();
}
