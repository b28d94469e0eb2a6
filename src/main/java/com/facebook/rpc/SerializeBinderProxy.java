/*
 * Client side of the binder: each method writes a request into a pooled parcel and sends it with
 * the matching transaction code. Flag 0 makes transact wait until the remote onTransact returns.
 */
package com.facebook.rpc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.rpc.data.SerializeParcelable;
import com.facebook.rpc.data.SnapshotSerializer;

@DoNotStrip
public class SerializeBinderProxy {

    private IBinder mBinder;

    public SerializeBinderProxy(IBinder binder) {
        mBinder = binder;
    }

    public void doCodeCache(SerializeParcelable serialize) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            serialize.writeToParcel(data);
            mBinder.transact(SerializeAction.CODE_CACHE, data, reply, 0);
        } catch (RemoteException e) {
            // RemoteException is printed and not rethrown, so callers never see a failed send.
            e.printStackTrace();
        } finally {
            // Both parcels go back to the pool in every case, including after a failure.
            data.recycle();
            reply.recycle();
        }

    }


    public void doSnapshot(SnapshotSerializer snapshotSerializer){
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            snapshotSerializer.writeToParcel(data);
            mBinder.transact(SerializeAction.CODE_SNAPSHOT, data, reply, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
