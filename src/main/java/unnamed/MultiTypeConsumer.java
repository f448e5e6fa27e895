/*
 * Serves as one Consumer for four unrelated callbacks, with the tag deciding how the target and
 * the accepted object are cast. The four uses are passing window layout info to a FlutterView,
 * releasing a surface, applying per-edge rotation updates from a transformation, and sending
 * layout info on to a ProducerScope.
 */
package unnamed;

import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.TransformUtils;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.util.OutConfig;
import androidx.core.util.Consumer;
import androidx.window.layout.WindowLayoutInfo;

import io.flutter.embedding.android.FlutterView;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.channels.ProducerScope;

public final class MultiTypeConsumer implements Consumer {
    public final byte tag;
    public final Object target;

    public MultiTypeConsumer(Object target, byte tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object object) {
        switch (this.tag) {
            case 0:
                ((FlutterView) this.target).setWindowInfoListenerDisplayFeatures((WindowLayoutInfo) object);
                break;
            case 1:
                Surface surface = (Surface) this.target;
                // The Surface is released first, and getClass then only dereferences the result. A
                // null result therefore throws NullPointerException after the release has already
                // happened.
                surface.release();
                ((SurfaceRequest.Result) object).getClass();
                break;
            case 2:
                Map map = (Map) this.target;
                SurfaceRequest.TransformationInfo transformationInfo = (SurfaceRequest.TransformationInfo) object;
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // For each output, the code takes the transformation's b() minus the config's
                    // c(), then negates it when g() is true. For example, b() of 90 and c() of 270
                    // gives -180, which becomes 180 if g() holds.
                    int b = transformationInfo.b() - ((OutConfig) entry.getKey()).c();
                    if (((OutConfig) entry.getKey()).g()) {
                        b = -b;
                    }
                    int j = TransformUtils.j(b);
                    SurfaceEdge surfaceEdge = (SurfaceEdge) entry.getValue();
                    surfaceEdge.getClass();
                    // The value adjusted by TransformUtils.j goes into an EdgeTransformTask handed
                    // to Threads.c, one task per map entry.
                    Threads.c(new EdgeTransformTask(surfaceEdge, j, -1));
                }
                break;
            default:
                ((ProducerScope) this.target).n((WindowLayoutInfo) object);
                break;
        }
    }
}
