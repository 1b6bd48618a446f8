/*
 * Gathers media records (FileInfo) for files under a directory and returns them newest first.
 * getAllMediaInfo gets videos in one of two ways: a direct directory scan through MediaHelper, or
 * a MediaStore video query. It then always adds images from a MediaStore image query and passes
 * the combined list to sortVideos. Single-file lookups and deletions match the MediaStore DATA
 * column exactly against a path. The frame helpers read a video through MediaMetadataRetriever and
 * release it on every path; all methods are static and keep no state.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;

import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaInfoUtil {

    private static final String TAG = "MediaInfoUtil";

    /**
     * Returns videos and images together in one list. Entries whose width is 0 are dropped in both
     * the video and image paths, so rows without a recorded width never appear.
     */
    public static List<FileInfo> getAllMediaInfo(Context context, String directory) {
        List<FileInfo> videos = new ArrayList<>();
        // On API 26 and above, or when the brand string is exactly "samsung", videos come from
        // listing the directory itself instead of MediaStore. A missing or non-directory path
        // yields no videos here, but images are still queried below.
        if (Build.VERSION.SDK_INT >= 26 || Build.BRAND.equals("samsung")) {
            File file = new File(directory);
            File[] files = file.listFiles();
            if (file.isDirectory() && files != null) {
                for (File f : files) {
                    if(f != null) {
                        FileInfo fileInfo = MediaHelper.getFileInfo(f.getPath());
                        // MediaHelper.getFileInfo may return null for a file; such files, and ones
                        // with width 0, are skipped.
                        if(fileInfo != null && fileInfo.width != 0) {
                            videos.add(fileInfo);
                        }
                    }
                }
            }
        } else {
            String[] projection = new String[]{MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};
            // DATA LIKE directory + "%" is a prefix match, so "/x/dir" selects "/x/dir/a.mp4" and
            // anything deeper under it.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{directory + "%"}, null);
            // A null cursor ends the method here, before images are read, so the caller gets an
            // empty list.
            if (cursor == null) {
                return videos;
            }
            while (cursor.moveToNext()) {
                FileInfo file = new FileInfo();
                file.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                file.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                file.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // DATE_ADDED is in seconds while time is kept in milliseconds, so 1500 becomes
                // 1500000; sortVideos orders on this value.
                file.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
                file.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                file.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                file.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                file.type = "video";
                if(file.width != 0) {
                    videos.add(file);
                }
            }
            cursor.close();
        }

        // Images are queried whichever branch handled the videos.
        String[] projection2 = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};

        Cursor cursor2 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection2, MediaStore.Images.Media.DATA + "  like ?", new String[]{directory + "%"}, null);

        while (cursor2.moveToNext()) {
            FileInfo file = new FileInfo();
            file.fileName = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // Names with this prefix match the temporary paths built for long images below, and
            // are left out of the list.
            if(file.fileName != null && file.fileName.startsWith("yi_composite_temp_")) {
                continue;
            }
            file.filePath = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA));
            // Paths under directory + "/Composite" are marked as long images with a temp path
            // beside them. For example, directory "/d" and name "a.jpg" give
            // "/d/Composite/yi_composite_temp_a.jpg".
            if (file.filePath.startsWith(directory + "/Composite")) {
                file.type = "longimage";
                file.tempFilePath = directory + "/Composite/" + "yi_composite_temp_" + file.fileName;
            } else {
                file.type = "image";
            }
            file.time = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
            // Only image entries get the MediaStore _ID in id; video entries built above leave it
            // unset.
            file.id = cursor2.getInt(cursor2.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            file.width = cursor2.getInt(cursor2.getColumnIndex(MediaStore.Images.Media.WIDTH));
            file.height = cursor2.getInt(cursor2.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            file.size = cursor2.getInt(cursor2.getColumnIndex(MediaStore.Images.Media.SIZE));
            if(file.width != 0) {
                videos.add(file);
            }
        }
        cursor2.close();
        sortVideos(videos);
        return videos;
    }

    /**
     * Sorts in place by time descending, so the newest item comes first, and null entries go to
     * the end. For times 3000 and 5000, the 5000 entry comes first because compare returns -1 when
     * o1.time is larger.
     */
    private static void sortVideos(List<FileInfo> list) {
        Collections.sort(list, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo o1, FileInfo o2) {
                int ret = 1;
                if (o1 == null)
                    return 1;
                if (o2 == null)
                    return -1;
                if (o2.time < o1.time)
                    ret = -1;
                else if (o2.time == o1.time)
                    ret = 0;
                return ret;
            }
        });
    }

    /**
     * Looks up the video row whose DATA equals filePath and returns name, path, duration and time
     * from the first match, or null when no row matches. Width, height and size are not filled
     * here.
     */
    public static FileInfo getVideoMediaInfo(Context context, String filePath) {
        String[] projection = new String[]{MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " = ?", new String[]{String.valueOf(filePath)}, null);
        FileInfo file = null;
        if (cursor.moveToFirst()) {
            file = new FileInfo();
            file.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            file.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            file.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            file.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
        }
        cursor.close();
        return file;
    }

    /**
     * Grabs the frame at the reported duration. On any failure, including a missing duration that
     * makes parseLong throw, it returns null without logging.
     */
    public static Bitmap getLastFrameVideo(Context context, String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // ms
            long duration = Long.parseLong(time);
            L.d("getLastFrameVideo duration : " + duration);
            // Duration arrives in milliseconds but getFrameAtTime takes microseconds, so 5000 ms
            // becomes 5000000 us.
            bitmap = retr.getFrameAtTime(duration * 1000); // unit in us
        } catch (Exception e) {
        } finally {
            try {
                // Release runs in finally so the retriever is freed on both success and failure;
                // errors from release itself are ignored.
                retr.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public static Bitmap getFirstFrameVideo(Context context, String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            // Time 0 asks for the frame at the start; on failure the stack trace is printed and
            // null is returned.
            bitmap = retr.getFrameAtTime(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * On "samsung" devices the file itself is deleted, and the result is File.delete's outcome, or
     * false if the file does not exist. Elsewhere the MediaStore row with exactly this path is
     * deleted, and true means at least one row went.
     */
    public static boolean deleteVideoMediaInfo(Context context, String filePath) {
        if (Build.BRAND.equals("samsung")) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        }
        int rows = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ?", new String[]{String.valueOf(filePath)});
        L.d("video row======>" + rows);
        return rows > 0;
    }

    /**
     * Removes image rows whose DATA equals filePath and reports whether any row was deleted.
     */
    public static boolean deletePicMediaInfo(Context context, String filePath) {
        int rows = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{String.valueOf(filePath)});
        L.d("pic row======>" + rows);
        return rows > 0;
    }

    /**
     * Returns the first image row whose DATA equals filePath, or null when nothing matches. Type
     * is set to "image" even for paths under the Composite folder.
     */
    public static FileInfo getImageMediaInfo(Context context, String filePath) {
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MINI_THUMB_MAGIC,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " = ?", new String[]{String.valueOf(filePath)}, null);
        FileInfo file = null;
        if (cursor.moveToFirst()) {
            file = new FileInfo();
            file.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            file.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            file.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
            file.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            file.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            file.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            file.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            file.type = "image";
        }
        cursor.close();
        return file;
    }

    /**
     * Looks up thumbnail rows for the given image _ID and returns the path read from the first
     * row, or null when there is none.
     */
    private static String getPictureThumbnail(Context context, String imageId) {
        String[] thumbailColumns = {MediaStore.Images.Thumbnails._ID, "thumb_data"};
        Cursor thumbnailCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbailColumns,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[]{imageId}, null);
        String thumbnailImgaePath = null;
        if (thumbnailCursor.moveToFirst()) {
            thumbnailImgaePath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        thumbnailCursor.close();
        return thumbnailImgaePath;
    }
}
