/*
 * Checks that ScreenUtils.isLandscape follows the activity's requested orientation: true after
 * requesting landscape and false after switching the same activity to portrait.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {
    @Test
    public void onlyRequestedLandscapeIsLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(ScreenUtils.isLandscape(activity));
        // The same activity is switched back, so the result follows the latest request and not the
        // first.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertFalse(ScreenUtils.isLandscape(activity));
    }
}
