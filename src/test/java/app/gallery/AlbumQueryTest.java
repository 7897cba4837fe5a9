/*
 * Exercises AlbumQuery against media-store data. collectBuckets folds cursor rows into one
 * AlbumBucket per bucket id, and listBuckets puts an all-images entry first. The image-path
 * queries are answered by the Images provider, which is registered under the media store
 * authority. The last test builds a real activity so that the cursors the screen manages can be
 * inspected after the queries return.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvaren.czzx.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumQueryTest {
    @Test
    public void collectBucketsKeepsFirstRowOfEachBucketInOrder() {
        // Three rows hold two distinct ids, so the repeat of b1 in the third row must add nothing,
        // leaving Camera/b1 then Shots/b2 in first-seen order.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID});
        cursor.addRow(new Object[]{"Camera", "b1"});
        cursor.addRow(new Object[]{"Shots", "b2"});
        cursor.addRow(new Object[]{"Camera", "b1"});
        ArrayList<AlbumBucket> buckets = new ArrayList<>();
        AlbumQuery.collectBuckets(cursor, buckets);
        assertEquals(2, buckets.size());
        assertEquals("b1", buckets.get(0).getBucketId());
        assertEquals("Shots", buckets.get(1).getDisplayName());
    }

    @Test
    public void rowsWithoutBucketColumnsAreSkipped() {
        // The cursor has only an _ID column, so with no bucket name or id to read, the row yields
        // no entry and the call still returns normally.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        cursor.addRow(new Object[]{1});
        ArrayList<AlbumBucket> buckets = new ArrayList<>();
        AlbumQuery.collectBuckets(cursor, buckets);
        assertEquals(0, buckets.size());
    }

    @Test
    public void listBucketsStartsWithAllImages() {
        Context context = RuntimeEnvironment.getApplication();
        List<AlbumBucket> buckets = AlbumQuery.listBuckets(context);
        // The first entry has a null bucket id, standing for every image, and takes its label from
        // the album_all string resource.
        assertNull(buckets.get(0).getBucketId());
        assertEquals(context.getString(R.string.album_all), buckets.get(0).getDisplayName());
        // A null context gives null rather than a list.
        assertNull(AlbumQuery.listBuckets(null));
    }

    /** The media store's images, answered from a database table as the media provider does. */
    public static class Images extends ContentProvider {
        /**
         * An in-memory database made in onCreate; SQLiteDatabase.create(null) opens one with no
         * file behind it, so each provider instance starts from the same two rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the media store's image columns, so projections, selections
            // and sort orders naming them run here as plain SQL.
            db.execSQL("create table images (_id integer, mini_thumb_magic integer, _data text, bucket_display_name text, bucket_id text, date_added integer)");
            // Two images in different buckets; the test below expects b.jpg (date_added 200)
            // listed before a.jpg (100).
            db.execSQL("insert into images values (1, 0, '/sdcard/DCIM/a.jpg', 'Camera', 'b1', 100), (2, 0, '/sdcard/Shots/b.jpg', 'Shots', 'b2', 200)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and sort order go straight to the table, so the
            // caller's own SQL fragments decide the rows; grouping and having are unused.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imagePathsLeaveTheScreenFreeToStopAndComeBack() {
        // Registering the provider under MediaStore.AUTHORITY routes the content resolver's
        // media-store queries to the table above.
        Robolectric.buildContentProvider(Images.class).create(MediaStore.AUTHORITY);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("/sdcard/Shots/b.jpg", "/sdcard/DCIM/a.jpg"), AlbumQuery.getImagePaths(screen.get()));
        // Bucket b1 holds only a.jpg, so the bucket filter must leave out b.jpg.
        assertEquals(List.of("/sdcard/DCIM/a.jpg"), AlbumQuery.getImagePathsInBucket(screen.get(), "b1"));
        // what the screen still manages, it requeries when it comes back: none may be closed
        for (Cursor managed : shadowOf(screen.get()).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }
    }
}
