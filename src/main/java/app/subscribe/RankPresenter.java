/*
 * Fetches the rank phases and the rank list of a subscription column and hands them to a RankView.
 * Each load first asks ApiClient for an app token. The token callback then builds a signed GET
 * request from one snapshot of the common parameters and enqueues it with Retrofit, keeping the
 * Call in a field so cancelRequests can reach it. The response callback decrypts the body with
 * that request's nonce and deviceID and parses the JSON. On a token-error message it drops the
 * cached token and starts the same load again; otherwise it passes the parsed list to the view
 * when the view is non-null.
 */
package app.subscribe;

import android.content.Context;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.audio.bean.AudioArticleBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.subscribe.bean.RankPhaseResponse;
import com.belvaren.czzx.util.StringUtils;

import app.api.ApiClient;
import app.presenter.SignUtil;
import app.cache.CacheManager;
import callback.ResultCallback;
import logging.Logger;
import network.ApiService;
import network.RetrofitClient;
import views.RankView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * detach has an empty body, so pending work is stopped only through cancelRequests.
 */
public class RankPresenter implements com.belvaren.czzx.welcome.presenter.BasePresenter {


    /**
     * Holds the latest phase request only; each requestRankPhaseList overwrites it, so an earlier
     * call still in flight can no longer be cancelled from here.
     */
    Call rankPhaseCall;
    /**
     * Same rule as rankPhaseCall, for the rank-list request.
     */
    Call rankListCall;
    RankView view;
    private Context context;



    public RankPresenter(Context context, RankView view) {
        this.context = context;
        this.view = view;
    }



    @Override
    public void detach() {

    }

    /**
     * Calling this again does nothing, because each field is null-checked and reset after cancel.
     */
    public void cancelRequests() {
        if (rankPhaseCall != null) {
            rankPhaseCall.cancel();
            rankPhaseCall = null;
        }
        if (rankListCall != null) {
            rankListCall.cancel();
            rankListCall = null;
        }
    }

    //获取排行列表
    public void loadRankList(String seedId,String phaseId) {
        // The token fetch runs first; RankListCallback.onSuccess receives the resulting string and
        // issues the real request with the captured seedId and phaseId.
        ApiClient.getInstance().fetchAppToken(new RankListCallback(seedId,phaseId));
    }

    //获取栏目期数列表
    public void loadRankPhaseList(String seedId) {
        ApiClient.getInstance().fetchAppToken(new RankPhaseCallback(seedId));
    }

    /**
     * Token callback for the phase list; it keeps seedId so that both the request and any
     * token-error reload target the same column.
     */
    class RankPhaseCallback implements ResultCallback {
        final String seedId;

        RankPhaseCallback(String s)
        {
            seedId = s;
        }

        @Override
        public void onFailure(Object obj)
        {
            // handleError has an empty body, so a failed token fetch reaches neither the view nor
            // the log.
            handleError((String)obj);
        }

        public void handleError(String s)
        {
        }

        /**
         * Builds the phase-list request from the string the token fetch delivers, which is used
         * both for the signing key and as a header argument. The signed string appends tenant,
         * nonce, timeStamp, version, appVersion, resVersion, uid, the literal "0", deviceID and
         * source in that order, so reordering the appends changes the signature.
         */
        public void requestRankPhaseList(String s)
        {
            HashMap hashmap;
            String s1;
            String s2;
            String sign1;
            // A single snapshot feeds the signature, the URL and the headers, so nonce and
            // timeStamp agree across all three.
            hashmap = (HashMap)CommonParams.getCommonParams();
            s1 = (String)hashmap.get("tenant");
            s2 = (String)hashmap.get("nonce");
            String s3 = (String)hashmap.get("deviceID");
            String s4 = (String)hashmap.get("timeStamp");
            // This literal goes into the URL, and the signed string appends the same "0".
            String s5 = "0";
            String s6 = (String)hashmap.get("resVersion");
            try
            {
                sign1 = SignUtil.sign(StringUtils.signKey(s, "/subscribe/getSubRankPhaseList"), (new StringBuilder()).append(s1).append(s2).append(s4).append((String)hashmap.get("version")).append((String)hashmap.get("appVersion")).append(s6).append((String)hashmap.get("uid")).append("0").append((String)hashmap.get("deviceID")).append((String)hashmap.get("source")).toString());
            }
            catch (GeneralSecurityException generalsecurityexception)
            {
                generalsecurityexception.printStackTrace();
                // When signing throws, the request is still built and sent with a null sign.
                sign1 = null;
            }
            String s7 = (String)hashmap.get("sid");
            String s8 = (String)hashmap.get("uid");
            String s9 = (String)hashmap.get("deviceID");
            String s11 = (String)hashmap.get("source");
            String s12 = CommonParams.buildRankPhaseUrl(s7, s8, s5, seedId, s9, s11, sign1);
            // The digest of the finished URL goes to getSigned as its first argument, next to the
            // URL itself.
            String s13 = StringUtils.requestDigest(s12, null);
            ApiService apiservice = RetrofitClient.create(ApiService.class);
            String s15 = (String)hashmap.get("version");
            String s16 = (String)hashmap.get("UserAgent");
            // The nonce and deviceID are handed over because the response body is decrypted with
            // exactly the values used for this request.
            RankPhaseResponseCallback rankphaseresponsecallback = new RankPhaseResponseCallback(s2, s3);
            // The call is stored before enqueue so that cancelRequests can cancel it.
            rankPhaseCall = apiservice.getSigned(s13, s12, s1, s, s4, s2, s15, s16);
            rankPhaseCall.enqueue(rankphaseresponsecallback);
        }

        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(Object obj)
        {
            requestRankPhaseList((String)obj);
        }

