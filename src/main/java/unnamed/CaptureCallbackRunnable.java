/*
 * Defers a capture notification to the callback held in a
 * CameraUseCaseAdapter.CaptureCallbackContainer. The constructor fixes the session, the request
 * and two long values, and run delivers them either directly to the container's callback or
 * through Api34Compat.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.compat.Api34Compat;

public final class CaptureCallbackRunnable implements Runnable {
    public final byte tag;
    public final CameraUseCaseAdapter.CaptureCallbackContainer container;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final long startFrame;
    public final long timestamp;

    public CaptureCallbackRunnable(CameraUseCaseAdapter.CaptureCallbackContainer captureCallbackContainer, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long startFrame, long timestamp, byte tag) {
        this.tag = tag;
        this.container = captureCallbackContainer;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.startFrame = startFrame;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.tag) {
            case 0:
                // The platform's onCaptureStarted signature takes the timestamp third and the
                // frame number fourth, so startFrame fills the timestamp slot and timestamp fills
                // the frame-number slot.
                this.container.a.onCaptureStarted(this.session, this.request, this.startFrame, this.timestamp);
                break;
            default:
                // Any tag other than 0 sends the same four values, in the same order, through
                // Api34Compat.a instead of calling the callback directly.
                Api34Compat.a(this.container.a, this.session, this.request, this.startFrame, this.timestamp);
                break;
        }
    }
}
