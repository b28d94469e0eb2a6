/*
 * JNI-backed helper whose native methods perform code-cache and snapshot serialization, while its
 * Java part prepares the output directory. doSerializePrepare creates the directory when it is
 * absent. Otherwise it deletes "_cc" and "_ss" files of other versions or of zero length, ignoring
 * any exception.
 */
package com.facebook.rpc;

import com.facebook.jni.HybridData;

import java.io.File;

public class ServiceSerializeJni {

    /**
     * Creates the native peer when the object is constructed.
     */
    private HybridData mHybridData = initHybrid();

    private static native HybridData initHybrid();

    public native void startMonitoringAllThreads();

    public native void stopAllMonitoring();

    public native void writeLeaksResultToFile();

    public native void doCodeCache(String source, String writeDir, String currentVersion);

    public native void doSnapshot(String source, String writeDir, int fd, String currentVersion);


    public void doSerializePrepare(String dir, String currentVersion){
        File dirFile = new File(dir);
        try {
            if (!dirFile.exists()){
                // A new directory has nothing to prune, so the method returns here.
                dirFile.mkdir();
                return;
            }

            // Remove cache files of other versions and empty ones
            if (dirFile.exists() && dirFile.isDirectory()) {
                File children[] = dirFile.listFiles();
                for (File file : children) {
                    String name = file.getName();
                    // With version "7.5.288.abc", a non-empty "7.5.288.abc_cc" is kept,
                    // "7.5.288.old_ss" is deleted, and "notes.txt" is left alone.
                    if (name.matches("\\S+_(cc|ss)$")){
                        if (!name.matches(currentVersion + "_(cc|ss)$") || file.length() == 0){
                            file.delete();
                        }
                    }
                }
            }
        }catch (Exception e){
            //ignore
        }
        return;
    }

}
