/*
 * Drives SymlinkManager in a temporary folder that serves as its base. It links each file of one
 * folder into another, links a single file by base-relative names and clears links from a folder.
 * Calls return 0 on success and -1 on failure, and reading through a link gives the source file's
 * bytes.
 */
package com.facebook.react.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymlinkManagerTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void linksAndUnlinksFilesAndReportsFailure() throws Exception {
        File base = mTemp.getRoot();
        File source = mTemp.newFolder("source");
        File dest = mTemp.newFolder("dest");
        Files.write(new File(source, "index.bundle").toPath(), "bundle".getBytes());
        SymlinkManager manager = new SymlinkManager(base.getPath());

        // Both folders are given as full paths here, while createSymlink and unlinkFiles below
        // take paths relative to the base.
        assertEquals(0, manager.symlinkFilesInsideDir(source.getPath(), dest.getPath()));
        assertEquals("bundle", read(new File(dest, "index.bundle")));
        assertEquals(0, manager.createSymlink("source/index.bundle", "one.bundle"));
        assertEquals("bundle", read(new File(base, "one.bundle")));
        // A second link to a name already in use fails with -1.
        assertEquals(-1, manager.createSymlink("source/index.bundle", "one.bundle"));

        assertEquals(0, manager.unlinkFiles("dest"));
        assertEquals(0, dest.list().length);
        // Unlinking empties dest but leaves the source file in place.
        assertTrue(new File(source, "index.bundle").exists());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
