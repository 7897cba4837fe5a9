/*
 * Tests the login and registration requests against a local backend, including recovery from
 * expired tokens, replies that cannot be parsed and lost connections. Each test starts a fresh
 * backend, and a request's result is caught by Answer, which waits for it off the calling thread.
 * Some tests point the app's stored base_url at a second, throwaway server. That server is stopped
 * in a finally block, and base_url is left pointing at it, so later requests in the same test find
 * no connection. This is how the offline cases are produced.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static server.Req.obj;

import com.belvaren.czzx.ReaderApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.cache.CacheManager;
import callback.ResultCallback;
import listener.BoolResultCallback;
import server.BackendServer;
import server.Req;
import support.Backend;

/**
 * Robolectric supplies the application and its SharedPreferences, which the app reads base_url
 * from.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private BackendServer server;
    private ReaderApplication app;

    @Before
    public void setUp() {
        // Each test gets a new backend, so users and tokens from one test do not carry over to the
        // next.
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
    }

    /** Collects how a request ends: "ok" or "failed". */
    static class Answer implements ResultCallback<String>, BoolResultCallback {
        /**
         * An AtomicReference, because the result callbacks may run on a thread other than the
         * test's.
         */
        final AtomicReference<String> outcome = new AtomicReference<>();

        public void onStart() {
        }

        public void onSuccess(String result) {
            outcome.set("ok");
        }

        public void onFailure(String result) {
            outcome.set("failed");
        }

        /**
         * Implementing both callback interfaces lets one collector serve the AccountService calls
         * and the ApiClient token fetch.
         */
        public void onSuccess(boolean ok, String body) {
            outcome.set("ok");
        }

        public void onFailure(boolean ok, Object msg) {
            outcome.set("failed");
        }

        String await() {
            // Blocks until either callback has recorded an outcome, so the assertion after it
            // reads a final value.
            Backend.await(() -> outcome.get() != null);
            return outcome.get();
        }
    }

    /**
     * Builds a form from alternating keys and values; for example, form("mobile", "1", "sid",
     * "zscz") gives {mobile=1, sid=zscz}.
     */
    private static HashMap<String, String> form(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // An odd number of arguments throws ArrayIndexOutOfBoundsException at kv[i + 1].
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** A second backend at the app's base URL, with one route answering as the given handler. */
    private BackendServer backendWith(String path, BackendServer.Handler handler) {
        BackendServer other = BackendServer.start();
        other.route(path, handler);
        // commit() writes synchronously, so the next request already reads the new base_url.
        app.getSharedPreferences("settings", 0).edit().putString("base_url", other.baseUrl()).commit();
        return other;
    }

    @Test
    public void aLoginGetsANewTokenEachTimeTheOldOneHasExpired() {
        Backend.addUser("13700000031", "pass1234");
        Answer token = new Answer();
        ApiClient.getInstance().fetchAppToken(token);
        // The first token fetch caches a token, so every login below starts out holding a token
        // the server has just expired.
        token.await();
        // Four rounds show the expiry is recovered every time, not only on the first failure.
        for (int i = 0; i < 4; i++) {
            server.expireTokens();
            Answer login = new Answer();
            AccountService.getInstance().login(form("countryCode", "0086", "mobile", "13700000031", "password", "pass1234", "sid", "zscz"), login);
            assertEquals("ok", login.await());
        }
    }

    @Test
    public void anEncryptedCodeRequestReportsTheServersAnswerOrALostConnection() {
        // The route checks that the request is signed over the named fields, then sends back an
        // envelope marked Req.Env.S.
        BackendServer other = backendWith("/api/sendSMSVerifyCode", r -> {
            r.signed("mobile", "appName", "mobile");
            return r.reply(Req.Env.S, obj("msg", "发送成功"));
        });
        try {
            Answer sent = new Answer();
            AccountService.getInstance().sendEncryptedVerifyCode(form("mobile", "13911119999", "appName", "czzx"), sent);
            assertEquals("ok", sent.await());
        } finally {
            other.stop();
        }
        // base_url still points at the stopped server, so this request cannot connect and must end
        // in onFailure.
        Answer lost = new Answer();
        AccountService.getInstance().sendEncryptedVerifyCode(form("mobile", "13911119999", "appName", "czzx"), lost);
        assertEquals("failed", lost.await());
    }

    @Test
    public void aRegisterWithoutAReadableReplyIsAFailure() {
        // An HTML maintenance page stands in for a reply the app cannot read as data.
        BackendServer other = backendWith("/api/registerDy", r -> Req.Reply.text("<html>服务维护中</html>", "text/html; charset=utf-8"));
        try {
            Answer register = new Answer();
            AccountService.getInstance().register(form("mobile", "13911110000", "password", "abc12345", "verifyCode", "123456", "sid", "zscz"), register);
            assertEquals("failed", register.await());
        } finally {
            other.stop();
        }

        // No connection for the app token either.
        CacheManager.getInstance(app).remove("app_token");
        Answer offline = new Answer();
        AccountService.getInstance().register(form("mobile", "13911110000", "password", "abc12345", "verifyCode", "123456", "sid", "zscz"), offline);
        assertEquals("failed", offline.await());
    }
}
