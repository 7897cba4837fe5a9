/*
 * One eager singleton holds a single Glide-backed ImageEngine and hands it out for both images and
 * videos. loadImage gives the URL to Glide, which loads it into the view asynchronously and ties
 * the request to the context's lifecycle.
 */
package media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The media pickers' settings: the engines that load their thumbnails, with Glide.
 */
public class MediaConfig {
    /**
     * Created at class load, so getInstance needs no locking.
     */
    private static final MediaConfig instance = new MediaConfig();
    private final ImageEngine engine = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };

    public static MediaConfig getInstance() {
        return instance;
    }

    public ImageEngine getImageEngine() {
        return engine;
    }

    /** Video thumbnails are frames that Glide loads like images. */
    public ImageEngine getVideoEngine() {
        return engine;
    }
}
