/*
 * Cloud messaging client built on GoogleApi. h and i wrap zzl and zzk in TaskApiCalls, each
 * requiring one feature from the public cloudmessaging zzi class. Both schedule the call with g(0,
 * ...) and return a Task that the remote callback completes later.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.content.Context;

import com.google.android.gms.cloudmessaging.CloudMessagingClient;
import com.google.android.gms.cloudmessaging.RegisterRequest;
import com.google.android.gms.cloudmessaging.UnregisterRequest;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public final class zzm extends GoogleApi implements CloudMessagingClient {
    public static final Api l;

    static {
        Api.ClientKey clientKey = new Api.ClientKey();
        // One Api descriptor and client key are created when the class loads and shared by every
        // instance.
        l = new Api("CloudMessaging.API", new zzh(), clientKey);
    }

    public final Task h(RegisterRequest registerRequest) {
        TaskApiCall.Builder builder = TaskApiCall.a();
        builder.c = new Feature[]{com.google.android.gms.cloudmessaging.zzi.a};
        builder.a = new zzl(this, registerRequest);
        // Register and unregister each get their own fixed value of d.
        builder.d = '\u9859';
        return g(0, builder.a());
    }

    public final Task i(UnregisterRequest unregisterRequest) {
        TaskApiCall.Builder builder = TaskApiCall.a();
        builder.c = new Feature[]{com.google.android.gms.cloudmessaging.zzi.b};
        builder.a = new zzk(this, unregisterRequest);
        builder.d = '\u985a';
        return g(0, builder.a());
    }

    public zzm(Context context, Api api, Api.ApiOptions apiOptions, GoogleApi.Settings settings) {
        super(context, api, apiOptions, settings);
    }
}
