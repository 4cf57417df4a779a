package com.m.seek.android.video_live.im.util.storage;

import android.content.Context;

import java.io.File;

/**
 * Directories of the live/messaging part's files under one root: the given root path, or else
 * the app's external files directory (internal files directory when there is none).
 */
public class StorageUtil {

    private static String root;

    public static void init(Context context, String rootPath) {
        if (rootPath != null && !rootPath.isEmpty()) {
            root = rootPath;
        } else {
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        if (!root.endsWith("/")) {
            root += "/";
        }
    }

    /** The directory of type, created when missing; null before init. */
    public static String getDirectoryByDirType(StorageType type) {
        if (root == null) {
            return null;
        }
        File dir = new File(root + type.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
