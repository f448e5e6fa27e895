/*
 * Wraps one of two calls on uploader.c as a SynchronizationGuard critical section bound to a
 * single TransportContext.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final byte tag;
    public final Uploader uploader;
    public final TransportContext context;

    public UploadCriticalSection(Uploader uploader, TransportContext transportContext, byte tag) {
        this.tag = tag;
        this.uploader = uploader;
        this.context = transportContext;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object f() {
        // Tag 0 returns uploader.c.t0(context) and every other tag returns uploader.c.u(context).
        // The chosen result is handed back unchanged as the critical section's value.
        switch (this.tag) {
            case 0:
                return this.uploader.c.t0(this.context);
            default:
                return this.uploader.c.u(this.context);
        }
    }
}
