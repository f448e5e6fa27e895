/*
 * Sends a register request. It stamps the request with the app's own version code and builds
 * ApiMetadata with flag b set to true. It then sends a parcel of interface token, zzi callback,
 * request and metadata as transaction 1 on the service proxy. The zzi completes the task when the
 * service calls back through zzf.m1.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.RegisterRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzl implements RemoteCall {
    public final zzm a;
    public final RegisterRequest b;

    public zzl(zzm cloudMessagingApi, RegisterRequest registerRequest) {
        this.a = cloudMessagingApi;
        this.b = registerRequest;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void a(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) {
        zzd cloudMessagingGmsClient = (zzd) anyClient;
        zzi registerCallback = new zzi(this.a, taskCompletionSource);
        Context context = this.a.a;
        // If the package lookup fails, the version code stays 0 and the call goes ahead.
        int i = 0;
        try {
            PackageManagerWrapper wrapper = Wrappers.a(context);
            String packageName = context.getPackageName();
            i = wrapper.a.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        RegisterRequest registerRequest = this.b;
        // This writes into the RegisterRequest held in b, so sending the same object again carries
        // this value.
        registerRequest.j = i;
        zza cloudMessagingProxy = (zze) cloudMessagingGmsClient.v();
        ComplianceOptions options = ComplianceOptions.g().a();
        Parcelable.Creator<ApiMetadata> creator = ApiMetadata.CREATOR;
        ApiMetadata.Builder builder = new ApiMetadata.Builder();
        builder.b = false;
        builder.a = options;
        ApiMetadata metadata = builder.a();
        // A second builder copies fields e and g of the default metadata into a and c and sets b
        // to true. The first metadata serves only as a template.
        ApiMetadata.Builder registerBuilder = new ApiMetadata.Builder();
        registerBuilder.a = metadata.e;
        registerBuilder.c = metadata.g;
        registerBuilder.b = true;
        ApiMetadata registerMetadata = registerBuilder.a();
        int value = zzc.a;
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService");
        obtain.writeStrongBinder(registerCallback);
        // A 1 before each parcelable marks it non-null, which matches the flags zzf reads.
        obtain.writeInt(1);
        registerRequest.writeToParcel(obtain, 0);
        obtain.writeInt(1);
        registerMetadata.writeToParcel(obtain, 0);
        // Register uses code 1 and unregister in zzk uses 2; m1 recycles obtain.
        cloudMessagingProxy.m1(1, obtain);
    }
}
