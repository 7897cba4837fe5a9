/*
 * Loads the current user's own ask-bar questions and follows, one page at a time, and delivers
 * each list to its view. Each constructor wires one view or both. A load method whose view is null
 * still sends its request but drops the result. Both loaders read uid from CommonParams, reset
 * ApiClient's retry counter, build a relative query path, and pass it to ApiClient.requestSigned
 * together with an absolute endpoint path and a uid+pageNum string. On success the JSON is parsed
 * into a bean and its list is passed on. On failure the view gets an inert, always-empty List.
 * release nulls both views and cancels the first stored call of each array.
 */
package torberix.presenter;

import android.content.Context;

import com.belvaren.czzx.torbeRix.bean.MyAskBarFollowsBean;
import com.belvaren.czzx.torbeRix.bean.MyAskBarQuestionBean;
import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.util.StringUtils;
import com.belvaren.czzx.welcome.presenter.BasePresenter;
import app.api.ApiClient;
import callback.ResultCallback;
import askbarview.MyAskBarFollowsView;
import askbarview.MyAskBarQuestionView;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;

public class MyAskBarListPresenter implements BasePresenter {

  private Context context;
  private MyAskBarQuestionView questionsView;
  private MyAskBarFollowsView followsView;
  /**
   * These arrays are kept as requestSigned returns them, and release cancels only index 0 of each.
   */
  private Call[] questionsCall;
  private Call[] followsCall;

  /**
   * Questions-only wiring: followsView stays null, so any loadMyFollows result is discarded in its
   * handlers.
   */
  public MyAskBarListPresenter(Context context, MyAskBarQuestionView questionsView) {
    this.context = context;
    this.questionsView = questionsView;
  }

  /**
   * Follows-only wiring: questionsView stays null, so loadMyQuestions results never reach a view.
   */
  public MyAskBarListPresenter(Context context, MyAskBarFollowsView followsView) {
    this.context = context;
    this.followsView = followsView;
  }

  /**
   * Wires both views, so one presenter can serve both tabs with either loader.
   */
  public MyAskBarListPresenter(
      Context context, MyAskBarQuestionView questionsView, MyAskBarFollowsView followsView) {
    this.context = context;
    this.questionsView = questionsView;
    this.followsView = followsView;
  }

  @Override
  public void start() {}

