/*
 * Proxy for a native request that carries a single XrayJson string, kept in the object named by
 * refnum. equals and hashCode depend only on that string, read through the native getter on each
 * call.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class TestXrayRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public TestXrayRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Wraps an existing reference number; unlike the no-argument constructor, it does not call
     * __New.
     */
    public TestXrayRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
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
        if (o == null || !(o instanceof TestXrayRequest)) {
            return false;
        }
        TestXrayRequest that = (TestXrayRequest)o;
        
        // The string is fetched once per side, because each getter call crosses into native code.
        String thisXrayJson = this.getXrayJson();
        String thatXrayJson = that.getXrayJson();
        // Null on one side equals only null on the other; otherwise String.equals compares the
        // full JSON text.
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
        // Equal strings give equal hashes, and a null string gives 31.
        return Arrays.hashCode(new Object[] {this.getXrayJson()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TestXrayRequest").append("{");
        // The whole XrayJson string is printed however long it is, as
        // TestXrayRequest{XrayJson:...,}.
        b.append("XrayJson:").append(getXrayJson()).append(",");
        return b.append("}").toString();
    }
}
