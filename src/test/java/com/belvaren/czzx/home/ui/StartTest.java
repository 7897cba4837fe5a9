/*
 * Drives the app's start under Robolectric against the test backend. Each test launches the home
 * activity, reads what the start left in the cache, in UserManager or in app fields, and checks
 * which screen or dialog follows. The config test needs two launches because a fetched flag only
 * takes effect at the next start. The mute test changes the first seeded user on the server and
 * restores it in a finally block, so later tests still see the seeded values.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belvaren.czzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cache.CacheManager;
import app.user.UserManager;
import support.Backend;
import template.download.TemplateDownloadManager;

/** The app's start: the served site config, the restored login and the user's info. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UserCentreTestBase {

    /**
     * True when the fragment in the home_content container is a UserCenterFragment. The tests use
     * this to tell which home the config chose.
     */
    private boolean showsUserCentre(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof UserCenterFragment;
    }

    @Test
    public void theServedConfigChoosesTheHomeAndInstallsTheTemplate() {
        assertTrue(showsUserCentre(launch()));
        assertEquals(1, app.configresponse.userContribute);
        // The template download finishes in the background, so the test waits for its name to
        // reach the cache before it checks readiness.
        Backend.await(() -> "template.zip".equals(CacheManager.getInstance(app).getString("cache_Template_Name_")));
        assertTrue(TemplateDownloadManager.isTemplateReady());

        // The cached config chooses at once; the one fetched with it chooses at the next start.
        newHomeFlag("1");
        assertTrue(showsUserCentre(launch()));
        // The new flag reaches the app field only when the background fetch ends. Waiting here
        // stops the next launch from racing that fetch.
        Backend.await(() -> app.userNewHome);
        launch();
        opened(HomeActivityNew.class);
    }

    @Test
    public void aLoginSurvivesARestart() {
        View screen = launch().findViewById(R.id.home_content);
        tap(screen.findViewById(R.id.user_header_phone_iv));
        logInFromDialog();
        Backend.await(() -> UserManager.accountInfo != null);

        // The in-memory session is dropped, so the name shown at the relaunch must come from what
        // the login stored.
        UserManager.logout();
        View restarted = launch().findViewById(R.id.home_content);
        assertEquals("城事读者", ((TextView) restarted.findViewById(R.id.user_header_name_tv)).getText().toString());
    }

    @Test
    public void aConsentGivenIsNotAskedForAgainAfterARestart() {
        CacheManager.getInstance(app).put("cache_private_where_or_not_approve", "true");
        // Rerunning onCreate makes the app read the consent just written to the cache, as a
        // restart would.
        app.onCreate();
        tapRow(launch().findViewById(R.id.home_content), "有赞商城");
        opened(YouZanBasicActivity.class);
    }

    @Test
    public void aMutedUserGetsTheBanDialogAtTipOffs() {
        // The server state is changed under its own monitor so the edit does not interleave with
        // other code that locks it.
        synchronized (server.state()) {
            server.state().users.get(0).shutUpStatus = "1";
            server.state().users.get(0).shutUpReason = "多次发布不实信息";
        }
        try {
            support.Login.asUser1();
            View screen = launch().findViewById(R.id.home_content);
            // The tip-off row checks the fetched account info, so the tap must wait until that
            // info carries the mute status.
            Backend.await(() -> UserManager.accountInfo != null && "1".equals(UserManager.accountInfo.getShutUpInfo().shutUpStatus));
            tapRow(screen, "爆料");
            TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.content);
            assertEquals("多次发布不实信息", reason.getText().toString());
            openedNothing();
        } finally {
            // Puts the seeded user back unmuted, even when an assertion above failed.
            synchronized (server.state()) {
                server.state().users.get(0).shutUpStatus = "0";
                server.state().users.get(0).shutUpReason = "";
            }
        }
    }
}
