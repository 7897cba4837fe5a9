/*
 * Stands in for the user and the system picker when a screen picks a picture. allow sets the
 * privacy agreement and grants the storage and camera permissions. pick must be called after the
 * screen has started the picker, and answers it with a file written to the app's files directory.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvaren.czzx.ReaderApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The system picker's side of picking a picture: the user has agreed to the privacy terms and
 * granted the media permission, and picks a small file.
 */
public final class Picker {
    public static void allow() {
        ReaderApplication.getInstace().isAgreePrivacy = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Answers the picker that the screen opened last with a new file named name. */
    public static void pick(Activity screen, String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file gets a short non-empty content derived from its name.
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // This takes and consumes the next activity the screen started for a result, so the screen
        // must have started one before this call.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
            throw new AssertionError("not the picker: " + picker);
        }
        // Replies with RESULT_OK and the file's Uri as data, the form in which a picker returns
        // the chosen item.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
