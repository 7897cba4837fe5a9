package com.belvaren.czzx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.czzx.home.ui.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * Stand-in for the Android host: runs the app here. Starts the launcher in Robolectric from the
 * launcher intent, as Android does, against the replacement backend (stubs/server) that it starts
 * and sets the app's backend setting to (-DnewHomeFlag=1 sets the served config's flag first), follows
 * the launcher to the home that it opens, prints every text that the screen shows and writes a PNG of
 * the screen to target/start.png. Started by `mvn -q -B test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false`; its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        if (System.getProperty("newHomeFlag") != null) {
            backend.state().config.getAsJsonObject("theme").addProperty("newHomeFlag", System.getProperty("newHomeFlag"));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("base_url", backend.baseUrl()).commit();
        System.out.println("backend: " + backend.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        View screen = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get().getWindow().getDecorView();
        idle();
        // The launcher hands over to the home that the served config chose.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the first started activity is followed, and the launcher stays resumed, not paused
        // as on Android.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                    .setup().get().getWindow().getDecorView();
            idle();
        }
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
        backend.stop();
    }

    /**
     * About a second of main-looper turns in all; work posted later, or by threads still busy,
     * misses the printed texts and the PNG, unlike a device, whose main loop keeps running.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
