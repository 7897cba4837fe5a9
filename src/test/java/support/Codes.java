/*
 * Walks the register screen's code request as a user would. It types the number, taps the button,
 * fetches the slide-check page the dialog's web view loaded, and passes that page's ticket to the
 * page's JavaScript bridge. It then waits on the server's State until a code exists for the
 * number. Every read of that State goes through code, which holds the State lock.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvaren.czzx.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AccountRoutes;
import server.BackendServer;
import server.State;

/**
 * A code that the register screen (NewRegisterActivity2) asks the backend for, as a user gets it.
 */
public final class Codes {
    /**
     * Types the mobile, taps the code button, passes the slide check that the dialog's web view
     * loaded from the server (handing the page's ticket to the bridge, as its script does at the
     * slider's end) and returns the code the server keeps for the number.
     */
    public static String request(BackendServer server, Activity screen, int button, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.edit_phone_num)).setText(mobile);
        // Advances the main looper by one second so work queued after the text change has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(button).performClick();
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        String page;
        // The page is fetched again over HTTP from the URL the web view last loaded, and the
        // ticket is read from its text.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The ticket is the text after "var ticket = " (13 characters) up to the first ";\n" in
        // the page, so no ";\n" may come before that statement.
        String ticket = page.substring(page.indexOf("var ticket = ") + 13, page.indexOf(";\n"));
        Object bridge = shadowOf(webView).getJavascriptInterface("messageHandlers");
        Method slid = bridge.getClass().getMethod("getSlideData", String.class);
        // setAccessible lets reflection call the method even when the bridge's class is not
        // public.
        slid.setAccessible(true);
        slid.invoke(bridge, ticket);
        State state = server.state();
        Backend.await(() -> code(state, mobile) != null);
        // Only the layout_get_code button waits for the screen's "验证码已发送" toast before returning.
        if (button == R.id.layout_get_code) {
            // The screen's own answer comes after the server's; a later toast must not race it.
            Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        }
        return code(state, mobile).code;
    }

    /**
     * Takes the State lock because server threads write codes into the same State.
     */
    private static AccountRoutes.SmsCode code(State state, String mobile) {
        synchronized (state) {
            return AccountRoutes.codeFor(state, mobile);
        }
    }
}