        /**
         * Decrypts and parses the phase-list response for the request that created it.
         */
        class RankPhaseResponseCallback implements Callback {
            private String nonce;
            private String deviceId;
            RankPhaseResponseCallback(String nonce,String deviceID)
            {
                this.nonce=nonce;
                this.deviceId = deviceID;
            }

            @Override
            public void onFailure(Call call, Throwable throwable)
            {
                // On this path a failure is only logged; the view gets no callback, unlike the
                // rank-list path.
                Logger.info("ranking", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                String json;
                JSONObject jobj;
                String exData;
                ArrayList phaseList;
                // A null or non-2xx response goes to onFailure, which only logs.
                if(response == null || !response.isSuccessful())
                {
                    onFailure(null, null);
                    return;
                }
                json = response.body().toString();
                // An empty body ends processing without logging or a view call.
                if(StringUtils.isEmpty(json))
                {
                    return;
                }

                try
                {
                    // Errors from decryption and from JSON parsing both land in the catch below.
                    exData = StringUtils.decryptResponse(nonce, deviceId, json);
                    jobj = new JSONObject(exData);
                    // A body without either the "success" or the "msg" key counts as a failure.
                    if(!jobj.has("success") || !jobj.has("msg"))
                    {
                        onFailure(null, null);
                        return;
                    }
                    // With success=false there are three outcomes. A token-error msg removes
                    // app_token and reruns loadRankPhaseList, which fetches a token again.
                    // Otherwise a rankPhaseList that is still present is shown, and only its
                    // absence counts as a failure. Example: {success:false, msg:<token error>}
                    // leads to removing the token and running a fresh load for the same seedId.
                    if(!jobj.optBoolean("success"))
                    {
                        String tokenError = jobj.optString("msg");
                        if(CommonParams.isTokenError(tokenError))
                        {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            //栏目期数列表
                            loadRankPhaseList(seedId);
                        } else if(jobj.has("rankPhaseList"))
                        {
                            phaseList = (ArrayList)RankPhaseResponse.arrayFromData(jobj.optString("rankPhaseList"));
                            if(view != null)
                                view.showRankPhases(phaseList);
                        } else
                        {
                            onFailure(null, null);
                        }
                    } else if(jobj.has("rankPhaseList"))
                    {
                        // With success=true the list is shown only when the key exists; without it
                        // nothing happens at all.
                        phaseList = (ArrayList)RankPhaseResponse.arrayFromData(jobj.optString("rankPhaseList"));
                        if(view != null)
                            view.showRankPhases(phaseList);
                    }
                }
                catch(Exception e)
                {
                    // Any exception, including a cast or conversion error, is logged under "JSON"
                    // and treated as a failure.
                    Logger.error("JSON", (new StringBuilder()).append("JSON:").append(e.getMessage()).toString());
                    onFailure(null, null);
                }
            }
        }

    }

    /**
     * Token callback for the rank list; it keeps seedId and phaseId for both the signature and a
     * possible reload.
     */
    class RankListCallback implements ResultCallback {
        final String seedId;
        final String phaseId;

        RankListCallback(String s,String phaseId)
        {
            seedId = s;
            this.phaseId = phaseId;
        }

        @Override
        public void onFailure(Object obj)
        {
            // As in the phase callback, a failed token fetch ends in an empty handleError.
            handleError((String)obj);
        }

        public void handleError(String s)
        {
        }

