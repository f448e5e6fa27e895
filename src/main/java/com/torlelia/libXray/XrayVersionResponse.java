/*
 * Proxy for a native response holding one Version string. It is either allocated through __New or
 * wrapped around a given reference, with the string read and written through native accessors.
 * equals, hashCode and toString all consult only Version.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class XrayVersionResponse implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public XrayVersionResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Adopts a reference number supplied by the caller and registers it with Seq without
     * allocating.
     */
    public XrayVersionResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for Version
     */
    public final native String getVersion();
    
    /**
     * Setter for Version
     */
    public final native void setVersion(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof XrayVersionResponse)) {
            return false;
        }
        XrayVersionResponse that = (XrayVersionResponse)o;
        
        // Each Version is fetched once, because each fetch is a native call.
        String thisVersion = this.getVersion();
        String thatVersion = that.getVersion();
        // Both null means equal; a single null means unequal; otherwise String.equals decides, so
        // two different references holding the same version text are equal.
        if (thisVersion == null) {
        	if (thatVersion != null) {
        		return false;
        	}
        } else if (!thisVersion.equals(thatVersion)) {
        	return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // A null Version hashes to 31; otherwise the hash is 31 plus the string's own hash.
        return Arrays.hashCode(new Object[] {this.getVersion()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("XrayVersionResponse").append("{");
        // A null Version prints as XrayVersionResponse{Version:null,}.
        b.append("Version:").append(getVersion()).append(",");
        return b.append("}").toString();
    }
}
