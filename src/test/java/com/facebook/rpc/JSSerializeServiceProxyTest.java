/*
 * Runs JSSerializeServiceProxy end to end under Robolectric against a real JSSerializeServer
 * binder registered with the shadow application, then inspects files on disk. Each request names a
 * bundle, an output folder and a level, and the service writes the bundle's bytes into that folder
 * as the level plus _cc for a code cache or _ss for a snapshot. Binding completes only when the
 * main looper is idled, and the files appear on another thread, so every check goes through
 * assertBundleCopy.
 */
package com.facebook.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.facebook.react.bridge.ReactContext;
import com.facebook.rpc.data.SerializeParcelable;
import com.facebook.rpc.data.SnapshotSerializer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class JSSerializeServiceProxyTest {

    private static final String LEVEL = "7.5.288.a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * One proxy serves every step of a test and keeps its binding between doAction calls until
     * unbindService.
     */
    private final JSSerializeServiceProxy mProxy = new JSSerializeServiceProxy();
    private Application mApp;
    private Activity mActivity;
    private ReactContext mContext;
    private File mBundle;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        // The system's part: create the service and hand its binder to whoever binds it.
        mApp = RuntimeEnvironment.getApplication();
        JSSerializeServer server = Robolectric.buildService(JSSerializeServer.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, JSSerializeServer.class), server.onBind(null));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContext = new ReactContext(mApp);
        mContext.setCurrentActivity(mActivity);
        // The lambda's isDestroyed returns false, so hasActiveCatalystInstance is true for this
        // context.
        mContext.setCatalystInstance(() -> false);
        mBundle = mTemp.newFile("index.bundle");
        // The content is non-empty (16 bytes), so the length poll in assertBundleCopy can tell a
        // finished copy from a missing file, whose length is 0.
        Files.write(mBundle.toPath(), "var answer = 42;".getBytes());
        // The folder is not created here; the service creates it on the first request.
        mDir = new File(mTemp.getRoot(), "sz");
    }

    @Test
    public void codeCacheHoldsTheBundle() throws Exception {
        mProxy.doAction(mContext, new SerializeParcelable(mBundle.getPath(), mDir.getPath(), LEVEL));
        assertBundleCopy(LEVEL + "_cc");
    }

    @Test
    public void snapshotHoldsTheBundleAndClosesItsDescriptors() throws Exception {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(mBundle, ParcelFileDescriptor.MODE_READ_ONLY);
        // Counting now keeps close-guard errors from earlier in the run out of the final
        // comparison.
        int openBefore = ShadowCloseGuard.getErrors().size();
        mProxy.doAction(mContext,
                new SnapshotSerializer(mBundle.getPath(), mDir.getPath(), LEVEL, fd.getFd()));
        assertBundleCopy(LEVEL + "_ss");
        // The service runs requests in order, so once the code cache is written the snapshot's
        // descriptor has been closed on both sides.
        mProxy.doAction(mContext, new SerializeParcelable(mBundle.getPath(), mDir.getPath(), LEVEL));
        assertBundleCopy(LEVEL + "_cc");
        assertEquals(openBefore, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void queuesUntilConnectedDropsWithoutCatalystAndUnbinds() throws Exception {
        ReactContext noCatalyst = new ReactContext(mApp);
        noCatalyst.setCurrentActivity(mActivity);
        File droppedDir = new File(mTemp.getRoot(), "dropped");
        // This context has an activity but no catalyst instance, so the request is dropped: after
        // idling, nothing is bound and droppedDir never appears.
        mProxy.doAction(noCatalyst, new SerializeParcelable(mBundle.getPath(), droppedDir.getPath(), LEVEL));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());

        // Both requests are made before the looper is idled, so they wait for the connection and
        // then both run.
        mProxy.doAction(mContext, new SerializeParcelable(mBundle.getPath(), mDir.getPath(), LEVEL));
        // A descriptor of -1 still yields a full snapshot, so this output is read from the bundle
        // path.
        mProxy.doAction(mContext, new SnapshotSerializer(mBundle.getPath(), mDir.getPath(), LEVEL, -1));
        assertBundleCopy(LEVEL + "_cc");
        assertBundleCopy(LEVEL + "_ss");
        assertFalse(droppedDir.exists());

        // The binding outlives the requests; only unbindService releases it.
        assertFalse(shadowOf(mApp).getBoundServiceConnections().isEmpty());
        mProxy.unbindService();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    /** Lets the connection through, then waits for the binder's thread to write the file. */
    private void assertBundleCopy(String name) throws Exception {
        // Idling lets the connection callback run and send any queued requests.
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File(mDir, name);
        byte[] expected = Files.readAllBytes(mBundle.toPath());
        // Polls at most 100 times at 50 ms, about 5 s in all; if time runs out, the read below
        // throws or mismatches and fails the test instead of hanging.
        for (int i = 0; i < 100 && out.length() != expected.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
    }
}
