/*
 * Android calls onCreate once, which loads the native library and builds a single binder, then
 * hands that same binder to every client that binds.
 */
package com.facebook.rpc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.bridge.ReactBridge;

/**
 * The bound service that JSSerializeServiceProxy names. It writes code caches and snapshots.
 */
public class JSSerializeServer extends Service {

    private SerializeBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // ServiceSerializeJni's natives must be loaded before the binder makes one.
        ReactBridge.staticInit();
        mBinder = new SerializeBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
