/*
 * A stateless singleton with two helpers. One sends a signed GET through ApiService.getSigned; the
 * other joins a query URL for the article-counts endpoint.
 */
package network;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Builds and sends the signed requests whose URL a CommonParams builder made.
 */
public class SignBuilder {
    private static final SignBuilder instance = new SignBuilder();

    public static SignBuilder getInstance() {
        return instance;
    }

    /**
     * The signed GET of the "sun" (local-service) columns; the caller enqueues it.
     */
    public Call requestSunColumns(String params, String url, HashMap<String, String> common, String nonce, String token) {
        // The header values come from the common map's tenant, timeStamp, version and UserAgent
        // keys. A missing key gives null for that header, and Retrofit leaves a null header out.
        return RetrofitClient.create(ApiService.class).getSigned(params, url, common.get("tenant"), token, common.get("timeStamp"), nonce,
                common.get("version"), common.get("UserAgent"));
    }

    /**
     * The signed GET URL of an article's counts (getArticleStatDy); eventType names the counts
     * wanted and is not signed.
     */
    public String build(String sid, String articleId, String uid, String deviceID, String source, String eventType, String sign) {
        // Parameters are joined as given, with no encoding, in a fixed order after the backend's
        // api/ path.
        return com.belvaren.czzx.ReaderApplication.getInstace().getBaseUrl() + "api/getArticleStatDy?sid=" + sid + "&articleId=" + articleId
                + "&uid=" + uid + "&eventType=" + eventType + "&deviceID=" + deviceID + "&source=" + source + "&sign=" + sign;
    }
}
