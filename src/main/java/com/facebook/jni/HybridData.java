/*
 * A bare holder: no Java member here reads or changes the field.
 */
package com.facebook.jni;

/**
 * Holds the native peer of a Java object. Native code creates it and keeps the peer's address in
 * mNativePointer.
 */
public class HybridData {
    private long mNativePointer;
}
