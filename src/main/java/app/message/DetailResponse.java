/*
 * Handles the reply to a detail request. It decrypts the body with the request's nonce and
 * deviceID, parses the JSON and gives a MsgListBean to the presenter's view. On a token error it
 * drops the cached token and restarts the whole request through getMsgDetails. Other failures give
 * the view an empty bean.
 */
package app.message;

import com.belvaren.czzx.activites.bean.MsgListBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DetailResponse implements Callback {
    final String nonce;
    final String deviceID;
    final DetailCall owner;

    DetailResponse(DetailCall owner, String nonce,String deviceID) {

        this.nonce=nonce;
        this.deviceID=deviceID;
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Throwable t) {

        // A failure still gives the view a result, an empty MsgListBean. This is skipped when the
        // view is null.
        if(owner.presenter.view!=null){
            MsgListBean msgListBean=new MsgListBean();
            owner.presenter.view.getMsgDetails(msgListBean);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null or non-successful response ends here without reaching the view.
        if (response != null && response.isSuccessful()) {
            String source = response.body().toString();
            if (!StringUtils.isEmpty(source)) {
                try {
                    source = StringUtils.decryptResponse(nonce, deviceID, source);

                    JSONObject json = new JSONObject(source);
                    // A body that lacks either success or msg only cancels the call, and the view
                    // is not told.
                    if (json.has("success") && json.has("msg")) {
                        if (json.optBoolean("success")) {
                            String info = json.optString("info");
                            MsgListBean msgListBean = MsgListBean.objectFromData(info);

                            if (owner.presenter.view != null)
                                owner.presenter.view.getMsgDetails(msgListBean);
                        } else {
                            if (CommonParams.isTokenError(json.optString("msg"))) {
                                owner.presenter.cache.remove("app_token");
                                // The same key and msgId are passed back, so getMsgDetails fetches
                                // a fresh token and builds a new DetailCall.
                                owner.presenter.getMsgDetails(owner.key, owner.msgId);
                            } else {
                                onFailure(null, null);
                            }
                        }
                    } else {
                        call.cancel();
                    }
                } catch (Exception e) {
                    onFailure(null, null);
                    e.printStackTrace();
                }
            } else {
                onFailure(null, null);
            }
        }
    }
}
