/*
 * Runs the second stage of loading an ask-plus question list: it receives an app token from
 * ApiClient.fetchAppToken, then signs and sends the list request. fetchQuestionList reads the
 * nonce, timestamp, versions, device id, tenant and source from CommonParams. It derives a
 * path-bound signing key from the token, signs a fixed-order concatenation that ends with
 * aid+uid+pageNum, and asks the presenter to build the URL. The reply goes to
 * QuestionListResponseCallback, whose failure routes call back into handleError here. Each failure
 * hides the loading indicator and shows an error, provided the presenter's view is still attached.
 */
package torberix.presenter;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import app.presenter.SignUtil;
import callback.ResultCallback;
import network.ApiService;
import network.RetrofitClient;

import java.security.GeneralSecurityException;
import java.util.HashMap;

// 获取token后签名并请求问答+问题列表
class QuestionListCallback implements ResultCallback {

  /**
   * Gives access to the presenter's view and retryCount, which the response callback also reads
   * and writes.
   */
  final TorbeRixPresenter presenter;
  final String aid;
  final String uid;
  final String pageNum;

  QuestionListCallback(
      TorbeRixPresenter presenter, String aid, String uid, String pageNum) {
    this.presenter = presenter;
    this.aid = aid;
    this.uid = uid;
    this.pageNum = pageNum;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onFailure(Object errorData) {
    String errorString = (String) errorData;
    handleError(errorString);
  }

  void handleError(String errorString) {
    // TorbeRixPresenter.detach nulls the view, so a late failure after detach shows nothing.
    if (presenter.view != null) {
      presenter.view.hideLoading();
      presenter.view.showError(errorString);
    }
  }

  @Override
  public void onSuccess(Object data) {
    String token = (String) data;
    fetchQuestionList(token);
  }

  private void fetchQuestionList(String token) {
    final HashMap cmParams = CommonParams.getCommonParams();
    try {
      String nonce = (String) cmParams.get("nonce");
      String deviceId = (String) cmParams.get("deviceID");
      String resVersion = (String) cmParams.get("resVersion");
      String appVersion =
          ReaderApplication.getInstace().configBean.EngineerSetting.appVersion;
      // For example, aid "5", uid "7" and pageNum "1" give "571", with no separators.
      String paramInfo = aid + uid + pageNum;
      String path = "/api/getAskPlusQuestionListDy";
      // The signing key is derived from both the token and this exact path, so it is tied to this
      // endpoint.
      String signToken = StringUtils.signKey(token, path);

      String timeStamp = (String) cmParams.get("timeStamp");
      String connectionVersion = (String) cmParams.get("version");
      // Changing the order or membership of this concatenation changes the signature. Any missing
      // map value contributes the text "null".
      String staticInfoStr =
          (cmParams.get("tenant"))
              + nonce
              + timeStamp
              + connectionVersion
              + appVersion
              + resVersion
              + paramInfo
              + deviceId
              + cmParams.get("source");

      String sign = SignUtil.sign(signToken, staticInfoStr);
      // The computed sign travels inside the query string that the presenter builds.
      String url =
          presenter.getAskPlusQuestionListDy(
              aid, uid, pageNum, deviceId, (String) cmParams.get("source"), sign);
      String uaFromCmParams = (String) cmParams.get("UserAgent");
      ApiService apiService = RetrofitClient.create(ApiService.class);
      // The request digest covers only the URL; there is no form body for this GET.
      String header = StringUtils.requestDigest(url, null);

      // The reply goes to QuestionListResponseCallback, which decrypts it with this request's nonce
      // and deviceID and reports back through this object.
      apiService.getSigned(
              header,
              url,
              (String) cmParams.get("tenant"),
              token,
              (String) cmParams.get("timeStamp"),
              nonce,
              (String) cmParams.get("version"),
              uaFromCmParams)
          .enqueue(new QuestionListResponseCallback(this, nonce, deviceId));

    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      // A signing failure is reported with an empty message, in the same way as network errors.
      handleError("");
    }
  }
}
