/*
 * Declares the Retrofit calls. Every method takes @Url, so each call names its own address instead
 * of a path relative to the base. The X-Params header carries the caller's digest on every call
 * but reportBehavior, which signs with appkey, timestamp and sign instead. The calls differ by
 * which signature headers they send (tenant, token, timeStamp, nonce, version, uid, appVersion)
 * and by body form: query map, form fields, JSON map or a raw RequestBody. The return type picks
 * the converter: Call<String> is read as text, Call<ResponseBody> is left raw.
 */
package network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's calls. The first argument is StringUtils.requestDigest's digest of the request; the
 * common parameters travel as headers, the signed ones in the query or the form.
 */
public interface ApiService {
    /**
     * Header name shared by every call that sends the request digest.
     */
    String PARAMS = "X-Params";

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Header(PARAMS) String params, @Url String url, @Header("User-Agent") String ua);

    /**
     * Sends tenant, timeStamp, nonce and version but no token. The QueryMap entries are appended
     * to the URL's query string, and the body comes back raw.
     */
    @GET
    Call<ResponseBody> getAppToken(@Header(PARAMS) String params, @Url String url, @QueryMap Map<String, String> query,
                                   @Header("tenant") String tenant, @Header("timeStamp") String timeStamp,
                                   @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String ua);

    /**
     * Same shape as getRaw: a plain GET with only the digest and User-Agent, whose text body the
     * scalars converter reads.
     */
    @GET
    Call<String> getByUrl(@Header(PARAMS) String params, @Url String url, @Header("User-Agent") String ua);

    @GET
    Call<String> getRaw(@Header(PARAMS) String params, @Url String url, @Header("User-Agent") String ua);

    /**
     * The signed GET: tenant, token, timeStamp, nonce and version travel as headers.
     * SignBuilder.requestSunColumns fills them from its common map.
     */
    @GET
    Call<String> getSigned(@Header(PARAMS) String params, @Url String url, @Header("tenant") String tenant,
                           @Header("token") String token, @Header("timeStamp") String timeStamp, @Header("nonce") String nonce,
                           @Header("version") String version, @Header("User-Agent") String ua);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Header(PARAMS) String params, @Url String url, @FieldMap Map<String, String> form, @Header("User-Agent") String ua);

    @POST
    Call<String> postJson(@Header(PARAMS) String params, @Url String url, @Body Map<String, String> body, @Header("User-Agent") String ua);

    /**
     * A signed form POST: the form fields go in the body and the signature in the headers.
     */
    @FormUrlEncoded
    @POST
    Call<String> postSigned(@Header(PARAMS) String params, @Url String url, @FieldMap Map<String, String> form,
                            @Header("tenant") String tenant, @Header("token") String token, @Header("timeStamp") String timeStamp,
                            @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String ua);

    /**
     * A column's ads (getColumnAllAdv, getColumnWindowAdv): a signed GET that also sends appVersion.
     */
    @GET
    Call<String> getColumnAdv(@Header(PARAMS) String params, @Header("tenant") String tenant, @Header("token") String token,
                              @Header("timeStamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version,
                              @Header("appVersion") String appVersion, @Url String url, @Header("User-Agent") String ua);

    /**
     * A signed form POST whose URL comes after the headers (the tip-off calls).
     */
    @FormUrlEncoded
    @POST
    Call<String> submitSigned(@Header(PARAMS) String params, @Header("tenant") String tenant, @Header("token") String token,
                              @Header("timeStamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version,
                              @Url String url, @FieldMap Map<String, String> form, @Header("User-Agent") String ua);

    /** A behaviour report: a JSON body, signed in the headers (BehaviorReporter). */
    @POST
    Call<String> reportBehavior(@Header("appkey") String appkey, @Header("timestamp") String timestamp, @Header("sign") String sign,
                                @Url String url, @Body okhttp3.RequestBody body);

    /**
     * A politics call: a POST that carries only its URL.
     */
    @POST
    Call<String> postPolitics(@Header(PARAMS) String params, @Url String url, @Header("tenant") String tenant, @Header("token") String token,
                              @Header("timeStamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version,
                              @Header("User-Agent") String ua);

    /**
     * A question's counters: as postPolitics, with the uid as a header too.
     */
    @POST
    Call<String> postStat(@Header(PARAMS) String params, @Url String url, @Header("tenant") String tenant, @Header("token") String token,
                          @Header("timeStamp") String timeStamp, @Header("nonce") String nonce, @Header("uid") String uid,
                          @Header("version") String version, @Header("User-Agent") String ua);

    /**
     * A signed GET that also sends the user's id (an article's counts).
     */
    @GET
    Call<String> getArticleStat(@Header(PARAMS) String params, @Url String url, @Header("tenant") String tenant, @Header("token") String token,
                                @Header("timeStamp") String timeStamp, @Header("nonce") String nonce, @Header("uid") String uid,
                                @Header("version") String version, @Header("User-Agent") String ua);
}
