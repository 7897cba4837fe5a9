/*
 * Handles the stat endpoint's reply: it decrypts the body with the nonce and device ID used for
 * that request and passes the decrypted text to the caller's onSuccess. A bad status, an empty
 * body or a decryption error is reported as onFailure with an empty message. When retried is true,
 * both outcomes are withheld from the caller.
 */
package com.belvaren.czzx.newsdetail.model;

import com.belvaren.czzx.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StatResponseCallback implements Callback {
    final String deviceId;
    final boolean retried;
    final String nonce;
    final StatRequestCallback outer;

    StatResponseCallback(StatRequestCallback outer, String nonce, String deviceId,boolean retried) {
        this.outer = outer;
        this.nonce = nonce;
        this.deviceId = deviceId;
        this.retried = retried;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // With retried set, a failure is swallowed and the caller is not notified.
        if (!retried) {
            if (outer.callback != null) {
                outer.callback.onFailure("");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.isSuccessful()) {
            String responseData = response.body().toString();
            if (!StringUtils.isEmpty(responseData)) {
                try {
                    String decrypt = StringUtils.decryptResponse(nonce, deviceId, responseData);
                    if (!retried) {
                        if (outer.callback != null) {
                            // The decrypted text is handed over as-is, without any JSON parsing at
                            // this point.
                            outer.callback.onSuccess(decrypt);
                        }
                    }
                } catch (Exception e) {
                    onFailure(null, null);
                    e.printStackTrace();
                }
            } else {
                onFailure(null, null);
            }
        } else {
            onFailure(null, null);
        }
    }
}
