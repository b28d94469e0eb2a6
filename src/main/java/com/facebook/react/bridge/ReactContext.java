/*
 * Wraps an Android Context and carries two nullable references that the caller sets: the bridge
 * instance and the activity in front. The has-methods let callers check before use, and an
 * instance counts as active only while it is non-null and not destroyed. Runnables given to
 * runOnUiQueueThread never run inline; they are posted to a handler on the main looper and run
 * later on the main thread.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import javax.annotation.Nullable;

/**
 * Context of a running bridge: the catalyst instance and the activity in front.
 */
public class ReactContext extends ContextWrapper {

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private CatalystInstance mCatalystInstance;
    @Nullable
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setCatalystInstance(@Nullable CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }
}
