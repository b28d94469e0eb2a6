/*
 * Service-side binder that unpacks code-cache and snapshot requests from incoming parcels and runs
 * the native work in the background. The executor has a single thread, so jobs run one at a time
 * in arrival order. onTransact returns true for every code, unknown ones included, and writes
 * nothing to the reply.
 */
package com.facebook.rpc;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.rpc.data.SerializeParcelable;
import com.facebook.rpc.data.SnapshotSerializer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerializeBinder extends Binder {

    private ExecutorService executor;
    ServiceSerializeJni serializeJni;

    public SerializeBinder() {
        executor = Executors.newSingleThreadExecutor();
        serializeJni = new ServiceSerializeJni();
    }

    @Override
    protected boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags)
            throws RemoteException {

        switch (code) {
            case SerializeAction.CODE_CACHE:
                // Fields are read into finals on the binder thread because the caller recycles the
                // parcel once transact returns.
                final SerializeParcelable sp = new SerializeParcelable(data);
                final String bundlePath = sp.getBundlePath();
                final String dir = sp.getSerializeDir();
                final String apiStr = sp.getSerializeApiLevel();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Prepare runs before each job so the directory exists and stale or empty
                        // outputs are pruned first.
                        serializeJni.doSerializePrepare(dir, apiStr);
                        serializeJni.doCodeCache(bundlePath, dir, apiStr);
                    }
                });
                break;
            case SerializeAction.CODE_SNAPSHOT:
                final SnapshotSerializer snapshot = new SnapshotSerializer(data);
                final String snapshotBundlePath = snapshot.getBundlePath();
                final String snapshotDir = snapshot.getSerializeDir();
                // Only the descriptor number reaches native code; the descriptor object stays open
                // until the job ends.
                final int fd = snapshot.getFd();
                final String snapshotApiStr = snapshot.getSerializeApiLevel();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Native failures are swallowed; the finally block still closes the
                        // descriptor, so it is released whether or not the snapshot succeeds.
                        try {
                            serializeJni.doSerializePrepare(snapshotDir, snapshotApiStr);
                            serializeJni.doSnapshot(snapshotBundlePath, snapshotDir, fd, snapshotApiStr);
                        } catch (Exception e) {
                            //ignore
                        } finally {
                            try {
                                snapshot.getFileDescriptor().close();
                            } catch (IOException e) {
                                //ignore
                            }
                        }
                    }
                });
                break;
        }
        return true;
    }
}
