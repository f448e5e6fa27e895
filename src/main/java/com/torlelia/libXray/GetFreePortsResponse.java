/*
 * Field-less proxy for a native response object; apart from its reference number it carries
 * nothing, so every instance behaves the same.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class GetFreePortsResponse implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public GetFreePortsResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public GetFreePortsResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetFreePortsResponse)) {
            return false;
        }
        GetFreePortsResponse that = (GetFreePortsResponse)o;
        
        // No fields to compare means any two instances are equal whatever their references.
        return true;
    }
    
    @Override public int hashCode() {
        // The empty-array hash is always 1, which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetFreePortsResponse").append("{");
        return b.append("}").toString();
    }
}
