/*
 * Defers one frame-info notification to a Request.Listener. The constructor binds the metadata, a
 * timestamp and an AndroidFrameInfo, and run passes all three unchanged to one of two listener
 * methods.
 */
package unnamed;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.compat.AndroidFrameInfo;

public final class FrameInfoRunnable implements Runnable {
    public final byte tag;
    public final Request.Listener listener;
    public final RequestMetadata metadata;
    public final long timestamp;
    public final AndroidFrameInfo frameInfo;

    public FrameInfoRunnable(Request.Listener listener, RequestMetadata requestMetadata, long timestamp, AndroidFrameInfo androidFrameInfo, byte tag) {
        this.tag = tag;
        this.listener = listener;
        this.metadata = requestMetadata;
        this.timestamp = timestamp;
        this.frameInfo = androidFrameInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 calls J and every other tag calls m; both receive the arguments in the same order,
        // so the tag alone decides which listener method gets the frame.
        switch (this.tag) {
            case 0:
                this.listener.J(this.metadata, this.timestamp, this.frameInfo);
                return;
            default:
                this.listener.m(this.metadata, this.timestamp, this.frameInfo);
                return;
        }
    }
}
