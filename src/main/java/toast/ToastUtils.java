/*
 * Uses the application context, so callers need no Activity.
 */
package toast;

import android.widget.Toast;

import com.belvaren.czzx.ReaderApplication;

/**
 * Shows a short message to the user.
 */
public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(ReaderApplication.applicationContext, msg, Toast.LENGTH_SHORT).show();
    }
}
