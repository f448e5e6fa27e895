/*
 * Calls a() or b() on a held DeferrableSurface when run: kind 0 selects a(), and any other kind
 * value, negative bytes included, selects b().
 */
package unnamed;

import androidx.camera.core.impl.DeferrableSurface;

public final class DeferrableSurfaceRunnable implements Runnable {
    public final byte kind;
    public final DeferrableSurface surface;

    public DeferrableSurfaceRunnable(DeferrableSurface deferrableSurface, byte kind) {
        this.kind = kind;
        this.surface = deferrableSurface;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.surface.a();
                break;
            default:
                this.surface.b();
                break;
        }
    }
}
