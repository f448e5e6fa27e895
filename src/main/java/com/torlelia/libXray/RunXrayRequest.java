/*
 * Proxy for a native request holding one XrayJson string. It is either built empty through __New
 * or wrapped around an existing reference, and the string is read or written only through native
 * accessors.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class RunXrayRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * The new native object is registered with Seq right after allocation, so this wrapper is tied
     * to it from the start.
     */
    public RunXrayRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public RunXrayRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for XrayJson
     */
    public final native String getXrayJson();
    
    /**
     * Setter for XrayJson
     */
    public final native void setXrayJson(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof RunXrayRequest)) {
            return false;
        }
        RunXrayRequest that = (RunXrayRequest)o;
        
        // Two requests are equal when their XrayJson values are both null or equal by
        // String.equals. The refnum is never compared, so distinct native objects holding
        // identical JSON are equal.
        String thisXrayJson = this.getXrayJson();
        String thatXrayJson = that.getXrayJson();
        if (thisXrayJson == null) {
        	if (thatXrayJson != null) {
        		return false;
        	}
        } else if (!thisXrayJson.equals(thatXrayJson)) {
        	return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // A null XrayJson hashes to 31 + 0 = 31.
        return Arrays.hashCode(new Object[] {this.getXrayJson()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RunXrayRequest").append("{");
        b.append("XrayJson:").append(getXrayJson()).append(",");
        return b.append("}").toString();
    }
}
