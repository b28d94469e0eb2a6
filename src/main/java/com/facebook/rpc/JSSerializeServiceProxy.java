/*
 * Sends serialization requests from a React context to the "com.facebook.rpc.JSSerializeServer"
 * component over a binder bound through the current activity. doAction dispatches at once when a
 * proxy exists. Otherwise it queues the request and starts binding. On connection, the queued
 * requests are replayed through the new proxy and then removed. On disconnection the proxy is
 * cleared, so later requests are queued again.
 */
package com.facebook.rpc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.facebook.react.bridge.ReactContext;
import com.facebook.rpc.data.ISerialize;
import com.facebook.rpc.data.SerializeParcelable;
import com.facebook.rpc.data.SnapshotSerializer;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

public class JSSerializeServiceProxy {

    @Nullable
    private Activity mActivity;
    private ServiceConnection mConnect;
    private ConcurrentLinkedQueue<ISerialize> mActionQueue
            = new ConcurrentLinkedQueue<ISerialize>();

    private SerializeBinderProxy mProxy;


    void startService(final ReactContext context) {
        if (context.getCurrentActivity() == null
                || context.getCurrentActivity().isFinishing()){
            return;
        }
        // Kept so that unbindService can reach the activity that did the binding.
        mActivity = context.getCurrentActivity();
        // Binding is posted to the UI queue thread.
        context.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(context.getCurrentActivity(), "com.facebook.rpc.JSSerializeServer");

                // A single ServiceConnection is created once and reused; if one already exists, it
                // is unbound before the bind call below.
                if (mConnect != null) {
                    context.getCurrentActivity().unbindService(mConnect);
                } else {
                    mConnect = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // The queue is copied before replay, and removeAll drops only the
                            // copied items, so requests added during replay stay queued.
                            ArrayList<ISerialize> tmplist
                                    = new ArrayList<ISerialize>(mActionQueue);
                            // The proxy must be set before replay because dispatchAction calls
                            // through mProxy.
                            mProxy = new SerializeBinderProxy(service);
                            for (int i = 0; i < tmplist.size(); i++) {
                                dispatchAction(tmplist.get(i));
                            }
                            mActionQueue.removeAll(tmplist);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mProxy = null;
                        }
                    };
                }
                // An earlier connection, unbound above, is bound again.
                context.getCurrentActivity().bindService(intent, mConnect,
                        Context.BIND_AUTO_CREATE);
            }
        });
    }


    public void unbindService(){
        // mActivity is set only when startService passed its checks; any exception from unbinding,
        // such as not being bound, is swallowed.
        if (mConnect != null && mActivity != null){
            try{
                mActivity.unbindService(mConnect);
            }catch (Exception e){}
        }
        return;
    }

    private void dispatchAction(ISerialize actionData){
        // Action types other than the two codes are ignored.
        switch (actionData.getActionType()) {
            case SerializeAction.CODE_CACHE:
                mProxy.doCodeCache((SerializeParcelable) actionData);
                break;
            case SerializeAction.CODE_SNAPSHOT:
                mProxy.doSnapshot((SnapshotSerializer) actionData);
                break;
        }
    }

    public void doAction(ReactContext context, ISerialize data){
        if (mProxy != null){
            dispatchAction(data);
        }else if (context != null && context.hasActiveCatalystInstance() && context.hasCurrentActivity()){
                mActionQueue.add(data);
                startService(context);
        }
    }
}
