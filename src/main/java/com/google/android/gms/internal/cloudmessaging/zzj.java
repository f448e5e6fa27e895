/*
 * Status callback for unregister. When the service reports a Status through o0, it completes the
 * stored task through TaskUtil, passing null for the string value.
 */
package com.google.android.gms.internal.cloudmessaging;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzj extends IStatusCallback.Stub {
    public final TaskCompletionSource m;

    public zzj(zzm cloudMessagingApi, TaskCompletionSource taskCompletionSource) {
        this.m = taskCompletionSource;
    }

    @Override // com.google.android.gms.common.api.internal.IStatusCallback
    public final void o0(Status status) {
        TaskUtil.a(status, null, this.m);
    }
}
