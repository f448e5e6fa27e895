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
                DeferrableSurface deferrableSurface = this.surface;
                Object lock = deferrableSurface.a;
                synchronized (lock) {
                    deferrableSurface.f = completer;
                }
                return "DeferrableSurface-close(" + this.surface + ")";
            }
            case 0: 
        }
        DeferrableSurface deferrableSurface = this.surface;
        Object lock = deferrableSurface.a;
        synchronized (lock) {
            deferrableSurface.d = completer;
        }
        return "DeferrableSurface-termination(" + this.surface + ")";
    }
}
