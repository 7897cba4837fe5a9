/*
 * Tests ApiClient against a local backend: the cached app token, signed GET and POST requests,
 * recovery from token errors, plain GETs and posts, and downloads. setUp starts a fresh backend
 * and sets retryCount to 0, because that counter is shared state on the singleton and one test
 * asserts its exact value. Requests report through Answer, which keeps success and failure apart
 * and waits until one of them arrives. The server's stored state (files, tokens, boards, site
 * settings) gives the expected values, and some tests change that state to force token errors or a
 * different tenant.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.MediaStore;

import com.belvaren.czzx.common.CommonParams;
import com.belvaren.czzx.home.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import callback.ResultCallback;
import listener.BoolResultCallback;
import server.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Kept so tests can read or change the backend's stored state, such as files, tokens and site
     * settings.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // The retry counter lives on the singleton and is not reset between tests, so it is zeroed
        // here before each test.
        ApiClient.getInstance().retryCount = 0;
    }

    /** Collects what a request answers. */
    static class Answer implements ResultCallback {
        /**
         * Separate holders for success and failure let a test assert which callback fired.
         */
        final AtomicReference<Object> success = new AtomicReference<>();
        final AtomicReference<Object> failure = new AtomicReference<>();
        boolean started;

        public void onStart() {
            started = true;
        }

        public void onSuccess(Object result) {
            success.set(result);
        }

        public void onFailure(Object result) {
            // A null failure is stored as "null", because await ends only on a non-null value and
            // a null would never end it.
            failure.set(result == null ? "null" : result);
        }

        Answer await() {
            Backend.await(() -> success.get() != null || failure.get() != null);
            return this;
        }
    }

    private String hello() {
        // The backend's stored bytes of hello.txt, decoded as UTF-8, are the body every download
        // is compared with.
        return new String(server.state().files.get("hello.txt").bytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void appTokenIsFetchedOnceThenAnsweredFromCache() throws Exception {
        Answer first = new Answer();
        ApiClient.getInstance().fetchAppToken(first);
        first.await();
        assertTrue(first.started);
        // The returned token must be one the server has issued and still tracks.
        assertTrue(server.state().tokens.containsKey((String) first.success.get()));
        Answer second = new Answer();
        ApiClient.getInstance().fetchAppToken(second);
        // There is no await here: the second fetch must call back before it returns, which is only
        // possible when it answers from the cache.
        assertEquals(first.success.get(), second.success.get());
        AtomicReference<String> sync = new AtomicReference<>();
        // The blocking fetchAppTokenSync runs on its own thread, which is joined before its result
        // is read.
        Thread worker = new Thread(() -> sync.set(ApiClient.getInstance().fetchAppTokenSync()));
        worker.start();
        worker.join();
        assertEquals(first.success.get(), sync.get());
    }

    @Test
    public void signedGetAnswersDecryptedDataAndFetchesAnExpiredTokenAgain() throws Exception {
        String url = server.baseUrl() + "api/getColumnsDy?sid=zscz&cid=0";
        Answer answer = new Answer();
        ApiClient.getInstance().requestSigned("api/getColumnsDy", url, "0", answer);
        answer.await();
        // success is the decrypted reply text, so it can be parsed as JSON with a columns array.
        assertTrue(new JSONObject((String) answer.success.get()).getJSONArray("columns").length() > 0);

        server.expireTokens();
        Answer again = new Answer();
        // The path is given here with a leading slash and earlier without one, and both forms must
        // reach the same route.
        ApiClient.getInstance().requestSigned("/api/getColumnsDy", url, "0", again);
        again.await();
        assertNotNull(again.success.get());
        // One expired token means exactly one retry, so the counter goes from 0 to 1.
        assertEquals(1, ApiClient.getInstance().retryCount);
    }

    @Test
    public void wrongSignIsRefused() {
        HashMap<String, String> common = CommonParams.getCommonParams();
        Answer token = new Answer();
        ApiClient.getInstance().fetchAppToken(token);
        token.await();
        Answer answer = new Answer();
        // The sign is deliberately wrong, while deviceID and source come from the real common
        // parameters, so only the sign can be refused.
        String url = server.baseUrl() + "api/getColumnsDy?sid=zscz&cid=0&deviceID=" + common.get("deviceID") + "&source=" + common.get("source") + "&sign=bad";
        ApiClient.getInstance().getWithParams("x", common.get("nonce"), url, common, (String) token.success.get(), answer);
        answer.await();
        // The refusal arrives through onSuccess, as reply text that contains the server's
        // sign-error message.
        assertTrue(((String) answer.success.get()).contains("签名错误"));
    }

    @Test
    public void articlesAndColumnsOfAColumn() throws Exception {
        Answer columns = new Answer();
        ApiClient.getInstance().requestColumns("0", null, columns);
        columns.await();
        // Takes the first column id from the columns reply to ask for that column's first page of
        // articles.
        String columnId = new JSONObject((String) columns.success.get()).getJSONArray("columns").getJSONObject(0).getString("columnID");
        Answer articles = new Answer();
        ApiClient.getInstance().requestArticles(null, 0, 0, columnId, 0, 20, articles);
        articles.await();
        JSONObject page = new JSONObject((String) articles.success.get());
        assertTrue(page.getJSONArray("list").length() > 0);
    }

    @Test
    public void aTokenErrorThatStaysIsReportedAndASuccessStartsTheRetriesAgain() {
        int lifetime = server.state().site.tokenLifetime;
        // With a token lifetime of 0, every newly issued token has already expired, so the retry
        // gets a token error again.
        server.state().site.tokenLifetime = 0;
        try {
            Answer columns = new Answer();
            ApiClient.getInstance().requestColumns("0", null, columns);
            // A token error that persists after the retry is reported through onFailure, for both
            // GET requests and the signed POST.
            assertNotNull(columns.await().failure.get());
            Answer articles = new Answer();
            ApiClient.getInstance().requestArticles(null, 0, 0, "1", 0, 20, articles);
            assertNotNull(articles.await().failure.get());
            HashMap<String, String> form = new HashMap<>();
            form.put("uid", "1");
            Answer post = new Answer();
            ApiClient.getInstance().requestWithSign(server.baseUrl() + "api/userBindOther", "/api/userBindOther", form, "1", post);
            assertNotNull(post.await().failure.get());
        } finally {
            // Restored in finally, so a failed assertion does not leave the backend issuing dead
            // tokens.
            server.state().site.tokenLifetime = lifetime;
        }
        Answer fresh = new Answer();
        ApiClient.getInstance().requestArticles(null, 0, 0, "1", 0, 20, fresh);
        // Once a request has succeeded again, a later expiry must again be recovered by a retry,
        // as the next request shows.
        assertNotNull(fresh.await().success.get());
        server.expireTokens();
        Answer again = new Answer();
        ApiClient.getInstance().requestArticles(null, 0, 0, "1", 0, 20, again);
        assertNotNull(again.await().success.get());
    }

    @Test
    public void expiredTenantOpensTheExpiryDialog() {
        BackendServer other = BackendServer.start();
        // A server under a different tenant name answers as if the app's tenant has expired.
        other.state().site.tenant = "another-tenant";
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // base_url is written through the activity's preferences before the request, so the
            // request goes to the other server.
            activity.getSharedPreferences("settings", 0).edit().putString("base_url", other.baseUrl()).commit();
            Answer answer = new Answer();
            // An activity is passed instead of null, so the request has a context to show the
            // expiry dialog on.
            ApiClient.getInstance().requestArticles(activity, 0, 0, "1", 0, 20, answer);
            Backend.await(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            other.stop();
        }
    }

    @Test
    public void signedPostOfTheCallersForm() {
        HashMap<String, String> form = new HashMap<>();
        form.put("uid", "1");
        form.put("uType", "3");
        form.put("code", "wx-1");
        form.put("unionid", "");
        form.put("nickName", "wx");
        form.put("type", "bind");
        Answer answer = new Answer();
        // The sign source joins the form values in the order uid, uType, code, unionid, nickName,
        // type, which gives "13wx-1wxbind" because unionid is empty.
        ApiClient.getInstance().requestWithSign(server.baseUrl() + "api/userBindOther", "/api/userBindOther", form, "1" + "3" + "wx-1" + "" + "wx" + "bind", answer);
        answer.await();
        // The bind reply echoes the code, so finding "wx-1" shows the form's fields arrived.
        assertTrue(((String) answer.success.get()).contains("wx-1"));
    }

    @Test
    public void plainGetsAndPostsAndServerErrors() throws Exception {
        Answer page = new Answer();
        ApiClient.getInstance().getSimple(server.baseUrl() + "files/hello.txt", page);
        page.await();
        assertEquals(hello(), page.success.get());

        AtomicReference<String> flagged = new AtomicReference<>();
        ApiClient.getInstance().getWithCallback(server.baseUrl() + "files/none", new BoolResultCallback() {
            public void onStart() {
            }

            public void onSuccess(boolean ok, String body) {
                flagged.set("ok");
            }

            public void onFailure(boolean ok, Object msg) {
                flagged.set("failed " + ok);
            }
        });
        Backend.await(() -> flagged.get() != null);
        // A missing file is reported through onFailure with ok set to false.
        assertEquals("failed false", flagged.get());

        Answer missing = new Answer();
        ApiClient.getInstance().getSimpleCompat(server.baseUrl() + "files/none", missing);
        missing.await();
        // getSimpleCompat reports the missing file as a failure with empty text, not null, which
        // Answer would have stored as "null".
        assertEquals("", missing.failure.get());
    }

    @Test
    public void plainFormAndJsonPostsReachTheBackend() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", "zscz");
        form.put("uid", "1");
        // The first board's aid comes from server state, so the follow targets a board that
        // exists.
        form.put("aid", String.valueOf(server.state().boards.get(0).aid));
        form.put("type", "1");
        // The sign is computed with the site's sign key over sid, uid and aid, concatenated in
        // that order.
        form.put("sign", app.presenter.SignUtil.sign(server.state().site.signKey, "zscz" + "1" + form.get("aid")));
        Answer follow = new Answer();
        ApiClient.getInstance().postForm(server.baseUrl() + "api/submitTorbeRixFollow", form, follow);
        follow.await();
        assertEquals(1, new JSONObject((String) follow.success.get()).getInt("isFollow"));

        HashMap<String, String> request = new HashMap<>();
        request.put("openid", "o-1");
        Answer subscribe = new Answer();
        ApiClient.getInstance().postJson(server.baseUrl() + "wxSubMsg/sendWxSubMsg", request, subscribe);
        subscribe.await();
        // The JSON post is checked on the server side, through the request it recorded.
        assertEquals(1, server.state().subMsgRequests.size());
    }

    @Test
    public void downloadsSaveTheFileAndFetchText() throws Exception {
        Answer saved = new Answer();
        // The success value is the path of the saved file.
        ApiClient.getInstance().downloadFile(false, server.baseUrl() + "files/hello.txt", "hello.txt", true, saved);
        saved.await();
        assertTrue(new File((String) saved.success.get()).length() > 0);

        Answer stored = new Answer();
        ApiClient.getInstance().downloadToStorage(org.robolectric.RuntimeEnvironment.getApplication(), true, server.baseUrl() + "files/hello.txt", stored);
        stored.await();
        Uri download = (Uri) stored.success.get();
        // On this platform, the stored download must be a MediaStore Downloads URI, and its
        // content must read back unchanged.
        assertTrue(download.toString(), download.toString().startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()));
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openInputStream(download)) {
            assertEquals(hello(), new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }

        Answer text = new Answer();
        ApiClient.getInstance().fetchText(org.robolectric.RuntimeEnvironment.getApplication(), server.baseUrl() + "files/hello.txt", text);
        text.await();
        // fetchText returns the file's content as a string, with no file saved.
        assertEquals(hello(), text.success.get());
    }
}
