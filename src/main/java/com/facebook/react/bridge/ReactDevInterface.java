/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package com.facebook.react.bridge;

public interface ReactDevInterface {
    void showDebugOption();
}
