/*
 * Handles the reply to a mark-as-read request. It decrypts the reply with the request's nonce and
 * deviceID, then reports success or failure to the caller's callback held by ReadCall. Token
 * errors are retried through the presenter's shared retryCount, and a success resets that count.
 */
package app.message;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReadResponse implements Callback {
    final String nonce;
    final String deviceID;
    final ReadCall owner;

    ReadResponse(ReadCall owner, String nonce,String deviceID) {

        this.nonce=nonce;
        this.deviceID=deviceID;
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (owner.callback != null) {
            owner.callback.onFailure("");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String source = response.body().toString();
            if (!StringUtils.isEmpty(source)) {
                try {
                    source = StringUtils.decryptResponse( nonce, deviceID, source);

                    JSONObject json = new JSONObject(source);
                    if (json.has("success") && json.has("msg")) {
                        boolean success = json.optBoolean("success");
                        if (success) {
                            owner.presenter.retryCount = 0;
                            // The callback receives the text "true", built from success + "".
                            if (owner.callback != null)
                                owner.callback.onSuccess(success + "");
                        } else {
                            // The shared counter allows a retry at values 0, 1 and 2. For example,
                            // a fourth token error in a row finds retryCount at 3 and goes to
                            // onFailure. Because the count lives on the presenter, all reads share
                            // it.
                            if (CommonParams.isTokenError(json.optString("msg")) && owner.presenter.retryCount < 3) {
                                owner.presenter.retryCount++;
                                owner.presenter.cache.remove("app_token");
                                // readMessage fetches a new token because the cached one was just
                                // removed, then builds a fresh ReadCall with the same arguments.
                                owner.presenter.readMessage(owner.key, owner.msgId, owner.callback);
                            } else {
                                onFailure(null, null);
                            }
                        }
                    } else {
                        // Without success and msg the call is only cancelled, and the callback
                        // hears nothing.
                        call.cancel();
                    }
                } catch (Exception e) {
                    onFailure(null, null);
                    e.printStackTrace();
                }
            } else {
                onFailure(null, null);
            }
        } else {
            onFailure(call, null);
        }
    }


}
