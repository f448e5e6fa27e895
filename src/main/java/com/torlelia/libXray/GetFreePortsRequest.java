/*
 * Java handle for a request whose single Count field is stored in a native object named by refnum.
 * Construction either allocates that object through __New or adopts a reference number already in
 * hand. Every getter, setter, equals, hashCode and toString call reaches Count through native
 * code, so nothing is cached in Java.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class GetFreePortsRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public GetFreePortsRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public GetFreePortsRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for Count
     */
    public final native long getCount();
    
    /**
     * Setter for Count
     */
    public final native void setCount(long v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetFreePortsRequest)) {
            return false;
        }
        GetFreePortsRequest that = (GetFreePortsRequest)o;
        
        return (this.getCount()==that.getCount());
    }
    
    @Override public int hashCode() {
        // Count is boxed into a one-element array, so Count 5 hashes to 31 + 5 = 36. Only Count is
        // used, matching equals.
        return Arrays.hashCode(new Object[] {this.getCount()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetFreePortsRequest").append("{");
        b.append("Count:").append(getCount()).append(",");
        return b.append("}").toString();
    }
}
