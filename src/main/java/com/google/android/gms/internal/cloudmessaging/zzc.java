/*
 * Other classes read a before they parcel data, which loads this class first; a is always 0.
 */
package com.google.android.gms.internal.cloudmessaging;

public final class zzc {
    public static final int a;

    static {
        a = 0;
        zzc.class.getClassLoader();
    }
}
