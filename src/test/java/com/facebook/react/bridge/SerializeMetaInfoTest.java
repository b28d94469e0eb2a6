/*
 * Checks how SerializeMetaInfo names its outputs from a bundle path and tag, and when it reports
 * an output usable. The folder sz sits beside the bundle, and the level is 7.5.288 plus a dot and
 * the tag.
 */
package com.facebook.react.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializeMetaInfoTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void namesFolderLevelAndOutputFiles() {
        // Trace: /data/app/index.bundle with tag a gives folder /data/app/sz, level 7.5.288.a and
        // files ending _cc and _ss; the bundle need not exist for these names.
        SerializeMetaInfo info = new SerializeMetaInfo("/data/app/index.bundle", "a");
        assertEquals("/data/app/sz", info.getSerializeDir());
        assertEquals("7.5.288.a", info.getSerializeLevel());
        assertEquals("/data/app/sz/7.5.288.a_cc", info.getCodeCacheFile());
        assertEquals("/data/app/sz/7.5.288.a_ss", info.getSnapshotFile());
    }

    @Test
    public void outputIsUsableOnlyWithTagPathSourceAndNonEmptyFile() throws Exception {
        File bundle = mTemp.newFile("index.bundle");
        File dir = mTemp.newFolder("sz");
        Files.write(new File(dir, "7.5.288.a_cc").toPath(), "cache".getBytes());
        File snapshot = new File(dir, "7.5.288.a_ss");
        snapshot.createNewFile();
        SerializeMetaInfo info = new SerializeMetaInfo(bundle.getPath(), "a");

        assertTrue(info.isCodeCacheValidate());
        // The snapshot file exists but is empty, so it counts as unusable until bytes are written
        // below.
        assertFalse(info.isSnapShotValidated());
        Files.write(snapshot.toPath(), "snapshot".getBytes());
        assertTrue(info.isSnapShotValidated());

        assertFalse(new SerializeMetaInfo(bundle.getPath(), "").isCodeCacheValidate());
        assertFalse(new SerializeMetaInfo("", "a").isCodeCacheValidate());
        // Deleting the bundle turns an earlier true into false, so each check looks at the disk
        // again rather than keeping a result from construction.
        bundle.delete();
        assertFalse(info.isCodeCacheValidate());
    }
}
