/*
 * Packs four unrelated deferred calls into one Runnable. The tag decides how the untyped target
 * and payload are cast and which call receives them along with the long argument. The general
 * constructor takes the tag explicitly, while the CrashlyticsCore constructor fixes it at 2 and
 * stores a String payload.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;

public final class MixedCallbackRunnable implements Runnable {
    public final byte tag;
    public final Object target;
    public final long argument;
    public final Object payload;

    public MixedCallbackRunnable(Object target, Object payload, long argument, byte tag) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
    }

    public MixedCallbackRunnable(CrashlyticsCore crashlyticsCore, long argument, String payload) {
        this.tag = (byte) 2;
        this.target = crashlyticsCore;
        this.argument = argument;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A target or payload whose type does not match the tag fails its cast with
        // ClassCastException only when run executes, not at construction.
        switch (this.tag) {
            case 0:
                CameraUseCaseAdapter.CaptureCallbackContainer captureCallbackContainer = (CameraUseCaseAdapter.CaptureCallbackContainer) this.target;
                // Under the platform's onCaptureSequenceCompleted signature, -1 goes into the
                // sequence-id slot and argument into the frame-number slot.
                captureCallbackContainer.a.onCaptureSequenceCompleted((CameraCaptureSession) this.payload, -1, this.argument);
                break;
            case 1:
                ((Request.Listener) this.target).v((RequestMetadata) this.payload, this.argument);
                break;
            case 2:
                CrashlyticsCore.e((CrashlyticsCore) this.target, this.argument, (String) this.payload);
                break;
            default:
                // Tag 3, and any value outside 0 to 2, casts target to
                // FlutterFirebaseMessagingBackgroundExecutor and payload to FlutterLoader.
                FlutterFirebaseMessagingBackgroundExecutor.b((FlutterFirebaseMessagingBackgroundExecutor) this.target, (FlutterLoader) this.payload, this.argument);
                break;
        }
    }
}
