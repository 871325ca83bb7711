/*
 * Fetches the device's advertising id by binding to the advertising-id service, making one binder
 * call and unbinding again, then hands the id, or "" on any failure, to the listener on the
 * calling thread. getGaid blocks for up to BIND_TIMEOUT_SECONDS while the main thread delivers the
 * binder through the connection into a one-slot queue. readId then makes the call itself.
 */
package com.ps.sdk.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service. Call it off the main
 * thread: it waits for the service's binder, which arrives on the main thread.
 */
public class AdvertisingIdClient {

    public interface OnGetGaidListener {
        void onGetGaid(String gaid);
    }

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_SECONDS = 10;

    /**
     * Hands on the id, or "" when there is no service, no binder or an error.
     */
    public static void getGaid(Context context, OnGetGaidListener listener) {
        String gaid = "";
        // One slot is enough because the waiting thread takes at most one binder; offer drops any
        // later one rather than blocking the main thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            Intent intent = new Intent(ACTION).setPackage(PACKAGE);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // Waits at most 10 seconds; a timeout gives null, so the listener gets "".
            IBinder binder = bound ? binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS) : null;
            if (binder != null) {
                gaid = readId(binder);
            }
        } catch (Throwable e) {
            // Catches every failure, including an interrupted wait and a failed transaction, so
            // the listener is still called.
            LogUtils.w("getGaid has error :" + e.getMessage(), e);
        } finally {
            if (bound) {
                // Unbinds only after a successful bindService, and does so on every path,
                // including a timeout.
                context.unbindService(connection);
            }
        }
        listener.onGetGaid(gaid == null ? "" : gaid);
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must come first, because the service checks it against its
            // descriptor before it reads the call.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply; getGaid's catch turns
            // it into "", and a null string also becomes "" there.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
