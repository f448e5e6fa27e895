/*
 * Runs one of four static FlutterFirebaseCrashlyticsPlugin routines with the stored callback and
 * plugin, so the work happens wherever the runnable is scheduled.
 */
package unnamed;

import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;

import kotlin.jvm.functions.Function1;

public final class PluginCallbackTask implements Runnable {
   public final byte kind;
   public final Function1 callback;
   public final FlutterFirebaseCrashlyticsPlugin plugin;

   public PluginCallbackTask(Function1 callback, FlutterFirebaseCrashlyticsPlugin plugin, byte kind) {
      this.kind = kind;
      this.callback = callback;
      this.plugin = plugin;
   }

   @Override
   public final void run() {
      // Kind 0 runs k, kind 1 runs n, kind 2 runs a, and any other kind runs c.
      switch(this.kind) {
      case 0:
         FlutterFirebaseCrashlyticsPlugin.k(callback, plugin);
         break;
      case 1:
         FlutterFirebaseCrashlyticsPlugin.n(callback, plugin);
         break;
      case 2:
         FlutterFirebaseCrashlyticsPlugin.a(callback, plugin);
         break;
      default:
         FlutterFirebaseCrashlyticsPlugin.c(callback, plugin);
      }

   }
}
