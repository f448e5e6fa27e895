package unnamed;

import android.app.Activity;

import com.tordetra.tordetra_app.channel.VpnChannel;
import com.tordetra.tordetra_app.platform.InstalledApps;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public final class InstalledAppsTask implements Runnable {
   public final VpnChannel channel;
   public final MethodChannel.Result result;
   public final boolean includeDisabled;
   public final boolean includeSystem;

   public InstalledAppsTask(VpnChannel channel, boolean includeSystem, boolean includeDisabled, MethodChannel.Result result) {
      this.channel = channel;
      this.includeSystem = includeSystem;
      this.includeDisabled = includeDisabled;
      this.result = result;
   }

   @Override
   public final void run() {
      VpnChannel channel = this.channel;
      Activity activity = channel.activity;
      boolean includeSystem = this.includeSystem;
      boolean includeDisabled = this.includeDisabled;
      MethodChannel.Result result = this.result;

      try {
         ArrayList apps = ((InstalledApps)channel.deferredInit.getValue()).listInstalled(includeSystem, includeDisabled);
         Runnable reply = new ResultSuccessRunnable(result, apps, (byte)1);
         activity.runOnUiThread(reply);
      } catch (Throwable error) {
         Runnable reply = () -> result.error("INSTALLED_APPS_FAILED", error.getMessage(), null);
         activity.runOnUiThread(reply);
      }
   }
}
