/*
 * Drives ColumnAdvPresenter against the local BackendServer that each test starts. The load helper
 * hands a callback to one presenter call, blocks until the callback fires, and turns the answer
 * into a string: the column id followed by each ad title with a trailing ';', or "error" followed
 * by the result. The tests cover a column's ads with and without the second argument, the pop-up
 * ad, a rejected token with the presenter's retryCount, a dead server address, a missing app
 * token, and the exact-match channel check.
 */
package column.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.cache.CacheManager;
import app.ui.base.ResultCallback;
import server.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ColumnAdvPresenterTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh backend for every test, so expired tokens from one test do not reach the next.
        server = Backend.start();
    }

    /** The titles of the ads that a load answers, or "error" and what came with it. */
    private static String load(java.util.function.Consumer<ResultCallback> request) {
        // The callback may run on another thread; an AtomicReference makes its value visible to
        // the waiting test thread.
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new ResultCallback() {
            public void onError(Object result, String cid) {
                answer.set("error " + result);
            }

            public void onSuccess(Object result, String cid) {
                // Two ads give "1:A;B;" and an empty list gives just "1:", which is how the token
                // test below recognises an empty answer.
                StringBuilder titles = new StringBuilder(cid + ":");
                try {
                    JSONArray list = new JSONObject((String) result).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        titles.append(list.getJSONObject(i).getString("title")).append(';');
                    }
                } catch (JSONException e) {
                    // Malformed JSON fails the test at once rather than leaving the answer null,
                    // which would leave the await below waiting.
                    throw new AssertionError(e);
                }
                answer.set(titles.toString());
            }
        });
        // Polls until onSuccess or onError has stored an answer.
        Backend.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aColumnsAdsAndItsPopUpAd() {
        // With an empty second argument column 1 answers both of its ads.
        assertEquals("1:城区公交线路图;滨江公园游览指南;", load(cb -> new ColumnAdvPresenter().loadAllAdv("1", "", cb)));
        // Passing "2" as the second argument leaves one of the two ads out.
        assertEquals("1:滨江公园游览指南;", load(cb -> new ColumnAdvPresenter().loadAllAdv("1", "2", cb)));
        assertEquals("1:五一出行提示;", load(cb -> new ColumnAdvPresenter().loadWindowAdv("1", cb)));
    }

    @Test
    public void aRejectedTokenIsDroppedAndTheAdsLoadedWithANewOne() {
        // The first load succeeds with the token the backend issued.
        assertEquals("2:政务服务预约;", load(cb -> new ColumnAdvPresenter().loadAllAdv("2", "", cb)));
        // The server now rejects the tokens it has issued, so the stored one fails on the next
        // request.
        server.expireTokens();
        ColumnAdvPresenter presenter = new ColumnAdvPresenter();
        // The call still reaches onSuccess, with column 2's empty pop-up list, after the rejected
        // token is replaced.
        assertEquals("2:", load(cb -> presenter.loadWindowAdv("2", cb)));
        // One retry was needed to get past the rejection.
        assertEquals(1, presenter.retryCount);

        server.expireTokens();
        // With the counter already at 3 and the token rejected again, the test expects no further
        // retry and an error with a null result.
        presenter.retryCount = 3;
        assertEquals("error null", load(cb -> presenter.loadAllAdv("2", "", cb)));
    }

    @Test
    public void aNetworkFailureReachesTheCallback() {
        assertEquals("1:五一出行提示;", load(cb -> new ColumnAdvPresenter().loadWindowAdv("1", cb)));
        // Starting and at once stopping a server gives a base URL that nothing listens on.
        BackendServer gone = BackendServer.start();
        gone.stop();
        // Pointing the base_url preference at that address makes every later request fail to
        // connect.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("base_url", gone.baseUrl()).commit();
        // A connection failure reaches onError with a null result, for both kinds of load.
        assertEquals("error null", load(cb -> new ColumnAdvPresenter().loadAllAdv("1", "", cb)));
        assertEquals("error null", load(cb -> new ColumnAdvPresenter().loadWindowAdv("1", cb)));
        // With the app token also removed the failure comes from a different point, so only the
        // "error " prefix is checked.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).remove("app_token");
        assertTrue(load(cb -> new ColumnAdvPresenter().loadAllAdv("1", "", cb)).startsWith("error "));
        assertTrue(load(cb -> new ColumnAdvPresenter().loadWindowAdv("1", cb)).startsWith("error "));
    }

    @Test
    public void knownChannels() {
        // Only an exact title is known: a trailing space makes it unknown, and null gives false
        // without throwing.
        assertTrue(ColumnAdvPresenter.isKnownChannel("问答"));
        assertFalse(ColumnAdvPresenter.isKnownChannel("问答 "));
        assertFalse(ColumnAdvPresenter.isKnownChannel(null));
    }
}
