/*
 * Binder proxy for a remote service whose descriptor is chosen at construction. m1 starts a
 * request parcel with that descriptor as its interface token, and the caller then appends
 * arguments. s1 transacts the parcel synchronously, rethrows any exception the remote side
 * reported, and recycles both parcels.
 */
package com.google.android.gms.internal.identity_credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class zza implements IInterface {
    public final IBinder m;
    public final String n;

    public zza(IBinder iBinder, String str) {
        this.m = iBinder;
        this.n = str;
    }

    public final Parcel m1() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.n);
        return obtain;
    }

    public final void s1(int i, Parcel parcel) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.m.transact(i, parcel, obtain, 0);
                obtain.readException();
            } finally {
                // The request parcel is recycled even when the call fails, so callers must not
                // touch it after s1.
                parcel.recycle();
                obtain.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.m;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
