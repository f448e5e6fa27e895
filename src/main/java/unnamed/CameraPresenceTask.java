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
                CameraPresenceProvider cameraPresenceProvider = this.provider;
                Iterator it = cameraPresenceProvider.k.iterator();
                while (it.hasNext()) {
                    cameraPresenceProvider.b(((CameraIdentifier) it.next()).a());
                }
                return;
            case 1:
                CameraPresenceProvider syncedProvider = this.provider;
                synchronized (syncedProvider.d) {
                    Future future = syncedProvider.e;
                    if (future != null) {
                        future.cancel(false);
                    }
                    Logger.a("CameraPresencePrvdr");
                    syncedProvider.e(3, syncedProvider.k);
                }
                return;
            default:
                CameraPresenceProvider currentProvider = this.provider;
                CollectionsKt.P(currentProvider.k).isEmpty();
                return;
        }
    }

    public CameraPresenceTask(CameraPresenceProvider provider, LifecycleCameraProviderImpl cameraProvider) {
        this.tag = 2;
        this.provider = provider;
    }
}
