/*
 * Carries one search page's inputs from SearchPresenter.search through the app token fetch.
 * onStart shows loading, and onSuccess builds the signed request and enqueues it with a
 * SearchResponseCallback. That callback keeps a reference back to this object to read keyword,
 * loadMore and the presenter. The Call is written onto the presenter so that its cancel() can
 * abort it.
 */
package app.politics;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.common.WebViewUtils;
import com.belvaren.czzx.util.StringUtils;

import callback.ResultCallback;
import network.ApiService;
import network.RetrofitClient;
import app.presenter.SignUtil;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * Sends a signed politics search once the app token fetch supplies the token. The page position
 * is given by rowNumber and lastFileID.
 */
class SearchRequest implements ResultCallback {
    final SearchPresenter presenter;
    final int rowNumber;
    final int lastFileID;
    final String keyword;
    final boolean loadMore;

    SearchRequest(SearchPresenter presenter, int rowNumber, int lastFileID, String keyword, boolean loadMore) {
        this.presenter = presenter;
        this.rowNumber = rowNumber;
        this.lastFileID = lastFileID;
        this.keyword = keyword;
        this.loadMore = loadMore;
    }

    @Override
    public void onStart() {
        if (presenter.view != null) {
            presenter.view.showLoading();
        }
    }

    @Override
    public void onFailure(Object message) {
        notifyFailure((String) message);
    }

    @Override
    public void onSuccess(Object token) {
        requestSearch((String) token);
    }

    void notifyFailure(String message) {
    }

    void requestSearch(String appToken) {
        // nonce and deviceID come from one common-params snapshot and are handed to the response
        // callback, because the reply is decrypted with the values used for this request.
        HashMap<String, String> pmap = CommonParams.getCommonParams();
        String nonce = pmap.get("nonce");
        String deviceID = pmap.get("deviceID");
        String resVersion = pmap.get("resVersion");

        String sign = null;
        try {
            // The signed text covers the paging values but not the keyword. The ints concatenate
            // as decimal digits, so rowNumber 20 and lastFileID 513 contribute "20513".
            sign = SignUtil.sign(
                    StringUtils.signKey(appToken, "/politics/search"),
                    pmap.get("tenant") +
                            nonce +
                            pmap.get("timeStamp") +
                            pmap.get("version") +
                            pmap.get("appVersion") +
                            resVersion +

                            pmap.get("uid") +
                            rowNumber +
                            lastFileID +
                            pmap.get("deviceID") +
                            pmap.get("source")
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", pmap.get("sid"));
        params.put("keyword", keyword);
        // The form's version is fixed to "1", while the version in the signature and in the
        // postSigned arguments comes from the common params.
        params.put("version", "1");
        params.put("rowNumber", rowNumber + "");
        params.put("lastFileID", lastFileID + "");
        params.put("deviceID", pmap.get("deviceID"));
        params.put("source", pmap.get("source"));
        params.put("uid", pmap.get("uid"));
        params.put("sign", sign);

        ApiService service = RetrofitClient.create(ApiService.class);
        String url = CommonParams.getPoliticsSearchUrl();
        String urlencoder = StringUtils.requestDigest(null, params);
        // Overwrites any earlier call on the presenter, so cancel() reaches only the most recent
        // search.
        presenter.call = service.postSigned(
                urlencoder,
                url,
                params,
                pmap.get("tenant"),
                appToken,
                pmap.get("timeStamp"),
                nonce,
                pmap.get("version"),
                WebViewUtils.buildUserAgent()
        );
        // The response callback receives this request, giving it the keyword and loadMore it needs
        // to continue or deliver the page.
        presenter.call.enqueue(new SearchResponseCallback(this, nonce, deviceID));
    }
}
