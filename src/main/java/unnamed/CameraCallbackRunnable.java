/*
 * Defers one capture-callback notification: run converts the stored RequestMetadata through
 * CameraCallbackMap.d and passes the converted value to one of two methods on the
 * CameraCaptureCallback, chosen by tag.
 */
package unnamed;

import androidx.camera.camera2.impl.CameraCallbackMap;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.impl.CameraCaptureCallback;

public final class CameraCallbackRunnable implements Runnable {
    public final byte tag;
    public final CameraCaptureCallback callback;
    public final RequestMetadata metadata;

    public CameraCallbackRunnable(CameraCaptureCallback cameraCaptureCallback, CameraCallbackMap cameraCallbackMap, RequestMetadata requestMetadata, byte tag) {
        this.tag = tag;
        this.callback = cameraCaptureCallback;
        this.metadata = requestMetadata;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 calls e and any other tag value calls a; the conversion sits inside run, so it is
        // redone on every run.
        switch (this.tag) {
            case 0:
                this.callback.e(CameraCallbackMap.d(this.metadata));
                return;
            default:
                this.callback.a(CameraCallbackMap.d(this.metadata));
                return;
        }
    }
}