        /**
         * Same flow as requestRankPhaseList, but it signs under /subscribe/getSubRankList. In the
         * signed string, seedId and phaseId sit between resVersion and uid, and there is no
         * literal "0".
         */
        public void requestRankList(String baseUrl)
        {
            HashMap hashmap;
            String s2;
            String s4;
            String s7;
            String sign1;
            hashmap = (HashMap)CommonParams.getCommonParams();
            s7 = (String)hashmap.get("tenant");
            s2 = (String)hashmap.get("nonce");
            s4 = (String)hashmap.get("timeStamp");
            String s5 = (String)hashmap.get("deviceID");
            String s6 = (String)hashmap.get("resVersion");
            try
            {
                // The append order must match the string the server signs.
                sign1 = SignUtil.sign(StringUtils.signKey(baseUrl, "/subscribe/getSubRankList"), (new StringBuilder()).append(s7).append(s2).append(s4).append((String)hashmap.get("version")).append((String)hashmap.get("appVersion")).append(s6).append(seedId).append(phaseId).append((String) hashmap.get("uid")).append((String)hashmap.get("deviceID")).append((String)hashmap.get("source")).toString());
            }
            catch (GeneralSecurityException generalsecurityexception)
            {
                generalsecurityexception.printStackTrace();
                // As with the phase request, a signing failure still sends the request with a null
                // sign.
                sign1 = null;
            }
            String s8 = (String)hashmap.get("sid");
            String s10 = (String)hashmap.get("uid");
            String s12 = (String)hashmap.get("deviceID");
            String s13 = (String)hashmap.get("source");
            // Note the argument order for this builder: phaseId comes before seedId.
            String s14 = CommonParams.buildRankListUrl(s8, phaseId, seedId, s10, s12, s13, sign1);
            String s15 = StringUtils.requestDigest(s14, null);
            ApiService apiservice = RetrofitClient.create(ApiService.class);
            String s17 = (String)hashmap.get("version");
            String s18 = (String)hashmap.get("UserAgent");
            // The callback receives this request's nonce and deviceID so it can decrypt the
            // response.
            RankListResponseCallback ranklistresponsecallback = new RankListResponseCallback(s2, s5);
            // The call is assigned before enqueue so that cancelRequests can reach it.
            rankListCall = apiservice.getSigned(s15, s14, s7, baseUrl, s4, s2, s17, s18);
            rankListCall.enqueue(ranklistresponsecallback);
        }

        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(Object obj)
        {
            requestRankList((String)obj);
        }

        /**
         * Handles the rank-list response; every failure here calls the view with null.
         */
        class RankListResponseCallback implements Callback {
            private String nonce;
            private String deviceId;
            RankListResponseCallback(String nonce,String deviceID)
            {
                this.nonce=nonce;
                this.deviceId = deviceID;
            }

            @Override
            public void onFailure(Call call, Throwable throwable)
            {
                // The view must accept showRankList(null), because that is how network, HTTP and
                // parse failures are reported on this path.
                Logger.info("ranking", "onFailure");
                if(view != null)
                    view.showRankList(null);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                String json;
                JSONObject jobj;
                String exData;
                ArrayList rankList;

                // A null or non-2xx response reuses onFailure, so the view still receives null.
                if(response == null || !response.isSuccessful())
                {
                    onFailure(null, null);
                    return;
                }
                json = response.body().toString();
                if(StringUtils.isEmpty(json))
                {
                    // An empty body returns without any view call, so the view keeps its previous
                    // state.
                    return;
                }
                try
                {
                    // The body is decrypted with the same nonce and deviceID that were sent with
                    // this request.
                    exData = StringUtils.decryptResponse(nonce, deviceId, json);
                    jobj = new JSONObject(exData);
                    if(!jobj.has("success") || !jobj.has("msg"))
                    {
                        onFailure(null, null);
                        return;
                    }
                    // Mirrors the phase path: a token error reloads with no retry limit, a
                    // rankList that is still present is shown, and anything else reports null.
                    if(!jobj.optBoolean("success"))
                    {
                        String tokenError = jobj.optString("msg");
                        if(CommonParams.isTokenError(tokenError))
                        {
                            CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                            // The reload repeats the identical request.
                            loadRankList(seedId,phaseId);
                        } else if(jobj.has("rankList"))
                        {
                            // The list is read as a JSON string and converted into
                            // AudioArticleBean items.
                            rankList = (ArrayList)AudioArticleBean.arrayBeanFromData(jobj.optString("rankList"));
                            if(view != null)
                                view.showRankList(rankList);
                        } else
                        {
                            onFailure(null, null);
                        }
                    } else if(jobj.has("rankList"))
                    {
                        // When the key is missing on success, the view is not called.
                        rankList = (ArrayList)AudioArticleBean.arrayBeanFromData(jobj.optString("rankList"));
                        if(view != null)
                            view.showRankList(rankList);
                    }
                }
                catch(Exception e)
                {
                    // Parse and cast exceptions end in onFailure, so the view receives null.
                    Logger.error("JSON", (new StringBuilder()).append("JSON:").append(e.getMessage()).toString());
                    onFailure(null, null);
                }
            }
        }
    }

}
