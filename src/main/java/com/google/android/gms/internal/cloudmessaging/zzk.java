/*
 * Sends an unregister request. Given the connected zzd client and the task to finish, it builds a
 * parcel holding the interface token, a zzj callback, the request and default ApiMetadata. It
 * sends this as transaction 2 on the service proxy, and the zzj completes the task when the
 * service answers.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.UnregisterRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzk implements RemoteCall {
    public final zzm a;
    public final UnregisterRequest b;

    public zzk(zzm cloudMessagingApi, UnregisterRequest unregisterRequest) {
        this.a = cloudMessagingApi;
        this.b = unregisterRequest;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void a(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) {
        zzd cloudMessagingGmsClient = (zzd) anyClient;
        final zzj statusCallbackAdapter = new zzj(this.a, taskCompletionSource);
        // The service interface comes from zzd.q, which always returns a zze.
        zza cloudMessagingProxy = (zze) cloudMessagingGmsClient.v();
        UnregisterRequest unregisterRequest = this.b;
        ComplianceOptions options = ComplianceOptions.g().a();
        Parcelable.Creator<ApiMetadata> creator = ApiMetadata.CREATOR;
        ApiMetadata.Builder builder = new ApiMetadata.Builder();
        builder.b = false;
        builder.a = options;
        ApiMetadata apiMetadata = builder.a();
        int i = zzc.a;
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService");
        obtain.writeStrongBinder(statusCallbackAdapter);
        // Each parcelable comes after a 1 marking it non-null, the same flag-then-object layout
        // that zzf reads back.
        obtain.writeInt(1);
        unregisterRequest.writeToParcel(obtain, 0);
        obtain.writeInt(1);
        apiMetadata.writeToParcel(obtain, 0);
        // m1 recycles obtain, so the parcel is finished with here.
        cloudMessagingProxy.m1(2, obtain);
    }
}
