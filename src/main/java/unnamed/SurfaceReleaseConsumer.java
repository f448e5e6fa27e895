/*
 * Releases camera surfaces in response to CameraX callbacks, acting as a Consumer whose first,
 * second and accepted values change type with kind. Kind 0 frees a Surface and its SurfaceTexture
 * once a SurfaceRequest result arrives. Other kinds close a SurfaceOutput on an output event, take
 * the Surface that the processor's h yields for it, and pass that surface through the processor's
 * OpenGlRenderer.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.OpenGlRenderer;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.core.processing.util.GLUtils;
import androidx.core.util.Consumer;

import java.io.Closeable;

public final class SurfaceReleaseConsumer implements Consumer {
    public final byte kind;
    public final Object first;
    public final Object second;

    public SurfaceReleaseConsumer(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        try {
            Closeable dualOutput;
            switch (this.kind) {
                case 0:
                    Surface surface = (Surface) this.first;
                    SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                    SurfaceRequest.Result result = (SurfaceRequest.Result) obj;
                    // Both objects are released whichever SurfaceRequest.Result arrives.
                    surface.release();
                    surfaceTexture.release();
                    return;
                case 1:
                    DefaultSurfaceProcessor defaultSurfaceProcessor = (DefaultSurfaceProcessor) this.first;
                    Closeable output = (SurfaceOutput) this.second;
                    SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
                    // The output is closed before its surface is looked up, so it is closed even
                    // when h has nothing for it.
                    output.close();
                    Surface outputSurface = (Surface) defaultSurfaceProcessor.h.remove(output);
                    // A null from remove skips all renderer work.
                    if (outputSurface != null) {
                        OpenGlRenderer openGlRenderer = defaultSurfaceProcessor.a;
                        // The GLUtils calls on the renderer's a and c run in this order before i
                        // receives the surface.
                        GLUtils.d(openGlRenderer.a, true);
                        GLUtils.c(openGlRenderer.c);
                        openGlRenderer.i(outputSurface, true);
                        return;
                    }
                    return;
                default:
                    // Same steps as kind 1, for a DualSurfaceProcessor and its renderer.
                    DualSurfaceProcessor dualSurfaceProcessor = (DualSurfaceProcessor) this.first;
                    dualOutput = (SurfaceOutput) this.second;
                    SurfaceOutput.Event dualEvent = (SurfaceOutput.Event) obj;
                    dualOutput.close();
                    Surface dualSurface = (Surface) dualSurfaceProcessor.h.remove(dualOutput);
                    if (dualSurface != null) {
                        OpenGlRenderer dualRenderer = dualSurfaceProcessor.a;
                        GLUtils.d(dualRenderer.a, true);
                        GLUtils.c(dualRenderer.c);
                        dualRenderer.i(dualSurface, true);
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // A failing step ends the sequence: if close() throws, the lookup and renderer calls
            // never run, and the original throwable reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    // Lets the IOException of close() pass through accept(), which declares none.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
