/*
 * Shows the picture named by the launching intent and, when the confirm button is tapped, crops
 * its centre to the requested ratio. The crop is saved as a JPEG in the cache directory and its
 * path is returned as the result. onCreate decodes the picture once, and the click listener hands
 * that same bitmap to crop. The screen closes after every tap, and a result is set only when the
 * JPEG was written.
 */
package com.belvaren.czzx.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvaren.czzx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture ("cropper_filePath") to a width-to-height ratio: "imgRatioFloat" when above 0,
 * else "imgRatio" ("169" is 16:9, "43" is 4:3, any other a decimal number). "确定" keeps the
 * middle of the picture in that ratio as a new JPEG and hands its path back as "cropper_image"
 * (with "imgRatio"); a picture that cannot be read is not cropped.
 */
public class CropperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        // decodeFile returns null when the path cannot be read or decoded; the view then shows
        // nothing and the button only closes the screen.
        final Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("cropper_filePath"));
        ((ImageView) findViewById(R.id.cropper_image)).setImageBitmap(picture);
        findViewById(R.id.cropper_ok).setOnClickListener(v -> {
            if (picture != null) {
                crop(picture);
            }
            // Finishes whether or not crop set a result, so a failed or skipped save returns the
            // default RESULT_CANCELED.
            finish();
        });
    }

    private void crop(Bitmap picture) {
        String ratioText = getIntent().getStringExtra("imgRatio");
        float ratio = getIntent().getFloatExtra("imgRatioFloat", 0);
        // A float extra of 0 or below, including an absent one, falls back to the text ratio.
        if (ratio <= 0) {
            ratio = "169".equals(ratioText) ? 16f / 9 : "43".equals(ratioText) ? 4f / 3 : Float.parseFloat(ratioText);
        }
        // Takes the widest box of the ratio that fits the picture's width and height: for a
        // 1600x900 picture at 4:3, width is min(1600, round(900 × 1.3333334) = 1200) = 1200.
        int width = Math.min(picture.getWidth(), Math.round(picture.getHeight() * ratio));
        // The min keeps rounding from going past the picture's height: round(1200 / 1.3333334) =
        // 900, so the crop is 1200x900 at x (1600 − 1200) / 2 = 200, y 0.
        int height = Math.min(picture.getHeight(), Math.round(width / ratio));
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            setResult(RESULT_OK, new Intent().putExtra("cropper_image", out.getPath()).putExtra("imgRatio", ratioText));
        } catch (IOException e) {
            // A failed write removes the partial file and leaves no result set.
            out.delete();
        }
    }
}
