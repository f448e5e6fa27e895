package unnamed;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraFilters;

import java.util.Collections;
import java.util.List;

/**
 * Keeps all cameras (variant 0) or none.
 */
public final class PassThroughCameraFilter
implements CameraFilter {
    public byte variant;

    @Override
    public final List filter(List cameras) {
        switch (this.variant) {
            default: {
                int n = CameraFilters.a;
                return Collections.EMPTY_LIST;
            }
            case 0: 
        }
        int n = CameraFilters.a;
        return cameras;
    }
}
