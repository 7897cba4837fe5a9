/*
 * Drives the phone-number screen that registers, resets a password or binds a phone against the
 * test backend, in the mode its intent extras pick. Each test types into the fields, taps the
 * buttons with a second of clock between taps, and then reads the backend's state under its lock,
 * the cached login and the toasts and dialogs shown. setUp resets the static double-tap guards so
 * that every test starts with taps allowed.
 */
package com.belvaren.czzx.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import app.cache.CacheManager;
import butterknife.internal.DebouncingOnClickListener;
import click.ClickGuard;
import app.user.UserManager;
import server.AccountRoutes;
import server.BackendServer;
import server.Crypto;
import server.State;
import support.Backend;
import support.Codes;

@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivity2Test {
    private BackendServer server;
    private ReaderApplication app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.isAgreePrivacy = true;
        // Shadowed log output goes to standard out, so it can be read when a run fails.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
        // The double-tap guards are static and the clock starts anew in each test: a tap left over
        // from another test would block the first one here.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field lastClick = ClickGuard.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // Halved so that a clock reading minus it still fits in a long.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The screen as the app opens it: register mode is isForgetOrRegist 0. */
    private NewRegisterActivity2 open(Bundle extras) {
        // Register mode is the default; extras added afterwards overwrite it, as the reset test
        // does with 3.
        Intent intent = new Intent(app, NewRegisterActivity2.class).putExtra("isForgetOrRegist", 0);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(NewRegisterActivity2.class, intent).setup().get();
    }

    private static void type(NewRegisterActivity2 a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A user's tap, a second after the last one (the screen ignores double taps). */
    private static void click(NewRegisterActivity2 a, int id) {
        // idleFor moves the clock on a second and runs the main-thread work due by then, so
        // earlier work has finished and the guard takes this as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /**
     * Runs read under the backend state's lock and returns its value; writes go through it too and
     * return the assigned value.
     */
    private <T> T server(Supplier<T> read) {
        synchronized (server.state()) {
            return read.get();
        }
    }

    private State.User userWithMobile(String mobile) {
        // The first user with exactly that mobile, or null when none was created.
        return server(() -> server.state().users.stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null));
    }

    private static boolean shows(Dialog dialog, String text) {
        // A dialog counts only while it is showing, and only if some text view in its window holds
        // exactly that text.
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth-first and returns at the first match.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception {
        NewRegisterActivity2 a = open(null);
        // The code the backend issued for the number is typed in below.
        String code = Codes.request(server, a, R.id.layout_get_code, "13911112222");
        Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.edt_regist_code, code);
        type(a, R.id.edt_regist_pwd_one, "abc12345");
        // A second of main-thread time passes before the register tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(a, R.id.btn_regist);
        Backend.await(a::isFinishing);
        State.User user = userWithMobile("13911112222");
        // The nickname is a fixed prefix plus the number's last four digits: 13911112222 gives
        // 2222.
        assertEquals("示例资讯2222", user.nickName);
        // The cached login's uid must be the one the backend gave the new user, and the static
        // flag must say the user is logged in.
        assertEquals(user.uid, new JSONObject(CacheManager.getInstance(app).getString("login")).getInt("uid"));
        assertTrue(UserManager.isLoggedIn);
    }

    @Test
    public void aShortNumberIsTakenWholeIntoTheNickname() throws Exception {
        NewRegisterActivity2 a = open(null);
        // A three-digit number is shorter than the four digits taken, so 123 goes into the
        // nickname whole.
        type(a, R.id.edt_regist_code, Codes.request(server, a, R.id.layout_get_code, "123"));
        type(a, R.id.edt_regist_pwd_one, "abc12345");
        click(a, R.id.btn_regist);
        Backend.await(a::isFinishing);
        assertEquals("示例资讯123", userWithMobile("123").nickName);
    }

    @Test
    public void aWrongOrExpiredCodeIsRefused() throws Exception {
        NewRegisterActivity2 a = open(null);
        String code = Codes.request(server, a, R.id.layout_get_code, "13911113333");
        type(a, R.id.edt_regist_pwd_one, "abc12345");
        // Whichever fixed code differs from the issued one is typed: 222222 if 111111 was issued,
        // otherwise 111111.
        type(a, R.id.edt_regist_code, code.equals("111111") ? "222222" : "111111");
        click(a, R.id.btn_regist);
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Expiring the stored code under the lock makes the correct code fail next with the
        // expired message.
        server(() -> AccountRoutes.codeFor(server.state(), "13911113333").expiresAt = 0);
        type(a, R.id.edt_regist_code, code);
        click(a, R.id.btn_regist);
        Backend.await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt creates a user or closes the screen.
        assertNull(userWithMobile("13911113333"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyPhoneOrCodeIsAskedForBeforeAnyRequest() {
        NewRegisterActivity2 a = open(null);
        click(a, R.id.btn_regist);
        // With no phone number, the register tap only shows a dialog that asks for it.
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.login_input_mobile)));
        type(a, R.id.edit_phone_num, "13911114444");
        type(a, R.id.edt_regist_pwd_one, "abc12345");
        click(a, R.id.btn_regist);
        // With a phone number and a password but no code, the dialog asks for the code, and no
        // user is created.
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.please_input_mm_code)));
        assertNull(userWithMobile("13911114444"));
    }

    @Test
    public void aNewPasswordIsSetWithTheCode() throws Exception {
        State.User user = Backend.addUser("13700000003", "oldpass1");
        Bundle extras = new Bundle();
        // Mode 3 is the password reset for forgetPhone, and the phone entry is hidden because the
        // number is given.
        extras.putInt("isForgetOrRegist", 3);
        extras.putString("forgetPhone", "13700000003");
        NewRegisterActivity2 a = open(extras);
        assertEquals(View.GONE, a.findViewById(R.id.phone_layout).getVisibility());
        String code = Codes.request(server, a, R.id.layout_get_code, "13700000003");
        type(a, R.id.edt_regist_code, code);
        type(a, R.id.edt_regist_pwd_one, "newpass88");
        click(a, R.id.btn_regist);
        Backend.await(a::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The backend keeps passwords as SHA-256 hex keyed by the uid as a string, so this shows
        // the new password replaced the old one.
        assertEquals(Crypto.sha256Hex("newpass88"), server(() -> server.state().passwords.get(String.valueOf(user.uid))));
    }

    @Test
    public void aVoiceCodeIsRequestedAndCountedDown() throws Exception {
        NewRegisterActivity2 a = open(null);
        // Requested with the voice button, so the backend marks the code as a voice call.
        Codes.request(server, a, R.id.tv_voice_regist, "13911115555");
        assertTrue(server(() -> AccountRoutes.codeFor(server.state(), "13911115555").voice));
        TextView alert = a.findViewById(R.id.tv_vercode_get_null);
        // Each poll lets 300 ms of main-thread time run, so the countdown text can update between
        // checks.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return alert.getText().toString().contains("秒内来电");
        });
        // The voice button is hidden once the countdown runs.
        assertEquals(View.GONE, a.findViewById(R.id.tv_voice_regist).getVisibility());
    }

    @Test
    public void aPhoneIsBoundToTheLoggedInAccount() {
        State.User user = Backend.addUser("", "x");
        // A cached login with uType 3 and a third-party code stands for a logged-in user whose
        // account has no phone yet.
        CacheManager.getInstance(app).put("login", "{\"success\":true,\"uid\":" + user.uid + ",\"uType\":3}");
        CacheManager.getInstance(app).put("thirdCode", "wx-bind-1");
        Bundle extras = new Bundle();
        extras.putBoolean("isBingPhone", true);
        NewRegisterActivity2 a = open(extras);
        type(a, R.id.edit_phone_num, "13911116666");
        type(a, R.id.edt_regist_code, "123456");
        click(a, R.id.btn_regist);
        Backend.await(a::isFinishing);
        // The phone lands on the same backend user as the cached login's uid, and the screen's
        // account info carries it too.
        assertEquals("13911116666", server(() -> user.mobile));
        assertEquals("13911116666", a.getAccountInfo().getMobile());
    }

    @Test
    public void aFirstThirdPartyLoginBindsThePhoneWithItsCode() throws Exception {
        // Set on the loaded config before the screen opens; both third-party tests run with it on.
        app.configBean.FenceSetting.open_single_phone = true;
        // With no cached login, the user comes only from the third-party profile in the extras.
        CacheManager.getInstance(app).remove("login");
        CacheManager.getInstance(app).put("thirdCode", "wx-new-2");
        Bundle extras = new Bundle();
        extras.putBoolean("isBingPhone", true);
        extras.putBoolean("fromThirdLogin", true);
        for (String[] kv : new String[][]{{"code", "wx-new-2"}, {"uType", "3"}, {"nickName", "微信读者"}, {"faceUrl", ""}, {"unionid", ""}, {"bindDataCode", ""}}) {
            extras.putString(kv[0], kv[1]);
        }
        NewRegisterActivity2 a = open(extras);
        type(a, R.id.edt_regist_code, Codes.request(server, a, R.id.layout_get_code, "13911117777"));
        click(a, R.id.btn_regist);
        Backend.await(a::isFinishing);
        // The backend must now hold a user bound to this third-party type and code, with the phone
        // set and the same uid the screen holds.
        State.User user = server(() -> server.state().userByBinding("3", "wx-new-2"));
        assertEquals("13911117777", user.mobile);
        assertEquals(user.uid, a.getAccountInfo().getUid());
    }

    @Test
    public void aThirdPartyLoginOfADisabledAccountIsRefusedAndItsDialogClosed() throws Exception {
        app.configBean.FenceSetting.open_single_phone = true;
        State.User user = Backend.addUser("", "x");
        server(() -> {
            user.bindings.put("3", new State.Binding("wx-off-3", "微信读者", ""));
            // server needs a value, so the lambda ends by returning the assigned flag.
            return user.disabled = true;
        });
        CacheManager.getInstance(app).remove("login");
        CacheManager.getInstance(app).put("thirdCode", "wx-off-3");
        Bundle extras = new Bundle();
        extras.putBoolean("isBingPhone", true);
        extras.putBoolean("fromThirdLogin", true);
        for (String[] kv : new String[][]{{"code", "wx-off-3"}, {"uType", "3"}, {"nickName", "微信读者"}, {"faceUrl", ""}, {"unionid", ""}, {"bindDataCode", ""}}) {
            extras.putString(kv[0], kv[1]);
        }
        NewRegisterActivity2 a = open(extras);
        type(a, R.id.edt_regist_code, Codes.request(server, a, R.id.layout_get_code, "13911117778"));
        click(a, R.id.btn_regist);
        // The register button turning clickable again marks that the refused request has been
        // handled.
        Backend.await(() -> a.findViewById(R.id.btn_regist).isClickable());
        // The latest dialog is closed, and the screen stays open for another attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theInviteCodeIsCreditedToTheInviter() throws Exception {
        State.User inviter = Backend.addUser("13700000004", "pass1234");
        NewRegisterActivity2 a = open(null);
        type(a, R.id.edt_regist_code, Codes.request(server, a, R.id.layout_get_code, "13911118888"));
        type(a, R.id.edt_regist_pwd_one, "abc12345");
        type(a, R.id.edt_regist_shareto_code, inviter.inviteCode);
        click(a, R.id.btn_regist);
        // The inviter's count goes from 0 to 1 once the new account is credited.
        Backend.await(() -> server(() -> inviter.inviteNum) == 1);
        State.User user = userWithMobile("13911118888");
        // invitedBy maps the new user's uid, as a string, to the inviter's uid.
        assertEquals(inviter.uid, (int) server(() -> server.state().invitedBy.get(String.valueOf(user.uid))));
        Backend.await(() -> {
            // The screen closes only after main-thread time passes, so each poll runs 500 ms of
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return a.isFinishing();
        });
    }

    @Test
    public void theCountryIsPickedOnItsScreen() {
        NewRegisterActivity2 a = open(null);
        click(a, R.id.tv_login_country_code);
        Intent started = shadowOf(a).getNextStartedActivity();
        // The picker opens with the current code 0086.
        assertEquals("0086", started.getStringExtra("currentCode"));
        CountryCodeChoiceActivity chooser = Robolectric.buildActivity(CountryCodeChoiceActivity.class, started).setup().get();
        ListView list = chooser.findViewById(R.id.country_list);
        // Clicking row 1 finishes the chooser, and the register screen shows the picked country's
        // name without any result being delivered to it here.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(chooser.isFinishing());
        assertEquals("中国香港", ((TextView) a.findViewById(R.id.tv_login_country_code)).getText().toString());
    }
}
