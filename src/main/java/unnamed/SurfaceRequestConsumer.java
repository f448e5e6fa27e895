/*
 * Consumer that cleans up after a SurfaceRequest finishes. It detaches the texture's frame
 * listener and releases both the SurfaceTexture and the Surface. Then it decrements the
 * processor's e counter and calls processor.c().
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.core.util.Consumer;

public final class SurfaceRequestConsumer implements Consumer {

    public final Surface surface;
    public final SurfaceTexture surfaceTexture;
    public final DualSurfaceProcessor processor;

    public SurfaceRequestConsumer(DualSurfaceProcessor processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        // The result is cast but never read, so the same cleanup runs for every outcome.
        SurfaceRequest.Result result = (SurfaceRequest.Result) obj;
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        this.surface.release();
        // The decrement comes before c(), so c() already sees the reduced count.
        processor.e--;
        processor.c();
    }
}
