/*
 * Fetches the detail of one ask-bar question and hands it to an AskBarDetailView. loadDetail
 * builds a GET URL from the question id and sends it through ApiClient.getSimple. On success, the
 * anonymous ResultCallback parses the reply string twice, once as a question list entry and once
 * as a detail bean, and passes both to the view. On failure the view gets two nulls instead.
 * release clears the view; every handler checks the view for null first, so a reply that arrives
 * after release touches nothing.
 */
package torberix.presenter;

import com.belvaren.czzx.torbeRix.bean.TorbeRixQuestListResponse;
import com.belvaren.czzx.torbeRix.bean.AskBarQuestionDetailBean;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import callback.ResultCallback;
import logging.Logger;
import askbarview.AskBarDetailView;

import retrofit2.Call;

public class AskBarDetailPresenter implements BasePresenter {
  private AskBarDetailView view;
  /**
   * Holds whatever getSimple returned for the latest loadDetail call; each new load overwrites it.
   */
  private Call detailCall;

  public AskBarDetailPresenter(AskBarDetailView view) {
    this.view = view;
  }

  @Override
  public void start() {}

  /*
  Method 销毁资源
   */

  public void release() {
    if (view != null) view = null;
    if (detailCall != null) detailCall = null;
  }
  /** /getTorbeRixQuestionDetail */
  private String getAskBarQuestionDetailUrl(String qid) {
    // The qid parameter is appended only when qid is non-empty. An empty or null qid yields a URL
    // carrying just sid, while qid "42" adds "&qid=42".
    String url =
        "https://h5.backend.example/api/getTorbeRixQuestionDetail?sid=" + "YOUR_SITE_ID";
    if (!StringUtils.isEmpty(qid)) {
      url += !StringUtils.isEmpty(qid) ? "&" + "qid=" + qid : "";
    }
    Logger.log("====getAskBarQuestionDetailUrl====", "" + url);
    return url;
  }
  /**
   * 获取问答+信息
   *
   * @param qid 问答详情id
   */
  public void loadDetail(String qid) {
    String url = getAskBarQuestionDetailUrl(qid);
    detailCall =
            ApiClient.getInstance()
                    .getSimple(
                            url,
                            new ResultCallback() {
                              @Override
                              public void onFailure(Object errorData) {
                                // This cast assumes the callback always delivers a String; any
                                // other type throws ClassCastException here.
                                String errorString = (String) errorData;
                                handleError(errorString);
                              }

                              private void handleError(String errorString) {
                                Logger.log("=========", "===fail==" + errorString);
                                if (view != null) {
                                  // A pair of nulls is how the view learns that this request
                                  // failed.
                                  view.getTorbeRixQuestionDetail(null, null);
                                }
                              }

                              @Override
                              public void onStart() {}

                              @Override
                              public void onSuccess(Object successData) {
                                String successString = (String) successData;
                                handleSuccess(successString);
                              }

                              private void handleSuccess(String successString) {
                                Logger.log("=========", "===success==" + successString);
                                // An empty reply body is dropped: the view receives nothing at
                                // all, not even the null pair that failures send.
                                if (view != null && !StringUtils.isEmpty(successString)) {
                                  TorbeRixQuestListResponse.ListEntity
                                          questionEntity =
                                          TorbeRixQuestListResponse.ListEntity.objectFromData(
                                                  successString);

                                  // The same JSON string is parsed a second time into a different
                                  // bean, so the view gets two typed readings of one reply.
                                  AskBarQuestionDetailBean questionDetailBean =
                                          AskBarQuestionDetailBean.objectFromData(successString);
                                  view.getTorbeRixQuestionDetail(
                                          questionEntity, questionDetailBean);
                                }
                              }
                            });
  }

}
