/*
 * A synchronized static flag makes repeated staticInit calls load the library only once.
 */
package com.facebook.react.bridge;

/**
 * Loads the native library, once.
 */
public class ReactBridge {

    private static boolean sDidInit = false;

    public static synchronized void staticInit() {
        if (sDidInit) {
            return;
        }
        System.loadLibrary("reactbridge");
        sDidInit = true;
    }
}
