/*
 * Service-side binder that routes incoming calls. Codes above LAST_CALL_TRANSACTION go to Binder's
 * own handling. Any other code must carry an interface token that matches this binder's descriptor
 * before dispatchTransaction handles it. The constructor registers this object as the local
 * interface for that descriptor.
 */
package com.google.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side base binder; subclasses handle their call codes by overriding
 * dispatchTransaction(int, Parcel, Parcel, int).
 */
public class BaseStub extends Binder implements IInterface {
    private static TransactionInterceptor globalInterceptor;

    protected BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    protected boolean dispatchTransaction(int method, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int method, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean isSystemTransact;
        // codes above the last user call code are system transactions
        if (method > IBinder.LAST_CALL_TRANSACTION) {
            isSystemTransact = super.onTransact(method, data, reply, flags);
        } else {
            // enforceInterface throws a SecurityException when the token does not match, so a
            // mismatched call never reaches dispatchTransaction.
            data.enforceInterface(getInterfaceDescriptor());
            isSystemTransact = false;
        }
        if (isSystemTransact) {
            return true;
        }
        return dispatchTransaction(method, data, reply, flags);
    }
}
