/*
 * Proxy for a native response carrying one Running flag. The object is either allocated fresh
 * through __New or wrapped around an existing reference, and each read or write of Running crosses
 * into native code.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class GetXrayStateResponse implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public GetXrayStateResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public GetXrayStateResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for Running
     */
    public final native boolean getRunning();
    
    /**
     * Setter for Running
     */
    public final native void setRunning(boolean v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetXrayStateResponse)) {
            return false;
        }
        GetXrayStateResponse that = (GetXrayStateResponse)o;
        
        return (this.getRunning()==that.getRunning());
    }
    
    @Override public int hashCode() {
        // Boolean.hashCode is 1231 for true and 1237 for false, so this returns 1262 when Running
        // is true and 1268 when it is false.
        return Arrays.hashCode(new Object[] {this.getRunning()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetXrayStateResponse").append("{");
        // Output is always GetXrayStateResponse{Running:true,} or the false form, keeping the
        // comma before the closing brace.
        b.append("Running:").append(getRunning()).append(",");
        return b.append("}").toString();
    }
}
