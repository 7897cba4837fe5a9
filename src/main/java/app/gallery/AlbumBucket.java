/*
 * Holds an image bucket's id and label; a null id marks the all-images bucket.
 */
package app.gallery;

import android.content.Context;

import com.belvaren.czzx.R;

public class AlbumBucket {

    private final String bucketId;
    private final String displayName;

    public AlbumBucket(String bucketId, String displayName) {
        this.bucketId = bucketId;
        this.displayName = displayName;
    }

    public static AlbumBucket createAllBucket(Context context) {
        // The null id identifies this entry as the one covering every bucket.
        return new AlbumBucket(null, context.getString(R.string.album_all));
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the label, so adapters that call toString() show the label.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }
}
