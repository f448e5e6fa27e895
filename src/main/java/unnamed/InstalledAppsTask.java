/*
 * Lists the installed apps on a background thread for the VPN channel and sends the result or
 * failure back to Flutter on the activity's UI thread.
 */
package unnamed;

import android.app.Activity;

import com.tordetra.tordetra_app.channel.VpnChannel;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public final class InstalledAppsTask implements Runnable {
   public final VpnChannel channel;
   public final MethodChannel.Result result;
   public final boolean includeIcons;
   public final boolean includeSystem;

   /**
    * Argument order is includeSystem before includeIcons, which differs from the order the fields
    * are declared in.
    */
   public InstalledAppsTask(VpnChannel channel, boolean includeSystem, boolean includeIcons, MethodChannel.Result result) {
      this.channel = channel;
      this.includeSystem = includeSystem;
      this.includeIcons = includeIcons;
      this.result = result;
   }

   @Override
   public final void run() {
      Activity activity = this.channel.activity;
      try {
         // Both flags are passed to listInstalled in the order system first, then icons.
         ArrayList apps = this.channel.deferredInit.getValue().listInstalled(this.includeSystem, this.includeIcons);
         Runnable reply = new ResultSuccessRunnable(result, apps, (byte)1);
         activity.runOnUiThread(reply);
      } catch (Throwable error) {
         Runnable reply = () -> result.error("INSTALLED_APPS_FAILED", error.getMessage(), null);
         activity.runOnUiThread(reply);
      }
   }
}
