package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.belvaren.czzx.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumQueryTest {
    @Test
    public void collectBucketsKeepsFirstRowOfEachBucketInOrder() {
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
        assertNull(buckets.get(0).getBucketId());
        assertEquals(context.getString(R.string.album_all), buckets.get(0).getDisplayName());
        assertNull(AlbumQuery.listBuckets(null));
    }
}
