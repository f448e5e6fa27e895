/*
 * Answers one of four camera queries for a HighSpeedResolver, chosen by kind. Kind 0 checks
 * whether capability 9 is listed, and kind 1 picks the largest-area Size from the resolver's lazy
 * list e. Kind 2 wraps the characteristics' stream configuration map in a
 * StreamConfigurationMapCompat, and the default case lists high-speed video sizes from the compat
 * object held in the resolver's lazy value d.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.camera.camera2.compat.StreamConfigurationMapCompat;
import androidx.camera.camera2.compat.workaround.OutputSizesCorrector;
import androidx.camera.camera2.internal.HighSpeedResolver;
import androidx.camera.camera2.pipe.CameraMetadata;
import androidx.camera.core.internal.utils.SizeUtil;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

public final class HighSpeedSizeSupplier implements Function0 {
   public final byte kind;
   public final HighSpeedResolver resolver;

   public HighSpeedSizeSupplier(HighSpeedResolver resolver, byte kind) {
      this.kind = kind;
      this.resolver = resolver;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0: {
         // 9 is the constrained high speed video capability
         CameraMetadata metadata = resolver.a;
         CameraCharacteristics.Key key = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES;
         int[] capabilities = (int[]) metadata.b0(key);
         // A null capability array counts as no support, so the result is false.
         boolean supported = false;
         if (capabilities != null) {
            for (int capability : capabilities) {
               if (capability == 9) {
                  supported = true;
                  break;
               }
            }
         }

         return supported;
      }
      case 1: {
         // the size with the largest area, or null when there are none
         List sizes = (List) resolver.e.getValue();
         // Turning an empty list into null makes the method return null without ever reaching the
         // iterator.
         if (sizes.isEmpty()) {
            sizes = null;
         }

         Object largest = null;
         if (sizes != null) {
            Iterator iterator = sizes.iterator();
            if (iterator.hasNext()) {
               Object best = iterator.next();
               // With a single element, that element is returned without working out any area.
               if (iterator.hasNext()) {
                  int bestArea = SizeUtil.a((Size) best);
                  do {
                     Object candidate = iterator.next();
                     int area = SizeUtil.a((Size) candidate);
                     // The strict comparison keeps the first of several equal areas. For example,
                     // with 1920x1080 followed by 1080x1920 (both 2073600), the first stays the
                     // result.
                     if (bestArea < area) {
                        best = candidate;
                        bestArea = area;
                     }
                  } while (iterator.hasNext());
               }

               largest = (Size) best;
            } else {
               EmptyCollectionHelper.onEmpty();
            }
         }

         return largest;
      }
      case 2: {
         CameraMetadata metadata = resolver.a;
         CameraCharacteristics.Key<StreamConfigurationMap> key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
         StreamConfigurationMap map = (StreamConfigurationMap) metadata.b0(key);
         StreamConfigurationMapCompat compat = null;
         // The output size corrector is built from the same metadata, so the compat wrapper reads
         // the same camera's characteristics.
         if (map != null) {
            compat = new StreamConfigurationMapCompat(map, new OutputSizesCorrector(metadata));
         } else {
            // Without a map, the helper gets this message. If it returns, the method returns null.
            AndroidCompatHelper.failWithMessage("Cannot retrieve SCALER_STREAM_CONFIGURATION_MAP");
         }

         return compat;
      }
      default: {
         // Reads the raw map out of the compat object held by the resolver's lazy value d, not
         // from the metadata directly.
         StreamConfigurationMap map = ((StreamConfigurationMapCompat) resolver.d.getValue()).c.a;
         Size[] sizes = null;
         if (map != null) {
            sizes = map.getHighSpeedVideoSizes();
         }

         // Null sizes give the shared empty list. Otherwise the array is turned into a List by
         // ArraysKt.x.
         return sizes != null ? ArraysKt.x(sizes) : EmptyList.e_2;
      }
      }
   }
}
