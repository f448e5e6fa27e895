/*
 * Consumer that receives the request's SurfaceRequest.Result and does not read its value. It
 * clears the request's fields m and n under the request's lock object a, then releases the
 * SurfaceTexture and Surface. Finally it decrements the processor's counter i and calls the
 * processor's c().
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.core.util.Consumer;

/**
 * Releases the surface resources once a surface request has produced its result.
 */
public final class SurfaceRequestCleanup
implements Consumer {
    public final DefaultSurfaceProcessor processor;
    public final SurfaceRequest request;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceRequestCleanup(DefaultSurfaceProcessor defaultSurfaceProcessor, SurfaceRequest surfaceRequest, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = defaultSurfaceProcessor;
        this.request = surfaceRequest;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object object) {
        object = (SurfaceRequest.Result)object;
        Object lock = request.a;
        synchronized (lock) {
            request.m = null;
            request.n = null;
        }
        // Detaching the frame listener first stops further frame callbacks on this texture before
        // it is released.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        // The counter i is decremented before c() runs, so c() sees a count that no longer
        // includes this surface.
        --processor.i;
        processor.c();
    }
}
