/*
 * Proxy for a native batch ping request carrying Timeout, URL, Warm, HedgeMs and WarmTimeoutMs in
 * the object behind refnum. The no-argument constructor allocates that object through __New, and
 * the native setters then fill it. The values stay on the native side, and every getter call reads
 * them back. equals, hashCode and toString each walk all five fields in the same order.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class PingBatchRequest implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Allocation happens before Seq registration, because registration needs the reference number
     * that __New returns.
     */
    public PingBatchRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public PingBatchRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for Timeout
     */
    public final native long getTimeout();
    
    /**
     * Setter for Timeout
     */
    public final native void setTimeout(long v);
    
    /**
     * Getter for URL
     */
    public final native String getURL();
    
    /**
     * Setter for URL
     */
    public final native void setURL(String v);
    
    /**
     * Getter for Warm
     */
    public final native boolean getWarm();
    
    /**
     * Setter for Warm
     */
    public final native void setWarm(boolean v);
    
    /**
     * Getter for HedgeMs
     */
    public final native long getHedgeMs();
    
    /**
     * Setter for HedgeMs
     */
    public final native void setHedgeMs(long v);
    
    /**
     * Getter for WarmTimeoutMs
     */
    public final native long getWarmTimeoutMs();
    
    /**
     * Setter for WarmTimeoutMs
     */
    public final native void setWarmTimeoutMs(long v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PingBatchRequest)) {
            return false;
        }
        PingBatchRequest that = (PingBatchRequest)o;
        
        if (this.getTimeout()!=that.getTimeout()) { return false; }
        String thisURL = this.getURL();
        String thatURL = that.getURL();
        // URL may be null; two nulls count as equal, but a null against any string does not.
        if (thisURL == null) {
        	if (thatURL != null) {
        		return false;
        	}
        } else if (!thisURL.equals(thatURL)) {
        	return false;
        }
        // The remaining three fields are primitives, so each != is an exact value comparison, and
        // any single difference returns false.
        if (this.getWarm()!=that.getWarm()) { return false; }
        if (this.getHedgeMs()!=that.getHedgeMs()) { return false; }
        if (this.getWarmTimeoutMs()!=that.getWarmTimeoutMs()) { return false; }
        return true;
    }
    
    @Override public int hashCode() {
        // A null URL contributes 0 to the combined hash, so requests differing only in whether URL
        // is null or empty hash differently.
        return Arrays.hashCode(new Object[] {this.getTimeout(), this.getURL(), this.getWarm(), this.getHedgeMs(), this.getWarmTimeoutMs()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PingBatchRequest").append("{");
        // With Timeout 3000, URL null and the rest zero or false, this prints
        // PingBatchRequest{Timeout:3000,URL:null,Warm:false,HedgeMs:0,WarmTimeoutMs:0,}.
        b.append("Timeout:").append(getTimeout()).append(",");
        b.append("URL:").append(getURL()).append(",");
        b.append("Warm:").append(getWarm()).append(",");
        b.append("HedgeMs:").append(getHedgeMs()).append(",");
        b.append("WarmTimeoutMs:").append(getWarmTimeoutMs()).append(",");
        return b.append("}").toString();
    }
}