  /**
   * Returns a path relative to the API base, not a full URL. For example, pageNum "1" and uid "7"
   * give "getMyTorbeRixFollowsDy?sid=…&pageNum=1&uid=7".
   */
  private String buildFollowsUrl(String pageNum, String uid) {
    // A null pageNum or uid is not skipped; Java string concatenation inserts the text "null" in
    // its place.
    try {
      String sid = "YOUR_SITE_ID";
      String type = "getMyTorbeRixFollowsDy?";
      type += "sid=" + sid + "&pageNum=" + pageNum + "&uid=" + uid;
      return type;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Builds the questions path the same way as buildFollowsUrl. For example, pageNum "2" and uid
   * "7" give "getMyAskPlusQuestionListDy?sid=…&pageNum=2&uid=7".
   */
  private String buildQuestionsUrl(String pageNum, String uid) {
    try {
      String sid = "YOUR_SITE_ID";
      String type = "getMyAskPlusQuestionListDy?";
      type += "sid=" + sid + "&pageNum=" + pageNum + "&uid=" + uid;
      return type;
    } catch (Exception e) {
      return null;
    }
  }

  /*
  metnod 释放资源
   */
  public void release() {
    // The views are nulled before anything else, so a callback that still arrives finds null and
    // skips delivery.
    if (questionsView != null) questionsView = null;
    if (followsView != null) followsView = null;
    // The check guards against a loader that never ran (null array) and against an empty first
    // slot. It cancels only the follows request that was stored last.
    if (followsCall != null && followsCall[0] != null) followsCall[0].cancel();
    if (questionsCall != null && questionsCall[0] != null) questionsCall[0].cancel();
  }

  public void loadMyFollows(String pageNum, String type) {
    // uid comes from the shared common params, not from a caller argument, so the list is always
    // the signed-in user's.
    String uid = CommonParams.getCommonParams().get("uid");
    // retryCount is a field on the ApiClient singleton, so this reset to 0 is seen by every
    // request that goes through that client, not only this one.
    ApiClient.getInstance().retryCount = 0;
    String url = buildFollowsUrl(pageNum, uid);
    // uid and pageNum are joined with no separator, so uid "7" and page "1" give "71".
    // requestSigned takes this string alongside the endpoint path and the relative query.
    String staticStr = uid + pageNum;
    // The absolute endpoint path goes first and the relative query built above second. The
    // returned array replaces any earlier followsCall without cancelling it.
    followsCall = ApiClient.getInstance()
        .requestSigned(
            "/api/getMyTorbeRixFollowsDy",
            url,
            staticStr,
            new ResultCallback() {

              @Override
              public void onStart() {}

              @Override
              public void onFailure(Object errorData) {
                // The cast assumes the error payload is a String; a different type would throw
                // here, inside the callback.
                String errorString = (String) errorData;
                handleError(errorString);
              }

              private void handleError(String errorString) {
                // On failure the view gets a placeholder list: empty, with empty iterators. get,
                // subList and toArray(T[]) return null, and every change is ignored.
                if (followsView != null)
                  followsView.getMyAskBarFollowsList(
                      new List<MyAskBarFollowsBean.ListEntity>() {
                        @Override
                        public void add(
                            int i, MyAskBarFollowsBean.ListEntity listEntity) {}

                        @Override
                        public boolean addAll(
                            Collection<? extends MyAskBarFollowsBean.ListEntity>
                                collection) {
                          return false;
                        }

                        @Override
                        public MyAskBarFollowsBean.ListEntity get(int i) {
                          return null;
                        }

                        @Override
                        public void clear() {}

                        @Override
                        public boolean contains(Object o) {
                          return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public MyAskBarFollowsBean.ListEntity remove(int i) {
                          return null;
                        }

                        @Override
                        public MyAskBarFollowsBean.ListEntity set(
                            int i, MyAskBarFollowsBean.ListEntity listEntity) {
                          return null;
                        }

                        @Override
                        public boolean equals(Object o) {
                          // equals is false for every argument, including this same list, and
                          // hashCode is a fixed 0.
                          return false;
                        }

                        @Override
                        public int hashCode() {
                          return 0;
                        }

                        @Override
                        public int indexOf(Object o) {
                          // indexOf and lastIndexOf answer 0 for any argument, although size
                          // reports 0.
                          return 0;
                        }

                        @Override
                        public boolean isEmpty() {
                          // isEmpty true and size 0 are what let a view treat this object as an
                          // empty page.
                          return true;
                        }

                        @Override
                        public Iterator iterator() {
                          // Both iterator methods return the JDK's shared empty iterators, so
                          // for-each loops over the placeholder run zero times.
                          return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object o) {
                          return 0;
                        }

                        @Override
                        public ListIterator listIterator() {
                          return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public int size() {
                          return 0;
                        }

                        @Override
                        public List<MyAskBarFollowsBean.ListEntity> subList(
                            int i, int i1) {
                          return null;
                        }

                        @Override
                        public Object[] toArray() {
                          // toArray() returns a fresh zero-length array; only the typed
                          // toArray(T[]) returns null.
                          return new Object[0];
                        }

                        @Override
                        public boolean add(MyAskBarFollowsBean.ListEntity listEntity) {
                          return false;
                        }

                        @Override
                        public boolean addAll(
                            int i,
                            Collection<? extends MyAskBarFollowsBean.ListEntity>
                                collection) {
                          return false;
                        }

                        @Override
                        public ListIterator<MyAskBarFollowsBean.ListEntity> listIterator(
                            int i) {
                          return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean remove(Object o) {
                          return false;
                        }

                        @Override
                        public <T> T[] toArray(T[] ts) {
                          return null;
                        }
                      });
              }

              @Override
              public void onSuccess(Object successData) {
                String successString = (String) successData;
                handleSuccess(successString);
              }

              private void handleSuccess(String successString) {
                // An empty success body is treated like no reply: the view is not called, unlike
                // the failure path, which always sends the placeholder.
                if (followsView != null && !StringUtils.isEmpty(successString)) {

                  MyAskBarFollowsBean followsBean =
                      MyAskBarFollowsBean.objectFromData(successString);
                  // The bean's list goes straight to the view as the page for pageNum. Merging
                  // pages with earlier ones is left to the view.
                  List<MyAskBarFollowsBean.ListEntity> list = followsBean.getList();
                  followsView.getMyAskBarFollowsList(list);
                }
              }
            });
  }

  /**
   * Follows the same steps as loadMyFollows, but against the questions endpoint and questionsView.
   */
  public void loadMyQuestions(String pageNum, String type) {
    String uid = CommonParams.getCommonParams().get("uid");
    ApiClient.getInstance().retryCount = 0;
    String url = buildQuestionsUrl(pageNum, uid);
    // Uses the same uid+pageNum concatenation as the follows request, so both endpoints get an
    // identical static string for the same page.
    String staticStr = uid + pageNum;
    // The returned array is stored so that release can cancel its first element later.
    questionsCall = ApiClient.getInstance()
        .requestSigned(
            "/api/getMyAskPlusQuestionListDy",
            url,
            staticStr,
            new ResultCallback() {

              @Override
              public void onStart() {}

              @Override
              public void onFailure(Object errorData) {
                // This cast has the same String assumption as the follows error handler.
                String errorString = (String) errorData;
                handleError(errorString);
              }

              private void handleError(String errorString) {
                // Same placeholder list as the follows failure path, typed for questions.
                if (questionsView != null)
                  questionsView.getMyAskBarQuestionList(
                      new List<MyAskBarQuestionBean.ListEntity>() {
                        @Override
                        public void add(
                            int i, MyAskBarQuestionBean.ListEntity listEntity) {}

                        @Override
                        public boolean addAll(
                            Collection<? extends MyAskBarQuestionBean.ListEntity>
                                collection) {
                          return false;
                        }

                        @Override
                        public MyAskBarQuestionBean.ListEntity get(int i) {
                          return null;
                        }

                        @Override
                        public void clear() {}

                        @Override
                        public boolean contains(Object o) {
                          return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public MyAskBarQuestionBean.ListEntity remove(int i) {
                          return null;
                        }

                        @Override
                        public MyAskBarQuestionBean.ListEntity set(
                            int i, MyAskBarQuestionBean.ListEntity listEntity) {
                          return null;
                        }

                        @Override
                        public boolean equals(Object o) {
                          return false;
                        }

                        @Override
                        public int hashCode() {
                          return 0;
                        }

                        @Override
                        public int indexOf(Object o) {
                          return 0;
                        }

                        @Override
                        public boolean isEmpty() {
                          // isEmpty and size report an empty page, matching the follows
                          // placeholder.
                          return true;
                        }

                        @Override
                        public Iterator iterator() {
                          return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object o) {
                          return 0;
                        }

                        @Override
                        public ListIterator listIterator() {
                          return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                          return false;
                        }

                        @Override
                        public int size() {
                          // size 0 keeps any index-based loop over the placeholder from running.
                          return 0;
                        }

                        @Override
                        public List<MyAskBarQuestionBean.ListEntity> subList(
                            int i, int i1) {
                          return null;
                        }

                        @Override
                        public Object[] toArray() {
                          return new Object[0];
                        }

                        @Override
                        public boolean add(MyAskBarQuestionBean.ListEntity listEntity) {
                          return false;
                        }

                        @Override
                        public boolean addAll(
                            int i,
                            Collection<? extends MyAskBarQuestionBean.ListEntity>
                                collection) {
                          return false;
                        }

                        @Override
                        public ListIterator<MyAskBarQuestionBean.ListEntity> listIterator(
                            int i) {
                          return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean remove(Object o) {
                          return false;
                        }

                        @Override
                        public <T> T[] toArray(T[] ts) {
                          return null;
                        }
                      });
              }

              @Override
              public void onSuccess(Object successData) {
                String successString = (String) successData;
                handleSuccess(successString);
              }

              private void handleSuccess(String successString) {
                // An empty body leaves questionsView untouched, just as on the follows side.
                if (questionsView != null && !StringUtils.isEmpty(successString)) {
                  MyAskBarQuestionBean questionsBean =
                      MyAskBarQuestionBean.objectFromData(successString);
                  // The parsed list goes to the view unchanged, with no check on its size.
                  List<MyAskBarQuestionBean.ListEntity> list = questionsBean.getList();
                  questionsView.getMyAskBarQuestionList(list);
                }
              }
            });
  }
}
