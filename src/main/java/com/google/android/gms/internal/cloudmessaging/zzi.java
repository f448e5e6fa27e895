/*
 * Register callback binder that holds the task to complete. It attaches itself under the
 * IRegisterCallback descriptor, and zzb's onTransact checks incoming tokens against that
 * descriptor.
 */
package com.google.android.gms.internal.cloudmessaging;

import com.google.android.gms.tasks.TaskCompletionSource;

final class zzi extends zzf {
    public final TaskCompletionSource m;

    public zzi(zzm cloudMessagingApi, TaskCompletionSource taskCompletionSource) {
        this.m = taskCompletionSource;
        attachInterface(this, "com.google.android.gms.cloudmessaging.internal.IRegisterCallback");
    }
}
