/*
 * Loads the dynamic subscription-column data for a column and passes the decrypted JSON string
 * straight to a SubColumnsView. A load first fetches an app token. The token callback then signs
 * and enqueues a GET request whose URL buildSubColumnsUrl assembles. The response callback
 * decrypts the body with the nonce and deviceID of that request. On a token-error message it
 * removes the cached token and reloads; the shared retryCount caps these reloads at three. Other
 * failures call getSubColumnsView with an empty string.
 */
package app.subscribe;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import app.api.ApiClient;
import app.presenter.SignUtil;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import network.ApiService;
import network.RetrofitClient;
import views.SubColumnsView;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubColumnsPresenter {

    SubColumnsView view;
    //app_token重新请求次数
    public int retryCount = 0;
    /**
     * The cache handle is taken once in the constructor and used to drop app_token on token
     * errors.
     */
    public CacheManager store;

    public SubColumnsPresenter(SubColumnsView view) {
        this.view = view;
        this.store = CacheManager.getInstance(ReaderApplication.applicationContext);

    }


    /**
     * 加载订阅栏目
     */
    public void loadSubColumns(String seedId, String tagId) {
        ApiClient.getInstance().fetchAppToken(new SubColumnsCallback(seedId, tagId));
    }

    class SubColumnsCallback implements ResultCallback {
        final String seedId;
        final String tagId;

        SubColumnsCallback(String s, String s1)
        {
            seedId = s;
            tagId = s1;
        }

        @Override
        public void onFailure(Object obj)
        {
            showFailure((String)obj);
        }

        /**
         * Every failure reports an empty string, so the view must read getSubColumnsView("") as a
         * failure; when the view is null nothing is logged or shown.
         */
        public void showFailure(String s)
        {
            if(view != null)
            {
                Logger.info("======SubMorePresenterImlK.getSubColumnsData.false==", (new StringBuilder()).append("").append(s).toString());
                view.getSubColumnsView("");
            }
        }

        /**
         * s4 is "1" only when the app config enables user subscription. The same value is appended
         * to the signed string and sent as userSubscribe, so the two cannot differ.
         */
        public void requestSubColumns(String s)
        {
            Object obj;
            obj = CommonParams.getCommonParams();
            String sign;
            try
            {
                String s1 = (String)((HashMap) (obj)).get("nonce");
                String s2 = (String)((HashMap) (obj)).get("deviceID");
                String s3 = (String)((HashMap) (obj)).get("resVersion");
                String s4;
                if (ReaderApplication.getInstace().configresponse.getUserSubscribeEnable() == 1)
                    s4 = "1";
                else
                    s4 = "0";
                // The signed string appends tenant, nonce, timeStamp, version, appVersion,
                // resVersion, uid, seedId, s4, deviceID and source in that order.
                sign = SignUtil.sign(StringUtils.signKey(s, "/subscribe/getSubColumnsDy"), (new StringBuilder()).append((String)((HashMap) (obj)).get("tenant")).append(s1).append((String)((HashMap) (obj)).get("timeStamp")).append((String)((HashMap) (obj)).get("version")).append((String)((HashMap) (obj)).get("appVersion")).append(s3).append((String)((HashMap) (obj)).get("uid")).append(seedId).append(s4).append((String)((HashMap) (obj)).get("deviceID")).append((String)((HashMap) (obj)).get("source")).toString());
                String s6 = buildSubColumnsUrl(seedId, (String)((HashMap) (obj)).get("uid"), (String)((HashMap) (obj)).get("deviceID"), s4, (String)((HashMap) (obj)).get("source"), sign);
                String s5 = StringUtils.requestDigest(s6, null);
                ApiService apiservice = RetrofitClient.create(ApiService.class);
                String s7 = (String)((HashMap) (obj)).get("tenant");
                String s8 = (String)((HashMap) (obj)).get("timeStamp");
                String s9 = (String)((HashMap) (obj)).get("version");
                String s10 = (String)((HashMap) (obj)).get("UserAgent");
                // The Call is not kept in a field, so this request cannot be cancelled from the
                // presenter.
                Call call = apiservice.getSigned(s5, s6, s7, s, s8, s1, s9, s10);
                SubColumnsResponseCallback subcolumnsresponsecallback = new SubColumnsResponseCallback(s1, s2);
                call.enqueue(subcolumnsresponsecallback);
            }
            catch (GeneralSecurityException generalsecurityexception)
            {
                // A signing failure here stops the request entirely, and the view receives no
                // callback.
                generalsecurityexception.printStackTrace();
            }
        }//end of request Sub columns

        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(Object obj)
        {
            requestSubColumns((String)obj);
        }
        class SubColumnsResponseCallback implements Callback {
            final String nonce;
            final  String deviceId;
            SubColumnsResponseCallback(String nonce, String deviceID)
            {
                this.nonce = nonce;
                this.deviceId = deviceID;
            }

            @Override
            public void onFailure(Call call, Throwable throwable)
            {
                showFailure("");
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                String json;
                JSONObject jobj;
                if(response == null || !response.isSuccessful())
                {
                    showFailure("");
                    return;
                }
                json = response.body().toString();
                // With no view there is nothing to update, so the method returns before
                // decrypting.
                if(view == null) return;
                if(json == null || json.equals(""))
                {
                    showFailure("");
                    return;
                }
                try
                {
                    String decrypt = StringUtils.decryptResponse(nonce, deviceId, json);
                    jobj = new JSONObject(decrypt);
                    // Only an explicit success=false counts as an error; a body without the key
                    // goes to the view as data.
                    if(jobj.has("success") && !jobj.optBoolean("success"))
                    {
                        String tokenError = jobj.optString("msg", "");
                        if(CommonParams.isTokenError(tokenError))
                        {
                            store.remove("app_token");
                            // The reload is issued before the counter is incremented, so the check
                            // sees the value from before this attempt.
                            if(retryCount < 3)
                            {
                                loadSubColumns(seedId, tagId);
                                retryCount = 1 + retryCount;
                            } else
                            {
                                showFailure("");
                            }
                        } else
                        {
                            showFailure("");
                        }
                    } else
                    {
                        // The view receives the whole decrypted JSON string, not parsed objects.
                        view.getSubColumnsView(decrypt);
                    }
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                    showFailure("");
                }
            }
        }

    }

    /**
     * The host is derived by stripping "api/" from the base string, and sid is fixed. cid carries
     * seedId, and tagId is not part of the URL. The values are concatenated exactly as passed.
     */
    final String buildSubColumnsUrl(String seedId, String uid, String deviceID, String userSubscribe, String source, String sign) {
        String host = "https://h5.newsapp.example/api/".replace("api/", "");
        return host + "subscribe/getSubColumnsDy?sid=demo&cid=" + seedId + "&deviceID=" + deviceID + "&userSubscribe=" + userSubscribe + "&uid=" + uid + "&source=" + source + "&sign=" + sign;
    }
}
