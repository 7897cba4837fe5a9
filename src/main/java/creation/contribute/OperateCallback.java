/*
 * Second step of operateUserContribute: it receives the app token from ApiClient.fetchAppToken,
 * signs the operation, posts it and hands the reply to OperateResultCallback. The sign covers a
 * fixed concatenation of common params plus uid, aid and type, keyed by StringUtils.signKey of the
 * token and the endpoint path. The posted map carries sid, uid, aid, deviceID, source, type and
 * sign. OperateResultCallback reads the final fields back to rerun the operation after a token
 * error.
 */
package creation.contribute;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import app.api.ApiClient;
import app.presenter.SignUtil;
import callback.ResultCallback;
import toast.ToastUtils;

class OperateCallback implements ResultCallback {
    final ContributePresenter presenter ;
    final HashMap params ;
    final String uid ;
    final String aid ;
    final int type ;
    final ResultCallback callback ;

    OperateCallback(ContributePresenter presenter, HashMap params, String uid, String aid, int type, ResultCallback callback) {
        this.presenter = presenter;
        this.params = params;
        this.uid = uid;
        this.aid = aid;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
        String appToken = (String) result;

        String nonce = (String) params.get("nonce");
        String deviceID = (String) params.get("deviceID");
        String resVersion = (String) params.get("resVersion");

        String key = StringUtils.signKey(appToken, "/api/operateUserContribute");

        String submitSign = null;
        try {
            // The field order in the signed string is fixed, and Java string concatenation renders
            // type as decimal digits (type 1 appends "1") and a missing param as the text null.
            // Changing either changes the sign.
            submitSign = SignUtil.sign(key,
                    params.get("tenant")
                            + nonce
                            + params.get("timeStamp")
                            + params.get("version")
                            + params.get("appVersion")
                            + resVersion
                            + uid
                            + aid
                            + type
                            + params.get("deviceID")
                            + params.get("source")
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        String url = CommonParams.getOperateArticleUrl();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", (String) params.get("sid"));
        paramsMap.put("uid", uid);
        paramsMap.put("aid", aid);
        paramsMap.put("deviceID", (String) params.get("deviceID"));
        paramsMap.put("source", (String) params.get("source"));
        paramsMap.put("type", type+"");
        paramsMap.put("sign", submitSign);
        ApiClient.getInstance().postSigned(url, paramsMap, params, nonce, appToken,new OperateResultCallback(this,nonce,deviceID));
    }

    @Override
    public void onFailure(Object result) {
        String message = (String) result;
        showError(message);
    }

    /**
     * Shows a toast with a fixed text followed by msg, even when no callback was given, then
     * reports onFailure(false).
     */
    public void showError(String msg) {
        ToastUtils.show("操作失败，请稍后重试4" + msg);
        if (callback != null) {
            callback.onFailure(false);
        }
    }
}
