/*
 * Base class for Binder stubs. onTransact sends Binder's built-in codes to the superclass and
 * checks the interface token on all other codes. It then passes any call it has not handled to m1,
 * which subclasses override.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
    public boolean m1(int i, Parcel parcel) {
        // The default throws NullPointerException, so a stub that gets calls must override this.
        throw null;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are Binder's own transactions
        if (i > IBinder.LAST_CALL_TRANSACTION) {
            // A built-in code that the superclass does not handle still falls through to m1.
            if (super.onTransact(i, parcel, parcel2, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the caller's token does not match
            // this binder's descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return m1(i, parcel);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }
}
