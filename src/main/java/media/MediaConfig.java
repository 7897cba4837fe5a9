package media;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * What the media picker is set up with.
 */
public class MediaConfig {
    private static final MediaConfig instance = new MediaConfig();
    private final ImageEngine imageEngine = new ImageEngine() {
    };

    public static MediaConfig getInstance() {
        return instance;
    }

    /**
     * The picker's image loader.
     */
    public ImageEngine getImageEngine() {
        return imageEngine;
    }
}
