/*
 * A ContentProvider registered under MediaStore.AUTHORITY answers the app's media-store queries
 * from the files on disk. query reads only args[0] as a path. A trailing % lists that directory,
 * without recursion; any other value names a single file. Each file then passes through size,
 * which picks image or video handling from the URI path and drops files of the wrong kind. Rows
 * carry only the requested projection columns. delete removes a file only when size accepts it.
 * insert, update and getType store and report nothing.
 */
package com.syvolin.car.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;

/**
 * The host's part: the phone's media store (Android's MediaProvider, which Robolectric lacks) over
 * the files as its scanner would index them: image files that decode, videos the retriever knows.
 * Answers "_data like 'dir%'" and "_data = ?" queries, and deletes the row with its file.
 */
public class PhoneMediaStore extends ContentProvider {

    /**
     * After this, resolver calls on MediaStore URIs reach this provider's query and delete.
     */
    public static void install() {
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns follow the caller's projection order; a column name not handled below stays null
        // in the row.
        MatrixCursor cursor = new MatrixCursor(projection);
        // The selection text is ignored; only the first argument counts, so a query without
        // arguments fails here.
        String arg = args[0];
        // For example, "/x/DCIM/%" lists the entries of /x/DCIM/, while "/x/a.jpg" yields just
        // that file.
        File[] files = arg.endsWith("%") ? new File(arg.substring(0, arg.length() - 1)).listFiles() : new File[]{new File(arg)};
        // listFiles returns null for a missing path or one that is not a directory; that gives an
        // empty cursor.
        for (File f : files == null ? new File[0] : files) {
            int[] size = size(uri, f);
            if (size == null) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    // The id is the path's hash kept to 16 bits (0 to 65535): a hash of 0x12345
                    // gives 0x2345, which is 9029. The same path always gets the same id, but two
                    // paths can share one.
                    case MediaStore.MediaColumns._ID: row[i] = f.getPath().hashCode() & 0xffff; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = f.getName(); break;
                    case MediaStore.MediaColumns.DATA: row[i] = f.getPath(); break;
                    // lastModified is in milliseconds and the column is in seconds, so 1500 ms
                    // becomes 1.
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = f.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.WIDTH: row[i] = size[0]; break;
                    case MediaStore.MediaColumns.HEIGHT: row[i] = size[1]; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    // Images report a duration of 0.
                    case MediaStore.MediaColumns.DURATION: row[i] = size[2]; break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Width, height and duration of a file of the table's kind, or null. */
    static int[] size(Uri uri, File f) {
        // Directories and missing paths never produce a row.
        if (!f.isFile()) return null;
        // The table is chosen by whether the URI path contains /images/; any other URI is treated
        // as video.
        if (uri.getPath().contains("/images/")) {
            // String.valueOf turns an unknown extension's null guess into "null", so such a file
            // is rejected rather than throwing.
            if (!String.valueOf(URLConnection.guessContentTypeFromName(f.getName())).startsWith("image/")) return null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            // Bounds-only decoding reads the size without building a bitmap; a width that is not
            // positive means the file did not decode.
            return o.outWidth > 0 ? new int[]{o.outWidth, o.outHeight, 0} : null;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(f.getPath());
            // A missing metadata key makes parseInt throw NumberFormatException, and an unreadable
            // file makes setDataSource throw. Both are RuntimeExceptions and end in null.
            return new int[]{Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File f = new File(args[0]);
        // Short-circuiting means a file the kind check rejects is never deleted; the result is the
        // removed row count, 1 or 0.
        return size(uri, f) != null && f.delete() ? 1 : 0;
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
