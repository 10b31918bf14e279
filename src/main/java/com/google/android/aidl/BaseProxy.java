package com.google.android.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that sends calls over the wrapped binder, tagging each request with the
 * interface descriptor.
 */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder binder, String descriptor) {
        this.remote = binder;
        this.descriptor = descriptor;
    }

    // Sends the call and returns the reply; the caller recycles the returned parcel.
    protected final Parcel transactAndReadException(int method, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a blocking call that waits for the reply.
            remote.transact(method, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // handed back.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // On a RuntimeException the reply is recycled here, since the caller never receives
            // it.
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every path, so callers must not reuse data after
            // this call.
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    // Sends the call and discards the reply.
    protected final void transactAndReadExceptionReturnVoid(int method, Parcel data) throws RemoteException {
        // Here the reply is recycled on every path because no result is read from it.
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(method, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Starts a request parcel with the descriptor token, which the receiving side checks with
     * enforceInterface.
     */
    protected final Parcel obtainAndWriteInterfaceToken() {
        // The caller writes the arguments after the token, then passes the parcel to a transact
        // method, which recycles it.
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(this.descriptor);
        return p;
    }
}
