/*
 * Extends the GL renderer callbacks with a begin and end pair, where begin returns a Canvas.
 */
package com.facebook.react.views.opengl;

import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

public interface ReactNativeGLRender extends GLSurfaceView.Renderer {

    Canvas onDrawViewBegin();

    void onDrawViewEnd();
}
