/*
 * Links requestArticleStat to the stat endpoint. On success it receives the token, signs the
 * article and device fields, builds the request string with SignBuilder, stores the service and
 * the call on the repository, and enqueues a StatResponseCallback. A token failure instead calls
 * requestArticleStat again, controlled by the repository's shared canRetry flag.
 */
package com.belvaren.czzx.newsdetail.model;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import app.api.ApiClient;
import network.ApiService;
import logging.Logger;
import callback.ResultCallback;
import network.SignBuilder;
import app.presenter.SignUtil;

/**
 * Token callback for requestArticleStat. On success it sends the stat request signed with what
 * the token fetch supplied; on failure it repeats the whole token fetch once.
 */
class StatRequestCallback implements ResultCallback {
    final ArticleRepository repository;
    final ResultCallback callback;
    final String articleId;
    /**
     * Holds the stateType given to requestArticleStat; it is sent in the built request but is not
     * part of the signed content.
     */
    final String eventType;

    StatRequestCallback(ArticleRepository repository, ResultCallback callback, String articleId, String eventType) {
        this.repository = repository;
        this.callback = callback;
        this.articleId = articleId;
        this.eventType = eventType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Object msg) {
        retryOnce((String) msg);
    }

    /**
     * canRetry lives on the repository singleton, so a single flag covers every stat request. This
     * class sets it to false after one retry and does not set it back.
     */
    public void retryOnce(String msg) {
        if (repository.canRetry) {
            Logger.info("log", "\u7b2c\u4e00\u6b21\u5931\u8d25\uff0c\u518d\u6b21\u8bf7\u6c42\u4e00\u6b21.");
            repository.requestArticleStat(eventType, articleId, callback);
            repository.canRetry = false;
        }
    }

    @Override
    public void onSuccess(Object token) {
        sendStatRequest((String) token);
    }

    /**
     * The caller's onStart fires only here, after a token has arrived, not when requestArticleStat
     * is called.
     */
    public void sendStatRequest(String token) {
        if (callback != null) {
            callback.onStart();
        }

        HashMap<String, String> commonParams = CommonParams.getCommonParams();
        try {
            String nonceStat = commonParams.get("nonce");
            String deviceIDStat = commonParams.get("deviceID");
            String resVersionStat = commonParams.get("resVersion");
            // The key is derived from the token and the stat path, so it differs from the key used
            // for event posts with the same token.
            String signKey = StringUtils.signKey(token, "/api/getArticleStatDy");
            // The order is fixed and has no separators, and uid and source follow the device ID,
            // so reordering the fields changes the signature.
            String signContent = commonParams.get("tenant") + nonceStat
                    + commonParams.get("timeStamp")
                    + commonParams.get("version") + commonParams.get("appVersion") +
                    resVersionStat + articleId + commonParams.get("deviceID") +
                    commonParams.get("uid") + commonParams.get("source");
            String sign = SignUtil.sign(signKey, signContent);
            // The service and the call are written onto the repository, so its call field always
            // refers to the most recent stat request.
            repository.service = ApiClient.create(ApiService.class);
            String request = SignBuilder.getInstance()
                    .build(commonParams.get("sid"),
                            articleId,
                            commonParams.get("uid"),
                            commonParams.get("deviceID"),
                            commonParams.get("source"),
                            eventType,
                            sign);
            // Here the digest covers the built request string, with a null map.
            String head = StringUtils.requestDigest(request, null);
            repository.call = repository.service.getArticleStat(head, request,
                    commonParams.get("tenant"),
                    token, commonParams.get("timeStamp"),
                    nonceStat,
                    commonParams.get("uid"),
                    commonParams.get("version"),
                    commonParams.get("UserAgent"));
            // Passing retried as false lets the response callback forward both success and failure
            // to the caller.
            repository.call.enqueue(new StatResponseCallback(this, nonceStat, deviceIDStat,false));
        } catch (GeneralSecurityException e) {
            // On a signing error no request is enqueued, so the caller sees onStart and no further
            // callback.
            e.printStackTrace();
        }
    }

}
