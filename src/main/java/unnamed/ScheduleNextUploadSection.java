/*
 * Packages a single scheduling call as a SynchronizationGuard critical section, which the guard
 * runs through f.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleNextUploadSection implements SynchronizationGuard.CriticalSection {
    public final long delayMillis;
    public final Uploader uploader;
    public final TransportContext transportContext;

    public ScheduleNextUploadSection(Uploader uploader, TransportContext transportContext, long delayMillis) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.delayMillis = delayMillis;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object f() {
        // The time passed on is uploader.g.a() plus delayMillis, computed when f runs rather than
        // at construction. If a() returns 1000 and delayMillis is 500, U receives 1500 along with
        // the transport context, and f returns null because nothing is produced.
        this.uploader.c.U(this.uploader.g.a() + this.delayMillis, this.transportContext);
        return null;
    }
}
