/*
 * Supplies one of two values taken from the same use-case camera config, chosen by the kind byte
 * fixed at construction. Kind 0 passes the first part of the creation result through the config's
 * function and casts what comes back to a CameraGraph. Any other kind returns the second part of
 * the creation result directly.
 */
package unnamed;

import androidx.camera.camera2.config.UseCaseCameraConfig;
import androidx.camera.camera2.impl.CameraGraphConfigProvider;
import androidx.camera.camera2.pipe.CameraGraph;

import javax.inject.Provider;

public final class CameraGraphProvider implements Provider {
    public final byte kind;
    public final UseCaseCameraConfig config;

    public CameraGraphProvider(UseCaseCameraConfig useCaseCameraConfig, byte kind) {
        this.kind = kind;
        this.config = useCaseCameraConfig;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return (CameraGraph) config.a.invoke(((CameraGraphConfigProvider.CameraGraphCreationResult) config.e.getValue()).a);
            default:
                return ((CameraGraphConfigProvider.CameraGraphCreationResult) this.config.e.getValue()).b;
        }
    }
}
