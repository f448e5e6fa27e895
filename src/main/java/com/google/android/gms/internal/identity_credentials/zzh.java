/*
 * Builds default ApiMetadata, with compliance options from the default builder and flag b set to
 * false. These are the same steps the cloud messaging zzk and zzl do inline.
 */
package com.google.android.gms.internal.identity_credentials;

import android.os.Parcelable;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;

public final class zzh {
    public static ApiMetadata a() {
        ComplianceOptions options = ComplianceOptions.g().a();
        Parcelable.Creator<ApiMetadata> creator = ApiMetadata.CREATOR;
        ApiMetadata.Builder builder = new ApiMetadata.Builder();
        builder.b = false;
        builder.a = options;
        return builder.a();
    }
}
