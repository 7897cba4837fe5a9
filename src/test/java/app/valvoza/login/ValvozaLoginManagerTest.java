/*
 * Tests that ValvozaLoginManager logs the cached user into the outside platform, answers a second
 * login from its cache, and logs out. Logout must also work after the site config is cleared.
 * Setup adds a user, caches its login, removes any cached platform session, loads a config holding
 * only a valvoza app_id, and turns on open_xiaoetong_sdk. The server keeps platform sessions in
 * platformSessions, keyed by the uid as a string.
 */
package app.valvoza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.ValvoZaLoginBean;
import com.belvaren.czzx.welcome.beans.ConfigResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.cache.CacheManager;
import callback.ResultCallback;
import server.BackendServer;
import server.State;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ValvozaLoginManagerTest {

    /**
     * Stores the success value, or the string "failed" on failure. null means no answer yet.
     */
    static class Answer implements ResultCallback<Object> {
        final AtomicReference<Object> value = new AtomicReference<>();

        public void onStart() {
        }

        public void onSuccess(Object result) {
            value.set(result);
        }

        public void onFailure(Object result) {
            value.set("failed");
        }
    }

    @Test
    public void logsInToTheOutsidePlatformThenOut() {
        BackendServer server = Backend.start();
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        State.User user = Backend.addUser("13700000021", "pass1234");
        CacheManager.getInstance(app).put("login", "{\"uid\":" + user.uid + "}");
        // Removes a session cached by an earlier test, so the first login here goes to the server.
        CacheManager.getInstance(app).remove(ValvozaLoginManager.CACHE_KEY);
        app.configresponse = new Gson().fromJson("{\"valvoza\":{\"app_id\":\"vz-app\"}}", ConfigResponse.class);
        app.configBean.FenceSetting.open_xiaoetong_sdk = true;
        String uid = String.valueOf(user.uid);

        Answer login = new Answer();
        new ValvozaLoginManager().login(login);
        Backend.await(() -> login.value.get() != null);
        // The session token returned to the caller must match the one the server recorded for this
        // uid.
        String token = ((ValvoZaLoginBean) login.value.get()).loginInfo.data.token_value;
        synchronized (server.state()) {
            assertEquals(token, server.state().platformSessions.get(uid));
        }
        Answer again = new Answer();
        new ValvozaLoginManager().login(again);
        // No wait here: the second login must answer before returning, with the same token.
        assertEquals(token, ((ValvoZaLoginBean) again.value.get()).loginInfo.data.token_value);

        Answer logout = new Answer();
        ValvozaLoginManager.logout(uid, logout);
        Backend.await(() -> logout.value.get() != null);
        assertFalse("failed".equals(logout.value.get()));
        synchronized (server.state()) {
            assertNull(server.state().platformSessions.get(uid));
        }
        // Logout also removes the cached session.
        assertNull(CacheManager.getInstance(app).getString(ValvozaLoginManager.CACHE_KEY));

        // A logout before the site config is loaded, which login allows too.
        Answer relogin = new Answer();
        // Logs in again to have a session, then drops configresponse before logging out.
        new ValvozaLoginManager().login(relogin);
        Backend.await(() -> relogin.value.get() != null);
        app.configresponse = null;
        Answer logoutUnconfigured = new Answer();
        ValvozaLoginManager.logout(uid, logoutUnconfigured);
        Backend.await(() -> logoutUnconfigured.value.get() != null);
        assertFalse("failed".equals(logoutUnconfigured.value.get()));
    }
}
