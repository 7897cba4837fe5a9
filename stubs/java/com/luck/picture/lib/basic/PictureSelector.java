package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for PictureSelector v3's entry (io.github.lucksiege:pictureselector, not served here):
 * the called members only. The gallery is the system picker; obtainSelectorList copies each
 * picked item into the app's sandbox folder, as the library does on Android 10 and later.
 */
public final class PictureSelector {
    static Context context;
    static String sandboxDir;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType: SelectMimeType.ofImage().
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /**
     * The items picked, from the result Intent of forResult; empty when nothing was picked.
     */
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            result.add(new LocalMedia(uri.toString(), copyToSandbox(uri)));
        }
        return result;
    }

    private static String copyToSandbox(Uri uri) {
        File dir = sandboxDir != null ? new File(sandboxDir) : context.getCacheDir();
        dir.mkdirs();
        String name = uri.getLastPathSegment() == null ? "media" : new File(uri.getLastPathSegment()).getName();
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * mimeType: SelectMimeType.ofImage(); the shot comes back to the activity's onActivityResult.
     */
    public PictureSelectionCameraModel openCamera(int mimeType) {
        return new PictureSelectionCameraModel(activity);
    }
}
