/*
 * Exercises the two sign-in routes of the user centre against the backend from Backend.start. The
 * password route goes through the login dialog shown over HomeActivity: first a refused password,
 * then the right one, and finally a logout. The WeChat route runs a platform sign-in twice through
 * HomeUserPresenter.thirdLogin. It then checks that the first run registers the account, the
 * second finds the same uid, and the server has stored the nickname and face URL.
 */
package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belvaren.czzx.R;
import com.belvaren.czzx.home.ui.HomeActivity;
import com.belvaren.czzx.memberCenter.beans.Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.CacheManager;
import app.user.UserManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import contract.LoginView;
import logindialog.LoginDialogHelper;
import server.BackendServer;
import server.State;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeUserPresenterTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @Test
    public void logsInWithMobileAndPasswordOnTheLoginDialogThenOut() throws Exception {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The helper shows its dialog itself, so the test fetches it as the latest dialog instead
        // of keeping the constructed object.
        new LoginDialogHelper(host, host, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone_num)).setText("13800000000");
        ((EditText) dialog.findViewById(R.id.edt_regist_pwd_one)).setText("not-the-password");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password shows a toast and leaves the dialog open for another try.
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_regist_pwd_one)).setText("czzx2024");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A correct login closes the dialog, which is why the wait is on its visibility.
        Backend.await(() -> !dialog.isShowing());
        // The login is cached as JSON under "login" with the uid of the account signed in, here 1.
        assertEquals(1, new JSONObject(CacheManager.getInstance(host).getString("login")).optInt("uid"));
        assertTrue(UserManager.isLoggedIn);

        // Logout clears both the logged-in flag and the stored account info.
        UserManager.logout();
        assertFalse(UserManager.isLoggedIn);
        assertNull(UserManager.accountInfo);
    }

    /**
     * The sign-in SDK (its stand-in) reports the WeChat user; the listener below does what the user
     * centre does with it, and the app's own login runs from there.
     */
    @Test
    public void aThirdPartySignInEndsInTheAppsOwnLogin() {
        // The identity set here is what showUser reports to the listener, and its id is the code
        // sent to the server.
        Platform.setIdentity(Wechat.NAME, "wx-login-1", "微信读者", Map.of("nickname", "微信读者", "headimgurl", "http://img.example/1.png"));
        List<Account> accounts = new ArrayList<>();
        LoginView view = new LoginView() {
            public void loginComplete(Account account, boolean fromThirdLogin) {
                assertTrue(fromThirdLogin);
                accounts.add(account);
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void showError(String msg) {
            }
        };
        // Two rounds with the same identity: the first creates the account, the second must
        // resolve to it.
        for (int i = 1; i <= 2; i++) {
            Wechat wechat = new Wechat();
            wechat.setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sid", "zscz");
                    // The platform's user id becomes the login code, and together with uType "3"
                    // it is the binding looked up at the end.
                    params.put("code", platform.getDb().getUserId());
                    params.put("uType", "3");
                    params.put("nickName", (String) res.get("nickname"));
                    params.put("owncity", "");
                    new HomeUserPresenter(null, view).thirdLogin(params, (String) res.get("headimgurl"));
                }

                public void onError(Platform platform, int action, Throwable t) {
                }

                public void onCancel(Platform platform, int action) {
                }
            });
            wechat.showUser(null);
            // Copied into a final local so the await lambda can compare the account count with
            // this round's number.
            int answers = i;
            Backend.await(() -> accounts.size() == answers);
        }
        assertTrue(accounts.get(0).isFirstRegister());
        assertFalse(accounts.get(1).isFirstRegister());
        assertEquals(accounts.get(0).getUid(), accounts.get(1).getUid());
        // The user is read while holding the state object's lock.
        synchronized (server.state()) {
            State.User user = server.state().userByBinding("3", "wx-login-1");
            assertEquals("微信读者", user.nickName);
            assertEquals("http://img.example/1.png", user.faceUrl);
        }
    }
}
