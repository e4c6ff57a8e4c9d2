/*
 * File helpers for media: app folders on external storage, JPEG saving, a video's thumbnail frame,
 * recursive deletion, and image or video detection by file extension.
 */
package com.mibevio.hfnu.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.mibevio.hfnu.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MediaFileUtil {

    /**
     * Makes the app's folder of that name and returns its path.
     */
    public static String saveImg(String folder) {
        File dir = new File(BaseApplication.getContext().getExternalFilesDir(null), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void saveBitmapFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Saves as JPEG at quality 90. Write errors are printed rather than thrown, so callers
            // get no signal of failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } finally {
            try {
                // The retriever is released in finally, so it is freed even when reading the file
                // throws.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        // listFiles is null for plain files, so the recursion stops at them. Children are deleted
        // first because a folder must be empty to be deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public static boolean isVideoFileType(String path) {
        // The whole path is matched on its extension, ignoring case: "clip.MP4" counts as a video,
        // but "clip.mp4.txt" does not.
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mkv|avi|mov|webm)");
    }

    public static boolean isImageFileType(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }
}
