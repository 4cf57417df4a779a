package com.quadavio.library.utils;

import android.os.Environment;

import com.quadavio.library.util.FileUtils;

/** Folders for the files the app saves. */
public class StorageUtils extends FileUtils {

    private StorageUtils() {
    }

    /** The folder saved images go to, made if missing. */
    public static String getImageDir() {
        return appDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
