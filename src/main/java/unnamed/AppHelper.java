/*
 * Adapts many callback interfaces from Firebase, Tink, Play Services tasks and ReLinker into one
 * class, with the byte field kind picking which behaviour a shared method gives. The methods a,
 * create and then switch on kind, so a caller must build the instance with the kind that fits the
 * interface it calls. For example, a reads the target SDK for kind 17, the minimum SDK for 18, the
 * device form factor for 19, and the installer name otherwise. The static helpers cast Object
 * values to biometric types, read inset values, set the display cutout mode, and throw exceptions
 * with formatted messages.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.view.WindowManager;

import com.getkeepsafe.relinker.ReLinker;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.google.firebase.sessions.SessionEvent;
import com.google.firebase.sessions.SessionEvents;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.text.Charsets;

public final class AppHelper implements TinkBugException.ThrowingSupplier, Transformer, ComponentFactory, Continuation, LibraryVersionComponent.VersionExtractor, OnFailureListener, ReLinker.Logger {
   /**
    * Set once in the constructor. Values that no case label names fall to each switch's default
    * branch.
    */
   public final byte kind;

   /**
    * Kind 8 matches no case label, so a, create and then all take their default branches. The
    * logger argument is not stored.
    */
   public AppHelper(final EventGDTLogger logger) {
      this.kind = 8;
   }

   public static int getInsetBottom(final Insets insets) {
      return insets.bottom;
   }

   public static BiometricManager asBiometricManager(final Object value) {
      return (BiometricManager)value;
   }

   public static BiometricPrompt.AuthenticationResult asAuthenticationResult(final Object value) {
      return (BiometricPrompt.AuthenticationResult)value;
   }

   public static Class getBiometricManagerClass() {
      return BiometricManager.class;
   }

   public static void setCutoutMode(final WindowManager.LayoutParams params, final int layoutInDisplayCutoutMode) {
      params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
   }

   /**
    * Never returns normally. The message is the executor's string form followed by " is shutting
    * down".
    */
   public static void rejectShuttingDown(final Object executor) {
      throw new RejectedExecutionException(executor + " is shutting down");
   }

   /**
    * The message puts the prefix first and the value after it, so ("x", "bad: ") gives "bad: x".
    * Never returns normally.
    */
   public static void throwIllegalState(final Object value, final String message) {
      throw new IllegalStateException(new StringBuilder(message).append(value).toString());
   }

   public static void throwIndexOutOfBounds(final String message) {
      throw new IndexOutOfBoundsException(message);
   }

   /**
    * Builds its message the same way as throwIllegalState, with prefix then value, but throws a
    * checked IOException.
    */
   public static void throwIoException(final Object value, final String message) throws IOException {
      String text = new StringBuilder(message).append(value).toString();
      throw new IOException(text);
   }

   @Override
   public final String a(final Context context) {
      // Serves as the fallback for every branch: a null ApplicationInfo, a null installer name, or
      // a form factor that matches nothing all return this empty string.
      String result = "";
      switch(this.kind) {
      case 17: {
         ApplicationInfo info = context.getApplicationInfo();
         return info != null ? String.valueOf(info.targetSdkVersion) : result;
      }
      case 18: {
         ApplicationInfo info = context.getApplicationInfo();
         return info != null ? String.valueOf(info.minSdkVersion) : result;
      }
      // Features are checked in a fixed order and the first match wins, so a device reporting both
      // television and watch gives "tv". The embedded feature is only queried on API 26 (O) and
      // above.
      case 19:
         if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            result = "tv";
         } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            result = "watch";
         } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            result = "auto";
         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
               && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            result = "embedded";
         }

         return result;
      default: {
         // Gets the name of the package that installed this app. It is null when unknown, and the
         // empty string is returned in that case.
         String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
         return installer != null ? FirebaseCommonRegistrar.a(installer) : result;
      }
      }
   }

   /**
    * Turns a session event into JSON through SessionEvents.b and returns the UTF-8 bytes of that
    * text as the transformed payload.
    */
   @Override
   public final Object apply_2(final Object value) {
      SessionEvent event = (SessionEvent)value;
      String json = SessionEvents.b.b(event);
      event.a.name();
      byte[] bytes = json.getBytes(Charsets.a);
      return bytes;
   }

   /**
    * Kinds 10, 11 and 12 return the executors held in ExecutorsRegistrar fields a, c and b in that
    * order, which is not alphabetical. Kind 13 returns the UI executor, 22 the installations
    * component, 23 the sessions component b, and any other kind sessions component a.
    */
   @Override
   public final Object create(final ComponentContainer container) {
      switch(this.kind) {
      case 10:
         return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
      case 11:
         return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
      case 12:
         return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
      case 13: {
         return UiExecutor.INSTANCE;
      }
      case 22:
         return FirebaseInstallationsRegistrar.a(container);
      case 23:
         return FirebaseSessionsRegistrar.b(container);
      default:
         return FirebaseSessionsRegistrar.a(container);
      }
   }

   /**
    * Adds six parameter objects to the set: two AES-GCM that differ only in the argument 16 versus
    * 32, two AES-CTR-HMAC built with 16/16 and 32/32, one XChaCha20-Poly1305, and one AES-SIV. The
    * set is then wrapped as unmodifiable, so callers cannot change it.
    */
   @Override
   public final Object get() throws GeneralSecurityException {
      HashSet parameters = new HashSet();
      AesGcmParameters.Builder gcmBuilder = AesGcmParameters.a();
      gcmBuilder.b();
      gcmBuilder.c(16);
      gcmBuilder.d();
      AesGcmParameters.Variant gcmVariant = AesGcmParameters.Variant.c;
      gcmBuilder.d = gcmVariant;
      parameters.add(gcmBuilder.a());
      gcmBuilder = AesGcmParameters.a();
      gcmBuilder.b();
      gcmBuilder.c(32);
      gcmBuilder.d();
      gcmBuilder.d = gcmVariant;
      parameters.add(gcmBuilder.a());
      AesCtrHmacAeadParameters.Builder ctrBuilder = AesCtrHmacAeadParameters.a();
      ctrBuilder.b(16);
      ctrBuilder.c();
      ctrBuilder.e(16);
      ctrBuilder.d();
      AesCtrHmacAeadParameters.HashType hashType = AesCtrHmacAeadParameters.HashType.d;
      ctrBuilder.e = hashType;
      AesCtrHmacAeadParameters.Variant ctrVariant = AesCtrHmacAeadParameters.Variant.c;
      ctrBuilder.f = ctrVariant;
      parameters.add(ctrBuilder.a());
      ctrBuilder = AesCtrHmacAeadParameters.a();
      ctrBuilder.b(32);
      ctrBuilder.c();
      ctrBuilder.e(32);
      ctrBuilder.d();
      ctrBuilder.e = hashType;
      ctrBuilder.f = ctrVariant;
      parameters.add(ctrBuilder.a());
      parameters.add(new XChaCha20Poly1305Parameters(XChaCha20Poly1305Parameters.Variant.c));
      AesSivParameters.Builder sivBuilder = new AesSivParameters.Builder();
      sivBuilder.a = null;
      AesSivParameters.Variant sivVariant = AesSivParameters.Variant.d;
      sivBuilder.b = sivVariant;
      sivBuilder.b();
      sivBuilder.b = sivVariant;
      parameters.add(sivBuilder.a());
      return Collections.unmodifiableSet(parameters);
   }

   /**
    * Passes any task failure straight to FirebaseCrashlytics.a.
    */
   @Override
   public final void onFailure(final Exception exception) {
      FirebaseCrashlytics.a(exception);
   }

   /**
    * Does not look at the task. Kind 15 gives 403, and any other kind gives -1, boxed as an
    * Integer.
    */
   @Override
   public final Object then(final Task task) {
      int code;
      switch(this.kind) {
      case 15:
         code = 403;
         break;
      default:
         code = -1;
         break;
      }

      return code;
   }

   public AppHelper(final byte kind) {
      this.kind = kind;
   }
}
