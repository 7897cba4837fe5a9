/*
 * Gives each user-centre test a clean start and the steps it drives the app with. resetApp starts
 * the test backend, replaces the EventBus default instance, rewinds the static click guard and
 * clears any login, and only then registers this object on the new bus. closeScreens destroys
 * every screen that open built, unregisters, restores the served home flag and only then rethrows
 * the first subscriber failure collected during the test. Taps advance the Robolectric clock by a
 * second and drain the main looper, and the opened checks consume the application's queue of
 * started intents one at a time.
 */
package com.belvaren.czzx.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.ReaderApplication;
import com.belvaren.czzx.home.ui.service.HomeServiceWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cache.CacheManager;
import app.user.UserManager;
import cn.sharesdk.framework.Platform;
import server.BackendServer;
import support.Backend;
import support.Login;
import support.Pages;

/**
 * What the user-centre tests share: a fresh app state, the launcher, taps and the next screen.
 */
public abstract class UserCentreTestBase {
    ReaderApplication app;
    BackendServer server;
    /**
     * Every controller that open built, so that closeScreens can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Exceptions that subscribers threw during the test; closeScreens fails the test with the
     * first one.
     */
    private final List<Throwable> failures = new ArrayList<>();

    /** EventBus keeps a failing subscriber's exception to itself: the tests hear it here. */
    @org.greenrobot.eventbus.Subscribe
    public void onSubscriberFailure(org.greenrobot.eventbus.SubscriberExceptionEvent event) {
        failures.add(event.throwable);
    }

    @Before
    public void resetApp() {
        server = Backend.start();
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // A fresh bus: the screens that other tests left open stay subscribed to the old one. The
        // double-tap guard is static while the clock starts anew in each test.
        setStatic(EventBus.class, "defaultInstance", null);
        // Long.MIN_VALUE halved puts the last tap far in the past, while a clock reading minus it
        // still fits in a long.
        setStatic(click.ClickGuard.class, "lastClick", Long.MIN_VALUE / 2);
        UserManager.logout();
        CacheManager.getInstance(app).remove("login");
        Platform.clearIdentities();
        // Registration must follow the reset above, so that getDefault builds the new bus and this
        // object hears its failures.
        EventBus.getDefault().register(this);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
    }

    /**
     * Writes a private static field through reflection; a missing field or refused access ends the
     * test as an AssertionError.
     */
    private static void setStatic(Class<?> owner, String field, Object value) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screens the test opened, so that their user centres hear no later events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // Put back before the failure check, so that a failing test still leaves the served config
        // as the next test expects it.
        newHomeFlag("0");
        // Thrown only after the screens, the bus and the flag are cleaned up; the first failure
        // becomes the cause and the rest stay in the list.
        if (!failures.isEmpty()) {
            throw new AssertionError("an event failed in the user centre", failures.get(0));
        }
    }

    /** The served config's theme.newHomeFlag: "1" opens the new home; each test ends with "0". */
    void newHomeFlag(String flag) {
        // The served state is read and changed under its own lock, the same one the tests take
        // around it.
        synchronized (server.state()) {
            server.state().config.getAsJsonObject("theme").addProperty("newHomeFlag", flag);
        }
    }

    /** Opens a screen with the intent the app gave it. */
    <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so the returned screen is
        // already visible and laid out.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The cached login of user 1, as the app holds it once logged in. */
    void logIn() {
        Login.asUser1();
        // The static flag is set as well as the cached login, so that both say user 1 is logged
        // in.
        UserManager.isLoggedIn = true;
    }

    /** Logs user 1 in through the login dialog that is showing. */
    void logInFromDialog() {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.edit_phone_num)).setText("13800000000");
        ((android.widget.TextView) dialog.findViewById(R.id.edt_regist_pwd_one)).setText("czzx2024");
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Starts the app from the launcher intent, until it shows the home that the served config chose. */
    HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
        HomeActivity home = open(HomeActivity.class, launcher);
        // Done when the launched home either finishes or has put a fragment into home_content.
        Backend.await(() -> home.isFinishing() || home.getSupportFragmentManager().findFragmentById(R.id.home_content) != null);
        return home;
    }

    /** A tap, a second after the last one (the app drops double taps). */
    void tap(View view) {
        // The clock moves first so that the guard counts this as a new tap; idling afterwards runs
        // whatever the click posted to the main thread.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the user centre's list that shows this title. */
    void tapRow(View screen, String title) {
        ListView list = screen.findViewById(R.id.user_center_mlv);
        // Positions start after the header views, because getItemAtPosition and performItemClick
        // count the headers too; with 2 headers the scan starts at 2.
        for (int p = list.getHeaderViewsCount(); p < list.getCount(); p++) {
            if (title.equals(((ListPageState) list.getItemAtPosition(p)).getTitle())) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                // The row view comes from the adapter at the same position, so the click carries
                // the view, position and id that a real tap would.
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row after the headers has that title.
        throw new AssertionError("no row " + title);
    }

    /** The screen that the app opened last, checked to be the expected one. */
    Intent opened(Class<?> screen) {
        // Each call removes the intent it returns from the queue, so consecutive calls see the
        // started screens in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the web page screen that the app opened last, and fetches the backend's page that it loads. */
    String page(Class<? extends HomeServiceWebViewActivity> screen) {
        // The intent that opened returns starts the screen here; its web view's last URL must
        // point at the test backend before Pages.get fetches it.
        String url = shadowOf(open(screen, opened(screen)).webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        return Pages.get(url);
    }

    /** What the app opened last, whichever screen handles it. */
    Intent openedIntent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    /** Nothing was opened since the last check. */
    void openedNothing() {
        // Null means the queue of started intents is empty, since earlier opened calls have
        // already consumed theirs.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Whether a progress dialog that the app showed is still up. */
    boolean progressShows() {
        // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing is
        // checked as well as the type.
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.belvaren.czzx.widget.materialdialogs.MaterialDialog && d.isShowing());
    }

    /** Two taps on a view, a second apart, before the app answers the first. */
    void tapTwice(View view) {
        // The looper is not idled between or after the taps, so the first click's posted work has
        // not run when the second lands; the second-long steps keep the guard from treating the
        // second as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Marks an app as installed on the device. */
    void install(String packageName) {
        // A PackageInfo carrying only the package name is registered with the shadow package
        // manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
