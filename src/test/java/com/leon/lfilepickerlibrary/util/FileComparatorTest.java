/*
 * Sorts two files and two folders with FileComparator and checks that both folders come before
 * both files, each group in name order, and that comparing a file with itself gives 0.
 */
package com.leon.lfilepickerlibrary.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileComparatorTest {
    /**
     * Gives the test real files and folders on disk, deleted when the test ends.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void foldersComeFirstThenNamesIgnoringCase() throws Exception {
        File b = tmp.newFile("b.txt");
        File a = tmp.newFile("A.txt");
        File zDir = tmp.newFolder("z");
        File cDir = tmp.newFolder("C");
        List<File> files = new ArrayList<>(Arrays.asList(b, zDir, a, cDir));
        Collections.sort(files, new FileComparator());
        // Expected order is folders C, z, then files A.txt, b.txt.
        assertEquals(Arrays.asList(cDir, zDir, a, b), files);
        assertEquals(0, new FileComparator().compare(a, a));
    }
}
