/*
 * Runnable with two behaviours, chosen by kind. Kind 0 acts only while provider.l is true and
 * provider.k still equals the camera id list it was built with. It then logs, calls b() on
 * provider.h when that is set, and calls provider.e with one fewer remaining; a task built with 3
 * passes 2. Any other kind reposts the same provider, ids and count as a kind-0 task through
 * provider.a.
 */
package unnamed;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraPresenceProvider;
import androidx.camera.core.impl.Observable;

import java.util.List;

public final class CameraPresenceRetryTask implements Runnable {
   public final byte kind;
   public final List requestCameraIds;
   public final CameraPresenceProvider provider;
   public final int remaining;

   public CameraPresenceRetryTask(CameraPresenceProvider provider, List requestCameraIds, int remaining, byte kind) {
      this.kind = kind;
      this.provider = provider;
      this.requestCameraIds = requestCameraIds;
      this.remaining = remaining;
   }

   @Override
   public final void run() {
      CameraPresenceProvider provider;
      List cameraIds;
      switch (this.kind) {
         case 0:
            provider = this.provider;
            cameraIds = this.requestCameraIds;
            int remaining = this.remaining;
            // Because of this guard, a task whose flag check fails or whose id list no longer
            // matches does nothing at all.
            if (provider.l.get() && provider.k.equals(cameraIds)) {
               Logger.a("CameraPresencePrvdr");
               Observable observable = provider.h;
               if (observable != null) {
                  observable.b();
               }

               provider.e(remaining - 1, cameraIds);
            }
            break;
         default:
            provider = this.provider;
            cameraIds = this.requestCameraIds;
            int count = this.remaining;
            // Passing the work through execute means the kind-0 step runs wherever that executor
            // schedules it, not on the caller's thread.
            provider.a.execute(new CameraPresenceRetryTask(provider, cameraIds, count, (byte)0));
      }

   }
}
