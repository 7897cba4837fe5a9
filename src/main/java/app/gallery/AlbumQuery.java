/*
 * Reads external-storage images from MediaStore, newest first, either to group them into buckets
 * or to collect their file paths. listBuckets places an all-images entry first and then adds each
 * distinct bucket in the order its newest image appears. The path methods return the DATA column
 * for every image, or only for one bucket.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AlbumQuery {
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MINI_THUMB_MAGIC,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID
    };


    /**
     * Returns null for a null context. If the query returns no cursor, the list holds only the
     * all-images entry.
     */
    public static List listBuckets(Context context) {
        List buckets = null;
        if (context != null) {
            buckets = new ArrayList<AlbumBucket>();
            buckets.add(AlbumBucket.createAllBucket(context));
            Cursor cursor = queryImages(context, IMAGE_URI);
            if (cursor != null) {
                collectBuckets(cursor, (ArrayList) buckets);
                cursor.close();
            }
        }
        return buckets;
    }

    public static Cursor queryImages(Context context, Uri uri) {
        // Sorting by DATE_ADDED desc puts the newest images first, and both the bucket order and
        // the path order follow this.
        return context.getContentResolver().query(uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

    }

    public static void collectBuckets(Cursor cursor, ArrayList buckets) {

        Set bucketIdSet = new HashSet<String>();

        int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor.moveToFirst()) {
            do {
                try {
                    String bucketId = cursor.getString(bucketIdIndex);
                    // Set.add returns false for an id already seen, so each bucket is added once,
                    // named from its newest image.
                    if (bucketIdSet.add(bucketId)) {
                        String bucketDisplayName = cursor.getString(bucketDisplayNameIndex);
                        buckets.add(new AlbumBucket(bucketId, bucketDisplayName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

    }


    public static ArrayList getImagePaths(Activity activity) {
        ArrayList list = new ArrayList();
        Cursor cursor = activity.getContentResolver().query(IMAGE_URI, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // Each row is visited by position, and its DATA path is added in newest-first order.
        for (int index = 0; index < cursor.getCount(); index++) {
            cursor.moveToPosition(index);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(dataColumn);
            list.add(path);
        }
        cursor.close();
        return list;
    }

    public static ArrayList getImagePathsInBucket(Activity activity, String bucketId) {
        ArrayList list = new ArrayList();
        String[] selectionArg = new String[]{bucketId};
        // The bucket id is bound through the "?" placeholder and is not spliced into the selection
        // text.
        Cursor cursor = activity.getContentResolver().query(IMAGE_URI, PROJECTION, MediaStore.Images.Media.BUCKET_ID + " = ?", selectionArg, MediaStore.Images.Media.DATE_ADDED + " desc");
        for (int index = 0; index < cursor.getCount(); index++) {
            cursor.moveToPosition(index);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(dataColumn);
            list.add(path);
        }
        cursor.close();
        return list;
    }
}
