/*
 * ReactContext asks this only whether the bridge has been destroyed.
 */
package com.facebook.react.bridge;

/**
 * The running JS bridge. The library's caller hands it in.
 */
public interface CatalystInstance {
    boolean isDestroyed();
}
