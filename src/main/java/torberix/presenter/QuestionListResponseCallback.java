/*
 * Handles the HTTP reply to the signed question-list request. On a successful response it decrypts
 * the body with that request's nonce and device id and reads the paging fields. It then either
 * re-requests the list through the presenter or passes the parsed page to the view. HTTP errors,
 * transport failures and any exception thrown while decrypting or parsing all end in the parent's
 * handleError with an empty message.
 */
package torberix.presenter;

import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;
import com.belvaren.czzx.util.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuestionListResponseCallback implements Callback {

  final QuestionListCallback parent;
  final String nonce;
  final String deviceID;

  QuestionListResponseCallback(QuestionListCallback parent, String nonce, String deviceID) {
    this.parent = parent;
    this.nonce = nonce;
    this.deviceID = deviceID;
  }

  @Override
  public void onResponse(Call call, Response response) {
    try {
      if (response != null && response.isSuccessful()) {
        String body = StringUtils.decryptResponse(nonce, deviceID, response.body().toString());
        if (!StringUtils.isEmpty(body) && body != null && body.length() > 0) {
          JSONObject jsonObject = new JSONObject(body);
          // A missing haveMore counts as true, and a missing rowNumber or lastFileID counts as -1,
          // which rules out a retry.
          boolean haveMore = jsonObject.optBoolean("haveMore", true);
          int rowNumber = jsonObject.optInt("rowNumber", -1);
          int lastFileId = jsonObject.optInt("lastFileID", -1);
          if (parent.presenter.view != null) {
            TorbeRixQuestListResponse questListResponse =
                TorbeRixQuestListResponse.objectFromData(body);
            // 还有更多数据但本页为空时重新请求，最多3次
            if (parent.presenter.retryCount < 3
                && haveMore
                && rowNumber > 0
                && lastFileId > 0
                && questListResponse != null
                && questListResponse.getList().size() <= 0) {
              // For example, with retryCount 2, haveMore true, rowNumber 10, lastFileID 99 and an
              // empty list, the list is reloaded and the count becomes 3. The next empty page then
              // goes to the view.
              parent.presenter.loadQuestionList(parent.aid, parent.uid, parent.pageNum);
              parent.presenter.retryCount = parent.presenter.retryCount + 1;
            } else {
              // The counter is reset whenever a page is delivered, so the next load starts with
              // three fresh retries.
              parent.presenter.retryCount = 0;
              parent.presenter.view.getTorbeRixQuestionListData(
                  haveMore, rowNumber, lastFileId, questListResponse);
            }
          }
        }
      } else {
        // A null or non-2xx response takes the same path as a transport failure.
        onFailure(null, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      parent.handleError("");
    }
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    parent.handleError("");
  }
}
