/*
 * Runnable that performs one of three actions on a CameraPresenceProvider, chosen by the tag given
 * at construction. Tag 0 walks provider.k and passes each CameraIdentifier's a() value to
 * provider.b. Tag 1, while holding the lock on provider.d, cancels any pending future in
 * provider.e and then calls provider.e(3, provider.k). Every other tag, including the 2 set by the
 * second constructor, falls to the default branch.
 */
package unnamed;

import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraPresenceProvider;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;

import java.util.Iterator;
import java.util.concurrent.Future;

import kotlin.collections.CollectionsKt;

public final class CameraPresenceTask implements Runnable {

    public final byte tag;
    public final CameraPresenceProvider provider;

    public CameraPresenceTask(CameraPresenceProvider provider, byte tag) {
        this.tag = tag;
        this.provider = provider;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                Iterator it = provider.k.iterator();
                while (it.hasNext()) {
                    provider.b(((CameraIdentifier) it.next()).a());
                }
                return;
            case 1:
                // Holding provider.d keeps the cancel and the following call together, so no other
                // code locking the same object can run between them.
                synchronized (provider.d) {
                    Future future = provider.e;
                    if (future != null) {
                        // Passing false lets an already running task finish instead of
                        // interrupting its thread; a null future is skipped.
                        future.cancel(false);
                    }
                    Logger.a("CameraPresencePrvdr");
                    provider.e(3, provider.k);
                }
                return;
            default:
                CollectionsKt.P(provider.k).isEmpty();
                return;
        }
    }

    public CameraPresenceTask(CameraPresenceProvider provider, LifecycleCameraProviderImpl cameraProvider) {
        // This constructor always fixes tag 2, which run handles in its default branch.
        this.tag = 2;
        this.provider = provider;
    }
}
