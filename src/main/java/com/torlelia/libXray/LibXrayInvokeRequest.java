/*
 * Proxy for a native request holding one APIVersion number. Equality, hashing and printing each
 * fetch that number through the native getter on every call, so they reflect the current native
 * value rather than a Java copy.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class LibXrayInvokeRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Allocates a new native object and registers this wrapper with Seq under the returned
     * reference.
     */
    public LibXrayInvokeRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Adopts an existing reference number without calling __New, so no second native object is
     * created.
     */
    public LibXrayInvokeRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for APIVersion
     */
    public final native long getAPIVersion();
    
    /**
     * Setter for APIVersion
     */
    public final native void setAPIVersion(long v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof LibXrayInvokeRequest)) {
            return false;
        }
        LibXrayInvokeRequest that = (LibXrayInvokeRequest)o;
        
        return (this.getAPIVersion()==that.getAPIVersion());
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {this.getAPIVersion()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("LibXrayInvokeRequest").append("{");
        b.append("APIVersion:").append(getAPIVersion()).append(",");
        return b.append("}").toString();
    }
}
