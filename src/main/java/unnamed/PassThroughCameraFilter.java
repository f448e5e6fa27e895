/*
 * Camera filter whose result depends only on the mutable variant byte, never on the cameras passed
 * in.
 */
package unnamed;

import androidx.camera.core.CameraFilter;

import java.util.Collections;
import java.util.List;

/**
 * Keeps all cameras (variant 0) or none.
 */
public final class PassThroughCameraFilter
implements CameraFilter {
    /**
     * The field is not final and no constructor sets it, so it starts at 0 and a new filter
     * returns its input list unchanged; any other value makes filter return the shared immutable
     * empty list.
     */
    public byte variant;

    @Override
    public final List filter(List cameras) {
        switch (this.variant) {
            default: {
                return Collections.EMPTY_LIST;
            }
            case 0: 
        }
        return cameras;
    }
}
