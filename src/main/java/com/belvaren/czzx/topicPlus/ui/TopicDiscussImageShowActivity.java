/*
 * Shows one picture from a list passed in the launching Intent, loaded with Glide, with a position
 * label such as "2/5".
 */
package com.belvaren.czzx.topicPlus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.czzx.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows one of a list of pictures full screen. Extras: topic_discuss_images_list (paths or URLs)
 * and current_image_positon.
 */
public class TopicDiscussImageShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        ArrayList<String> images = getIntent().getStringArrayListExtra("topic_discuss_images_list");
        // Defaults to 0, the first picture, when the extra is missing.
        int position = getIntent().getIntExtra("current_image_positon", 0);
        // Shows nothing when the list is absent or the position is past its end. The position is
        // zero-based, so position 1 of 5 images shows "2/5".
        if (images != null && position < images.size()) {
            Glide.with(this).load(images.get(position)).into((ImageView) findViewById(R.id.image_show));
            ((TextView) findViewById(R.id.image_index)).setText((position + 1) + "/" + images.size());
        }
    }
}
