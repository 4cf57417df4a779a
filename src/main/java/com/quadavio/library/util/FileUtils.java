package com.quadavio.library.util;

import android.content.Context;
import android.os.Environment;

import com.quadavio.library.AppConfig;

import java.io.File;

/** Where the app keeps its files. */
public class FileUtils {

    protected FileUtils() {
    }

    /**
     * A folder of the app's own storage, made if missing: on external storage when it is mounted,
     * else in internal storage.
     */
    protected static File appDir(String type) {
        Context context = AppConfig.getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder that downloads (such as app updates) go to. */
    public static String getDownloadDir() {
        return appDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
