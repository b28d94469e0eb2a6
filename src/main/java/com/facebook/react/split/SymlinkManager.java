package com.facebook.react.split;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactBridge;

/**
 * Java handle for a native peer that creates and removes symlinks.
 */
public class SymlinkManager {

    /*
     * The native side owns this field, so its name must not change.
     */
    public HybridData mHybridData;

    public SymlinkManager(String path) {
        mHybridData = initHybrid(path);
    }

    static {
        // Runs ReactBridge.staticInit before any native method here can be called.
        ReactBridge.staticInit();
    }

    public static native HybridData initHybrid(String base);

    public native int symlinkFilesInsideDir(String source, String dest);

    public native int unlinkFiles(String path);

    public native int createSymlink(String from, String to);
}
