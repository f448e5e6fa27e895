/*
 * Defers one metadata-only notification to a Request.Listener, with the tag choosing among three
 * listener methods.
 */
package unnamed;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

public final class RequestListenerRunnable implements Runnable {
    public final byte tag;
    public final Request.Listener listener;
    public final RequestMetadata metadata;

    public RequestListenerRunnable(Request.Listener listener, RequestMetadata requestMetadata, byte tag) {
        this.tag = tag;
        this.listener = listener;
        this.metadata = requestMetadata;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 calls H, tag 1 calls x, and any other value calls B, each with the same stored
        // RequestMetadata and nothing else.
        switch (this.tag) {
            case 0:
                this.listener.H(this.metadata);
                break;
            case 1:
                this.listener.x(this.metadata);
                break;
            default:
                this.listener.B(this.metadata);
                break;
        }
    }
}
