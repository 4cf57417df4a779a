/*
 * Static helpers that list a directory's entries sorted with directories first, drop plain files
 * outside a size limit, and turn a byte count into short readable text. listFilesBySize builds on
 * listSortedFiles, so a missing or unreadable directory gives both an empty list instead of null.
 */
package com.leon.lfilepickerlibrary.util;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
    public static List<File> listSortedFiles(String localPath, FileFilter fileFilter) {
        File file = new File(localPath);
        File[] listFiles = file.listFiles(fileFilter);
        List<File> fileList = new ArrayList<File>();
        // File.listFiles returns null when the path is not a directory or cannot be read; that
        // case becomes an empty list.
        if (listFiles == null) {
            fileList = new ArrayList<File>();
        } else {
            for (int i = 0; i < listFiles.length; i++) {
                fileList.add(listFiles[i]);
            }
            Collections.sort(fileList, new FileComparator());
        }
        return fileList;
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long fileSize) {
        // Zero and negative sizes give a bare "0" without a unit, which also keeps log10 away from
        // zero and negative input.
        if (fileSize <= 0) {
            return "0";
        }

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the whole power of 1024 below fileSize. For 1536 it is 1, and the text is
        // "2 KB" because DecimalFormat("#") rounds 1.5 half-even to 2. For 500 it is 0, giving
        // "500 B".
        int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1024));
        return new DecimalFormat("#").format(
                fileSize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    public static long getFileSize(File file) {
        return isValidFile(file) ? file.length() : -1;
    }

    public static boolean isValidFile(File file) {
        return (file != null) && file.exists() && file.isFile();
    }

    public static List<File> listFilesBySize(String localPath, FileFilter fileFilter, boolean keepLarger, long size) {
        List<File> fileList = listSortedFiles(localPath, fileFilter);
        Iterator<File> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            File currentFile = iterator.next();
            if (currentFile.isFile()) {
               long fileSize = getFileSize(currentFile);
               // Only plain files are tested. With keepLarger a file stays when its size is at
               // least size, otherwise when it is at most size, so a file exactly at the limit
               // stays either way.
               if (keepLarger) {
                   if (fileSize < size) {
                       iterator.remove();
                   }
               } else {
                   if (fileSize > size) {
                       iterator.remove();
                   }
               }
            }
        }
        return fileList;
    }
}
