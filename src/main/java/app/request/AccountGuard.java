/*
 * A singleton whose one working method asks the signed API client for the e-paper issue list of
 * site CommonParams.SID. It parses the returned string with Gson into EPaperResponse and relays
 * each stage to the caller's callback.
 */
package app.request;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.digital.epaperhistory.bean.EPaperResponse;
import com.google.gson.Gson;

import java.util.Collections;

import app.api.ApiClient;
import callback.ResultCallback;

/**
 * Guards the account: its class object is the lock that account-wide state is created under.
 * It also loads the e-paper.
 */
public class AccountGuard {
    private static final AccountGuard instance = new AccountGuard();

    public static AccountGuard getInstance() {
        return instance;
    }

    /**
     * Loads the e-paper's issues (a signed GET of /api/getEPaperListDy). callback hears onStart,
     * then onSuccess with the issues or onFailure with null. extra is not used (callers pass null).
     */
    public void request(final ResultCallback<EPaperResponse> callback, Object extra) {
        // The inner callback is raw, so the result arrives as Object and has to be cast before
        // parsing.
        ApiClient.getInstance().requestSigned("/api/getEPaperListDy", Collections.singletonMap("sid", CommonParams.SID), "", new ResultCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Object result) {
                EPaperResponse response;
                try {
                    // A result that is not a String (ClassCastException) or not valid JSON
                    // (JsonSyntaxException) is a RuntimeException and becomes onFailure(null).
                    // Gson returns null for an empty string, which then reaches onSuccess as null.
                    response = new Gson().fromJson((String) result, EPaperResponse.class);
                } catch (RuntimeException e) {
                    callback.onFailure(null);
                    return;
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Object result) {
                // The failure's payload is dropped, so callers only learn that the request failed.
                callback.onFailure(null);
            }
        });
    }
}
