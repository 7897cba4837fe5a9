/*
 * Loads the political column list from the backend and binds one column to a row whose tap opens
 * the matching screen. fetchColumns asks for an app token, ColumnRequest signs and sends the
 * columns request with it, and RequestCallback decrypts the reply and passes it to the caller's
 * callback. When the reply reports an expired token, RequestCallback calls fetchColumns again.
 * Those retries are counted in retryCount, which lives on the helper and so is shared by every
 * fetch made through the same instance. bindColumnView fills the texts and image and installs a
 * click listener that calls openColumn.
 */
package app.political.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import network.ApiService;
import network.RetrofitClient;
import app.api.ApiClient;
import app.presenter.SignUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.ThemeData;
import com.belvaren.czzx.bean.NewColumn;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.ui.HomePoliticalActivity;
import com.belvaren.czzx.home.ui.political.HomePoliticalDetailActivity;
import com.belvaren.czzx.util.StringUtils;

import callback.ResultCallback;
import click.ClickGuard;
import logging.Logger;
import app.cache.CacheManager;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoliticalColumnHelper {

    Context context;
    /**
     * Copied from the config at construction; bindColumnView reads it to decide whether a column
     * without an image hides its image view.
     */
    public boolean hidePoliticalHolder;
    public int politicalMorePosition;
    // Fetches started again after an expired token: up to three, counted again from 0 after a success
    public int retryCount = 0;

    /**
     * Both settings are read once here, so later config changes do not reach an existing helper.
     */
    public PoliticalColumnHelper(Context context){
        this.context =context;
        hidePoliticalHolder = ReaderApplication.getInstace().configBean.FenceSetting.hidePoliticalHolder;
        politicalMorePosition = ReaderApplication.getInstace().configBean.FenceSetting.politicalMorePosition;
    }

    /**
     * The position travels as ColumnRequest.type into both the signature and the request
     * parameters; on success the callback gets the decrypted JSON string, on failure a message
     * string.
     */
    public void fetchColumns(int position, ResultCallback callback){
        // The app token is fetched first; ColumnRequest then signs and sends the columns request
        // with it.
        ApiClient.getInstance().fetchAppToken(new ColumnRequest(this, position, callback));
    }

    /**
     * Repeated fast taps are ignored, and nothing opens unless hashMap holds a non-empty "column"
     * entry that parses as a JSON object. The keyword then picks the screen: an empty keyword, or
     * one that does not parse, opens the detail screen. A keyword of {"showSubPolicy":1} opens
     * HomePoliticalActivity, while {"showSubPolicy":2} or one without that field (optInt gives 0)
     * opens the detail screen.
     */
    public void openColumn(Context context, HashMap hashMap, HashMap eventHashMap, NewColumn ncl) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (hashMap != null && hashMap.containsKey("column")) {
            String column = (String) hashMap.get("column");
            if (!StringUtils.isEmpty(column)) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    JSONObject object = new JSONObject(column);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String k = String.valueOf(keys.next());
                        params.put(k, object.get(k).toString());
                    }
                    String keyword = ncl.keyword;
                    if (StringUtils.isEmpty(keyword)) {
                        Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("political_column", ncl);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return;
                    }
                    // A keyword that is not valid JSON lands in the catch below and falls back to
                    // the detail screen.
                    try {
                        JSONObject keywordObj = new JSONObject(keyword);
                        int showSubPolicy = keywordObj.optInt("showSubPolicy");
                        if (showSubPolicy == 1) {
                            Intent intent = new Intent(context, HomePoliticalActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("thisAttID", ncl.columnID);
                            bundle.putString("theParentColumnName", ncl.columnName);
                            bundle.putSerializable("column", ncl);
                            bundle.putSerializable("political_column_list", ncl);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("political_column", ncl);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        Intent intent = new Intent(context, HomePoliticalDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("political_column", ncl);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // A failure here means the column entry did not parse, and no screen is
                    // opened.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A null political is replaced by an empty NewColumn, so both texts become "" and the click
     * listener still gets a non-null column. On Wi-Fi the image is loaded from imgUrl; otherwise
     * the bundled header drawable is used. The placeholder is black in dark mode.
     */
    public void bindColumnView(Context context, HashMap eventHashMap, NewColumn political, HashMap hashMap, TextView name, TextView description, ImageView image, View linearLayout, boolean hide){
        NewColumn ncl = political == null ? new NewColumn() : political;
        ThemeData themeData = (ThemeData) ReaderApplication.applicationContext;
        int holder =  R.drawable.holder_pure_color;
        if (!StringUtils.isEmpty(ncl.columnName)) {
            name.setText(ncl.columnName);
        } else {
            name.setText("");
        }
        if (!StringUtils.isEmpty(ncl.description)) {
            description.setText(ncl.description);
        } else {
            description.setText("");
        }

        // The blank-image check applies only when the setting is on and hide is false. If hide is
        // true or the setting is off, the else branch loads the image even for a blank URL and
        // leaves its visibility unchanged.
        if (hidePoliticalHolder && !hide) {
            if (!StringUtils.isBlank(ncl.imgUrl)) {
                RequestManager requestManager = Glide.with(context);
                Object path = themeData.isWiFi ? ncl.imgUrl : R.drawable.new_home_political_head;
                requestManager.load(path).placeholder(ReaderApplication.getInstace().isDarkMode ? R.color.black : holder).centerCrop().into(image);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            RequestManager requestManager = Glide.with(context);
            Object path = themeData.isWiFi ? ncl.imgUrl : R.drawable.new_home_political_head;
            requestManager.load(path).placeholder(ReaderApplication.getInstace().isDarkMode ? R.color.black : holder).centerCrop().into(image);
        }
        // The listener captures the substituted ncl together with the given maps and context, so a
        // tap later uses the values from binding time.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColumn(context, hashMap, eventHashMap, ncl);
            }
        });
    }

    /**
     * Receives the app-token result for one fetch. type is the position passed to fetchColumns;
     * helper and callback are kept so that an expired-token reply can restart the same fetch.
     */
    class ColumnRequest implements ResultCallback {
        final PoliticalColumnHelper helper;
        final int type;
        final ResultCallback callback;

        ColumnRequest(PoliticalColumnHelper helper, int type, ResultCallback callback) {
            this.helper = helper;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            // On token success the result is the app token.
            String appToken = (String) obj;
            // The signed request is built only after the token arrives, because the token is part
            // of both the signed path and the request headers.
            requestColumns(appToken);
        }

        @Override
        public void onFailure(Object obj) {
            String msg = (String) obj;
            notifyFailure(msg);
        }

        /**
         * A null callback is skipped, so a fetch without a listener fails silently.
         */
        public void notifyFailure(String msg) {
            ResultCallback callback = this.callback;
            if (callback != null) {
                callback.onFailure(msg);
            }
        }

        /**
         * The signature covers the common fields in exactly this concatenated order, including
         * type and the fixed "-1", so changing the order or any value changes sign. A
         * GeneralSecurityException from signing reports a failure with an empty message.
         */
        public void requestColumns(String appToken) {
            // The common parameters are read once, so that the nonce and timeStamp used in the
            // signature and the headers match the nonce used later to decrypt the reply.
            HashMap mapParams = CommonParams.getCommonParams();
            try {
                String nonce = (String) mapParams.get("nonce");
                String deviceID = (String) mapParams.get("deviceID");
                String resVersion = (String) mapParams.get("resVersion");
                String appVersion = ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
                String path = StringUtils.signKey(appToken, "/api/getPoliticalColumnsAllDy");
                String sign = SignUtil.sign(path, (String) mapParams.get("tenant") + nonce + (String) mapParams.get("timeStamp") +
                        (String) mapParams.get("version") +
                        appVersion + resVersion +
                        type + "-1" + (String) mapParams.get("deviceID") +
                        (String) mapParams.get("uid") +
                        (String) mapParams.get("source"));
                String params = CommonParams.buildColumnParams((String) mapParams.get("sid"), (String) mapParams.get("deviceID"),
                        (String) mapParams.get("source"), type, (String) mapParams.get("uid"),
                        "-1", sign);
                ApiService service = RetrofitClient.create(ApiService.class);
                // The digest is computed over the same params string that is sent, and the token
                // and timing values go along as headers.
                Call<String> call = service.getSigned(StringUtils.requestDigest(params, null), params,
                        (String) mapParams.get("tenant"), appToken, (String) mapParams.get("timeStamp"),
                        nonce, (String) mapParams.get("version"),
                        (String) mapParams.get("UserAgent"));
                // The call runs asynchronously; nonce and deviceID are handed to the callback
                // because decrypting the reply needs them.
                call.enqueue(new RequestCallback(this, nonce, deviceID));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                notifyFailure("");
            }
        }

        class RequestCallback implements Callback {
            final ColumnRequest request;
            final String nonce;
            final String deviceId;

            RequestCallback(ColumnRequest request, String nonce, String deviceId) {
                this.request = request;
                this.nonce = nonce;
                this.deviceId = deviceId;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Every failure path, network or parse, reaches the caller as an empty message.
                request.notifyFailure("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A null or non-2xx response is treated like a network failure.
                if (response == null || !response.isSuccessful()) {
                    onFailure(null, null);
                    return;
                }
                String result = response.body().toString();
                if (!StringUtils.isEmpty(result)) {
                    try {
                        String ret = StringUtils.decryptResponse(nonce, deviceId, result);
                        JSONObject jsonObject = new JSONObject(ret);
                        // A reply without a "success" field counts as success.
                        boolean success = jsonObject.optBoolean("success", true);
                        if (!success) {
                            String msg = jsonObject.optString("msg");
                            boolean expired = CommonParams.isTokenError(msg);
                            // On an expired token the cached token is removed and the whole fetch
                            // restarts with the same type and callback, up to three times.
                            if (expired) {
                                CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                if (request.helper.retryCount < 3) {
                                    request.helper.fetchColumns(request.type, request.callback);
                                    request.helper.retryCount++;
                                } else {
                                    onFailure(null, null);
                                }
                            } else {
                                onFailure(null, null);
                            }
                        } else {
                            // A success resets the shared counter, so a later token expiry again
                            // gets the full number of retries.
                            request.helper.retryCount = 0;
                            ResultCallback callback = request.callback;
                            if (callback != null) {
                                callback.onSuccess(ret);
                            }
                            return;
                        }
                    } catch (Exception t) {
                        Logger.d("JSON", "JSON:" + t.getMessage());
                        onFailure(null, null);
                    }

                } else {
                    onFailure(null, null);
                }
            }
        }
    }

}
