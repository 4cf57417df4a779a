/*
 * Orders files so directories come before plain files, and entries of the same kind sort by name
 * ignoring case, for example "a", "B", "c"; it backs the sort in FileUtils.listSortedFiles.
 */
package com.leon.lfilepickerlibrary.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFiles((File)lhs, (File)rhs);
    }

    public int compareFiles(File arg0, File arg1) {
        File file = arg0;
        File file2 = arg1;
        if(file == file2)
            return 0;
        if(file.isDirectory() && file2.isFile())
            return -1;
        if(file.isFile() && file2.isDirectory())
            return 1;
        else
            return file.getName().compareToIgnoreCase(file2.getName());
    }
}
