/*
 * Declares a single setter through which an implementer receives a ReactNativeGLRender renderer.
 */
package com.facebook.react.views.opengl;

public interface ReactNativeGLinterface {

    void setReactNativeGLRender(ReactNativeGLRender glRender);
}
