/*
 * installMediaStore must run first in each test: it registers MediaProvider under the MediaStore
 * authority and clears the Scanner shadow's static lists, which otherwise carry over between
 * tests. addImage then writes a real JPEG and inserts its row into the external images URI, which
 * the app reads back through queries. Scans the app requests collect in Scanner until completeAll
 * answers them. layout and idle let tests build and settle views outside a window.
 */
package com.talteren.imagechoose;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device side of the image tests: a MediaStore that holds the rows a test inserts (with real
 * JPEG files behind them), and a media scanner whose completion the test reports as the system
 * would; and laying out views that no window holds.
 */
public final class MediaFixture {

    private MediaFixture() {
    }

    /** Stands in for the system's media provider: rows per URI, as inserted. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are keyed by the exact URI, so a query on any other URI, including one with an
         * appended id, finds nothing.
         */
        private final Map<Uri, List<ContentValues>> rows = new HashMap<Uri, List<ContentValues>>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> list = rows.get(uri);
            if (list == null) {
                rows.put(uri, list = new ArrayList<ContentValues>());
            }
            // The inserted values are copied, so the caller's ContentValues gains no _ID.
            ContentValues row = new ContentValues(values);
            // Ids are one-based per URI and follow insertion count, so a third insert gets id 3.
            // Rows are never removed, so ids stay unique.
            long id = list.size() + 1;
            row.put(MediaStore.Images.Media._ID, id);
            list.add(row);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored: every row of the URI comes back in
            // insertion order. A projected column missing from a row reads as null, and the
            // projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> list = rows.get(uri);
            if (list != null) {
                for (ContentValues row : list) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted, and 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated, and 0 rows are reported.
            return 0;
        }
    }

    /** Records the scans the app asks for; the test completes them. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Static and shared by every test in the JVM; installMediaStore empties both lists.
         */
        public static final List<MediaScannerConnection.OnScanCompletedListener> pending =
                new ArrayList<MediaScannerConnection.OnScanCompletedListener>();
        public static final List<String> paths = new ArrayList<String>();

        @Implementation
        protected static void scanFile(android.content.Context context, String[] files, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Every file is recorded, even when there is no callback.
            for (String file : files) {
                paths.add(file);
            }
            // One callback is stored per call, not per file.
            if (callback != null) {
                pending.add(callback);
            }
        }

        /** Reports every pending scan as done, as the system's scanner would. */
        public static void completeAll() {
            // Callbacks are copied and the list cleared first, so a callback that starts a new
            // scan adds to a fresh pending list instead of the one being walked.
            List<MediaScannerConnection.OnScanCompletedListener> done =
                    new ArrayList<MediaScannerConnection.OnScanCompletedListener>(pending);
            pending.clear();
            for (int i = 0; i < done.size(); i++) {
                // Pairs callbacks with the newest paths on the assumption of one file per call:
                // with paths [a, b, c] and two pending callbacks, the first gets b and the second
                // gets c. The URI passed is always null.
                done.get(i).onScanCompleted(paths.get(paths.size() - done.size() + i), null);
            }
        }
    }

    public static void installMediaStore() {
        // Queries and inserts made through the resolver under the MediaStore authority now reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Scanner.pending.clear();
        Scanner.paths.clear();
    }

    /** Writes a small JPEG in a bucket folder of external storage and inserts its row. */
    public static String addImage(String bucket, long bucketId, long dateTaken, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), bucket);
        dir.mkdirs();
        // The file name comes from dateTaken, so two images in one bucket need different dates or
        // the second overwrites the first.
        File file = new File(dir, "IMG_" + dateTaken + ".jpg");
        writeJpeg(file, color);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** Measures and lays out a view on a 480 px wide screen. */
    public static void layout(View view) {
        // Width is exactly 480 and height at most 800, so the view picks its own height up to that
        // limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // Laid out at the height the view measured.
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    public static void idle() {
        // Runs everything queued on the main looper before returning.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static byte[] writeJpeg(File file, int color) throws Exception {
        // An 8 by 8 solid-colour bitmap, compressed at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Returns the bytes as written to the file.
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
