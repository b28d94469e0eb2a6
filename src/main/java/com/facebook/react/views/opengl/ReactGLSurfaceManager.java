/*
 * Registers ReactGLSurface as a React Native view type, building a new one for each instance from
 * the themed context.
 */
package com.facebook.react.views.opengl;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

public class ReactGLSurfaceManager extends SimpleViewManager<ReactGLSurface> {
  @Override
  @Nonnull
  public String getName() {
    // JavaScript refers to this view type by this exact string.
    return "ReactGLSurfaceView";
  }

  @Override
  @Nonnull
  protected ReactGLSurface createViewInstance(@Nonnull ThemedReactContext reactContext) {
    return new ReactGLSurface(reactContext);
  }
}
