/*
 * Drives the ask-plus main screen: it loads the topic's base info and then its question list,
 * submits follows and new questions, and reports results. loadQuestionDetail calls requestSigned
 * and, once the base info arrives, triggers loadQuestionList. That method fetches an app token and
 * hands off to QuestionListCallback; that class and QuestionListResponseCallback read view and
 * retryCount directly from this presenter. submitQuestion also fetches a token, signs a form and
 * posts it with Retrofit, reporting to the caller's callback rather than to the view. detach
 * clears the view, so late view-bound callbacks skip their view calls.
 */
package torberix.presenter;

import com.belvaren.czzx.torbeRix.bean.TorbeRixMainInfoResponse;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import app.presenter.SignUtil;
import callback.ResultCallback;
import logging.Logger;
import network.ApiService;
import network.RetrofitClient;
import askbarplusview.TorbeRixView;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TorbeRixPresenter implements BasePresenter {

  /**
   * Package-private so that the question-list callback classes in this package can reach the view.
   */
  TorbeRixView view;
  Call submitCall;
  private Call followCall;
  private Call detailCall;
  private ApiService apiService;

  /** 问答+问题列表为空时的重试次数 */
  public int retryCount = 0;

  public TorbeRixPresenter(TorbeRixView view) {
    this.view = view;
  }

  @Override
  public void start() {}

  /**
   * /getTorbeRixDetailDy
   *
   * @param aid 问答+id
   */
  private String getTorbeRixDetailDy(String aid, String uid) {
    // aid is appended only when it is non-empty. The uid appended here always comes from the
    // common params.
    String url = "https://h5.backend.example/api/getTorbeRixDetailDy?sid=YOUR_SITE_ID";
    if (!StringUtils.isEmpty(aid)) {
      url += !StringUtils.isEmpty(aid) ? "&" + "aid=" + aid : "";
    }
    url += "&uid=" + CommonParams.getCommonParams().get("uid");
    return url;
  }

  /**
   * /getAskPlusQuestionListDy
   *
   * @param aid 问答+id
   * @param uid 用户id
   * @param pageNum 页码
   */
  final String getAskPlusQuestionListDy(
      String aid, String uid, String pageNum, String deviceId, String source1, String sign) {
    // For example, aid "5", pageNum "1" and uid "7" give
    // "…&askID=5&pageNum=1&uid=7&deviceID=…&source=…&sign=…". An empty aid or pageNum is omitted,
    // while uid, deviceID, source and sign are always appended, as "null" if they are null.
    String url = "https://h5.backend.example/api/getAskPlusQuestionListDy?sid=YOUR_SITE_ID";
    if (!StringUtils.isEmpty(aid)) {
      url += !StringUtils.isEmpty(aid) ? "&" + "askID=" + aid : "";
    }
    if (!StringUtils.isEmpty(pageNum)) {
      url += !StringUtils.isEmpty(pageNum) ? "&" + "pageNum=" + pageNum : "";
    }
    url += "&uid=" + uid;
    url += "&deviceID=" + deviceId;
    url += "&source=" + source1;
    url += "&sign=" + sign;
    return url;
  }

  /**
   * 问答+提交接口
   *
   */
  private HashMap submitParamsMap(String content, String uid, String askStatus, String aid) {
    // HashMap accepts null values, so the returned map always holds these five keys even when some
    // arguments are null.
    HashMap params = new HashMap();
    try {
      params.put("sid", "YOUR_SITE_ID");
      params.put("content", content);
      params.put("uid", uid);
      params.put("askStatus", askStatus);
      params.put("aid", aid);
    } catch (Exception e) {
    }
    return params;
  }

  private String getSubmitUrl() {
    String url = "https://h5.backend.example/api/addTorbeRixQuestionDy";
    return url;
  }

  /**
   * 订阅接口
   */
  private String getFollowAskUrl() {
    String url = "https://h5.backend.example/api/submitTorbeRixFollow";
    return url;
  }

  /**
   * 订阅
   */
  private HashMap getFollowAskHashMap(String uid, String aid, String deviceId, int type) {
    HashMap hashMap = new HashMap();
    try {
      String sid = "YOUR_SITE_ID";
      String key = "YOUR_SIGN_KEY";
      // The signature covers sid+uid+aid and uses a fixed key. If signing throws, the method
      // returns null instead of a partial map.
      String signUid = SignUtil.sign(key, sid + uid + aid);
      hashMap.put("sid", sid);
      hashMap.put("aid", aid);
      hashMap.put("uid", uid);
      hashMap.put("sign", signUid);
      // The int type is sent as its decimal text, e.g. 1 becomes "1"; deviceId is not sent.
      hashMap.put("type", type + "");
      Logger.d("getFollowAskHashMap", "getFollowAskHashMap-hashMap:" + hashMap);
    } catch (Exception e) {
      return null;
    }
    return hashMap;
  }

  public void submitFollow(final String uid, String aid, String devId, final int type) {
    String action = getFollowAskUrl();
    HashMap hashMap = getFollowAskHashMap(uid, aid, devId, type);
    ApiClient.getInstance()
        .postForm(
            action,
            hashMap,
            new ResultCallback() {
              @Override
              public void onStart() {}

              @Override
              public void onFailure(Object errorData) {
                String errorString = (String) errorData;
                handleError(errorString);
              }

              @Override
              public void onSuccess(Object successData) {
                String successString = (String) successData;
                handleSuccess(successString);
              }

              private void handleSuccess(String json) {
                if (view != null && !StringUtils.isEmpty(json)) {
                  // type is echoed back so the view can tell which follow action answered. The
                  // error path sends "" with the same type.
                  view.followResult(json, type);
                }
              }

              private void handleError(String errorString) {
                if (view != null) {
                  view.followResult("", type);
                }
              }
            });
  }

  public void loadQuestionList(String aid, String uid, String pageNum) {
    // 列表请求始终使用当前登录用户的uid
    String currentUid = CommonParams.getCommonParams().get("uid");
    ApiClient.getInstance()
        .fetchAppToken(
            new QuestionListCallback(this, aid, currentUid, pageNum)
            );
  }

  public void loadQuestionDetail(String aid, String type, String pageNum) {
    String uid = CommonParams.getCommonParams().get("uid");
    // The shared ApiClient retry counter is reset before the signed detail request.
    ApiClient.getInstance().retryCount = 0;
    String url = getTorbeRixDetailDy(aid, uid);
    // The static string is uid followed by aid with no separator: uid "7" and aid "5" give "75".
    String staticStr = uid + aid;
    ApiClient.getInstance()
        .requestSigned(
            "/api/getTorbeRixDetailDy",
            url,
            staticStr,
            new ResultCallback() {

              @Override
              public void onStart() {
                // The loading indicator appears when the request starts. Both the failure path
                // here and the list callbacks hide it.
                if (view != null) {
                  view.showLoading();
                }
              }

              @Override
              public void onFailure(Object errorData) {
                String errorString = (String) errorData;
                handleError(errorString);
              }

              private void handleError(String errorString) {
                if (view != null) {
                  // The view first receives an empty TorbeRixMainInfoResponse, then the loader is
                  // hidden and the error shown, in that order.
                  view.getTorbeRixBaseInfo(new TorbeRixMainInfoResponse());
                  view.hideLoading();
                  view.showError(errorString);
                }
              }

              @Override
              public void onSuccess(Object successData) {
                String successString = (String) successData;
                handleSuccess(successString);
              }

              private void handleSuccess(String successString) {
                if (view != null && !StringUtils.isEmpty(successString)) {

                  TorbeRixMainInfoResponse mainInfoResponse =
                      TorbeRixMainInfoResponse.objectFromData(successString);
                  view.getTorbeRixBaseInfo(mainInfoResponse);

                  // The question list is loaded only after the base info succeeds.
                  // loadQuestionList substitutes the current common-params uid for the uid passed
                  // here.
                  loadQuestionList(aid, uid, pageNum);
                }
              }
            });
  }

  public void detach() {
    if (view != null) view = null;
    // Cancels the stored detail and follow calls when they are set.
    if (detailCall != null) detailCall.cancel();
    if (followCall != null) followCall.cancel();
  }

  public void submitQuestion(
      final String content,
      final String askStatus,
      final String aid,
      final ResultCallback callback) {

    // 1. 获取token
    ApiClient.getInstance()
        .fetchAppToken(
            new ResultCallback() {
              @Override
              public void onStart() {}

              @Override
              public void onFailure(Object errorData) {
                String errorString = (String) errorData;
                handleError(errorString);
              }

              @Override
              public void onSuccess(Object successData) {
                String token = (String) successData;
                sendSubmit(token);
              }

              private void sendSubmit(String appToken) {
                HashMap cmParams = CommonParams.getCommonParams();
                String uid = (String) cmParams.get("uid");

                try {
                  // 2. 签名
                  final HashMap hashMap = submitParamsMap(content, uid, askStatus, aid);
                  hashMap.put("deviceID", cmParams.get("deviceID"));
                  hashMap.put("source", cmParams.get("source"));
                  String tenant = (String) cmParams.get("tenant"); // 租户ID
                  String nonce = (String) cmParams.get("nonce");
                  String timeStamp = (String) cmParams.get("timeStamp");
                  String connectionVersion = (String) cmParams.get("version");
                  String uaFromCmParams = (String) cmParams.get("UserAgent");

                  final String path = "/api/addTorbeRixQuestionDy"; // signToken要加上path
                  String token = StringUtils.signKey(appToken, path);
                  String deviceId = (String) cmParams.get("deviceID");
                  // For example, uid "7", aid "5", content "hi", device "d" and source "s" give
                  // "75hids".
                  String deviceInfo =
                      uid
                          + hashMap.get("aid")
                          + hashMap.get("content")
                          + deviceId
                          + cmParams.get("source");
                  // appVersion and resVersion are read from the common params here, while the list
                  // request reads appVersion from the app config.
                  final String staticInfoStr =
                      (cmParams.get("tenant"))
                          + nonce
                          + timeStamp
                          + connectionVersion
                          + cmParams.get("appVersion")
                          + cmParams.get("resVersion")
                          + deviceInfo;
                  // The sign is computed before it is put into the map, so the signed string never
                  // includes the sign itself.
                  String result = SignUtil.sign(token, staticInfoStr);

                  hashMap.put("sign", result);

                  apiService = RetrofitClient.create(ApiService.class);
                  String url = getSubmitUrl();
                  // The digest covers the form map with a null URL, the reverse of the list
                  // request.
                  String header = StringUtils.requestDigest(null, hashMap);
                  submitCall =
                      apiService.postSigned(
                          header,
                          url,
                          hashMap,
                          tenant,
                          appToken,
                          timeStamp,
                          nonce,
                          connectionVersion,
                          uaFromCmParams);

                  // 3. 异步请求
                  submitCall.enqueue(
                      new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                          callback.onFailure("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                          if (response != null && response.isSuccessful()) {
                            // The body is decrypted with this request's nonce and deviceId and
                            // passed to the caller unparsed.
                            String body = StringUtils.decryptResponse(nonce, deviceId, response.body().toString());
                            callback.onSuccess(body);
                          } else {
                            callback.onFailure("");
                          }
                        }
                      });

                } catch (GeneralSecurityException e) {
                  e.printStackTrace();
                }
              }

              private void handleError(String errorString) {
                // A token-fetch failure reaches the caller's callback with the error text it
                // received.
                callback.onFailure(errorString);
              }
            });
  }
}
