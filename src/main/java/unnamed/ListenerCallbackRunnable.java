/*
 * Runnable that delivers one deferred call chosen by the kind byte. Kind 0 reports a request
 * failure and kind 1 reports frame metadata to a camera request listener, each with the stored
 * metadata and long value. Kind 2 passes a Flutter loader, a handler and the long value to a
 * messaging background-executor helper. The listener constructor takes its kind from the caller
 * and stores a wrapper as the extra argument, which run casts to the failure or frame type for the
 * matching kind.
 */
package unnamed;

import android.os.Handler;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestFailure;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.UnsafeWrapper;
import androidx.camera.camera2.pipe.compat.AndroidFrameMetadata;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;

public final class ListenerCallbackRunnable implements Runnable {
    public final byte kind;
    /**
     * Receiver of the call: a request listener for kinds 0 and 1, and the background executor
     * otherwise.
     */
    public final Object target;
    public final Object source;
    /**
     * Passed unchanged to whichever call runs.
     */
    public final long value;
    public final Object extra;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Request.Listener) this.target).g((RequestMetadata) this.source, this.value, (RequestFailure) this.extra);
                return;
            case 1:
                ((Request.Listener) this.target).M((RequestMetadata) this.source, this.value, (AndroidFrameMetadata) this.extra);
                return;
            default:
                FlutterFirebaseMessagingBackgroundExecutor.a((FlutterFirebaseMessagingBackgroundExecutor) this.target, (FlutterLoader) this.source, (Handler) this.extra, this.value);
                return;
        }
    }

    /**
     * Fixes kind 2; unlike the listener constructor, this one takes the long as its last
     * parameter.
     */
    public ListenerCallbackRunnable(FlutterFirebaseMessagingBackgroundExecutor flutterFirebaseMessagingBackgroundExecutor, FlutterLoader flutterLoader, Handler handler, long value) {
        this.kind = (byte) 2;
        this.target = flutterFirebaseMessagingBackgroundExecutor;
        this.source = flutterLoader;
        this.extra = handler;
        this.value = value;
    }

    public ListenerCallbackRunnable(Request.Listener listener, RequestMetadata requestMetadata, long value, UnsafeWrapper unsafeWrapper, byte kind) {
        this.kind = kind;
        this.target = listener;
        this.source = requestMetadata;
        this.value = value;
        this.extra = unsafeWrapper;
    }
}
