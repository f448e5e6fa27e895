/*
 * Reports the outcome of a Flutter method call to its MethodChannel.Result, with kind deciding how
 * the incoming value is turned into a reply.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import dev.steenbakker.mobile_scanner.objects.MobileScannerStartParameters;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChannelResultCallback implements Function1 {
   public final byte kind;
   public final MethodChannel.Result result;

   public ChannelResultCallback(MethodChannel.Result result, byte kind) {
      this.kind = kind;
      this.result = result;
   }

   /**
    * Kinds 0 and 1 post a FutureResultCallback (kind 25 or 27) to the main looper, so the reply
    * runs on the main thread. Any other kind ignores the Intent and replies true at once on the
    * calling thread.
    */
   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         MobileScannerStartParameters parameters = (MobileScannerStartParameters)value;
         (new Handler(Looper.getMainLooper())).post(new FutureResultCallback(result, parameters, (byte)25));
         break;
      case 1:
         Exception exception = (Exception)value;
         (new Handler(Looper.getMainLooper())).post(new FutureResultCallback(exception, result, (byte)27));
         break;
      default:
         Intent intent = (Intent)value;
         result.success(Boolean.TRUE);
      }

      return Unit.INSTANCE;
   }
}
