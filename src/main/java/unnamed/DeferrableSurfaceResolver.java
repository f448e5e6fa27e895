/*
 * Resolver for CallbackToFutureAdapter that stores the supplied completer on a DeferrableSurface
 * while holding the surface's lock object a. Variant 0 stores it in field d and tags the future as
 * termination; any other variant stores it in field f and tags it as close. The returned string is
 * the future's debug label and embeds the surface's toString().
 */
package unnamed;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class DeferrableSurfaceResolver
implements CallbackToFutureAdapter.Resolver {
    public final byte variant;
    public final DeferrableSurface surface;

    public DeferrableSurfaceResolver(DeferrableSurface deferrableSurface, byte variant) {
        this.variant = variant;
        this.surface = deferrableSurface;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.variant) {
            default: {
                Object lock = surface.a;
                synchronized (lock) {
                    surface.f = completer;
                }
                return "DeferrableSurface-close(" + this.surface + ")";
            }
            case 0: 
        }
        Object lock = surface.a;
        synchronized (lock) {
            surface.d = completer;
        }
        return "DeferrableSurface-termination(" + this.surface + ")";
    }
}
