/*
 * Checks doSerializePrepare, which needs the native library loaded first through
 * ReactBridge.staticInit. Given a folder and a level, it creates the folder when missing and then
 * cleans it: outputs of the current level stay only if non-empty, outputs of another level are
 * removed, and files not named like outputs are left alone.
 */
package com.facebook.rpc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceSerializeJniTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void prepareCreatesFolderAndDeletesStaleOutputsOnly() throws Exception {
        ReactBridge.staticInit();
        ServiceSerializeJni jni = new ServiceSerializeJni();
        File dir = new File(mTemp.getRoot(), "sz");
        jni.doSerializePrepare(dir.getPath(), "7.5.288.a");
        assertTrue(dir.isDirectory());

        File current = write(dir, "7.5.288.a_cc", "cache");
        File empty = write(dir, "7.5.288.a_ss", "");
        File otherVersion = write(dir, "7.5.288.b_ss", "old");
        File unrelated = write(dir, "notes.txt", "");
        // The folder now exists, so this second call exercises cleanup rather than creation.
        jni.doSerializePrepare(dir.getPath(), "7.5.288.a");

        assertTrue(current.exists());
        assertFalse(empty.exists());
        assertFalse(otherVersion.exists());
        assertTrue(unrelated.exists());
    }

    private static File write(File dir, String name, String text) throws Exception {
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }
}
