/*
 * Responds to a session configuration error. Kind 0 rebuilds an ImageCapture's session, kind 1 a
 * Preview's, and any other kind passes the error on to the listeners collected by a
 * ValidatingBuilder. The config and error arguments are only used in that pass-on case.
 */
package unnamed;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class SessionErrorHandler implements SessionConfig.ErrorListener {
   public final byte kind;
   public final Object owner;

   public SessionErrorHandler(Object owner, byte kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void a(SessionConfig config, SessionConfig.SessionError error) {
      switch(this.kind) {
      case 0: {
         ImageCapture capture = (ImageCapture)owner;
         // Does nothing when d() returns null. Otherwise z is paused before the rebuild and
         // resumed after it, so the rebuild happens between the two calls.
         if (capture.d() != null) {
            capture.z.pause();
            capture.K(true);
            String cameraId = capture.f();
            ImageCaptureConfig captureConfig = (ImageCaptureConfig)capture.h;
            StreamSpec streamSpec = capture.i;
            // Builds the new session from the camera id, current config h and stream spec i. It
            // stores the result in x and installs what j() returns as the only session config.
            Object sessionConfig = (capture.x = capture.L(cameraId, captureConfig, streamSpec)).j();
            ArrayList sessionConfigs = new ArrayList(1);
            // A null session config throws NullPointerException here, before the list is installed
            // and before z is resumed.
            Objects.requireNonNull(sessionConfig);
            sessionConfigs.add(sessionConfig);
            capture.I(Collections.unmodifiableList(sessionConfigs));
            capture.t();
            capture.z.resume();
         }
         return;
      }
      case 1: {
         Preview preview = (Preview)owner;
         if (preview.d() != null) {
            // Rebuilds the preview session from its current config h and stream spec i, then calls
            // t(), but only when d() is not null.
            preview.M((PreviewConfig)preview.h, preview.i);
            preview.t();
         }
         return;
      }
      default: {
         ArrayList listeners = ((SessionConfig.ValidatingBuilder)owner).n;
         // The size is read once, so listeners added during the loop are not called.
         int size = listeners.size();
         for (int i = 0; i < size; i++) {
            ((SessionConfig.ErrorListener)listeners.get(i)).a(config, error);
         }
         return;
      }
      }
   }
}
