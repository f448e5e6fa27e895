/*
 * Proxy for one item of a batch ping request, keeping an XrayJson string and an OutboundTag string
 * in the native object named by refnum. equals compares the two strings in order, treating two
 * nulls as equal, and hashCode combines the same two values so that equal items hash alike.
 * toString prints both strings.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class PingBatchItemRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    /**
     * Asks Seq to record one more reference to refnum for this proxy, then returns the same number
     * to the caller.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public PingBatchItemRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public PingBatchItemRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for XrayJson
     */
    public final native String getXrayJson();
    
    /**
     * Setter for XrayJson
     */
    public final native void setXrayJson(String v);
    
    /**
     * Getter for OutboundTag
     */
    public final native String getOutboundTag();
    
    /**
     * Setter for OutboundTag
     */
    public final native void setOutboundTag(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PingBatchItemRequest)) {
            return false;
        }
        PingBatchItemRequest that = (PingBatchItemRequest)o;
        
        // Each getter is a native call, so each string is fetched once into a local and reused for
        // both the null test and equals.
        String thisXrayJson = this.getXrayJson();
        String thatXrayJson = that.getXrayJson();
        // A null matches only another null; otherwise String.equals decides. The first mismatch
        // returns false before OutboundTag is read.
        if (thisXrayJson == null) {
        	if (thatXrayJson != null) {
        		return false;
        	}
        } else if (!thisXrayJson.equals(thatXrayJson)) {
        	return false;
        }
        String thisOutboundTag = this.getOutboundTag();
        String thatOutboundTag = that.getOutboundTag();
        if (thisOutboundTag == null) {
        	if (thatOutboundTag != null) {
        		return false;
        	}
        } else if (!thisOutboundTag.equals(thatOutboundTag)) {
        	return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // Arrays.hashCode counts a null element as 0, so an item with both strings null hashes to
        // 31 * 31 = 961.
        return Arrays.hashCode(new Object[] {this.getXrayJson(), this.getOutboundTag()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PingBatchItemRequest").append("{");
        b.append("XrayJson:").append(getXrayJson()).append(",");
        b.append("OutboundTag:").append(getOutboundTag()).append(",");
        return b.append("}").toString();
    }
}
