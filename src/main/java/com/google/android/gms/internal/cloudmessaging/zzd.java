/*
 * Client for the cloud messaging service, built on GmsClient. It gives the base class fixed
 * strings, a fixed number and a feature list. q turns the service's IBinder into the zze proxy
 * that zzk and zzl later cast and call. The descriptor string appears in both q and w, and the
 * token written by zzk and zzl matches it, so these must stay identical.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zzd extends GmsClient {
    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final IInterface q(IBinder iBinder) {
        zze service;
        // A null binder yields a null interface instead of a proxy around nothing.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService");
        // A local object is reused only when it is a zze. Otherwise a new zze wraps the binder,
        // and that includes the null that queryLocalInterface returns for a binder in another
        // process.
        if (queryLocalInterface instanceof zze) {
            service = (zze) queryLocalInterface;
        } else {
            service = new zze(iBinder);
        }
        return service;
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final int m() {
        return 261200000;
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final Feature[] s() {
        // This zzi lives in the public cloudmessaging package and is not the callback class of the
        // same name in this package.
        return com.google.android.gms.cloudmessaging.zzi.c;
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final String w() {
        // Must equal the string passed to queryLocalInterface above and the interface token that
        // zzk and zzl write.
        return "com.google.android.gms.cloudmessaging.internal.ICloudMessagingService";
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final String x() {
        return "com.google.android.gms.cloudmessaging.service.START";
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient
    public final boolean z() {
        return true;
    }

    public zzd(Context context, Looper looper, int i, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, i, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
