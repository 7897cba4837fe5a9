/*
 * Each public method hands its parameters to AccountService or ApiClient, with a callback that
 * maps the reply to one RegisterView method. The Answer adapter turns AccountService's
 * BoolResultCallback into a (success, text) pair, so the code, register and password calls share
 * one shape. sendVerifyCode and sendVoiceCode make the same service call; they differ only in the
 * isVoice value the caller puts in params and in the view method that receives the answer.
 * bindInvitedCode goes through ApiClient.requestWithSign and builds a JSON reply itself on
 * failure, so the view parses one format.
 */
package presenter;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.memberCenter.beans.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.account.AccountService;
import app.api.ApiClient;
import callback.ResultCallback;
import contract.RegisterView;
import listener.BoolResultCallback;

/**
 * The registration screen's calls: codes by SMS or voice, registering, resetting the password and
 * binding an invite code. Each answer goes to the matching RegisterView method.
 */
public class RegisterPresenter {
    private final RegisterView view;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    /**
     * params: sid, appName, countryCode, mobile, isVoice "0", Platform and the slide check's
     * csessionid, nc_token, nc_scene, sig.
     */
    public void sendVerifyCode(HashMap params) {
        AccountService.getInstance().sendVerifyCode(params, new Answer() {
            @Override
            void done(boolean success, String message) {
                view.loadvalidateCode(success, message);
            }
        });
    }

    /**
     * The same as sendVerifyCode with isVoice "1": the code comes by a voice call.
     */
    public void sendVoiceCode(HashMap params) {
        AccountService.getInstance().sendVerifyCode(params, new Answer() {
            @Override
            void done(boolean success, String message) {
                view.loadVoiceCode(success, message);
            }
        });
    }

    /**
     * params: nickName, countryCode, mobile, password (encrypted), verifyCode, sid, owncity,
     * encryptMode, [otherID]. The view gets the new account, or null and the failure text.
     */
    public void register(HashMap params) {
        AccountService.getInstance().register(params, new Answer() {
            @Override
            void done(boolean success, String message) {
                // On failure the account is null and message holds the error text, or "" when none
                // came.
                view.registComplete(success, success ? Account.objectFromData(message) : null, message);
            }
        });
    }

    /**
     * params: mobile, password (encrypted), sid, encryptMode, countryCode, isForgetOrRegist,
     * verifyCode.
     */
    public void modifyPassword(HashMap params) {
        AccountService.getInstance().forgetPassword(params, new Answer() {
            @Override
            void done(boolean success, String message) {
                view.forgetPwd(success, message);
            }
        });
    }

    /**
     * Credits the invite code to the new account uid. The view gets the reply JSON
     * {success, msg}, also when the request failed.
     */
    public void bindInvitedCode(String uid, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("inviteCode", code);
        String url = ReaderApplication.getInstace().getUcUrl() + "bindInviteCode";
        // uid and code are joined with no separator: uid 42 and code AB give 42AB as the fourth
        // argument.
        ApiClient.getInstance().requestWithSign(url, "/api/bindInviteCode", params, uid + code, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // The reply text reaches the view as it came.
                view.registInvitedCode(true, (String) result);
            }

            @Override
            public void onFailure(Object result) {
                // A failure whose value is "timeout" gives {"success":false,"msg":"timeout"}; a
                // null value gives an empty msg.
                JSONObject reply = new JSONObject();
                try {
                    reply.put("success", false).put("msg", result == null ? "" : result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.registInvitedCode(false, reply.toString());
            }
        });
    }

    /**
     * AccountService's two-flag answer as (success, text): the reply body, or the failure message.
     */
    private abstract static class Answer implements BoolResultCallback {
        abstract void done(boolean success, String message);

        @Override
        public void onStart() {
        }

        /**
         * The ok flag is ignored; reaching onSuccess counts as success.
         */
        @Override
        public void onSuccess(boolean ok, String body) {
            done(true, body);
        }

        @Override
        public void onFailure(boolean ok, Object msg) {
            // A null failure message becomes "", so done never receives null. Any other object is
            // turned into text with String.valueOf.
            done(false, msg == null ? "" : String.valueOf(msg));
        }
    }
}
