/*
 * Proxy for a native batch ping response that exposes no fields to Java, so an instance carries
 * nothing but its reference number.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class PingBatchResponse implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public PingBatchResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public PingBatchResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PingBatchResponse)) {
            return false;
        }
        PingBatchResponse that = (PingBatchResponse)o;
        
        // All instances compare equal. hashCode returns 1, the hash of an empty array, which keeps
        // the two consistent.
        return true;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PingBatchResponse").append("{");
        // Always yields PingBatchResponse{}.
        return b.append("}").toString();
    }
}
