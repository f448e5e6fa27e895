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
        DefaultSurfaceProcessor defaultSurfaceProcessor = this.processor;
        SurfaceRequest surfaceRequest = this.request;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        Surface surface = this.surface;
        object = (SurfaceRequest.Result)object;
        Object lock = surfaceRequest.a;
        synchronized (lock) {
            surfaceRequest.m = null;
            surfaceRequest.n = null;
        }
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        --defaultSurfaceProcessor.i;
        defaultSurfaceProcessor.c();
    }
}
