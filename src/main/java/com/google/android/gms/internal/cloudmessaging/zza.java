/*
 * Wraps a remote IBinder as a proxy that sends synchronous calls. The caller fills a request
 * parcel. m1 transacts it under the given code, rethrows any exception the remote side wrote into
 * the reply, and then recycles both parcels.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class zza implements IInterface {
    public final IBinder m;

    public zza(IBinder iBinder) {
        this.m = iBinder;
    }

    public final void m1(int i, Parcel parcel) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.m.transact(i, parcel, obtain, 0);
                obtain.readException();
            } finally {
                // The request parcel is always recycled, even when the call fails, so callers must
                // not touch it after m1 returns or throws.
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
