/*
 * Base class for Binder stubs that can write a reply. onTransact sends Binder's built-in codes to
 * the superclass and checks the interface token on all others. Unhandled calls go to m1 along with
 * the reply parcel. s1 lets subclasses confirm they read the whole request.
 */
package com.google.android.gms.internal.identity_credentials;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.ResultHelper;

public class zzb extends Binder implements IInterface {
    public static void s1(Parcel parcel) {
        int i = zzc.a;
        // Throws if any bytes remain. For example, a trailing int left by a mismatched writer
        // leaves 4 bytes and gives "unread size: 4".
        int dataAvail = parcel.dataAvail();
        if (dataAvail > 0) {
            throw new BadParcelableException(ResultHelper.appendAndBuild(dataAvail, "Parcel data not fully consumed, unread size: ", new StringBuilder(String.valueOf(dataAvail).length() + 45)));
        }
    }

    public boolean m1(int i, Parcel parcel, Parcel parcel2) {
        // By default nothing is handled; subclasses override this to dispatch by code.
        return false;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean handled;
        // Codes above LAST_CALL_TRANSACTION are Binder's own transactions
        if (i > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(i, parcel, parcel2, flags);
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        return m1(i, parcel, parcel2);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }
}
