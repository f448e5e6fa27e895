/*
 * Receives the register callback. For transaction 1, m1 reads an optional Status, a string and
 * optional ApiMetadata. It then checks that nothing is left unread and completes the task held by
 * the zzi subclass through TaskUtil.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;

import unnamed.ResultHelper;

public abstract class zzf extends zzb implements zzg {
    @Override // com.google.android.gms.internal.cloudmessaging.zzb
    public final boolean m1(int i, Parcel parcel) {
        Status status;
        // Any other code is reported as not handled.
        if (i != 1) {
            return false;
        }
        Parcelable.Creator<Status> creator = Status.CREATOR;
        int value = zzc.a;
        // Each optional object comes after an int flag, and 0 means the sender wrote null.
        if (parcel.readInt() == 0) {
            status = null;
        } else {
            status = creator.createFromParcel(parcel);
        }
        String readString = parcel.readString();
        if (parcel.readInt() != 0) {
            // The metadata is read only to move past it; its value is thrown away.
            ApiMetadata.CREATOR.createFromParcel(parcel);
        }
        int dataAvail = parcel.dataAvail();
        if (dataAvail <= 0) {
            // The cast means every concrete subclass must be zzi.
            TaskUtil.a(status, readString, ((zzi) this).m);
            return true;
        }
        // Leftover bytes mean the layout does not match this reader, so the task is left
        // incomplete.
        throw new BadParcelableException(ResultHelper.appendAndBuild(dataAvail, "Parcel data not fully consumed, unread size: ", new StringBuilder(String.valueOf(dataAvail).length() + 45)));
    }
}
