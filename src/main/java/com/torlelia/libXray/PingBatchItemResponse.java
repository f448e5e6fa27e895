/*
 * Proxy for the native result of pinging one batch item, holding Success, Delay, Error, WarmDelay
 * and AnsweredBy in the object behind refnum. equals walks the fields in declaration order and
 * stops at the first difference, comparing Error null-safely. hashCode hashes the same five
 * values, so it stays consistent with equals. Every read goes through a native getter, so the Java
 * object holds no copy of any field.
 */
package com.torlelia.libXray;

import go.Seq;

import java.util.Arrays;

public final class PingBatchItemResponse implements Seq.Proxy {
    static { LibXray.touch(); }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public PingBatchItemResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    public PingBatchItemResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Getter for Success
     */
    public final native boolean getSuccess();
    
    /**
     * Setter for Success
     */
    public final native void setSuccess(boolean v);
    
    /**
     * Getter for Delay
     */
    public final native long getDelay();
    
    /**
     * Setter for Delay
     */
    public final native void setDelay(long v);
    
    /**
     * Getter for Error
     */
    public final native String getError();
    
    /**
     * Setter for Error
     */
    public final native void setError(String v);
    
    /**
     * Getter for WarmDelay
     */
    public final native long getWarmDelay();
    
    /**
     * Setter for WarmDelay
     */
    public final native void setWarmDelay(long v);
    
    /**
     * Getter for AnsweredBy
     */
    public final native long getAnsweredBy();
    
    /**
     * Setter for AnsweredBy
     */
    public final native void setAnsweredBy(long v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof PingBatchItemResponse)) {
            return false;
        }
        PingBatchItemResponse that = (PingBatchItemResponse)o;
        
        // Primitive fields are compared by value with !=; Error alone needs the null-aware check
        // that follows.
        if (this.getSuccess()!=that.getSuccess()) { return false; }
        if (this.getDelay()!=that.getDelay()) { return false; }
        String thisError = this.getError();
        String thatError = that.getError();
        if (thisError == null) {
        	if (thatError != null) {
        		return false;
        	}
        } else if (!thisError.equals(thatError)) {
        	return false;
        }
        if (this.getWarmDelay()!=that.getWarmDelay()) { return false; }
        if (this.getAnsweredBy()!=that.getAnsweredBy()) { return false; }
        return true;
    }
    
    @Override public int hashCode() {
        // Values are boxed into Boolean, Long and String in field order, so exchanging the values
        // of Delay and WarmDelay changes the hash even though both are longs.
        return Arrays.hashCode(new Object[] {this.getSuccess(), this.getDelay(), this.getError(), this.getWarmDelay(), this.getAnsweredBy()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PingBatchItemResponse").append("{");
        // A null Error is printed as the text null, giving for example
        // PingBatchItemResponse{Success:false,Delay:0,Error:null,WarmDelay:0,AnsweredBy:0,}.
        b.append("Success:").append(getSuccess()).append(",");
        b.append("Delay:").append(getDelay()).append(",");
        b.append("Error:").append(getError()).append(",");
        b.append("WarmDelay:").append(getWarmDelay()).append(",");
        b.append("AnsweredBy:").append(getAnsweredBy()).append(",");
        return b.append("}").toString();
    }
}
