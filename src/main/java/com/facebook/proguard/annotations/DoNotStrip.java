package com.facebook.proguard.annotations;

/**
 * Marks a class that native code reaches by name, so a shrinker must keep it.
 */
public @interface DoNotStrip {
}
