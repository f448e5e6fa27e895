/*
 * Turns one scan result into a nested map and hands it to the handler's BarcodeHandler. The map
 * has the shape {name: "barcode", data: barcodes, image: {bytes, width, height}}.
 */
package unnamed;

import dev.steenbakker.mobile_scanner.BarcodeHandler;
import dev.steenbakker.mobile_scanner.MobileScannerHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function4;

public final class BarcodeResultCallback implements Function4 {
   public final MobileScannerHandler handler;

   public BarcodeResultCallback(MobileScannerHandler handler) {
      this.handler = handler;
   }

   /**
    * The arguments arrive in the order barcode list, image bytes, width, height, and each is cast
    * to its type. Returns Unit because the result is only a side effect.
    */
   public final Object invoke(Object barcodesArg, Object bytesArg, Object widthArg, Object heightArg) {
      List barcodes = (List)barcodesArg;
      byte[] imageBytes = (byte[])bytesArg;
      Integer width = (Integer)widthArg;
      Integer height = (Integer)heightArg;
      BarcodeHandler barcodeHandler = this.handler.f;
      Pair namePair = new Pair("name", "barcode");
      Pair dataPair = new Pair("data", barcodes);
      Pair bytesPair = new Pair("bytes", imageBytes);
      Double widthValue;
      // Converts an integer width to a Double, for example 640 becomes 640.0. A null width stays
      // null, so the map still holds the "width" key with a null value.
      if (width != null) {
         widthValue = (double)width;
      } else {
         widthValue = null;
      }

      Pair widthPair = new Pair("width", widthValue);
      Double heightValue;
      // Converts height the same way as width. A null height keeps the "height" key with a null
      // value.
      if (height != null) {
         heightValue = (double)height;
      } else {
         heightValue = null;
      }

      Pair heightPair = new Pair("height", heightValue);
      Map image = MapsKt.g(new Pair[]{bytesPair, widthPair, heightPair});
      barcodeHandler.a(MapsKt.g(new Pair[]{namePair, dataPair, new Pair("image", image)}));
      return Unit.INSTANCE;
   }
}
